/*
 * A menu entry specialised as a tab: it reports type 65536 and writes "[tab]" followed by a "0"
 * line as its header.
 */
package yozo.plugin.data;

import java.util.Hashtable;

public class TabObject extends MenuObject {

	public TabObject(String text, String action, int menuOrder,
			AppMask appMask, int menuFlag, Object elements,Hashtable data) {
		super(text, null, action, menuOrder, appMask, menuFlag, 0, 0, elements,data);
	}

	public int getType() {
		return 65536;
	}

	public String toString() {
		return "选项卡：" + text;
	}

	protected void writeHeader(StringBuffer buf) {
		buf.append("[tab]\n0\n");
	}

}
