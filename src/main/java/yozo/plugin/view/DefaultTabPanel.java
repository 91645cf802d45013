/*
 * Edits a default tab node selected in the tree. currentNode is set only when the node holds a
 * DefaultTabObject, and the delete button is enabled only then. Two add buttons, with indexes
 * 131072 and 262144, append either an empty GroupObject or a GroupIDObject to the tab. This
 * matches the group objects DTree.loadNode turns tab elements into when loading.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.DefaultTabObject;
import yozo.plugin.data.GroupIDObject;
import yozo.plugin.data.GroupObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.Indexable;

public class DefaultTabPanel extends DPanel {
    public void initialize(DTree tree, Object data, int index) {
        this.tree = tree;
        DButton delete = new DButton("删除选项卡", INDEX_DELETE, this);
        add(delete);
        enableCmps = new Component[]{delete};

        layoutInfo = new Object[90];
        add(delete, null, null, null, null, this);
        addSeparator("在选项卡中添加", this, null);
        addMenu = new DButton(T.g("B_GROUP"), 131072, this);
        add(addMenu);
        addMenuID = new DButton(T.g("B_GROUP_ID"), 262144, this);
        add(addMenuID);
        add(addMenu, this, null, null, null, this);
        add(addMenuID, null, null, null, null, this);
    }

    protected void nodeChanged(DTreeNode node) {
        if (node != null) {
            Object data = node.getUserObject();
            if (data instanceof DefaultTabObject) {
                currentNode = node;
                DefaultTabObject tab = (DefaultTabObject) data;
                setCmpsEnabled(true);
                return;
            }
        }
        currentNode = null;
        setCmpsEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        int id = ((Indexable) e.getSource()).getIndex();
        // Any positive index other than 131072 creates a GroupIDObject.
        if (id > 0) {
            Object data;
            DTreeNode child;
            //创建按钮
            if (id == 131072)
                data = new GroupObject("", "", "", 0, null, 0, 0, null, null);
            else //ADD_MENUID
                data = new GroupIDObject(Integer.valueOf(0), null, 0);
            //添加到当前父节点的最后
            child = new DTreeNode(data, id, 0);
            // Integer.MAX_VALUE is clamped by DTree.insert to the child count, so the new child is
            // appended and selected. The button index is used as the node type.
            tree.insert(currentNode, child, Integer.MAX_VALUE, true);
        } else if (id == INDEX_DELETE)
            tree.remove(currentNode, true);
    }
}
