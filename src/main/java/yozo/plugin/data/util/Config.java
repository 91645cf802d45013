/*
 * Offers lazily loaded key/value settings. Fixed settings come from /rs/config.txt. Recently used
 * paths come from a text file in the user's home directory. setRecent updates the recent table in
 * memory and rewrites the whole recent file as key=value lines. get returns a setting either as a
 * string or as an Integer.
 */
package yozo.plugin.data.util;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class Config {
	public static final String AVAILABLE_PLUGIN_APP = "checkPluginApp";
	public static final String CREATE_PLUGIN_APP = "createPluginApp";
	public static final String USE_BAR_DATA = "useBarData";
	public static final String USE_SPECIAL_BAR_FLAG = "useSpecialFlag";
	public static final String USE_PLUGIN_MENU_ID = "usePluginMenuID";
	public static final String USE_PLUGIN_ACTION_ID = "usePluginActionID";
	public static final String USE_PLUGIN_OBJECT = "usePluginObject";
	public static final String APPEND_SYSTEM_POPUP = "appendSystemPopup";
	public static final String USE_MODULE = "useModule";
	public static final String EDIT_LIB_INFO = "editLibInfo";
	
	public static final String FILE = "file";
	public static final String MENU = "menu";
	public static final String ACTION = "action";
	
	/**
	 * Loaded on the first get call and kept for the life of the class.
	 */
	static Hashtable config;
	
	/**
	 * Loaded on first access by getRecentTable; recentPath is set before the read so it is kept
	 * even when the file is missing.
	 */
	static Hashtable recent;
	static String recentPath;
	
	public static Object getRecent(String type) {
		return getRecentTable().get(type);
	}

	/**
	 * A null path removes the key. Only entries with non-null values are written, and nothing is
	 * saved while recentPath is null.
	 */
	public static void setRecent(String type, String path) {
		Hashtable table = getRecentTable();
		if(path != null) {
			table.put(type, path);
		} else {
			table.remove(type);
		}
		Enumeration en = table.keys();
		StringBuffer buf = new StringBuffer();
		while(en.hasMoreElements()) {
			type = (String)en.nextElement();
			path = (String)table.get(type);
			if(path != null) {
				buf.append(type).append('=').append(path).append('\n');
			}
		}
		if(recentPath != null) {
			DataUtil.save(recentPath, buf);
		}
	}

	private static Hashtable getRecentTable() {
		if(recent == null) {
			recent = new Hashtable();
			try {
				recentPath = System.getProperty("user.home") + "/yozo_plugin_recent.txt";
				T.readRes(recent, new FileInputStream(recentPath), 1);
			} catch(Throwable ex) {
			}
		}
		return recent;
	}
	
	/**
	 * String mode returns "" for a missing key. Integer mode returns 0 for a missing or unparsable
	 * value, so "12" gives 12 and "x" gives 0.
	 */
	public static Object get(String name, boolean isInteger) {
		if(config == null) {
			config = new Hashtable();
			T.readRes(config, "/rs/config.txt", 0);
		}
		Object obj = config.get(name);
		if(!isInteger) {
			return obj != null ? obj : "";
		} else {
			if(obj != null) {
				try {
					return Integer.valueOf((String)obj);
				} catch(Throwable ex) {
				}
			}
			return Integer.valueOf(0);
		}
	}
}
