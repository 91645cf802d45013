/*
 * Shows and edits the plugin-wide settings: the config file path, the plugin ID, file commands and
 * a set of interface options. Each option check box is seeded from Config.getRecent and written
 * back by update as "1" or null. Several options also show or hide a top node of the tree through
 * tree.enableTopNode. actionPerformed routes the file buttons by index to open, reload, new, save
 * or save-as, and nodeChanged refreshes the fields from tree.pluginData and tree.path rather than
 * from the selected node.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.DataUtil;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DFileDialog;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class GeneralPanel extends DPanel{

    DTextField pathField;


    DLabel idLabel;
    DTextField idField;

    DButton load, save;
    
    /**
     * Set on every nodeChanged and written by update, so nodeChanged must run before idField is
     * edited.
     */
    PluginObject data;

    private DCheckBox editLibInfo;
    private DCheckBox checkPluginApp;
    private DCheckBox createPluginApp;

    private DCheckBox useBarData;
    private DCheckBox useSpecialFlag;
    private DCheckBox usePluginObject;
    private DCheckBox appendSystemPopup;
    private DCheckBox usePluginMenuID;
    private DCheckBox usePluginActionID;
    private DCheckBox useModule;

    public void initialize(DTree tree, Object x, int event) {
        this.tree = tree;

        layoutInfo = new Object[256];

        DLabel label;
        add(label = new DLabel("配置文件路径:"));
        add(pathField = new DTextField(null, this, 0, label));
        // The path changes only through the file buttons, so the field is read-only.
        pathField.setEditable(false);
        add(label, this, null, null, null, this);
        add(pathField, null, null, null, this, null);

        add(idLabel = new DLabel("插件ID:"));
        add(idField = new DTextField(T.g("INPUT_PLUGIN_ID"), this, 0, idLabel));
        add(idLabel, this, null, null, null, null);
        add(idField, null, null, null, this, null);

        DButton open;
        add(open = new DButton("打开配置文件...", 0, this));
        add(open, this, null, null, null, this);
        
        // actionPerformed dispatches on the indexes 0, -7, -8, -6 and -2; changing one here means
        // changing the matching branch there.
        add(load = new DButton("打开上次的配置文件", -7, this));
        add(load, null, null, null, null, this);
     
        DButton clear; 
        add(clear = new DButton("新建配置文件", -8, this));
        add(clear, null, null, null, null, this);

        add(save = new DButton("保存", -6, this));
        add(save, this, null, 5, null, this);
        
        DButton saveAs;
        add(saveAs = new DButton("另存为...", -2, this));
        add(saveAs, null, null, null, null, this);

        addSeparator("界面选项", this, 5);

        add(editLibInfo = new DCheckBox("编辑类库路径及插件依赖和共享关系", 0, this));
        // A box starts selected when any value is stored for its key; update stores "1" when
        // checked and null when cleared.
        editLibInfo.setSelected(Config.getRecent(Config.EDIT_LIB_INFO) != null);
        add(editLibInfo, this, null, null, null, this);

        add(usePluginObject = new DCheckBox("使用插入到文档的插件对象", 0, this));
        usePluginObject.setSelected(Config.getRecent(Config.USE_PLUGIN_OBJECT) != null);
        add(usePluginObject, this, null, null, null, this);
        
        add(appendSystemPopup = new DCheckBox("添加菜单到系统右键菜单", 0, this));
        appendSystemPopup.setSelected(Config.getRecent(Config.APPEND_SYSTEM_POPUP) != null);
        add(appendSystemPopup, this, null, null, null, this);
        
        add(useBarData = new DCheckBox("使用工具条右键菜单文件数据", 0, this));
        useBarData.setSelected(Config.getRecent(Config.USE_BAR_DATA) != null);
        add(useBarData, this, null, null, null, this);
        
        add(useSpecialFlag = new DCheckBox("设置工具条的特殊标志", 0, this));
        useSpecialFlag.setSelected(Config.getRecent(Config.USE_SPECIAL_BAR_FLAG) != null);
        add(useSpecialFlag, this, null, null, null, this);

        add(usePluginMenuID = new DCheckBox("使用插件菜单ID常量", 0, this));
        usePluginMenuID.setSelected(Config.getRecent(Config.USE_PLUGIN_MENU_ID) != null);
        add(usePluginMenuID, this, null, null, null, this);
        
        add(usePluginActionID = new DCheckBox("使用插件动作ID常量", 0, this));
        usePluginActionID.setSelected(Config.getRecent(Config.USE_PLUGIN_ACTION_ID) != null);
        add(usePluginActionID, this, null, null, null, this);

        // createPluginApp is created only when tree.enableAppCreate is set; otherwise the field
        // stays null.
        if(tree.enableAppCreate) {
            add(createPluginApp = new DCheckBox("创建应用插件", 0, this));
            createPluginApp.setSelected(Config.getRecent(Config.CREATE_PLUGIN_APP) != null);
            add(createPluginApp, this, null, null, null, this);
        }
        add(checkPluginApp = new DCheckBox("适用应用包括插件应用", 0, this));
        checkPluginApp.setSelected(Config.getRecent(Config.AVAILABLE_PLUGIN_APP) != null);
        add(checkPluginApp, this, null, null, null, this);
        
        add(useModule = new DCheckBox("使用模块扩展", 0, this));
        useModule.setSelected(Config.getRecent(Config.USE_MODULE) != null);
        add(useModule, this, null, null, null, this);

        
        createStatusLabel();
    }
    
    protected void nodeChanged(DTreeNode cur) {
        // The selected node is ignored and the panel always shows the tree's plugin data, which is
        // why save-as can refresh it with nodeChanged(null).
        data = tree.pluginData;
        pathField.setText(tree.path);
        idField.setText(data.pluginID);
        Object recent = Config.getRecent(Config.FILE);
        // Reload is offered only when a recent file is recorded and it differs from the open one;
        // with no recent file or the same path, the button is disabled.
        load.setEnabled(recent != null && !recent.equals(tree.path));
    }
    
    public void update(Component cmp) {
        if (cmp == idField) {
            // The trimmed ID goes straight into the shared PluginObject with no separate save
            // step.
            data.pluginID = trimText(idField);
        } else if(cmp == checkPluginApp) {
            Config.setRecent(Config.AVAILABLE_PLUGIN_APP, checkPluginApp.isSelected() ? "1" : null);
        } else if(cmp == createPluginApp) {
            boolean selected = createPluginApp.isSelected();
            Config.setRecent(Config.CREATE_PLUGIN_APP, selected ? "1" : null);
            // Besides storing the choice, these options show or hide one top node each, tied to a
            // fixed node number (8, 27, 5, 3, 0).
            tree.enableTopNode(8, selected);
        } else if(cmp == useModule) {
            boolean selected = useModule.isSelected();
            Config.setRecent(Config.USE_MODULE, selected ? "1" : null);
            tree.enableTopNode(27, selected);
        } else if(cmp == useBarData) {
            Config.setRecent(Config.USE_BAR_DATA, useBarData.isSelected() ? "1" : null);
        } else if(cmp == useSpecialFlag) {
            Config.setRecent(Config.USE_SPECIAL_BAR_FLAG, useSpecialFlag.isSelected() ? "1" : null);
        } else if(cmp == usePluginObject) {
            boolean selected = usePluginObject.isSelected();
            Config.setRecent(Config.USE_PLUGIN_OBJECT, selected ? "1" : null);
            tree.enableTopNode(5, selected);
        } else if(cmp == usePluginMenuID) {
            Config.setRecent(Config.USE_PLUGIN_MENU_ID, usePluginMenuID.isSelected() ? "1" : null);
        } else if(cmp == usePluginActionID) {
            Config.setRecent(Config.USE_PLUGIN_ACTION_ID, usePluginActionID.isSelected() ? "1" : null);
        } else if(cmp == appendSystemPopup) {
            boolean selected = appendSystemPopup.isSelected();
            Config.setRecent(Config.APPEND_SYSTEM_POPUP, selected ? "1" : null);
            tree.enableTopNode(3, selected);
        } else if(cmp == editLibInfo) {
            boolean selected = editLibInfo.isSelected();
            Config.setRecent(Config.EDIT_LIB_INFO, selected ? "1" : null);
            tree.enableTopNode(0, selected);
        }
    }

    public void actionPerformed(ActionEvent e) {
        int event = ((Indexable)e.getSource()).getIndex();
        DFileDialog fd;
        String temp;

        // The open dialog runs in mode 0 from the current path; a cancelled dialog returns null
        // and leaves the tree alone.
        if (event == 0) {
            fd = new DFileDialog(tree.path, 0);
            temp = fd.showDialog(this);
            if (temp != null) {
                tree.setPath(temp);
            }
            return;
        } else if(event == -7) {
            Object file = Config.getRecent(Config.FILE);
            if(file != null) {
                tree.setPath((String)file);
            }
            return;
        } else if (event == -8) {
            // For index -8, setPath gets null, unlike open and reload.
            tree.setPath(null);
            return;
        } else if (event != -2 && tree.path != null) {
            DataUtil.save(tree.path, tree.save(null));
            return;
        }

        // The data is written first, then the tree path and the recent-file entry are updated so
        // reload points here, and nodeChanged(null) refreshes the path field and the reload
        // button.
        fd = new DFileDialog(tree.path, 1);
        temp = fd.showDialog(this);
        if (temp != null) {
            DataUtil.save(temp, tree.save(null));
            tree.path = temp;
            Config.setRecent(Config.FILE, temp);
            nodeChanged(null);
        }
    }
    
}
