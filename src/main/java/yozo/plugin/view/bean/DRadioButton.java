/*
 * Radio button, transparent, unfocusable and in the shared font, that passes itself to its
 * updater, if one was given, after each action event.
 */
package yozo.plugin.view.bean;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JRadioButton;

public class DRadioButton extends JRadioButton
{
	private Updateable updater;

	public DRadioButton(String name, Updateable updater)
	{
		super(name);

		this.updater = updater;

		setFocusable(false);
		setOpaque(false);
	}
	
	protected void fireActionPerformed(ActionEvent e)
	{
		super.fireActionPerformed(e);
		
		if (updater != null)
		{
			updater.update(this);
		}
	}

	public Font getFont()
	{
		return Util.FONT;
	}
}
