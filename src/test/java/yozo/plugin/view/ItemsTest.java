/*
 * Builds items under a new plug-in toolbar that the @Before method creates and keeps in bar, saves
 * and reopens through reopenedItem, and checks node labels and item data. It also covers
 * accelerator hints through a reflected key event and menu IDs taken from system names, from a
 * Java constants file and from a compiled class. A separator's application ticks are checked as
 * well.
 */
package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.MenuItemObject;
import yozo.plugin.data.MenuObject;
import yozo.plugin.data.util.ClassUtil;
import yozo.plugin.view.bean.DTextField;

/** The items of a bar (menus, combo and edit boxes, menu items, menu IDs, separators) survive save and open. */
public class ItemsTest extends EditorTest {
	/**
	 * Adding an item selects the new item, so tests that add several items select this toolbar
	 * node again first.
	 */
	DTreeNode bar;

	@Before
	public void pluginToolbar() throws Exception {
		select(top(4));
		click("创建工具条");
		type(((ToolbarPanel) main.panel).titleField, "演示");
		bar = selected();
	}

	/**
	 * Saves, reopens and returns the child at this index of the first toolbar under top(4) in the
	 * reopened tree.
	 */
	private DTreeNode reopenedItem(int index) throws Exception {
		saveAndOpen();
		return (DTreeNode) top(4).getChildAt(0).getChildAt(index);
	}

	@Test
	public void menuWithSubItemsAndOrder() throws Exception {
		click("菜单");
		MenuPanel menu = (MenuPanel) main.panel;
		type(menu.textField, "文件");
		// The order 3 comes back in MenuObject.menuOrder after reopening.
		type(menu.orderField, "3");
		click("菜单项");
		type(((MenuItemPanel) main.panel).textField, "打开");
		type(((MenuItemPanel) main.panel).actionField, "demo.Open");
		DTreeNode node = reopenedItem(0);
		assertEquals("菜单：文件", node.toString());
		assertEquals(3, ((MenuObject) node.getUserObject()).menuOrder);
		assertEquals("菜单项：打开", node.getChildAt(0).toString());
	}

	@Test
	public void comboBoxItemsAndEditBoxFlagStay() throws Exception {
		click("菜单");
		DTreeNode combo = selected();
		((MenuPanel) main.panel).typeBox.setSelectedIndex(1);// 下拉框
		select(combo);
		DPanel data = openDialog("编辑数据");
		// Each value is typed into the dialog's editor and added, giving the combo data [10, 20]
		// checked after reopening.
		for (String item : new String[] { "10", "20" }) {
			type(((ComboDataPanel) data).editor, item);
			click(data, "添加");
		}
		// 确定 closes the dialog, so the following type() goes to main.panel again.
		click(data, "确定");
		type(((MenuPanel) main.panel).textField, "字号");
		click("菜单");
		DTreeNode edit = selected();
		((MenuPanel) main.panel).typeBox.setSelectedIndex(2);// 编辑框
		select(edit);
		type(((MenuPanel) main.panel).textField, "输入");
		assertEquals("编辑框：输入", edit.toString());
		click("菜单");
		DTreeNode color = selected();
		((MenuPanel) main.panel).typeBox.setSelectedItem("颜色菜单");
		select(color);
		type(((MenuPanel) main.panel).textField, "字色");
		DTreeNode node = reopenedItem(0);
		assertEquals("下拉框：字号", node.toString());
		assertEquals(Arrays.asList("10", "20"), ((MenuObject) node.getUserObject()).comboData);
		assertEquals("编辑框：输入", node.getParent().getChildAt(1).toString());
		select(node);// a 下拉框 first: the type box must not keep its type for the color menu
		color = (DTreeNode) node.getParent().getChildAt(2);
		assertEquals("颜色菜单", ((MenuPanel) select(color)).typeBox.getSelectedItem());
		assertEquals("颜色菜单：字色", color.toString());
	}

