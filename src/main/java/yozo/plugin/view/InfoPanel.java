/*
 * Edits the single info entry selected in the tree: its class name, method or flag, and
 * parameters, with a read-only description below. nodeChanged loads an InfoObject into the fields
 * and adapts the form to its kind. update copies all three fields back and notifies the tree, and
 * the delete button removes the node.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.InfoObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class InfoPanel extends DPanel{

    DLabel keyLabel;
    
    DLabel classLabel;
    DTextField classField;
    DLabel methodLabel;
    DTextField methodField;
    DLabel paraLabel;
    DTextField paraField;
    JTextArea infoLabel;

    public void initialize(DTree tree, Object data, int event) {
        this.tree = tree;

        layoutInfo = new Object[150];

        DButton delete;
        add(delete = new DButton("删除信息", INDEX_DELETE, this));
        add(delete, null, null, null, null, this);

        // The separator's label is kept so nodeChanged can retitle it for each entry.
        keyLabel = (DLabel)addSeparator("", this, 10);

        add(classLabel = new DLabel("类名:"));
        add(classField = new DTextField(T.g("INPUT_INFO_CLASS"), this, 0, classLabel));
        add(classLabel, this, null, null, null, null);
        add(classField, null, null, null, 200, null);

        add(methodLabel = new DLabel("方法:"));
        add(methodField = new DTextField(T.g("INPUT_INFO_METHOD"), this, 0, methodLabel));
        add(methodLabel, this, null, null, null, null);
        add(methodField, null, classField, null, 200, null);

        add(paraLabel = new DLabel("参数:"));
        add(paraField = new DTextField(T.g("INPUT_INFO_PARA"), this, 0, paraLabel));
        add(paraLabel, this, null, null, null, null);
        add(paraField, null, classField, null, 200, null);

        infoLabel = new JTextArea("");
        infoLabel.setEditable(false);
        infoLabel.setFocusable(false);
        infoLabel.setLineWrap(true);
        JScrollPane infoPane = new JScrollPane(infoLabel);
        // Runs before infoPane joins this panel, so it clears opacity and border only on the text
        // area, its viewport and the scroll pane, letting the description read like plain text.
        for (Component c = infoLabel; c != null; c = c.getParent()) {
            if (c instanceof JComponent) {
                ((JComponent) c).setOpaque(false);
                ((JComponent) c).setBorder(null);
            }
        }
        add(infoPane);
        add(infoPane, this, null, 10, this, 140);

        // nodeChanged swaps mustFill[0], so methodField must stay at index 0.
        mustFill = new Component[]{methodField, classField};
        createStatusLabel();
    }

    protected void nodeChanged(DTreeNode cur) {
        // Cleared first, so a node without an InfoObject leaves the last entry on screen while
        // update ignores any edits.
        currentNode = null;
        if (cur != null) {
            Object userObject = cur.getUserObject();
            if(userObject instanceof InfoObject) {
                currentNode = cur;
                InfoObject data = (InfoObject)userObject;
                // For class-name-only entries the method field holds a flag, so it gets a flag
                // prompt and label and is dropped from the required fields.
                boolean flag = data.onlyClassName();
                mustFill[0] = flag ? null : methodField;
                methodField.statusText = T.g(flag ? "INPUT_INFO_FLAG" : "INPUT_INFO_METHOD");
                methodLabel.setText(flag ? "标志:" : "方法:");
                String key = data.key;
                keyLabel.setText("信息“ " + key + " ”的内容");
                infoLabel.setText(InfoObject.getInfoRes(key));
                classField.setText(data.className);
                methodField.setText(data.field);
                String para = InfoObject.getParameters(data.key);
                // A key with a fixed parameter list shows it read-only, blank for flag entries,
                // instead of the stored parameters; otherwise the stored value is editable.
                if(para != null) {
                    paraField.setEditable(false);
                    if(flag) {
                        para = "";
                    }
                    paraField.setText(para);
                } else {
                    paraField.setText(data.parameters);
                    paraField.setEditable(true);
                }
                methodField.setEditable(true);
                return;
            }
        }
    }

    public void update(Component cmp) {
        if(currentNode == null) {
            return;
        }
        InfoObject data = (InfoObject)currentNode.getUserObject();
        // All three fields are rewritten on any change, so a read-only fixed parameter text is
        // also stored into data.parameters.
        data.className = trimText(classField);
        data.field = trimText(methodField);
        data.parameters = trimText(paraField);
        tree.changed(currentNode);
    }

    public void actionPerformed(ActionEvent e) {
        int event = ((Indexable)e.getSource()).getIndex();
        // Only the delete index has an effect here.
        if(event <= 0) {
            if (event == INDEX_DELETE) {
                tree.remove(currentNode, true);
            } 
        }
    }

}
