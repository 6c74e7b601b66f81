/*
 * Edits a list of text, numeric or date prompt answers in a single-column table inside a modal
 * dialog, reading the answers from the shared execution settings and writing them back. showDialog
 * picks a validation format from the prompt type, clears the table, and refills it with stored
 * answers padded with blank rows to a length read from the registry. The model listener re-checks
 * every non-empty cell on each table change and turns the Close button on or off. Close commits
 * any open edit and calls saveAnswers, which parses the non-empty rows into settings before the
 * dialog is disposed. The up, down and delete buttons reorder or clear rows, and updateButtons
 * keeps their enabled state in step with the selected or edited row.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.ArrowButton;
import com.ralrerix.matester.common.components.DeleteButton;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Wraps an ESCapableJDialog rather than extending it, and registers itself as the one
 * ActionListener for every button, telling them apart by action command string.
 */
public class ValuePromptAnswersDialog implements ActionListener {
    
	/**
	 * Hidden rather than disposed on window close; the component listener below then disposes it.
	 */
	private final ESCapableJDialog valuePromptAnswersDialog;
	
	private final JTable answerTable;
	private final DefaultTableModel answerModel;
	/**
	 * Holds the parse format for the current prompt type, so it must be updated before rows change
	 * for validation to use the right type.
	 */
	private final ValuePromptAnswerModelListener modelListener;
	
	private final JButton close;
	
	private final DefaultExecutionSettings settings;
	
	private final JLabel fieldLabel;
	
	/**
	 * 1 is text, 2 numeric, 3 date; only showDialog assigns it, and only for those three values,
	 * so saveAnswers and the error message in actionPerformed always see the last valid type
	 * shown.
	 */
	private int promptType;
	
	private static final int MARGIN = 5;
	
	private final JButton up;
	private final JButton down;
	private final JButton delete;
	
