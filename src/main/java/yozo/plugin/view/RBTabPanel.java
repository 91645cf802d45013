/*
 * Edits tab nodes and the children placed under them. initialize builds a different form depending
 * on the low byte of flag: only when it is 16 are the create-tab button, title and order fields,
 * app mask and hide checkbox created. nodeChanged fills the widgets from a TabObject, and update
 * writes them back. actionPerformed creates tabs, groups and group-ID children, deletes nodes, and
 * rebuilds or clears the bar-index child. getNode walks the first-child chain from the current
 * node to find the node a button or the index field acts on.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.BarIndexObject;
import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.GroupIDObject;
import yozo.plugin.data.GroupObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.RedefinedToolbarObject;
import yozo.plugin.data.TabObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DRadioButton;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class RBTabPanel
    extends DPanel {

  private DLabel titleLabel;
  private DTextField titleField;
  private DLabel orderLabel;
  private DTextField orderField;
  private DButton useData, nouseData;
  private DTextField indexField;
  private DCheckBox titleUse;
  private DCheckBox shown, floating, newLine;
  private DRadioButton north, east, south, west;
  private DCheckBox zeroSize;
  private DCheckBox noCustomDialog, noList, noMerge;
  private DCheckBox userDefined, disableVertical,
      locked, autoBar, customize, checkEnabled;
  /**
   * Holds only the low byte of the initialization flag and is compared with 16 in getNode.
   */
  private int flag;
  private int[] useDataComps;
  private int[] setSpecialFlagComps;

  public void initialize(DTree tree, Object x, int flag) {
    this.tree = tree;
    // The byte cast keeps the low 8 bits, so a flag of 0x110 counts as 16 here.
    this.flag = (byte) flag;
    layoutInfo = new Object[512];
    if ( (byte) flag == 16) {
      DButton add = new DButton("\u521b\u5efa\u9009\u9879\u5361", 0, this);
      add(add);
      add(add, null, 5, 10, null, this);
    }
    enableAddToEnableCmps(true);
    DButton delete = new DButton("\u5220\u9664\u9009\u9879\u5361", INDEX_DELETE,
                                 this);
    add(delete);
    add(delete, null, null, null, null, this);
    addSeparator("\u5728\u9009\u9879\u5361\u4e2d\u6dfb\u52a0", this, null);
    addMenu = new DButton(T.g("B_GROUP"), 0x20000, this);
    add(addMenu);
    addMenuID = new DButton(T.g("B_GROUP_ID"), 0x40000, this);
    add(addMenuID);
    add(addMenu, this, null, null, null, this);
    add(addMenuID, null, null, null, null, this);
    if ( (byte) flag == 16) {
      addSeparator("\u9009\u9879\u5361\u7684\u5c5e\u6027\u5185\u5bb9", this, 5);
      add(titleLabel = new DLabel("\u6807\u9898:"));
      add(titleField = new DTextField(T.g("INPUT_TAB_TITLE"), this, 0,
                                      titleLabel));
      add(titleLabel, this, 5, null, null, null);
      add(titleField, null, null, null, 200, null);
      add(orderLabel = new DLabel(T.g("L_ORDER")));
      add(orderLabel, this, null, null, null, null);
      add(orderField = new DTextField(T.g("INPUT_TAB_ORDER"), this, 0,
                                      orderLabel));
      add(orderField, null, null, null, 40, null);

      createAppMask(this);
      //setSpecialFlagComps
      setSpecialFlagComps = new int[2];
      // These two indexes bracket the special-flag separator and the zeroSize checkbox.
      setSpecialFlagComps[0] = layoutInfoIndex;
      addSeparator("\u9009\u9879\u5361\u7684\u7279\u6b8a\u6807\u5fd7", this, 5);

      add(zeroSize = new DCheckBox("\u5141\u8bb8\u9690\u85cf", 0, this));
      add(zeroSize, this, null, null, null, this);
      setSpecialFlagComps[1] = layoutInfoIndex;
    }
    enableAddToEnableCmps(false);
    createStatusLabel();
    // titleField is still null here unless the low byte of flag is 16.
    mustFill = new Component[] {
        titleField
    };
  }

  protected void nodeChanged(DTreeNode node) {
    currentNode = node;
    // A null node clears the title and the app mask. The title is guarded because the field exists
    // only in tab mode.
    if (node == null) {
      if (titleField != null) {
        titleField.setText("");
      }
      setAppMask(null, false);
      return;
    }
    Object value = node.getUserObject();
    // The TabObject branch uses titleField, orderField and zeroSize, which are created only when
    // the low byte of flag is 16.
    if (value instanceof TabObject) {
      setCmpsEnabled(true);
      TabObject data = (TabObject) value;
      int flag = data.menuFlag;
      titleField.setText(data.text);
      orderField.setText(data.menuOrder != 0 ? TabObject.int2Text(data.
          menuOrder) : "");
      zeroSize.setSelected( (flag & 0x800) != 0);
      setAppMask(data, true);
    }
    else {
      setCmpsEnabled(false);
    }
  }

  public void update(Component c) {

    if (c == indexField) {
      DTreeNode node = getNode(false);
      if (node != null) {
        // Only indexes from 0 to 99 are stored; any other value, and a missing bar-index node,
        // leave the tree unchanged.
        int index = getInt(indexField);
        if (index >= 0 && index < 100) {
          ( (BarIndexObject) node.getUserObject()).setIndex(index);
          tree.changed(node);
        }
      }
    }
    else {
      DTreeNode node = currentNode;
      // Every change outside the index field expects the current node to hold a TabObject.
      TabObject data = (TabObject) node.getUserObject();
      if (c instanceof DCheckBox) {
        getAppMask(c);
      }
      else {
        data.text = trimText(titleField);

        int order = getInt(orderField);
        data.menuOrder = (order == Integer.MIN_VALUE) ? 0 : (int) (short) order;

      }
      // menuFlag is replaced rather than merged, so it ends up as either 0x800 or 0.
      data.menuFlag = zeroSize.isSelected() ? 0x800 : 0;
      tree.changed(node);
    }
  }

  public void actionPerformed(ActionEvent e) {
    int index = ( (Indexable) (e.getSource())).getIndex();
    if (index <= INDEX_SUPER) {
      super.actionPerformed(e);
    }
    else if (index > 0) {
      Object create;
      // Index 0x20000 adds an empty GroupObject, and any other positive index adds a GroupIDObject
      // with ID 0. Either one is inserted under the current node at position Integer.MAX_VALUE.
      if (index == 0x20000) {
        create = new GroupObject("", "", "", 0, null, 0, 0, null, null);
      }
      else {
        create = new GroupIDObject(Integer.valueOf(0), null, 0);
      }
      DTreeNode child = new DTreeNode(create, index, 0);
      tree.insert(currentNode, child, Integer.MAX_VALUE, true);
    }
    else if (index == 0) {
      // Index 0 is the create-tab button, which exists only in tab mode.
      addNode(16, 0x10000, null, new TabObject("", "", 0, null, 0, null,
          null));
    }
    else if (index == INDEX_DELETE) {
      tree.remove(getNode(true), true);
    }
    else if (index == -3) {
      tree.removeAll(currentNode);
      addNode(currentNode, NodeType.TYPE_BAR_INDEX, 0,
              new BarIndexObject( (DTreeNode) tree.getModel().getRoot(),
                                 NodeType.TYPE_TOOLBAR));
    }
    else if (index == -4) {
      // Index -4 removes the first child of the bar node found by getNode(true). It refreshes the
      // form only when that bar node is the one being shown.
      DTreeNode parent = getNode(true);
      tree.remove( (DTreeNode) parent.getChildAt(0), true);
      if (parent == currentNode) {
        nodeChanged(parent);
      }
    }
  }

  /**
   * Follows first children, starting at currentNode. A node holding a BarIndexObject ends the
   * walk: it is returned itself when bar is false, and its parent is returned when bar is true.
   * When bar is true, a TabObject in tab mode, or otherwise a RedefinedToolbarObject, also ends
   * the walk, so from a tab getNode(true) returns the tab itself. The walk returns null when it
   * reaches a leaf.
   */
  private DTreeNode getNode(boolean bar) {
    DTreeNode node = currentNode;
    while (node != null) {
      Object value = node.getUserObject();
      if (value instanceof BarIndexObject) {
        return bar ? (DTreeNode) node.getParent() : node;
      }
      if (bar) {
        if (flag == 16) {
          if (value instanceof TabObject) {
            return node;
          }
        }
        else if (value instanceof RedefinedToolbarObject) {
          return node;
        }
      }
      if (node.getChildCount() <= 0) {
        break;
      }
      node = (DTreeNode) node.getChildAt(0);
    }
    return null;
  }

}
