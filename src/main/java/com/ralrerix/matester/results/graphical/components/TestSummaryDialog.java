/*
 * A modal, fixed-size dialog that shows a test summary built from a TesterConfiguration, with a
 * Close button. The constructor builds the content first, then packs and positions the dialog, so
 * its size comes from the 400 by 300 scroll pane and the button row.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.guicontrols.text.SummaryPane;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
* This class represents a test summary dialog.
* 
*
*/
public final class TestSummaryDialog extends ESCapableJDialog
{
    private static final long serialVersionUID = 1816164608449452718L;
    
    /**
     * Constructor.
     * 
     * @param config Contains the data to fill the test summary report.
     * @param oParent The application frame.
     */
    public TestSummaryDialog(TesterConfiguration config, JFrame oParent)
    {
        // The true argument makes the dialog modal to its parent frame.
        super(oParent, LocalizedStrings.getString("IDS_MATESTER_TEST_SUMMARY"), true); //$NON-NLS-1$
        
        // Content must be added before pack, which sizes the dialog from it.
        loadGUI(config);
      
        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(oParent);
        // Closing by the window frame disposes the dialog, the same as the Close button.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    
    /**
     * Loads the panel information in the dialog.
     * 
     * @param config The dialog data.
     */
    private void loadGUI(TesterConfiguration config)
    {
        Box oMainPanel = Box.createVerticalBox();
        
        JComponent summaryPanel = createSummaryPane(config);
        summaryPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        
        JPanel oButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton oBtnClose = GUIUtilities.initButton("IDS_MAUTILS_CLOSE");
        oBtnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog is disposed only when the event's action command equals this key,
                // ignoring case.
                if(e.getActionCommand().equalsIgnoreCase("IDS_MAUTILS_CLOSE")) //$NON-NLS-1$
                    dispose();
            }
        });
        oBtnClose.grabFocus();
        oButtonPanel.add(oBtnClose);
        oButtonPanel.setBorder(new EmptyBorder(3, 3, 3, 3));        
        oMainPanel.add(summaryPanel);
        oMainPanel.add(oButtonPanel);
        oMainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(oMainPanel, BorderLayout.CENTER);        
        
        // As the default button, Close is triggered by Enter anywhere in the dialog.
        getRootPane().setDefaultButton(oBtnClose);
    }
    
	/**
	 * This method fills up summary pane
	 * @param config TesterConfiguration
	 * @return JComponent
	 */
	private static JComponent createSummaryPane(TesterConfiguration config) {

		JScrollPane container = new JScrollPane();
		
		SummaryPane summaryPane = new SummaryPane(0, 1);
		
		summaryPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// SummaryFiller fills the pane from the configuration, and the component it returns
		// becomes the scroll pane's view.
		container.setViewportView(SummaryFiller.fillSummary(summaryPane, config, false));
		// Maximum and preferred sizes are equal so the vertical Box does not stretch the summary
		// beyond 400 by 300.
		container.setMaximumSize(new Dimension(400,300));
		container.setPreferredSize(new Dimension(400,300));
		container.setBorder(BorderFactory.createEtchedBorder());
		return container;		
	}
}
