/*
 * Modal dialog owned by the window that holds the given component; setPanel adds the content,
 * places the dialog and shows it, and closing the window routes through close.
 */
package yozo.plugin.view.bean;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class DDialog extends JDialog
{
	public DDialog(Component c, String title)
	{
		// modal
		super((Frame) SwingUtilities.getWindowAncestor(c), true);

		setTitle(title);
	}

	public void setPanel(Component c,int width, int height)
	{
		getContentPane().add(c);
		setBounds(400, 300, width, height);
		// The dialog is modal, so this call blocks until it is closed.
		setVisible(true);
	}
	
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			close();
		}
	}
	
	public void close()
	{
		dispose();
	}
}
