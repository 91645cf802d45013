/*
 * Launches the packaged workbench from target/eclipse as a separate JVM. It then polls the X
 * window tree once a second until a window with the perspective's title and an AWT embedded frame
 * have both appeared. After that it kills the process and checks the console log for error
 * entries.
 */
package yozo.plugin.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The assembled workbench (target/eclipse, built by mvn package) starts the application,
 * opens the window with the perspective, and the view holds the editor's AWT frame.
 */
public class WorkbenchIT {

	@Test
	public void workbenchShowsTheEditorView() throws Exception {
		File dir = new File("target/eclipse");
		File log = new File("target/workbench.log");
		// -clean and a new temporary workspace start each run without cached configuration or an
		// earlier workspace; user.home under target keeps user files out of the real home.
		Process p = new ProcessBuilder("java", "-Duser.home=" + new File("target/home").getAbsolutePath(),
				"-jar", "plugins/org.eclipse.osgi.jar", "-configuration", "configuration", "-clean",
				"-data", Files.createTempDirectory("workspace").toString(), "-consoleLog")
				.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		String windows = "";
		try {
			// At most 120 one-second polls, so about two minutes; each poll first fails with the
			// log if the process has already exited.
			for (int i = 0; i < 120 && !(windows.contains("星桥插件配置开发") && windows.contains("JavaEmbeddedFrame")); i++) {
				assertTrue("the workbench ended early:\n" + read(log), p.isAlive());
				Thread.sleep(1000);
				windows = windows();
			}
			// A few more seconds let errors logged just after the frame appears reach the log
			// before it is read.
			Thread.sleep(3000);
		} finally {
			// destroyForcibly then waitFor ends the process even when an assertion has failed, so
			// the log is complete when it is read below.
			p.destroyForcibly().waitFor();
		}
		String out = read(log);
		assertTrue("no workbench window holding the editor:\n" + windows + out,
				windows.contains("星桥插件配置开发") && windows.contains("JavaEmbeddedFrame"));
		// Eclipse writes !ENTRY before each logged status, so any entry or any exception text
		// fails the test.
		assertFalse("the log shows an error:\n" + out, out.contains("!ENTRY") || out.contains("Exception"));
	}

	private static String windows() throws Exception {
		// xwininfo lists every window under the X root with its names, so the test needs an X
		// display.
		Process x = new ProcessBuilder("xwininfo", "-root", "-tree").redirectErrorStream(true).start();
		try (InputStream in = x.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			x.waitFor();
			return buf.toString("UTF-8");
		}
	}

	private static String read(File f) throws Exception {
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}
}
