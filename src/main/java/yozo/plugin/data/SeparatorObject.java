/*
 * Draggable separator node that carries only an app mask; write emits the mask through
 * writeAppMask with a ',' separator, then one more comma and a newline.
 */
package yozo.plugin.data;

public class SeparatorObject extends NodeObject {

	public SeparatorObject(AppMask appMask) {
		this.appMask = appMask;
	}

	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	public int getType() {
		return NodeType.TYPE_SEPARATOR;
	}
	
	public String toString() {
		return "分隔线";
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		if(buf == null) buf = new StringBuffer();
		writeAppMask(buf, ',');
		buf.append(',').append('\n');
		return buf;
	}
}
