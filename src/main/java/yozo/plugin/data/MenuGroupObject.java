/*
 * Models a menu group node, which holds a numeric or String group id plus child elements and
 * writes them as a "[menugroup]" section. The tree-scanning constructor gathers the ids of
 * existing groups from the plugin tree, passing itself as the matcher, and picks the lowest free
 * id. match accepts only Integer ids in [28672, 32512). checkMenuID maps an id range to the
 * extension or plugin name table kept by MenuIDObject. The static add loads extension names and
 * flags once from a resource and appends them to a caller's list.
 */
package yozo.plugin.data;

import java.util.Vector;

import yozo.plugin.data.util.JavaReader;

public class MenuGroupObject extends IDObject implements MatchObject {
	private static Vector	extensions;
	private static int[]	flags;

	public MenuGroupObject(Object name, Object elements) {
		super(name, null, 0);
		this.elements = elements;
	}

	/**
	 * Picks the first id from 28672 upwards that no other menu group uses.
	 */
	public MenuGroupObject(DTreeNode plugin) {
		// The placeholder id 0 is replaced by the free id chosen below.
		super(0, null, 0);
		Vector list = plugin.getAllNodeObject(null, this, this);
		int newID = 28672;

		if (list != null) {
			int num = list.size();

			// The inner scan breaks early when newID is taken, so the outer loop tries the next
			// id; a full scan means it is free. For example, used ids {28672, 28673} yield 28674,
			// and a null or empty list yields 28672.
			for (int i;; newID++) {
				for (i = 0; i < num; i++) {
					// The cast expects every returned entry to be an Integer.
					if (newID == (Integer) list.get(i))
						break;
				}
				if (i >= num)
					break;
			}
		}
		id = newID;
	}

	@Override
	public Object match(Object source, Object what, Object parent) {
		if (what instanceof MenuGroupObject) {
			what = ((MenuGroupObject) what).id;
			// String ids never match.
			if (what instanceof Integer) {
				int sn = ((Integer) what).intValue();

				if (sn >= 28672
						&& sn < 32512)
					return what;
			}
		}
		return null;
	}

	@Override
	public int getType() {
		return NodeType.TYPE_MENU_GROUP;
	}

	public String toString() {
		if (id instanceof String)
			return "扩展：" + id;
		else {
			int sn = ((Integer) id).intValue();

			// Ids in [24576, 28672) get the system-extension label; every other Integer id gets
			// the definition label.
			if (sn >= 24576
					&& sn < 28672)
				return "系统扩展：" + getText(false);
			return "定义：" + getText(false);
		}
	}

	protected int checkMenuID(String key, int mask) {
		return MenuIDObject.getMenuID(key, mask);
	}

	protected String checkMenuID(int value) {
		if (value >= 24576
				&& value < 28672)
			return MenuIDObject.getMenuID(1).getText(value);
		if (value >= 28672
				&& value < 32512)
			return MenuIDObject.getMenuID(-1).getText(value);
		return null;
	}

	@Override
	public StringBuffer write(StringBuffer buf, int flag) {
		buf = writeID(buf, "[menugroup]\n").append('\n');
		writeElements(buf);
		return buf;
	}

	public static void add(Vector list, boolean only) {
		// The names and flags are loaded on the first call and shared by all later calls.
		if (extensions == null) {
			extensions = new Vector();

			byte[][] bytes = new byte[4096][];
			int[] flag = flags = new int[bytes.length];

			JavaReader.readConstants("/rs/extension.txt", bytes, flag);

			for (int i = 0, j = 0; i < bytes.length; i++) {
				byte[] b = bytes[i];
				// Reading stops at the first empty slot, so entries after it are ignored.
				if (b == null)
					break;
				flag[j++] = flag[i];
				extensions.add(new String(b, 0));
			}
		}

		int count = extensions.size();

		for (int i = 0; i < count; i++)
			if (only || flags[i] == 0)
				list.add(extensions.get(i));
	}
}
