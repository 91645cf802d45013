/*
 * Hosts the plugin editor's split view, with the tree in a scroll pane on the left third and an
 * editing panel on the right. Tree selection events map the selected node's type index, user
 * object and flag bits to a DPanel subclass. Each panel is created once per cache key, initialized
 * with the tree and a type code, and reused afterwards. While a panel loads a node, its
 * nodeChanging flag is raised so its listeners can ignore the field changes that loading causes.
 */
package yozo.plugin.view;

import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.DefaultPopupObject;
import yozo.plugin.data.DefaultTabObject;
import yozo.plugin.data.DefaultToolbarObject;
import yozo.plugin.data.InfoObject;
import yozo.plugin.data.MenuObject;
import yozo.plugin.data.TaskPaneObject;
import yozo.plugin.data.ToolbarObject;

public class MainPanel extends JPanel implements TreeSelectionListener{

	DTree tree;
	private JScrollPane treePane;
	DPanel panel;	
	private Hashtable panels = new Hashtable();
	
	public MainPanel() {
		super(null);
		tree = DTree.create();

		
		treePane = new JScrollPane(tree);
		add(treePane);
		setPanel(new DPanel());
		
		tree.addTreeSelectionListener(this);			
		tree.setPath(null);
	}
	
	public void setPath(String s) {
		tree.setPath(s);
	}

	public void valueChanged(TreeSelectionEvent e) {
		TreePath p = e.getNewLeadSelectionPath();
		if (p == null) { //在任何地方点Ctrl-Click,不允许改变选择结点
			p = e.getOldLeadSelectionPath();
			// Reselecting the old lead path keeps a selection in place, but the root (the node
			// with no parent) is not reselected.
			if (p != null) {
				DTreeNode node = (DTreeNode) p.getLastPathComponent();
				if(node.getParent()!=null)
				tree.select(node);
			}
			
			return;
		}
		DTreeNode node=(DTreeNode) p.getLastPathComponent();
		int typeIndex=node.getTypeIndex();
		if(typeIndex>=0){
			DPanel panel=getPanel(node,node.getUserObject(),typeIndex);
			if(panel!=null){
				// nodeChanging is raised around nodeChanged so the panel's update handlers skip
				// writing back the values being loaded, and setPanel then swaps the panel in.
				panel.nodeChanging=true;
				panel.nodeChanged(node);
				setPanel(panel);
				panel.nodeChanging=false;
			}
		}
		
	}
	
