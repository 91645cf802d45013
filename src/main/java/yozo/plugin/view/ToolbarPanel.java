/*
 * Edits a toolbar node and its optional bar-index child, which lets the toolbar take its content
 * from shared toolbar data. The flag given to initialize picks the form. A value of 4 builds the
 * full editor for ToolbarObject nodes, with title, name, application mask, special flags and dock
 * settings. Any other value builds only the delete, add-menu and use-data controls and works on
 * RedefinedToolbarObject nodes. getNode walks from the selected node to the toolbar node or the
 * index node, so either of them can be the current selection.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.BarIndexObject;
import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.RedefinedToolbarObject;
import yozo.plugin.data.ToolbarObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DRadioButton;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

/**
 * 工具条的database容器
 */
public class ToolbarPanel extends DPanel {
    DLabel          titleLabel;
    DTextField      titleField;
    DLabel          nameLabel;
    DTextField      nameField;
    DButton         useData;
    DButton         nouseData;
    DTextField      indexField;
    DCheckBox       titleUse;
    DCheckBox       shown;
    DCheckBox       floating;
    DCheckBox       newLine;
    DRadioButton   north;
    DRadioButton   east;
    DRadioButton   south;
    DRadioButton   west;
    DCheckBox       noclose;
    DCheckBox       noCustomDialog;
    DCheckBox       noList;
    DCheckBox       noMerge;
    DCheckBox       userDefined;
    DCheckBox       disableVertical;
    DCheckBox       locked;
    DCheckBox       autoBar;
    DCheckBox       customize;
    DCheckBox       checkEnabled;
    DCheckBox       noAddins;
    
    /**
     * Keeps only the low byte of the initialize argument, matching the (byte) casts used there;
     * for example, 260 is stored as 4.
     */
    private int   flag;
    /**
     * Start and end layoutInfoIndex of the use-data section. setVisible uses this pair to show or
     * hide the section as a block.
     */
    private int[] useDataComps;
    /**
     * The same kind of range for the special-flag section. It is set only when flag is 4.
     */
    private int[] setSpecialFlagComps;
    
