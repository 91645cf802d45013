/*
 * Holds a numeric data index for a bar item. The tree-scanning constructor gives a new item the
 * smallest non-negative index that no matching BarIndexObject under the node already uses. It does
 * this by passing itself as the MatchObject to DTreeNode.getAllNodeObject.
 */
package yozo.plugin.data;

import java.util.Vector;

public class BarIndexObject extends NodeObject implements MatchObject{
	public int index;

	public BarIndexObject(int index){
		this.index = index;
	}

	private int parentType;
	public BarIndexObject(DTreeNode node, int type){
		// Set before the search because match reads parentType for every descendant it is called
		// on.
		parentType = type;
		Vector v = node.getAllNodeObject(null, this, this);
		int index = 0;
		if (v != null){
			int k, m = v.size();
			// Scans for the first free index: with used indices {0, 1, 3} the result is 2, and
			// with none it is 0.
			while (true){
				for (k = 0; k < m; k++){
					if (index == ((Integer)v.get(k)).intValue())
						break;
				}
				if (k >= m)
					break;
				index++;
			}
		}
		this.index = index;
	}

	public Object match(Object source, Object dest, Object parent){
		if (dest instanceof BarIndexObject && parent instanceof NodeObject){
			int type = ((NodeObject)parent).getType();
			// A TYPE_REDEFINED parent also counts when this item belongs to a toolbar.
			if (type == parentType || (parentType == NodeType.TYPE_TOOLBAR && type == NodeType.TYPE_REDEFINED))
				return ((BarIndexObject)dest).index;
		}
		return null;
	}

	public int getType() {
		return NodeType.TYPE_BAR_INDEX;
	}

	public void setIndex(int index){
		// Values outside 0 to 99 are ignored and leave the old index unchanged.
		if (index >= 0 && index < 100)
			this.index = index;
	}

	public String toString(){
		return "数据序号：" + index;
	}

	public StringBuffer write(StringBuffer buffer, int type){
		if (buffer == null)
			buffer = new StringBuffer();
		buffer.append(index).append('\n');
		return buffer;
	}
}
