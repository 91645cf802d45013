/*
 * Edits MenuItemObject nodes, building on MenuPanel's shared fields. initCompType adds an
 * accelerator field, three radio buttons for the item kind and an extension-type combo box.
 * nodeChanged decodes menuFlag bits into checkboxes, and update encodes them back. Bits 0x18 hold
 * the kind: 0 is normal, 8 is normal checkable and 16 is grouped checkable. exType is kept
 * consistent with these bits in both directions.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.MenuItemObject;
import yozo.plugin.data.util.Accelerator;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DComboBox;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DRadioButton;
import yozo.plugin.view.bean.DTextField;

public class MenuItemPanel extends MenuPanel {
	
	/**
	 * The caption is "按钮" when the low byte of type is 2 or 4, and "菜单项" otherwise.
	 */
	public void initialize(DTree tree,Object param,int type){
		initialize(tree,param,type,0
				,(byte)type==2||(byte)type==4?"按钮":"菜单项");
	}

	DTextField acceleratorField;
	DRadioButton normal,normalCheck,groupCheck;

	protected void initCompType(){
		DLabel label;
		add(label=new DLabel(T.g("L_ACCELERATOR")));
		add(label,null,null,null,null,this);
		add(acceleratorField=new DTextField(
				T.g("INPUT_MENU_ACCELERATOR"),this,-1,label));
		add(acceleratorField,null,null,null,150,null);
		
		add(label=new DLabel("类型 :"));
		add(label,this,null,5,null,null);
		add(normal=new DRadioButton("普通",this));
		add(normalCheck=new DRadioButton("普通可选择",this));
		add(groupCheck=new DRadioButton("成组可选择",this));
		add(normal,null,null,null,null,this);
		add(normalCheck,null,null,null,null,this);
		add(groupCheck,null,null,null,null,this);

		Vector v=new Vector();
		v.add("无");
		v.add("大按钮");
		v.add("对话框组件样式");
		add(label=new DLabel("智能界面扩展类型 :"));
		add(label,this,null,Integer.valueOf(5),null,null);
		add(exTypeBox=new DComboBox(v,0,null,null,false));
		add(exTypeBox,null,null,null,Integer.valueOf(120),this);
		exTypeBox.addActionListener(this);
		
		// Keeping the label and box together lets nodeChanged show or hide them with one call.
		exTypeComps=new Component[]{label,exTypeBox};
	}

	protected void nodeChanged(DTreeNode node){
		if((node!=null)&&(node.getUserObject() instanceof MenuItemObject)){
			currentNode=node;
			MenuItemObject data=(MenuItemObject)node.getUserObject();
			initAction(data);
			iconField.setText(data.icon);
			textField.setText(data.text);
			// A menuOrder of 0 is shown as an empty field.
			orderField.setText(data.menuOrder!=0?MenuItemObject.int2Text(data.menuOrder):"");
			acceleratorField.setAccelerator(data.accelerator);
			int flag=data.menuFlag;
			textAndImage.setSelected((flag&0x2)!=0);
			setProperty.setSelected((flag&0x100)!=0);
			zeroSize.setSelected((flag&0x800)!=0);
			variableText.setSelected((flag&0x200)!=0);
			U_notClearSelection_SmartInput.setSelected((flag&0x4000)!=0);
			C_doubleClick_UnEditable_PositiveNumber_Enable.setSelected((flag&0x400)!=0);
			E_notReset_Press_BlankCheck_Vertical.setSelected((flag&0x1000)!=0);
			
			// The extension-type controls appear only when the parent node's type index is 17.
			if(((DTreeNode)node.getParent()).getTypeIndex()==17){
				int exType=data.exType;
				// exType 0 or 1 is selected directly. 2 is selected only when the item is
				// checkable, and anything else clears the selection. For example, exType 2 with
				// kind bits 0 shows nothing.
				if(exType<=1)
					exTypeBox.setSelectedIndex(exType);
				else if((exType==2)&&((data.menuFlag&0x18)!=0))
					exTypeBox.setSelectedIndex(2);
				else
					exTypeBox.setSelectedItem(null);
				setVisible(exTypeComps,true);
			}else{
				setVisible(exTypeComps,false);
			}

			setAppMask(data,true);
			
			setCmpsEnabled(true);
			updateStatus(flag);
			return;
		}
		// A null node or another object type clears the fields and disables the controls.
		currentNode=null;
		actionField.setText("");
		iconField.setText("");
		textField.setText("");
		orderField.setText("");
		setAppMask(null,false);
		setCmpsEnabled(false);
	}

	public void update(Component c) {
		if((c!=this)&&(c!=pluginField)){//对整体面板的结构操作，直接返回
			// These components belong to MenuPanel, so the superclass handles them.
			if((c==pluginBox)||(c==pluginBox.getEditor())||(c==actionField))
				super.update(c);
			else{
				MenuItemObject data=(MenuItemObject)currentNode.getUserObject();
				if(c==acceleratorField){
					data.accelerator=acceleratorField.getAccelerator();
					updateStatusText(c);
				}else{
					int flag=data.menuFlag;
					if(c instanceof DRadioButton){
						int newFlag=0;
						if(c==normalCheck) newFlag=8;
						else if(c==groupCheck) newFlag=16;
						// Only the kind bits are replaced. For example, flag 0x020A with
						// groupCheck selected gives 0x0202|0x10 = 0x0212.
						data.menuFlag=(flag&~0x18)|newFlag;
						updateStatus(newFlag);
						// Dialog style needs a checkable item, so switching to normal resets
						// exType and reloads the controls.
						if((newFlag==0)&&(data.exType==2)){
							data.exType=0;
							nodeChanged(currentNode);
						}
					}else{
						data.text=trimText(textField);
						data.icon=trimText(iconField);
						// The kind bits come from the stored flag and the rest are rebuilt from
						// the checkboxes, so any other bit is cleared.
						data.menuFlag=(flag&0x18)
								|(variableText.isSelected()?0x200:0)
								|(textAndImage.isSelected()?0x2:0)
								|(setProperty.isSelected()?0x100:0)
								|(U_notClearSelection_SmartInput.isSelected()?0x4000:0)
								|(C_doubleClick_UnEditable_PositiveNumber_Enable.isSelected()?0x400:0)
								|(E_notReset_Press_BlankCheck_Vertical.isSelected()?0x1000:0)
								|(zeroSize.isSelected()?0x800:0);
						getAppMask(c);
						int order=getInt(orderField);
						// A getInt result of Integer.MIN_VALUE is stored as 0, and other values
						// are cast to short. For example, 70000 becomes 4464.
						data.menuOrder=order==Integer.MIN_VALUE?0:(short)order;
						tree.changed(currentNode);
					}
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==exTypeBox){
			if(nodeChanging)
				return;
			MenuItemObject data=(MenuItemObject)currentNode.getUserObject();
			int exType=exTypeBox.getSelectedIndex();
			data.exType=exType;
			
			// Choosing dialog style on a normal item sets bit 8, which makes it normal checkable.
			if((exType==2)&&((data.menuFlag&0x18)==0)){
				data.menuFlag|=8;
				updateStatus(data.menuFlag);
			}
		}else
			super.actionPerformed(e);
	}

	private void updateStatus(int flag) {
		normal.setSelected((flag&0x18)==0);//普通
		normalCheck.setSelected((flag&0x18)==8);//普通可选择
		// Only bit 0x10 is tested, so kind bits 0x18 also select groupCheck.
		groupCheck.setSelected((flag&0x10)!=0);//组可选择

		C_doubleClick_UnEditable_PositiveNumber_Enable.setEnabled((flag&0x18)!=0);//仅可选择状态下可用
		E_notReset_Press_BlankCheck_Vertical.setEnabled((flag&0x18)!=0);//仅可选择状态下可用
	}
	
	/**
	 * Gives warning text only for a positive accelerator that Accelerator.checkAccelerator flags
	 * as nonzero, followed by the field's own status text. Otherwise it returns null.
	 */
	protected Object getStatusText(Component c){
		if(c==acceleratorField){
			int accelerator=acceleratorField.getAccelerator();
			if(accelerator>0){
				int i=Accelerator.checkAccelerator(accelerator);
				if(i==0)
					return null;
				return Accelerator.getAcceleratorText(accelerator)
						+" 可能被Office使用了。\n"+acceleratorField.getStatusText();
			}
		}
		return null;
	}
}
