/*
 * Edits the entries of the ModuleObject held by the current tree node as list rows, one per key
 * and value. Entries live either in an Object array indexed by Integer keys, where slot 0 is never
 * listed, or in a Hashtable. formItem renders an entry as text, and analyze parses such text back
 * into a key. analyze also leaves the text after the separator in itemValue, so each caller reads
 * itemValue right after its own analyze call. checkValidText and delete write edits into the same
 * store that getListData reads.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import yozo.plugin.data.ModuleObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;

public class ModulePanel extends AbstractListPanel {
	private DComboBox keyBox;
	private DButton modify;
	private DButton deleteModule;
	private ModuleObject data;
	private String itemValue;

	@Override
	protected String getResource(int type) {
		switch (type) {
		case 0:
			return "TREE_MODULE";
		case 1:
			return "INPUT_MODULE";
		default:
			return "LIST_MODULE";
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
	protected void initializeComps(int type) {
		// Type -1 builds the delete-module button, 0 the modify button, and 1 a label plus the key
		// combo box; getListData and the handlers dereference modify and keyBox, so types 0 and 1
		// must have been built.
		if (type == -1) {
			deleteModule = new DButton("删除模块", 0, this);
			add(deleteModule);
			add(deleteModule, null, null, null, null, this);
			return;
		} else if (type == 0) {
			modify = new DButton("修改", 0, this);
			add(modify);
			add(modify, null, null, null, null, this);
			return;
		}
		if (type == 1) {
			DLabel label;
			add(label = new DLabel("选择属性:"));
			add(label, this, null, null, null, null);

			add(keyBox = new DComboBox(new Vector<String>(), 0, T.g("INPUT_MODULE_KEY"), this, false));
			add(keyBox, null, null, null, 200, this);
		}
	}

	@Override
	protected Vector getListData() {
		Vector v = new Vector();
		// Array slots set to null by delete are skipped below.
		data = (ModuleObject) (currentNode.getUserObject());
		keyBox.setData(data.getKeys());

		if (data.elements instanceof Object[]) {
			Object[] elements = (Object[]) data.elements;
			for (int i = 1; i < elements.length; i++) {
				Object item = elements[i];
				if (item != null)
					v.add(formItem(i, item, true));
			}
		} else {
			Hashtable table = (Hashtable) data.elements;
			for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				v.add(formItem(key, table.get(key), true));
			}
		}
		setListEnabled(true);
		modify.setEnabled(v.size() > 0);
		return v;
	}

	/**
	 * With array storage the key is an Integer: a named slot 3 renders as "name  (3)  , value" for
	 * the list and "name  ,  value" for the editor, which analyze can read back. Other keys render
	 * as "key  ,  value".
	 */
	private String formItem(Object key, Object item, boolean forList) {
		if (data.elements instanceof Object[]) {
			String name = data.getName(((Integer) key).intValue());
			if (forList && name != null) {
				return name + "  (" + key + ")  , " + item;
			}
			if (name != null) {
				key = name;
			}
		}
		return key + "  ,  " + item;
	}

	protected void setListData(Vector listData) {
		modify.setEnabled(listData.size() > 0);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == deleteModule) {
			tree.remove(currentNode, true);
			return;
		}
		if (source == modify) {
			Object text = list.getSelectedValue();
			if (text != null) {
				Object key = analyze((String) text, true);
				if (key != null) {
					editor.setText(formItem(key, data.getValue(key), false));
					editor.requestFocusInWindow();
				}
			}
			return;
		}
		super.actionPerformed(e);
	}

	public void update(Component source) {
		if (source == keyBox && editor != null) {
			String name = (String) keyBox.getSelectedItem();
			// The comma gives analyze a separator with nothing after it, so only the key is
			// resolved and the editor gets the stored value or an empty value slot.
			Object key = analyze(name + ',', false);
			if (key != null) {
				Object item = data.getValue(key);
				if (item == null) {
					editor.setText(name + "  ,  ");
				} else {
					editor.setText(formItem(key, item, false));
				}
				return;
			}
		} else {
			super.update(source);
		}
	}

	@Override
	protected int checkValidText(String text, boolean isCommand) {
		Object key = analyze(text, false);
		Object item = itemValue;
		if (key != null && item != null) {
			Object elements = data.elements;
			// Read before any write, so the comparison below sees the previous value.
			Object oldItem = data.getValue(key);
			if (isCommand) {
				if (elements instanceof Object[]) {
					((Object[]) elements)[((Integer) key).intValue()] = itemValue;
				} else {
					((Hashtable) elements).put(key, itemValue);
				}
			}
			// Returns the row of an existing key, -1 if its value is unchanged, or size to append
			// a new key; text without a key or value also gives -1.
			int size = listData.size();
			for (int i = 0; i < size; i++) {
				if (key.equals(analyze((String) listData.get(i), true))) {
					return item.equals(oldItem) ? -1 : i;
				}
			}
			return size;
		} else {
			return -1;
		}
	}

	@Override
	protected String normalize(String text) {
		Object key = analyze(text, false);
		if (key != null && itemValue != null) {
			return formItem(key, itemValue, true);
		} else {
			return text;
		}
	}

	@Override
	protected String delete() {
		int index = list.getSelectedIndex();
		if (index >= 0 && index < listData.size()) {
			String text = listData.remove(index).toString();
			Object key = analyze(text, true);
			if (key != null) {
				Object elements = data.elements;
				// A null array slot is hidden from getListData; a Hashtable entry is removed.
				if (elements instanceof Object[]) {
					((Object[]) elements)[((Integer) key).intValue()] = null;
				} else {
					((Hashtable) elements).remove(key);
				}
			}
			list.setListData(listData);
			modify.setEnabled(listData.size() > 0);
			return text;
		} else {
			return null;
		}
	}

	private Object analyze(String text, boolean isListItem) {
		itemValue = null;
		if (text == null) {
			return null;
		}
		text = text.trim();
		int len = text.length();
		int keyStart = -1;
		int sep = 0;
		int keyEnd = -1;
		// The key starts at the first non-space and ends at the first space or separator: a comma,
		// or also '(' for list rows. A non-space after a space rejects the text, so "a b , c"
		// gives null; "color  ,  red" gives key text "color" and itemValue "red".
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (c != ',' && (!isListItem || c != '(')) {
				if (c == ' ') {
					if (keyEnd < 0) {
						keyEnd = i;
					}
				} else if (keyEnd >= 0) {
					keyStart = -1;
					break;
				} else if (keyStart < 0) {
					keyStart = i;
				}
			} else {
				sep = i;
				if (keyEnd < 0) {
					keyEnd = i;
				}
				break;
			}
		}
		if (keyStart < 0 || keyStart >= keyEnd) {
			return null;
		}
		Object key = data.checkKey(text.substring(keyStart, keyEnd));
		if (key != null && sep > 0) {
			sep++;
			while (sep < len && text.charAt(sep) == ' ') {
				sep++;
			}
			if (sep < len)
				itemValue = text.substring(sep, len);
		}
		return key;
	}
}