	@Test
	public void menuItemAcceleratorWarnsForOfficeKeys() throws Exception {
		click("按钮");
		MenuItemPanel item = (MenuItemPanel) main.panel;
		type(item.textField, "保存");
		type(item.actionField, "demo.Save");
		// Ctrl+Shift+K shows a hint equal to the field's own status text, while Ctrl+S adds a
		// warning that Office may use it; the last key pressed is what is saved.
		press(item, KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		assertEquals("提示:\n" + item.acceleratorField.getStatusText(), item.statusLabel.getText());
		press(item, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
		assertTrue(item.statusLabel.getText(), item.statusLabel.getText().startsWith("提示:\nCtrl+S 可能被Office使用了。"));
		DTreeNode node = reopenedItem(0);
		assertEquals("Ctrl+S", yozo.plugin.data.util.Accelerator.getAcceleratorText(((MenuItemObject) node.getUserObject()).accelerator));
	}

	/**
	 * Calls processKeyEvent through reflection, so the key goes through the field's own handling
	 * without focus or a real keyboard.
	 */
	private static void press(MenuItemPanel item, int key, int modifiers) throws Exception {
		Method process = DTextField.class.getDeclaredMethod("processKeyEvent", KeyEvent.class);
		process.setAccessible(true);
		process.invoke(item.acceleratorField, new KeyEvent(item.acceleratorField, KeyEvent.KEY_PRESSED, 0, modifiers, key,
				KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void systemMenuIDsNegativeOnesIncluded() throws Exception {
		// Going by the test name, negative IDs are among these; all three must reopen under their
		// names.
		for (String id : new String[] { "FILE_SAVE", "FILE_LIST", "AUTOSHAPE_LINES" }) {
			select(bar);
			click("菜单ID");
			((MenuIDPanel) main.panel).menuBox.setSelectedItem(id);
		}
		saveAndOpen();
		DTreeNode node = (DTreeNode) top(4).getChildAt(0);
		assertEquals("系统菜单ID：FILE_SAVE", node.getChildAt(0).toString());
		assertEquals("系统菜单ID：FILE_LIST", node.getChildAt(1).toString());
		assertEquals("系统菜单ID：AUTOSHAPE_LINES", node.getChildAt(2).toString());
	}

	@Test
	public void pluginMenuIDFromAConstantsFile() throws Exception {
		File constants = File.createTempFile("MenuIDs", ".java");
		// Two hex constants with lower and upper case 0x and one division; the box lists three
		// items, so the reader evaluates 0xF800 / 2 to 0x7C00.
		Files.write(constants.toPath(), "public interface MenuIDs {\n\tint DEMO_MENU = 0x7a01;\n\tint OTHER_MENU = 0X7B02;\n\tint HALF_MENU = 0xF800 / 2;\n}\n".getBytes());
		option("使用插件菜单ID常量");
		select(bar);
		click("菜单ID");
		MenuIDPanel panel = (MenuIDPanel) main.panel;
		type(panel.pluginField, constants.getPath());
		// postActionEvent fires the field's action as Enter would, which loads the constants into
		// pluginBox and enables it.
		SwingUtilities.invokeAndWait(panel.pluginField::postActionEvent);
		assertTrue(panel.pluginBox.isEnabled());
		assertEquals(3, panel.pluginBox.getItemCount());// 0x7a01, 0X7B02 and 0x7C00 read
		panel.pluginBox.setSelectedItem("DEMO_MENU");
		assertEquals("插件菜单ID：DEMO_MENU", reopenedItem(0).toString());
	}

	/** Constants as a compiler stores them beside a float and a lambda's method handles. */
	static class FloatAndLambdaIDs {
		static final float SCALE = 1.5f;
		static final Runnable NOTHING = () -> {};
		static final int DEMO_MENU = 0x7a01;
	}

	@Test
	public void menuIDClassConstantsReadPastFloatsAndLambdas() {
		// Eight slots leave room for more constants than the class has.
		byte[][] names = new byte[8][];
		int[] values = new int[8];
		// analyze reads the compiled class resource and fills names and values in step; DEMO_MENU
		// lands at index 0, so the float and the lambda add no entry before it.
		assertTrue(new ClassUtil().analyze("/yozo/plugin/view/ItemsTest$FloatAndLambdaIDs.class", names, values));
		assertEquals("DEMO_MENU", new String(names[0]));
		assertEquals(0x7a01, values[0]);
	}

	@Test
	public void separatorKeepsItsApplications() throws Exception {
		click("分隔线");
		click("文字处理");// all applications are ticked at first: this one goes
		DTreeNode node = reopenedItem(0);
		assertEquals("分隔线", node.toString());
		// wp unticked and ss still ticked after reopening show that the separator kept its
		// per-application choices.
		assertFalse(((SeparatorPanel) select(node)).wp.isSelected());
		assertTrue(((SeparatorPanel) main.panel).ss.isSelected());
	}
}
