/*
 * A wizard panel template that shows a content component at its natural size in the top-left of
 * its center area instead of stretching it to fill the space. Both constructors pass the same bar
 * resource name to the superclass.
 */
package com.ralrerix.matester.common.components;

import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelTemplate;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class NonResizableContentPanelTemplate extends WizardPanelTemplate {

  private static final long serialVersionUID = -6185554343448986412L;

  public NonResizableContentPanelTemplate(String title, boolean descriptive) {
    super(title, descriptive, "wizardhbar_700");
  }

  public NonResizableContentPanelTemplate(boolean descriptive) {
    super("abc", descriptive, "wizardhbar_700");
  }

  /**
   * Placing the content in NORTH of p gives it its preferred height. Placing p in WEST of b limits
   * its width to the preferred width, so the content is not stretched either way.
   */
  public void setContent(Component content) {
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout(0, 0));
    p.add(content, BorderLayout.NORTH);

    p.setBorder(BorderFactory.createEmptyBorder());

    JPanel b = new JPanel();
    b.setLayout(new BorderLayout(0, 0));
    b.add(p, BorderLayout.WEST);
    b.setBorder(BorderFactory.createEmptyBorder());

    this.add(GUIUtilities.joinCompInBox(b, null), BorderLayout.CENTER);
  }

}
