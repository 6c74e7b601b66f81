/*
 * Implements the wizard step where the base project is entered. It hands the architect's base
 * project info provider to ProjectStep and keeps the architect itself to pick the next step from
 * its execution mode.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;

/**
 * <code>BaseProjectStep</code> is the first step when creating the base new tester xml
 */

public class BaseProjectStep extends ProjectStep
{

  private final ConfigurationArchitect architect;

  /**
   * Constructor
   */
  public BaseProjectStep(ConfigurationArchitect architect, TesterWizard wizard)
  {
    super(architect.getBaseProjectInfoProvider(), "IDS_MATESTER_SELECT_BASE_PROJECT");
    // The wizard is assigned before the finish listener is built, and the listener receives this
    // same wizard together with this step.
    super.wizard = wizard;
    this.architect = architect;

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
    // In SINGLE_PROJECT_TEST mode the target project step is skipped and testable selection
    // follows; every other mode goes to the target project step.
    if (architect.getExecutionMode().equals(EnumTesterExecutionMode.SINGLE_PROJECT_TEST))
    {
      return "testable selection";
    }
    else
    {
      return "target project";
    }
  }

  @Override
  public void doHelp()
  {
    MiscUtilities.displayHelp("enter_base_project_information_page.htm");
  }
}
