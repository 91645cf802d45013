/*
 * Describes a menu id node whose id is a String or an Integer and which may be marked to show
 * image and text. Three static name/value tables back the lookups: the plugin table comes from
 * Config.MENU, and the system and extension tables are built together on the first getMenuID(int)
 * call with a non-negative argument. getMenuID(String, int) searches the tables chosen by mask
 * bits and returns Integer.MAX_VALUE when nothing matches; checkMenuID(int) maps a number back to
 * a name.
 */
package yozo.plugin.data;

import java.util.Vector;

import yozo.plugin.data.util.ClassUtil;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.IDConstants;

public class MenuIDObject extends IDObject {
	public static IDConstants	pluginAppMenuID	= new IDConstants(Config.MENU);

	public static IDConstants systemMenuID;
	public static IDConstants extensionMenuID;

	public boolean				imageAndText;

	public MenuIDObject(Object name, AppMask mask, int flag, boolean image) {
		super(name, mask, flag);
		imageAndText = image;
	}

	@Override
	public int getType() {
		return NodeType.TYPE_MENUID;
	}

	public String toString() {
		if (id instanceof String) {
			String s = checkPluginID(false);
			return s != id ? "其他插件的菜单ID：" + s : "扩展点：" + s;
		} else {
			int id = ((Integer) this.id).intValue();

			// Only the low 16 bits are tested, so -1 and 0xFFFF both count as separators.
			if ((short) id == -1)
				return "分隔线：" + getText(false);
			// Ranges: below 24576 system, [24576, 28672) system extension, [28672, 32512) plugin,
			// 32512 and up the remaining label.
			if (id >= 24576) {
				if (id < 28672)
					return "系统扩展点：" + getText(false);
				if (id >= 32512)
					return "二次开发菜单ID：" + getText(false);
				return "插件菜单ID：" + getText(false);
			}
			return "系统菜单ID：" + getText(false);
		}
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		buf = writeID(buf, null);
		if (imageAndText)
			buf.append(',').append('A');
		return buf.append('\n');
	}

	protected String checkMenuID(int id) {
		// Tries the extension table, then system, then plugin; the first non-null name wins.
		String name = getMenuID(1).getText(id);
		if (name == null && (name = getMenuID(0).getText(id)) == null)
			name = pluginAppMenuID.getText(id);
		return name;
	}

	protected int checkMenuID(String key, int mask) {
		return getMenuID(key, mask);
	}

	public static int getMenuID(String key, int mask) {
		int id;

		// The boolean passed to getID is true only for the first table the mask selects: with mask
		// 3 the system table gets true and the plugin table false.
		if ((mask & 4) != 0) {
			if ((id = getMenuID(1).getID(key, true)) != Integer.MAX_VALUE)
				return id;
		}

		if ((mask & 1) != 0) {
			id = getMenuID(0).getID(key,
					(mask & 4) == 0);
			if (id != Integer.MAX_VALUE)
				return id;
		}

		if ((mask & 2) != 0) {
			// The plugin result is returned as is, including Integer.MAX_VALUE when absent.
			return pluginAppMenuID.getID(key, (mask & 5) == 0);
		}

		return Integer.MAX_VALUE;
	}

	public static IDConstants getMenuID(int i) {
		if (i < 0)
			return pluginAppMenuID;
		if (systemMenuID == null) {
			String[] remove = { "SEPERATOR", "ORDER_MASK", "MENU_SIZE" };
			Vector menu, extension;
			menu = new Vector();
			extension = new Vector();

			int[] exValue = null;
			byte[][] bytes = new byte[4096][];
			int[] value = new int[bytes.length];

			new ClassUtil()
					.analyze("/rs/MenuIDCons.class", bytes, value);

			int rcount = remove.length;

			for (int j = 0, k = 0, t = 0, x = 0; j < bytes.length; j++) {
				byte[] b = bytes[j];
				if (b == null)
					break;

				int s = b.length;
				// names like "TY.._..." and "KI.._..." are not menu ids
				if (s > 5 && b[4] == '_'
						&& (b[0] == 'T' && b[1] == 'Y' || b[0] == 'K' && b[1] == 'I'))
					continue;

				// Each of the three excluded names is dropped once; k stops the checks once all
				// are found.
				if (k < rcount) {
					for (int n = 0; n < rcount; n++) {
						if (remove[n] == null || s != remove[n].length())
							continue;
						int m;
						// Names are compared char by byte, which assumes single-byte characters.
						for (m = 0; m < s; m++) {
							if (remove[n].charAt(m) != b[m])
								break;
						}
						if (m >= s) {
							remove[n] = null;
							b = null;
							k++;
							break;
						}
					}
				}
				if (b != null) {
					int v = value[j];
					// Values outside [24576, 28672) are compacted in place into value; writing at
					// t never overtakes the read index j, so the menu names stay paired with their
					// values.
					if (v < 24576
							|| v >= 28672)
						value[t++] = v;
					else {
						// exValue stays null when no value falls in the extension range.
						if (x == 0)
							exValue = new int[2048];
						exValue[x++] = v;
						extension.add(new String(b, 0));
						continue;
					}
					menu.add(new String(b, 0));
				}
			}

			systemMenuID = new IDConstants(menu, value);
			extensionMenuID = new IDConstants(extension, exValue);
		}
		return i == 0 ? systemMenuID : extensionMenuID;
	}
}
