/*
 * Loads bar titles, bar names and popup names once, in a static initializer, from a char array
 * stored in the /rs/barCompose resource. Each list is a table of offsets into the same array,
 * where each offset points at a length-prefixed string. The lookup and list methods then read only
 * these static arrays.
 */
package yozo.plugin.data.util;

import java.util.Vector;

public class BarPopupLib {
	
	public static String[] barTitles;
	public static String[] barNames;
	public static String[] popupNames;
	
	static {
		Object obj = DataUtil.readFile("/rs/barCompose", DataUtil.SIMPLE_CHAR);
		// A missing resource is treated as a two-char array, so the length test below leaves all
		// three lists empty.
		if(obj == null) obj = new char[2];
		char[] data = (char[])obj;
		if(data.length > 2) {
			char barCount = data[0];
			char popupCount = data[1];
			// data[0] and data[1] hold the counts; each list's offset table starts at a position
			// derived from them. E.g. with 3 bars and 2 popups the titles start at 8, the names at
			// 19 and the popups at 22.
			barTitles = create(data, barCount, barCount * 2 + 2);
			if(barTitles[0] == null) {
				barTitles[0] = "菜单条";
			}
			barNames = create(data, barCount, barCount * 5 + popupCount + 2);
			popupNames = create(data, popupCount, barCount * 6 + popupCount + 2);
		} else {
			barTitles = popupNames = barNames = new String[0];
		}
	}
	
	private static String[] create(char[] data, int count, int pos) {
		String[] result = new String[count];
		for(int c = 0; c < count; c++) {
			int offset = data[pos++];
			// An offset of 0 leaves the entry null, which getTitle and the list builders treat as
			// absent.
			if(offset > 0) {
				result[c] = getString(data, offset);
			}
		}
		return result;
	}
	
	private static String getString(char[] data, int pos) {
		// The length word is read as a signed short. A positive value means that many chars follow
		// as-is. A negative value packs two bytes per char, low byte first, with the length in its
		// low 15 bits. E.g. 0x8003 reads one packed char for two chars, then takes the next char
		// whole.
		int len = (short)data[pos++];
		if(len > 0) {
			return new String(data, pos, len);
		} else if(len < 0) {
			len &= 0x7fff;
			char[] chs = new char[len];
			int i = 0;
			
			int count = len >> 1;
			for(int j = 0; j < count; j++) {
				int c = data[pos++];
				chs[i++] = (char)(c & 0xff);
				chs[i++] = (char)(c >> 8);
			}
			if((len & 1) != 0) {
				chs[i] = data[pos];
			}
			return new String(chs, 0, len);
		}
		return "";
	}
	
	public static String getTitle(int index) {
		String[] ss = barTitles;
		// Indexes from 0x2000 up select popup names, so 0x2003 reads popupNames[3]; absent or
		// out-of-range entries get a fallback label ending in the index.
		if(index >= 0x2000) {
			ss = popupNames;
			index -= 0x2000;
		}
		if(index < ss.length && ss[index] != null) {
			return ss[index];
		}
		return "未知" + index;
	}
	
	public static int[] createBarList(Vector table) {
		String[] ss = barTitles;
		int size = ss.length;
		// The result has one slot per title, but only the first count slots are filled; table rows
		// are added in the same order, so row k maps to lst[k].
		int[] lst = new int[size];
		int count = 0;
		for(int i = 0; i < size; i++) {
			String title = ss[i];
			if(title != null) {
				lst[count++] = i;
				table.add(title + "    (" + barNames[i] + ')');
			}
		}
		return lst;
	}
	
	public static int[] createPopupList(Vector table) {
		String[] ss = popupNames;
		int size = ss.length;
		int[] lst = new int[size];
		int count = 0;
		for(int i = 0; i < size; i++) {
			String title = ss[i];
			if(title != null) {
				lst[count++] = i;
				table.add(title);
			}
		}
		return lst;
	}
}
