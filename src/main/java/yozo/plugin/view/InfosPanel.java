/*
 * Picks an info key from an editable combo box and opens the matching entry. The button selects an
 * existing child of top node 7 with that key, or adds a new InfoObject node with empty class,
 * method and parameters. While the key is typed, update refreshes the status text, which
 * getStatusText builds from the prompt plus any description InfoObject returns for the key.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.InfoObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class InfosPanel extends DPanel{

    DLabel keyLabel;
    DComboBox keyBox;
    DTextField editor;

    public void initialize(DTree tree, Object data, int event) {
        this.tree = tree;

        layoutInfo = new Object[90];

        addSeparator("添加或者编辑以下信息", null, null);

        add(keyLabel = new DLabel("关键词:"));
        add(keyBox = new DComboBox(InfoObject.getInfos(), 0, T.g("INPUT_INFO_KEY"), this, true));
        editor = (DTextField)keyBox.getEditor();
        
        add(keyLabel, this, null, null, null, null);
        add(keyBox, null, null, null, 200, this);
         
        DButton add;
        add(add = new DButton("添加或者编辑", 0, this));
        add(add, this, null, 20, null, this);

        createStatusLabel();
    }

    protected Object getStatusText(Component cmp) {
        if (cmp == editor) {
            String text = T.g("INPUT_INFO_KEY");
            String key = editor.getText().trim();
            if(key.length() > 0) {
                String infoRes = InfoObject.getInfoRes(key);
                // Reference comparison: the description is appended only when getInfoRes returns
                // an object other than the key string itself, and a blank key skips the lookup
                // entirely.
                if((Object)key != infoRes) {
                    text = text + '\n' + infoRes;
                }
            }
            return text;
        }
        return null;
    }
    
    public void update(Component cmp) {
        if(cmp == keyBox || cmp == editor) {
            updateStatusText(editor);
        }
    }

    public void actionPerformed(ActionEvent e) {
        int event = ((Indexable)e.getSource()).getIndex();
        if(event == 0) {
            String text = keyBox.getText();
            // An empty key neither selects nor adds a node.
            if(text.length() == 0) {
                return;
            }
            DTreeNode topNode = tree.getTopNode(7);
            int count = topNode.getChildCount();
            for(int i = 0; i < count; i++) {
                DTreeNode node = (DTreeNode)topNode.getChildAt(i);
                InfoObject data = (InfoObject)node.getUserObject();
                // Keys compare with equals, so each distinct key string maps to at most one node
                // found here.
                if(text.equals(data.key)) {
                    tree.select(node);
                    return;
                }
            }
            
            addNode(topNode, NodeType.TYPE_INFO, null, new InfoObject(text, "", "", ""));
            return;
        }
    }
    
}
