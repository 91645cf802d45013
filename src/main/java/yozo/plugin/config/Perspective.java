/*
 * Lays out the starting page as one standalone view, with no editor area.
 */
package yozo.plugin.config;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// The false hides the view's title, and a ratio of 1.0 on the left gives the view the
		// whole page.
		layout.addStandaloneView(View.ID, false, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
	}
}
