/*
 * Edits the properties of a menu, combo-box or edit-box node of a DTree by mirroring a
 * MenuObject's fields and menuFlag bits into Swing controls and writing edits back. initialize
 * builds every control once, choosing captions and optional checkboxes from compType. nodeChanged
 * then fills the controls from the selected node, and update and actionPerformed push edits back
 * into the object before calling tree.changed. The action is shown either as plain text or through
 * pluginBox, backed by the shared actionIDs table, where a known name is stored as an escaped
 * hexadecimal ID. update and the two combo handlers return early while nodeChanging is set, so
 * filling controls does not write them back.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.MenuGroupObject;
import yozo.plugin.data.MenuItemObject;
import yozo.plugin.data.MenuObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.IDConstants;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DRadioButton;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class MenuPanel extends DPanel {
	/**
	 * Shared by every MenuPanel; the code treats Integer.MAX_VALUE from getID as an action name it
	 * cannot resolve.
	 */
	protected static IDConstants actionIDs = new IDConstants(Config.ACTION);
	DLabel textLabel;
	DTextField textField;
	DLabel iconLabel;
	DTextField iconField;
	DLabel actionLabel;
	DTextField actionField;
	DLabel orderLabel;
	DTextField orderField;

	/**
	 * Each checkbox stands for one menuFlag bit. The prefixed names carry several meanings because
	 * their caption depends on compType. textAndImage, convertToBar and the U_ boxes are created
	 * only for some kinds, so every use checks them for null.
	 */
	DCheckBox textAndImage, variableText, zeroSize, setProperty, convertToBar,
			C_doubleClick_UnEditable_PositiveNumber_Enable,
			E_notReset_Press_BlankCheck_Vertical,
			U_notClearSelection_SmartInput, U_autoSaveSelectedItem,
			U_useSelectedIndex;
	DComboBox typeBox;
	protected DComboBox exTypeBox;
	/**
	 * Holds the extension-type label and exTypeBox; nodeChanged shows them only when the node's
	 * parent has type index 17.
	 */
	protected Component[] exTypeComps;
	/**
	 * Set while the exTypeBox handler forces typeBox to the icon-menu entry, so the typeBox branch
	 * keeps the exType just stored instead of resetting it to 0.
	 */
	boolean exTypeChanging;
	private boolean addInThisMenu;
	private DRadioButton inMenu, inParent;

	/**
	 * Positive for a menu. Negative values keep only bits 31 and 30 of the node type, so
	 * Integer.MIN_VALUE means a combo box and 0xC0000000 an edit box. 0 selects a further variant
	 * with its own captions.
	 */
	private int compType;

	/**
	 * Layout indexes taken just before pluginBox and just after the load button, so the whole
	 * plugin-action group can be shown or hidden as one range.
	 */
	int[] pluginActionCmps; // 插件执行的动作相关组件
	DButton editComboData;

	@Override
	public void initialize(DTree tree, Object rootNode, int nodeType) {
		// A negative node type keeps its top two bits as compType, and bit 30 tells an edit box
		// from a combo box. For example, 0x80000005 gives compType 0x80000000 and the combo-box
		// key, while any non-negative type is edited as a menu with compType 1.
		if (nodeType < 0)
			initialize(tree, rootNode, nodeType, nodeType
					& 0xc0000000,
					(nodeType & 0x40000000) == 0 ? "下拉框"
							: "编辑框");
		else
			initialize(tree, rootNode, nodeType, 1, "菜单");
	}

	/**
	 * Builds all controls in layout order. compType decides captions, required fields and which
	 * checkboxes exist, while the low byte of nodeType picks the add-to-parent text and whether
	 * convertToBar exists (value 6).
	 */
	protected void initialize(DTree tree, Object rootNode, int nodeType,
			int compType, String key) {
		this.compType = compType;
		this.tree = tree;
		this.layoutInfo = new Object[512];
		DButton b;

		// 增加添加指定菜单类型的按钮
		if (compType <= 0)
			createAddMenuButtons(nodeType, this, (byte) nodeType);
		else {
			// 各种添加处理
			add(inMenu = new DRadioButton("在菜单中添加", null));
			inMenu.setSelected(true);
			// A low byte of 9 is labelled as type 0 for the add-to-parent option.
			add(inParent = new DRadioButton(
					getAddText((byte) nodeType == 9 ? 0 : (int) (byte) nodeType), null));
			ButtonGroup bg = new ButtonGroup();
			bg.add(inMenu);
			bg.add(inParent);
			add(inMenu, null, null, null, null, null);
			add(inParent, null, null, null, null, null);
			addSeparator(null, null, null);

			// actionPerformed later reads inMenu to decide whether a new node goes inside the
			// current node or under its parent.
			createAddMenuButtons(null, null, 0);
		}

		add(b = new DButton("删除" + key, INDEX_DELETE, this));
		add(b, this, null, new Integer(5), null, this);

		// Only combo boxes, with bit 31 set and bit 30 clear, get the button that opens
		// ComboDataPanel.
		if ((compType & 0x80000000) != 0
				&& (compType & 0x40000000) == 0) {
			add(editComboData = new DButton("编辑数据", 0, this));
			add(editComboData, null, null, null, null, this);
		}

		addSeparator(key + "的属性内容", this, 10);

		// For negative compType the text and icon rows are reused for tip and width.
		add(textLabel = new DLabel(T.g(compType < 0 ? "L_TIP" : "L_TEXT")));
		add(textLabel, this, null, null, null, null);
		add(textField = new DTextField(T.g("INPUT_MENU_TEXT"), this,
				0, textLabel));
		add(textField, null, null, null, new Integer(250), null);

		add(iconLabel = new DLabel(T.g(compType < 0 ? "L_WIDTH" : "L_ICON")));
		add(iconLabel, this, null, null, null, null);
		add(iconField = new DTextField(
				T.g(compType < 0 ? "INPUT_MENU_WIDTH" : "INPUT_MENU_ICON"),
				this, 0, iconLabel));
		add(iconField, null, textField, null, new Integer(250), null);

		add(actionLabel = new DLabel(T.g("L_ACTION")));
		add(actionLabel, this, null, null, null, null);
		add(actionField = new DTextField(T.g("INPUT_MENU_ACTION"), this,
				0, actionLabel));
		add(actionField, null, null, null, new Integer(250), null);

		pluginActionCmps = new int[2];
		pluginActionCmps[0] = layoutInfoIndex;
		add(pluginBox = new DComboBox(new Vector(), 0,
				T.g("INPUT_MENU_ACTION"), this, true));
		add(pluginBox, null, textField, null, new Integer(250), this);
		pluginBox.addActionListener(this);

		DLabel label;
		add(label = new DLabel("动作常量文件路径:"));
		add(label, this, null, null, null, this);
		add(pluginField = new DTextField(T.g("INPUT_PLUGIN_ACTION_ID_FILE"),
				this, 0, label));
		add(pluginField, null, null, null, new Integer(250), this);
		pluginField.addActionListener(this);

		add(load = new DButton("使用上次路径", -10, this));
		add(load, null, null, null, null, this);
		pluginActionCmps[1] = layoutInfoIndex;

		add(orderLabel = new DLabel(T.g("L_ORDER")));
		add(orderLabel, this, null, null, null, null);
		add(orderField = new DTextField(T.g("INPUT_MENU_ORDER"), this,
				0, orderLabel));
		add(orderField, null, null, null, new Integer(40), null);
		initCompType();

		addSeparator(key + "的特殊标志", this, 5);
		add(variableText = new DCheckBox("可变文本或提示", 0, this));
		add(variableText, this, null, null, null, null);
		if (compType >= 0) {
			add(textAndImage = new DCheckBox("同时显示图标和文本", 0, this));
			add(textAndImage, null, null, null, null, null);
			if (compType > 0 && (byte) nodeType == 6) {
				add(convertToBar = new DCheckBox("转换为工具条", 0, this));
				add(convertToBar, null, null, null, null, null);
			}
		}
		add(setProperty = new DCheckBox("允许设置组件属性", 0, this));
		add(setProperty, null, null, null, null, null);
		add(zeroSize = new DCheckBox("允许零尺寸隐藏", 0, this));
		add(zeroSize, null, null, null, null, null);

		// The caption depends on the kind: allow disabling for menus, double-click for 0, not
		// editable for combo boxes, non-negative integers only for edit boxes. All of them map to
		// flag 0x400.
		String s = (compType > 0 ? "允许禁止菜单" : compType == 0 ? "鼠标双击功能"
				: ((compType & 0x40000000) == 0 ? "不可编辑"
						: "仅允许输入非负整数"));
		add(C_doubleClick_UnEditable_PositiveNumber_Enable = new DCheckBox(s,
				0, this));
		add(C_doubleClick_UnEditable_PositiveNumber_Enable, null, null, null,
				null, null);

		// Same pattern for flag 0x1000: keep the selection, pressed state, disable when empty, or
		// allow on a vertical toolbar.
		s = (compType == 0 ? "选中状态不取消" : ((compType > 0 ? "有按下状态" : ((compType & 0x40000000) == 0 ? "无数据及选择时禁止"
				: "允许在垂直工具条"))));
		add(E_notReset_Press_BlankCheck_Vertical = new DCheckBox(s,
				0, this));
		add(E_notReset_Press_BlankCheck_Vertical, null, null, null, null, null);

		// Integer.MIN_VALUE is exactly the combo kind, so flag 0x4000 is offered only for combo
		// boxes and compType 0.
		if (compType == 0 || compType == Integer.MIN_VALUE) {
			s = (compType == 0 ? "动作时不关闭菜单" : "使用智能输入");
			add(U_notClearSelection_SmartInput = new DCheckBox(s, 0,
					this));
			add(U_notClearSelection_SmartInput, null, null, null, null, null);
		}
		// Auto-save applies to both negative kinds, while the selected-index option is added for
		// combo boxes only.
		if ((compType & 0x80000000) != 0) {
			add(U_autoSaveSelectedItem = new DCheckBox("自动保存选择内容",
					0, this));
			add(U_autoSaveSelectedItem, null, null, null, null, null);

			if ((compType & 0x40000000) == 0) {
				add(U_useSelectedIndex = new DCheckBox("使用选择索引",
						0, this));
				add(U_useSelectedIndex, null, null, null, null, null);
			}
		}

		// No application-mask controls are created for nodeType 13 or for values whose right shift
		// by 8 gives 13, such as 0xD00 to 0xDFF.
		if (nodeType != 13
				&& (nodeType >> 8) != 13)
			createAppMask(this);

		// A menu requires only text and compType 0 also requires an action. Combo and edit boxes
		// also require the icon field, which holds the width for them.
		if (compType == 0)
			mustFill = new Component[] { textField, actionField };
		else if (compType < 0)
			mustFill = new Component[] { textField, iconField, actionField };
		else
			mustFill = new Component[] { textField };
		enableCmps = new Component[] { iconField, textField, appLabel, wp, ss,
				pg };
		createStatusLabel();
	}

	/**
	 * typeBox indexes 0–5 must keep this order, because nodeChanged and the typeBox handler map
	 * them to subtypes 0, 12 (twice), 9, 10 and 13.
	 */
	protected void initCompType() {
		Vector v = new Vector();
		v.add("普通菜单");
		v.add("下拉框");
		v.add("编辑框");
		v.add("图标菜单");
		v.add("箭头菜单");
		v.add("颜色菜单");
		DLabel label;
		add(label = new DLabel("类型 :"));
		add(label, this, null, new Integer(5), null, null);

		add(typeBox = new DComboBox(v, 0, null, null, false));
		add(typeBox, null, textField, null, new Integer(200), this);
		typeBox.addActionListener(this);

		v = new Vector();
		v.add("无");
		v.add("大按钮");

		add(label = new DLabel("智能界面扩展类型 :"));
		add(label, this, null, new Integer(5), null, null);
		add(exTypeBox = new DComboBox(v, 0, null, null, false));
		add(exTypeBox, null, null, null, new Integer(100), this);
		exTypeBox.addActionListener(this);
		exTypeComps = new Component[] { label, exTypeBox };
	}

	/**
	 * pluginBox is used when the tree allows app editing or a plugin action ID file was used
	 * before. The stored action is replaced by the text actionIDs gives for it when it resolves;
	 * otherwise the raw string is shown.
	 */
	protected void initAction(MenuItemObject mio) {
		boolean showActionBox = tree.canEditApp()
				|| Config.getRecent(Config.USE_PLUGIN_ACTION_ID) != null;
		if (showActionBox) {
			String action = mio.action;
			int c = actionIDs.getID(action, true);
			if (c != Integer.MAX_VALUE) {
				String s = actionIDs.getText(c);
				if (s != null)
					action = s;
			}
			pluginBox.setSelectedItem(action);
			setVisible(pluginActionCmps, true);
			actionField.setVisible(false);
			setPluginIDState(actionIDs, Config.ACTION, true);
		} else {
			actionField.setText(mio.action);
			setVisible(pluginActionCmps, false);
			actionField.setVisible(true);
		}
	}

	@Override
	protected void nodeChanged(DTreeNode node) {
		Object value;
		// A missing node or one that is not a MenuObject clears the text fields and disables the
		// controls, while the checkboxes keep their last state.
		if (node == null
				|| !((value = node.getUserObject()) instanceof MenuObject)) {
			currentNode = null;

			actionField.setText("");
			iconField.setText("");
			textField.setText("");
			orderField.setText("");

			setAppMask(null, false);
			setCmpsEnabled(false);
		} else {
			currentNode = node;
			MenuObject mio = (MenuObject) value;
			initAction(mio);
			iconField.setText(mio.icon);

			textField.setText(mio.text);
			// An order of 0 shows as an empty field; update stores 0 again when getInt returns
			// Integer.MIN_VALUE.
			orderField
					.setText(mio.menuOrder != 0 ? MenuObject
							.int2Text(mio.menuOrder) : "");

			int fg = mio.menuFlag;
			variableText.setSelected((fg & 0x200) != 0);
			if (textAndImage != null) {
				setVisible(textAndImage, mio.subType == 0);
				textAndImage.setSelected((fg & 2) != 0);
			}
			// convertToBar appears only when this node is its parent's only child and the parent
			// group's Integer id lies in 28672–32511. For example, id 30000 shows it and 32512
			// hides it unchecked.
			if (convertToBar != null) {
				boolean v = false;
				if (node.getParent().getChildCount() == 1) {
					MenuGroupObject mgo = (MenuGroupObject) ((DTreeNode) node
							.getParent()).getUserObject();
					if (mgo.id instanceof Integer) {
						int c = ((Integer) mgo.id).intValue();
						if (c >= 28672 && c < 32512) {
							v = true;
						}
					}
				}
				convertToBar.setVisible(v);
				convertToBar.setSelected(v
						&& (fg & 0x2000000) != 0);
			}
			if (C_doubleClick_UnEditable_PositiveNumber_Enable != null)
				C_doubleClick_UnEditable_PositiveNumber_Enable
						.setSelected((fg & 0x400) != 0);
			if (U_notClearSelection_SmartInput != null)
				U_notClearSelection_SmartInput
						.setSelected((fg & 0x4000) != 0);
			if (U_autoSaveSelectedItem != null)
				U_autoSaveSelectedItem
						.setSelected((fg & 0x100000) != 0);
			if (U_useSelectedIndex != null)
				U_useSelectedIndex
						.setSelected((fg & 0x200000) != 0);
			E_notReset_Press_BlankCheck_Vertical
					.setSelected((fg & 0x1000) != 0);
			setProperty.setSelected((fg & 0x100) != 0);
			zeroSize.setSelected((fg & 0x800) != 0);
			// For subtype 9, stored exType 4–6 becomes exTypeBox index 2–4, the reverse of the +2
			// in actionPerformed. Subtype 12 treats exType as 0.
			int tpSt = mio.subType, tpEx = mio.exType;
			Object exType = null;
			switch (tpSt) {
			case 9:
				typeBox.setSelectedIndex(3);
				if (tpEx >= 4 && tpEx <= 6) {
					exType = new Integer(tpEx - 2);
				}
				break;
			case 10:
				typeBox.setSelectedIndex(4);
				break;
			case 12:
				// Combo and edit box share subtype 12 and differ only in bit 0x2000000.
				if ((fg & 0x2000000) == 0) {
					typeBox.setSelectedIndex(1);
				} else {
					typeBox.setSelectedIndex(2);
				}
				tpEx = 0;
				break;
			case 13:
				typeBox.setSelectedItem("颜色菜单");
				break;
			default:
				typeBox.setSelectedIndex(0);
				break;
			}
			// For menus the 0x1000 checkbox is shown only for the arrow (10) and colour (13)
			// subtypes.
			if (compType > 0) {
				E_notReset_Press_BlankCheck_Vertical
						.setVisible(tpSt == 10
								|| tpSt == 13);
			}

			if (((DTreeNode) node.getParent()).getTypeIndex() == 17) {
				if (tpEx <= 1)
					exTypeBox.setSelectedIndex(tpEx);
				else if (exType instanceof Integer)
					exTypeBox.setSelectedIndex(((Integer) exType).intValue());
				else
					exTypeBox.setSelectedItem(exType);
				setVisible(exTypeComps, true);
			} else {
				setVisible(exTypeComps, false);
			}
			setAppMask(mio, true);
			setCmpsEnabled(true);
		}
	}

	@Override
	public void update(Component c) {
		if (nodeChanging)
			return;
		// pluginField is handled through its action event, which reloads the ID file.
		if (c == this || c == pluginField)
			return;
		// Assumes a current node holding a MenuItemObject, which nodeChanged sets.
		MenuItemObject mio = (MenuItemObject) currentNode.getUserObject();
		if (c == actionField) {
			mio.action = trimText(actionField);
			return;
		}
		DTextField editor = (DTextField) pluginBox.getEditor();
		if (c == pluginBox || c == editor) {
			// store a known action name as its escaped hexadecimal ID
			String text = (String) editor.getItem();
			if (text != null && (text = text.trim()).length() > 0) {
				// The cast to char keeps the low 16 bits, so ID 0x1F is stored as \1f. An unknown
				// name is stored trimmed, and a null item is stored as null.
				int id = actionIDs.getID(text, true);
				if (id != Integer.MAX_VALUE)
					text = "\\" + Integer.toHexString((char) id);
			}
			mio.action = text;
			return;
		}
		// A checkbox may belong to the application mask, so getAppMask reads it; any other
		// component re-reads text, icon and order.
		if (c instanceof DCheckBox)
			getAppMask(c);
		else {
			mio.text = trimText(textField);
			mio.icon = trimText(iconField);

			int index = getInt(orderField);
			// The cast to short keeps only the low 16 bits of the parsed order.
			mio.menuOrder = index == Integer.MIN_VALUE ? 0 : (short) index;
		}
		// menuFlag is rebuilt from the checkboxes, so any bit without a checkbox here is cleared.
		// The exception is 0x2000000 when convertToBar is absent: the existing bit, which marks an
		// edit box for subtype 12, is carried over.
		mio.menuFlag = (variableText.isSelected() ? 0x200 : 0)
				| (textAndImage != null
						&& textAndImage.isSelected() ? 2 : 0)
				| (C_doubleClick_UnEditable_PositiveNumber_Enable != null
						&& C_doubleClick_UnEditable_PositiveNumber_Enable
								.isSelected() ? 0x400 : 0)
				| (U_notClearSelection_SmartInput != null
						&& U_notClearSelection_SmartInput.isSelected() ? 0x4000
						: 0)
				| (convertToBar != null ? convertToBar.isSelected() ? 0x2000000
						: 0 : mio.menuFlag & 0x2000000)
				| (setProperty.isSelected() ? 0x100 : 0)
				| (E_notReset_Press_BlankCheck_Vertical.isSelected() ? 0x1000
						: 0)
				| (zeroSize.isSelected() ? 0x800 : 0)
				| (U_autoSaveSelectedItem != null
						&& U_autoSaveSelectedItem.isSelected() ? 0x100000
						: 0)
				| (U_useSelectedIndex != null && U_useSelectedIndex.isSelected() ? 0x200000
						: 0);
		tree.changed(currentNode);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == editComboData) {
			new ComboDataPanel((MenuObject) currentNode.getUserObject(), this);
			return;
		} else if (src == pluginField) {
			loadID(actionIDs, null);
			return;
		} else if (src == exTypeBox) {
			if (nodeChanging)
				return;
			MenuObject mo = (MenuObject) currentNode.getUserObject();
			int c = exTypeBox.getSelectedIndex();
			mo.exType = c;
			// Indexes 2–4 are stored as exType 4–6 and force the icon-menu type. exTypeChanging
			// stays set during setSelectedIndex, so the typeBox event it raises keeps this exType.
			if (c >= 2 && c <= 4) {
				mo.exType += 2;
				exTypeChanging = true;
				typeBox.setSelectedIndex(3);
				exTypeChanging = false;
			}

			return;
		} else if (src == typeBox) {
			if (nodeChanging)
				return;

			boolean b = false;
			int typeSt = 0;
			MenuObject mo = (MenuObject) currentNode.getUserObject();
			int oldSt = mo.subType;
			int oldMenu = mo.menuFlag & 0x2000000;
			// Index 0 leaves typeSt at 0. Indexes 1 and 2 both mean subtype 12 and differ only in
			// bit 0x2000000; when only that bit flips, b is true and oldSt becomes -1 so the
			// change below still runs.
			switch (typeBox.getSelectedIndex()) {
			case 1:
				typeSt = 12;
				b = oldSt == typeSt && oldMenu != 0;
				if (b)
					oldSt = -1; // 保证会刷新
				mo.menuFlag &= ~0x2000000;
				break;
			case 2:
				typeSt = 12;
				b = oldSt == typeSt && oldMenu == 0;
				if (b)
					oldSt = -1;
				mo.menuFlag |= 0x2000000;
				break;
			case 3:
				typeSt = 9;
				break;
			case 4:
				typeSt = 10;
				break;

			case 5:
				typeSt = 13;
				break;
			}
			// Leaving subtype 12 drops the edit-box bit. Any change with subtype 12 on either side
			// clears the tree selection instead of refreshing this panel in place.
			if (oldSt != typeSt) {
				if (oldSt == 12)
					mo.menuFlag &= ~0x2000000;
				mo.subType = typeSt;
				if (!exTypeChanging)
					mo.exType = 0;
				if (typeSt != 12
						&& oldSt != 12)
					nodeChanged(currentNode);
				else
					tree.clearSelection();
				tree.changed(currentNode);
			}
			return;
		}

		// Every other source is cast to Indexable. -10 is the reuse-last-path button, and indexes
		// up to INDEX_SUPER belong to the superclass.
		int index = ((Indexable) src).getIndex();
		if (index == -10) { // 使用上次路径
			Object recent = Config.getRecent(Config.ACTION);
			if (recent != null) {
				pluginField.setText((String) recent);
				loadID(actionIDs, null);
			}
			return;
		} else if (index <= INDEX_SUPER) {
			super.actionPerformed(e);
			return;
		}
		// A positive index adds a node inside the current node when inMenu is selected. Otherwise
		// it adds under the current node's parent, with the current node passed along. inMenu
		// exists only when compType > 0.
		if (index > 0) {
			if (inMenu != null && inMenu.isSelected())
				addNode(currentNode, index, null, null);
			else
				addNode((DTreeNode) currentNode.getParent(), index, currentNode,
						null);
		} else if (index == INDEX_DELETE)
			tree.remove(currentNode, true);

	}

}
