/*
 * Runs the main window in child JVMs, one per test, and checks what each child leaves behind. That
 * means the file the browser command was asked to open, the exit code, the preferences written,
 * and the printed output. start builds a java command line from this JVM's class path and points
 * both preference roots into the test's temporary folder. It also puts first on PATH a bin folder
 * holding an xdg-open script that appends its arguments to opened.txt. Window and Start are the
 * child entry points, and the parent reads window.txt, which collects the child's output and
 * errors.
 */
package com.ralrerix.matester.results.graphical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.matester.GuiFixture;
import com.ralrerix.matester.IntegrityManagerLicenseException;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GUI start-up licence check, View HTML output, Help and Exit, each in a JVM of its own: the browser is a
 * stand-in xdg-open that writes down what it is asked to open, and Exit really ends that JVM.
 */
public class MainFrameProcessTest {

	/**
	 * The folder is per test, so each child begins without an opened.txt or any saved preferences.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void strings() {
		// Localized strings are loaded in this JVM too, so the assertions can compare against the
		// texts the child uses.
		LocalizedStrings.initializeLanguage(MiscUtilities.TESTER_LANGUAGE);
	}

	/** Builds the main window and sends it the given commands; ends on its own after 30 s. */
	public static class Window {
		public static void main(String[] args) throws Exception {
			GuiFixture.start();
			// args[0] selects the setup, and args[1] is the output folder, which only the html
			// case reads. Every argument from index 2 on is sent as a menu command, in order.
			if (args[0].equals("html")) {
				File out = new File(args[1]);
				// For html, a test writing into out becomes the processor's configuration, and an
				// empty ResultsSummary.html is created there for View HTML output to open.
				GuiFixture.processor().setConfiguration(GuiFixture.test(out, "3B2A0000000000000000000000000001"));
				Files.write(new File(out, "ResultsSummary.html").toPath(), "<html></html>".getBytes());
			}
			for (int i = 2; i < args.length; i++)
				GuiFixture.command(args[i]);
			// If no command has ended the JVM after 30 s, it prints the messages and exits with 2,
			// a code the Exit test tells apart from 0.
			Thread.sleep(30000);
			System.out.println("messages: " + GuiFixture.MESSAGES);
			System.exit(2);
		}
	}

	/** GraphicalTester.main as the start script runs it, the licence message box closed as a user would. */
	public static class Start {
		public static void main(String[] args) throws Exception {
			// The closer dismisses message boxes, so the licence message does not hold up main.
			GuiFixture.startCloser();
			// The hook runs as the JVM ends and prints the number of MainFrame windows and the
			// recorded messages, which the licence test reads from the output.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				int frames = 0;
				for (java.awt.Frame f : java.awt.Frame.getFrames())
					frames += f instanceof MainFrame ? 1 : 0;
				System.out.println("main windows: " + frames + "; messages: " + GuiFixture.MESSAGES);
			}));
			com.ralrerix.matester.GraphicalTester.main(args);
		}
	}

	/** Starts Window with a PATH whose xdg-open records its arguments; waits for it to end or be ended. */
	private Process start(String... args) throws Exception {
		return start(Window.class, args);
	}

	private Process start(Class<?> main, String... args) throws Exception {
		File bin = tmp.newFolder("bin");
		File browser = new File(bin, "xdg-open");
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$@\" >> '" + new File(tmp.getRoot(), "opened.txt") + "'\n").getBytes());
		assertTrue(browser.setExecutable(true));
		// Entries 0 to 6 are the java binary, -cp and its value, iserver.root, the two preference
		// roots and the main class; the caller's args follow from index 7.
		String[] command = new String[7 + args.length];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = "-Diserver.root=" + System.getProperty("iserver.root");
		// Both preference roots point at tmp/prefs, so the child's preferences stay in the test
		// folder and the Exit test can read them back.
		command[4] = "-Djava.util.prefs.userRoot=" + new File(tmp.getRoot(), "prefs");
		command[5] = "-Djava.util.prefs.systemRoot=" + new File(tmp.getRoot(), "prefs");
		command[6] = main.getName();
		System.arraycopy(args, 0, command, 7, args.length);
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(tmp.newFile("window.txt"));
		// The bin folder comes first on PATH, so a lookup of xdg-open finds this script before any
		// other.
		pb.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		return pb.start();
	}

	/** What the stand-in browser was asked to open, waiting up to 40 s for it. */
	private String opened(Process p) throws Exception {
		File log = new File(tmp.getRoot(), "opened.txt");
		// Polls every 100 ms up to 400 times, 40 s in all, and then ends the child whether or not
		// the file has appeared. The child's output becomes the failure message.
		for (int i = 0; i < 400 && !log.isFile(); i++)
			Thread.sleep(100);
		p.destroy();
		assertTrue(output(), log.isFile());
		// trim drops the newline that echo adds.
		return new String(Files.readAllBytes(log.toPath())).trim();
	}

	private String output() throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "window.txt").toPath()));
	}

	@Test(timeout = 90000)
	public void viewHtmlOutputOpensTheRunsSummaryPageInTheBrowser() throws Exception {
		File out = tmp.newFolder("out");
		Process p = start("html", out.getPath(), "IDS_MATESTER_VIEW_HTML_OUTPUT");
		assertEquals(new File(out, "ResultsSummary.html").toURI().toString(), opened(p));
	}

	@Test(timeout = 90000)
	public void helpOpensTheMainWindowsHelpPage() throws Exception {
		// The empty second argument fills the args[1] slot that only html reads.
		Process p = start("help", "", "IDS_HELP");
		String page = opened(p);
		assertTrue(page, page.endsWith("help/english/IntegrityManager/html/the_main_integrity_manager_window.htm"));
		// The page must also be a URI naming an existing file, not just have the expected ending.
		assertTrue(page, new File(java.net.URI.create(page)).isFile());
	}

	@Test(timeout = 90000)
	public void exitSavesThePreferencesAndEndsTheProgram() throws Exception {
		// IDS_MATESTER_OVERLAP is sent before Exit, and the saved preferences must then hold
		// Layout with value 3.
		Process p = start("exit", "", "IDS_MATESTER_OVERLAP", "IDS_CMDMGR_MENU_EXIT");
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Exit code 0 shows that Exit ended the JVM itself, before Window's 30 s sleep ran out and
		// exited with 2.
		assertEquals(output(), 0, p.exitValue());
		String prefs;
		try (Stream<Path> files = Files.walk(new File(tmp.getRoot(), "prefs").toPath())) {
			// All prefs.xml files under the root are joined, because the test does not fix which
			// node folder holds the entry.
			prefs = files.filter(f -> f.endsWith("prefs.xml")).map(f -> {
				try {
					return new String(Files.readAllBytes(f));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}).collect(Collectors.joining());
		}
		assertTrue(prefs, prefs.contains("<entry key=\"Layout\" value=\"3\"/>"));
	}

	@Test(timeout = 90000)
	public void theStartUpLicenceCheckRefusesShowsItsMessageAndEndsWith1WithoutAWindow() throws Exception {
		// Start runs with no args. The child must end with code 1, print a MainFrame count of 0
		// from its shutdown hook, show the start of the licensing error text among its messages,
		// and name the licence exception class in its output.
		Process p = start(Start.class);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String output = output();
		assertEquals(output, 1, p.exitValue());
		assertTrue(output, output.contains("main windows: 0; messages: [")
				&& output.contains(LocalizedStrings.getString("IDS_CMDMGR_ERROR_INIT_LICENSING").substring(0, 20)));
		assertTrue(output, output.contains(IntegrityManagerLicenseException.class.getName()));
	}
}
