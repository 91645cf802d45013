/*
 * Edits a menu's drop-down item list in a dialog. The panel works on a shallow clone of
 * mo.comboData, so edits stay local until OK stores the working vector back on the menu, while
 * Cancel closes without storing. initializeComps creates the Modify, Up and Down buttons for index
 * 0 and the Update, OK and Cancel buttons for index 1. setListData only toggles button states from
 * the list size and the selection. actionPerformed dispatches on the event source and passes
 * unknown sources to the base panel.
 */
package yozo.plugin.view;

import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.MenuObject;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DDialog;

/**
 * 用于设计下拉框数据。
 */
public class ComboDataPanel extends AbstractListPanel {

  /** 对话框的“修改”按钮。 */
  private DButton modify;
  /** 对话框的“上移”按钮。 */
  private DButton up;
  /** 对话框的“下移”按钮。 */
  private DButton down;
  /** 对话框的“更新”按钮。 */
  private DButton update;
  /** 对话框的“确定”按钮。 */
  private DButton ok;
  /** 对话框的“取消”按钮。 */
  private DButton cancel;

  /** 下拉框数据设计对话框。 */
  private DDialog dialog;
  MenuObject menu;

  /**
   * 构造下拉框数据设计面板。
   */
  public ComboDataPanel(MenuObject mo, DPanel parent) {
    menu = mo;
    Vector<Object> data = mo.comboData;
    // A null comboData stays null here rather than becoming an empty list.
    listData = data == null ? null : (Vector) data.clone();
    initialize(null, null, 0);
    nodeChanged(null);
    dialog = new DDialog(parent, "编辑下拉框数据");
    dialog.setPanel(this, 500, 300);
  }

  
  protected int getListHeight() {
    return 148;
  }

  /**
   * 初始化列表面板的附加组件。
   */
  
  protected void initializeComps(int index) {
    if (index == 0) {
      modify = new DButton("修改", 0, this);
      add(modify);
      add(modify, null, null, null, null, this);

      up = new DButton("上移", 0, this);
      add(up);
      add(up, null, null, null, null, this);

      down = new DButton("下移", 0, this);
      add(down);
      add(down, null, null, null, null, this);
    } else if (index == 1) {
      update = new DButton("更新", 0, this);
      add(update);
      add(update, null, null, null, null, this);

      ok = new DButton("确定", 0, this);
      add(ok);
      add(ok, null, null, null, null, this);

      cancel = new DButton("取消", 0, this);
      add(cancel);
      add(cancel, null, null, null, null, this);
    }
  }

  
  protected Vector getListData() {
    return listData;
  }

  
  protected String getResource(int index) {
    return index == 0 ? "编辑下拉框数据" : "INPUT_COMBO_DATA";
  }

  @Override
  protected void setListData(Vector data) {
    // This only switches buttons on or off. With 3 items and selection 2, the check 2 < 2 fails,
    // so Down is disabled. With no selection (-1) and at least one item, Down stays enabled, but
    // actionPerformed rejects the move.
    modify.setEnabled(data.size() > 0);
    update.setEnabled(data.size() > 0 && trimText(editor).length() > 0);
    up.setEnabled(list.getSelectedIndex() > 0);
    down.setEnabled(list.getSelectedIndex() < data.size() - 1);
  }

  
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj == modify) { // 修改
      Object st = list.getSelectedValue();
      if (st != null) {
        editor.setText(st.toString());
        editor.requestFocusInWindow();
      }

    } else {
      int idx = list.getSelectedIndex();
      Vector<Object> data = listData;
      if (obj == up) { // 上移
        if (idx > 0) {
          // The selected item is swapped with its neighbour, and the item's new index is passed on
          // so that it stays selected.
          obj = data.get(idx);
          data.set(idx, data.get(idx - 1));
          data.set(idx - 1, obj);
          updateListData(idx - 1);
        }
      } else if (obj == down) { // 下移
        // Checking idx >= 0 matters here because -1 means nothing is selected.
        if (idx >= 0 && idx < data.size() - 1) {
          obj = data.get(idx);
          data.set(idx, data.get(idx + 1));
          data.set(idx + 1, obj);
          updateListData(idx + 1);
        }
      } else if (obj == update) { // 更新
        String str = trimText(editor);
        // The selected entry is replaced with the trimmed editor text, and blank text is ignored.
        if (idx >= 0 && str.length() > 0) {
          data.set(idx, str);
          updateListData(-1);
        }
      } else if (obj == ok) {
        // The working vector itself is handed to the menu, not a further copy.
        menu.comboData = data;
        dialog.close();
      } else if (obj == cancel) { // 取消
        dialog.close();
      } else {
        super.actionPerformed(e);
      }
    }
  }

}
