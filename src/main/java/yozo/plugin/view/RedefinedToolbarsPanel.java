/*
 * Lets the user pick a built-in bar from a list and then either selects the node that already
 * redefines it or creates a new one. BarPopupLib.createBarList fills the list rows and returns the
 * matching bar IDs. actionPerformed turns the selected row into an ID and searches the
 * redefinition nodes for it before adding anything.
 */
package yozo.plugin.view;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.RedefinedToolbarObject;
import yozo.plugin.data.util.BarPopupLib;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DList;

public class RedefinedToolbarsPanel extends DPanel {

  DList list;
  JScrollPane pane;
  DButton append;

  /**
   * indexes[i] is the bar ID for list row i.
   */
  int[] indexes;
  PluginObject data;

  public void initialize(DTree tree, Object x, int flag) {
    this.tree = tree;
    layoutInfo = new Object[90];
    addSeparator("\u91cd\u65b0\u5b9a\u4e49\u5185\u90e8\u547d\u4ee4\u6761\uff08\u83dc\u5355\u6761\u548c\u5de5\u5177\u6761\uff09", this, null);
    list = new DList(null);
    add(pane = new JScrollPane(list));
    add(pane, this, null, null, 250, 300);
    append = new DButton("\u5b9a\u4e49", 0, this);
    add(append);
    add(append, null, null, null, null, this);

    Vector v = new Vector();
    indexes = BarPopupLib.createBarList(v);
    list.setListData(v);
    list.setSelectedIndex(0);
  }

  protected void nodeChanged(DTreeNode node) {
    data = tree.pluginData;
    // The list and the define button are enabled only when the tree allows editing the app.
    boolean canEditApp = tree.canEditApp();
    list.setEnabled(canEditApp);
    append.setEnabled(canEditApp);
  }

  public void actionPerformed(ActionEvent e) {
    int index = list.getSelectedIndex();
    if (index < 0 || index >= indexes.length) {
      return;
    }
    index = indexes[index];
    DTreeNode parent = tree.getTopNode(8);
    // Redefinitions are the children of the third child of top node 8, and each of them must hold
    // a RedefinedToolbarObject.
    parent = (DTreeNode) parent.getChildAt(2);
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      DTreeNode node = (DTreeNode) parent.getChildAt(i);
      RedefinedToolbarObject data = (RedefinedToolbarObject) node.getUserObject();
      // An existing node for this ID is selected instead of creating a duplicate.
      if (data.id == index) {
        tree.select(node);
        return;
      }
    }
    addNode(parent, NodeType.TYPE_REDEFINED, null,
            new RedefinedToolbarObject(index, null));
  }
}
