/*
 * Represents a named module whose entries are either a fixed-size array addressed by numeric id or
 * a hashtable addressed by key. The layout comes from a lazily loaded static resource that is read
 * as name/info pairs. The constructor parses the info string that matches the name, and checkKey,
 * getValue and write then work on whichever layout was chosen.
 */
package yozo.plugin.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import yozo.plugin.data.util.T;

public class ModuleObject extends NodeObject {
	public String		name;
	private String[]	indexNames;
	private Vector		keys;

	private static Vector		module;
	private static Hashtable	infoRes;

	public ModuleObject(String name, Object elements) {
		this.name = name;

		Vector module = getInfo();
		String info = null;

		int c = module.size();
		for (int i = 0; i < c; i += 2) {
			if (name.equals(module.get(i))) {
				info = String.valueOf(module.get(i + 1));
				break;
			}
		}

		if (info != null) {
			// first token is the capacity (indexed names) or anything else (plain keys)
			for (int i = 0, last = -1, capacity = 0, sep = 0, j, k, len = info.length(); i <= len; i++) {
				// A token ends at a comma or at the end of the string, and i > last skips empty
				// tokens. For example, "4,foo:1,bar:3" gives capacity 4 with indexNames[1]="foo"
				// and indexNames[3]="bar", while "x,a,b" gives keys [a, b] and drops the leading
				// x.
				if ((i == len || info.charAt(i) == ',') && i > last) {
					if (last < 0) {
						k = 0;
						for (j = 0; j < i; j++) {
							char ch = info.charAt(j);
							if (ch < '0' || ch > '9') {
								k = 0;
								break;
							}
							k = k * 10 + (ch - '0');
						}
						// A first token that is non-numeric, zero, or 256 or more selects key
						// mode.
						if (k <= 0 || k >= 256) {
							keys = new Vector();
						} else {
							capacity = k;
							indexNames = new String[capacity];
						}
					} else if (capacity > 0) {
						// sep > last requires a colon inside the current token. The name is the
						// text before the last such colon, and ids outside 1..capacity-1 are
						// ignored.
						if (sep > last && i > sep + 1) {
							k = 0;
							for (j = sep + 1; j < i; j++) {
								char ch = info.charAt(j);
								if (ch < '0' || ch > '9') {
									k = 0;
									break;
								}
								k = k * 10 + (ch - '0');
							}
							if (k > 0 && k < capacity)
								indexNames[k] = info.substring(last, sep);
						}
					} else {
						keys.add(info.substring(last, i));
					}
					last = i + 1;
				} else {
					if (i < len && info.charAt(i) == ':')
						sep = i;
				}
			}
		}

		// When no info matches, indexNames and keys both stay null. A null elements then becomes
		// an empty hashtable, and getKeys returns null.
		if (elements == null) {
			elements = indexNames != null ? new Object[indexNames.length]
					: new Hashtable();
		}

		this.elements = elements;
	}

	/**
	 * @return if elements is array, return keys from indexNames.
	 * otherwise return keys from keys.
	 */
	public Vector getKeys() {
		if (elements instanceof Object[]) {
			Vector ret = new Vector();

			if (indexNames != null) {
				for (int i = 1; i < indexNames.length; i++)
					if (indexNames[i] != null)
						ret.add(indexNames[i]);
				return ret;
			}

			return ret;
		}

		return keys;
	}

	public String getName(int id) {
		return indexNames != null && id > 0 && id < indexNames.length ? indexNames[id]
				: null;
	}

	public Object getValue(Object index) {
		if (elements instanceof Object[])
			return ((Object[]) elements)[((Integer) index).intValue()];
		return ((Hashtable) elements).get(index);
	}

	public Object checkKey(String name) {
		if (indexNames != null) {
			for (int i = 0; i < indexNames.length; i++) {
				String key = indexNames[i];
				if (key != null && key.equals(name))
					return i;
			}
		}

		if (!(elements instanceof Object[]))
			return name;

		// Collects every digit in the name and ignores all other characters, so "item12" gives 12.
		// That id is returned only if it is a non-zero slot inside the array.
		int id = 0;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);

			if (c >= '0' && c <= '9')
				id = id * 10 + (c - '0');
		}

		if (id > 0 && id < ((Object[]) elements).length)
			return id;

		return null;
	}

	@Override
	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	@Override
	public int getType() {
		return NodeType.TYPE_MODULE;
	}

	public String toString() {
		return "模块：" + name;
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		if (buf == null)
			buf = new StringBuffer();

		buf.append("[module]\n").append(name);
		if (elements instanceof Object[]) {
			Object[] array = (Object[]) elements;
			int size = array.length;

			buf.append(',').append(size).append('\n');
			// Slot 0 and empty slots are skipped, but the header line still carries the full array
			// length.
			for (int i = 1; i < size; i++)
				if (array[i] != null)
					buf.append(i).append(',').append(array[i])
							.append('\n');
		} else {
			buf.append('\n');
			Object key;
			Hashtable table = (Hashtable) elements;
			// Hashtable enumeration order is unspecified, so the key lines can come out in any
			// order.
			for (Enumeration e = table.keys(); e.hasMoreElements();) {
				key = e.nextElement();
				buf.append(key).append(',').append(table.get(key))
						.append('\n');
			}
		}

		return buf;
	}

	public static Vector getInfos() {
		Vector v = new Vector();
		int c = getInfo().size();
		for (int i = 0; i < c; i += 2) {
			v.add(module.get(i));
		}

		return v;
	}

	private static Vector getInfo() {
		if (module == null) {
			module = new Vector();
			T.readRes(module, "/rs/module.txt", 0);
		}

		return module;
	}

	public static String getInfoRes(String key) {
		if (infoRes == null) {
			infoRes = new Hashtable();
			T.readRes(infoRes, "/rs/info_res.txt", 0);
		}

		Object info = infoRes.get(key);
		// A key with no entry falls back to the key itself.
		return info != null ? (String) info : key;
	}
}
