/*
 * Creates a plug-in toolbar and plug-in popup menus with the interface options they need ticked.
 * It then checks the saved [bar] and [popup] text and the reopened node labels, and that deleting
 * with a data-index child selected removes its whole parent.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.ToolbarObject;

/** Plug-in toolbars and plug-in popup menus. */
public class BarsAndPopupsTest extends EditorTest {

	@Test
	public void pluginToolbarWithItsPropertiesAndDataIndex() throws Exception {
		option("设置工具条的特殊标志");
		option("使用工具条右键菜单文件数据");
		ToolbarsPanel bars = (ToolbarsPanel) select(top(4));
		// The ID class and variable are saved in the header as bar,demo.Ids,BAR.
		type(bars.classField, "demo.Ids");
		type(bars.varField, "BAR");
		click("创建工具条");
		ToolbarPanel bar = (ToolbarPanel) main.panel;
		type(bar.titleField, "演示");
		type(bar.nameField, "Demo");
		click("右");
		click("浮动");
		click("无关闭按钮");
		click("使用");
		type(bar.indexField, "5");
		String saved = saveAndOpen();
		assertTrue(saved, saved.contains("bar,demo.Ids,BAR\n"));
		// The bar line holds title, name and fe5 after the 右, 浮动 and 无关闭按钮 choices, followed by
		// the data index 5 on its own line.
		assertTrue(saved, saved.endsWith("[bar]\n演示,Demo,fe5\n5\n"));
		DTreeNode node = (DTreeNode) top(4).getChildAt(0);
		ToolbarObject data = (ToolbarObject) node.getUserObject();
		// Checks the reopened dockFlag bit by bit: shifted right by 28 it is 1, and of the mask
		// 0x20006 only 0x20000 and 4 are set.
		assertEquals(1, data.dockFlag >> 28);
		assertEquals(0x20000 | 4, data.dockFlag & 0x20006);
		assertEquals("数据序号：5", node.getChildAt(0).toString());
		select((DTreeNode) node.getChildAt(0));
		click("删除工具条");// with the data index selected: the whole bar goes
		assertEquals(0, top(4).getChildCount());
		// A new file must reset the toolbar ID class field rather than keep the previous file's
		// value, and the newly typed pair is saved.
		newFile();
		select(top(4));
		assertEquals("", bars.classField.getText());
		type(bars.classField, "demo.New");
		type(bars.varField, "FIRST");
		assertTrue(main.tree.save(null).toString().contains("bar,demo.New,FIRST\n"));
	}

	@Test
	public void pluginPopupWithItemsAndDataIndex() throws Exception {
		option("使用插入到文档的插件对象");
		option("使用工具条右键菜单文件数据");
		select(top(5));
		click("创建右键菜单");
		click("菜单项");
		type(((MenuItemPanel) main.panel).textField, "演示");
		type(((MenuItemPanel) main.panel).actionField, "demo.Popup");
		select(top(5));
		click("创建右键菜单");
		click("使用");
		type(((PopupPanel) main.panel).indexField, "7");
		String saved = saveAndOpen();
		assertTrue(saved, saved.endsWith("[popup]\n演示,,demo.Popup\n[popup]\n7\n"));
		assertEquals("右键菜单：0", top(5).getChildAt(0).toString());
		assertEquals("菜单项：演示", top(5).getChildAt(0).getChildAt(0).toString());
		select((DTreeNode) top(5).getChildAt(1).getChildAt(0));
		assertEquals("数据序号：7", selected().toString());
		click("删除右键菜单");// with the data index selected: the whole popup goes
		// Only the first popup, with its item, remains.
		assertEquals(1, top(5).getChildCount());
	}
}
