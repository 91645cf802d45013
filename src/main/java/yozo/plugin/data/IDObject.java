/*
 * Base for command items whose id is an Integer or a String. getText derives display text and
 * caches it except when exporting, and writeID serializes the app mask and id. Subclasses override
 * the two checkMenuID hooks to turn names into ints and ints into names.
 */
package yozo.plugin.data;

/**
 * 命令项数据
 */
public abstract class IDObject extends NodeObject{
	public Object id;
	public int pluginFlag;
	protected String text;

	public IDObject(Object id, AppMask appMask, int pluginFlag){
		this.id = id;
		this.appMask = appMask;
		this.pluginFlag = pluginFlag;
	}

	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	public String checkPluginID(boolean formatted){
		String s = (String)id;
		int n = s.length(), n1 = n - 1;
		// Parses ids of the form ~app~number: "~1~100" gives "[wp]" followed by int2Text of 100,
		// and "~~5" shows the current-application label. When formatted is true, a valid form
		// returns "" and anything else returns null.
		if (n1 >= 2 && s.charAt(0) == '~'){
			int k = 1;
			while (k < n1){
				if (s.charAt(k) == '~'){
					int kk = getInt(s.substring(k + 1));
					// A MIN_VALUE result is treated as not a number, and parsing stops at the
					// first inner '~'.
					if (kk != Integer.MIN_VALUE){
						if (formatted)
							return "";
						String plugin = null;
						//~~表示当前应用，~0~、~1~、~2~分别表示ss、wp、pg
						if (k == 1)
							plugin = "当前应用";
						else if (k == 2){
							switch(s.charAt(1)){
							case '0':
								plugin = "ss";
								break;
							case '1':
								plugin = "wp";
								break;
							case '2':
								plugin = "pg";
								break;
							}
						}
						return new StringBuilder("[").append(plugin != null ? plugin : s.substring(1, k)).append(']').append(int2Text((char)kk)).toString();
					}
					break;
				}
				k++;
			}
		}
		return formatted ? null : s;
	}

	public void setID(Object id){
		if (id instanceof String){
			String s = (String)id;
			// An empty string becomes 0. Any other string stays a String unless the hook returns
			// something other than MAX_VALUE.
			int fx = s.length() == 0 ? 0 : checkMenuID(s, 7);
			if (fx != Integer.MAX_VALUE)
				id = fx;
		}
		this.id = id;
		// Clears the cached text so getText recomputes it for the new id.
		text = null;
	}

	public String getText(boolean export){
		String s = export ? null : text;
		if (s == null){
			if (id instanceof String)
				s = (String)id;
			else{
				int value = ((Integer)id).intValue();
				if (!export)
					s = checkMenuID(value);
				if (s == null){
					//普通ID值
					s = value < 4096 && value > -4096 ? String.valueOf(value) : int2Text((char)value);
				}
			}
			if (!export)
				text = s;
		}
		return s;
	}

	protected StringBuffer writeID(StringBuffer buffer, String pref){
		if (buffer == null)
			buffer = new StringBuffer();
		if (pref != null)
			buffer.append(pref);
		writeAppMask(buffer, ',');
		if (id instanceof String){
			//加*表示插件无效
			if (pluginFlag != 0 && checkPluginID(true) == null)
				buffer.append("*,");
			return buffer.append((String)id);
		}
		else{
			int value = ((Integer)id).intValue();
			//普通ID值
			if (value < 4096 && value >= 0)
				return buffer.append(value);
			else{
				//加*表示插件无效
				if (pluginFlag != 0 && value >= 0x6000 && value < 0x7000)
					buffer.append("*,");
				return buffer.append(int2Text((char)value));
			}
		}
	}

	/**
	 * 在子类中若按常量需要预先检查时，override
	 */
	protected int checkMenuID(String s, int flag){
		return Integer.MAX_VALUE;
	}

	/**
	 * 在子类中若按常量需要预先检查时，override
	 */
	protected String checkMenuID(int id){
		return null;
	}
}
