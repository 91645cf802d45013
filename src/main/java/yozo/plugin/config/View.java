/*
 * Embeds an AWT frame in this Eclipse view through the SWT_AWT bridge and passes that frame to
 * Plugin.main, which builds the view's contents inside it.
 */
package yozo.plugin.config;

import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import yozo.plugin.view.Plugin;

public class View extends ViewPart {
	public static final String ID = "yozo.plugin.config.view";

	public View() {
	}

	@Override
	public void createPartControl(Composite parent) {
		// SWT_AWT.new_Frame needs a composite created with SWT.EMBEDDED.
		Composite embedded = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
		Frame frame = SWT_AWT.new_Frame(embedded);
		Plugin.main(frame);
	}

	@Override
	public void setFocus() {
	}
}
