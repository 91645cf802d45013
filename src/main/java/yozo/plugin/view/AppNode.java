/*
 * Builds the application-document tree node with four fixed child nodes and treats the third child
 * as the container for redefined toolbars. loadData empties that container through the shared
 * DTree and refills it with one node per NodeObject in po.redefinedToolbars. write emits an
 * "[app]" section from po.appInfo, then has each node in that same container write itself.
 */
package yozo.plugin.view;

import java.util.Vector;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.NodeObject;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.util.T;

/**
 * 该类描述了应用文档的树型节点。
 */
public class AppNode extends DTreeNode {

  DTree tree;

  /** 构造函数 */
  public AppNode(DTree t) {
    super(T.g("TREE_APP_DOCUMENT"), 0x20000000, 8);
    add(new DTreeNode(T.g("TREE_DATA_FILE"), 0x100, 0));
    add(new DTreeNode(T.g("TREE_NEW_MENU"), 0x100, 1));
    add(new DTreeNode(T.g("TREE_REDEFINE_BAR"), 0x100, 2));
    add(new DTreeNode(T.g("TREE_COMPLEMENT"), 0x100, 3));
    tree = t;
  }

  /**
   * 根据插件应用数据来写入配置文件。
   * @param buf 要写入的文字缓冲区。
   * @param po 插件应用数据结构
   */
  public void write(StringBuffer buf, PluginObject po) {
    buf.append("[app]\n");
    Object[] apps = po.appInfo;
    // Only the first 36 slots of appInfo are read, so the array must hold at least that many; null
    // or empty slots are skipped, and a kept slot 3 holding "x" becomes the line "3,x".
    for (int i = 0; i < 36; i++) {
      String s = (String) apps[i];
      if (s != null && s.length() > 0) {
        buf.append(i).append(',').append(s).append('\n');
      }
    }
    // Index 2 is the third child added in the constructor, the same node loadData refills.
    DTreeNode node = (DTreeNode) getChildAt(2);
    int cnt = node.getChildCount();
    for (int i = 0; i < cnt; i++) {
      // Each child's position is passed shifted into the upper 16 bits, so the second child gets 1
      // << 16 = 65536.
      DTreeNode child = (DTreeNode) node.getChildAt(i);
      ((NodeObject) child.getUserObject()).write(buf, (i << 16));
    }
  }

  @Override
  public void loadData(PluginObject po) {
    // 装入重新定义的系统工具条数据
    DTreeNode parent = (DTreeNode) getChildAt(2);
    Vector<Object> bars = po.redefinedToolbars;
    // The container is cleared before rebuilding so that repeated loads do not stack duplicate
    // toolbar nodes.
    tree.removeAll(parent);
    if (bars != null && bars.size() > 0) {
      for (int i = 0; i < bars.size(); i++) {
        NodeObject obj = (NodeObject) bars.get(i);
        DTreeNode node = new DTreeNode(obj, 0x2000, i);
        node.addElements(obj.elements);
        tree.insert(parent, node, Integer.MAX_VALUE, false);
      }
    }
  }
}