	/**
	 * Chooses the panel by type index. The first argument passed to the private overload is the
	 * cache key, so nodes sharing a key share one panel instance. For example, type 14 under a
	 * toolbar parent (4) uses key 14|4<<16 = 0x4000E and type code 4|0xe00 = 0xE04.
	 */
	public DPanel getPanel(DTreeNode node,Object obj,int typeIndex){
		switch(typeIndex){
			case 0:{//main node, app or plugin
				// Flag bit 0x10000000 picks the general panel and 0x20000000 the library panel.
				// Otherwise a SharePanel is cached per node and initialized with node.index.
				if ((node.flag & 0x10000000) != 0)
					return getPanel(Integer.valueOf(typeIndex), GeneralPanel.class, null, 0);
				else if ((node.flag & 0x20000000) != 0)
					return getPanel(LibPanel.class, LibPanel.class, null, 0);
            else
					return getPanel(node, SharePanel.class, null, node.index);
			}
			case 1:{//task panes node
				if(obj instanceof TaskPaneObject)
					return getPanel(TaskPaneObject.class,TaskPanePanel.class,null,0);
				else
					return getPanel(Integer.valueOf(typeIndex),TaskPanesPanel.class, null, 0);
			}
			case 2:{//default toolbar node
				if(obj instanceof DefaultToolbarObject)
					return getPanel(DefaultToolbarObject.class, DefaultToolbarPanel.class, null, 0);
				else
					return getPanel(Integer.valueOf(typeIndex), DefaultToolbarsPanel.class, null, 0);
			}
			case 3:{
				if (obj instanceof DefaultPopupObject)
					return getPanel(DefaultPopupObject.class,DefaultPopupPanel.class, null, 0);
				else
					return getPanel(Integer.valueOf(typeIndex),DefaultPopupsPanel.class,null,0);
			}
			case 4:{//toolbars node
				if(obj instanceof ToolbarObject)
					return getPanel(ToolbarObject.class, ToolbarPanel.class, null, typeIndex);
				else 
					return getPanel(Integer.valueOf(typeIndex), ToolbarsPanel.class, null, 0); 
			}
			case 5:{
				return getPanel(Integer.valueOf(typeIndex), PopupPanel.class, null, 0);
			}
			case 6:{
				return getPanel(Integer.valueOf(typeIndex),MenuGroupPanel.class,null,0);
			}
			case 7:{//info node or info content node 
				if(obj instanceof InfoObject)
					return getPanel(InfoObject.class, InfoPanel.class, null, 0);
				else
					return getPanel(Integer.valueOf(typeIndex), InfosPanel.class, null, 0);
			}
			case 8:{//app properties
				if((node.flag & 0x20000000) != 0)
					return getPanel(AppInfoPanel.class,AppInfoPanel.class,null,0);
				if(node.index==0)
					return getPanel(AppFilePanel.class,AppFilePanel.class,null,0);
				else if(node.index==1)
					return getPanel(AppMenuPanel.class,AppMenuPanel.class,null,0);
				else if(node.index==2)
					return getPanel(RedefinedToolbarsPanel.class,RedefinedToolbarsPanel.class,null,0);
				else
					return getPanel(AppComplementPanel.class,AppComplementPanel.class,null,0);				
			}
			case 9:{//menu popup or submenu node (child of popup, toolbar or menu)
				MenuObject o=(MenuObject)obj;
				// For subType 12 the high bits of the type code mark the submenu:
				// Integer.MIN_VALUE when menuFlag bit 0x2000000 is clear, 0xC0000000 when it is
				// set. The key is left null, so it is derived from the node's ancestors.
				if(o.subType==12){
					return getPanel(null, MenuPanel.class, node, typeIndex
							| (((o.menuFlag & 0x2000000) == 0) ? Integer.MIN_VALUE : 0xC0000000));
				}
				return getPanel(null,MenuPanel.class, node, typeIndex);
			}
			case 10:{//menu item node
				return getPanel(null, MenuItemPanel.class, node, typeIndex);
			}
			case 11:{//menu ID node or invisible menu ID
				return getPanel(null, MenuIDPanel.class, node, typeIndex);
			}
			case 12:{//separator node 
				return getPanel(null, SeparatorPanel.class, node, typeIndex);
			}
			case 13:{//tool button
				return getPanel(Integer.valueOf(13), ToolbarPanel.class, null, typeIndex);
			}
			case 14:{//popup item, popup separator or popup menu
				//父结点的类型索引
				int cindex=((DTreeNode)node.getParent()).getTypeIndex();
				if(cindex==4||cindex==13){//父结点为工具栏
					return getPanel(Integer.valueOf(typeIndex|(cindex<<16)),ToolbarPanel.class,null, cindex|0xe00);
				}else{
					return getPanel(Integer.valueOf(typeIndex|(cindex<<16)),PopupPanel.class, null, typeIndex);
				}
				 
			}
			case 15:{
				if(obj instanceof DefaultTabObject)
					return getPanel(DefaultTabPanel.class, DefaultTabPanel.class, null, typeIndex);
				return getPanel(Integer.valueOf(typeIndex),DefaultTabsPanel.class,null,0);						
							
			}
			case 16:{
				return getPanel(Integer.valueOf(16),RBTabPanel.class,null, 16);
			}
			case 17:{
				return getPanel(Integer.valueOf(17),RBGroupPanel.class,null, 17);
			}
			case 18:{
				return getPanel(Integer.valueOf(18),RBGroupIDPanel.class,null, 18);
			}
			case 27:{
				if ((node.flag & 0x20000000) != 0)
					return getPanel(ModulesPanel.class, ModulesPanel.class, null, 0);
				else
					return getPanel(ModulePanel.class, ModulePanel.class, null, 0);
			}
			
			// Unknown type indices get a fresh, uncached empty DPanel.
			default:
				return new DPanel();	
		}
	}
	
