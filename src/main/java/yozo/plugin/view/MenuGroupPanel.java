/*
 * Edits a menu group node's ID, which names the menu definition or extension point it refers to.
 * The ID can be typed or picked from combo boxes of plugin menu constants, system menu extension
 * points, and IDs already used in the tree. Each pick is written into the ID field and, through
 * update, into the node's MenuGroupObject. nodeChanged reloads the field and the choices for the
 * selected node, and buttons add a new group, delete the current one or add child nodes under it.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.MenuGroupObject;
import yozo.plugin.data.MenuIDObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class MenuGroupPanel extends DPanel {
	DLabel idLabel;
	DTextField idField;
	DComboBox groupBox;
	DComboBox menuBox;
	/**
	 * Holds the layoutInfoIndex values taken before and after the plugin-menu components, so those
	 * components can be shown or hidden as a block.
	 */
	int[] pluginMenuCmps;


	public void initialize(DTree tree, Object type, int flag) {
		this.tree = tree;

		DButton b = new DButton("定义或扩展菜单", 0, this);
		add(b);
			
		DButton r = new DButton("删除定义或扩展", INDEX_DELETE, this);
		add(r);

		add(idLabel = new DLabel("ID或扩展点:"));
		add(idField = new DTextField(T.g("INPUT_MENU_GROUP_ID"), this, 0, idLabel));

		layoutInfo = new Object[256];

		add(b, null, Integer.valueOf(5), Integer.valueOf(10), null, this);
		add(r, null, null, null, null, this);
		createAddMenuButtons(6, this, 0);
		addSeparator("菜单定义或扩展的属性内容", this, null);
		
		add(idLabel, this, b, null, null, null);
		add(idField, null, null, null, Integer.valueOf(250), null);

		int size;
		Vector ids;
		
		pluginMenuCmps = new int[2];
		pluginMenuCmps[0] = layoutInfoIndex;

		DLabel label;
		add(label = new DLabel("从“插件菜单常量表”中选择:"));
		add(label, this, null, null, null, this);
		
		add(label = new DLabel("文件路径:"));
		add(label, this, null, null, null, this);
		
		add(pluginField = new DTextField(T.g("INPUT_PLUGIN_MENU_ID_FILE"), this, 0, label));
		add(pluginField, null, idField, null, Integer.valueOf(250), this);
		pluginField.addActionListener(this);
		add(load = new DButton("使用上次路径", -10, this));
		add(load, null, null, null, null, this);

		add(pluginBox = new DComboBox(new Vector(), 0, null, null, false));
		add(pluginBox, this, idField, null, Integer.valueOf(250), this);
		pluginBox.addActionListener(this);

		pluginMenuCmps[1] = layoutInfoIndex;

		// The system extension point combo is built only when getMenuID(1) returns IDs, so menuBox
		// stays null when that list is empty.
		ids = MenuIDObject.getMenuID(1).getIDs();
		size = ids.size();

		if (size > 0) {
			add(label = new DLabel("从系统菜单扩展点中选择:"));
			add(label, this, null, null, Integer.valueOf(250), this);
			
			add(menuBox = new DComboBox(ids, 0, null, null, false));
			add(menuBox, this, idField, null, Integer.valueOf(250), this);
			menuBox.addActionListener(this);
		}

		enableAddToVisibleCmps(true);
		add(label = new DLabel("从扩展点或者预定义中选择:"));
		add(label, this, null, null, Integer.valueOf(250), this);

		add(groupBox = new DComboBox(new Vector(), 0, null, null, false));
		add(groupBox, this, idField, null, Integer.valueOf(250), this);

		enableAddToVisibleCmps(false);
		groupBox.addActionListener(this);

		mustFill = new Component[] {idField};
		enableCmps = new Component[] {r, idField, menuBox, groupBox, addMenu, addMenuItem, addSeparator, addMenuID};
	
		createStatusLabel();
	}	

	protected void nodeChanged(DTreeNode change) {
		if (change != null) {
			Object obj = change.getUserObject();
			if (obj instanceof MenuGroupObject) {
				currentNode = change;
				MenuGroupObject m = (MenuGroupObject) obj;
				idField.setText(m.getText(false));

				//加入已有菜单扩展点
				Vector v = new Vector();
				// Collects the distinct String IDs of MenuIDObject nodes across the whole tree and
				// passes the list, with canEditApp, to MenuGroupObject.add. The choices are shown
				// only when the resulting list is not empty.
				searchExtensionPoint((DTreeNode) tree.getModel().getRoot(), v);

				MenuGroupObject.add(v, tree.canEditApp());				
				groupBox.setData(v);
				int size = v.size();

				setVisible(null, size > 0);
				setCmpsEnabled(true);
				// The plugin constant controls are shown when the app is editable or a recent
				// plugin menu ID file is recorded.
				setVisible(pluginMenuCmps, tree.canEditApp() || Config.getRecent(Config.USE_PLUGIN_MENU_ID) != null);

				return;
			}
		}
		
		// Any node that does not hold a MenuGroupObject, or null, clears and disables the panel
		// and hides the optional choices.
		currentNode = null;
		idField.setText("");
		setCmpsEnabled(false);
		setVisible(null, false);
		setVisible(pluginMenuCmps, false);
	}

	public void update(Component cmp) {
		// Write-back is skipped while nodeChanged fills the fields. Otherwise currentNode must
		// hold a MenuGroupObject.
		if (nodeChanging)
			return;
			
		MenuGroupObject o = (MenuGroupObject) currentNode.getUserObject();
		o.setID(trimText(idField));
		tree.changed(currentNode);
	}
	
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == menuBox) { // 菜单扩展点选项变化
			if (!nodeChanging) {
				idField.setText((String) menuBox.getSelectedItem());
				update(idField);
			}
			return;
		}
		
		if (o == groupBox) { // 扩展点或者预定义选项变化
			if (!nodeChanging) {
				idField.setText((String) groupBox.getSelectedItem());
				update(idField);
			}
			return;
		}

		if (o == pluginBox) {
			if (!nodeChanging) {
				idField.setText((String) pluginBox.getSelectedItem());
				update(idField);
			}
			return;
		}

		if (o == pluginField) { // 插件应用程序菜单ID定义文件
			loadID(MenuIDObject.pluginAppMenuID, tree); // MenuIDObject.pluginAppMenuID是插件的IDs
			return;
		}
		
		// The remaining sources are buttons. A positive index adds that child type under the
		// current node, 0 adds a new group under the top menu-group node, INDEX_DELETE removes the
		// current node, and -10 reloads the last recorded menu file path.
		int type = ((Indexable) o).getIndex();
		if (type > 0) {
			addNode(currentNode, type, null, null);
		} else if (type == 0) {
			addNode(NodeType.MENU_GROUP, NodeType.TYPE_MENU_GROUP, null, new MenuGroupObject(tree.getTopNode(NodeType.MENU_GROUP)));
		} else if (type == INDEX_DELETE) {
			tree.remove(currentNode, true);
		} else if (type == -10) {
			o = Config.getRecent(Config.MENU);
			if (o != null) { 
				pluginField.setText((String) o);
				loadID(MenuIDObject.pluginAppMenuID, tree);
			}
		}
	}
	
	/**
	 * Searches depth-first, treating MenuIDObject nodes as leaves whose children are not searched.
	 * Non-String IDs and duplicates found by equals are skipped, so the list keeps first-found
	 * order.
	 */
	private void searchExtensionPoint(DTreeNode start, Vector v) {
		int size = start.getChildCount();
		for (int i = 0; i < size; i++) {
			DTreeNode d = (DTreeNode) start.getChildAt(i);
			Object o = d.getUserObject();
			if (o instanceof MenuIDObject) {
				Object obj = ((MenuIDObject) o).id;
				if (!(obj instanceof String))
					continue;
				if (v.indexOf(obj) >= 0)
					continue;
				v.add(obj);
			} 
			else {
				searchExtensionPoint(d, v);
			}
		}
	}
}
