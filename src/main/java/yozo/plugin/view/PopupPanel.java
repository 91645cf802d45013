/*
 * Edits popup-menu nodes: creating and deleting popups, adding child items, and linking a popup to
 * bar data through a BarIndexObject child. nodeChanged enables controls by whether getNode finds
 * such a child; getNode walks down first children from the current node. update writes the order
 * field into that child, and actionPerformed dispatches on each button's index.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.BarIndexObject;
import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.PopupObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class PopupPanel extends DPanel {
	DButton useData;
	DButton nouseData;
	DTextField indexField;
	DButton delete;
	private int flag;

	public void initialize(DTree tree, Object obj, int index) {
		this.tree = tree;
		layoutInfo = new Object[90];
		DButton add = new DButton(T.g("B_CREATE_POPUP"), 0, this);
		add(add);
		add(delete = new DButton(T.g("B_DELETE_POPUP"), INDEX_DELETE, this));
		add(add, null, 5, 10, null, this);
		add(delete, null, null, null, null, this);

		// 创建"添加子项"按钮一组
		createAddMenuButtons(5, this, 5);
		enableAddToVisibleCmps(true);

		addSeparator(T.g("L_USE_POPUP"), this, null);
		useData = new DButton(T.g("B_USE"), -3, this);
		add(useData);
		add(useData, this, null, null, null, this);
		nouseData = new DButton(T.g("B_NOT_USE"), -4, this);
		add(nouseData);
		add(nouseData, null, null, null, null, this);

		DLabel label;
		add(label = new DLabel(T.g("L_DATA_ORDER")));
		add(indexField = new DTextField(T.g("INPUT_POPUP_INDEX"), this, 0, label));
		add(label, this, null, null, null, null);
		add(indexField, null, null, null, 200, null);
		enableAddToVisibleCmps(false);

		createStatusLabel();
		enableCmps = new Component[] { delete };
	}

	protected void nodeChanged(DTreeNode node) {
		currentNode = node;
		boolean popupAdded = false;
		boolean enable = false;
		if (node == null || (node.getUserObject() instanceof String)) {
			useData.setEnabled(false);
			nouseData.setEnabled(false);
			indexField.setEnabled(false);
			delete.setEnabled(false);
		} else {
			delete.setEnabled(true);
			getNode(true);
			DTreeNode bar = getNode(false);
			// A popup without a BarIndexObject below it can take child items and the use button.
			// One with it enables the not-use button and the order field, which shows its index.
			popupAdded = bar == null;
			addMenu.setEnabled(popupAdded); // "添加子项"，以及它的相关子项.
			addMenuItem.setEnabled(popupAdded);
			addSeparator.setEnabled(popupAdded);
			addMenuID.setEnabled(popupAdded);
			enable = popupAdded;
			// Visible when a bar index exists or a recent USE_BAR_DATA setting is recorded.
			boolean visible = !popupAdded || Config.getRecent(Config.USE_BAR_DATA) != null;
			setVisible(null, visible);
			useData.setEnabled(popupAdded);
			nouseData.setEnabled(!popupAdded);
			indexField.setEnabled(!popupAdded);
			String str = "";
			if (bar != null) {
				str = String.valueOf(((BarIndexObject) bar.getUserObject()).index);
			}
			indexField.setText(str);
		}
		// Repeats the settings above with enable, which stays false for a null or String node.
		addMenu.setEnabled(enable); // "添加子项"，以及它的相关子项.
		addMenuItem.setEnabled(enable);
		addSeparator.setEnabled(enable);
		addMenuID.setEnabled(enable);
	}

	public void update(Component comp) {
		if (comp == indexField) {
			DTreeNode node = getNode(false);
			if (node != null) {
				int index = getInt(indexField);
				// Only orders 0 to 99 are stored; any other value leaves the node unchanged.
				if (index >= 0 && index < 100) {
					((BarIndexObject) node.getUserObject()).setIndex(index);
					tree.changed(node);
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		int id = ((Indexable) e.getSource()).getIndex();
		if (id > 0) { // "添加子项"按钮创建的子项
			addNode(currentNode, id, null, null);
		} else if (id == 0) { // 创建弹出菜单
			DTreeNode node = tree.getTopNode(5);
			addNode(node, NodeType.TYPE_POPUP, null, new PopupObject(0, null));
		} else if (id == INDEX_DELETE) { // 删除
			tree.remove(getNode(true), true);
		} else if (id == -3) {
			// Use replaces all children of the current node with one BarIndexObject at position 0,
			// built from the tree root and the popup node type.
			tree.removeAll(currentNode);
			addNode(currentNode, NodeType.TYPE_BAR_INDEX, 0, new BarIndexObject((DTreeNode) tree.getModel().getRoot(), NodeType.TYPE_POPUP));
		} else if (id == -4) {
			DTreeNode node = getNode(true);
			// Removes the popup's first child, the bar index; the not-use button is enabled only
			// when that child exists. The panel is refreshed only if the popup is the current
			// node.
			tree.remove((DTreeNode) node.getChildAt(0), true);
			if (node == currentNode) {
				nodeChanged(node);
			}
		}
	}

	/**
	 * For a popup P with bar child B, getNode(false) returns B and getNode(true) returns P,
	 * whether the walk starts at P or at B; a leaf without a match gives null.
	 */
	private DTreeNode getNode(boolean isPopup) {
		DTreeNode node = currentNode;
		while (node != null) {
			Object userObject = node.getUserObject();
			if (userObject instanceof BarIndexObject) {
				return isPopup ? (DTreeNode) node.getParent() : node;
			} else if (isPopup && (userObject instanceof PopupObject)) {
				return node;
			} else if (node.getChildCount() > 0) {
				node = (DTreeNode) node.getChildAt(0);
			} else {
				return null;
			}
		}
		return null;
	}
}
