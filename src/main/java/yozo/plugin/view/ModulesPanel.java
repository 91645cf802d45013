/*
 * Offers a combo box of module names and a button that opens or creates the module node with that
 * name. On the button, an empty name is ignored. An existing child of top node 27 with the same
 * name is selected; otherwise a new ModuleObject node with that name is added there.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.ModuleObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.Indexable;

public class ModulesPanel extends DPanel {
	DLabel nameLabel;
	DComboBox nameBox;

	public void initialize(DTree tree, Object obj, int index) {
		this.tree = tree;
		layoutInfo = new Object[90];
		addSeparator("添加或者编辑以下模块", null, null);

		add(nameLabel = new DLabel("模块名称:"));
		add(nameBox = new DComboBox(ModuleObject.getInfos(), 0, T.g("INPUT_MODULE_NAME"), this, false));
		add(nameLabel, this, null, null, null, null);
		add(nameBox, null, null, null, 200, this);

		DButton b = new DButton("添加或者编辑", 0, this);
		add(b);
		add(b, this, null, 20, null, this);
		createStatusLabel();
	}

	protected Object getStatusText(Component source) {
		return null;
	}

	public void update(Component source) {
	}

	public void actionPerformed(ActionEvent e) {
		// The only button has index 0, so other indices do nothing.
		int id = ((Indexable) e.getSource()).getIndex();
		if (id == 0) {
			String name = (String) nameBox.getSelectedItem();
			if (name.length() == 0) {
				return;
			}
			DTreeNode lastNode = tree.getTopNode(27);
			int count = lastNode.getChildCount();
			for (int i = 0; i < count; i++) {
				DTreeNode node = (DTreeNode) lastNode.getChildAt(i);
				ModuleObject data = (ModuleObject) (node.getUserObject());
				if (name.equals(data.name)) {
					tree.select(node);
					return;
				}
			}
			addNode(lastNode, NodeType.TYPE_MODULE, null, new ModuleObject(name, null));
		}
	}
}
