package yozo.plugin.view;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Jobs 3 and 5: a file opened as 打开配置文件 does and saved as 保存 does comes back unchanged. */
public class OpenSaveTest {

	@Test
	public void openThenSaveKeepsEverySection() throws Exception {
		File file = new File("src/test/resources/sample.txt");
		MainPanel main = new MainPanel();
		main.tree.setPath(file.getPath());
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).substring(1);
		assertEquals(text, main.tree.save(null).toString());
	}
}
