/*
 * Provides a reusable editor panel for a list of strings. initialize lays out the list, a delete
 * button, a text field and an append button, and calls initializeComps with -1, 0 and 1 between
 * them so subclasses can insert components. Subclasses supply resource keys and move data in and
 * out through getListData and setListData. nodeChanged loads the entries into listData, which
 * checkpluginText and delete then edit in place.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DList;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public abstract class AbstractListPanel extends DPanel {
    protected DList list;
    protected JScrollPane scrollPane;
    protected DTextField editor;
    protected DButton delete, append;
    protected int flag;
    /**
     * Entries shown by the list; nodeChanged replaces this Vector, while append and delete change
     * it in place.
     */
    protected Vector listData;

    @Override
    public void initialize(DTree tree, Object x, int flag) {
        this.tree = tree;
        this.flag = flag;
        layoutInfo = new Object[150];
        // getResource(0) names the separator text, and null leaves the separator out. Keys 2 and 1
        // name the list and editor texts, and all are resolved through T.g.
        String text = getResource(0);
        if (text != null)
            addSeparator(T.g(text), this, null);
        initializeComps(-1);
        int listWidth = getListWidth();
        list = new DList(T.g(getResource(2)), this);
        add(scrollPane = new JScrollPane(list));
        add(scrollPane, this, null, null, listWidth, getListHeight());
        delete = new DButton("删除", INDEX_DELETE, this);
        add(delete);
        add(delete, null, null, null, null, this);
        initializeComps(0);
        add(editor = new DTextField(T.g(getResource(1)), this, 0, null));
        add(editor, this, null, null, listWidth, null);
        // Built with index 0, which actionPerformed treats as the add action.
        append = new DButton("添加", 0, this);
        add(append);
        add(append, null, null, null, null, this);
        initializeComps(1);
        createStatusLabel();
    }

    protected int getListWidth() {
        return 200;
    }

    protected int getListHeight() {
        return 100;
    }

    protected void initializeComps(int index) {
    }

    protected abstract String getResource(int index);

    protected abstract Vector getListData();

    protected abstract void setListData(Vector data);

    protected void setListEnabled(boolean enabled) {
        list.setEnabled(enabled);
        editor.setEnabled(enabled);
        if (!enabled) {
            delete.setEnabled(false);
            append.setEnabled(false);
        }
    }

    @Override
    protected void nodeChanged(DTreeNode node) {
        currentNode = node;
        Vector v = getListData();
        // A null from the subclass becomes an empty Vector, so later indexOf, size and add calls
        // have a list to work on.
        if(v == null) v = new Vector();
        listData = v;
        list.setListData(v);
        adjustList();
    }

    @Override
    public void update(Component c) {
        if (c == list) {
            adjustList();
        } else if (c == editor) {
            checkpluginText(false);
        }
    }

    private void adjustList() {
        if (!editor.isEnabled())
            return;
        Integer index = list.adjustIndex();
        // A null from adjustIndex leaves the buttons unchanged. Otherwise delete is enabled only
        // for an index of 0 or more, and append is re-checked.
        if (index != null) {
            delete.setEnabled(index >= 0);
            checkpluginText(false);
        }
    }

    /**
     * Overrides parse the text themselves; returning a list position lets an append replace that
     * entry instead of adding a new one.
     */
    protected int checkValidText(String text, boolean add) {
        return -2; // -1: 非法  -2: 默认检查  >=0: 索引
    }

    protected String normalize(String text) {
        return text;
    }

    private void checkpluginText(boolean add) {
        String path = trimText(editor);
        boolean valid = false;
        int check = checkValidText(path, add);
        // Default check: the text must be non-empty and must not equal any entry already listed.
        if(check == -2) {
            valid = path.length() > 0  && listData.indexOf(path) < 0;
        } else {
            valid = check >= 0;
            if(valid) path = normalize(path);
        }
        if (add) {
            if (valid) {
                int index = listData.size();
                editor.setText("");
                // A result below the list size replaces that entry, and any other valid result
                // appends. With three entries, 1 overwrites the second entry and 3 appends at
                // index 3.
                if (check >= 0 && check < index) {
                    index = check;
                    listData.set(index, path);
                } else {
                    listData.add(path);
                }
                updateListData(index);
            }
        } else {
            append.setEnabled(valid);
            setListData(listData);
        }
    }

    protected void updateListData(int index) {
        list.setListData(listData);
        // The new or replaced entry is selected and scrolled into view before the subclass
        // receives the list.
        if (index >= 0) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
        setListData(listData);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int index = ((Indexable) e.getSource()).getIndex();
        if (index == 0) {
            checkpluginText(true);
            // Append is turned off after every click; the next editor change re-checks it.
            append.setEnabled(false);
            return;
        } else if (index == INDEX_DELETE) {
           delete();
            return;
        }
    }

    protected String delete() {
        int index = list.getSelectedIndex();
        if (index >= 0 && index < listData.size()) {
            listData.remove(index);
            list.setListData(listData);
        }
        return null;
    }
}
