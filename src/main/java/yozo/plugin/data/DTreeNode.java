/*
 * A Swing tree node that wraps a NodeObject together with a bit flag set and a sequence number.
 * createMenuNode builds a subtree from an object's elements, recursing through addElements for
 * MenuObjects. After the tree is edited, updateData writes the children back into the user
 * object's elements and renumbers them. getAllNodeObject walks the descendants depth-first and
 * collects whatever a MatchObject returns. getTypeIndex maps flag bits to a type index in a fixed
 * priority order.
 */
package yozo.plugin.data;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class DTreeNode extends DefaultMutableTreeNode{
	/**索引*/
	public int index;
	/**当前节点的对象类型*/
	public int flag;

	public DTreeNode(Object userObject, int flag, int index) {
		super(userObject);
		this.flag = flag;
		this.index = index;
	}

	/**
	 * 调整对象的数据
	 */
	public void updateData(){
		if (userObject instanceof NodeObject){
			//重新整理菜单组成
			Object data = null;
			int n = getChildCount();
			NodeObject no = (NodeObject)userObject;
			// With no children, elements becomes null.
			if (n > 0){
				//仅序号的改用栏索引数来表达
				if (n == 1){
					Object o = ((DTreeNode)getChildAt(0)).userObject;
					if (o instanceof BarIndexObject)
						data = o;
				}
				//仍是多项成员
				if (data == null){
					Object ndata = no.elements;
					Object[] array = ndata instanceof Object[] ? (Object[])ndata : null;
					//利用原来的数组，可以节省空间
					if (array == null || n != array.length)
						array = new Object[n];
					for (int i = 0; i < n; i++){
						array[i] = ((DTreeNode)getChildAt(i)).userObject;
					}
					data = array;
				}
			}
			no.elements = data;
		}
		//有序号的更新序号
		if ((this.flag & 0x40000000) != 0){
			int i = getChildCount();
			//重新编序号
			while (i-- > 0){
				((NodeObject)((DTreeNode)getChildAt(i)).userObject).setIndex(i);
			}
		}
	}

	/**
	 * 搜索指定对象树节点对应的对象
	 */
	public Vector getAllNodeObject(Vector result, MatchObject lib, Object source){
		int cc = getChildCount();
		for (int i = 0; i < cc; i++){
			DTreeNode node = (DTreeNode)getChildAt(i);
			Object o = node.userObject;
			if (o instanceof NodeObject){
				// match receives the child's object as dest and this node's object as parent. A
				// hit is added before the child's own subtree is searched, so results come in
				// pre-order.
				Object matched = lib.match(source, o, userObject);
				if (matched != null){
					if (result == null)
						result = new Vector();
					result.add(matched);
				}
			}
			// The same Vector is threaded through the recursion; the method returns null if
			// nothing matched anywhere.
			result = node.getAllNodeObject(result, lib, source);
		}
		return result;
	}

	/**
	 * 获得当前节点对象的类型（应该是NodeObject类型）的值
	 */
	public int getTypeIndex(){
		// The first set bit in this order wins. Because 0x10 is tested before 4 and 8, a flag of
		// 0x14 yields 4. With 0x400 set, the result is 9 if 0x200 is also set and 10 otherwise.
		int flag = this.flag;
		if ((flag & 1) != 0) return 0;
		if ((flag & 2) != 0) return 1;
		if ((flag & 0x10) != 0) return 4;
		if ((flag & 4) != 0) return 2;
		if ((flag & 8) != 0) return 3;
		if ((flag & 0x400) != 0)
			return (flag & 0x200) != 0 ? 9 : 10;
		if ((flag & 0x20) != 0) return 5;
		if ((flag & 0x40) != 0) return 6;
		if ((flag & 0x80) != 0) return 7;
		if ((flag & 0x100) != 0) return 8;
		if ((flag & 0x800) != 0) return 11;
		if ((flag & 0x1000) != 0) return 12;
		if ((flag & 0x2000) != 0) return 13;
		if ((flag & 0x4000) != 0) return 14;
		if ((flag & 0x8000000) != 0) return 27;
		if ((flag & 0x10000) != 0) return 16;
		if ((flag & 0x8000) != 0) return 15;
		if ((flag & 0x20000) != 0) return 17;
		if ((flag & 0x40000) != 0) return 18;
		//按节点索引取值
		if ((flag & 0x20000000) != 0) return index;
		return -1;
	}

	/**
	 * elements可以是 Object[]或BarIndexObject实例
	 * @param elements
	 */
	public void addElements(Object elements){
		// Each array entry's position becomes its sequence number, and a null entry becomes a
		// separator node.
		if (elements instanceof Object[]){
			Object[] array = (Object[])elements;
			for (int i = 0; i < array.length; i++){
				add(createMenuNode(array[i], 0, i));
			}
		}
		else if (elements instanceof BarIndexObject)
			add(createMenuNode(elements, 0, 0));
	}

	public void loadData(PluginObject data){
	}

	/**
	 * 生成一个按钮/菜单节点，若obj是MenuObject则同时加入其子项节点
	 * @param obj 对象，为null时作为分隔条
	 * @param type 组合标志
	 * @param sn 序号
	 * @return 生成的节点
	 */
	public static DTreeNode createMenuNode(Object obj, int type, int sn){
		if (obj == null){
			obj = new SeparatorObject(null);
		}
		if (obj instanceof NodeObject){
			NodeObject ni = (NodeObject)obj;
			//组合上对象类型标志
			type |= ni.getType();
			if (obj instanceof MenuObject){
				// Menu nodes get bit 0x200 and receive their elements as child nodes recursively.
				DTreeNode result = new DTreeNode(obj, type | 0x200, sn);
				result.addElements(((MenuObject)obj).elements);
				return result;
			}
		}
		return new DTreeNode(obj, type, sn);
	}
}
