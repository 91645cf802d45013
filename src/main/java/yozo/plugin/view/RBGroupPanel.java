/*
 * Edits one group node of the tree. initialize builds the form once: add-item buttons, a delete
 * button, text, icon, action, tip and order fields, a plugin action combo with a constants-file
 * path field and a reload button, and four flag checkboxes. nodeChanged copies a GroupObject into
 * these widgets. update writes one changed widget back into the same object and notifies the tree.
 * The action is edited either in a plain field or in the plugin combo, and initAction picks one of
 * them for each node and hides the other.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.GroupObject;
import yozo.plugin.data.MenuItemObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.IDConstants;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class RBGroupPanel extends DPanel {

    /**
     * Shared by every instance. It turns action text into numeric IDs and back, both for display
     * in initAction and for storage in update.
     */
    protected static IDConstants actionIDs = new IDConstants(Config.ACTION);

    DLabel textLabel;
    DTextField textField;
    DLabel iconLabel;
    DTextField iconField;
    DLabel actionLabel;
    DTextField actionField;
    DLabel tipLabel;
    DTextField tipField;
    DLabel orderLabel;
    DTextField orderField;

    DCheckBox horizontal;
    DCheckBox zeroSize;
    DCheckBox twoRows;
    DCheckBox sameWidth;

    /**
     * Holds two layoutInfoIndex values, one taken just before the plugin combo, path field and
     * reload button are added and one just after. setVisible gets this pair so it can show or hide
     * that block together.
     */
    int[] pluginActionCmps;

    @Override
    public void initialize(DTree tree, Object x, int flag) {
        this.tree = tree;
        layoutInfo = new Object[512];
        createAddMenuButtons("\u5728\u7ec4\u4e2d\u6dfb\u52a0", null, 4);

        DButton delete;
        add(delete = new DButton("\u5220\u9664\u7ec4", INDEX_DELETE, this));
        add(delete, this, null, 5, null, this);

        addSeparator("\u7ec4\u7684\u5c5e\u6027\u5185\u5bb9", this, 10);
        add(textLabel = new DLabel(T.g("L_TEXT")));
        add(textLabel, this, null, null, null, null);
        add(textField = new DTextField(T.g("INPUT_GROUP_TEXT"), this, 0,
                textLabel));
        add(textField, null, null, null, 250, null);
        add(iconLabel = new DLabel(T.g("L_ICON")));
        add(iconLabel, this, null, null, null, null);
        add(iconField = new DTextField(T.g("INPUT_GROUP_ICON"), this, 0,
                iconLabel));
        add(iconField, null, textField, null, 250, null);

        add(actionLabel = new DLabel(T.g("L_ACTION")));
        add(actionLabel, this, null, null, null, null);
        add(actionField = new DTextField(T.g("INPUT_GROUP_ACTION"), this, 0,
                actionLabel));
        add(actionField, null, null, null, 250, null);

        add(tipLabel = new DLabel(T.g("L_TIP")));
        add(tipLabel, this, null, null, null, null);
        add(tipField = new DTextField(T.g("INPUT_GROUP_TIP"), this, 0, tipLabel));
        add(tipField, null, null, null, 250, null);
        //plugin
        pluginActionCmps = new int[2];
        // The start index must be read before pluginBox is added, so that the combo falls inside
        // the range.
        pluginActionCmps[0] = layoutInfoIndex;
        add(pluginBox = new DComboBox(new Vector(), 0,
                T.g("INPUT_GROUP_ACTION"), this, true));
        add(pluginBox, null, textField, null, 250, this);
        pluginBox.addActionListener(this);

        DLabel label;
        add(label = new DLabel("\u52a8\u4f5c\u5e38\u91cf\u6587\u4ef6\u8def\u5f84:"));
        add(label, this, null, null, null, this);
        add(pluginField = new DTextField(T.g("INPUT_PLUGIN_ACTION_ID_FILE"),
                this, 0, label));
        add(pluginField, null, null, null, 250, this);
        pluginField.addActionListener(this);
        add(load = new DButton("\u4f7f\u7528\u4e0a\u6b21\u8def\u5f84",
                -10, this));
        add(load, null, null, null, null, this);
        //plugin end
        pluginActionCmps[1] = layoutInfoIndex;
        add(orderLabel = new DLabel(T.g("L_ORDER")));
        add(orderLabel, this, null, null, null, null);
        add(orderField = new DTextField(T.g("INPUT_GROUP_ORDER"), this, 0,
                orderLabel));
        add(orderField, null, null, null, 40, null);

        addSeparator("\u7ec4\u7684\u7279\u6b8a\u6807\u5fd7", this, 5);
        add(horizontal = new DCheckBox("\u6c34\u5e73\u5e03\u5c40", 0,
                this));
        add(horizontal, this, null, null, null, null);
        add(twoRows = new DCheckBox("\u5e03\u5c40\u4e24\u884c", 0, this));
        add(twoRows, null, null, null, null, null);
        add(zeroSize = new DCheckBox("\u5141\u8bb8\u9690\u85cf", 0, this));
        add(zeroSize, null, null, null, null, null);
        add(sameWidth = new DCheckBox("\u7b49\u5bbd\u5e03\u5c40", 0,
                this));
        add(sameWidth, null, null, null, null, null);

        createAppMask(this);
        // The group text is the only field listed as required.
        mustFill = new Component[] { textField };
        createStatusLabel();
    }

    /**
     * The combo is used when the tree allows editing the app or a recent plugin action-ID path is
     * recorded; otherwise the plain field is used. In combo mode the stored action is looked up.
     * If it resolves to an ID (anything but Integer.MAX_VALUE) that has registered text, the combo
     * shows that text instead of the raw stored value.
     */
    protected void initAction(MenuItemObject data) {
        boolean showActionBox = tree.canEditApp() ||
                                Config.getRecent(Config.USE_PLUGIN_ACTION_ID) != null;
        if (showActionBox) {
            String text = data.action;
            int actionID = actionIDs.getID(text, true);
            if (actionID != Integer.MAX_VALUE) {
                String tempText = actionIDs.getText(actionID);
                if (tempText != null) {
                    text = tempText;
                }
            }
            pluginBox.setSelectedItem(text);
            setVisible(pluginActionCmps, true);
            actionField.setVisible(false);
            setPluginIDState(actionIDs, Config.ACTION, true);
        }
        else {
            actionField.setText(data.action);
            setVisible(pluginActionCmps, false);
            actionField.setVisible(true);
        }
    }

    protected void nodeChanged(DTreeNode node) {
        // The cast has no check, so this panel must only receive nodes whose user object is a
        // GroupObject.
        GroupObject data = (GroupObject) node.getUserObject();
        currentNode = node;
        initAction(data);
        tipField.setText(data.getProperty(31));
        iconField.setText(data.icon);
        textField.setText(data.text);
        // A menuOrder of zero shows as an empty field, and update maps an empty or unparsable
        // field back to zero.
        orderField.setText(data.menuOrder != 0 ? GroupObject.int2Text(data.
                menuOrder) : "");
        int flag = data.menuFlag;
        // Bit 0x1000 is horizontal, 0x2000000 is same width, 0x2000 is two rows and 0x800 is zero
        // size. update rebuilds menuFlag from exactly these bits.
        horizontal.setSelected( (flag & 0x1000) != 0);
        sameWidth.setSelected( (flag & 0x2000000) != 0);
        twoRows.setSelected( (flag & 0x2000) != 0);
        zeroSize.setSelected( (flag & 0x800) != 0);
        // The same-width box is usable only when the horizontal bit is clear. update applies the
        // same rule each time a checkbox changes.
        sameWidth.setEnabled( (flag & 0x1000) == 0);
        setAppMask(data, true);
    }

    public void update(Component c) {
        // Returns at once while nodeChanging is set, so filling widgets for a node does not write
        // into it.
        if (nodeChanging) {
            return;
        }
        // The path field changes no node data; pressing Enter in it loads IDs through
        // actionPerformed.
        if (c == this || c == pluginField) {
            return;
        }
        GroupObject data = (GroupObject) currentNode.getUserObject();
        // A plain action edit stores the trimmed text and returns without touching menuFlag and
        // without calling tree.changed.
        if (c == actionField) {
            data.action = trimText(actionField);
            return;
        }
        // Combo text is trimmed. If it resolves to an ID, it is stored as a backslash followed by
        // the hex of the ID cut to its low 16 bits, so ID 300 becomes "\12c". Whitespace-only text
        // is stored as "", and null is stored as null.
        DTextField field = (DTextField) pluginBox.getEditor();
        if (c == pluginBox || c == field) {
            String text = (String) field.getItem();
            if (text != null && (text = text.trim()).length() > 0) {
                int id = actionIDs.getID(text, true);
                if (id != Integer.MAX_VALUE) {
                    text = '\\' + Integer.toHexString( (char) id);
                }
            }
            data.action = text;
            return;
        }
        if (c instanceof DCheckBox) {
            // Checkbox changes also pass through getAppMask, then fall through to rebuild
            // menuFlag.
            getAppMask(c);
            sameWidth.setEnabled(!horizontal.isSelected());
        }
        else {
            data.text = trimText(textField);
            data.icon = trimText(iconField);
            int order = getInt(orderField);
            // Integer.MIN_VALUE from getInt is stored as 0. Other values are narrowed to short, so
            // 70000 becomes 4464.
            data.menuOrder = (order == Integer.MIN_VALUE) ? 0 : (int) (short)
                    order;

            data.setProperty(31, trimText(tipField));
        }
        // menuFlag is rebuilt from the four checkboxes alone, so any other bit it held before is
        // cleared.
        data.menuFlag =
                (horizontal.isSelected() ? 0x1000 : 0) |
                (sameWidth.isSelected() ? 0x2000000 : 0) |
                (twoRows.isSelected() ? 0x2000 : 0) |
                (zeroSize.isSelected() ? 0x800 : 0);
        tree.changed(currentNode);
    }

    /**
     * Every source other than pluginField must implement Indexable, because the cast below has no
     * check.
     */
    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();
        if (source == pluginField) {
            loadID(actionIDs, null);
            return;
        }
        int index = ( (Indexable) source).getIndex();
        // Index -10 is the reload button. It copies the recorded path into pluginField and loads
        // from it, and does nothing if no path is recorded.
        if (index == -10) {
            Object recentPath = Config.getRecent(Config.ACTION);
            if (recentPath != null) {
                pluginField.setText( (String) recentPath);
                loadID(actionIDs, null);
            }
        }
        else if (index <= INDEX_SUPER) {
            super.actionPerformed(e);
        }
        else if (index > 0) {
            // Positive indexes come from the add-item buttons and go to addNode with the current
            // group as parent.
            addNode(currentNode, index, Integer.MAX_VALUE, null);
        }
        else if (index == INDEX_DELETE) {
            tree.remove(currentNode, true);
        }
    }
}
