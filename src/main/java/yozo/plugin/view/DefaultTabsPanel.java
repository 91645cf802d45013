/*
 * Builds a form for creating a predefined tab node: an app combo box, a tab ID field and a list of
 * the chosen app's predefined tab names. Choosing an app reloads the list and its parallel ID
 * array, and picking a list entry copies that entry's ID into the field. The create button either
 * selects a matching node under tree top node 15 or adds a new one. initialize must run first,
 * since it sets the tree and the components that update and actionPerformed read.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

import yozo.plugin.data.AppMask;
import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.DefaultTabObject;
import yozo.plugin.data.NodeObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DList;
import yozo.plugin.view.bean.DTextField;

public class DefaultTabsPanel extends DPanel{

    private DComboBox appBox;
    DTextField idField;
    DList list;
    JScrollPane pane;
    DButton append;

    /**
     * Parallel to texts: list row i shows texts element i and stands for tab ID indexes[i]; both
     * come from one DefaultTabObject.getRes result.
     */
    int[] indexes;
    Vector texts;

    public void initialize(DTree tree, Object data, int event) {
        this.tree = tree;
        layoutInfo = new Object[256];
        addSeparator("创建预定义选项卡", this, null);

        DLabel label;

        add(label = new DLabel("选择应用:"));
        add(appBox = new DComboBox(DefaultTabObject.apps, 0, T.g("SELECT_APP"), this, false));
        add(label, this, null, null, null, null);
        add(appBox, null, null, null, 200, this);

        add(label = new DLabel("选项卡ID:"));
        add(idField = new DTextField(T.g("INPUT_TAB_ID"), this, 0, label));
        add(label, this, null, null, null, null);
        add(idField, null, null, null, 200, null);

        add(pane = new JScrollPane(list = new DList(this)));
        add(pane, this, null, null, 250, 300);

        add(append = new DButton("创建", 0, this));
        add(append, null, null, null, null, this);

        // Loads the list for the initially selected app so that indexes and texts are set before
        // any list selection or button press reads them.
        update(appBox);
    }

    public void update(Component cmp) {
        if (cmp == list) {
            int index = list.getSelectedIndex();
            // Skips -1 (no selection) and any row past the end of the ID array.
            if (index >= 0 && index < indexes.length) {
                idField.setText(NodeObject.int2Text(indexes[index]));
            }
        } else if (cmp == appBox) {
            Object[] res = DefaultTabObject.getRes(appBox.getSelectedItem());
            indexes = (int[])res[1];
            texts = (Vector)res[0];

            list.setListData(texts);
            list.setSelectedIndex(0);
        }
    }

    public void actionPerformed(ActionEvent e) {
        String text = trimText(idField);
        if(text.length() == 0) {
            return;
        }
        
        // not a number: look the text up among the predefined tab names
        int id = getInt(text);
        // Integer.MIN_VALUE marks text that is not a number; if the name is not found either, id
        // keeps that marker.
        if (id == Integer.MIN_VALUE) {
            int index = texts.indexOf(text);
            if (index >= 0) {
                id = indexes[index];
            }
        }

        AppMask am = new AppMask();
        am.setApp(appBox.getSelectedIndex(), appBox.getSelectedItem());
        
        DTreeNode topNode = tree.getTopNode(15);
        int count = topNode.getChildCount();
        for(int i = 0; i < count; i++) {
            DTreeNode node = (DTreeNode)topNode.getChildAt(i);
            DefaultTabObject data = (DefaultTabObject)node.getUserObject();
            int tabID = data.id;
            // A numeric id matches on tab ID alone; free text matches only nodes with ID 1 and
            // equal text, e.g. "Foo" matches id 1 with text "Foo". The app mask must also be
            // equal.
            if ((id != Integer.MIN_VALUE ? tabID == id : tabID == 1 && text.equals(data.text))
                     && am.equals(data.appMask)) {
                tree.select(node);
                return;
            }
        }
        // Free text becomes a node with ID 1 carrying the text; a known ID gets text "0".
        addNode(topNode, 32768, null, new DefaultTabObject(id == Integer.MIN_VALUE ? text : "0", am, id == Integer.MIN_VALUE ? 1 : id, null, null));
    }

}
