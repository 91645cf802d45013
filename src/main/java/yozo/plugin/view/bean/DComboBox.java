/*
 * Combo box that passes each selection change to an Updateable and can reload its items from an
 * array or a Vector. Editable boxes use a DTextField editor of type 1, which also reports typed
 * text to the same updater. setData rebuilds the model only when handed a different object from
 * the last one.
 */
package yozo.plugin.view.bean;

import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DComboBox extends JComboBox implements Indexable
{
	public	int		index;
	
	private Updateable updater ;
	
	private Object oldData;
	
	public DComboBox(Vector data, int index, Object source,
			Updateable updater, boolean editable)
	{
		super(new Vector(data));// 模型不与调用者共用数据

		this.index = index;
		this.updater = updater;
		if (editable)
		{
			setEditor( new	DTextField(source, updater, 1, null));
			setEditable(true);
		}
		
		// Keeping the caller's own reference lets a later setData with that same object skip the
		// rebuild.
		oldData = data;
	}

	public String getText()
	{
		// With a DTextField editor this may return a converted non-String item, so toString is
		// used to get the shown text.
		Object item = getEditor().getItem();
		return (item != null) ? item.toString() : "";
	}

	public int getIndex()
	{
		return this.index;
	}
	
	public Font getFont()
	{
		return Util.FONT;
	}
	
	protected void selectedItemChanged()
	{
		super.selectedItemChanged();
		if ( updater != null)
		{
			updater.update(this);
		}
	}
		
	public void setData(Object data)
	{
		// The check is by identity: the same array or Vector passed again is ignored even if its
		// contents changed.
		if ( oldData == data)
		{
			return;
		}

		oldData = data;
		
		DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();

		// Data that is neither an Object[] nor a Vector, including null, leaves the list empty.
		model.removeAllElements();

		if ( data instanceof Object[])
		{
			Object[] ds = (Object[])data;
			int length = ds.length;
			
			for (int i = 0; i < length; i++)
			{
				model.addElement(ds[i]);
			}
		}
		else if (data instanceof Vector)
		{
			Vector ds = (Vector)data;
			int size = ds.size();
			
			for (int i = 0; i < size; i++)
			{
				model.addElement(ds.get(i));
			}
		}
	}	
	
}