    public void initialize(DTree tree, Object value, int flag) {
        this.tree = tree;
        this.flag = (byte)flag;
        layoutInfo = new Object[512]; 
        // The create button exists only in the full toolbar form.
        if ((byte)flag == 4) {
            DButton create = new DButton("创建工具条", 0, this);
            add(create);
            add(create, null, 5, 10, null, this);
        }
        DButton delete = new DButton("删除工具条", INDEX_DELETE, this);
        add(delete);
        add(delete, null, null, null, null, this);
        createAddMenuButtons("在工具条中添加", this, 4);
        
        useDataComps = new int[2];
        // The start is recorded before the separator is added, so the separator falls inside the
        // range.
        useDataComps[0] = layoutInfoIndex;
        addSeparator("使用工具条组成数据", this, null);
        useData = new DButton(T.g("B_USE"), -3, this);
        add(useData);
        add(useData, this, null, null, null, this);
        nouseData = new DButton(T.g("B_NOT_USE"), -4, this);
        add(nouseData);
        add(nouseData, null, null, null, null, this);
        DLabel indexLabel;
        add(indexLabel = new DLabel(T.g("L_DATA_ORDER")));
        add(indexField = new DTextField(T.g("INPUT_BAR_INDEX"), this, 0, indexLabel));
        add(indexLabel, this, null, null, null, null);
        add(indexField, null, null, null, 200, null);
        useDataComps[1] = layoutInfoIndex;
        if ((byte)flag == 4) {
            addSeparator("工具条的属性内容", this, 5);
            add(titleUse = new DCheckBox("标题文本使用工具条组成数据中的标题文本", 0, this));
            add(titleUse, null, null, null, null, this);
            add(titleLabel = new DLabel("标题:"));
            add(titleField = new DTextField(T.g("INPUT_BAR_TITLE"), this, 0, titleLabel));
            add(titleLabel, this, 5, null, null, null);
            add(titleField, null, null, null, 200, null);
            add(nameLabel = new DLabel("名称:"));
            add(nameField = new DTextField(T.g("INPUT_BAR_NAME"), this, 0, nameLabel));
            add(nameLabel, this, 5, null, null, null);
            add(nameField, null, titleField, null, 200, null);
            createAppMask(this);
            
            setSpecialFlagComps = new int[2];
            setSpecialFlagComps[0] = layoutInfoIndex;
            addSeparator("工具条的特殊标志", this, 5);
            add(noclose = new DCheckBox("无关闭按钮", 0, this));
            add(noclose, this, null, null, null, this);
            add(noCustomDialog = new DCheckBox("不进对话框", 0, this));
            add(noCustomDialog, null, null, null, null, this);
            add(noList = new DCheckBox("不进列表", 0, this));
            add(noList, null, null, null, null, this);
            add(noMerge = new DCheckBox("独立一行", 0, this));
            add(noMerge, null, null, null, null, this);
            add(userDefined = new DCheckBox("特殊自定义", 0, this));
            add(userDefined, null, null, null, null, this);
            add(disableVertical  = new DCheckBox("不左右入坞", 0, this));
            add(disableVertical, null, null, null, null, this);
            add(locked  = new DCheckBox("入坞位置锁定", 0, this));
            add( locked, null, null, null, null, this);        
            add(autoBar = new DCheckBox("自动显示", 0, this));
            add(autoBar, null, null, null, null, this);
            add(customize = new DCheckBox("允许自定义", 0, this));
            add(customize, null, null, null, null, this);
            add(checkEnabled = new DCheckBox("检查激活状态", 0, this));
            add(checkEnabled, null, null, null, null, this);
            add(noAddins = new DCheckBox("不进加载项", 0, this));
            add(noAddins, null, null, null, null, this);
            
            setSpecialFlagComps[1] = layoutInfoIndex;
            addSeparator("工具条的默认显示属性内容", this, 5);
            DLabel label = new DLabel("入坞位置:");
            add(label);
            add(label, this, null, null, null,this);
            add(north = new DRadioButton("上",this));
            add(east = new DRadioButton("右",this));
            add(south = new DRadioButton("下",this));
            add(west = new DRadioButton("左",this));
            add(north, null, null, null, null, this);
            add(east, null, null, null, null, this);
            add(south, null, null, null, null, this);
            add(west, null, null, null, null, this);
            add(shown = new DCheckBox("显示", 0, this));
            add(shown, this, north, null, null, this);
            add(floating = new DCheckBox("浮动", 0, this));
            add(floating, null, null, null, null, this);
            add(newLine = new DCheckBox("另起新行", 0, this));
            add(newLine, null, null, null, null, this);
            enableAddToVisibleCmps(true);
            enableAddToVisibleCmps(false);
        }
        createStatusLabel();
        mustFill = new Component[] {titleField};
    }
    
    protected void nodeChanged(DTreeNode node) {
        if (node == null) {
            currentNode = null;
            // The text fields exist only when flag is 4, hence the null check.
            if (titleField != null) {
                titleField.setText("");
                nameField.setText("");
            }
            setAppMask(null, false);
            return;
        }
        currentNode = node;
        DTreeNode toolbarNode = getNode(true);
        DTreeNode indexNode = getNode(false);
        boolean noIndexNode = indexNode == null;
        boolean isAppEdit = tree.canEditApp();
        setVisible(null, isAppEdit);
        if (flag == 4) {
            ToolbarObject data = (ToolbarObject) toolbarNode.getUserObject();
            // Without an index node there is no shared data to take the title from. The option is
            // disabled and the stored titleUseData is reset to false.
            titleUse.setEnabled(!noIndexNode);
            if (noIndexNode) {
                data.titleUseData = false;
            }
            titleUse.setSelected(data.titleUseData);
            // The title field is editable unless the title comes from the shared data.
            titleField.setEnabled(noIndexNode || !data.titleUseData);
            titleField.setText(data.title);
            nameField.setText(data.name);
            setDisplay(data.dockFlag);
            setAppMask(data, true);
            // Customization can be enabled only while data.only() is false.
            customize.setEnabled(!data.only());
            // The use-data section and titleUse are shown when the toolbar already uses data or
            // when Config has a recent USE_BAR_DATA entry. The special-flag section is shown only
            // when Config has a recent USE_SPECIAL_BAR_FLAG entry.
            boolean allShown = !noIndexNode || Config.getRecent(Config.USE_BAR_DATA) != null;
            setVisible(useDataComps, allShown);
            titleUse.setVisible(allShown);
            setVisible(setSpecialFlagComps, Config.getRecent(Config.USE_SPECIAL_BAR_FLAG) != null);
        }
        // Menu content can be added only to a toolbar that does not use shared data.
        addMenu.setEnabled(noIndexNode);
        addMenuItem.setEnabled(noIndexNode);
        addSeparator.setEnabled(noIndexNode);
        addMenuID.setEnabled(noIndexNode);
        
        if (indexField != null) {
            // Exactly one of the use and stop-using buttons is enabled, and the order field is
            // editable only while an index node exists.
            useData.setEnabled(noIndexNode);
            nouseData.setEnabled(!noIndexNode);
            indexField.setEnabled(! noIndexNode);
            String index = "";
            if (indexNode != null) {
                index = String.valueOf(((BarIndexObject)indexNode.getUserObject()).index);
            }
            indexField.setText(index);
        }
        
    }
    
