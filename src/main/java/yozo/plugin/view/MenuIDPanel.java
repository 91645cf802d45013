/*
 * Edits a tree node whose user object is a MenuIDObject. initialize builds the controls once,
 * nodeChanged copies a selected node's data into them, and update writes control changes back to
 * that node before calling tree.changed. The ID can be typed into menuBox or copied into it by
 * actionPerformed from groupBox (menu group names sorted alphabetically) or pluginBox (IDs loaded
 * from a file path). update sets nodeChanging around its own menuBox selections so that the events
 * they raise are ignored.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.MenuGroupObject;
import yozo.plugin.data.MenuIDObject;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DCheckBox;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class MenuIDPanel extends DPanel {
	
	DLabel menuLabel;
	DComboBox menuBox;
	
	DCheckBox imageAndText,unique;
	DLabel groupLabel;
	DComboBox groupBox;

	public void initialize(DTree tree,Object param,int type){
		this.tree=tree;
		layoutInfo=new Object[256];
		createAddMenuButtons(type,this,(byte)type);
		DButton delete;
		add(delete=new DButton("删除菜单ID",INDEX_DELETE,this));
		add(delete,this,null,5,null,this);
		addSeparator("菜单ID的属性内容",this,10);
		add(menuLabel=new DLabel("菜单ID:"));
		add(menuBox=new DComboBox(MenuIDObject.getMenuID(0).getIDs(),0,T.g("INPUT_MENU_ID"),this,true));
		add(menuLabel,this,null,null,null,null);
		add(menuBox,null,null,null,250,this);
		// The file-path label, pluginField, the load button and pluginBox are added while this is
		// enabled, and it is switched off again right after.
		enableAddToVisibleCmps(true);
		DLabel label;
		add(label=new DLabel("从“插件菜单常量表”中选择:"));
		add(label,this,null,null,null,this);
		add(label=new DLabel("文件路径:"));
		add(label,this,null,null,null,this);
		add(pluginField=new DTextField(T.g("INPUT_PLUGIN_MENU_ID_FILE"),this,0,label));
		add(pluginField,null,menuBox,null,250,this);
		pluginField.addActionListener(this);
		add(load=new DButton("使用上次路径",0,this));
		add(load,null,null,null,null,this);
		add(pluginBox=new DComboBox(new Vector(),0,null,null,false));
		add(pluginBox,this,menuBox,null,250,this);
		enableAddToVisibleCmps(false);
		pluginBox.addActionListener(this);
		add(groupLabel=new DLabel("从“菜单定义”中选择:"));
		add(groupLabel,this,null,null,250,this);
		add(groupBox=new DComboBox(new Vector(),0,null,null,false));
		add(groupBox,this,menuBox,null,250,this);
		groupBox.addActionListener(this);

		// type is checked whole and shifted right by 8, so both 13 and any value from 0x0D00 to
		// 0x0DFF skip the mask.
		if((type!=13)&&(type>>8!=13)) //若不是插件根或组，应当有适用程序面板
			createAppMask(this);
		add(imageAndText=new DCheckBox("同时显示图标和文本",0,this));
		add(imageAndText,this,null,null,null,null);
		add(unique=new DCheckBox("仅使用本插件扩展的菜单",0,this));
		add(unique,this,null,null,null,null);

		createStatusLabel();
		mustFill=new Component[]{menuBox};
	}

	
	protected void nodeChanged(DTreeNode node){
		currentNode=node;
		if(node!=null){
			Object value=node.getUserObject();
			if(value instanceof MenuIDObject){
				MenuIDObject data=(MenuIDObject)value;
				// b is true when the tree allows app editing or a recent plugin menu ID path is
				// stored, and it drives both setVisible and setPluginIDState below.
				boolean b=tree.canEditApp()||(Config.getRecent(Config.USE_PLUGIN_MENU_ID)!=null);
				setVisible(null,b);
				updateUnique(data);
				setAppMask(data,true);
				unique.setSelected(data.pluginFlag!=0);
				imageAndText.setSelected(data.imageAndText);

				// Setting the editor item as well makes an ID that is not in the list still show
				// in the editable box.
				menuBox.setSelectedItem(data.getText(false));
				menuBox.getEditor().setItem(data.getText(false));
				
				//按名称排序的菜单组列表
				DTreeNode p=tree.getTopNode(6);
				int n=p.getChildCount();
				String[] s=new String[n];
				// This is an insertion sort: each name goes before the first earlier entry greater
				// than it, and the tail shifts right by one. Example: s=[b,d] and t=c gives k=1, d
				// moves to index 2, and s becomes [b,c,d]. Equal names stay after existing ones
				// because the compareTo test is strict.
				for(int i=0;i<n;i++){
					MenuGroupObject v=(MenuGroupObject)((DTreeNode)p.getChildAt(i)).getUserObject();
					String t=v.getText(false);
					int j,k=i;
					for(j=0;j<i;j++)
						if(t.compareTo(s[j])<0){
							k=j;
							break;
						}
					if(k<i)
						System.arraycopy(s,k,s ,k+1,i-k);
					s[k]=t;
				}
				groupBox.setData(s);
				setVisible(groupBox,n>0);
				setVisible(groupLabel,n>0);
				setPluginIDState(MenuIDObject.pluginAppMenuID,Config.MENU,b);
				return;
			}
		}
	}

	/**
	 * unique is enabled for a string ID whose checkPluginID returns null, or for an integer ID
	 * from 0x6000 to 0x6FFF. imageAndText is enabled exactly when unique is not.
	 */
	private void updateUnique(MenuIDObject data) {
		boolean b;
		Object id=data.id;
		if(id instanceof String)
			b=data.checkPluginID(true)==null;
		else{
			int i=(Integer)id;
			b=(i>=0x6000)&&(i<0x7000);
		}
		unique.setEnabled(b);
		imageAndText.setEnabled(!b);
	}

	public void update(Component c) {
		// pluginField edits are handled in actionPerformed through loadID, not here.
		if(nodeChanging||(currentNode==null)||(c==pluginField))return;
		
		if(c==this)return;//对整体面板的结构操作，直接返回

		MenuIDObject data=(MenuIDObject)currentNode.getUserObject();
			String oldText=trimText(menuBox.getText());
			
			getAppMask(c);

			data.pluginFlag=unique.isSelected()?0x2000:0;
			data.imageAndText=imageAndText.isSelected();
			
			// The previous ID is kept so it can be restored if the new text clashes with an
			// enclosing group.
			Object old=data.id;
			data.setID(oldText);
			String text=data.getText(false);

			//菜单ID不能与上级菜单组相同，否则恢复原值
			DTreeNode p=currentNode;
			// The assignment is inside the loop condition, so continue still moves p up to the
			// next ancestor.
			while((p=(DTreeNode)p.getParent())!=null){
				Object v=p.getUserObject();
				if(!(v instanceof MenuGroupObject))
					continue;
				MenuGroupObject m=(MenuGroupObject)v;
				if(text.equals(m.getText(false))){
					text=null;
					data.setID(old);
					break;
				}
			}

			if(text!=null){
				updateUnique(data);
				// If setID changed the typed text, menuBox is updated to the stored form, and
				// nodeChanging keeps that selection from re-entering update.
				if((c==menuBox)&&!text.equals(oldText)){
					nodeChanging=true;
					menuBox.setSelectedItem(text);
					nodeChanging=false;
				}
			}else if(c==menuBox){
				nodeChanging=true;
				menuBox.setSelectedItem(data.getText(false));
				nodeChanging=false;
			}
			
		// The tree is notified even when the old ID was restored, because the flag fields were
		// still rewritten.
		tree.changed(currentNode);
	}

	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if(source==groupBox){
			if(!nodeChanging){
				menuBox.setSelectedItem(groupBox.getSelectedItem());
			}
			return;
		}else if(source==pluginBox){
			if(!nodeChanging){
				menuBox.setSelectedItem(pluginBox.getSelectedItem());
			}
			return;
		}else if(source==pluginField){
			loadID(MenuIDObject.pluginAppMenuID,menuBox);
			return;
		}
		
		// The index check for INDEX_SUPER comes first. A positive index adds a node of that type
		// under the current node's parent, and index 0 is the load button.
		int id=((Indexable)source).getIndex();
		if(id<=INDEX_SUPER)
			super.actionPerformed(e);
		else if(id>0)
			addNode((DTreeNode)currentNode.getParent(),id,currentNode,null);
		else if(id==INDEX_DELETE)
			tree.remove(currentNode,true);
		else if(id==0){
			// The load button reuses the last Config.MENU path and reloads the plugin IDs from it.
			Object recentPath=Config.getRecent(Config.MENU);
			if(recentPath!=null){
				pluginField.setText((String)recentPath);
				loadID(MenuIDObject.pluginAppMenuID,menuBox);
			}
		}
	}
}
