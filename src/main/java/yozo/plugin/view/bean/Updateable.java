/*
 * Callback that components invoke with themselves after user actions or selection changes.
 */
package yozo.plugin.view.bean;

import java.awt.Component;

public interface Updateable
{
	public void update(Component c);
}