    /**
     * Decodes dockFlag into the check boxes and radio buttons. floating and newLine are inverted:
     * each is checked when its bit is clear. The position is dockFlag >> 28, where 0 to 3 mean
     * top, right, bottom and left; for example, 0x10000004 selects right, shown, floating and new
     * line. The shift keeps the sign, so a value with bit 31 set gives a negative number and
     * selects no radio button.
     */
    private void setDisplay(int dockFlag) {
        shown.setSelected((dockFlag & 4) != 0);
        floating.setSelected((dockFlag & 2) == 0);
        newLine.setSelected((dockFlag & 0x20) == 0);
        noclose.setSelected((dockFlag & 0x20000) != 0);
        noCustomDialog.setSelected((dockFlag & 0x40000) != 0);
        noList.setSelected((dockFlag & 0x80000) != 0);
        noMerge.setSelected((dockFlag & 0x100000) != 0);
        userDefined.setSelected((dockFlag & 0x10000) != 0);
        disableVertical.setSelected((dockFlag & 0x2000) != 0);
        locked.setSelected((dockFlag & 0x200000) != 0);
        autoBar.setSelected((dockFlag & 0x4000) != 0);
        customize.setSelected((dockFlag & 0x8000) != 0);
        checkEnabled.setSelected((dockFlag & 0x1000) != 0);
        noAddins.setSelected((dockFlag & 0x400000) != 0);
        int value = dockFlag >> 28;
        north.setSelected(value == 0);
        east.setSelected(value == 1);
        south.setSelected(value == 2);
        west.setSelected(value == 3);
    }

    public void update(Component source) {
        // The order is stored only when an index node exists and the parsed value lies in 0 to 99;
        // other values leave the object unchanged.
        if (source == indexField) {
            DTreeNode node = getNode(false);
            if (node != null) {
                int index = getInt(indexField);
                if (index >= 0 && index < 100) {
                    ((BarIndexObject) node.getUserObject()).setIndex(index);
                    tree.changed(node);
                }
            }
            return;
        }
        DTreeNode node = getNode(true);
        ToolbarObject data = (ToolbarObject)node.getUserObject();
        // Used when the application mask changes, so customize is re-enabled or disabled from
        // data.only().
        if (source == this) {
            customize.setEnabled(!data.only());
        }else if (source == titleUse){
            // Selecting titleUse locks the title field.
            boolean selected = titleUse.isSelected();
            data.titleUseData = selected;
            titleField.setEnabled(! selected);
        }else if (source instanceof DCheckBox) {
            // Each toggle flips its bit with XOR instead of reading the box. The box and the bit
            // stay in step because setDisplay set the boxes from the same dockFlag, and the
            // inverted floating and newLine boxes work the same way. These branches return before
            // tree.changed.
            if (source == shown) {
                data.dockFlag ^= 4;
                return;
            } else if (source == floating) {
                data.dockFlag ^= 2;
                return;
            } else if (source == newLine) {
                data.dockFlag ^= 0x20;
                return;
            }else if (source == noclose ) {
                data.dockFlag ^= 0x20000;
                return;
            } else if (source == noCustomDialog) {
                data.dockFlag ^= 0x40000;
                return;
            } else if (source == noList) {
                data.dockFlag ^= 0x80000;
                return;
            } else if (source == noMerge) {
                data.dockFlag ^= 0x100000;
                return;
            } else if (source == userDefined) {
                data.dockFlag ^= 0x10000;
                return;
            } else if (source == locked) {
                data.dockFlag ^= 0x200000;
                return;
            } else if (source == disableVertical) {
                data.dockFlag ^= 0x2000;
                return;
            } else if (source == autoBar) {
                data.dockFlag ^= 0x4000;
                return;
            } else if (source == customize) {
                data.dockFlag ^= 0x8000;
                return;
            } else if (source == checkEnabled) {
                data.dockFlag ^= 0x1000;
                return;
            } else if (source == noAddins) {
                data.dockFlag ^= 0x400000;
                return;
            } else {
                // Any other check box belongs to the application mask, which can change whether
                // customize is allowed.
                getAppMask(source);
                customize.setEnabled(! data.only());
            }
        }else if (source instanceof DRadioButton){
            // keep every flag except the dock position in the top four bits
            int value = data.dockFlag & 0x0FFFFFFF;
            // North adds nothing and leaves the position at 0. For example, choosing bottom on
            // 0x10000004 masks it to 0x00000004 and gives 0x20000004.
            if (source == east) {
                value |= 1 << 28;
            }else if (source == south) {
                value |= 2 << 28;
            }
            if (source == west) {
                value |= 3 << 28;
            }
            data.dockFlag = value;
            // Re-reading from the new value leaves exactly one radio button selected, because the
            // masked position is always 0 to 3.
            setDisplay(value);
            return;
        }else{
            data.title = trimText(titleField);
            data.name = trimText(nameField);
        }
        // Only titleUse, application-mask, this-panel and text changes reach this call; dockFlag
        // bits and dock positions returned earlier.
        tree.changed(node);
    }
    