	public ValuePromptAnswersDialog(Dialog owner, DefaultExecutionSettings settings) {
	    this.settings = settings;
	    
		valuePromptAnswersDialog = new ESCapableJDialog(owner, LocalizedStrings.getString("IDS_MATESTER_CUSTOMIZE_VALUE_PROMPTS"));
		valuePromptAnswersDialog.getRootPane().setWindowDecorationStyle(JRootPane.WARNING_DIALOG);
		valuePromptAnswersDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		valuePromptAnswersDialog.pack();
		// Set after pack, so this fixed 250 by 300 size replaces the packed size.
		valuePromptAnswersDialog.setSize(250, 300);
		valuePromptAnswersDialog.setResizable(true);
		valuePromptAnswersDialog.setLocationRelativeTo(owner);
		
		// Runs on any hide, including the window close button, and commits an in-progress cell
		// edit before disposing; this path does not call saveAnswers, so only Close stores answers
		// in settings.
		valuePromptAnswersDialog.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				if(answerTable.getCellEditor()!=null)
					answerTable.getCellEditor().stopCellEditing();
				
				valuePromptAnswersDialog.dispose();
			}
		});
		
		// Starts with one row and one column; showDialog removes every row before loading answers,
		// so this first row exists only until then.
		answerModel = new DefaultTableModel(1, 1);
		modelListener = new ValuePromptAnswerModelListener();
		answerModel.addTableModelListener(modelListener);
		
		answerTable = new JTable(answerModel);
		answerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		answerTable.setTableHeader(new JTableHeader());
		
		JScrollPane listPanel = new JScrollPane(answerTable);
		
		// Forces white on blue for selected cells and black on white otherwise, whatever the look
		// and feel supplies.
		answerTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component renderer = super.getTableCellRendererComponent(table, value, 
				        isSelected, hasFocus, row, column);
				
                renderer.setForeground(isSelected ? Color.WHITE : Color.BLACK);
				renderer.setBackground(isSelected ? Color.BLUE : Color.WHITE);
				return renderer;
			}
		});
		
		Box titleBox = Box.createHorizontalBox();
		fieldLabel = new JLabel();
		titleBox.add(fieldLabel);
		titleBox.add(Box.createHorizontalGlue());
		
		Box northBox = Box.createVerticalBox();
		northBox.add(Box.createVerticalStrut(MARGIN));
		northBox.add(titleBox);
		northBox.add(Box.createVerticalStrut(MARGIN));
		
		//Initialize right side buttons.
		final int buttonsWidth = 25;
		final int buttonsHeight = 25;
		
		delete = new DeleteButton(buttonsWidth,  buttonsHeight);
		delete.setActionCommand("delete");
		delete.addActionListener(this);
		
		up = new ArrowButton(SwingConstants.NORTH, buttonsWidth, buttonsHeight);
		up.setActionCommand("up");
		up.addActionListener(this);
		
		down = new ArrowButton(SwingConstants.SOUTH, buttonsWidth, buttonsHeight);
		down.setActionCommand("down");
		down.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(delete);
		buttonPanel.add(up);
		buttonPanel.add(down);
		
		// Fixed 40 by 100 size; a GridBagLayout with a single unconstrained child centres it
		// within the east area.
		Dimension buttonPanelDimension = new Dimension(40, 100);
		buttonPanel.setPreferredSize(buttonPanelDimension);
		buttonPanel.setMinimumSize(buttonPanelDimension);
		buttonPanel.setMaximumSize(buttonPanelDimension);
		
		JPanel eastPanel = new JPanel(new GridBagLayout());
		eastPanel.add(buttonPanel);
		
		close = new JButton(LocalizedStrings.getString("IDS_MAUTILS_CLOSE"));
		close.setMnemonic(LocalizedStrings.getMnemonic("IDS_MAUTILS_CLOSE"));
		close.addActionListener(this);
		close.setActionCommand("close");
		
		JButton help = new JButton(LocalizedStrings.getString("IDS_MNUHELP"));
		help.setMnemonic(LocalizedStrings.getMnemonic("IDS_MNUHELP"));
		help.addActionListener(this);
		help.setActionCommand("help");
		
		Box southBox = Box.createHorizontalBox();

		southBox.add(Box.createHorizontalStrut(MARGIN));
		southBox.add(help);
		southBox.add(Box.createHorizontalGlue());
		southBox.add(close);
		southBox.add(Box.createHorizontalStrut(MARGIN));
		southBox.setBorder(new EmptyBorder(MARGIN, 0, 0, 0));
		
		Box centerBox = Box.createVerticalBox();
		centerBox.add(listPanel);
		centerBox.add(Box.createVerticalStrut(MARGIN));
		
		JPanel valuePromptAnswersPanel = (JPanel)valuePromptAnswersDialog.getContentPane();
		valuePromptAnswersPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
		valuePromptAnswersPanel.add(northBox, BorderLayout.NORTH);
		valuePromptAnswersPanel.add(centerBox, BorderLayout.CENTER);
		valuePromptAnswersPanel.add(eastPanel, BorderLayout.EAST);
		valuePromptAnswersPanel.add(southBox, BorderLayout.SOUTH);
		
		// The same listener watches both row and column selection, so a change to either refreshes
		// the button states.
		ListSelectionListener lListSelectionModel = new ListSelectionListener() {
	        public void valueChanged(ListSelectionEvent iE) {
	            updateButtons();
	        }
		};
		answerTable.getSelectionModel().addListSelectionListener(lListSelectionModel);
		answerTable.getColumnModel().getSelectionModel().addListSelectionListener(lListSelectionModel);
	}
	
	/**
	 * An unknown type returns before anything changes, leaving the previous table, type and format
	 * in place.
	 */
	public void showDialog(int iPromptType) {
		Format lFormat = null;
		
		switch(iPromptType) {
    		case 1: //text
    		    break;
    		    
    		case 2: //numeric
                lFormat = NumberFormat.getInstance();
                ((NumberFormat)lFormat).setMaximumFractionDigits(Short.MAX_VALUE);
                break;
                
    		case 3: //date
    		    // Validation uses the default locale's short date style, while loading and saving
    		    // go through MiscUtilities.
    		    lFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    		    break;
    		
    		default: //undefined type, return
    		    return;
		}
		
		promptType = iPromptType;
        
        // Must precede the row removals and additions below, because each one fires tableChanged,
        // which validates every row with whatever format is set.
        modelListener.setFormat(lFormat);
        
        // The count is read once because the model shrinks as rows go; removing index 0 that many
        // times empties it.
        int rowCount = answerModel.getRowCount();
        for(int i = 0; i < rowCount; i++) {
            answerModel.removeRow(0);
        }
        
        // Read through RegistryUtils with 50 passed as the default value.
        int tableLength = RegistryUtils.getOrSetIntValue(1, MiscUtilities.REG_SETTINGS, "ValuePromptTableLength", 50);
        String title = "";
        // Blank strings pad the table so the user has empty rows to type into; with a length of 50
        // and 3 stored answers, rows 0 to 2 hold answers and 47 are blank.
        Object[] answers = new Object[tableLength];
        
        for (int i = 0; i < tableLength; i++) {
            answers[i] = "";
        }

        switch(iPromptType) {
            case 1: { //text
                title = LocalizedStrings.getString("IDS_MATESTER_TEXT_PROMPTS_COLON");
                String[] textAnswers = settings.getTextAnswer();
                if(textAnswers != null) {
                    if(textAnswers.length > tableLength)
                        answers = new Object[textAnswers.length];
                    
                    for(int i = 0; i < textAnswers.length; i++)
                        answers[i] = textAnswers[i];
                }
                break;
            }
            case 2: {//numeric
                title = LocalizedStrings.getString("IDS_MATESTER_NUMERIC_PROMPTS_COLON");
                Double[] numAnswers = settings.getNumAnswer();
                if(numAnswers != null) {
                    if(numAnswers.length > tableLength)
                        answers = new Object[numAnswers.length];
                    
                    for(int i = 0; i < numAnswers.length; i++) {
                        // Grouping is off and the fraction limit lifted, so in a US locale
                        // 1234.56789 shows as 1234.56789 rather than the default 1,234.568.
                        NumberFormat _NoThdSprNF = NumberFormat.getInstance();
                        _NoThdSprNF.setGroupingUsed(false);
                        _NoThdSprNF.setMaximumFractionDigits(Short.MAX_VALUE);
                        answers[i] = _NoThdSprNF.format(numAnswers[i].doubleValue());
                    }
                }
                break;
            }
            case 3: { //date
                title = LocalizedStrings.getString("IDS_MATESTER_DATE_PROMPTS_COLON");
                Date[] dateAnswers = settings.getDateAnswer();
                if(dateAnswers != null) {
                    if(dateAnswers.length > tableLength)
                        answers = new Object[dateAnswers.length];
                    
                    for(int i = 0; i < dateAnswers.length; i++)
                        answers[i] = MiscUtilities.formatDateAnswer(dateAnswers[i]);
                }
                break;
            }
            default: //undefined type, do nothing
                break;
		}
        
        fieldLabel.setText(title);
        // Each addRow fires tableChanged, so loading n rows runs the full-table validation n
        // times.
        for(int i = 0; i < answers.length; i++) {
            answerModel.addRow(new Object[] {answers[i]});
        }
        
		// Modal, so setVisible blocks the caller until the dialog is hidden or disposed.
		valuePromptAnswersDialog.setModal(true);
		
		// Nothing is selected yet, so this disables up, down and delete.
		updateButtons();
		valuePromptAnswersDialog.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e) {

		// Stopping the edit first moves typed text into the model; without it saveAnswers would
		// read the cell's old value.
		if ("close".equals(e.getActionCommand())) {
			if(answerTable.getCellEditor()!=null)
				answerTable.getCellEditor().stopCellEditing();
			
			// If either parse exception is thrown, dispose is skipped and the dialog stays open
			// after the error message.
			try {
				saveAnswers();
				valuePromptAnswersDialog.dispose();
			} catch (NumberFormatException nfe) {
				MAJLogger.getLogger("MAIntMgr").debug(nfe.getMessage()); 
				
				JOptionPane.showMessageDialog(null, 
				        LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_PLEASE_SPECIFY_A_VALID_NUMBER"),
				        LocalizedStrings.getString("IDS_TESTODBC_INVALID_INPUT"),
				        JOptionPane.ERROR_MESSAGE);
				
			}  catch (ParseException pe) {
				MAJLogger.getLogger("MAIntMgr").debug(pe.getMessage());
				 
				// The ParseException message follows the prompt type: type 2 gets the number
				// message, any other type the date message.
				String lMessage = (promptType == 2)?
				        LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_PLEASE_SPECIFY_A_VALID_NUMBER"):
				            LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_PROVIDE_VALID_DATE");

				JOptionPane.showMessageDialog(null,
				        lMessage, 
                        LocalizedStrings.getString("IDS_TESTODBC_INVALID_INPUT"),
                        JOptionPane.ERROR_MESSAGE);
			}
		} else if ("up".equals(e.getActionCommand())) {
			// Committing the edit first makes the typed value move with its row.
			if (answerTable.getCellEditor() != null)
				answerTable.getCellEditor().stopCellEditing();
			
			int rowIndex = answerTable.getSelectedRow();
			// Row 0 and no selection (-1) both leave the table unchanged.
			if (rowIndex > 0) {
				answerModel.moveRow(rowIndex, rowIndex, rowIndex - 1);
				answerTable.setRowSelectionInterval(rowIndex - 1, rowIndex - 1);
			}
		} else if ("down".equals(e.getActionCommand())) {
			if(answerTable.getCellEditor()!=null)
				answerTable.getCellEditor().stopCellEditing();
			
			int rowIndex = answerTable.getSelectedRow();
			// Moves only when a row is selected and it is not the last row.
			if (rowIndex >= 0 && rowIndex < answerModel.getRowCount() - 1) {
				answerModel.moveRow(rowIndex, rowIndex, rowIndex + 1);
				answerTable.setRowSelectionInterval(rowIndex + 1, rowIndex + 1);
			}
		} else if ("delete".equals(e.getActionCommand())) {
			if(answerTable.getCellEditor()!=null)
				answerTable.getCellEditor().stopCellEditing();
			
			int rowIndex = answerTable.getSelectedRow();
			if (rowIndex >= 0) {
				// Removing a row and appending a blank one keeps the row count fixed; with 50
				// rows, deleting row 10 shifts old row 11 up to 10 and adds a null row at 49, and
				// row 10 stays selected.
				answerModel.removeRow(rowIndex);
				answerModel.addRow(new String[1]);
				
				answerTable.setRowSelectionInterval(rowIndex, rowIndex);
			}
		} else if ("help".equals(e.getActionCommand())) {
			MiscUtilities.displayHelp("customize_value_prompt_answers_dialog_box.htm");
		}
		
		// Runs after every command, because moving, deleting or committing an edit can change
		// which row is current.
		updateButtons();
	}
	
	/**
	 * Empty and null cells are skipped, so gaps collapse: rows "a", blank, "b" save as two
	 * answers. Each type replaces its whole settings array.
	 */
	private void saveAnswers() throws NumberFormatException, ParseException {
        int count = answerModel.getRowCount();
	    switch(promptType) {
	        case 1: { //text
    	        java.util.List<String> answers = new ArrayList<String>();
    	        for(int i = 0; i < count; i++) {
    	            String answer = (String)answerModel.getValueAt(i, 0);
    
    	            if(answer != null && answer.length() > 0)
    	                answers.add(answer);
    	        }
    	        
    	        String[] textAnswerArray = new String[answers.size()];
    	        answers.toArray(textAnswerArray);
    	        
    	        settings.setTextAnswer(textAnswerArray);
    	        break;
	        }
	        case 2: { //numeric
        		List<Double> answers = new ArrayList<Double>();
        		// The grouping separator comes from the default locale and is stripped, together
        		// with whitespace, before parsing; in a US locale "1,234.5 " becomes "1234.5".
        		char ts = DecimalFormatSymbols.getInstance().getGroupingSeparator();
        		for(int i = 0; i < count; i++){
        			String answer = (String)answerModel.getValueAt(i, 0);
        			
        			if(answer != null && answer.length() > 0){ 
        				
        				//clear grouping separators and spaces from numeric prompt answer
        				answer = answer.replaceAll("["+ts+"\\s]", "");
        				
        				NumberFormat format = NumberFormat.getInstance();
        				format.setMaximumFractionDigits(Short.MAX_VALUE);
        				format.setGroupingUsed(false);
        				
        				// parseObject needs only a leading number, so "12abc" parses as 12; text
        				// with no leading number throws ParseException.
        				Double d = ((Number)format.parseObject(answer)).doubleValue();
        				
        				answers.add(d);
        				// Writes the normalised number back into its cell, which fires
        				// tableChanged. Rows before a failing row are already rewritten, but
        				// settings change only if every row parses, because setNumAnswer runs
        				// after the loop.
        				answerModel.setValueAt(format.format(d.doubleValue()), i, 0);
        			}
        		}
        		
        		Double[] numAnswerArray = new Double[answers.size()];
        		answers.toArray(numAnswerArray);
        		
        		settings.setNumAnswer(numAnswerArray);
        		break;
	        }
	        case 3: { //date
	            java.util.List<Date> answers = new ArrayList<Date>();
	           
	            for(int i = 0; i < count; i++) {
	                String answer = (String)answerModel.getValueAt(i, 0);
	                
	                if(answer != null && answer.length() > 0){
	                    
	                    // An exception from this call leaves the loop before setDateAnswer, so the
	                    // stored dates stay unchanged.
	                    Date date = MiscUtilities.parseDateAnswer(answer);
	                    answers.add(date);
	                }
	            }
	            
	            Date[] dateAnswerArray = new Date[answers.size()];
	            answers.toArray(dateAnswerArray);
	            
	            settings.setDateAnswer(dateAnswerArray);
	            break;
	        }
	        default: //undefined type, do nothing
	        	break;
	    }
	}
	
	/**
	 * While a cell is being edited, the editing row is used instead of the selection. Row 0
	 * disables up, the last row disables down, and no row (-1) disables all three.
	 */
	private void updateButtons() {
		int rowIndex = answerTable.isEditing()?answerTable.getEditingRow():answerTable.getSelectedRow();
		
		if (rowIndex < 0) {
			up.setEnabled(false);
			down.setEnabled(false);
			delete.setEnabled(false);
		} else if (rowIndex == 0 ){
			up.setEnabled(false);
			down.setEnabled(true);
			delete.setEnabled(true);
		} else if (rowIndex == answerModel.getRowCount() - 1) {
			up.setEnabled(true);
			down.setEnabled(false);
			delete.setEnabled(true);
		} else {
			up.setEnabled(true);
			down.setEnabled(true);
			delete.setEnabled(true);
		}
	}
	
	/**
	 * Validates the whole model after each change and controls the Close button; with no format
	 * (text prompts) Close is always enabled.
	 */
	class ValuePromptAnswerModelListener implements TableModelListener {
		
		private Format format;
		
		public void setFormat(Format format) {
			this.format = format;
		}
		
		/**
		 * Any change re-parses every non-empty row rather than just the changed cell, and the
		 * first failure disables Close.
		 */
		public void tableChanged(TableModelEvent e) {
			if (format == null) {
				close.setEnabled(true);
			} else {
				DefaultTableModel model = (DefaultTableModel) e.getSource();
			
				try {
					for (int i = 0; i < model.getRowCount(); i++) {
						String answer = (String) model.getValueAt(i, 0);
						
						if(answer != null && answer.length() > 0){
							// The parsed value is discarded; only whether parsing throws matters.
							format.parseObject(answer);
						}
					}
					close.setEnabled(true);
				} catch (ParseException pe) {
					close.setEnabled(false);
				}
			}
		}
	}
}
