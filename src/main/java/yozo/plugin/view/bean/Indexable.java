/*
 * Exposes the position a component was given when it was built.
 */
package yozo.plugin.view.bean;

public interface Indexable
{
	int getIndex();
}
