/*
 * Shows a modal warning about performance numbers, with Help and OK buttons and a "don't show
 * again" check box. The object is its own button listener and dispatches on the action command
 * strings. Help opens a page and leaves the dialog open. OK, when the check box is ticked, stores
 * "HidePerformanceNumbersWarning" as "true" in the registry settings, then disposes the dialog.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class PerformanceNumbersWarningDialog implements ActionListener {

    private ESCapableJDialog warningDialog;
    private JCheckBox hideWarning;

    
    public PerformanceNumbersWarningDialog(Dialog owner) {
        warningDialog = new ESCapableJDialog(owner, LocalizedStrings.getString("IDS_CMDMGR_WARNING"));
        warningDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The fixed 300x150 size replaces the packed size before centering, so the position
        // computed relative to the owner matches the final size.
        warningDialog.pack();
        warningDialog.setSize(300, 150);
        warningDialog.setResizable(false);
        warningDialog.setLocationRelativeTo(owner);
        
        hideWarning = GUIUtilities.initCheckBox("IDS_MATESTER_DONT_SHOW_AGAIN");
        
        // HTML text lets the warning wrap inside the fixed width, and the leading break adds a
        // blank line above it.
        JLabel warningLabel = new JLabel("<html><br>"+
            LocalizedStrings.getString("IDS_MATESTER_PERFORMANCE_WARNING")+"</html>");
        Box northBox = Box.createHorizontalBox();
        northBox.add(Box.createHorizontalStrut(15));
        northBox.add(warningLabel);
        
        JButton helpButton = new JButton(LocalizedStrings.getString("IDS_CMDMGR_HELP_SHORT"));
        helpButton.setActionCommand("help");
        helpButton.addActionListener(this);
        
        JButton okButton = new JButton(LocalizedStrings.getString("IDS_CMDMGR_ABOUT_OK"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        
        Box buttonsBox = Box.createHorizontalBox();
        buttonsBox.add(Box.createHorizontalGlue());
        buttonsBox.add(helpButton);
        buttonsBox.add(Box.createHorizontalStrut(10));
        buttonsBox.add(okButton);
        buttonsBox.add(Box.createHorizontalStrut(10));
        warningDialog.getContentPane().add(northBox, BorderLayout.NORTH);
        warningDialog.getContentPane().add(buttonsBox, BorderLayout.CENTER);
        warningDialog.getContentPane().add(hideWarning, BorderLayout.SOUTH);
    }
    
    public void showDialog() {
        // Modal is set just before showing, so showDialog blocks the caller until the dialog is
        // disposed.
        warningDialog.setModal(true);
        warningDialog.setVisible(true);
    }

    /*@see ActionListener#actionPerformed(ActionEvent)*/
    @Override
    public void actionPerformed(ActionEvent e) {
        if ("help".equals(e.getActionCommand())) {
            MiscUtilities.displayHelp("performance_test_best_practices.htm");
        } else if ("ok".equals(e.getActionCommand())) {
            // The registry is only written when the box is ticked; an unticked box leaves any
            // stored value as it was.
            if (hideWarning.isSelected()) {
                RegAccess.setRegistryValue(1, MiscUtilities.REG_SETTINGS, 
                		"HidePerformanceNumbersWarning", "true", null);
            }
            warningDialog.dispose();
        }
    }
}
