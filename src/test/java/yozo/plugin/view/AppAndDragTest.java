/*
 * Drives the editor through a plug-in application: the option is ticked, and the info, file, menu,
 * redefined toolbar and complement panels are filled. The saved [app] and [bar] text, the reopened
 * tree and clearing are then checked. It also assigns a plug-in application to a task pane and
 * simulates a drag in the tree by dispatching a mouse press on one node and calling drop on
 * another.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.Test;

import yozo.plugin.data.DTreeNode;

/** The plug-in application, and reordering siblings by dragging them in the tree. */
public class AppAndDragTest extends EditorTest {

	@Test
	public void pluginApplicationSavesAndClears() throws Exception {
		option("创建应用插件");
		AppInfoPanel info = (AppInfoPanel) select(top(8));
		click("创建应用文档");
		type(info.name, "演示应用");
		type(info.clazz, "demo.App");
		// The children of top(8) are reached by index: 0 file, 1 menus, 2 redefined toolbars, 3
		// complement.
		type(((AppFilePanel) select((DTreeNode) top(8).getChildAt(0))).barComposeField, "bar.dat");
		AppMenuPanel menus = (AppMenuPanel) select((DTreeNode) top(8).getChildAt(1));
		JComboBox box = get(menus, "menu_APP_NEW_PANE_MENU");
		// The menu combo is editable, so the ID is typed into its editor component rather than
		// chosen from the list.
		type((JTextComponent) box.getEditor().getEditorComponent(), "\\7001");
		RedefinedToolbarsPanel bars = (RedefinedToolbarsPanel) select((DTreeNode) top(8).getChildAt(2));
		// Index 1 of the redefined toolbar list; after reopening its node reads 常用 and the saved
		// [bar] starts with /1.
		bars.list.setSelectedIndex(1);
		click("定义");
		click("按钮");
		type(((MenuItemPanel) main.panel).textField, "演示");
		type(((MenuItemPanel) main.panel).actionField, "demo.Button");
		AppComplementPanel more = (AppComplementPanel) select((DTreeNode) top(8).getChildAt(3));
		// Typed as "33 , 补充" and saved as 33,补充, so the spaces around the comma are dropped.
		type(more.editor, "33 , 补充");
		click("添加");
		String saved = saveAndOpen();
		// Each [app] line is a key number, a comma and a value: 1 name, 2 a document name the test
		// never types, 4 class, 9 bar file, 26 menu ID, 33 complement.
		assertTrue(saved, saved.contains("[app]\n1,演示应用\n2,测试文档\n4,demo.App\n9,bar.dat\n26,\\7001\n33,补充\n[bar]\n/1\n演示,,demo.Button\n"));
		assertEquals("常用", top(8).getChildAt(2).getChildAt(0).toString());
		select(top(8));
		assertEquals("演示应用", info.name.getText());
		click("清除应用文档");
		// Once cleared, the saved text has no [app] section at all.
		assertFalse(saveAndOpen().contains("[app]"));
	}

	@Test
	public void assignedPluginApplicationsStayWithTheNode() throws Exception {
		select(top(1));
		click("创建任务面板");
		TaskPanePanel pane = (TaskPanePanel) main.panel;
		type(pane.classField, "demo.Pane");
		type(pane.titleField, "演示");
		// The modal dialog stays open, so its buttons are clicked through its own panel rather
		// than main.panel.
		DPanel apps = openDialog("指定插件应用...");
		type(((AppMaskPanel) apps).editor, "yozo.app");
		click(apps, "添加");
		click(apps, "确定");
		String saved = saveAndOpen();
		// The pane line carries the assigned yozo.app after abc and a semicolon, ahead of class
		// and title.
		assertTrue(saved, saved.endsWith("[pane]\napp=abc;yozo.app,demo.Pane,演示\n"));
		assertEquals("yozo.app", ((yozo.plugin.data.NodeObject) ((DTreeNode) top(1).getChildAt(0)).getUserObject()).appMask.pluginApp);
	}

	@Test
	public void draggingAnItemMovesItAmongItsSiblings() throws Exception {
		// The sample's first toolbar under top(4) has the children named in the trailing note, in
		// that order.
		main.tree.setPath("src/test/resources/sample.txt");
		DTreeNode bar = (DTreeNode) top(4).getChildAt(0);// 菜单, 100, \6001
		main.tree.expandPath(new TreePath(bar.getPath()));
		Rectangle from = main.tree.getPathBounds(new TreePath(((DTreeNode) bar.getChildAt(2)).getPath()));
		Rectangle to = main.tree.getPathBounds(new TreePath(((DTreeNode) bar.getChildAt(0)).getPath()));
		// The press at the third child's bounds marks it as the drag source, and the drop at the
		// first child's bounds moves it among its siblings.
		main.tree.dispatchEvent(new MouseEvent(main.tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
				from.x + 5, from.y + 5, 1, false, MouseEvent.BUTTON1));
		main.tree.drop(new DropTargetDropEvent(main.tree.getDropTarget().getDropTargetContext(),
				new Point(to.x + 5, to.y + 5), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
		// After the drop \6001 is saved before 100, after the menu and its two items.
		assertTrue(main.tree.save(null).toString().contains("[bar]\n演示工具条,DemoBar\n菜单,,2,,5\n菜单项,,demo.Item,A/4179\n,\n\\6001\n100\n"));
	}
}
