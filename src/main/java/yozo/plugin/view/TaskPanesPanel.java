/*
 * Edits the class name and static field name that locate the first task pane ID, held as an
 * InfoObject in the tree's plugin data, and offers a button that adds a new task pane node.
 * nodeChanged must run before update, because nodeChanged binds paneID to the plugin data and
 * creates that object when it is absent.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.InfoObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.TaskPaneObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

/**
 * 任务面板族的database容器
 */
public class TaskPanesPanel extends DPanel {
    DLabel      classLabel;
    DTextField  classField;
    DLabel      varLabel;    //静态变量名
    DTextField  varField;    //静态变量名字段
    /**
     * Cached reference to tree.pluginData.paneID. It is refreshed whenever the plugin data holds a
     * different object.
     */
    InfoObject  paneID;
    public void initialize(DTree tree, Object value, int index) {
        this.tree = tree;
        layoutInfo = new Object[90];
        
        addSeparator("第一个任务面板ID的静态变量", null, null);
        add(classLabel = new DLabel("类名:"));
        add(classField = new DTextField(T.g("INPUT_PANE_ID") + T.g("INPUT_PANE_ID_C"), this, 0, classLabel));
        add(classLabel, this, null, null, null, null);
        add(classField, null, null, null, 300, null);
        add(varLabel = new DLabel("变量:"));
        add(varField = new DTextField(T.g("INPUT_PANE_ID") + T.g("INPUT_PANE_ID_V"), this, 0, varLabel));
        add(varLabel, this, null, null, null, null);
        add(varField, null, classField, null, 300, null);
        DButton create = new DButton("创建任务面板", 0, this);
        add(create);
        add(create, this, null, 20, null, this);
        createStatusLabel();
    }
 
    protected void nodeChanged(DTreeNode node) {
        if (paneID == null || paneID != tree.pluginData.paneID) {
            PluginObject parser = tree.pluginData;
            paneID = parser.paneID;
            if (paneID == null) {
                // The new object is stored back into the plugin data so that later edits reach it.
                parser.paneID = paneID = new InfoObject("pane", null, null, null);
            }
        }
        classField.setText(paneID.className);
        varField.setText(paneID.field);
    }

    /**
     * Every source writes both fields, trimmed, and the tree is not notified.
     */
    public void update(Component source) {
        paneID.className = trimText(classField);
        paneID.field = trimText(varField);
    }

    public void actionPerformed(ActionEvent e) {
        int index = ((Indexable) e.getSource()).getIndex();
        if (index == 0) {
            // Passes null to addNode where the single-pane panel passes currentNode.
            addNode(NodeType.TASKPANE, NodeType.TYPE_TASKPANE, null,
                    new TaskPaneObject("", null, null, null, 0));
        }
    }
}
