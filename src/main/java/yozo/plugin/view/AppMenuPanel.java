/*
 * Edits seven menu slots, 26 to 32, of the tree's application-info array through editable combo
 * boxes, with a path field that loads the menu IDs offered in them. nodeChanged fills each box by
 * turning the stored ID string into display text, and update turns typed text back into an ID
 * string for the one box that changed. loadMenuID swaps in a freshly loaded item list. The
 * nodeChanging flag is raised while a box's items are replaced, so update does not write during
 * that change.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.MenuIDObject;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class AppMenuPanel extends DPanel
{
	DComboBox menu_APP_NEW_PANE_MENU;
	DComboBox menu_APP_NEW_FILE_MENU;
	DComboBox menu_APP_NAVIGATION_PANE_MENU;
	DComboBox menu_APP_INSERT_APP_MENU;
	DComboBox menu_APP_RIGHTKEY_INSERT_APP_MENU;
	DComboBox menu_APP_EMBEDDED_APP_MENU;
	DComboBox menu_APP_BAR_EMBEDDED_APP_MENU;

	PluginObject data;
	/**
	 * Shared by nodeChanged, update and initBox; null when no application document exists, in
	 * which case the boxes are disabled and blanked.
	 */
	Object[] app;

	public void initialize(DTree tree, Object data, int state)
	{
		this.tree = tree;
		layoutInfo = new Object[256 * 2];
		addSeparator("\u63d2\u4ef6\u83dc\u5355\u5e38\u91cf\u8868", this, null);
		DLabel label;
		add(label = new DLabel("\u6587\u4ef6\u8def\u5f84:"));
		add(label, this, null, null, null, this);
		add(pluginField = new DTextField(T.g("INPUT_PLUGIN_MENU_ID_FILE"),
				this, 0, label));

		add(pluginField, null, null, null, 250, this);
		// Pressing Enter in the path field reaches actionPerformed, which loads the menu ID file.
		pluginField.addActionListener(this);
		add(load = new DButton("\u4f7f\u7528\u4e0a\u6b21\u8def\u5f84", 0, this));
		add(load, null, null, null, null, this);

		addSeparator("\u65b0\u5efa\u63d2\u5165\u5e94\u7528\u6587\u6863\u83dc\u5355", this, null);
		add(label = new DLabel("\u83dc\u53551:"));
		add(menu_APP_NEW_PANE_MENU = new DComboBox(new Vector(), 0,
				T.g("INPUT_APP_MENU_1"), this, true));
		add(label, this, null, 5, null, null);
		add(menu_APP_NEW_PANE_MENU, null, null, null, 300, this);

		add(label = new DLabel("\u83dc\u53552:"));
		add(menu_APP_NEW_FILE_MENU = new DComboBox(new Vector(), 0,
				T.g("INPUT_APP_MENU_2"), this, true));
		add(label, this, null, 5, null, null);
		add(menu_APP_NEW_FILE_MENU, null, null, null, 300, this);

		add(label = new DLabel("\u83dc\u53553:"));
		add(menu_APP_NAVIGATION_PANE_MENU = new DComboBox(new Vector(), 0,
				T.g("INPUT_APP_MENU_3"), this, true));
		add(label, this, null, 5, null, null);
		add(menu_APP_NAVIGATION_PANE_MENU, null, null, null, 300, this);

		add(label = new DLabel("\u83dc\u53554:"));
		add(menu_APP_INSERT_APP_MENU = new DComboBox(new Vector(), 0,
				T.g("INPUT_APP_MENU_4"), this, true));
		add(label, this, null, 5, null, null);
		add(menu_APP_INSERT_APP_MENU, null, null, null, 300, this);

		add(label = new DLabel("\u83dc\u53555:"));
		add(menu_APP_RIGHTKEY_INSERT_APP_MENU = new DComboBox(new Vector(), 0,
				T.g("INPUT_APP_MENU_5"), this, true));
		add(label, this, null, 5, null, null);
		add(menu_APP_RIGHTKEY_INSERT_APP_MENU, null, null, null, 300, this);

		add(label = new DLabel("\u83dc\u53556:"));
		add(menu_APP_EMBEDDED_APP_MENU = new DComboBox(new Vector(), 0,
				T.g("INPUT_APP_MENU_6"), this, true));
		add(label, this, null, 5, null, null);
		add(menu_APP_EMBEDDED_APP_MENU, null, null, null, 300, this);

		add(label = new DLabel("\u83dc\u53557:"));
		add(menu_APP_BAR_EMBEDDED_APP_MENU = new DComboBox(new Vector(), 0,
				T.g("INPUT_APP_MENU_7"), this, true));
		add(label, this, null, 5, null, null);
		add(menu_APP_BAR_EMBEDDED_APP_MENU, null, null, null, 300, this);
		// 创建状态条
		createStatusLabel();
	}

	// 数据更新到界面
	protected void nodeChanged(DTreeNode node)
	{
		data = tree.pluginData;
		app = data.appInfo;

		boolean canEditApp = tree.canEditApp();
		boolean notNull = app != null;

		if (notNull)
		{
			menu_APP_NEW_PANE_MENU.setEditable(canEditApp);
			menu_APP_NEW_FILE_MENU.setEditable(canEditApp);
			menu_APP_NAVIGATION_PANE_MENU.setEditable(canEditApp);
			menu_APP_INSERT_APP_MENU.setEditable(canEditApp);
			menu_APP_RIGHTKEY_INSERT_APP_MENU.setEditable(canEditApp);
			menu_APP_EMBEDDED_APP_MENU.setEditable(canEditApp);
			menu_APP_BAR_EMBEDDED_APP_MENU.setEditable(canEditApp);

		}

		setPluginIDState(MenuIDObject.pluginAppMenuID, Config.MENU, notNull);

		menu_APP_NEW_PANE_MENU.setEnabled(notNull);
		menu_APP_NEW_FILE_MENU.setEnabled(notNull);
		menu_APP_NAVIGATION_PANE_MENU.setEnabled(notNull);
		menu_APP_INSERT_APP_MENU.setEnabled(notNull);
		menu_APP_RIGHTKEY_INSERT_APP_MENU.setEnabled(notNull);
		menu_APP_EMBEDDED_APP_MENU.setEnabled(notNull);
		menu_APP_BAR_EMBEDDED_APP_MENU.setEnabled(notNull);

		// Passing -1 makes initBox blank the box without reading app or resetting its items.
		initBox(menu_APP_NEW_PANE_MENU,
				notNull ? 26 : -1);
		initBox(menu_APP_NEW_FILE_MENU,
				notNull ? 27 : -1);
		initBox(menu_APP_NAVIGATION_PANE_MENU,
				notNull ? 28 : -1);
		initBox(menu_APP_INSERT_APP_MENU,
				notNull ? 29 : -1);
		initBox(menu_APP_RIGHTKEY_INSERT_APP_MENU,
				notNull ? 30 : -1);
		initBox(menu_APP_EMBEDDED_APP_MENU,
				notNull ? 31 : -1);
		initBox(menu_APP_BAR_EMBEDDED_APP_MENU,
				notNull ? 32 : -1);

	}

	// 更新数据
	public void update(Component comp)
	{
		// Skipped while nodeChanging is set, which updateBoxData raises while repopulating a box,
		// and whenever editing is not allowed.
		if (!nodeChanging && tree.canEditApp())
		{

			// Each call writes only if comp is that box or its editor, so one update changes at
			// most one slot.
			updateBox(26, menu_APP_NEW_PANE_MENU, comp);
			updateBox(27, menu_APP_NEW_FILE_MENU, comp);
			updateBox(28,
					menu_APP_NAVIGATION_PANE_MENU, comp);
			updateBox(29, menu_APP_INSERT_APP_MENU,
					comp);
			updateBox(30,
					menu_APP_RIGHTKEY_INSERT_APP_MENU, comp);
			updateBox(31, menu_APP_EMBEDDED_APP_MENU,
					comp);
			updateBox(32,
					menu_APP_BAR_EMBEDDED_APP_MENU, comp);
		}
	}

	private void initBox(DComboBox box, int index)
	{
		String str = "";
		if (index >= 0)
		{
			str = (String) app[index];
			// An empty or null slot shows blank; otherwise a MenuIDObject turns the stored ID
			// string into display text.
			if (str == null || str.length() == 0)
			{
				str = "";
			} else
			{
				MenuIDObject menu = new MenuIDObject(null, null, 0, false);
				menu.setID(str);
				str = menu.getText(false);
			}
			// The item list is reset from getMenuID(-1) each time a slot with data is shown.
			box.setData(MenuIDObject.getMenuID(-1).getIDs());
		}
		box.setSelectedItem(str);
	}

	private void updateBox(int index, DComboBox box, Component comp)
	{
		DTextField tf = (DTextField) box.getEditor();
		// Events from any other component leave this slot untouched.
		if (!(comp == box || comp == tf))
			return;
		String str = (String) tf.getItem();
		// The trimmed text is kept, so whitespace-only input is stored as an empty string and null
		// stays null.
		if (str != null && (str = str.trim()).length() > 0)
		{
			MenuIDObject menu = new MenuIDObject(null, null, 0, false);
			menu.setID(str);
			Object obj = menu.id;
			if (obj instanceof Integer)
			{
				int ID = ((Integer) obj).intValue();
				// The editor text is replaced by the canonical text of the ID only on a list pick,
				// not while typing.
				if (comp == box)
				{
					// 更新文本
					String text = menu.getText(false);
					if (!text.equals(str))
						tf.setText(text);
				}
				// A numeric ID is stored as a backslash plus the lowercase hex of its low 16 bits;
				// 6699 (0x1a2b) gives "\1a2b". Text that does not resolve to an Integer is stored
				// as typed.
				str = '\\' + Integer.toHexString((char) ID);
			}
		}
		app[index] = str;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object wid = e.getSource();
		int state;
		if (wid == pluginField)
		{
			loadMenuID();
			return;
		}
		state = ((Indexable) wid).getIndex();
		// Index 0 loads the path most recently recorded under Config.MENU, if one exists.
		if (state == 0)
		{
			Object last = Config.getRecent(Config.MENU);
			if (last != null)
			{
				pluginField.setText((String) last);
				loadMenuID();
			}
			return;
		}
		// Any other event refreshes every box from the data.
		nodeChanged(null);
	}

	private void loadMenuID()
	{
		// setFile returns the new item list, or null when nothing was loaded. On null the boxes
		// and the load button stay as they were.
		Vector v = MenuIDObject.pluginAppMenuID
				.setFile(trimText(pluginField));
		if (v != null)
		{
			// Once a file has loaded, the recent-path button is disabled.
			load.setEnabled(false);
			updateBoxData(menu_APP_NEW_PANE_MENU, v);
			updateBoxData(menu_APP_NEW_FILE_MENU, v);
			updateBoxData(menu_APP_NAVIGATION_PANE_MENU, v);
			updateBoxData(menu_APP_INSERT_APP_MENU, v);
			updateBoxData(menu_APP_RIGHTKEY_INSERT_APP_MENU, v);
			updateBoxData(menu_APP_EMBEDDED_APP_MENU, v);
			updateBoxData(menu_APP_BAR_EMBEDDED_APP_MENU, v);
		}
	}

	private void updateBoxData(DComboBox box, Vector v)
	{
		// The editor's current value is saved before setData and selected again afterwards, so
		// replacing the items keeps what the user typed.
		Object obj = box.getEditor().getItem();
		nodeChanging = true;
		box.setData(v);
		nodeChanging = false;
		box.setSelectedItem(obj);
	}

}
