/*
 * Menu entry of type 131072 for a group; it passes 0 for MenuObject's extra int argument and
 * labels itself by its text.
 */
package yozo.plugin.data;

import java.util.Hashtable;

public class GroupObject extends MenuObject{

	public GroupObject(String text, String icon, String key, int index, AppMask appMask, int style, int flag, Object elements, Hashtable style1) {
		super(text, icon, key, index, appMask, style, flag, 0, elements, style1);
	}

	public int getType() {
		return 131072;
	}

	public String toString(){
		return "组：" + text;
	}

}
