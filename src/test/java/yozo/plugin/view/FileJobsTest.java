/*
 * Exercises the general panel's file commands through real file chooser dialogs: opening the
 * sample, starting a new file, reopening the last one, save as and save. It also toggles each
 * interface option twice, checking that its top node appears, its flag is stored, and the node
 * goes again.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import yozo.plugin.data.util.Config;

/** Open, new, save, save as, the plug-in ID and the interface options. */
public class FileJobsTest extends EditorTest {
	/**
	 * Absolute, so it matches the full path the chooser hands back and the panel shows.
	 */
	private final File sample = new File("src/test/resources/sample.txt").getAbsoluteFile();

	@Test
	public void openNewAndOpenTheLastFile() throws Exception {
		GeneralPanel general = (GeneralPanel) main.panel;
		chooseFile("打开配置文件...", sample);
		general();
		assertEquals(sample.getPath(), general.pathField.getText());
		assertEquals("yozo.demo", general.idField.getText());
		assertEquals("工具条：DemoBar", top(4).getChildAt(0).toString());
		click("新建配置文件");
		assertEquals(0, top(4).getChildCount());
		assertEquals("", general.pathField.getText());
		// After a new file, the last opened file can be reopened with one click.
		assertTrue(general.load.isEnabled());
		click("打开上次的配置文件");
		assertEquals(sample.getPath(), main.tree.path);
		assertEquals("工具条：DemoBar", top(4).getChildAt(0).toString());
	}

	@Test
	public void saveAsThenSave() throws Exception {
		GeneralPanel general = (GeneralPanel) main.panel;
		File f = File.createTempFile("saved", ".txt");
		type(general.idField, "yozo.first");
		chooseFile("另存为...", f);
		assertTrue(readSaved(f).contains("[field]\nid,yozo.first\n"));
		assertEquals(f.getPath(), general.pathField.getText());
		// The file now has a path, so 保存 writes to it without a chooser, as the second read shows.
		assertFalse(general.load.isEnabled());
		type(general.idField, "yozo.second");
		click("保存");
		assertTrue(readSaved(f).contains("[field]\nid,yozo.second\n"));
	}

	@Test
	public void interfaceOptionsShowTopNodesAndAreKept() throws Exception {
		// Each row: the option label, the top-node type it shows, and its key in Config and in the
		// recent file.
		String[][] options = { { "编辑类库路径及插件依赖和共享关系", "0", "editLibInfo" },
				{ "使用插入到文档的插件对象", "5", "usePluginObject" }, { "添加菜单到系统右键菜单", "3", "appendSystemPopup" },
				{ "使用模块扩展", "27", "useModule" }, { "创建应用插件", "8", "createPluginApp" } };
		for (String[] o : options) {
			int type = Integer.parseInt(o[1]);
			assertEquals(o[0], null, top(type));
			option(o[0]);
			assertTrue(o[0], top(type) != null);
			assertEquals("1", Config.getRecent(o[2]));
			// The option is written at once as key=1 into the recent file under the test's
			// user.home, read back as UTF-16.
			assertTrue(readSaved(new File(System.getProperty("user.home"), "yozo_plugin_recent.txt")).contains(o[2] + "=1"));
			// A second click unticks the option and removes the node again, so each row starts and
			// ends with the option off.
			option(o[0]);
			assertEquals(o[0], null, top(type));
		}
	}
}
