/*
 * Implements the wizard step that picks the base baseline XML file. It reuses BaselineStep's panel
 * and prefills it from the architect's base text info provider. Back always leads to "welcome",
 * and the Next target depends on the architect's execution mode. Before advancing,
 * aboutToGoToNextStep checks that the typed path names a readable file. Only then does it store
 * that file back into the base text info provider, so later steps see the chosen file.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.FileUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * <code>BaseBaselineStep</code> is the first step when creating the base new tester xml
 */

public class BaseBaselineStep extends BaselineStep
{
  /**
   * constructor
   */
  public BaseBaselineStep(ConfigurationArchitect architect, TesterWizard wizard)
  {
    // The last argument prefills the path field with any file the base text info provider already
    // holds; a null file leaves the field empty.
    super(architect, LocalizedStrings.getString("IDS_MATESTER_SELECT_BASE"),
        LocalizedStrings.getString("IDS_MATESTER_BASELINE_XML"), LocalizedStrings
            .getString("IDS_MATESTER_SELECT_BASELINE_FC"), architect.getBaseTextInfoProvider()
            .getFile());

    // The cast holds because BaselineStep's constructor installs a TesterWizardButtonConfig; the
    // added listener lets Finish act from this step as well.
    TesterWizardButtonConfig lButtonConfig = (TesterWizardButtonConfig) super.buttonConfig;
    lButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener(wizard, this));
  }

  public Object getBackPanelDescriptor()
  {
    return "welcome";
  }

  @Override
  public Object getNextPanelDescriptor()
  {
    // Only BASELINE_VS_PROJECT_TEST moves on to the target project step; every other mode
    // continues to the target baseline step.
    if (architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST))
    {
      return "target project";
    }
    else
    {
      return "target baseline";
    }
  }

  /**
   * checks that the XML file can be read
   * 
   * @return boolean
   */
  public boolean aboutToGoToNextStep()
  {
    try
    {
      String fileName = mPanel.getFileName();
      // The name is already trimmed, so a blank or whitespace-only field lands here and the step
      // stays put without any message.
      if (fileName.length() == 0)
      {
        return false;
      }
      File file = FileUtilities.fileCanBeRead(fileName);
      if (file == null)
      {
        // The error is logged and shown on a separate thread, so this method returns false at once
        // instead of blocking on the modal dialog.
        Thread msgShower = new Thread()
        {
          public void run()
          {
            MAJLogger.getLogger("MAIntMgr").debug(
                LocalizedStrings.getString("IDS_MATESTER_INVALID_BASELINE_XML"));
            JOptionPane.showMessageDialog(mPanel, StringUtilities.splitString(LocalizedStrings
                .getString("IDS_MATESTER_INVALID_BASELINE_XML"), 70), LocalizedStrings
                .getString("IDS_CMDMGR_ERROR"), JOptionPane.ERROR_MESSAGE);
          }
        };
        msgShower.start();
        return false;
      }
      // The file is stored only after it passed the readability check, so a rejected path never
      // replaces the one already held by the provider.
      architect.getBaseTextInfoProvider().setFile(file);
      return true;
    }
    catch (final IOException e)
    {
      // An IOException from the readability check is reported the same way, with its own localized
      // message as the dialog text.
      Thread msgShower = new Thread()
      {
        public void run()
        {
          MAJLogger.getLogger("MAIntMgr").debug(e.getLocalizedMessage());
          JOptionPane.showMessageDialog(mPanel, StringUtilities.splitString(
              e.getLocalizedMessage(), 70), LocalizedStrings.getString("IDS_CMDMGR_ERROR"),
              JOptionPane.ERROR_MESSAGE);
        }
      };
      msgShower.start();
      return false;
    }
  }
}
