/*
 * An info entry made of a key, class name, field and parameters. write emits
 * "key,class[,field[,parameters]]" as one line, only when the class name is non-empty. The static
 * tables are loaded lazily and then kept: info holds flat key/value pairs from /rs/info.txt, and
 * infoRes holds descriptions from /rs/info_res.txt.
 */
package yozo.plugin.data;

import java.util.Hashtable;
import java.util.Vector;

import yozo.plugin.data.util.T;

public class InfoObject extends NodeObject{
	public String key, className, field, parameters;

	public InfoObject(String key, String className, String field, String parameters){
		this.key = key;
		this.className = className;
		this.field = field;
		this.parameters = parameters;
	}

	public boolean onlyClassName(){
		// True when the library's parameters for this key are exactly "*".
		return "*".equals(getParameters(key));
	}

	public int getType() {
		return NodeType.TYPE_INFO;
	}

	public String toString(){
		return "信息：" + key;
	}

	public StringBuffer write(StringBuffer buffer, int type){
		if (buffer == null)
			buffer = new StringBuffer();
		if (className != null && className.length() > 0){
			buffer.append(key).append(',').append(className);
			// Parameters are written only after a non-empty field, so a missing field also drops
			// them.
			if (field != null && field.length() > 0){
				buffer.append(',').append(field);
				if (parameters != null && parameters.length() > 0)
					buffer.append(',').append(parameters);
			}
			buffer.append('\n');
		}
		return buffer;
	}

	//信息资料库
	private static Vector info;

	public static String getParameters(String key){
		int c = getInfo().size();
		// Keys sit at even positions with their values right after them; the first matching key
		// wins, and an unknown key gives null.
		for (int i = 0; i < c; i += 2){
			if (key.equals(info.get(i)))
				return (String)info.get(i + 1);
		}
		return null;
	}

	public static Vector getInfos(){
		Vector v = new Vector();
		int c = getInfo().size();
		for (int i = 0; i < c; i += 2){
			v.add(info.get(i));
		}
		return v;
	}

	private static Vector getInfo(){
		if (info == null){
			info = new Vector();
			T.readRes(info, "/rs/info.txt", 0);
		}
		return info;
	}

	//信息描述资源库
	private static Hashtable infoRes;

	public static String getInfoRes(String key){
		if (infoRes == null){
			infoRes = new Hashtable();
			T.readRes(infoRes, "/rs/info_res.txt", 0);
		}
		Object txt = infoRes.get(key);
		// A key with no description falls back to the key itself.
		return txt != null ? (String)txt : key;
	}
}
