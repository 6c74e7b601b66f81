/*
 * Runs one wizard page where the user picks default answers for text, numeric and date prompts, a
 * count for hierarchy prompt elements, and whether optional prompts get answered. The constructor
 * loads these values from the architect's DefaultExecutionSettings into the inner panel. Key
 * releases and checkbox changes call refresh(), which reads every field back through the getters
 * and enables Next and Finish only when each checked field holds a valid answer. The text, number
 * and date getters write the first answer into the settings as they parse, so aboutToGoToNextStep
 * only clears unchecked answers and copies the two remaining values. The "..." buttons open a
 * shared answer dialog, and the panel then reloads from the settings.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.NonResizableContentPanelTemplate;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class ValuePromptsStep extends WizardPanelDescriptor {

	private final ValuePromptsPanel mPanel = new ValuePromptsPanel();
	private final ConfigurationArchitect architect;
	/**
	 * Created on the first "..." click and reused for every later click, so the text, number and
	 * date buttons all share one dialog.
	 */
	private ValuePromptAnswersDialog answerDialog;

	/**
	 * The architect's execution settings must be a DefaultExecutionSettings; the casts here and
	 * throughout the class throw ClassCastException otherwise.
	 */
	public ValuePromptsStep(ConfigurationArchitect architect, TesterWizard testerWizard) {
		TesterWizardButtonConfig lButtonConfig = new TesterWizardButtonConfig(mPanel);
		DefaultExecutionSettings execSettings = (DefaultExecutionSettings) architect.getExecutionSettings();
		this.architect = architect;
		// buttonConfig is assigned before the panel is loaded below, because selecting a checkbox
		// fires the item listener, and refresh() reads buttonConfig to enable Next and Finish.
		this.buttonConfig = lButtonConfig;
		this.wizard = wizard;

		this.setPanelComponent(mPanel);
		
		lButtonConfig.addCancelActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
		        wizard.setCurrentPanel("welcome");
		    }});
		
		// Set finish action
		lButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener(testerWizard, this));
		
		// Initialization
		mPanel.setTextAnswer(execSettings.getTextAnswer());
	    mPanel.setNumberAnswer(execSettings.getNumAnswer());
		mPanel.setDateAnswer(execSettings.getDateAnswer());
		
		// The optional-prompt flag and the hierarchy count are only copied back in
		// aboutToGoToNextStep. The three answers above are different, because their getters write
		// to the settings while the user edits.
		mPanel.setAnswerOptionalPrompt(execSettings.getAnswerOptionalPrompt());
		mPanel.setNumElementHierPromptAnswer(execSettings.getHierElementNumAnswer());

	}

	@Override
	public void aboutToDisplayPanel() {
		// Recomputes which fields are editable, and the Next/Finish state, from the current values
		// each time the page is shown.
		mPanel.refresh();
	}

	@Override
    public boolean aboutToGoToNextStep()
    {		
		DefaultExecutionSettings execSettings = (DefaultExecutionSettings) architect.getExecutionSettings();
		
		// Answers of checked fields are already in the settings, since refresh() calls the getters
		// that store them. Here only the answers of unchecked fields are dropped, so a value typed
		// and then unchecked is not kept.
		if (!mPanel.setTextDefaultCheck.isSelected()) execSettings.setTextAnswer(null);
		if (!mPanel.setNumDefaultCheck.isSelected()) execSettings.setNumAnswer(null);
		if (!mPanel.setDateDefaultCheck.isSelected()) execSettings.setDateAnswer(null);
		
		execSettings.setAnswerOptionalPrompt(mPanel.getAnswerOptionalPrompt());
		execSettings.setHierElementNumAnswer(mPanel.getNumElementHierPromptAnswer());
		
		// Leaving the page is always allowed here; invalid input is held back earlier by refresh()
		// disabling Next and Finish.
		return true;
    }
	
	public void displayingPanel() {
		// Sets focus on the panel
		mPanel.requestFocusInWindow();
	}

	public Object getBackPanelDescriptor() {
		// For the two baseline comparison modes, Back leads to the panel named "testable baseline
		// selection"; every other mode leads to "testable selection".
		if (architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST) ||
				architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST))
			return "testable baseline selection";
		return "testable selection";
	}

	@Override
	public Object getNextPanelDescriptor() {
		return "execution settings";
	}

	/**
	 * Fraction digit limit for the number formats on this page, so parsing and display do not stop
	 * at NumberFormat's default of three. For example, 0.123456 stays 0.123456 instead of showing
	 * as 0.123.
	 */
	public static final int MAX_FRACTION_DIGITS = 32767;
	
	/**
	 * Inner panel holding the controls. It reads and writes the outer step's architect settings,
	 * buttonConfig and answerDialog directly.
	 */
	private class ValuePromptsPanel extends NonResizableContentPanelTemplate implements HelpDisplayer 
	{
        private static final long serialVersionUID = 687918980597566175L;
        /**
         * The text, number, date and hierarchy checkboxes each gate one field: when a box is
         * cleared, its field becomes read-only and its getter returns null.
         */
        private JCheckBox setTextDefaultCheck;
		private JCheckBox setNumDefaultCheck;
		private JCheckBox setDateDefaultCheck;
		private JCheckBox answerOptionalPromptCheck;
		private JCheckBox numberElementHierPromptCheck;
		
		private JTextField textDefaultField;
		private JButton textAdvancedButton;
		
		/**
		 * Formatted fields let commitEdit() parse the text and report invalid input as a
		 * ParseException.
		 */
		private JFormattedTextField numDefaultField;
		private JButton numAdvancedButton;
		
		private JFormattedTextField dateDefaultField;
		private JButton dateAdvancedButton;
		
		/**
		 * Shares the decimal number format with numDefaultField, so fractions pass the commit; the
		 * getter then rejects anything Integer.valueOf cannot read.
		 */
		private JFormattedTextField numElementHierPromptField;
		private JButton advPromptOptionsButton;
		
		public ValuePromptsPanel() {
			super(LocalizedStrings.getString("IDS_MATESTER_SELECT_PROMPT_SETTINGS"), true);
			init();
		}
		
		@Override
		public void doHelp()
		{
			MiscUtilities.displayHelp("select_prompt_settings_page.htm");
		}
		
		
		/**
		 * Init panel components
		 */		
		private void init() {
			Box content = Box.createVerticalBox();
			
			// Create formats and listeners
			NumberFormat lNumFormat = NumberFormat.getInstance();
			// SHORT style in the default locale, so the date layout the field accepts follows the
			// user's locale.
			DateFormat lDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
			
			KeyListener refresherKeyListener = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// Every other key release re-runs refresh(), which re-parses all checked
					// fields and, for the number field, rewrites its text. Releases of the percent
					// and apostrophe characters skip this.
					if (e.getKeyChar() != '%' && e.getKeyChar() != '\'')
						refresh();
				}				
			};
			
			ItemListener refresherItemListener = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Toggling a checkbox changes which fields count toward validity, so
					// Next/Finish is recomputed.
					refresh();
				}
				
			};
			
			MouseListener mouseListener = new MouseInputAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					Component source = e.getComponent();
					// A disabled "..." button still receives mouse clicks, so the click is ignored
					// here to respect the state set by refresh(). The advanced options button is
					// left to its own action listener.
					if (!source.isEnabled() || source.equals(advPromptOptionsButton))
						return;
					DefaultExecutionSettings execSettings = (DefaultExecutionSettings) architect.getExecutionSettings();
					// Built lazily with the settings object current at the first click; later
					// clicks reuse that dialog.
					if (answerDialog == null)
					answerDialog = new ValuePromptAnswersDialog((Dialog)wizard.getDialog(), execSettings);
					if (source.equals(textAdvancedButton))
					{
						// Each button passes its own code to showDialog (1 text, 2 number, 3
						// date). After the dialog returns, the field is reloaded from the settings
						// so it reflects any change made while the dialog was open.
						answerDialog.showDialog(1);
						setTextAnswer(execSettings.getTextAnswer());
					}
					else if (source.equals(numAdvancedButton))
					{
						answerDialog.showDialog(2);
						setNumberAnswer(execSettings.getNumAnswer());
					}
					else if (source.equals(dateAdvancedButton))
					{
						answerDialog.showDialog(3);
						setDateAnswer(execSettings.getDateAnswer());
					}
					else if (source.equals(advPromptOptionsButton))
					{
						AdvancedPromptOptionsDialog dialog = new AdvancedPromptOptionsDialog((Dialog)wizard.getDialog(), architect);
						dialog.showDialog();
					}
					// Runs after the reload so Next/Finish matches the answer now in the field.
					refresh();
				}
			};
			
			// Create components
			setTextDefaultCheck = GUIUtilities.initCheckBox("IDS_MATESTER_TEXT_PROMPTS_COLON");
			setNumDefaultCheck = GUIUtilities.initCheckBox("IDS_MATESTER_NUMERIC_PROMPTS_COLON");
			setDateDefaultCheck = GUIUtilities.initCheckBox("IDS_MATESTER_DATE_PROMPTS_COLON");
			answerOptionalPromptCheck = GUIUtilities.initCheckBox("IDS_MATESTER_ANSWER_OPTIONAL_PROMPT_STAR");
			numberElementHierPromptCheck = GUIUtilities.initCheckBox("IDS_MATESTER_NUM_ELEMENT_HIER_PROMPT");
			advPromptOptionsButton = GUIUtilities.initButton("IDS_MATESTER_WIZ_ADVANCED_OPTIONS");
			advPromptOptionsButton.addMouseListener(mouseListener);
			// This button has both this action listener and the shared mouse listener. The mouse
			// listener ignores this button, so only this action listener opens the dialog.
			advPromptOptionsButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    AdvancedPromptOptionsDialog dialog = new AdvancedPromptOptionsDialog((Dialog)wizard.getDialog(), architect);
                    dialog.showDialog();
                    refresh();
                }});
			
			// Grouping is turned off, and getNumberAnswer strips grouping separators before
			// committing, so typed separators never reach the parser. Fractions are allowed, up to
			// MAX_FRACTION_DIGITS digits.
			lNumFormat.setGroupingUsed(false);
			lNumFormat.setParseIntegerOnly(false);				
			lNumFormat.setMaximumFractionDigits(MAX_FRACTION_DIGITS);		
			
			textDefaultField = new JTextField();
			// Plain text field: its answer is read straight from the text, with no commit step.
			textDefaultField.addKeyListener(refresherKeyListener);
			textAdvancedButton = new JButton("...");
			textAdvancedButton.addMouseListener(mouseListener);
			
			numDefaultField = new JFormattedTextField(lNumFormat);
			numDefaultField.addKeyListener(refresherKeyListener);
			// COMMIT keeps invalid text on focus loss instead of reverting it, so the getter's
			// commitEdit sees the user's text, fails, and returns null, which disables Next.
			numDefaultField.setFocusLostBehavior(JFormattedTextField.COMMIT);
			numAdvancedButton = new JButton("...");
			numAdvancedButton.addMouseListener(mouseListener);
			
			dateDefaultField = new JFormattedTextField(lDateFormat);
			dateDefaultField.addKeyListener(refresherKeyListener);
			dateDefaultField.setFocusLostBehavior(JFormattedTextField.COMMIT);
			dateAdvancedButton = new JButton("...");
			dateAdvancedButton.addMouseListener(mouseListener);
						
			numElementHierPromptField = new JFormattedTextField(lNumFormat);
			numElementHierPromptField.addKeyListener(refresherKeyListener);
			numElementHierPromptField.setFocusLostBehavior(JFormattedTextField.COMMIT);			
			
			// Create labels
			JLabel valuePromptLabel = new JLabel(LocalizedStrings.getString("IDS_MATESTER_CUSTOMIZE_PROMPTS")); 			
						
			// Add listeners
			setTextDefaultCheck.addItemListener(refresherItemListener);
			setNumDefaultCheck.addItemListener(refresherItemListener);
			setDateDefaultCheck.addItemListener(refresherItemListener);
			// answerOptionalPromptCheck gets no listener because refresh() does not depend on it.
			numberElementHierPromptCheck.addItemListener(refresherItemListener);

			// Set descriptions.
			this.registerForDescription(textDefaultField, LocalizedStrings.getString("IDS_MATESTER_TEXTPROMPTS_FIELD_DESC") + "\n" +
					LocalizedStrings.getString("IDS_MATESTER_OPTIONAL_PROMPT_DESC"));
			// Each field's description ends with the optional-prompt text, which is also the only
			// description of the optional-prompt checkbox.
			this.registerForDescription(numDefaultField, LocalizedStrings.getString("IDS_MATESTER_NUMBERPROMPTS_FIELD_DESC") + "\n" +
					LocalizedStrings.getString("IDS_MATESTER_OPTIONAL_PROMPT_DESC"));
			this.registerForDescription(dateDefaultField, LocalizedStrings.getString("IDS_MATESTER_DATEPROMPTS_FIELD_DESC") + "\n" +
					LocalizedStrings.getString("IDS_MATESTER_OPTIONAL_PROMPT_DESC"));
	        this.registerForDescription(numElementHierPromptField, LocalizedStrings.getString("IDS_MATESTER_HIERPROMPTS_FIELD_DESC") + "\n" +
	                LocalizedStrings.getString("IDS_MATESTER_OPTIONAL_PROMPT_DESC"));
			registerForDescription(answerOptionalPromptCheck, LocalizedStrings.getString("IDS_MATESTER_OPTIONAL_PROMPT_DESC"));
						
			// Create layout
			content.add(GUIUtilities.joinCompInBox(valuePromptLabel, null));
			content.add(Box.createVerticalGlue());			
			
			// Each row pairs a checkbox with its field, followed by a 5-pixel gap and the row's
			// "..." button.
			Box text = Box.createHorizontalBox();			
			text.add(GUIUtilities.joinCompInBox(setTextDefaultCheck, textDefaultField));
			text.add(Box.createHorizontalStrut(5));			
			text.add(textAdvancedButton);			
			content.add(text);
			
			content.add(Box.createVerticalStrut(5));			
			content.add(Box.createVerticalGlue());	
			
			Box num = Box.createHorizontalBox();					
			num.add(GUIUtilities.joinCompInBox(setNumDefaultCheck, numDefaultField));
			num.add(Box.createHorizontalStrut(5));			
			num.add(numAdvancedButton);
			content.add(num);
			
			content.add(Box.createVerticalStrut(5));			
			content.add(Box.createVerticalGlue());	
			
			Box date = Box.createHorizontalBox();					
			date.add(GUIUtilities.joinCompInBox(setDateDefaultCheck, dateDefaultField));
			date.add(Box.createHorizontalStrut(5));
			date.add(dateAdvancedButton);
			content.add(date);
			
			content.add(Box.createVerticalStrut(5));			
			content.add(Box.createVerticalGlue());
			
			Box elem = Box.createHorizontalBox();
			elem.add(GUIUtilities.joinCompInBox(numberElementHierPromptCheck, numElementHierPromptField));
			elem.add(Box.createHorizontalStrut(5));
			// The hierarchy row has no "..." button, so a strut as wide as the date button keeps
			// its field the same width as the rows above.
			elem.add(Box.createHorizontalStrut(dateAdvancedButton.getPreferredSize().width));
			content.add(elem);
			
			content.add(Box.createVerticalStrut(5));			
			content.add(Box.createVerticalGlue());	
						
			content.add(new JSeparator(SwingConstants.HORIZONTAL));				
			content.add(GUIUtilities.joinCompInBox(answerOptionalPromptCheck, null));	
			content.add(Box.createVerticalStrut(5));
			content.add(Box.createVerticalGlue());
			
			// Empty border insets: 15 top, 40 left, 0 bottom, 100 right.
			content.setBorder(BorderFactory.createEmptyBorder(15, 40, 0, 100));	
			Box outterBox = Box.createVerticalBox();
			outterBox.add(content);
			outterBox.add(Box.createVerticalGlue());
			// The advanced options button sits in its own row below the content, joined with an
			// empty label, with 25 pixels of space to its right.
			Box advButtonBox = Box.createHorizontalBox();
			advButtonBox.add(GUIUtilities.joinCompInBox(new JLabel(""), advPromptOptionsButton));
			advButtonBox.add(Box.createHorizontalStrut(25));
			outterBox.add(advButtonBox);
			setContent(outterBox);
		}
		
		/**
		 * Refresh the page to set enable/disable text fields
		 */
		private void refresh() {
			// A field is editable, and its "..." button enabled, only while its checkbox is
			// selected; unchecked fields keep their text but cannot be edited.
			textDefaultField.setEditable(setTextDefaultCheck.isSelected());
			textAdvancedButton.setEnabled(setTextDefaultCheck.isSelected());
			
			numDefaultField.setEditable(setNumDefaultCheck.isSelected());
			numAdvancedButton.setEnabled(setNumDefaultCheck.isSelected());
			
			dateDefaultField.setEditable(setDateDefaultCheck.isSelected());
			dateAdvancedButton.setEnabled(setDateDefaultCheck.isSelected());
			
			numElementHierPromptField.setEditable(numberElementHierPromptCheck.isSelected());
			
			// Next and Finish are disabled when any checked field has no valid answer, or when the
			// hierarchy count is zero or negative. For example, hierarchy checked with "0" gives
			// 0, and 0 <= 0 disables both. The getters called here also store the parsed answers
			// in the settings.
			boolean isEnabled = true;
			if ((setTextDefaultCheck.isSelected() && this.getTextAnswer() == null) ||
					(setNumDefaultCheck.isSelected() && this.getNumberAnswer() == null) ||
					(setDateDefaultCheck.isSelected() && this.getDateAnswer() == null) ||
					(numberElementHierPromptCheck.isSelected() && this.getNumElementHierPromptAnswer() == null) ||
					(this.getNumElementHierPromptAnswer() != null && this.getNumElementHierPromptAnswer() <= 0))
				isEnabled = false;
			TesterWizardButtonConfig testerWizardButtonConfig = (TesterWizardButtonConfig) buttonConfig;
			testerWizardButtonConfig.getNextButton().setEnabled(isEnabled);
			testerWizardButtonConfig.getFinishButton().setEnabled(isEnabled);	
		}
		
		private boolean getAnswerOptionalPrompt() {
			return answerOptionalPromptCheck.isSelected();
		}
		
		private void setAnswerOptionalPrompt(boolean answerOptionalPrompt) {
			answerOptionalPromptCheck.setSelected(answerOptionalPrompt);
		}
		
		/**
		 * Replaces the first element of the settings' text answer array with the trimmed field
		 * text, stores the array back and returns it; later elements are kept. Settings {"a","b"}
		 * and field " c " give {"c","b"}; with no stored array, the result is {"c"}. Returns null,
		 * leaving the settings untouched, when unchecked or blank.
		 */
		private String[] getTextAnswer() {
			if (!setTextDefaultCheck.isSelected())
				return null;
			
			String textAnswer = textDefaultField.getText().trim();
			
			if (textAnswer.equals(""))
				return null;
			
			DefaultExecutionSettings execSettings = (DefaultExecutionSettings) architect.getExecutionSettings();
			String[] textAnswers = execSettings.getTextAnswer();
			
			if (textAnswers != null && textAnswers.length > 0) {
				textAnswers[0] = textAnswer;
				execSettings.setTextAnswer(textAnswers);
			} else {
				textAnswers = new String[1];
				textAnswers[0] = textAnswer;
				execSettings.setTextAnswer(textAnswers);
			}
			
			return textAnswers;
		}
		
		/**
		 * Only the first answer is shown. A null or empty array clears the checkbox, and that
		 * change fires refresh() through the item listener.
		 */
		private void setTextAnswer(String[] answer) {
			if (answer == null || answer.length == 0) {
				setTextDefaultCheck.setSelected(false);
				textDefaultField.setText("");
			} else {
				setTextDefaultCheck.setSelected(true);
				textDefaultField.setText(answer[0]);
			}
		}
		
		
		/**
		 * Cleans and commits the field, then stores the value as the first numeric answer, the
		 * same way getTextAnswer does. With a comma grouping separator, "1,234.5" becomes
		 * "1234.5", commits, and yields 1234.5. Returns null when unchecked or when the cleaned
		 * text fails to parse, such as empty text.
		 */
		private Double[] getNumberAnswer() {
			if (!setNumDefaultCheck.isSelected())
				return null;

	        // Make sure we are commiting the changes.
			// If the edit is not valid then there is no answer and
			//  we can return null.
	        try
            {
                // Remove grouping separators and whitespace before parsing.
                char ts = DecimalFormatSymbols.getInstance().getGroupingSeparator();						
                int _positon = numDefaultField.getCaretPosition();
                String _oldText = numDefaultField.getText();
                String _newText = _oldText.replaceAll("[" + String.valueOf(ts) + "\\s]", "");
                numDefaultField.setText(_newText);
                // When characters were removed, the caret moves back by one so it stays near where
                // the user was typing. It is clamped between 0 and the new text length so it never
                // falls outside the text.
                numDefaultField.setCaretPosition(Math.min(_newText.length(), Math.max(0, _oldText.length() > _newText.length() ? _positon - 1 : _positon)));

            
                numDefaultField.commitEdit();
            } catch (ParseException e)
            {
                return null;
            }
	        // The committed value can be a Long or a Double depending on the text, so it is
	        // converted through its string form; 12 becomes 12.0.
	        Double numAnswer = Double.valueOf(numDefaultField.getValue().toString());
			
			DefaultExecutionSettings execSettings = (DefaultExecutionSettings) architect.getExecutionSettings();
			Double[] numAnswers = execSettings.getNumAnswer();
			if (numAnswers != null && numAnswers.length > 0) {
				numAnswers[0] = numAnswer;
				execSettings.setNumAnswer(numAnswers);
			} else {
				numAnswers = new Double[1];
				numAnswers[0] = numAnswer;
				execSettings.setNumAnswer(numAnswers);
			}
			
			return numAnswers;
		}
		
		/**
		 * Shows the first answer with a fresh format that uses no grouping and the large fraction
		 * limit. For example, 1234.5678 shows as "1234.5678" rather than the default
		 * English-locale "1,234.568", leaving no separators to strip on read-back.
		 */
		private void setNumberAnswer(Double[] answer) {
			if (answer == null || answer.length == 0) {
				numDefaultField.setText("");
				setNumDefaultCheck.setSelected(false);
			} else {
				setNumDefaultCheck.setSelected(true);
				NumberFormat _NoThdSprNF = NumberFormat.getInstance();
				_NoThdSprNF.setMaximumFractionDigits(MAX_FRACTION_DIGITS);	
				_NoThdSprNF.setGroupingUsed(false);	
				numDefaultField.setText(_NoThdSprNF.format(answer[0].doubleValue()));
			}
		}
		
		
		/**
		 * Commits the field against the SHORT date format, then parses the raw text again with
		 * MiscUtilities.parseDateAnswer and stores that result as the first date answer, keeping
		 * any others. Text rejected by the commit returns null silently; a ParseException from the
		 * second parse is logged as a warning and also returns null.
		 */
		private Date[] getDateAnswer() {
		    if (!setDateDefaultCheck.isSelected())
		        return null;
		    
		    // Make sure we are commiting the changes.
			// If the edit is not valid then there is no answer and
			//  we can return null.
		    try
            {
                dateDefaultField.commitEdit();
            } catch (ParseException e)
            {
                return null;
            }
		    try
            {
                Date dateAnswer = MiscUtilities.parseDateAnswer(dateDefaultField.getText());
                
                DefaultExecutionSettings execSettings = (DefaultExecutionSettings) architect.getExecutionSettings();
                Date[] dateAnswers = execSettings.getDateAnswer();
                if (dateAnswers != null && dateAnswers.length > 0) {
                    dateAnswers[0] = dateAnswer;
                    execSettings.setDateAnswer(dateAnswers);
                } else {
                    dateAnswers = new Date[1];
                    dateAnswers[0] = dateAnswer;
                    execSettings.setDateAnswer(dateAnswers);
                }
                
                return dateAnswers;
            } catch (ParseException e)
            {
                MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
                intMgrLogger.warn(MiscUtilities.exceptionToString(e));
            }
            
            return null;
		}
		
		/**
		 * The first date is shown through MiscUtilities.formatDateAnswer before the checkbox is
		 * set, so any refresh fired by the checkbox reads the new text.
		 */
		private void setDateAnswer(Date[] answer) {
			if (answer == null || answer.length == 0) {
				dateDefaultField.setText("");
				setDateDefaultCheck.setSelected(false);
			} else {
				dateDefaultField.setText(MiscUtilities.formatDateAnswer(answer[0]));
				setDateDefaultCheck.setSelected(true);
			}
		}
		
		
		/**
		 * Needs both a successful commit against the decimal format and a plain integer string:
		 * "3" gives 3, while "3.5" or "" gives null, which refresh() treats as missing when the
		 * box is checked. This getter does not write to the settings; aboutToGoToNextStep does
		 * that.
		 */
		private Integer getNumElementHierPromptAnswer() {
		    if (!numberElementHierPromptCheck.isSelected())
		        return null;
		    // Make sure we are commiting the changes.
			// If the edit is not valid then there is no answer and
			//  we can return null.
		    try
            {
                numElementHierPromptField.commitEdit();
            } catch (ParseException e)
            {
                return null;
            }
            try
            {
                return Integer.valueOf(numElementHierPromptField.getText());
            } catch (Exception e)
            {
                return null;
            }
		}
		
		/**
		 * Any non-null value, zero and negatives included, is shown and checked; refresh() then
		 * keeps Next disabled for values below 1.
		 */
		private void setNumElementHierPromptAnswer(Integer answer) {
		    if (answer == null) {
                numElementHierPromptField.setText("");
                numberElementHierPromptCheck.setSelected(false);
            } else {
                numElementHierPromptField.setText(String.valueOf(answer));
                numberElementHierPromptCheck.setSelected(true);
            }		    
		}
	}
	
	
}
