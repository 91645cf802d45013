/*
 * Check box carrying an index that passes itself to an optional updater after its normal action
 * listeners run; it is transparent, unfocusable and uses the shared font.
 */
package yozo.plugin.view.bean;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public class DCheckBox extends JCheckBox implements Indexable
{
	private int index;
	private Updateable updater;
	public DCheckBox(String name, int index, Updateable updater)
	{
		super(name);

		this.index = index;
		if (updater != null)
		{
			this.updater = updater;
		}
		
		setFocusable(false);
		setOpaque(false);
	}

	public int getIndex()
	{
		return index;
	}
	
	public Font getFont()
	{
		return Util.FONT;
	}
	
	/**
	 * Action events come from user clicks or doClick, not from setSelected, so programmatic
	 * changes never reach the updater.
	 */
	protected void fireActionPerformed(ActionEvent e)
	{
		super.fireActionPerformed(e);
		if (updater != null)
		{
			updater.update(this);
		}
	}
}
