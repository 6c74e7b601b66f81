/* Stand-in for the vendor utility library's SmartTableModel: the plain DefaultTableModel the results table subclasses. */
package com.ralrerix.tools.mautils.guicontrols.table;

import javax.swing.table.DefaultTableModel;

public class SmartTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public SmartTableModel() {
	}
}
