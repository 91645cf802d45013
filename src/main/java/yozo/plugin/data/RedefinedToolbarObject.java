/*
 * Serializes a toolbar that extends an existing bar: write emits a [bar] header, then a line
 * holding '/' and the bar id, then the child elements.
 */
package yozo.plugin.data;

/**
 * 重定义工具条，即在原来的工具条上面加工具。
 */
public class RedefinedToolbarObject extends DefaultToolbarObject {

	public RedefinedToolbarObject(int id, Object elements) {
		super(id, elements);
	}

	public int getType() {
		return NodeType.TYPE_REDEFINED;
	}

	public StringBuffer write(StringBuffer buf, int flag) {
		if(buf == null) buf = new StringBuffer();
		buf.append("[bar]\n")
			.append('/').append(id).append('\n');
		writeElements(buf);
		return buf;
	}
}
