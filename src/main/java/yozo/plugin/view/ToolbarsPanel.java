/*
 * Edits the class name and variable of the first toolbar ID, an InfoObject stored as the plugin
 * data's barID, and offers a button that adds a toolbar node to the tree. initialize must run
 * first: it stores the tree and builds the two fields, passing this panel as their updater.
 * nodeChanged loads barID into the fields, creating an empty one when the plugin has none. update
 * writes the trimmed field text back into that same object.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.InfoObject;
import yozo.plugin.data.NodeType;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.ToolbarObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;
import yozo.plugin.view.bean.Indexable;

public class ToolbarsPanel extends DPanel
{
	DLabel classLabel;
	DTextField classField;
	DLabel varLabel;
	DTextField varField;
	InfoObject barID;
	public void initialize(DTree tree, Object treeData, int focusIndex)
	{
		this.tree = tree;
		layoutInfo = new Object[150];
		addSeparator("\u7b2c\u4e00\u4e2a\u5de5\u5177\u6761ID\u7684\u9759\u6001\u53d8\u91cf", null ,null);
		add(classLabel = new DLabel("\u7c7b\u540d:"));
		add(classField = new DTextField(T.g("INPUT_BAR_ID") + T.g("INPUT_BAR_ID_C"), this, 0, classLabel));
		add(classLabel ,this , null, null, null, null);
		add(classField ,null , null, null, 300, null);

		add(varLabel = new DLabel("\u53d8\u91cf:"));
		add(varField = new DTextField(T.g("INPUT_BAR_ID") + T.g("INPUT_BAR_ID_V"), this, 0 , varLabel));
		add(varLabel ,this , null, null, null, null);
		add(varField ,null, classField, null, 300, null);	

		DButton add = new DButton("\u521b\u5efa\u5de5\u5177\u6761", 0, this);
		add(add);
		add(add, this, null , 20, null, this);

		createStatusLabel();
	}

	protected void nodeChanged(DTreeNode node)
	{
		// barID is reloaded whenever the tree's plugin data holds a different object, so edits go
		// to the current plugin and not a stale one.
		if (barID == null || barID != tree.pluginData.barID)
		{
			PluginObject plugin = tree.pluginData;
			barID = plugin.barID;
			if (barID == null )
			{
				// An empty ID is stored on the plugin at once, so the two setText calls below and
				// later update calls have an object to read and write.
				plugin.barID = barID = new InfoObject("bar",null,null,null);
			}
		}
		classField.setText(barID.className);
		varField.setText(barID.field);
	}
	
	public void update(Component c)
	{
		barID.className = trimText(classField); //setting a fully qualified class name
		barID.field = trimText(varField);//setting a variable like toolbar
	}

	public void actionPerformed(ActionEvent e) 
	{
		// The create button is the only control built here with index 0; any other index does
		// nothing.
		int index = ((Indexable) e.getSource()).getIndex();
		if (index == 0)
		{
			// The new toolbar starts with empty strings and the number 6.
			addNode(NodeType.TOOLBAR, NodeType.TYPE_TOOLBAR, null , new ToolbarObject("","",null, 6, null));
		}
	}
	 
}
