/*
 * Lets the user pick a default popup from a list that BarPopupLib.createPopupList fills with
 * display entries, returning the matching ids as indexes. On create, the chosen id is looked up
 * among the children of top node 3. An existing child with that id is selected; otherwise a new
 * DefaultPopupObject with that id is added, so repeated clicks never add it twice.
 */
package yozo.plugin.view;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.DefaultPopupObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.util.BarPopupLib;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DList;

public class DefaultPopupsPanel extends DPanel {
    DList list;
    JScrollPane pane;
    DButton append;
    int[] indexes;

    public void initialize(DTree tree, Object data, int index) {
        this.tree = tree;
        layoutInfo = new Object[90];
        addSeparator("创建内部右键菜单", this, null);
        list = new DList(null);
        add(pane = new JScrollPane(list));
        add(pane, this, null, null, Integer.valueOf(200), Integer.valueOf(300));
        append = new DButton("创建", 0, this);
        add(append);
        add(append, null, null, null, null, this);
        Vector v = new Vector();
        indexes = BarPopupLib.createPopupList(v);
        list.setListData(v);
        list.setSelectedIndex(0);
    }

    public void actionPerformed(ActionEvent e) {
        DTreeNode node, parent;
        DefaultPopupObject data;
        int i, count, index = list.getSelectedIndex();
        // Ignores the click when nothing is selected (-1) or when the list has more rows than ids.
        if (index < 0 || index >= indexes.length) return;
        index = indexes[index];
        // Top node 3 must already exist here, because its children are scanned without a null
        // check.
        parent = tree.getTopNode(3);
        count = parent.getChildCount();
        for (i = 0; i < count; i++) {
            node = (DTreeNode) parent.getChildAt(i);
            data = (DefaultPopupObject) node.getUserObject();
            if (data.id == index) {
                tree.select(node);
                return;
            }
        }
        addNode(parent, NodeType.TYPE_DEFAULT_POPUP, null, new DefaultPopupObject(index, null));
    }
}