    public void actionPerformed(ActionEvent e) {
        final int index = ((Indexable) e.getSource()).getIndex();
        if (index <= INDEX_SUPER) {
            super.actionPerformed(e);
            return;
        }
        // Any positive index is passed to addNode with the current node as parent.
        if (index > 0) {
            addNode(currentNode, index, null, null);
        } else if (index == 0) {
            addNode(NodeType.TOOLBAR, NodeType.TYPE_TOOLBAR, null,
                    new ToolbarObject("", "", null,
                            6, null));
        } else if (index == INDEX_DELETE) {
            //删除工具条节点
            tree.remove(getNode(true), true);
        } else if (index == -3) {
            //把所有的节点都删掉
            tree.removeAll(currentNode);
            //添加一个 新的子节点
            addNode(currentNode, NodeType.TYPE_BAR_INDEX, 0,
                    new BarIndexObject((DTreeNode) tree.getModel().getRoot(), NodeType.TYPE_TOOLBAR));
        } else if (index == -4) {
            //不使用数据
            DTreeNode toolbarNode = getNode(true);
            // Removes the toolbar's first child, which is the index node as created by the -3
            // action.
            tree.remove((DTreeNode) toolbarNode.getChildAt(0), true);
            if (toolbarNode == currentNode) {
                // Re-reading the toolbar without its index node re-enables the use button and the
                // add-menu buttons.
                nodeChanged(toolbarNode);
            }
        }
    }
    
    /**
     * Walks down the first-child chain from currentNode. A BarIndexObject ends the walk, returning
     * its parent for a toolbar request or itself otherwise, and a toolbar request also stops at
     * the toolbar type that matches flag. Reaching a leaf returns null. For example, with a
     * toolbar node selected that has an index child, getNode(true) returns the toolbar at once and
     * getNode(false) returns the child.
     */
    private DTreeNode getNode(boolean isToolbar) {
        /**
         * 一或自己或自己第一个子节点 是索引节点 二或自己或自己的第一个子节点 是工具条节点或新定义工具条节点 三或自己不是这两种节点
         */
        DTreeNode node = currentNode;
        while (node != null) {
            Object value = node.getUserObject();
            if (value instanceof BarIndexObject) {
                return  isToolbar ? (DTreeNode) node.getParent() : node;
            }else if (isToolbar) {
                if ((flag == 4 && value instanceof ToolbarObject)
                                || (flag != 4 && value instanceof RedefinedToolbarObject)) { return node;}
            }
            if (node.getChildCount() > 0) {
                node = (DTreeNode) node.getChildAt(0);
            } else {
                return null;
            }
        }
        return null;
    }
}
