/*
 * Round-trip tests for loading and saving the plugin configuration tree. A file is loaded through
 * main.tree.setPath, and the text from main.tree.save(null) is compared with the text that was
 * written.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** A file opened as 打开配置文件 does and saved as 保存 does comes back unchanged. */
public class OpenSaveTest extends EditorTest {

	@Test
	public void openThenSaveKeepsEverySection() throws Exception {
		main.tree.setPath("src/test/resources/sample.txt");
		// Any section that is dropped, reordered or reformatted on save makes this equality fail.
		assertEquals(read("sample.txt"), main.tree.save(null).toString());
	}

	@Test
	public void utf8FileWithABomGetsNoJunkItem() throws Exception {
		File f = File.createTempFile("utf8", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), "\uFEFF[lib]\n./\n[field]\nid,demo.utf8\n[bar]\n文件条,FileBar\n打开,,demo.Open\n".getBytes(StandardCharsets.UTF_8));
		main.tree.setPath(f.getPath());
		assertEquals(1, top(4).getChildAt(0).getChildCount());
		String saved = main.tree.save(null).toString();
		assertTrue(saved, saved.endsWith("[bar]\n文件条,FileBar\n打开,,demo.Open\n"));
	}
}
