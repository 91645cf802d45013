/*
 * Models a draggable toolbar node with title, optional name, app mask, dock flags and child
 * elements. write emits a [bar] header, a line of mask, title, name and encoded dock flags, then
 * the elements. toString picks a display label from the name, the "use data" marker or a
 * text-resource title.
 */
package yozo.plugin.data;

import yozo.plugin.data.util.IDConstants;

public class ToolbarObject extends NodeObject {
	public String title;
	public String name;
	public boolean titleUseData;
	public int dockFlag;
	
	public ToolbarObject(String title, String name, AppMask appMask,
			int dockFlag, Object elements) {
		// A title of exactly "/" means the title comes from data; it is kept as an empty string
		// here and written back as "/".
		if("/".equals(title)) {
			titleUseData = true;
			title = "";
		}
		this.title = title;
		this.name = name;
		this.appMask = appMask;
		// Clearing bit 31 keeps dockFlag non-negative, so the shift by 28 in write yields 0 to 7.
		this.dockFlag = dockFlag & 0x7fffffff;
		this.elements = elements;
	}

	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	public int getType() {
		return NodeType.TYPE_TOOLBAR;
	}
	
	public String toString() {
		String name = this.name;
		if(name == null || name.length() == 0) {
			if(titleUseData) {
				name = "(使用数据)";
			} else {
				name = title;
				if(name == null || name.length() == 0) {
					name = "(没有名称)";
				} else if(name.length() > 2 && name.charAt(0) == '/' && name.charAt(1) == '/') {
					IDConstants ids = new IDConstants(null);
					int id = ids.getID(name.substring(2), true);
					if(id != Integer.MAX_VALUE && (short)id >= 0) {
						name = "(使用插件文本资源 " + (short)id + " )";
					}
				}
			}
		}
		return "工具条：" + name;
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		if(buf == null) buf = new StringBuffer();
		buf.append("[bar]\n");
		writeAppMask(buf, ',');
		buf.append(titleUseData ? "/" : title);

		boolean hasName = false;
		if(name != null && name.length() > 0) {
			hasName = true;
			buf.append(',').append(name);
		}
		// A dockFlag of exactly 6 writes no flag field. Otherwise 'h' or 'f' marks bit 0x04 or
		// 0x02 being clear, 'm' marks 0x20, and digits follow for bits 12 to 22. E.g. 0x1024 with
		// no name gives ",,fm0".
		if(dockFlag != 6) {
			if(!hasName) buf.append(',');
			buf.append(',');
			if((dockFlag & 0x04) == 0) buf.append('h');
			if((dockFlag & 0x02) == 0) buf.append('f');
			if((dockFlag & 0x20) != 0) buf.append('m');
			// Bits 28 and up choose a side: 1, 2 and 3 map to 'e', 's' and 'w'; 0 writes nothing.
			int dock = dockFlag >> 28;
			if(dock > 0) buf.append("esw".charAt(dock - 1));

			for(int i = 0; i <= 10; i++) {
				if((dockFlag & (1 << (i + 12))) != 0) {
					buf.append((char)('0' + i));
				}
			}
		}
		buf.append('\n');

		writeElements(buf);
		return buf;
	}
}
