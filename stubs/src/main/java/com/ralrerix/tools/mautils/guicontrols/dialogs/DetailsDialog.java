/* Stand-in for the vendor utility library's DetailsDialog: a modal message with an icon, a header and scrollable details. */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DetailsDialog extends ESCapableJDialog {

	private static final long serialVersionUID = 1L;

	public DetailsDialog(JDialog owner, String title, String header, String details, Icon icon) {
		super(owner, title);
		setModal(true);
		JLabel headerLabel = new JLabel(header, icon, JLabel.LEFT);
		headerLabel.setIconTextGap(10);
		headerLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JTextArea text = new JTextArea(details, 10, 50);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setCaretPosition(0);
		JButton ok = new JButton(LocalizedStrings.getString("IDS_OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10),
				scroll.getBorder()));
		getContentPane().add(headerLabel, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}
}
