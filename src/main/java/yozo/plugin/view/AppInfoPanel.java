/*
 * Edits the application-info array of the plugin data held by the tree. initialize builds the
 * buttons, text fields and flag check boxes once, nodeChanged copies slots of the shared app array
 * into them, and update writes the fields back into the same slots. The slots read in nodeChanged
 * and written in update must stay paired: name 1, doc 2, class 4, help 5, template 18, flags 19
 * and icons 20 to 23. actionPerformed creates or clears the array, then calls nodeChanged so the
 * fields follow the new state.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

/**
 * 应用节点的面板
 */
public class AppInfoPanel extends DPanel
{
	/**
	 * Length of globals. get uses the high byte of its flag argument as the index, so every high
	 * byte passed to get must stay below 6.
	 */
	static final int GLOBAL_FLAGS = 6;
	DButton clear;
	DButton init;
	DTextField name;
	DTextField doc;
	DTextField clazz;
	DTextField icon1;
	DTextField icon2;
	DTextField icon3;
	DTextField icon4;
	DTextField help;
	DTextField template;

	/**
	 * Taken again from tree.pluginData on every nodeChanged call.
	 */
	PluginObject data;
	/**
	 * data.appInfo, or null when the plugin has no application document; a null array disables
	 * every field and the clear button.
	 */
	Object[] app;
	/**
	 * One check box per character of the flag string in app slot 19, in string order.
	 */
	DCheckBox[] globals;

