/*
 * Text field that notifies an Updateable when the user changes its text, doubles as a combo box
 * editor, and records shortcut keys when its type is negative. A positive type draws its own
 * Metal-style border and is 4 pixels taller. The field keeps the last known text: setText updates
 * it without notifying, and fireCaretUpdate notifies only when the text differs from it. As an
 * editor it remembers the last item set so getItem can hand back an object of the same class.
 */
package yozo.plugin.view.bean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import yozo.plugin.data.util.Accelerator;

public class DTextField extends JTextField implements Border , ComboBoxEditor, Statusable
{
	private Updateable updater;
	private String text;
	
	public Object statusText;
	private Object oldValue;
	
	private int type;
	private Component label;
	private int accelerator;
	
	public DTextField(Object text, Updateable updater, int type, Component label)
	{	
		this.type = type;
		this.statusText = text;
		this.updater = updater;
		this.label = label;

		// An updater that is also a FocusListener receives this field's focus events as well.
		if (updater instanceof FocusListener )
		{
			addFocusListener((FocusListener) updater);
		}
		
		if (type > 0)
		{
			setBorder(this);
		}
	}


	protected void processKeyEvent(KeyEvent e)
	{
		// Non-negative types take typing as usual; a negative type consumes only key presses and
		// turns each one into an accelerator value instead of text.
		if (type >= 0)
		{
			super.processKeyEvent(e);
		}
		else
		{
			if (e.getID() != KeyEvent.KEY_PRESSED)
			{
				return;
			}
			
			int key = e.getKeyCode();
			int value = Accelerator.getAcceleratorValue(key,e.getModifiers());
							
			// A lone modifier key, or a combination with value 0, is ignored, so holding Ctrl
			// before the main key does not record anything.
			if (key == KeyEvent.VK_SHIFT || key == KeyEvent.VK_ALT ||
				key == KeyEvent.VK_CONTROL || key == KeyEvent.VK_META ||
				value == 0)
			{
				return;
			}
			else if (value == KeyEvent.VK_ENTER)
			{
				return;//default button
			}
			else if (value == KeyEvent.VK_BACK_SPACE ||
					value == KeyEvent.VK_DELETE)
			{
				// Backspace or Delete clears the shortcut; a value of 0 also empties the shown
				// text.
				setAccelerator(0);// clear
			}
			else
			{
				setAccelerator(value);
			}
				
			if (updater != null)
			{
				updater.update(this);
			}	
		}
	}
	

	public int getAccelerator()
	{
		return accelerator;
	}
	
	public void setAccelerator(int value)
	{
		accelerator = value;
		if (value <= 0)
		{
			setText("");
		}
		else
		{
			setText(Accelerator.getAcceleratorText(value));
		}
	}
	
	public Object getStatusText()
	{
		return statusText;
	}
	
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		if (label != null)
		{
			label.setEnabled(b);
		}
	}
	
	public void setText(String text)
	{
	 	// Equal text, by reference or by equals, is not set again; for example setText("a") twice
	 	// changes the field only once.
	 	if (this.text != text && (text == null || !text.equals(this.text)))
		{
			// detach the updater so a programmatic change does not notify it
			Updateable u = updater;
			updater = null;
			super.setText(text);
			this.text = text;
			updater = u;
		}
	}

	protected void fireCaretUpdate(CaretEvent e)
	{
		super.fireCaretUpdate(e);

		if (updater != null)
		{
			String newValue = getText(); 
			// Null and empty text count as equal here, so a switch between them does not notify;
			// only a real change updates the stored text and calls the updater.
			if ( newValue == text)
			{
				return ;
			}
			if ( (newValue==null && text.length()==0) ||
			   (text == null && newValue.length() ==0))
			{
				return;
			}
			if ( newValue!= null && newValue.equals(text) )
			{
				return;
			}
			text = newValue;
			updater.update(this);
		}
	}

	public Font getFont()
	{
		return Util.FONT;
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// The extra 4 pixels leave room for the custom border drawn by paintBorder.
		if ( type > 0)
		{
			d.height +=4;
		}
		return d;
	}

	// ComboBoxEditor
	public Component getEditorComponent()
	{
		return this;
	}

	public void setItem(Object anObject)
	{
		if (anObject != null)
		{
			setText(anObject.toString());

			// The object is kept so getItem can return it unchanged or convert new text back to
			// its class; a null item keeps the previous one.
			oldValue = anObject;	
		}
		else
		{
			setText("");
		}
	}


	public Object getItem()
	{
		Object newObject = getText();
		// With no previous item, or a String one, the text is returned as is. Example: previous
		// item Integer 5 and text "12" gives Integer.valueOf("12"), which is 12; if conversion
		// throws, the plain String "12" is returned.
		if (oldValue != null && !( oldValue instanceof String))
		{
			if ( newObject.equals(oldValue.toString()))
			{
				return oldValue;
			}
			else
			{
				// convert the text back to the type of the previous item
				Class cls = oldValue.getClass();
				try
				{
					Method method = cls.getMethod("valueOf", 
							new Class[] {String.class});
					newObject = method.invoke(oldValue, new Object[] {getText()});
				}
				catch (Exception e) {} //lazy, NumberFormatException
			}
		}

		return newObject;
	}	
	public void paintBorder(Component c, Graphics g,int x,int y, int width, int height)
	{
		g.translate(x,y);

		// The Ocean theme gets two nested rectangles; other Metal themes get a recessed look from
		// dark and highlight lines.
		if (MetalLookAndFeel.getCurrentTheme() instanceof OceanTheme)
		{
			g.setColor(MetalLookAndFeel.getControlDarkShadow());
			g.drawRect(0, 0, width, height - 1);
			g.setColor(MetalLookAndFeel.getControlShadow());
			g.drawRect(1, 1, width - 2, height - 3);

		}
		else  // Metal default theme
		{
			g.setColor(MetalLookAndFeel.getControlDarkShadow());
			g.drawLine(0, 0, width - 1, 0);
			g.drawLine(0, 0, 0, height - 2);
			g.drawLine(0, height - 2, width - 1, height - 2);

			g.setColor(MetalLookAndFeel.getControlHighlight());
			g.drawLine(1, 1, width - 1, 1);
			g.drawLine(1, 1, 1, height - 1);
			g.drawLine(1, height - 1, width - 1, height - 1);

			g.setColor(MetalLookAndFeel.getControl());
			g.drawLine(1, height - 2, 1, height - 2);
		}
		g.translate(-x,-y);
	}
	public Insets getBorderInsets(Component c){
		return editorBorderInsets;
	}
	public boolean isBorderOpaque() {
		return false;
	}


	/**
	 * Shared by every instance: 2 pixels at top, left and bottom, none on the right.
	 */
	protected static Insets  editorBorderInsets = new Insets(2, 2, 2, 0);

}
