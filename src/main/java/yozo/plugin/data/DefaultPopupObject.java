/*
 * Describes a built-in popup menu by id. It is written as a "[popup]" section with its elements,
 * and its title is looked up lazily and cached in text.
 */
package yozo.plugin.data;

import yozo.plugin.data.util.BarPopupLib;

public class DefaultPopupObject extends NodeObject{
	public int id;
	private String text;

	public DefaultPopupObject(int id, Object elements){
		this.id = id;
		this.elements = elements;
	}

	public int getType() {
		return NodeType.TYPE_DEFAULT_POPUP;
	}

	public String toString(){
		return "右键菜单：" + getText();
	}

	public StringBuffer write(StringBuffer buffer, int type){
		if (buffer == null)
			buffer = new StringBuffer();
		if (elements == null)
			return buffer;// an empty system popup is not written, as a built-in bar without items
		buffer.append("[popup]\n");
		// The stored id is offset by 0x2000 and written in hex after a backslash, e.g. id 5 gives
		// \2005.
		buffer.append('\\').append(Integer.toHexString(id + 0x2000));
		buffer.append('\n');
		writeElements(buffer);
		return buffer;
	}

	public String getText(){
		String s = text;
		if (s == null)
			text = s = BarPopupLib.getTitle(id + 0x2000);
		return s;
	}
}
