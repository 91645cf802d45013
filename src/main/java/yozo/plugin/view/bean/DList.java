/*
 * List that tells its updater about each settled selection change and can restore a lost
 * selection. Given status text, it exposes it and registers a focus-listening updater.
 */
package yozo.plugin.view.bean;

import java.awt.Font;
import java.awt.event.FocusListener;

import javax.swing.JList;

public class DList extends JList implements Statusable
{
	private Updateable updater;
	private Object statusText;
	private int lastIndex;
	
	public DList(Updateable updater)
	{
		this.updater = updater;
		addListSelectionListener(null);
	}

	public DList(Object statusText, Updateable updater)
	{
		this.updater = updater;
		addListSelectionListener(null);
		
		if (statusText != null)
		{
			this.statusText = statusText;
			if (updater instanceof FocusListener)
			{
				addFocusListener((FocusListener) updater);
			}
		}
	}

	public Object getStatusText()
	{
		return statusText;
	}
	
	public Font getFont()
	{
		return Util.FONT;
	}

	/**
	 * With an empty selection but rows present, this reselects lastIndex clamped to the last row
	 * and returns null; otherwise it records and returns the current index. Example: lastIndex 5,
	 * three rows, nothing selected: row 2 is selected and null returned.
	 */
	public Integer adjustIndex()
	{
		int selectedIndex = getSelectedIndex();
		int size = getModel().getSize();
		
		if (selectedIndex < 0 && size > 0)
		{
			int index = lastIndex;
			if (index >= size)
			{
				index = size - 1;
			}
			if (index >= 0)
			{
				setSelectedIndex(index);
				return null;
			}
		}
		lastIndex = selectedIndex;
		return Integer.valueOf(selectedIndex);
	}
	
	protected void fireSelectionValueChanged(int firstIndex, 
	        int lastIndex, boolean isAdjusting)
	{
		super.fireSelectionValueChanged(firstIndex, lastIndex, isAdjusting);
		
		// Events are skipped while a drag is still adjusting the selection.
		if (isAdjusting == false && updater != null)
		{
			updater.update(this);
		}
	}
}
