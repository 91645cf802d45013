/*
 * Edits the ID of a GroupIDObject node through an editable combo box of known group IDs.
 * nodeChanged loads the node's text into the combo and sets visibility and the app mask. update
 * writes the typed ID back, reverting it when it clashes with an enclosing menu group.
 * actionPerformed handles delete, adding nodes and loading IDs from the recent menu setting.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.GroupIDObject;
import yozo.plugin.data.MenuGroupObject;
import yozo.plugin.data.MenuIDObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.Indexable;

public class RBGroupIDPanel extends DPanel {
	DLabel menuLabel;
	DComboBox menuBox;

	public void initialize(DTree tree, Object obj, int index) {
		this.tree = tree;
		layoutInfo = new Object[16 * 16];
		DButton delete = new DButton("删除组ID", INDEX_DELETE, this);
		add(delete);
		add(delete, this, null, 5, null, this);
		addSeparator("组ID的属性内容", this, 10);

		add(menuLabel = new DLabel("组ID:"));
		add(menuBox = new DComboBox(GroupIDObject.getGroupID(0).getIDs(), 0, T.g("INPUT_GROUP_ID"), this, true));
		add(menuLabel, this, null, null, null, null);
		add(menuBox, null, null, null, 250, this);

		enableAddToVisibleCmps(true);

		createStatusLabel();
		mustFill = new Component[] { menuBox };
	}

	protected void nodeChanged(DTreeNode node) {
		currentNode = node;
		if (node == null)
			return;
		Object obj = node.getUserObject();
		if (obj instanceof GroupIDObject) {
			GroupIDObject data = (GroupIDObject) obj;
			// Fields are shown when the tree allows app editing or a recent USE_PLUGIN_MENU_ID
			// setting exists.
			boolean enable = tree.canEditApp() || Config.getRecent(Config.USE_PLUGIN_MENU_ID) != null;
			setVisible(null, enable);
			updateUnique(data);
			setAppMask(data, true);
			menuBox.setSelectedItem(data.getText(false));
			menuBox.getEditor().setItem(data.getText(false));
		} else {
			return;
		}
		DTreeNode root = tree.getTopNode(6);
		int count = root.getChildCount();
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			DTreeNode child = (DTreeNode) root.getChildAt(i);
			MenuGroupObject group = (MenuGroupObject) (child.getUserObject());
			String name = group.getText(false);
			int j = i;
			for (j = 0; j < i; j++) {
				if (name.compareTo(names[j]) < 0)
					break;
			}
			if (j < i) {
				System.arraycopy(names, j, names, j + 1, i - j);
			}
			names[j] = name;
		}
	}

	private void updateUnique(GroupIDObject data) {
		Object oldID = data.id;
		if (!(oldID instanceof String)) {
			oldID = (Integer) oldID;
		}
	}

	public void update(Component comp) {
		// Calls made while nodeChanging is set, and calls from the plugin field or the panel
		// itself, are ignored.
		if (nodeChanging || currentNode == null || comp == pluginField || comp == this) {
			return;
		}
		GroupIDObject data = (GroupIDObject) currentNode.getUserObject();
		String name = trimText(menuBox.getText());

		// 检查
		getAppMask(comp);

		// 检查是否有重复的值.
		Object oldID = data.id;
		data.setID(name);
		String str = data.getText(false);
		DTreeNode parent = currentNode;
		// Walks every ancestor; if a MenuGroupObject ancestor shows the same text as the new ID,
		// the old ID is restored and str is cleared, so the combo is left alone.
		while ((parent = (DTreeNode) parent.getParent()) != null) {
			Object obj = parent.getUserObject();
			if (!(obj instanceof MenuGroupObject)) {
				continue;
			}
			MenuGroupObject group = (MenuGroupObject) obj;
			if (str.equals(group.getText(false))) {
				str = null;
				data.setID(oldID);
				break;
			}
		}
		if (str != null) {
			updateUnique(data);
			if (comp == menuBox) {
				if (!str.equals(name)) {
					// The combo is set to the ID's normalized text when it differs from what was
					// typed; nodeChanging makes any nested update call return at once.
					nodeChanging = true;
					menuBox.setSelectedItem(str);
					nodeChanging = false;
				}
			}
		}
		tree.changed(currentNode);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		int id = ((Indexable) source).getIndex();
		if (id <= INDEX_SUPER) {
			super.actionPerformed(e);
		} else if (id > 0) { // 下按钮创建的子项
			// Adds a node of the button's type under the current node's parent and passes the
			// current node to addNode.
			addNode((DTreeNode) currentNode.getParent(), id, currentNode, null);
		} else if (id == INDEX_DELETE) {
			tree.remove(currentNode, true);
		} else if (id == 0) {
			// Copies the recent menu setting into the plugin field and reloads the combo's IDs;
			// without that setting nothing happens.
			Object menu = Config.getRecent(Config.MENU);
			if (menu != null) {
				pluginField.setText((String) menu);
				loadID(MenuIDObject.pluginAppMenuID, menuBox);
			}
		}
	}
}
