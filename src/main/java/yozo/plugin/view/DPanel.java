/*
 * Base panel for the node-editing dialog, sharing layout, status-text, app-mask and node-adding
 * helpers. Layout is a flat `layoutInfo` array of six-slot records (component, row-break marker,
 * left, top offset, width, height), filled by the six-argument `add` and read by `doLayout`;
 * `layoutInfo` must be allocated and large enough before any `add` call, because `add` never grows
 * it. The app-mask checkboxes map to a bit mask on the current `NodeObject`: `getAppMask` turns
 * the checkbox states into the mask and then calls `setAppMask`, which sets the checkboxes back
 * from the mask. The hooks `initialize`, `check`, `createLayout`, `getStatusText`, `nodeChanged`
 * and `update` only return defaults here.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import yozo.plugin.data.AppMask;
import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.MenuIDObject;
import yozo.plugin.data.MenuItemObject;
import yozo.plugin.data.MenuObject;
import yozo.plugin.data.NodeObject;
import yozo.plugin.data.SeparatorObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.IDConstants;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Statusable;
import yozo.plugin.view.bean.Updateable;

/**
 * 该类为对话框的主要面板，实现共享一些基本的功能。<br>
 */
public class DPanel extends JPanel implements ActionListener, FocusListener,
    Updateable {

  /** 添加菜单的按钮序号。 */
  protected static final int INDEX_ADD = 0;

  /** 删除按钮的序号。 */
  protected static final int INDEX_DELETE = -2;

  /** 应用程序的按钮序号。 */
  protected static final int INDEX_APP = -100;

  /** 插件应用程序的按钮序号。 */
  protected static final int INDEX_SUPER = -28672;

  /** 所直属于的树型对象。 */
  protected DTree tree;

  /** 当前节点。 */
  protected DTreeNode currentNode;

  /** 该对象主要是给应用名称到程序掩码之间添加标签。 */
  protected Component appLabel;

  /**
   * “文字处理”检查框。
   */
  protected DCheckBox wp;

  /**
   * “电子表格”检查框。
   */
  protected DCheckBox ss;

  /**
   * “简报制作”检查框。
   */
  protected DCheckBox pg;

  /**
   * “本插件应用”检查框。
   */
  protected DCheckBox self;

  /**
   * “所有其他应用”检查框。
   */
  protected DCheckBox other;

  /**
   * “仅适用本插件应用”检查框。
   */
  protected DCheckBox only;

  /**
   * “指定插件应用...”按钮。
   */
  protected DButton assignPA;

  /** 必须输入的组件数据。 */
  protected Component[] mustFill;

  /**
   * 该成员变量是用来表示允许状态改变的组件，既可以为组件数组，也可以为Vector。
   */
  protected Object enableCmps;

  /**
   * When true, each six-argument `add` also appends the component to the `enableCmps` Vector.
   */
  protected boolean enableEnableCmps;

  /**
   * 布局信息，每六项描述一个组件。
   */
  protected Object[] layoutInfo;

  /**
   * Next free slot in `layoutInfo`; it advances by 6 for each record.
   */
  protected int layoutInfoIndex;

  /**
   * Label returned by `addSeparator` for the add-button heading; null when no heading text was
   * given.
   */
  protected Component itemLabel;

  /**
   * The four add buttons carry indexes 0x600, 0x400, 0x1000 and 0x800, the same node types that
   * `addNode` switches on.
   */
  protected DButton addMenu;

  protected DButton addMenuItem;

  protected DButton addSeparator;

  protected DButton addMenuID;

  /** 用来显示状态信息。 */
  protected JTextArea statusLabel;

  /** 在节点发生变化时设置为真。 */
  protected boolean nodeChanging;

  /** 要设置是否可见的组件。 */
  protected Vector<Object> visibleCmps;

  /** 是否允许增加到visibleCmps成员变量中。 */
  protected boolean enableVisibleCmps;

  /** 节点对象数据。 */
  protected NodeObject nodeObject;

  /**
   * Shows the ID file path; it is read and trimmed by `loadID`.
   */
  protected DTextField pluginField;

  protected DButton load;

  /**
   * Optional; every use checks it for null first.
   */
  protected DComboBox pluginBox;

  /**
   * Passing a null layout manager leaves all placement to the `doLayout` override.
   */
  protected DPanel() {
    super(null);
  }

  /**
   * 当改变节点时使用本功能。
   * 
   * @param t 所属的树型对象
   * @param node 当前选定的节点
   * @param index 当前是哪一项改变
   */
  public void initialize(DTree t, Object node, int index) {
  }

  /**
   * When enabled, fills the combo with the IDs from `id` and shows the file path; when disabled,
   * the field keeps its text and is only greyed out. The load button is usable only if enabled, no
   * file is set yet, and `Config` has a recent entry under `index`.
   */
  protected void setPluginIDState(IDConstants id, String index, boolean enable) {
    String str = id.getFile();
    Vector<Object> ids = null;
    if (enable) {
      if (pluginBox != null) {
        ids = id.getIDs();
        pluginBox.setData(ids);
        // An editable combo keeps its enabled state; a non-editable one is enabled only when there
        // is at least one ID.
        if (!pluginBox.isEditable())
          pluginBox.setEnabled(ids != null && ids.size() > 0);
      }
      pluginField.setText(str);
    }
    pluginField.setEnabled(enable);
    load.setEnabled(enable && str == null && Config.getRecent(index) != null);
  }

  /**
   * A non-null result from `setFile` means the file gave IDs; a null result leaves every component
   * untouched and is returned as is.
   */
  protected Vector loadID(IDConstants id, Component cmp) {
    Vector ids = id.setFile(trimText(pluginField));
    if (ids != null) {
      load.setEnabled(false);
      // `nodeChanging` is true only while the combo is refilled and its selection cleared to -1.
      nodeChanging = true;
      if (pluginBox != null) {
        pluginBox.setData(ids);
        pluginBox.setSelectedIndex(-1);
        if (!pluginBox.isEditable())
          pluginBox.setEnabled(true);
      }
      nodeChanging = false;
      // The `tree` argument makes the tree re-announce `currentNode`; any other component is
      // passed to `update`.
      if (cmp != null) {
        if (cmp == tree)
          tree.changed(currentNode);
        else
          update(cmp);
      }
    }
    return ids;
  }

  /**
   * 创建状态信息标签。
   */
  protected void createStatusLabel() {
    statusLabel = new JTextArea("");
    statusLabel.setEditable(false);
    statusLabel.setFocusable(false);
    statusLabel.setLineWrap(true);
    JScrollPane sp = new JScrollPane(statusLabel);
    // Runs before `add(sp)`, so the walk stops at the scroll pane and makes only the text area,
    // viewport and scroll pane transparent and borderless, not this panel.
    for (Component cmp = statusLabel; cmp != null; cmp = cmp.getParent()) {
      if (cmp instanceof JComponent) {
        ((JComponent) cmp).setOpaque(false);
        ((JComponent) cmp).setBorder(null);
      }
    }
    add(sp);
    // Starts a new row 10 pixels down, fills the width, and a negative height makes it fill down
    // to 10 pixels above the bottom edge.
    add(sp, this, null, 10, this, -1);
  }

  /**
   * 创建适用应用复选框。
   */
  protected void createAppMask(Object txt) {
    // `this` selects the default label text, a String gives custom text, any other object is used
    // as the label component, and null adds no label.
    if (txt != null) {
      if (txt == this)
        appLabel = new DLabel("适用应用:");
      else if (txt instanceof String)
        appLabel = new DLabel((String) txt);
      else
        appLabel = (Component) txt;
      add(appLabel);
      add(appLabel, this, null, null, null, this);
    }
    add(wp = new DCheckBox("文字处理", 0, this));
    add(ss = new DCheckBox("电子表格", 0, this));
    add(pg = new DCheckBox("简报制作", 0, this));
    add(self = new DCheckBox("本插件应用", 0, this));
    add(other = new DCheckBox("所有其他应用", 0, this));
    add(only = new DCheckBox("仅适用本插件应用", 0, this));
    add(assignPA = new DButton("指定插件应用...", INDEX_SUPER, this));

    add(wp, null, null, null, null, this);
    add(ss, null, null, null, null, this);
    add(pg, null, null, null, null, this);
    // `self` and `only` are always added to the container but get layout records only when the
    // tree allows app creation.
    if (tree.enableAppCreate)
      add(self, null, null, null, null, this);
    add(other, null, null, null, null, this);
    if (tree.enableAppCreate)
      add(only, this, wp, null, null, this);
    add(assignPA, null, null, null, null, this);
  }

  /**
   * 记录适用于应用状态。
   * 
   * @param obj
   *        要改变的节点对象
   * @param init
   *        用来初始化所有有关适用应用复选框的状态
   */
  public void setAppMask(NodeObject obj, boolean init) {
    nodeObject = obj;
    if (wp != null) {
      AppMask mask = obj != null ? obj.appMask : null;
      int m = mask != null ? mask.appMask : 0;
      // A checkbox is checked when its bit is clear: 0x02 word processing, 0x01 spreadsheet, 0x04
      // presentation, 0x800 excludes other apps, 0x400 excludes this plugin app, and 0xfff means
      // only this plugin app. For example 0x802 unchecks word processing and `other`, and leaves
      // `self` checked and enabled.
      wp.setSelected((m & 0x02) == 0);
      ss.setSelected((m & 0x01) == 0);
      pg.setSelected((m & 0x04) == 0);
      self.setSelected((m & 0x800) == 0 || m == 0xfff || (m & 0x400) == 0);
      other.setSelected((m & 0x800) == 0);
      only.setSelected(m == 0xfff);
      only.setEnabled(tree != null && tree.canEditApp());
      // Here `mask` is non-null because m is nonzero; the stored mask gains 0x400 while the
      // checkboxes still reflect m.
      if ((m & 0x800) != 0 && (m & 0x400) == 0 && !tree.canEditApp()) {
        mask.appMask = m | 0x400;
      }
      self.setEnabled(m != 0xfff && (m & 0x800) != 0);
      if (init) {
        boolean vis = true;
        boolean canEdit = tree.canEditApp();
        // Hides the assign button and `other` when other apps are excluded, the app cannot be
        // edited, and no plugin app is known either from `Config` or on the mask.
        if ((m & 0x800) != 0 && !canEdit
            && Config.getRecent(Config.AVAILABLE_PLUGIN_APP) == null
            && (mask == null || mask.pluginApp == null)) {
          vis = false;
        }
        assignPA.setVisible(vis);
        other.setVisible(vis);
        only.setVisible(canEdit);
        self.setVisible(canEdit);
      }
    }
  }

  /**
   * 根据相关组件更新程序掩码。
   * 
   * @param cmp
   *        可能为“仅适用本插件”复选框
   * @return 返回程序掩码对象数据
   */
  public AppMask getAppMask(Component cmp) {
    // 重新计算程序掩码对象
    if (wp != null && nodeObject != null) {
      AppMask mask = nodeObject.appMask;
      String pa = mask != null ? mask.pluginApp : null;
      boolean vis = other.isVisible();
      // Starts at 0xfff only if `other` is visible and `only` is checked; when `only` triggered
      // the call, this value is kept, so unchecking it yields 0 and clears the mask.
      int m = vis && only.isSelected() ? 0xfff : 0;
      if (cmp != only) {
        // A click on any other mask checkbox rebuilds the mask from the checkboxes even if `only`
        // is still checked.
        if (cmp == wp || cmp == ss || cmp == pg || cmp == other || cmp == self) {
          m = 0;
        }
        if (m == 0) {
          m = (ss.isSelected() ? 0 : 1) | (wp.isSelected() ? 0 : 2)
              | (pg.isSelected() ? 0 : 4);
          // With `other` hidden, 0x800 is added only if some app is unchecked.
          if (!vis) {
            if (m != 0)
              m |= 0x800;
          } else if (!other.isSelected()) {
            m |= 0x800;
            if (!self.isSelected())
              m |= 0x400;
          }
          // Example: all three apps unchecked, `other` unchecked and no plugin app gives 0x807,
          // which collapses to 0xfff; with only word processing unchecked and `self` checked the
          // result is 0x802.
          if ((m & 0x807) == 0x807 && pa == null)
            m = 0xfff;
        }
      }
      // A zero mask removes the node's `AppMask`; otherwise the existing or new object gets the
      // bits and keeps its earlier plugin app.
      if (m == 0) {
        nodeObject.appMask = mask = null;
      } else {
        if (mask == null)
          nodeObject.appMask = mask = new AppMask();
        mask.appMask = m;
        mask.pluginApp = pa;
      }
      // 改变界面
      setAppMask(nodeObject, false);
      return mask;
    }
    return null;
  }

  /**
   * 返回添加按钮前的说明文字。
   * 
   * @param index
   *        父节点类型
   */
  protected String getAddText(int index) {
    // Only the low eight bits choose the text, so 0x102 gives the same text as 2.
    switch ((byte) index) {
    case 2:
    case 13:
      return "在菜单条或工具条中添加";
    case 3:
    case 5:
      return "在右键菜单中添加";
    case 4:
      return "在工具条中添加";
    case 6:
      return "在菜单定义中添加";
    case 9:
      return "在菜单中添加";
    case 17:
      return "在组中添加";
    default:
      return "在上一级结构中添加";
    }
  }

  /**
   * 创建添加按钮。
   * 
   * @param obj 说明文字，或用于取得说明文字的父节点类型
   * @param x 说明文字的换行标记
   * @param addType 父节点类型，为2或4时菜单项按钮显示为按钮
   */
  protected void createAddMenuButtons(Object obj, Object x, int addType) {
    // A non-String `obj` is cast to Integer as a parent node type; any other type fails the cast.
    if (obj != null) {
      String txt = null;
      if (obj instanceof String) {
        txt = (String) obj;
      } else {
        txt = getAddText((Integer) obj);
      }
      itemLabel = addSeparator(txt, x, null);
    }
    addMenu = new DButton(T.g("B_MENU"), 0x600, this);
    add(addMenu);
    // For parent types 2 and 4 the item button is labelled as a button instead of a menu item.
    addMenuItem = new DButton(
        addType == 2 || addType == 4 ? T.g("B_BUTTON") : T.g("B_MENU_ITEM"),
        0x400, this);
    add(addMenuItem);
    addSeparator = new DButton(T.g("B_SEPARATOR"), 0x1000, this);
    add(addSeparator);
    addMenuID = new DButton(T.g("B_MENU_ID"), 0x800, this); // 新菜单身份标识
    add(addMenuID);
    // The first button starts a new row and the other three follow on the same row.
    add(addMenu, this, null, null, null, this);
    add(addMenuItem, null, null, null, null, this);
    add(addSeparator, null, null, null, null, this);
    add(addMenuID, null, null, null, null, this);
  }

  /**
   * 创建分隔符。
   * 
   * @param lb 标签名称
   * @param x 标签的换行标记
   * @param y 标签的上边距
   */
  protected Component addSeparator(String lb, Object x, Object y) {
    DLabel label = null;
    if (lb != null) {
      label = new DLabel(lb);
      add(label);
      add(label, x, null, y, null, this);
    }
    JSeparator sep = new JSeparator();
    add(sep);
    // The separator has no row break and a full-width request, so it fills the rest of the current
    // row after the label, 10 pixels down and 2 pixels high. For example, in a panel 400 wide with
    // x at 120, it gets width 270.
    add(sep, null, null, 10, this, 2);
    return label;
  }

  /**
   * 检查是否有效。
   * 
   * @param cmp
   *        指定触发当前检查的组件
   * @param id
   *        只在确定或应用时检查指定的身份标识
   */
  public boolean check(Component cmp, String id) {
    return false;
  }

  public String trimText(Object obj) {
    String text = null;
    // Any value other than a `DTextField` is cast to String; null becomes the empty string.
    if (obj instanceof DTextField)
      text = ((DTextField) obj).getText();
    else
      text = (String) obj;
    return text != null ? text.trim() : "";
  }

  public int getInt(Object obj) {
    return NodeObject.getInt(trimText(obj));
  }

  /**
   * 设置一组组件的状态。
   * 
   * @param en
   *        是否可用
   */
  public void setCmpsEnabled(boolean en) {
    Object obj = enableCmps;
    if (obj instanceof Component[]) {
      Component[] cmps = (Component[]) obj;
      // Null array entries are skipped; Vector entries are not checked for null.
      for (int i = cmps.length; i-- > 0;) {
        Component cmp = cmps[i];
        if (cmp != null)
          cmp.setEnabled(en);
      }
    } else if (obj instanceof Vector) {
      Vector<?> v = (Vector<?>) obj;
      for (int i = v.size(); i-- > 0;) {
        ((Component) v.get(i)).setEnabled(en);
      }
    }
  }

  /**
   * 添加组件的布局信息。
   * 
   * @param comp
   *        要添加的组件
   * @param con
   *        为本面板时在此组件前换行
   * @param left
   *        组件左边，为组件或数字
   * @param top
   *        组件上边距，为数字
   * @param width
   *        组件宽度，为数字或本面板
   * @param height
   *        组件高度，为数字或本面板
   */
  protected void add(Object comp, Object con, Object left, Object top,
      Object width, Object height) {
    Object[] li = layoutInfo;
    int i = layoutInfoIndex;
    // Writing past the end of `layoutInfo` throws `ArrayIndexOutOfBoundsException`.
    li[i] = comp;
    li[i + 1] = con;
    li[i + 2] = left;
    li[i + 3] = top;
    li[i + 4] = width;
    li[i + 5] = height;
    layoutInfoIndex = i + 6;
    if (enableVisibleCmps) {
      if (visibleCmps != null)
        visibleCmps.add(comp);
    }
    if (enableEnableCmps) {
      if (enableCmps != null)
        ((Vector<Object>) enableCmps).add(comp);
    }
  }

  protected void enableAddToEnableCmps(boolean en) {
    // The Vector is created once and kept when recording is turned off.
    if (en && enableCmps == null)
      enableCmps = new Vector<Object>();
    enableEnableCmps = en;
  }

  /**
   * 也许会改变界面的组件，例如“应用程序”组情况。
   * 
   * @param en
   *        是否允许记录到visibleCmps中
   */
  protected void enableAddToVisibleCmps(boolean en) {
    // Turning recording off keeps the collected components for later calls to `setVisible(null,
    // ...)`.
    if (en && visibleCmps == null)
      visibleCmps = new Vector<Object>();
    enableVisibleCmps = en;
  }

  protected void addToVisibleCmps(Object obj) {
    // Works whenever the vector exists, whatever the recording flag says.
    if (obj instanceof Component && visibleCmps != null) {
      visibleCmps.add(obj);
    }
  }

  /**
   * 设置组件数是否有效。
   * 
   * @param obj
   *        如果为组件，表明是设置该组件的显示状态； 如果为组件数组，则是设置所有的该组件的显示状态；否则为设置Panel所有可能存在的组件显示状态
   * @param vis
   *        是否显示。
   */
  protected void setVisible(Object obj, boolean vis) {
    if (obj instanceof Component) {
      ((Component) obj).setVisible(vis);
    } else if (obj instanceof int[]) {
      int[] rg = (int[]) obj;
      // An int[] is a {start, end} range of `layoutInfo` indexes that must start on a record
      // boundary; for example {12, 30} touches the records at 12, 18 and 24.
      for (int i = rg[0], m = rg[1]; i < m; i += 6) {
        obj = layoutInfo[i];
        if (obj instanceof Component)
          ((Component) obj).setVisible(vis);
      }
    } else if (obj instanceof Component[]) {
      Component[] cmps = (Component[]) obj;
      for (int i = cmps.length; i-- > 0;) {
        Component cmp = cmps[i];
        if (cmp != null)
          cmp.setVisible(vis);
      }
    } else {
      Vector<Object> v = null;
      // Null means the recorded `visibleCmps`; any other unmatched type changes nothing.
      if (obj == null)
        v = visibleCmps;
      else if (obj instanceof Vector)
        v = (Vector<Object>) obj;
      if (v != null) {
        for (int i = v.size(); i-- > 0;) {
          ((Component) v.get(i)).setVisible(vis);
        }
      }
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
    Component[] fills = mustFill;
    if (fills != null) {
      for (int i = fills.length; i-- > 0;) {
        Component cmp = fills[i];
        if (cmp != null) {
          // Marks each required component with an asterisk 8 pixels to its left and 12 pixels
          // below its top, drawn after the children are painted.
          g.drawString("*", cmp.getX() - 8, cmp.getY() + 12);
        }
      }
    }
  }

  /**
   * 进行布局管理。
   */
  public void doLayout() {
    Object[] li = layoutInfo;
    // The layout is built lazily once; a null from `createLayout` means nothing is placed.
    if (li == null)
      if ((li = createLayout()) == null)
        return;
    int limitX = getWidth(), limitY = getHeight();
    int x = 5, y = 10; // 起始点
    int maxHeight = 0;
    for (int i = 0; i < li.length; i += 6) {
      Component comp = (Component) li[i];
      Object wrap = li[i + 1];
      // The row break is applied before the visibility check, so a record with a null or hidden
      // component can still end a row.
      if (wrap == this) {
        y += maxHeight + 2;
        x = 5;
        maxHeight = 0;
      }
      if (comp != null && comp.isVisible()) {
        Object lft = li[i + 2];
        // The left value is an absolute x, or another component's current x, which must be placed
        // by an earlier record.
        if (lft != null)
          x = getX(lft);
        int yAdjust = (lft = li[i + 3]) instanceof Integer ? (Integer) lft : 0;
        Object width = li[i + 4], height = li[i + 5];
        if (width instanceof Integer)
          width = ((Integer) width);
        else if (width == this)
          width = limitX - x - 10;
        else
          width = comp.getPreferredSize().width;
        // `this` gives a height of 22; a negative number fills to 10 pixels above the bottom edge.
        if (height == this) {
          height = 22;
        } else if (height instanceof Integer) {
          height = ((Integer) height);
          if ((Integer) height < 0)
            height = limitY - y - 10 - yAdjust;
        } else {
          height = comp.getPreferredSize().height;
        }
        // Wraps only when the row already has content. For example, in a panel 400 wide, x = 300
        // plus width 120 exceeds 400, so the component moves to a new row at x = 5.
        if (maxHeight > 0 && x + (Integer) width > limitX) {
          y += maxHeight + 2;
          x = 5;
          maxHeight = 0;
        }
        comp.setBounds(x, y + yAdjust, (Integer) width, (Integer) height);
        if (maxHeight < (Integer) height) {
          // The first component in a row moves the row down by its top offset, so later components
          // in that row line up with it.
          if (maxHeight == 0)
            y += yAdjust;
          maxHeight = (Integer) height;
        }
        x += (Integer) width + 10;
      }
    }
  }

  private int getX(Object lft) {
    if (lft instanceof Integer) {
      return (Integer) lft;
    } else if (lft instanceof Component) {
      return ((Component) lft).getX();
    }
    // A left value that is neither a number nor a component gives 0.
    return 0;
  }

  /**
   * 进行面板布局管理。
   */
  protected Object[] createLayout() {
    return null;
  }

  /**
   * 当节点发生改变时产生作用。
   * 
   * @param node 当前选定的节点
   */
  protected void nodeChanged(DTreeNode node) {
  }

  /**
   * 得到文本资源。
   * 
   * @param cmp 本组件
   * @return 返回本对话框的状态资源
   */
  protected Object getStatusText(Component cmp) {
    return null;
  }

  /**
   * 更新状态文本。
   */
  protected void updateStatusText(Component cmp) {
    if (statusLabel != null) {
      Object obj = getStatusText(cmp);
      // The panel's own text comes first, and a `Statusable` component's text is the fallback;
      // when neither gives text, the old text stays.
      if (obj == null && cmp instanceof Statusable)
        obj = ((Statusable) cmp).getStatusText();
      if (obj != null)
        statusLabel.setText("提示:\n" + obj);
    }

  }

  public void focusGained(FocusEvent e) {
    updateStatusText(e.getComponent());
  }

  public void focusLost(FocusEvent e) {
    if (statusLabel != null)
      statusLabel.setText("");
  }

  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj == assignPA) {
      new AppMaskPanel(nodeObject, this);
    }
  }

  public void update(Component cmp) {
  }

  protected void addNode(Object obj, int nodeType, Object idx, Object info) {
    // An Integer selects one of the tree's top nodes as the parent; otherwise the object must be a
    // `DTreeNode`.
    DTreeNode parent = obj instanceof Integer ? tree.getTopNode((Integer) obj)
        : (DTreeNode) obj;
    if (info == null) {
      // An unknown node type leaves `info` null for the new node.
      switch (nodeType) {
      case 0x600: // 添加菜单
        info = new MenuObject("", null, null, 0, null, 0, 0, 0, null, null);
        break;
      case 0x400: // 添加菜单项
        info = new MenuItemObject("", null, null, 0, null, 0, 0, 0, null);
        break;
      case 0x1000: // 添加分隔符
        info = new SeparatorObject(null);
        break;
      case 0x800: // 添加新菜单身份标识
        info = new MenuIDObject(0, null, 0x2000, false);
        break;
      }
    }
    DTreeNode node = new DTreeNode(info, nodeType, 0);
    // A sibling node means insert right after it, and an Integer is an explicit position;
    // otherwise `Integer.MAX_VALUE` is passed.
    int index = Integer.MAX_VALUE;
    if (idx instanceof Integer)
      index = (Integer) idx;
    else if (idx instanceof DTreeNode)
      index = parent.getIndex((DTreeNode) idx) + 1;
    tree.insert(parent, node, index, true);
  }

}
