/*
 * Provides the shared wizard step for choosing a baseline XML file. It builds a BaselinePanel with
 * a path field and browse button, plus a TesterWizardButtonConfig whose Cancel returns to
 * "welcome", and it prefills the field from the given file. Subclasses supply the titles and
 * navigation and read the chosen path through mPanel. The panel keeps Next and Finish enabled only
 * while the field has text, refreshing that state on every document change and each time the step
 * is about to be shown.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.NonResizableContentPanelTemplate;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.tools.mautils.controls.CustomFileFilter;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.guicontrols.dialogs.FileChooser;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.DefaultWizardButtonConfig;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <code>BaselineStep</code> represents the step whereby the baseline xml file is selected.
 * 
 */
public abstract class BaselineStep extends WizardPanelDescriptor
{

  protected BaselinePanel mPanel;

  /**
   * Shared with subclasses, which use it to choose the next step and to store the validated file.
   */
  protected final ConfigurationArchitect architect;

  public BaselineStep(ConfigurationArchitect architect, String title, String label,
      String fileChooserTitle, final File xmlFile)
  {
    this.architect = architect;
    mPanel = new BaselinePanel(title, label, fileChooserTitle);

    DefaultWizardButtonConfig lButtonConfig;
    // The button config is assigned before the prefill at the end of the constructor, because
    // setting the field's text fires the document listener, which reads this config to toggle Next
    // and Finish.
    this.buttonConfig = lButtonConfig = new TesterWizardButtonConfig(mPanel);

    setPanelComponent(mPanel);
    lButtonConfig.addCancelActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The wizard field is read when Cancel is clicked, not at construction, so it only has to
        // be set by then.
        wizard.setCurrentPanel("welcome");
      }
    });
    // With a null file the field stays empty, so Next and Finish come up disabled once the step is
    // displayed.
    if (xmlFile != null)
    {
      mPanel.setFileName(xmlFile.getAbsolutePath());
    }
  }

  public boolean requiresValidationFeedback()
  {
    return true;
  }

  public String validationFeedBackDescription()
  {
    return LocalizedStrings.getString("IDS_MATESTER_VALIDATING_BASELINE");
  }

  public Icon validationFeedBackIcon()
  {
    return IconUtilities.getIcon("xml");
  }

  public void aboutToDisplayPanel()
  {
    // Recomputes the button state from the current field text on each display, since the document
    // listener only fires when the text changes.
    mPanel.enableDisableButton();
  }

  public void displayingPanel()
  {
    // Focus given to the panel is forwarded to the path field by the panel's focus listener, so
    // the user can type straight away.
    mPanel.requestFocusInWindow();
  }

  class BaselinePanel extends NonResizableContentPanelTemplate implements HelpDisplayer
  {
    private static final long serialVersionUID = 3634686066754048908L;

    private JTextField fileField;

    public BaselinePanel(String title, String label, String fileChooserTitle)
    {
      super(title, true);
      init(label, fileChooserTitle);

      addFocusListener(new FocusAdapter()
      {
        @Override
        public void focusGained(FocusEvent fe)
        {
          fileField.requestFocusInWindow();
        }
      });
    }

    private void enableDisableButton()
    {
      TesterWizardButtonConfig lButtonConfig = (TesterWizardButtonConfig) getButtonConfig();
      // The raw, untrimmed text is tested here. For example, a field holding three spaces enables
      // Next, yet getFileName returns an empty string and the subclass's check refuses to advance.
      boolean hasText = fileField.getText().length() > 0;
      lButtonConfig.getNextButton().setEnabled(hasText);
      lButtonConfig.getFinishButton().setEnabled(hasText);
    }

    /**
     * setups the display panel major components
     */
    private void init(String label, final String fileChooserTitle)
    {
      Box content = Box.createVerticalBox();

      Box fileBox = Box.createHorizontalBox();
      JLabel fileLabel = new JLabel(label);
      JButton browseBtn = new JButton("...");
      fileField = new JTextField();

      // Preferred, minimum and maximum sizes are all set to the same value so the horizontal box
      // neither stretches nor shrinks the field.
      fileField.setPreferredSize(GUIUtilities.TXT_PREF_DIMENSION);
      fileField.setMinimumSize(GUIUtilities.TXT_PREF_DIMENSION);
      fileField.setMaximumSize(GUIUtilities.TXT_PREF_DIMENSION);

      // Every kind of document change re-evaluates the buttons, including text set by setFileName
      // or by the browse dialog.
      fileField.getDocument().addDocumentListener(new DocumentListener()
      {
        public void changedUpdate(DocumentEvent e)
        {
          enableDisableButton();
        }

        public void insertUpdate(DocumentEvent e)
        {
          enableDisableButton();
        }

        public void removeUpdate(DocumentEvent e)
        {
          enableDisableButton();
        }
      });

      fileLabel.setLabelFor(fileField);
      registerForDescription(this, LocalizedStrings.getString("IDS_MATESTER_BASELINE_XML_FIELD_DESC"));

      browseBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          // The chooser opens in the directory remembered under the LastBaselineDir option,
          // suggests Baseline.xml and filters for .xml files only.
          FileChooser fileChooser = new FileChooser(OptionsManager.getInstance().getOptionValue(
              "LastBaselineDir"));
          fileChooser.setDialogTitle(fileChooserTitle);
          fileChooser.setSelectedFile(new File("Baseline.xml"));
          fileChooser.setFileFilter(new CustomFileFilter("XML files (*.xml)", ".xml"));
          fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          int choice = fileChooser.showOpenDialog(BaselinePanel.this);
          // Cancelling the chooser leaves both the field and the remembered directory unchanged.
          // On approval, the chosen file's parent directory is saved for the next browse.
          if (choice == JFileChooser.APPROVE_OPTION)
          {
            fileField.setText(fileChooser.getSelectedFile().getPath());
            OptionsManager.getInstance().setOptionValue("LastBaselineDir",
                fileChooser.getSelectedFile().getParent());
          }
        }
      });

      browseBtn.setMnemonic('.');

      fileBox.add(fileLabel);
      fileBox.add(Box.createHorizontalStrut(50));
      fileBox.add(Box.createHorizontalGlue());
      fileBox.add(fileField);
      fileBox.add(Box.createHorizontalStrut(10));
      fileBox.add(browseBtn);
      fileBox.add(Box.createHorizontalGlue());
      fileBox.add(Box.createHorizontalGlue());

      content.add(Box.createVerticalStrut(70));
      content.add(fileBox);
      content.add(Box.createVerticalGlue());
      content.setBorder(BorderFactory.createEmptyBorder(15, 40, 5, 15));

      setContent(content);
    }

    public void doHelp()
    {
      MiscUtilities.displayHelp("select_baseline_page.htm");
    }

    public String getFileName()
    {
      // Trimmed, so callers get an empty string for a blank field and never see leading or
      // trailing spaces.
      return fileField.getText().trim();
    }

    public void setFileName(String value)
    {
      fileField.setText(value);
    }
  }
}
