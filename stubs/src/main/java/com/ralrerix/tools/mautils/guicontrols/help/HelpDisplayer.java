/* Stand-in for the vendor utility library's HelpDisplayer: something that can show its help page (F1, Help buttons). */
package com.ralrerix.tools.mautils.guicontrols.help;

public interface HelpDisplayer {

	void doHelp();
}
