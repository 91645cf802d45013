/*
 * Describes a built-in toolbar by id. write emits a "[bar]" header, the id (3 is written as "$3"),
 * then one entry per element. A null element writes a line with just a comma, other NodeObjects
 * write themselves with type 0, and any other element is skipped.
 */
package yozo.plugin.data;

import yozo.plugin.data.util.BarPopupLib;

public class DefaultToolbarObject extends NodeObject{
	public int id;

	public DefaultToolbarObject(int id, Object elements){
		this.id = id;
		this.elements = elements;
	}

	public int getType() {
		return NodeType.TYPE_DEFAULT_TOOLBAR;
	}

	public String toString(){
		return BarPopupLib.getTitle(id);
	}

	public StringBuffer write(StringBuffer buffer, int type){
		if (buffer == null)
			buffer = new StringBuffer();
		buffer.append("[bar]\n");
		if (id == 3)
			buffer.append("$3");
		else
			buffer.append(id);
		buffer.append('\n');
		// If elements is not an array, only the header and id are written.
		if (elements instanceof Object[]){
			Object[] array = (Object[])elements;
			NodeObject ni;
			for (int i = 0; i < array.length; i++){
				Object obj = array[i];
				if (obj == null)
					buffer.append(',').append('\n');
				else if (obj instanceof NodeObject){
					ni = (NodeObject)obj;
					ni.write(buffer, 0);
				}
			}
		}
		return buffer;
	}
}
