/* Stand-in for the vendor utility library's FileChooser: a JFileChooser opening in a remembered folder (home when it is gone). */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public FileChooser(String startDirectory) {
		super(startDirectory != null && new File(startDirectory).isDirectory() ? startDirectory
				: System.getProperty("user.home"));
	}
}
