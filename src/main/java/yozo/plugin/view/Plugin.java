/*
 * Shows the plugin configuration panel, either in its own window sized from the configured width
 * and height, or inside a caller's frame through an applet container. Closing the standalone
 * window ends the process.
 */
package yozo.plugin.view;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;

import yozo.plugin.data.util.Config;

public class Plugin extends JFrame {
	Plugin() {
		setTitle("星桥插件配置开发");
		int width = ((Integer) Config.get("width", true)).intValue();
		// Sizes below 100 fall back to defaults, so a configured width of 50 becomes 700.
		if (width < 100) {
			width = 700;
		}
		int height = ((Integer) Config.get("height", true)).intValue();
		if (height < 100) {
			height = 500;
		}
		setBounds(100, 100, width, height);
		MainPanel p = new MainPanel();
		getContentPane().add(p);
	}

	// //////////////////////////////////////////////////////////////////////
	// //////// OVERRIDE METHODS

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// //////// STATIC METHODS

	public static void main(String[] args) {
		new Plugin().setVisible(true);
	}
	/**
	 * Embedded variant: the parent frame handles size and closing, and no exit happens here.
	 */
	public static void main(final Frame parent) {
		JApplet applet = new JApplet();
		parent.add(applet);
		applet.add(new MainPanel());
	}
}
