/*
 * Extends a menu item with submenu content. A Vector passed as elements becomes comboData and is
 * written as extra fields; any other object is kept as the child elements. write passes the child
 * array's length as the size, or 0 when elements is not an array.
 */
package yozo.plugin.data;

import java.util.Hashtable;
import java.util.Vector;

public class MenuObject extends MenuItemObject {
	public Vector	comboData;

	public MenuObject(String text, String icon, String action, int menuOrder,
			AppMask mask, int menuFlag, int subType, int exType,
			Object elements, Hashtable properties) {
		super(text, icon, action, menuOrder, mask, menuFlag, 0, exType,
				properties);
		// A positive subType is stored with bit 8 set, so 4 becomes 12. toString labels 12 as a
		// drop-down, or as an edit box when menuFlag has 0x2000000 set.
		if (subType > 0)
			this.subType = 8 | subType;
		if (elements instanceof Vector)
			comboData = (Vector) elements;
		else
			this.elements = elements;
	}

	@Override
	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	@Override
	public int getType() {
		return NodeType.TYPE_MENU;
	}

	public String toString() {
		switch (subType) {
		case 9:
			return "图标菜单：" + text;
		case 10:
			return "箭头菜单：" + text;
		case 11:
			return "Undo菜单：" + text;
		case 12:
			if ((menuFlag & 0x2000000) != 0)
				return "编辑框："
						+ text;
			return "下拉框："
					+ text;
		case 13:
			return "颜色菜单："
					+ text;
		default:
			return "菜单：" + text;
		}
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		Object[] array = elements instanceof Object[] ? (Object[]) elements
				: null;
		int size = array != null ? array.length : 0;

		buf = _write(buf, flag, size, comboData);
		if (size > 0)
			writeElements(buf);
		return buf;
	}
}
