/*
 * Lists the built-in command bars and makes sure the tree has a default-toolbar node for the
 * chosen one under top node 2. createBarList fills the list entries and returns a parallel id
 * array, so a list row takes its id from indexes. If a node with that id already exists it is
 * selected, so no duplicate is added.
 */
package yozo.plugin.view;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.DefaultToolbarObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.util.BarPopupLib;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DList;

public class DefaultToolbarsPanel extends DPanel{

    DList list;
    JScrollPane pane;
    DButton append;

    /**
     * indexes[i] is the bar id for list row i, so it must stay aligned with the list data.
     */
    int[] indexes;
    
    public void initialize(DTree tree, Object data, int event) {
        this.tree = tree;
        
        layoutInfo = new Object[90];
        
        addSeparator("创建内部命令条（菜单条和工具条）", this, null);

        add(pane = new JScrollPane(list = new DList(null)));
        add(pane, this, null, null, 250, 300);

        add(append = new DButton("创建", 0, this));
        add(append, null, null, null, null, this);

        Vector v = new Vector();
        indexes = BarPopupLib.createBarList(v);
        list.setListData(v);
        list.setSelectedIndex(0);
    }

    public void actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        // Guards against no selection (-1) and against a row with no matching id.
        if(index < 0 || index >= indexes.length) {
            return;
        }
        int id = indexes[index];
        DTreeNode topNode = tree.getTopNode(2);
        int count = topNode.getChildCount();
        for(int i = 0; i < count; i++) {
            DTreeNode node = (DTreeNode)topNode.getChildAt(i);
            DefaultToolbarObject data = (DefaultToolbarObject)node.getUserObject();
            if(data.id == id) {
                tree.select(node);
                return;
            }
        }
        
        // Reached only when no child of top node 2 carries this id.
        addNode(topNode, NodeType.TYPE_DEFAULT_TOOLBAR, null, new DefaultToolbarObject(id, null));
    }    
}
