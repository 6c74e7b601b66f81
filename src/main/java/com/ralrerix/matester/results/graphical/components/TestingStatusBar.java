/*
 * A horizontal status strip made of a fixed-width status label, a fixed-width progress bar and a
 * box of four counter labels for total, completed, errors and pending. The public state methods
 * switch between ready, running and paused by changing the label's icon and text and by showing or
 * hiding the progress bar and the counter box. Counter text changes only through setReadyState
 * with counts and the six-argument setRunningState; the other state methods leave the previous
 * numbers in place. The constructor ends in the ready state.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EtchedBorder;

public class TestingStatusBar extends JPanel {

	    private static final long serialVersionUID = -5638971203892402564L;
        /**
         * Looked up once, when the class is initialized.
         */
        private static final String SUCCESS_STR = LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_READY"); //$NON-NLS-1$
    	private static final Icon CLOCK_ICON = IconUtilities.getIcon("clock"); //$NON-NLS-1$
    	private JLabel statusLabel;
    	private JProgressBar progressBar;
        private Container statsLabels; 

	    
    	/**
    	 * Created at declaration so they exist before the constructor adds borders to them.
    	 */
    	private JLabel totalLabel = new JLabel();
    	private JLabel completedLabel = new JLabel();
    	private JLabel errorsLabel = new JLabel();
    	private JLabel pendingLabel = new JLabel();

	    public TestingStatusBar() {
	        super();    	
	        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	        // The preferred height measured below comes from this text and the label's font; the
	        // constructor ends with setReadyState, which replaces it.
	        statusLabel = new JLabel("abc"); //$NON-NLS-1$
	        progressBar = new JProgressBar();
	        progressBar.setMinimum(0);
	        progressBar.setStringPainted(true);
	        add(statusLabel);
	        add(progressBar);
	        setBorder(BorderFactory.createLoweredBevelBorder());
	                
	        statusLabel.validate();	        
	        // Minimum, maximum and preferred sizes are made equal so the BoxLayout neither
	        // stretches nor shrinks the label from 200 pixels.
	        Dimension fixedSize = new Dimension(200,statusLabel.getPreferredSize().height); 
	        statusLabel.setMinimumSize(fixedSize);
	        statusLabel.setMaximumSize(fixedSize);
	        statusLabel.setPreferredSize(fixedSize);
	        
	        // A new Dimension, so that setting the width to 100 cannot reach the object already
	        // given to the status label.
	        fixedSize = new Dimension(fixedSize); // create a second copy
	        fixedSize.width = 100; 
	        progressBar.setMinimumSize(fixedSize);
	        progressBar.setMaximumSize(fixedSize);
	        progressBar.setPreferredSize(fixedSize);
	        this.validate();
	        Box lStatsLabels = Box.createHorizontalBox();
	        
	        // Each counter gets a raised etched border with 5 pixels of padding at the left and
	        // right.
	        totalLabel.setBorder(BorderFactory.createCompoundBorder(
	        			  BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
	        			  BorderFactory.createEmptyBorder(0,5,0,5)
	        ));
	        completedLabel.setBorder(BorderFactory.createCompoundBorder(
		  			  BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
		  			  BorderFactory.createEmptyBorder(0,5,0,5)
	        ));
	        errorsLabel.setBorder(BorderFactory.createCompoundBorder(
		  			  BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
		  			  BorderFactory.createEmptyBorder(0,5,0,5)
	        ));
	        pendingLabel.setBorder(BorderFactory.createCompoundBorder(
		  			  BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
		  			  BorderFactory.createEmptyBorder(0,5,0,5)
	        ));
	        
	        
	        // A fixed 20-pixel gap after the progress bar, then glue between the labels to spread
	        // the spare width evenly.
	        lStatsLabels.add(Box.createHorizontalStrut(20));
	        lStatsLabels.add(Box.createHorizontalGlue());
	        lStatsLabels.add(totalLabel);
	        lStatsLabels.add(Box.createHorizontalGlue());
	        lStatsLabels.add(completedLabel);
	        lStatsLabels.add(Box.createHorizontalGlue());
	        lStatsLabels.add(errorsLabel);
	        lStatsLabels.add(Box.createHorizontalGlue());
	        lStatsLabels.add(pendingLabel);
	        lStatsLabels.add(Box.createHorizontalGlue());	        
	        // Kept as one Container so the state methods can show or hide all four counters
	        // together.
	        statsLabels = lStatsLabels;
	        
	        add(lStatsLabels);
	        setReadyState();
	    }


		public void setReadyState() {		
	        statusLabel.setIcon(IconUtilities.getIcon("success")); //$NON-NLS-1$
	        statusLabel.setText(SUCCESS_STR);
	        progressBar.setVisible(false);
	        statsLabels.setVisible(true);
	        repaint();
		}
		
		/**
		 * Each setter touches only its own label, so their order does not matter; the counters are
		 * filled before the box is shown.
		 */
		public void setReadyState(int total, int completed, int errors,
				int pending) {
			setPending(pending);
			setCompleted(completed);
			setErrors(errors);
			setTotal(total);
			
			setReadyState();
			repaint();
		}

		public void setReadyState(int total, int completed, int errors)
		{
			// Pending is reported as 0.
			setReadyState(total,completed,errors,0);
		}
		

	    public void setRunningState(String status) {
	        // The icon is compared by identity and replaced only when it differs, so repeated
	        // updates do not reset it.
	        if (statusLabel.getIcon() != CLOCK_ICON) {
	        	statusLabel.setIcon(CLOCK_ICON);
	        }
	        statusLabel.setText(status);
	        // With no counts known, the bar animates without a percentage and the counters are
	        // hidden.
	        progressBar.setIndeterminate(true);
	        progressBar.setStringPainted(false);
	        progressBar.setVisible(true);
	        statsLabels.setVisible(false);
	        
	    }
	    
	    public void setRunningState(String status, int iCurrent, int iTotal)
	    {
	        if (statusLabel.getIcon() != CLOCK_ICON) {
	        	statusLabel.setIcon(CLOCK_ICON);
	        }
	        statusLabel.setText(status);
	        progressBar.setIndeterminate(false);
	        progressBar.setStringPainted(true);
	        // The maximum is set before the value because the model clamps the value to the
	        // current maximum: with an old maximum of 100, setting 150 first would show 100. With
	        // the minimum 0 from the constructor, 3 of 12 shows 25%.
	        progressBar.setMaximum(iTotal);
	        progressBar.setValue(iCurrent);
	        progressBar.setVisible(true);
	        statsLabels.setVisible(false);
	    }
	    
	    public void setRunningState(String status, int current, int iTotal, int completed, int errors, int pending)
	    {
	        if (statusLabel.getIcon() != CLOCK_ICON) {
	        	statusLabel.setIcon(CLOCK_ICON);
	        }
	        statusLabel.setText(status);
	        progressBar.setIndeterminate(false);
	        progressBar.setStringPainted(true);
	        progressBar.setMaximum(iTotal);
	        progressBar.setValue(current);
	        progressBar.setVisible(true);
	        // The total counter shows the same number as the progress bar's maximum.
	        setTotal(iTotal);
	        setCompleted(completed);
	        setErrors(errors);
	        setPending(pending);
	        // Unlike the other running variants, this one keeps the counters visible.
	        statsLabels.setVisible(true);
	    }
	    
	    /**
	     * The counter box keeps whatever visibility and text the previous state left.
	     */
	    public void setPausedState() {
	    	statusLabel.setIcon(IconUtilities.getIcon("pause")); //$NON-NLS-1$
	    	statusLabel.setText(LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_SERVER_PAUSED")); //$NON-NLS-1$
	        progressBar.setVisible(false);
	    }
	    
	    /**
	     * The label reads the localized prefix, a space and the number, so a prefix of "Total" and
	     * a value of 7 give "Total 7".
	     */
	    private void setTotal(int value)
	    {
	    	String prepend =LocalizedStrings.getString("IDS_MATESTER_TOTAL");
	    	totalLabel.setText(prepend + " " + value);
	    }
	    
	    private void setCompleted(int value)
	    {
	    	String prepend =LocalizedStrings.getString("IDS_MATESTER_COMPLETED");
	    	completedLabel.setText(prepend + " " + value);
	    }
	    
	    private void setErrors(int value)
	    {
	    	String prepend =LocalizedStrings.getString("IDS_MATESTER_ERRORS");
	    	errorsLabel.setText(prepend + " " + value);
	    }
	  
	    /**
	     * Updates the label for "Pending".
	     */
	    private void setPending(int value)
	    {
	    	String prepend =LocalizedStrings.getString("IDS_MATESTER_PENDING");
	    	pendingLabel.setText(prepend + " " + value);
	    }
	    
}
