/* Stand-in for the vendor utility library's AboutDialog: a modal box naming the product (its title) and the installed version. */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends ESCapableJDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel productLabel = new JLabel(" ", JLabel.CENTER);

	/** margin: blank space around the text, in units of 4 pixels. */
	public AboutDialog(JFrame owner, int margin) {
		super(owner, "", true);
		productLabel.setFont(productLabel.getFont().deriveFont(Font.BOLD, productLabel.getFont().getSize2D() + 4f));
		JLabel versionLabel = new JLabel("Version " + RegAccess.getVersionInfo(), JLabel.CENTER);
		JPanel text = new JPanel(new GridLayout(0, 1, 0, 8));
		text.add(productLabel);
		text.add(versionLabel);
		int gap = 4 * margin;
		text.setBorder(BorderFactory.createEmptyBorder(gap, 3 * gap, gap, 3 * gap));
		JButton ok = new JButton(LocalizedStrings.getString("IDS_CMDMGR_ABOUT_OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
	}

	/** The title is the product name, shown large inside the box too. */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		if (productLabel != null) {
			productLabel.setText(title);
			pack();
			setLocationRelativeTo(getOwner());
		}
	}
}
