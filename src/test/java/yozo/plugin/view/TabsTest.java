/*
 * Tests that create ribbon tabs through the editor panels, save and reopen the file, then check
 * both the saved text and the rebuilt tree. One test creates a predefined tab for each application
 * and one named tab. The other test builds a tab with a group, a button and a group ID.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import yozo.plugin.data.DTreeNode;

/** Ribbon tabs with groups, and the predefined tabs of each application. */
public class TabsTest extends EditorTest {

	@Test
	public void predefinedTabOfEachApplicationReopensUnderItsTitle() throws Exception {
		DefaultTabsPanel tabs = (DefaultTabsPanel) select(top(15));
		assertEquals(3, ((javax.swing.JComboBox) get(tabs, "appBox")).getItemCount());
		// The same predefined entry is created once for each of the three appBox items, so the
		// saved file gets three tab sections that differ only in their app value.
		for (int app = 0; app < 3; app++) {
			select(top(15));
			((javax.swing.JComboBox) get(tabs, "appBox")).setSelectedIndex(app);
			tabs.list.setSelectedIndex(1);// 插入, id 3
			click("创建");
		}
		// The expected app=c for this tab shows that appBox is expected to keep index 2 from the
		// last loop pass.
		select(top(15));
		type(tabs.idField, "我的选项卡");
		click("创建");
		String saved = saveAndOpen();
		// The expected sections list the app codes a, b, c in loop order, each with id 3.
		assertTrue(saved, saved.contains("[tab]\n3\napp=a,0,,0\n[tab]\n3\napp=b,0,,0\n[tab]\n3\napp=c,0,,0\n"));
		assertTrue(saved, saved.contains("[tab]\n1\napp=c,我的选项卡,,0\n"));
		// Tree labels put the application in brackets and the id in parentheses, and the
		// assertions expect ss, wp, pg in the order a, b, c.
		assertEquals("选项卡：[ss]插入(3)", top(15).getChildAt(0).toString());
		assertEquals("选项卡：[wp]插入(3)", top(15).getChildAt(1).toString());
		assertEquals("选项卡：[pg]插入(3)", top(15).getChildAt(2).toString());
		assertEquals("选项卡：[pg]我的选项卡(1)", top(15).getChildAt(3).toString());
	}

	@Test
	public void ribbonTabWithAGroupAndItsItemsReopens() throws Exception {
		select(top(16));
		click("创建选项卡");
		RBTabPanel tab = (RBTabPanel) main.panel;
		type(get(tab, "titleField"), "我的");
		type(get(tab, "orderField"), "2");
		click("组");
		RBGroupPanel group = (RBGroupPanel) main.panel;
		type(group.textField, "组一");
		type(group.actionField, "demo.Group");
		type(group.tipField, "提示");
		click("按钮");
		type(((MenuItemPanel) main.panel).textField, "项");
		type(((MenuItemPanel) main.panel).actionField, "demo.Item");
		// The tab node is selected again so that the group ID is created under the tab and not
		// under the button item.
		select((DTreeNode) top(16).getChildAt(0));
		click("组ID");
		// The text is typed into the combo box's editor component, and the assertion right after
		// shows that the tree label follows it without a save.
		type((javax.swing.text.JTextComponent) ((RBGroupIDPanel) main.panel).menuBox.getEditor().getEditorComponent(), "\\7000");
		assertEquals("组ID：\\7000", selected().toString());
		String saved = saveAndOpen();
		// The expected text has one line each for the tab, the group, the item and the group ID,
		// in tree order.
		assertTrue(saved, saved.contains("[tab]\n0\n我的,,2,,2\n组一,,1,demo.Group,0,/31=提示\n项,,demo.Item\n\\7000\n"));
		DTreeNode node = (DTreeNode) top(16).getChildAt(0);
		assertEquals("选项卡：我的", node.toString());
		assertEquals("组：组一", node.getChildAt(0).toString());
		assertEquals("菜单项：项", node.getChildAt(0).getChildAt(0).toString());
		assertEquals("组ID：\\7000", node.getChildAt(1).toString());
		select(node);
		// orderField is read back after reopening, so the order typed earlier must survive the
		// round trip.
		assertEquals("2", ((javax.swing.text.JTextComponent) get(main.panel, "orderField")).getText());
	}
}