	public void initialize(DTree tree, Object data, int state)
	{
		this.tree = tree;
		layoutInfo = new Object[512 * 2];

		init = new DButton("\u521b\u5efa\u5e94\u7528\u6587\u6863", 0, this);

		// The create button is laid out only when the tree allows creating application documents;
		// nodeChanged still decides whether it is enabled.
		if (tree.enableAppCreate)
		{
			// Each control is passed to add twice, first alone and then with layout arguments.
			add(init);
			add(init, null, null, null, null, this);

		}

		clear = new DButton("\u6e05\u9664\u5e94\u7528\u6587\u6863", INDEX_DELETE, this);
		add(clear);
		add(clear, null, null, null, null, this);

		addSeparator("\u63d2\u4ef6\u5e94\u7528\u6587\u6863\u57fa\u672c\u4fe1\u606f", this, null);

		DLabel label;
		add(label = new DLabel("\u5e94\u7528\u540d\u79f0:"));
		add(name = new DTextField(T.g("INPUT_APP_NAME"), this,
				0, label));

		add(label, this, null, null, null, null);
		add(name, null, null, null, 300, null);

		add(label = new DLabel("\u6587\u6863\u540d\u79f0:"));
		add(doc = new DTextField(T.g("INPUT_APP_DOC_NAME"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(doc, null, null, null, 300, null);

		add(label = new DLabel("\u603b\u63a7\u7c7b\u540d:"));
		add(clazz = new DTextField(T.g("INPUT_APP_MAIN_CLASS"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(clazz, null, null, null, 300, null);

		addSeparator("\u56fe\u6807\u8def\u5f84", this, null);
		add(label = new DLabel("\u56fe\u68071:"));
		add(icon1 = new DTextField(T.g("INPUT_APP_ICON_1"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(icon1, null, null, null, 300, null);

		add(label = new DLabel("\u56fe\u68072:"));
		add(icon2 = new DTextField(T.g("INPUT_APP_ICON_2"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(icon2, null, null, null, 300, null);

		add(label = new DLabel("\u56fe\u68073:"));
		add(icon3 = new DTextField(T.g("INPUT_APP_ICON_3"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(icon3, null, null, null, 300, null);

		add(label = new DLabel("\u56fe\u68074:"));
		add(icon4 = new DTextField(T.g("INPUT_APP_ICON_4"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(icon4, null, null, null, 300, null);

		addSeparator("\u5176\u4ed6", this, null);
		add(label = new DLabel("\u5728\u5c4f\u5e2e\u52a9\u6807\u5fd7:"));
		add(help = new DTextField(T.g("INPUT_HELP_TEXT"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(help, null, null, null, 100, null);
		add(label = new DLabel("\u6a21\u677f\u8def\u5f84:"));
		add(template = new DTextField(T.g("INPUT_TEMPLATE_PATH"), this,
				0, label));
		add(label, this, null, null, null, null);
		add(template, null, null, null, 300, null);

		addSeparator("\u5168\u5c40\u6807\u5fd7", this, null);
		// get stores each new box at flagIndex >> 8: 19 gives 0, 275 gives 1, 531 gives 2, 1043
		// gives 4, 787 gives 3 and 1299 gives 5. The fourth and fifth boxes created therefore land
		// in slots 4 and 3.
		globals = new DCheckBox[GLOBAL_FLAGS];
		add(get(19, "\u4e0d\u5728\u5e94\u7528\u5207\u6362\u6761\u4e0a\u663e\u793a"));
		add(get(275, "\u4e0d\u53ef\u4e3a\u96c6\u6210\u6587\u4ef6\u7684\u6587\u6863"));
		add(get(531, "\u4e0d\u53ef\u65b0\u5efa\u7a7a\u767d\u6587\u4ef6"));
		add(get(1043, "\u4e0d\u53ef\u4fdd\u5b58\u6587\u4ef6"));
		add(get(787, "\u4e0d\u4f7f\u7528\u65b0\u5efa\u6587\u6863\u83dc\u5355"));
		add(get(1299, "\u4e0d\u4f7f\u7528\u65b0\u5efa\u6a21\u677f\u83dc\u5355"));
		// With a null text get returns the box already created above, so these calls must come
		// after the creating ones.
		add(get(19, null), null, null, null, null,
				this);
		add(get(275, null), null, null, null, null, this);
		add(get(531, null), null, null, null, null, this);
		add(get(1043, null), null, null, null, null, this);
		add(get(787, null), null, null, null, null,
				this);
		add(get(1299, null), null, null, null, null,
				this);
		// 创建状态条
		createStatusLabel();
	}

	// 高位字节为标志在 globals 中的下标
	private DCheckBox get(int flagIndex, String text)
	{
		if (text != null)
		{
			// Only the high byte picks the slot; the low byte of flagIndex is not used here.
			return globals[flagIndex >> 8] = new DCheckBox(text, 0, this);
		} else
		{
			return globals[flagIndex >> 8];
		}
	}

	protected void nodeChanged(DTreeNode node)
	{
		data = tree.pluginData;
		app = data.appInfo;

		final boolean canEditApp = tree.canEditApp();
		final boolean notNull = this.app != null;
		clear.setEnabled(notNull);

		final String id = data.pluginID;
		// Creation is offered only when no app array exists, creation is allowed and the plugin ID
		// is non-empty.
		init.setEnabled((!notNull) && tree.enableAppCreate && id != null
				&& id.length() > 0);
		// Editability is set only when data exists. With no data the fields keep their previous
		// editable state and are merely disabled below.
		if (notNull)
		{
			name.setEditable(canEditApp);
			doc.setEditable(canEditApp);
			clazz.setEditable(canEditApp);
			icon1.setEditable(canEditApp);
			icon2.setEditable(canEditApp);
			icon3.setEditable(canEditApp);
			icon4.setEditable(canEditApp);
			help.setEditable(canEditApp);
			template.setEditable(canEditApp);
		}

		name.setEnabled(notNull);
		doc.setEnabled(notNull);
		clazz.setEnabled(notNull);
		icon1.setEnabled(notNull);
		icon2.setEnabled(notNull);
		icon3.setEnabled(notNull);
		icon4.setEnabled(notNull);
		help.setEnabled(notNull);
		template.setEnabled(notNull);
		// With no data every field is blanked so values from a previous plugin do not remain on
		// screen.
		name.setText(notNull ? (String) app[1] : "");
		doc.setText(notNull ? (String) app[2] : "");
		clazz.setText(notNull ? (String) app[4] : "");
		icon1.setText(notNull ? (String) app[20] : "");
		icon2.setText(notNull ? (String) app[21] : "");
		icon3.setText(notNull ? (String) app[22] : "");
		icon4.setText(notNull ? (String) app[23] : "");
		help.setText(notNull ? (String) app[5] : "");
		template.setText(notNull ? (String) app[18] : "");
		String flags = notNull ? (String) app[19]
				: null;
		for (int i = 0; i < GLOBAL_FLAGS; i++)
		{
			DCheckBox db = globals[i];
			if (db != null)
			{
				// A flag is on when its character exists and is not '0'. A null or short string
				// leaves the remaining boxes off; for example "01" checks only box 1.
				db.setSelected((flags != null) && (i < flags.length())
						&& flags.charAt(i) != '0');
				db.setEnabled(notNull && canEditApp);
			}
		}
	}

	public void update(Component comp)
	{
		// Writes only when the tree allows editing; the slots match those read in nodeChanged.
		if (tree.canEditApp())
		{
			app[1] = trimText(name);
			app[2] = trimText(doc);
			app[4] = trimText(clazz);
			app[20] = trimText(icon1);
			app[21] = trimText(icon2);
			app[22] = trimText(icon3);
			app[23] = trimText(icon4);
			app[5] = trimText(help);
			app[18] = trimText(template);
			// Flags are packed one character per box, '1' for selected and '0' otherwise.
			char[] chars = new char[GLOBAL_FLAGS];
			int lastFlag = -1;
			for (int i = 0; i < GLOBAL_FLAGS; i++)
			{
				if (globals[i] != null && globals[i].isSelected())
				{
					chars[i] = '1';
					lastFlag = i;
				} else
					chars[i] = '0';
			}
			// The string is cut after the last selected box, so boxes 1 and 3 selected give
			// "0101". With none selected, slot 19 becomes null rather than a run of zeros.
			app[19] = lastFlag >= 0 ? String
					.valueOf(chars, 0, lastFlag + 1) : null;
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// init carries index 0 and clear carries INDEX_DELETE.
		int i = ((Indexable) e.getSource()).getIndex();
		if (i == 0)
		{
			// A fresh 36-slot array, with default text in slots 1 and 2, replaces appInfo before
			// top node 8 reloads from the data.
			Object[] obj = new Object[36];
			data.appInfo = obj;
			obj[2] = "\u6d4b\u8bd5\u6587\u6863";
			obj[1] = "\u6d4b\u8bd5\u5e94\u7528";
			tree.getTopNode(8).loadData(data);
		} else if (i == INDEX_DELETE)
		{
			// Clearing also drops redefinedToolbars. The reload goes to top node 8 when creation
			// is enabled, otherwise to the whole tree.
			data.appInfo = null;
			data.redefinedToolbars = null;
			if (tree.enableAppCreate)
				tree.getTopNode(8).loadData(data);
			else
				tree.loadData(data);
		}
		// Refreshes fields, buttons and flags from the changed appInfo.
		nodeChanged(null);
	}
}
