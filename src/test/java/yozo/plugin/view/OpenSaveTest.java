package yozo.plugin.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 3 and 5: a file opened as 打开配置文件 does and saved as 保存 does comes back unchanged. */
public class OpenSaveTest extends EditorTest {

	@Test
	public void openThenSaveKeepsEverySection() throws Exception {
		main.tree.setPath("src/test/resources/sample.txt");
		assertEquals(read("sample.txt"), main.tree.save(null).toString());
	}
}
