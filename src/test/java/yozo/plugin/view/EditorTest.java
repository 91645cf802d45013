package yozo.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.util.Config;
import yozo.plugin.data.util.DataUtil;

/** Drives the editor as a user's clicks reach it: MainPanel, its tree and the panel of the selected node. */
public abstract class EditorTest {
	MainPanel main;

	@Before
	public void newEditor() {
		// Config writes its recent file under user.home, so the directory must exist.
		new File(System.getProperty("user.home")).mkdirs();// where the editor keeps ~/yozo_plugin_recent.txt
		// the interface options start off, as on a first start
		for (String option : new String[] { Config.AVAILABLE_PLUGIN_APP, Config.CREATE_PLUGIN_APP, Config.USE_BAR_DATA,
				Config.USE_SPECIAL_BAR_FLAG, Config.USE_PLUGIN_MENU_ID, Config.USE_PLUGIN_ACTION_ID,
				Config.USE_PLUGIN_OBJECT, Config.APPEND_SYSTEM_POPUP, Config.USE_MODULE, Config.EDIT_LIB_INFO,
				Config.FILE, Config.MENU, Config.ACTION })
			Config.setRecent(option, null);
		// Every test starts with a new editor whose panel is the general panel.
		main = new MainPanel();
		try {// Parser opens no file without a plug-in ID or data of its own
			type(((GeneralPanel) main.panel).idField, "yozo.demo");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Selects the root node: the general panel. */
	GeneralPanel general() {
		return (GeneralPanel) select((DTreeNode) main.tree.getModel().getRoot());
	}

	/** Ticks an interface option (界面选项) in the general panel. */
	void option(String text) throws Exception {
		general();
		click(text);
	}

	/** 新建配置文件 in the general panel. */
	void newFile() throws Exception {
		general();
		click("新建配置文件");
	}

	/**
	 * Returns null while the interface option for that node type is off.
	 */
	DTreeNode top(int type) {
		return main.tree.getTopNode(type);
	}

	DTreeNode selected() {
		// Throws if nothing is selected.
		return (DTreeNode) main.tree.getSelectionPath().getLastPathComponent();
	}

	DPanel select(DTreeNode node) {
		main.tree.select(node);
		// Returns the panel that selecting the node put in the editor.
		return main.panel;
	}

	/** Clicks the visible button with this text in the current panel. */
	void click(String text) throws Exception {
		click(main.panel, text);
	}

	/** Clicks the visible button with this text in a panel, of the editor or of an open dialog. */
	static void click(Container panel, String text) throws Exception {
		AbstractButton b = find(panel, text);
		if (b == null)
			fail("no button " + text + " in " + panel.getClass().getSimpleName());
		// invokeAndWait makes sure the click's effects are done before the next step of the test.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Depth first, first visible match. Buttons are containers too, so their children are searched
	 * as well.
	 */
	private static AbstractButton find(Container c, String text) {
		for (Component cmp : c.getComponents()) {
			if (cmp instanceof AbstractButton && text.equals(((AbstractButton) cmp).getText()) && cmp.isVisible())
				return (AbstractButton) cmp;
			if (cmp instanceof Container) {
				AbstractButton b = find((Container) cmp, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clicks a button of the current panel that opens a modal dialog, and returns the dialog, still open. */
	private JDialog dialogOpenedBy(String text) throws Exception {
		// Not invokeAndWait: a modal dialog's click would block until the dialog closes.
		AbstractButton b = find(main.panel, text);
		SwingUtilities.invokeLater(b::doClick);
		// Waits up to 100 × 50 ms = 5 s. Returns the first visible dialog of any owner.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible())
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog opened by " + text);
	}

	/** Clicks a button that opens a modal dialog and returns the dialog's panel, with the dialog still open. */
	DPanel openDialog(String text) throws Exception {
		// Expects the dialog's panel to be the first component of its content pane.
		return (DPanel) dialogOpenedBy(text).getContentPane().getComponent(0);
	}

	/** Clicks a button that opens the file chooser, and chooses this file in it. */
	void chooseFile(String button, File file) throws Exception {
		JFileChooser chooser = (JFileChooser) dialogOpenedBy(button).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The empty runnable flushes the events queued by approveSelection, so the file has been
		// handled before this returns.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static String readSaved(File f) throws Exception {
		// Saved configuration files are read as UTF-16.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_16);
	}

	/** A panel's private component, as the user sees it. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object panel, String name) throws Exception {
		// Only fields declared by the panel's own class are found, not inherited ones.
		java.lang.reflect.Field f = panel.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(panel);
	}

	/** Types the text into the field, replacing what it held. */
	static void type(JTextComponent field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Selecting everything first makes the typed text replace the old text instead of
			// being inserted into it.
			field.selectAll();
			field.replaceSelection(text);
		});
	}

	/** Saves as 保存 does into a new file, opens it again, and returns what was saved. */
	String saveAndOpen() throws Exception {
		File f = File.createTempFile("plugin", ".txt");
		f.deleteOnExit();
		// What save writes is returned unchanged. Checks on the tree afterwards test what opening
		// read back.
		String text = main.tree.save(null).toString();
		DataUtil.save(f.getPath(), new StringBuffer(text));
		main.tree.setPath(f.getPath());
		// An unchanged path means the file was refused on opening.
		assertEquals("not opened: " + text, f.getPath(), main.tree.path);
		return text;
	}

	/**
	 * The first character of each resource is dropped. A resource that does not start with one
	 * extra character loses real text.
	 */
	static String read(String resource) throws Exception {
		return new String(Files.readAllBytes(new File("src/test/resources/" + resource).toPath()),
				StandardCharsets.UTF_8).substring(1);
	}
}
