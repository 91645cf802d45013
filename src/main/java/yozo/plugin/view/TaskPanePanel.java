/*
 * Edits a single task pane node. initialize builds the buttons, text fields, application mask and
 * two pane-flag check boxes; nodeChanged copies a TaskPaneObject into them; update writes user
 * edits back into that object and then notifies the tree. The node being edited is kept in
 * currentNode, which nodeChanged sets or clears, so update and the delete action depend on
 * nodeChanged having run for a task pane node first. Actions whose index is at or below
 * INDEX_SUPER are handed to DPanel.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.TaskPaneObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

/**
 * 任务面板的database容器
 */
public class TaskPanePanel extends DPanel {
    /**
     * Number of pane-flag check boxes. Check box i stands for bit i of TaskPaneObject.paneFlag.
     */
    static final int PANE_FLAGS = 2;
    DLabel      classLabel;
    DTextField  classField;
    DButton     classCreate;
    DLabel      titleLabel;
    DTextField  titleField;
    DLabel      textLabel; //菜单文本
    DTextField  textField;
    DCheckBox[] paneFlags;
    
    public void initialize(DTree tree, Object value, int index) {
        this.tree = tree;
        DButton create = new DButton("创建任务面板", 0, this);
        add(create);
        DButton delete = new DButton("删除任务面板", INDEX_DELETE, this);
        add(delete);
        add(classLabel = new DLabel("面板类名:"));
        add(classField = new DTextField(T.g("INPUT_PANE_CLASS"), this, 0, classLabel));
        add(classCreate = new DButton("创建", -3, this));
        add(titleLabel = new DLabel("标题:"));
        add(titleField = new DTextField(T.g("INPUT_PANE_TITLE"), this, 0, titleLabel));
        add(textLabel = new DLabel("菜单文本:"));
        add(textField = new DTextField(T.g("INPUT_PANE_TEXT"), this, 0, textLabel));
        layoutInfo = new Object[512];
        
        add(create, null, 5, 10, null, this);
        add(delete, null, null, null, null, this);
        addSeparator("面板的属性内容", this, null);
        add(classLabel, this, create, null, null, null);
        add(classField, null, null, null, 300, null);
        add(titleLabel, this, create, null, null, null);
        add(titleField, null, classField, null, 300, null);
        add(textLabel, this, create, null, null, null);
        add(textField, null, titleField, null, 300, null);
        createAppMask(this);
        addSeparator("面板标志", this, null);
        paneFlags = new DCheckBox[PANE_FLAGS];
        // A get call with a title creates and stores the check box. The later calls with null only
        // fetch that same instance for the layout pass, so they must come after these two.
        add(get(0, "放在通用面板后面"));
        add(get(1, "放在应用面板后面"));
        add(get(0, null), null, null, null, null, this);
        add(get(1, null), null, null, null, null, this);
        
        mustFill = new Component[] {classField, titleField};
        // The array holds whatever appLabel, wp, ss and pg refer to at this point, which is after
        // createAppMask(this) has run.
        enableCmps = new Component[] {delete, classField, classCreate, titleField, textField, appLabel, wp, ss, pg};
        createStatusLabel();
    }
    
    /**
     * Creates check box number index when a title is given; otherwise returns the one already
     * stored, which is null if it was never created.
     */
    private DCheckBox get(int index, String title) {
        if (title != null) {
            paneFlags[index] = new DCheckBox(title, 0, this);
            return paneFlags[index];
        }
        return paneFlags[index];
    }

    /**
     * A node whose user object is a TaskPaneObject fills and enables the fields. Null or any other
     * node clears them and disables the components.
     */
    protected void nodeChanged(DTreeNode node) {
        if (node != null) {
            Object value = node.getUserObject();
            if (value instanceof TaskPaneObject) {
                currentNode = node;
                TaskPaneObject data = (TaskPaneObject) value;
                classField.setText(data.className);
                titleField.setText(data.title);
                textField.setText(data.text);
                setAppMask(data, true);
                int paneValue = data.paneFlag;
                // Check box i is selected when bit i of paneFlag is set; for example, paneFlag 2
                // selects only the second box.
                for (int i = 0; i < PANE_FLAGS; ++i) {
                    paneFlags[i].setSelected((paneValue & (1 << i)) != 0);
                }
                setCmpsEnabled(true);
                return;
            }
        }
        currentNode = null;
        classField.setText("");
        titleField.setText("");
        textField.setText("");
        setAppMask(null, false);
        setCmpsEnabled(false);
    }

    public void update(Component source) {
        if (source == this) {
            return;
        }
        // Requires currentNode to be a task pane node, as set by nodeChanged.
        TaskPaneObject data = (TaskPaneObject)currentNode.getUserObject();
        if (source instanceof DCheckBox) {
            int index = -1;
            for (int i =0; i < PANE_FLAGS; ++i) {
                if (source == paneFlags[i]) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                if (index <= 1) {
                    // The two placement flags exclude each other. Both low bits are cleared first,
                    // and only a box that is now checked gets its bit back while the other box is
                    // unchecked. For example, checking box 0 while paneFlag is 2 leaves paneFlag
                    // at 1, and unchecking a box leaves both bits cleared. This path returns
                    // before tree.changed.
                    data.paneFlag &= ~3;
                    if (((DCheckBox) source).isSelected()) {
                        data.paneFlag |= 1 << index;
                        paneFlags[1 - index].setSelected(false);
                    }
                }
                return;
            }
            // Check boxes that are not pane flags belong to the application mask.
            getAppMask(source);
        }else{
            // Any other source copies all three text fields without trimming.
            data.className = classField.getText();
            data.title = titleField.getText();
            data.text= textField.getText();
        }
        tree.changed(currentNode);
    }

    public void actionPerformed(ActionEvent e) {
        // Every action source must implement Indexable, or the cast fails.
        final int index = ((Indexable) e.getSource()).getIndex();
        if (index <= INDEX_SUPER) {
            super.actionPerformed(e);
            return;
        }
        if (index == 0) {
            // Adds a new task pane with an empty class name and zero flags, passing the current
            // node to addNode.
            addNode(NodeType.TASKPANE, NodeType.TYPE_TASKPANE, currentNode,
                    new TaskPaneObject("", null, null, null, 0));
        } else if (index == INDEX_DELETE) {
            tree.remove(currentNode, true);
        }
    }
}
