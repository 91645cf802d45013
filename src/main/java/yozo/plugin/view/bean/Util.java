/*
 * Holds the shared plain 12-point Dialog font that the components' getFont overrides return.
 */
package yozo.plugin.view.bean;

import java.awt.Font;

public class Util
{
	static Font FONT = new Font("Dialog", Font.PLAIN, 12);  
}
