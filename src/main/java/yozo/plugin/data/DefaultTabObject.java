/*
 * A tab that is a MenuObject with a numeric id. toString finds the tab's display name by looking
 * up the id in per-application tables. getRes loads those tables from /rs/<app>Tab.txt and caches
 * them in libData. The static apps list starts with ss, wp and pg, then adds configured names.
 */
package yozo.plugin.data;

import java.util.Hashtable;
import java.util.Vector;

import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;

public class DefaultTabObject extends MenuObject{
	public int id;

	public DefaultTabObject(String text, AppMask appMask, int id, Object elements, Hashtable style){
		super(text, null, null, 0, appMask, 0, 0, 0, elements, style);
		this.id = id;
	}

	public int getType() {
		return 32768;
	}

	public String toString(){
		AppMask appMask = this.appMask;
		int types = appMask != null ? appMask.appMask : -1;
		// appMask values 0xffe, 0xffd and 0xffb select ss, wp and pg; any other mask uses its
		// pluginApp, or "" when there is none.
		String app = types == 0xffe ? "ss" : (types == 0xffd ? "wp" : (types == 0xffb ? "pg" : (appMask == null || appMask.pluginApp == null ? "" : appMask.pluginApp)));
		String tabText = "";
		Object[] o = getRes(app);
		int[] indices = (int[])o[1];
		// Id 1 shows the tab's own text instead of a table entry.
		if (id != 1){
			// The search runs backwards over titles, so if an id appears twice the later entry
			// wins.
			for (int i = ((Vector)o[0]).size(); i-- > 0;){
				if (id == indices[i]){
					tabText = (String)((Vector)o[0]).get(i);
					break;
				}
			}
		}
		else
			tabText = text;
		return new StringBuilder("选项卡：[").append(app).append(']').append(tabText).append('(').append(int2Text(id)).append(')').toString();
	}

	public void writeHeader(StringBuffer buffer){
		buffer.append("[tab]\n");
		buffer.append(id).append('\n');
	}

	public static Vector apps = new Vector();
	static{
		apps.add("ss");
		apps.add("wp");
		apps.add("pg");
		// Reads app4, app5 and so on, stopping at the first empty entry or after app31.
		for (int i = 4; i < 32; i++){
			Object app = Config.get(new StringBuilder("app").append(i).toString(), false);
			if (((String)app).length() > 0)// Config.get gives "" for a missing name
				apps.add(app);
			else
				break;
		}
	}

	public static Object[] getRes(Object o){
		// Integer 0 selects ss, 1 selects wp and any other integer selects pg; any other object is
		// used as the key directly.
		Object app = o instanceof Integer ? (((Integer)o).intValue() == 0 ? "ss" : (((Integer)o).intValue() == 1 ? "wp" : "pg")) : o;
		if (libData == null)
			libData = new Hashtable();
		Object[] result = (Object[])libData.get(app);
		if (result == null){
			Vector temp = new Vector();
			T.readRes(temp, new StringBuilder("/rs/").append(app).append("Tab.txt").toString(), 2);
			// The resource is read as title/value pairs; a trailing unpaired entry is ignored.
			int m = temp.size() / 2;
			int[] indices = new int[m];
			Vector v = new Vector();
			String title, s;
			int k, px, px1, pref, n;
			k = 0;
			for (int i = 0; i < m; i++){
				title = (String)temp.get(2 * i);
				s = (String)temp.get(2 * i + 1);
				if (s == null)
					continue;
				pref = 0;
				px = 0;
				n = s.length();
				px1 = n;
				// A value starting with a backslash or "0x" is parsed as hex, otherwise as
				// decimal, and a trailing ';' is dropped: "0x1A;" gives 26.
				if (s.charAt(0) == '\\')
					pref = ++px;
				else if (s.startsWith("0x"))
					pref = (px += 2);
				if (s.charAt(n - 1) == ';')
					px1--;
				if (px > 0 || px1 != n)
					s = s.substring(px, px1);
				// Unparsable values are skipped and k advances only on success, so v and indices
				// stay aligned, while indices may end with unused slots.
				try{
					indices[k] = Integer.parseInt(s, pref == 0 ? 10 : 16);
					v.add(title);
					k++;
				}catch(Throwable e){
				}
			}
			result = new Object[]{ v, indices };
			libData.put(app, result);
		}
		return result;
	}

	public static Hashtable libData;
}
