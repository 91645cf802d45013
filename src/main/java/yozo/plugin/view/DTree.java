/*
 * Shows the plugin configuration as a Swing tree whose top-level nodes are found by their
 * DTreeNode index field, not by position. setPath parses a file into a Parser, and loadData
 * rebuilds each top node's children from the matching vector of that PluginObject. save serializes
 * pluginData and then the children of each top node in a fixed order. Drag and drop reorders
 * siblings: processMouseEvent records dragNode, dragGestureRecognized starts the drag only when
 * dragNode is set, and drop moves that node. A drop with no dragNode is read as a file list, and
 * the first file is opened.
 */
package yozo.plugin.view;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.GroupIDObject;
import yozo.plugin.data.GroupObject;
import yozo.plugin.data.MenuIDObject;
import yozo.plugin.data.MenuObject;
import yozo.plugin.data.NodeObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.Parser;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;

public class DTree extends JTree implements DragGestureListener,
        DragSourceListener, DropTargetListener {
    /**
     * Data currently shown. It is set by loadData before any node is built, and hasLibData,
     * enableTopNode, write and save read it, so those calls need loadData to have run first.
     */
    public PluginObject pluginData;
    /**
     * Node picked up on mouse press. It is shared by processMouseEvent, dragGestureRecognized,
     * drop and dragDropEnd, and is null when no internal drag is pending.
     */
    protected DTreeNode dragNode;
    public boolean enableAppCreate;
    /**
     * Last file that parsed successfully, or null after setPath(null).
     */
    public String path;

    /**
     * Builds the fixed top nodes with indexes 1, 2, 4, 6, 7, 15 and 16 in ascending order. Indexes
     * 0, 3, 5, 8 and 27 are added later by createTopNode, which relies on this ascending order to
     * place them.
     */
    public static DTree create() {
        DTreeNode root;
        root = new DTreeNode(T.g("TREE_PLUGIN_CONFIG"), NodeType.ROOT | NodeType.TOP, 0);
        //初始化顶层节点
        root.add(new DTreeNode(T.g("TREE_TASK_PANEL"), NodeType.TOP, 1));                         //插件面板
        root.add(new DTreeNode(T.g("TREE_INNER_BAR"), NodeType.TOP, 2));                          //默认工具栏
        root.add(new DTreeNode(T.g("TREE_PLUGIN_BAR"), NodeType.TOP, 4));                      //插件工具栏
        root.add(new DTreeNode(T.g("TREE_MENU_DEFINE"), NodeType.TOP, 6));                        //按钮宏定义
        root.add(new DTreeNode(T.g("TREE_OTHER_INFO"), NodeType.TOP, 7));                              //变量定义
        root.add(new DTreeNode(T.g("TREE_DF_RB_TAB"), NodeType.TOP, 15));                   //属性选项卡默认
        root.add(new DTreeNode(T.g("TREE_RB_TAB"), NodeType.TOP, 16));                               //属性选项卡
        return new DTree(root);
    }

    /**
     * Allows single selection only, and registers this tree as drag source, drag listener and drop
     * target, so the listener methods below receive every drag on it.
     */
    private DTree(DTreeNode root) {
        super(root);
        this.setShowsRootHandles(true);
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        //添加拖拽支持，仅允许换位
        DragSource s = new DragSource();
        s.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        s.addDragSourceListener(this);
        new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        // Only an Integer value of exactly 1 turns the flag on; any other value leaves it false.
        if (((Integer) Config.get("enableAppCreate", true)).intValue() == 1)
            enableAppCreate = true;
    }

    /**
     * A null path loads an empty Parser. A parse result of 0 is treated as failure: the path, the
     * tree and the recent-file entry stay unchanged.
     */
    public void setPath(String path) {
        Parser p = new Parser();
        if (path == null) {
            this.path = null;
            loadData(p);
        } else if (p.parse(path) != 0) {
            this.path = path;
            loadData(p);
            Config.setRecent(Config.FILE, path);
        }
    }

    /**
     * Each top node is rebuilt in turn. Categories loaded with removeOnNone true are only kept
     * when the matching Config entry is set or the vector holds at least one non-null item.
     */
    public void loadData(PluginObject p) {
        pluginData = p;
        DTreeNode root = (DTreeNode) getModel().getRoot();
        //初始化顶层节点
        if (Config.getRecent(Config.EDIT_LIB_INFO) != null ||
                hasLibData())
            createTopNode(0);
        else removeTopNode(0);
        //面板配置项
        loadNode(NodeType.TASKPANE, NodeType.TYPE_TASKPANE, p.taskPanes, false, false);
        //插件工具栏
        loadNode(NodeType.TOOLBAR, NodeType.TYPE_TOOLBAR, p.toolbars, true, false);
        //默认工具栏
        loadNode(NodeType.DEFAULT_TOOLBAR, NodeType.TYPE_DEFAULT_TOOLBAR, p.defaultToolbars, true, false);
        //默认右键
        loadNode(NodeType.DEFAULT_POPUP, NodeType.TYPE_DEFAULT_POPUP,
                p.defaultPopups, true, Config.getRecent(Config.APPEND_SYSTEM_POPUP) == null);
        //自定义右键
        loadNode(NodeType.POPUP, NodeType.TYPE_POPUP, p.popups, true, Config.getRecent(Config.USE_PLUGIN_OBJECT) == null);
        //按钮宏定义
        loadNode(NodeType.MENU_GROUP, NodeType.TYPE_MENU_GROUP, p.groups, true, false);
        //其它
        loadNode(NodeType.INFO, NodeType.TYPE_INFO, p.variables, false, false);
        //工程应用
        if (p.appInfo == null && !enableAppCreate())
            removeTopNode(8);
        else {
            // Index 8 is built as an AppNode, which loads its own children from the plugin data
            // instead of going through loadNode.
            AppNode node = (AppNode) createTopNode(8);
            node.loadData(p);
        }
        //模块
        loadNode(NodeType.MODULE, NodeType.TYPE_MODULE, p.modules, false,
                Config.getRecent(Config.USE_MODULE) == null);
        //底端选项卡
        loadNode(NodeType.RB_TAB, 65536, p.rbTabs, true, false);
        //底端默认选项卡
        loadNode(NodeType.DEFAULT_RB_TAB, 32768, p.defaultRbTabs, true, false);
        ((DefaultTreeModel) this.getModel()).setRoot(root);
        // The root was just set again on the model, so the view reflects the rebuilt children
        // before the root is selected.
        select(root);
    }

    /**
     * True as soon as any one of the share, require or library-path values is non-null.
     */
    private boolean hasLibData() {
        if (pluginData.sharePlugin == null &&
                pluginData.requirePlugin == null &&
                pluginData.getLibPath() == null)
            return false;
        return true;
    }

    /**
     * 打开或关闭顶层节点
     */
    public void enableTopNode(int type, boolean on) {
        // Turning off is conditional: lib node 0 stays while lib data exists, nodes 5, 3 and 27
        // are removed only when empty, and app node 8 only when there is no appInfo. Other types
        // are ignored when off.
        if (on) createTopNode(type);
        else switch (type) {
            case 0:
                if (!hasLibData())
                    removeTopNode(0);
                break;
            case 5:
            case 3:
            case 27:
                DTreeNode appNode = getTopNode(type);
                if (appNode != null && appNode.getChildCount() == 0)
                    removeTopNode(type);
                break;
            case 8:
                //判断是否为空，是则删除
                if (pluginData.appInfo == null)
                    removeTopNode(8);
                break;
        }
    }

    /**
     * Needs both the constructor's flag and a non-null CREATE_PLUGIN_APP recent entry.
     */
    public boolean enableAppCreate() {
        if (enableAppCreate && Config.getRecent(Config.CREATE_PLUGIN_APP) != null)
            return true;
        return false;
    }

    public boolean canEditApp() {
        if (enableAppCreate && pluginData != null && pluginData.appInfo != null)
            return true;
        return false;
    }

    /**
     * Linear search over the root's children by index field. Returns null if no child has that
     * index.
     */
    public DTreeNode getTopNode(int type) {
        DTreeNode root = (DTreeNode) treeModel.getRoot();
        //逐个检查顶层节点
        int count = root.getChildCount();
        DTreeNode node;
        for (int i = 0; i < count; i++) {
            node = (DTreeNode) root.getChildAt(i);
            if (node.index == type) return node;
        }
        return null;
    }

    public void removeTopNode(int type) {
        DTreeNode appNode = getTopNode(type);
        if (appNode != null) remove(appNode, false);
    }

    /**
     * Returns the existing node if there is one, so repeated calls never create a duplicate top
     * node.
     */
    public DTreeNode createTopNode(int type) {
        DTreeNode appNode = getTopNode(type), root;
        if (appNode == null) {
            //新建节点
            switch (type) {
                case 27:
                    appNode = new DTreeNode(T.g("TREE_MODULE"), NodeType.TOP, 27);
                    break;
                case 0:
                    appNode = new DTreeNode(T.g("TREE_LIB_PATH"), NodeType.TOP, 0);
                    appNode.add(new DTreeNode(T.g("TREE_SHARE"), 1, 0));
                    appNode.add(new DTreeNode(T.g("TREE_DEPEDENCE"), 1, 1));
                    break;
                case 5:
                    appNode = new DTreeNode(T.g("TREE_POPUP"), NodeType.TOP | NodeType.ADJUST, 5);

                    break;
                case 3:
                    appNode = new DTreeNode(T.g("TREE_INNER_POPUP"), NodeType.TOP, 3);
                    break;
                case 8:
                    appNode = new AppNode(this);
                    break;
            }
            DefaultTreeModel model = (DefaultTreeModel) treeModel;
            root = (DTreeNode) model.getRoot();
            if (type == 0)
                model.insertNodeInto(appNode, root, 0);
            else {
                //插入到最后一个序号小于type的顶层节点之后
                int i = root.getChildCount();
                // Example: for children with indexes 1,2,4,6,7,15,16 and type 5, the scan from the
                // end skips 16 down to 6, stops at 4 (position 2), and inserts at position 3.
                for (; i-- > 0; ) {
                    DTreeNode node = (DTreeNode) root.getChildAt(i);
                    if (node.index >= type) continue;
                    model.insertNodeInto(appNode, root, i + 1);
                    break;
                }
            }
        }
        return appNode;
    }

    public void select(DTreeNode node) {
        if (node == null)
            clearSelection();
        else setSelectionPath(new TreePath(node.getPath()));
    }

    public void changed(DTreeNode node) {
        ((DefaultTreeModel) this.getModel()).nodeChanged(node);
    }

    /**
     * Indexes past the end are clamped to the child count, so Integer.MAX_VALUE appends. The
     * parent's data is refreshed after the model update.
     */
    public void insert(DTreeNode parent, DTreeNode node, int index, boolean selected) {
        int count = parent.getChildCount();
        if (index > count) index = count;
        ((DefaultTreeModel) this.getModel()).insertNodeInto(node, parent, index);
        parent.updateData();
        if (selected) setSelectionPath(new TreePath(node.getPath()));
    }

    /**
     * After removal, the selection moves to the sibling now at the same position. For 3 children
     * and removed index 2, index 1 is selected. Removing the only child selects the parent, since
     * index becomes -1.
     */
    public void remove(DTreeNode node, boolean selected) {
        DTreeNode parent = (DTreeNode) node.getParent();
        int index = parent.getIndex(node);
        DefaultTreeModel model = (DefaultTreeModel) this.getModel();
        model.removeNodeFromParent(node);
        parent.updateData();
        if (selected) {
            int count = parent.getChildCount();
            if (index >= count) index = count - 1;
            if (index >= 0) parent = (DTreeNode) parent.getChildAt(index);
            setSelectionPath(new TreePath(parent.getPath()));
        }
    }

    //写数据到缓冲区
    public void write(StringBuffer buffer, int type) {
        // Each direct child of the top node writes itself with its position in the bits above 16.
        // Returns silently when that top node is absent.
        int i, count;
        DTreeNode p, node = getTopNode(type);
        if (node == null) return;
        // The app node is written only while appInfo exists, even when the node itself is shown.
        if (type == 8) {
            if (pluginData.appInfo != null)
                ((AppNode) node).write(buffer, pluginData);
            return;
        }
        NodeObject data;
        count = node.getChildCount();
        for (i = 0; i < count; i++) {
            p = (DTreeNode) node.getChildAt(i);
            data = (NodeObject) p.getUserObject();
            // Example: the third child (i = 2) is written with 2 << 16 = 131072.
            data.write(buffer, i << 16);
        }
    }

    public void removeAll(Object parent) {
        DTreeNode p;
        if (parent instanceof Integer)
            p = getTopNode(((Integer) parent).intValue());
        else p = (DTreeNode) parent;
        int i = p.getChildCount();
        // Removes from the last child backwards so the indexes of the children still to remove
        // stay valid.
        while (i-- > 0)
            remove((DTreeNode) p.getChildAt(i), false);
    }

    /**
     * An Integer parent names a top node. With removeOnNone it is only looked up, otherwise it is
     * created. Existing children are cleared before loading.
     */
    public void loadNode(Object parent, int type, Vector v, boolean addElement, boolean removeOnNone) {
        DTreeNode node, p = null;
        boolean done = false;
        int i, type2 = -1;
        NodeObject data;
        if (parent instanceof Integer) {
            type2 = ((Integer) parent).intValue();
            if (removeOnNone)
                p = getTopNode(type2);
            else p = createTopNode(type2);
        } else p = (DTreeNode) parent;
        if (p != null)
            p.removeAllChildren();
        if (v != null) {
            for (i = 0; i < v.size(); i++) {
                data = (NodeObject) v.get(i);
                // Null entries are skipped but still use up their position, so [a, null, b] gives
                // nodes with indexes 0 and 2.
                if (data == null) continue;
                node = new DTreeNode(data, type, i);
                //添加元素
                if (addElement) {
                    // For the tab top nodes 16 and 15, menu objects in the element array are
                    // replaced in place with the matching group objects before the nodes are
                    // built.
                    if ((type2 == 16 || type2 == 15) &&
                            data.elements instanceof Object[]) {
                        Object[] eles = (Object[]) data.elements;
                        Object ele;
                        int j = eles.length;
                        while (j-- > 0) {
                            ele = eles[j];
                            if (ele instanceof MenuObject) {
                                MenuObject menu = (MenuObject) ele;
                                ele = new GroupObject(menu.text, menu.icon,
                                        menu.action, menu.menuOrder, menu.appMask,
                                        menu.menuFlag, menu.subType,
                                        menu.elements, menu.properties);
                                eles[j] = ele;
                            } else if (ele instanceof MenuIDObject) {
                                MenuIDObject menu = (MenuIDObject) ele;
                                ele = new GroupIDObject(menu.id, menu.appMask, menu.pluginFlag);
                                eles[j] = ele;
                            }
                        }
                    }
                    node.addElements(data.elements);
                }
                // With removeOnNone the top node may not exist yet; it is created here on the
                // first item.
                if (p == null)
                    p = createTopNode(type2);
                p.add(node);
                done = true;
            }
        }
        // An empty category loaded with removeOnNone is detached from the root.
        if (removeOnNone && !done && p != null) p.removeFromParent();
    }

    /**
     * A null buffer is replaced by a new one. For pluginID "abc", the line written is "id,abc".
     */
    public StringBuffer save(StringBuffer buffer) {
        if (buffer == null) buffer = new StringBuffer();
        PluginObject data = pluginData;
        data.write(buffer, 0);
        buffer.append("[field]\n");
        //写ID
        String id = data.pluginID;
        if (id != null && id.length() > 0)
            buffer.append("id").append(',').append(id).append('\n');
        if (data.barID != null)
            data.barID.write(buffer, 0);
        if (data.paneID != null)
            data.paneID.write(buffer, 0);
        //写入各节点
        write(buffer, 7);
        // Top nodes are written in this fixed order (7 above, then 27, 8, 1, 2, 4, 5, 6, 3, 16,
        // 15), not in tree order. Absent ones are skipped by write.
        write(buffer, 27);
        write(buffer, 8);
        write(buffer, 1);
        write(buffer, 2);
        write(buffer, 4);
        write(buffer, 5);
        write(buffer, 6);
        write(buffer, 3);
        write(buffer, 16);
        write(buffer, 15);
        return buffer;
    }

    //拖拽，只支持同级点在点之间移动
    protected void processMouseEvent(MouseEvent e) {
        // Swing's own mouse handling runs first; the drag candidate is only recorded afterwards.
        super.processMouseEvent(e);
        int id = e.getID();
        DTreeNode temp, node;
        TreePath path;
        if (id == MouseEvent.MOUSE_PRESSED) {
            node = null;
            // The closest row is found even for clicks beside it, so the row bounds are checked
            // below before a drag is allowed.
            path = getClosestPathForLocation(e.getX(), e.getY());
            if (path != null) {
                temp = (DTreeNode) path.getLastPathComponent();
                Object data = temp.getUserObject();
                if (data instanceof NodeObject){
                    NodeObject obj = ((NodeObject)data);
                    // A node can be dragged only if its flag has bit 1 set and it has at least one
                    // sibling to swap with.
                    if ((obj.getFlag()&1)!=0) {
                        DTreeNode parent = (DTreeNode) temp.getParent();
                        if (parent != null && parent.getChildCount() > 1) {
                            Rectangle r = getPathBounds(path);
                            if (r != null && r.contains(e.getX(), e.getY()))
                                node = temp;
                        }
                    }
                }
            }
            dragNode = node;
        } else if (id == MouseEvent.MOUSE_RELEASED)
            dragNode = null;

    }

    public void dragGestureRecognized(DragGestureEvent dge) {
        // The drag carries an Application transferable, and a null cursor lets the drag use its
        // default cursor.
        if (dragNode != null)
            dge.startDrag(null, new Application());
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
        dragNode = null;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
        // Every drag over the tree is accepted; filtering happens in drop.
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void drop(DropTargetDropEvent dtde) {
        dtde.acceptDrop(dtde.getDropAction());
        DTreeNode node = dragNode;
        // No internal drag is pending, so the drop is treated as files from outside. Only the
        // first file is opened, and any failure is ignored.
        if (node == null) {
            Object temp;
            try {
                temp = dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                dtde.dropComplete(false);
                if (temp instanceof AbstractList) {
                    temp = ((AbstractList) temp).get(0);
                    this.setPath(temp.toString());
                }
            } catch (Throwable r) {
            }
            return;
        }
        // The move is done directly on the model, so the drop is reported as not completed.
        dtde.dropComplete(false);
        dragNode = null;
        Point p = dtde.getLocation();
        TreePath path = getClosestPathForLocation(p.x, p.y);
        if (path != null) {
            DTreeNode dest = (DTreeNode) path.getLastPathComponent();
            if (dest == node) return;
            Rectangle r = getPathBounds(path);
            if (r == null || !r.contains(p.x, p.y))
                return;
            //移动node至dest之前或之后
            DTreeNode parent = (DTreeNode) node.getParent();
            // Example with A,B,C,D. Dropping D on A moves D after A (k becomes 1). Dropping B on
            // A, directly above it, gives B,A,C,D. Dropping A on C gives B,C,A,D. Dropping on the
            // parent moves the node first. Any other target leaves the order unchanged.
            int k, j = parent.getIndex(node);
            k = -1;
            if (dest == parent) {
                if (j != 0) k = 0;
            } else if (dest.getParent() == parent) {
                k = parent.getIndex(dest);
                if (j > k && j != k + 1) k++;
            }
            if (k >= 0) {
                ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
                insert(parent, node, k, true);
            }
        }
    }

    /**
     * Transferable for internal drags. It only offers the file-list flavor and always returns an
     * empty list.
     */
    public static class Application implements Transferable {
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{DataFlavor.javaFileListFlavor};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.javaFileListFlavor.equals(flavor);
        }

        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {
            if (DataFlavor.javaFileListFlavor.equals(flavor)) {
                ArrayList list = new ArrayList(2);
                return list;
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
