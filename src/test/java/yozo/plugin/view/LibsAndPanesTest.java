/*
 * Fills the lib node with a path and its two child lists with a shared and a required plug-in. It
 * also builds a task pane with its ID class and flags, then checks the saved [lib] and [pane]
 * text, the reopened panels and that 新建配置文件 empties them.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import yozo.plugin.data.DTreeNode;

/** Lib paths, shared and required plug-ins; task panes. */
public class LibsAndPanesTest extends EditorTest {

	/**
	 * Selects the node, types the text into its list panel's editor and adds it as one entry.
	 */
	private void addToList(DTreeNode node, String text) throws Exception {
		AbstractListPanel panel = (AbstractListPanel) select(node);
		type(panel.editor, text);
		click("添加");
	}

	@Test
	public void libPathsSharedAndRequiredPlugins() throws Exception {
		option("编辑类库路径及插件依赖和共享关系");
		select(top(0));
		click("使用其他文件或目录");
		addToList(top(0), "lib/a.jar");
		addToList((DTreeNode) top(0).getChildAt(0), "share.one");
		addToList((DTreeNode) top(0).getChildAt(1), "require.one");
		String saved = saveAndOpen();
		// Shared and required plug-ins are saved as lines starting with a comma, before the path
		// lines.
		assertTrue(saved, saved.startsWith("[lib]\n,share.one\n,require.one\nlib/a.jar\n[field]"));
		LibPanel lib = (LibPanel) select(top(0));
		assertEquals("lib/a.jar", lib.list.getModel().getElementAt(0));
		click("使用插件目录或文件");
		select((DTreeNode) top(0).getChildAt(0));
		select(top(0));
		// Selecting a child node and coming back must not reset the radio choice.
		assertTrue("the choice stays", ((JRadioButton) lib.r1).isSelected());
		// With 使用插件目录或文件 chosen, the line ./ is saved in place of the listed path.
		assertTrue(saveAndOpen().startsWith("[lib]\n,share.one\n,require.one\n./\n"));
		newFile();
		select(top(0));
		assertEquals("the new file's list", 0, lib.list.getModel().getSize());
	}

	@Test
	public void taskPanesOfTheCurrentFile() throws Exception {
		TaskPanesPanel panes = (TaskPanesPanel) select(top(1));
		type(panes.classField, "demo.Ids");
		type(panes.varField, "PANE");
		click("创建任务面板");
		TaskPanePanel pane = (TaskPanePanel) main.panel;
		type(pane.classField, "demo.Pane");
		type(pane.titleField, "演示");
		type(pane.textField, "显示演示");
		click("放在应用面板后面");
		click("文字处理");
		// A second pane is created and deleted at once, so only the first pane is saved.
		click("创建任务面板");
		click("删除任务面板");
		String saved = saveAndOpen();
		assertTrue(saved, saved.contains("pane,demo.Ids,PANE\n"));
		// The saved pane line holds acl, then class, title, text and 01; the reopened panel shows
		// paneFlags[1] ticked.
		assertTrue(saved, saved.endsWith("[pane]\napp=acl,demo.Pane,演示,显示演示,01\n"));
		select((DTreeNode) top(1).getChildAt(0));
		assertEquals("显示演示", pane.textField.getText());
		assertTrue(pane.paneFlags[1].isSelected());
		newFile();
		select(top(1));
		assertEquals("", panes.classField.getText());
		type(panes.classField, "demo.New");
		type(panes.varField, "FIRST");
		assertTrue(main.tree.save(null).toString().contains("pane,demo.New,FIRST\n"));
	}
}
