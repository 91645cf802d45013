/*
 * Holds a draggable task pane entry (class name, title, optional text and a bit-set pane flag) and
 * serializes it as one comma-separated line. The line may be preceded by a [pane] header. The flag
 * bits come last, written low bit first as '0'/'1' characters.
 */
package yozo.plugin.data;

public class TaskPaneObject extends NodeObject {
	public String className;
	public String title;
	public String text;
	public int paneFlag;
	
	public TaskPaneObject(String className, String title, String text,
			AppMask appMask, int flag) {
		this.className = className;
		this.title = title;
		this.text = text;
		this.appMask = appMask;
		this.paneFlag = flag;
	}

	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	public int getType() {
		return NodeType.TYPE_TASKPANE;
	}
	
	public String toString() {
		return "任务面板：" + ((title != null && title.length() > 0) ? title : "(没有名称)");
	}


	public StringBuffer write(StringBuffer buf, int flag) {
		if(buf == null) buf = new StringBuffer();
		// The header is written only when the upper 16 bits of flag are zero; any nonzero high
		// half yields just the entry line.
		if(flag >> 16 == 0) buf.append("[pane]\n");

		writeAppMask(buf, ',');
		buf.append(className).append(',').append(title);
		boolean hasText = false;
		// Text made only of whitespace counts as absent, so its field is omitted.
		if(text != null && text.trim().length() > 0) {
			buf.append(',').append(text);
			hasText = true;
		}

		// Without text an empty field is still needed before the bits, hence the extra comma; e.g.
		// paneFlag 6 (binary 110) with no text ends the line with ",,011". Zero or negative flags
		// add nothing.
		int i = paneFlag;
		if(i > 0) {
			if(!hasText) buf.append(',');
			buf.append(',');
			// 从低位到高位逐位写出 '0' 或 '1'
			for(; i > 0; i >>= 1) {
				buf.append((char)((i & 1) | '0'));
			}
		}
		
		buf.append('\n');
		return buf;
	}
}
