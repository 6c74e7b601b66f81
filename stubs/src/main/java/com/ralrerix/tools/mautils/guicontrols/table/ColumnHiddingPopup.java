/* Stand-in for the vendor utility library's ColumnHiddingPopup: a table header popup of check boxes hiding and showing columns. */
package com.ralrerix.tools.mautils.guicontrols.table;

import com.ralrerix.tools.mautils.guicontrols.PopupDisplayer;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class ColumnHiddingPopup extends PopupDisplayer {

	private final List<String> columnKeys;
	private final ColumnHidingModel columnModel;

	/** columnKeys: string keys whose localized texts are the identifiers of the columns offered. */
	public ColumnHiddingPopup(List<String> columnKeys, ColumnHidingModel columnModel) {
		super(null);
		this.columnKeys = new ArrayList<String>(columnKeys);
		this.columnModel = columnModel;
	}

	/** A fresh menu with one check box a column, checked while the column shows. */
	@Override
	protected JPopupMenu popup() {
		JPopupMenu popup = new JPopupMenu();
		for (String key : columnKeys) {
			final String id = LocalizedStrings.getString(key);
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(id, columnModel.isShowingColumn(id));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (item.isSelected()) {
						columnModel.showColumn(id);
					} else {
						columnModel.hideColumn(id);
					}
				}
			});
			popup.add(item);
		}
		return popup;
	}
}
