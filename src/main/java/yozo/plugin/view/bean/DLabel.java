/*
 * Label that always renders in the shared font, whatever setFont receives.
 */
package yozo.plugin.view.bean;

import java.awt.Font;

import javax.swing.JLabel;

public class DLabel extends JLabel
{
	public DLabel(String text)
	{
		super(text);
	}

	public Font getFont()
	{
		return Util.FONT;
	}
}
