/*
 * Edits a default popup node selected in the tree. nodeChanged keeps the node as currentNode only
 * when it holds a DefaultPopupObject, and enables the delete button only then. Positive button
 * indexes add a child of that kind under currentNode, and the delete button removes it, moving the
 * selection to a neighbour.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.DefaultPopupObject;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.Indexable;

public class DefaultPopupPanel extends DPanel {
    public void initialize(DTree tree, Object data, int index) {
        this.tree = tree;
        DButton delete = new DButton("删除右键菜单", INDEX_DELETE, this);
        add(delete);
        enableCmps = new Component[]{delete};

        layoutInfo = new Object[90];
        add(delete, null, null, null, null, this);
        createAddMenuButtons(3, this, 3);
    }

    protected void nodeChanged(DTreeNode node) {
        if (node != null) {
            Object data = node.getUserObject();
            if (data instanceof DefaultPopupObject) {
                currentNode = node;
                DefaultPopupObject popup = (DefaultPopupObject) data;
                setCmpsEnabled(true);
                return;
            }
        }
        currentNode = null;
        setCmpsEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // Add buttons have positive indexes, and the delete button is told apart by INDEX_DELETE.
        int id = ((Indexable) e.getSource()).getIndex();
        if (id > 0)
            addNode(currentNode, id, null, null);
        else if (id == INDEX_DELETE)
            tree.remove(currentNode, true);
    }
}
