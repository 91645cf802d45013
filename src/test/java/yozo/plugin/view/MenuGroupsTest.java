/*
 * Creates menu definitions and extension points under top(6) and checks their saved [menugroup]
 * text and reopened labels. It also checks that a menu ID box refuses its own definition's ID, and
 * which extension point names the group box offers.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.ComboBoxModel;

import org.junit.Test;

/** Menu definitions and extension points, saved as [menugroup]. */
public class MenuGroupsTest extends EditorTest {

	/**
	 * Each call adds a definition node and leaves it selected; the first one reads 定义：\7000.
	 */
	private MenuGroupPanel newDefinition() throws Exception {
		select(top(6));
		click("定义或扩展菜单");
		return (MenuGroupPanel) main.panel;
	}

	/**
	 * True when the group box model lists this name at any index.
	 */
	private static boolean offers(MenuGroupPanel panel, String name) {
		ComboBoxModel m = panel.groupBox.getModel();
		for (int i = 0; i < m.getSize(); i++)
			if (name.equals(m.getElementAt(i)))
				return true;
		return false;
	}

	@Test
	public void predefinedExtensionPointSavesAndReopens() throws Exception {
		MenuGroupPanel panel = newDefinition();
		assertEquals("定义：\\7000", selected().toString());
		// Picking a predefined name turns the new node from a definition into an extension of
		// TOOLS_MENU.
		panel.groupBox.setSelectedItem("TOOLS_MENU");
		click("菜单项");
		type(((MenuItemPanel) main.panel).textField, "统计");
		type(((MenuItemPanel) main.panel).actionField, "demo.Count");
		newDefinition();
		type(((MenuGroupPanel) main.panel).idField, "\\7005");
		click("菜单ID");
		String saved = saveAndOpen();
		assertTrue(saved, saved.contains("[menugroup]\nTOOLS_MENU\n统计,,demo.Count\n[menugroup]\n\\7005\n0\n"));
		assertEquals("扩展：TOOLS_MENU", top(6).getChildAt(0).toString());
		assertEquals("菜单项：统计", top(6).getChildAt(0).getChildAt(0).toString());
		assertEquals("定义：\\7005", top(6).getChildAt(1).toString());
	}

	@Test
	public void menuIDOfItsOwnDefinitionIsRefusedInTheBoxToo() throws Exception {
		newDefinition();
		click("菜单ID");
		MenuIDPanel panel = (MenuIDPanel) main.panel;
		String old = panel.menuBox.getText();
		panel.groupBox.setSelectedItem("\\7000");// the definition's own ID
		// The box text and the node's saved text both keep their earlier value, so the selection
		// was refused.
		assertEquals(old, panel.menuBox.getText());
		assertEquals(old, ((yozo.plugin.data.MenuIDObject) selected().getUserObject()).getText(false));
	}

	@Test
	public void onlyAPluginApplicationIsOfferedItsOwnExtensionPoints() throws Exception {
		MenuGroupPanel panel = newDefinition();
		assertTrue(offers(panel, "FILE_MENU"));
		assertFalse(offers(panel, "APP_FILE_MENU"));
		option("创建应用插件");
		select(top(8));
		click("创建应用文档");
		// Once a plug-in application document exists, reselecting the definition makes the box
		// offer the APP_ names as well.
		select((yozo.plugin.data.DTreeNode) top(6).getChildAt(0));
		assertTrue(offers(panel, "FILE_MENU"));
		assertTrue(offers(panel, "APP_FILE_MENU"));
	}
}