	// without a key, the cache key is derived from the node's ancestor types
	private DPanel getPanel(Object key, Class cls, DTreeNode node, int type) {
		// With no key the node must have a parent. If the parent's type is not a toolbar, popup or
		// menu container (2, 3, 4, 5, 6, 9, 13), the type itself becomes the key and the panel is
		// initialized with 0.
		if (key == null) {
			DTreeNode topNode = (DTreeNode) node.getParent();
			int firstLevel = topNode.getTypeIndex();	
			if (firstLevel != 4 && firstLevel != 2 && firstLevel != 3 && firstLevel != 5 && firstLevel != 6 && firstLevel != 9 && firstLevel != 13) {
				key = Integer.valueOf(type);
				type = 0;
			}
			else {
				int topType = firstLevel;
				DTreeNode topTopNode = topNode;				
				
				// Walks up past container ancestors. A tool button (13) marks the chain with 0xd00
				// and stops the walk, a toolbar holding a ToolbarObject is remembered, and any
				// other type ends the walk.
				while (firstLevel != 13) {		
					topNode = (DTreeNode) topNode.getParent();
					if (topNode == null)
						break;
					int i = topNode.getTypeIndex();  				
					if (i == 13) {
						firstLevel |= 0xd00;
						break;
					}
					else if (i == 4) {
						if (topNode.getUserObject() instanceof ToolbarObject) {
							topType = i;
							topTopNode = topNode;
						}	
					}
					else if (i == 2 || i == 3 || i == 5 || i == 6 || i == 9)
							continue;
					else
						break;
				}
				// A remembered toolbar whose only() is true also adds 0xd00. Example: parent type
				// 9 under such a toolbar, with no tool button above and type 10, gives firstLevel
				// 0xd09, key 0xd09<<16|10 = 0x0D09000A and type code 0xd09.
				if (topType == 4 && topTopNode.getUserObject() instanceof ToolbarObject
						&& ((ToolbarObject)topTopNode.getUserObject()).only())
					firstLevel |= 0xd00;
				key = Integer.valueOf(firstLevel << 16 | type);
				// Only the two high bits of the incoming type, the submenu marks, are kept next to
				// firstLevel.
				type = type & 0xC0000000 | firstLevel;
			}
		}
		DPanel p = (DPanel) panels.get(key);
		if (p != null) 
			return p;


		// Creation needs a no-argument constructor. Any failure prints the trace and returns an
		// uncached empty DPanel, so a later selection tries again.
		try {
			p = (DPanel) cls.newInstance();
			p.initialize(tree, null, type);
			panels.put(key, p);
			
		}catch(Throwable e){
			e.printStackTrace();
			return new DPanel();
		}

		return p;
		
	}
	

		

	/**
	 * The panel is swapped only when it differs. Layout runs before revalidate so the new panel
	 * gets its bounds at once.
	 */
	public void setPanel(DPanel p) {
		
		if (panel != p) {
			if (panel != null)
			remove(panel); 
			panel = p;
			add(panel);
			doLayout();
			revalidate();
			repaint();
			p.validate();
			p.repaint();
		}


	}
	
	/**
	 * The container has a null layout manager, so bounds are set by hand. The tree gets a third of
	 * the width and the panel gets the rest: 900 px gives 300 and 600, and 1000 px gives 333 and
	 * 667 because of integer division.
	 */
	public void doLayout() {
		int w = getWidth();
		int h  = getHeight();
		
		treePane.setBounds(0, 0, w / 3, h);                              	
		panel.setBounds(w / 3, 0, w - w / 3, h);
	}   

}
