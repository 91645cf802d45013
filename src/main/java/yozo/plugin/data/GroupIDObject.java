/*
 * Group ID entry of type 262144 that labels itself by whether its ID is a string, resolves menu
 * keys against one shared group ID table, and writes its ID as a line.
 */
package yozo.plugin.data;

import java.util.Vector;

import yozo.plugin.data.util.IDConstants;

public class GroupIDObject extends IDObject {

	public GroupIDObject(Object id, AppMask appMask, int pluginFlag) {
		super(id, appMask, pluginFlag);
	}

	public int getType() {
		return 262144;
	}

	public String toString(){
		String s;
		if (id instanceof String){
			s = checkPluginID(false);
			// Reference comparison: a different object from checkPluginID is labelled as another
			// plugin's group ID.
			if (s != id)
				return "其他插件的组ID：" + s;
			return "组扩展点：" + s;
		}
		return "组ID：" + getText(false);
	}

	protected int checkMenuID(String key, int mask) {
		return getGroupID(0).getID(key, true);
	}

	public StringBuffer write(StringBuffer buffer, int type){
		return writeID(buffer, null).append('\n');
	}

	public static IDConstants defaultGroupID;

	/**
	 * Lazily creates one empty table; index is ignored, so every caller shares it.
	 */
	public static IDConstants getGroupID(int index){
		if (defaultGroupID == null)
			defaultGroupID = new IDConstants(new Vector(), new int[0]);
		return defaultGroupID;
	}

}
