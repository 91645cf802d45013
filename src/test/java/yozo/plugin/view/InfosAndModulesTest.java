/*
 * Adds known [field] information entries and [module] entries through their panels, then saves and
 * reopens. It checks the saved lines and what the panels show for the reopened nodes. Two helpers
 * select a module node, or add one key and value to a named module.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import yozo.plugin.data.DTreeNode;

/** Other information entries ([field]) and modules ([module]). */
public class InfosAndModulesTest extends EditorTest {

	@Test
	public void knownInformationKeySavesAndReopensWithItsPanel() throws Exception {
		InfosPanel infos = (InfosPanel) select(top(7));
		infos.keyBox.setSelectedItem("clicked");
		click("添加或者编辑");
		InfoPanel info = (InfoPanel) main.panel;
		// A known key brings a fixed, read-only parameter list, which is saved after the class and
		// the method.
		assertEquals("int,java.lang.Object", info.paraField.getText());
		assertFalse(info.paraField.isEditable());
		type(info.classField, "demo.Menus");
		type(info.methodField, "onClick");
		select(top(7));
		infos.keyBox.setSelectedItem("autoLoad");
		click("添加或者编辑");
		type(info.classField, "demo.Loader");
		// For autoLoad the second field is labelled 标志, so the flag 1 is saved where a method
		// would be.
		type(info.methodField, "1");
		String saved = saveAndOpen();
		// The entries are saved in the order they were added.
		assertTrue(saved, saved.contains("\nclicked,demo.Menus,onClick,int,java.lang.Object\nautoLoad,demo.Loader,1\n"));
		select((DTreeNode) top(7).getChildAt(1));
		assertEquals("标志:", info.methodLabel.getText());
		assertEquals("demo.Loader", info.classField.getText());
		select((DTreeNode) top(7).getChildAt(0));
		assertEquals("菜单响应：菜单或按钮被点击时调用的静态方法，参数为菜单ID和当前文档", info.infoLabel.getText());
		// Selecting the other node refills the same InfoPanel with that entry's description and
		// method.
		assertEquals("onClick", info.methodField.getText());
	}

	@Test
	public void indexedAndNamedModulesSaveAndReopen() throws Exception {
		option("使用模块扩展");
		addModuleItem("startup", "method", "run");
		addModuleItem("shortcut", "text", "演示");
		String saved = saveAndOpen();
		// An indexed module saves its name with 4 and each item as the key's number, here method
		// as 2; a named module saves its name alone and the key as text.
		assertTrue(saved, saved.contains("[module]\nstartup,4\n2,run\n[module]\nshortcut\ntext,演示\n"));
		assertEquals("[startup]", items((DTreeNode) top(27).getChildAt(0)));
		assertEquals("method  (2)  , run", ((ModulePanel) main.panel).listData.get(0));
		items((DTreeNode) top(27).getChildAt(1));
		assertEquals("text  ,  演示", ((ModulePanel) main.panel).listData.get(0));
	}

	/**
	 * Selects the module node so main.panel shows its items, and returns the module's name in
	 * brackets.
	 */
	private String items(DTreeNode module) {
		select(module);
		return "[" + ((yozo.plugin.data.ModuleObject) module.getUserObject()).name + "]";
	}

	private void addModuleItem(String module, String key, String value) throws Exception {
		ModulesPanel modules = (ModulesPanel) select(top(27));
		modules.nameBox.setSelectedItem(module);
		click("添加或者编辑");
		ModulePanel panel = (ModulePanel) main.panel;
		// Sets every combo box among the panel's direct children to the key; the note marks it as
		// the 选择属性 box.
		for (java.awt.Component c : panel.getComponents())
			if (c instanceof javax.swing.JComboBox)// 选择属性
				((javax.swing.JComboBox) c).setSelectedItem(key);
		// Appends the value to what the editor already holds after the key is chosen, rather than
		// replacing it.
		type(panel.editor, panel.editor.getText() + value);
		click("添加");
	}
}
