/*
 * Edits separator nodes. initialize builds add-item buttons, a delete button and, unless flag
 * marks type 13, an app mask. nodeChanged accepts only nodes holding a SeparatorObject; for
 * anything else it clears the current node and disables the controls. update stores app-mask
 * changes and notifies the tree, and actionPerformed adds siblings or deletes the separator.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.SeparatorObject;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.Indexable;

public class SeparatorPanel
    extends DPanel {

  public void initialize(DTree tree, Object x, int flag) {
    this.tree = tree;
    layoutInfo = new Object[256];
    createAddMenuButtons(flag, this, (byte) flag);

    DButton delete = new DButton("\u5220\u9664\u5206\u9694\u7ebf", INDEX_DELETE,
                                 this);
    add(delete);
    add(delete, this, null, 5, null, this);
    // 13 is checked in both the whole value and the second byte, so both 13 and 0x0D05 skip the
    // property section.
    if(flag != 13 && (flag >> 8) != 13) {
      addSeparator("\u5206\u9694\u7ebf\u7684\u5c5e\u6027\u5185\u5bb9", this, 10);
      createAppMask(this);
    }
    enableCmps = new Component[] {delete, appLabel, wp, ss, pg};
  }

  protected void nodeChanged(DTreeNode node) {
    if (node != null) {
      Object value = node.getUserObject();
      if (value instanceof SeparatorObject) {
        currentNode = node;
        SeparatorObject data = (SeparatorObject) value;
        setAppMask(data, true);
        setCmpsEnabled(true);
        return;
      }
    }
    // Non-separator or null nodes leave currentNode null.
    currentNode = null;
    setAppMask(null, false);
    setCmpsEnabled(false);
  }

  public void update(Component c) {
    if (c == this) {
      return;
    }
    SeparatorObject userObject = (SeparatorObject) currentNode.getUserObject();
    // The separator's only editable data is its app mask.
    getAppMask(c);
    tree.changed(currentNode);
  }

  public void actionPerformed(ActionEvent e) {
    int index = ((Indexable) (e.getSource())).getIndex();
    if(index <= INDEX_SUPER) {
      super.actionPerformed(e);
    }else if (index > 0) {
      // New nodes are added under the separator's parent, and the separator itself is passed as
      // the position argument.
      addNode( (DTreeNode) currentNode.getParent(), index, currentNode, null);
    }
    else if (index == INDEX_DELETE) {
      tree.remove(currentNode, true);
    }
  }
}
