/*
 * Exposes a component's status text; DList returns its constructor value.
 */
package yozo.plugin.view.bean;

public interface Statusable
{
	Object getStatusText();
}
