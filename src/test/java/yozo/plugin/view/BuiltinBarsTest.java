/*
 * Creates a built-in toolbar and system popup menus from their lists and adds items to them. It
 * then checks the saved index or ID lines and the reopened tree.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import yozo.plugin.data.DTreeNode;

/** Built-in toolbars and system popup menus from /rs/barCompose. */
public class BuiltinBarsTest extends EditorTest {

	@Test
	public void builtinToolbarFromTheListSavesWithItsIndex() throws Exception {
		DefaultToolbarsPanel bars = (DefaultToolbarsPanel) select(top(2));
		// List entries show the Chinese name, spaces and the English name in brackets; only the
		// Chinese name becomes the node label.
		assertEquals("格式    (Formatting)", bars.list.getModel().getElementAt(2));
		bars.list.setSelectedIndex(2);
		click("创建");
		assertEquals("格式", selected().toString());
		click("按钮");
		type(((MenuItemPanel) main.panel).textField, "加粗");
		String saved = saveAndOpen();
		// The built-in bar is saved as its list index 2 on the line after [bar], followed by the
		// button line.
		assertTrue(saved, saved.contains("[bar]\n2\n加粗,,\n"));
		assertEquals("格式", top(2).getChildAt(0).toString());
	}

	@Test
	public void systemPopupWithItemsReopensAsTheSamePopup() throws Exception {
		option("添加菜单到系统右键菜单");
		DefaultPopupsPanel popups = (DefaultPopupsPanel) select(top(3));
		popups.list.setSelectedIndex(1);
		click("创建");
		DTreeNode popup = selected();
		assertEquals("右键菜单：表格右键菜单", popup.toString());
		click("菜单项");
		type(((MenuItemPanel) main.panel).textField, "插入行");
		select(top(3));
		popups.list.setSelectedIndex(2);
		click("创建");// left without items
		String saved = saveAndOpen();
		assertTrue(saved, saved.contains("[popup]\n\\2001\n插入行,,\n"));
		// The popup made without items is not saved, so after reopening top(3) holds one child.
		assertFalse(saved, saved.contains("\\2002"));
		assertEquals(1, top(3).getChildCount());
		assertEquals("右键菜单：表格右键菜单", top(3).getChildAt(0).toString());
		// No plug-in popup node exists, because the 使用插入到文档的插件对象 option that shows top(5) stays
		// off.
		assertEquals(null, top(5));
	}
}
