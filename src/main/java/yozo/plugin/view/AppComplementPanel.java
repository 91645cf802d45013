/*
 * Edits slots 33 to 35 of the tree's appInfo array as list entries of the form "index  ,  value".
 * getListData lists each non-null slot, and analyze parses typed or listed text back into an index
 * and itemValue. checkValidText writes an added value straight into appInfo and tells the base
 * class which entry to replace or whether to append. delete clears the slot of the removed entry,
 * and modify copies the selected entry into the editor.
 */
package yozo.plugin.view;

import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.PluginObject;
import yozo.plugin.view.bean.DButton;

public class AppComplementPanel extends AbstractListPanel {

    private static final int APP_COMPLEMENT_START = 33;
    private DButton modify;
    /**
     * Value part of the last text passed to analyze; each call sets it as a side effect.
     */
    private String itemValue;

    @Override
    protected String getResource(int rs) {
        switch (rs) {
            case 0:
                return "TREE_COMPLEMENT";
            case 1:
                return "INPUT_APP_COMPLEMENT";
            default:
                return "LIST_APP_COMPLEMENT";
        }
    }

    @Override
    protected int getListWidth() {
        return 300;
    }

    @Override
    protected int getListHeight() {
        return 200;
    }

    @Override
    protected void initializeComps(int index) {
        if (index == 0) {
            modify = new DButton("修改", 0, this);
            add(modify);
            add(modify, null, null, null, null, this);
        }
    }

    @Override
    protected Vector getListData() {
        PluginObject data = tree.pluginData;
        Object appInfo[] = data.appInfo;
        if (appInfo == null) {
            setListEnabled(false);
            // Without appInfo the panel is disabled, and the null result becomes an empty list in
            // the base class.
            modify.setEnabled(false);
            return null;
        }
        setListEnabled(true);
        Vector v = new Vector();
        Object o;
        for (int i = APP_COMPLEMENT_START; i < APP_COMPLEMENT_START + 3; i++) {
            o = appInfo[i];
            if (o != null) {
                v.add(i + "  ,  " + o);
            }
        }
        modify.setEnabled(v.size() > 0);
        return v;
    }

    @Override
    protected void setListData(Vector listData) {
        // The data already lives in appInfo, written by checkValidText and delete, so this only
        // tracks whether modify has anything to act on.
        modify.setEnabled(listData.size() > 0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // modify is built with the same index argument, 0, as the append button, so it must be
        // handled before super sees it.
        if (source == modify) {
            Object text = list.getSelectedValue();
            if (text != null) {
                editor.setText(text.toString());
                editor.requestFocusInWindow();
            }
            return;
        }
        super.actionPerformed(e);
    }

    @Override
    protected int checkValidText(String text, boolean add) {
        int index = analyze(text);
        // The typed value is kept here because analyze, run on each listed entry below, overwrites
        // itemValue.
        Object textValue = itemValue;
        if (index >= APP_COMPLEMENT_START && index < APP_COMPLEMENT_START + 3) {
            if (textValue == null) return -1;
            if (add) tree.pluginData.appInfo[index] = itemValue;
            int size = listData.size();
            for (int i = 0; i < size; i++) {
                if (index == analyze((String) listData.get(i))) {
                    // The same index with the same value changes nothing, so the result is -1; a
                    // new value returns the entry's position so it gets replaced. With "33  ,  a"
                    // and "34  ,  bar" listed, typing "34, foo" returns 1.
                    return textValue.equals(itemValue) ? -1 : i;
                }
            }
            return size;
        } else {
            return -1;
        }
    }

    @Override
    protected String delete() {
        int index = list.getSelectedIndex();
        if (index >= 0 && index < listData.size()) {
            String text = listData.remove(index).toString();
            index = analyze(text);
            if (index >= APP_COMPLEMENT_START && index < APP_COMPLEMENT_START + 3) {
                tree.pluginData.appInfo[index] = null;
            }
            list.setListData(listData);
            modify.setEnabled(listData.size() > 0);
            return text;
        }
        return null;
    }

    // Parses "index , value"; sets itemValue and returns the index, or -1
    private int analyze(String text) {
        itemValue = null;
        int index = -1, comma = 0;
        if (text != null) {
            text = text.trim();
            char c;
            int length = text.length();
            // Spaces between digits are ignored ("3 4, x" gives 34), and any other character
            // before the comma gives -1. Text without a comma, or with nothing after it, leaves
            // itemValue null.
            for (int i = 0; i < length; i++) {
                c = text.charAt(i);
                if (c >= '0' && c <= '9') {
                    // The first digit turns the -1 marker into 0 before the digits are
                    // accumulated.
                    if (index <= 0) index = 0;
                    index = index * 10 + c - '0';
                } else if (c == ',') {
                    comma = i;
                    break;
                } else if (c != ' ') {
                    return -1;
                }
            }
            if (index >= 0 && comma > 0) {
                comma++;
                while (comma < length && text.charAt(comma) == ' ') {
                    comma++;
                }
                if (comma < length) {
                    itemValue = text.substring(comma, length);
                }
            }
        }
        return index;
    }
}
