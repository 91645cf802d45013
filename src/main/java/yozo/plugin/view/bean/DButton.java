/*
 * Button tied to an index, drawn in the shared font. It takes no keyboard focus, so clicking it
 * leaves focus where it was.
 */
package yozo.plugin.view.bean;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class DButton extends JButton implements Indexable
{
	public int index;
	

	public DButton(String name, int index, ActionListener a)
	{
		super(name);
		this.index = index;
		if (a != null)
		{
			addActionListener(a);
		}
		setFocusable(false);
	}

	public int getIndex()
	{
		return index;
	}
	
	public Font getFont()
	{
		return  Util.FONT;
	}
}
