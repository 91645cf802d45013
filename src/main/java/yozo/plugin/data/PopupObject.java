/*
 * Models a draggable right-click menu node keyed by a numeric id; write appends a [popup] header
 * and then the child elements to the given buffer, or to a new one when null.
 */
package yozo.plugin.data;

public class PopupObject extends NodeObject {
	public int id;
	
	public PopupObject(int id, Object elements) {
		this.id = id;
		this.elements = elements;
	}

	public int getFlag() {
		return NodeType.DRAGABLE;
	}

	public int getType() {
		return NodeType.TYPE_POPUP;
	}

	/**
	 * Replaces the id that toString reports.
	 */
	public void setIndex(int index) {
		id = index;
	}
	
	public String toString() {
		return "右键菜单：" + id;
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		if(buf == null) buf = new StringBuffer();
		buf.append("[popup]\n");
		writeElements(buf);
		return buf;
	}
}
