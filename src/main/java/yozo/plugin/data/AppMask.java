/*
 * Holds an application filter as a bit mask, where a cleared bit marks a selected app letter, plus
 * an optional plugin string; parse reads the text form and write emits it after "app=".
 */
package yozo.plugin.data;

public class AppMask {
	public int appMask;
	public String pluginApp;
	
	public static AppMask parse(char[] buffer, int start, int end){
		AppMask data = new AppMask();
		// Starts with every bit set, and each of a, b, c, k, l clears bit (letter - 'a'); e.g.
		// "ab;x" gives 0xffc, then ';' clears 0x200 for 0xdfc with pluginApp "x".
		int appMask = 0xfff, ch;
		while (start < end) {
			ch = buffer[start++];
			if ((ch >= 'a' && ch <= 'c') || ch == 'k' || ch == 'l')
				appMask &= ~(1 << (ch - 'a'));
			//附加特定条件
			else if (ch == ';' && start < end && (appMask & 0x800) != 0) {
				appMask &= ~0x200;
				data.pluginApp = String.valueOf(buffer, start, end - start);
				break;
			}
		}
		data.appMask = appMask;
		return data;
	}

	/**
	 * Indexes 0 to 2 clear just bit 0, 1 or 2; any higher index clears bit 0x200 and stores appID
	 * as the plugin string.
	 */
	public void setApp(int appIndex, Object appID){
		if (appIndex < 3)
			appMask = appIndex == 0 ? 0xffe : (appIndex == 1 ? 0xffd : 0xffb);
		else{
			appMask = 0xdff;
			pluginApp = (String)appID;
		}
	}

	protected void write(StringBuffer buffer, char separator){
		int mask = appMask;
		if ((mask & 0x807) != 0) {
			buffer.append("app=");
			if ((mask & 1) == 0)
				buffer.append('a');
			if ((mask & 2) == 0)
				buffer.append('b');
			if ((mask & 4) == 0)
				buffer.append('c');
			//无所有应用或启用特殊限制
			if ((mask & 0x800) == 0)
				buffer.append('l');
			else if (mask != 0xfff){
				//限制多应用
				if ((mask & 0x400) == 0)
					buffer.append('k');
				//附加进一步限定条件
				if (pluginApp != null && pluginApp.length() > 0)
					buffer.append(';').append(pluginApp);
			}
			if (separator > 0)
				buffer.append(separator);
		}
	}

	public boolean equals(Object other) {
		if (other instanceof AppMask){
			AppMask am = (AppMask)other;
			if (appMask == am.appMask && (pluginApp == null ? am.pluginApp == null : pluginApp.equals(am.pluginApp)))
				return true;
		}
		return false;
	}
}
