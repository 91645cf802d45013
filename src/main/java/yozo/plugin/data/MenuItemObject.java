/*
 * Holds one menu item's text, icon, action, order, flag bits, accelerator and integer-keyed string
 * properties, and writes it as one comma-separated line. write emits a plain item, while _write
 * also serves subclasses that pass a child count and extra fields. writeHeader is an empty hook
 * that runs before anything else is appended.
 */
package yozo.plugin.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MenuItemObject extends NodeObject {
	public String text;

	public String icon;

	public String action;

	public int menuOrder;

	public int menuFlag;

	public int accelerator;

	public int subType;

	public int exType;

	public Hashtable properties;

	public MenuItemObject(String text, String icon, String action,
			int menuOrder, AppMask mask, int menuFlag, int accelerator,
			int exType, Hashtable properties) {
		this.text = text;
		this.icon = icon;
		this.action = action;
		this.menuOrder = menuOrder;
		appMask = mask;
		this.menuFlag = menuFlag;
		this.accelerator = accelerator;
		this.exType = exType;
		this.properties = properties;
	}

	public String getProperty(int type) {
		return properties != null ? (String) properties.get(type) : null;
	}

	/**
	 * A null or empty value removes the key instead of storing it; the table is created only when
	 * the first non-empty value arrives.
	 */
	public void setProperty(int type, String value) {
		if (value == null || value.length() == 0) {
			if (properties != null)
				properties.remove(type);
		} else {
			if (properties == null)
				properties = new Hashtable();
			properties.put(type, value);
		}
	}

	@Override
	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	@Override
	public int getType() {
		return NodeType.TYPE_MENUITEM;
	}

	public String toString() {
		return "菜单项：" + text;
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		return _write(buf, flag, -1, null);
	}

	protected void writeHeader(StringBuffer buf) {
	}

	protected StringBuffer _write(StringBuffer buf, int flag, int size,
			Vector extra) {
		if (buf == null)
			buf = new StringBuffer();
		writeHeader(buf);

		writeAppMask(buf, ',');
		buf.append(text).append(',');
		if (icon != null && icon.length() > 0)
			buf.append(icon);

		Hashtable props = properties;
		// An empty table counts as absent, so it alone does not force the trailing order field.
		if (props != null && props.size() == 0)
			props = null;

		int flags = menuFlag;
		// A negative size marks a plain item. A size of 0 or more adds an optional ",-subType" and
		// the count, and ends the line early when no later field would be written.
		if (size >= 0) {
			if (subType != 0)
				buf.append(',').append('-').append(subType);
			buf.append(',');
			buf.append(size);
			if (flags == 0 && exType <= 0 && (action == null || action.length() == 0)
					&& props == null && menuOrder == 0 && (extra == null || extra.size() == 0))
				return buf.append('\n');
		}

		buf.append(',');
		if (action != null)
			buf.append(action);

		if (flags != 0 || exType > 0 || accelerator > 0) {
			buf.append(',');
			// The value is shifted before each test, so bit 0 is skipped and bit 1 maps to 'A'.
			// For menuFlag 6 (binary 110) the output is "AB".
			for (char c = 'A'; (flags = flags >>> 1) != 0; c = (char) (c + 1))
				if ((flags & 1) != 0)
					buf.append(c);

			if (exType > 0)
				buf.append('$').append(exType);
			if (accelerator > 0)
				buf.append('/').append(accelerator);
		}

		// menuOrder is written even when it is 0 if extra fields or properties follow, so the
		// later fields keep their positions. Properties are printed as ",/key=value".
		if (menuOrder != 0 || (extra != null && extra.size() > 0)
				|| props != null) {
			buf.append(',').append(menuOrder);

			if (extra != null) {
				int c = extra.size();
				for (int i = 0; i < c; i++)
					buf.append(',').append(extra.get(i));
			}

			if (props != null) {
				Object k;
				for (Enumeration e = props.keys(); e.hasMoreElements();) {
					k = e.nextElement();
					buf.append(',').append('/')
							.append(k).append('=').append(props.get(k));
				}
			}
		}

		return buf.append('\n');
	}
}
