/*
 * Checks that the configuration tree and a newly created toolbar panel show readable texts and not
 * raw resource ids. Every top-level tree label is checked, and the panel's component tree is
 * walked recursively.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.view.bean.DTextField;

/** The tree, the buttons, the labels and the prompts show the texts of /rs/res.txt, not their ids. */
public class UiTextsTest extends EditorTest {

	@Test
	public void treeButtonsAndPromptsShowTexts() throws Exception {
		DTreeNode root = (DTreeNode) main.tree.getModel().getRoot();
		assertEquals("插件配置", root.getUserObject());
		for (int i = 0; i < root.getChildCount(); i++)
			assertNoId(((DTreeNode) root.getChildAt(i)).getUserObject());
		select(top(4));
		click("创建工具条");
		ToolbarPanel panel = (ToolbarPanel) main.panel;
		assertEquals("菜单", panel.addMenu.getText());
		assertEquals("输入工具条的标题，以//开头时使用插件文本资源", panel.titleField.getStatusText());
		assertNoIds(panel);
	}

	/**
	 * Only button text, label text and DTextField status text are checked, and other components
	 * are just descended into.
	 */
	private static void assertNoIds(Container c) {
		for (Component cmp : c.getComponents()) {
			if (cmp instanceof AbstractButton)
				assertNoId(((AbstractButton) cmp).getText());
			else if (cmp instanceof JLabel)
				assertNoId(((JLabel) cmp).getText());
			else if (cmp instanceof DTextField)
				assertNoId(((DTextField) cmp).getStatusText());
			// This test is a separate if and not an else branch, because buttons are also
			// Containers and their child components still need checking.
			if (cmp instanceof Container)
				assertNoIds((Container) cmp);
		}
	}

	private static void assertNoId(Object text) {
		// String.valueOf turns null into "null", which does not match, so missing text passes. A
		// string such as "AB_1" would match and fail the test, while "菜单" would not.
		assertFalse(text + " is a resource id", String.valueOf(text).matches("[A-Z][A-Z0-9]*_[A-Z0-9_]+"));
	}
}
