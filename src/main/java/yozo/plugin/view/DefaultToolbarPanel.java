/*
 * Edits one default-toolbar node of the tree. nodeChanged enables the controls only while the
 * selected node carries a DefaultToolbarObject, and actionPerformed either adds a child under that
 * node or removes it from the tree.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.DefaultToolbarObject;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.Indexable;

public class DefaultToolbarPanel extends DPanel{

    public void initialize(DTree tree, Object data, int event) {
        this.tree = tree;
        
        DButton delete = new DButton("删除工具条", INDEX_DELETE, this);
        add(delete);
        // delete is the only entry in enableCmps, so it is the control that setCmpsEnabled
        // switches on and off.
        enableCmps = new Component[]{delete};

        layoutInfo = new Object[90];

        add(delete, null, null, null, null, this);

        createAddMenuButtons(2, this, 2);
    }

    protected void nodeChanged(DTreeNode cur) {
        if (cur != null) {
            Object userObject = cur.getUserObject();
            if(userObject instanceof DefaultToolbarObject) {
                currentNode = cur;
                DefaultToolbarObject data = (DefaultToolbarObject)userObject;
                setCmpsEnabled(true);
                return;
            }
        }
        currentNode = null;
        setCmpsEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        int event = ((Indexable)e.getSource()).getIndex();
        // Any positive index goes to addNode with currentNode as the parent; other indexes act
        // only when they equal INDEX_DELETE.
        if (event > 0) {
            addNode(currentNode, event, null, null);
        } else if (event == INDEX_DELETE) {
            tree.remove(currentNode, true);
        } 
    }
}
