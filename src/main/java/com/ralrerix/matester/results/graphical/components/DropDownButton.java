/*
 * A compact split button: a fixed-size icon button, a down-arrow button and a zero-width menu bar,
 * laid out left to right in one horizontal box. The constructor builds one menu item per index
 * from parallel arrays, and gives the main button the first command. Pressing the arrow forwards
 * the press to the hidden menu, which opens its popup of items. The main button and every item
 * report to the caller's listener and to this object, whose updateStatus moves the main button on
 * to the command after the one just fired. Hovering over either button shows the borders of both,
 * so the two read as one control.
 */
package com.ralrerix.matester.results.graphical.components;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicArrowButton;

public class DropDownButton extends Box implements ActionListener {
  private static final long serialVersionUID = -4607879419885575901L;
  private JButton mainButton;
  private BasicArrowButton arrowButton;
  private DropDownMenu dropDownMenu;
  private int maximumIndex;
  private String[] actionCommands;
  private Icon[] icons;
  private String[] tooltips;
  private Border arrowButtonBorder;

  public DropDownButton(String[] actionCommands, Icon[] icons,
      String[] textStrings, String[] tooltips, ActionListener al) {
    super(BoxLayout.X_AXIS);

    this.actionCommands = actionCommands;
    this.icons = icons;
    this.tooltips = tooltips;

    // Only indices valid in every array are used, so the count is the shortest length: 3 commands,
    // 2 icons and 3 texts give 2 items. A null tooltips array is skipped here and yields null
    // tooltips below.
    maximumIndex = actionCommands.length;
    // get the minimum length of icons, textStrings and tooltips
    if (maximumIndex > icons.length)
      maximumIndex = icons.length;
    if (maximumIndex > textStrings.length)
      maximumIndex = textStrings.length;
    if (tooltips != null && maximumIndex > tooltips.length)
      maximumIndex = tooltips.length;

    dropDownMenu = new DropDownMenu();

    for (int i = 0; i < maximumIndex; i++) {
      JMenuItem menuItem = new JMenuItem(textStrings[i], icons[i]);
      menuItem.setActionCommand(actionCommands[i]);
      menuItem.addActionListener(al);
      // Each item also reports to this object, so picking an item from the menu advances the main
      // button too.
      menuItem.addActionListener(this);
      dropDownMenu.add(menuItem);
    }

    //
    // add dropDownMenu into the dropDownMenuBar,
    // give the dropDownMenuBar a fixed zero-width size,
    // and add the dropDownMenuBar
    //
    JMenuBar dropDownMenuBar = new JMenuBar();
    dropDownMenuBar.add(dropDownMenu);
    // Zero width keeps the bar from taking room in the box, yet the menu it holds can still open
    // its popup when the arrow forwards a press.
    Dimension dropDownMenuBarSize = new Dimension(0, 10);
    dropDownMenuBar.setMaximumSize(dropDownMenuBarSize);
    dropDownMenuBar.setMinimumSize(dropDownMenuBarSize);
    dropDownMenuBar.setPreferredSize(dropDownMenuBarSize);
    add(dropDownMenuBar);

    //
    // set up mainButton
    //
    mainButton = new JButton(icons[0]);
    Dimension mainButtonSize = new Dimension(30, 25);
    mainButton.setMaximumSize(mainButtonSize);
    mainButton.setMinimumSize(mainButtonSize);
    mainButton.setPreferredSize(mainButtonSize);
    // The main button starts on index 0, so the arrays must not be empty.
    mainButton.setActionCommand(actionCommands[0]);
    mainButton.setToolTipText(tooltips == null ? null : tooltips[0]);
    mainButton.addActionListener(al);
    mainButton.addActionListener(this);
    // The bevel border stays hidden until the pointer enters; the listener below turns it on and
    // off together with the arrow's border.
    mainButton.setBorderPainted(false);
    mainButton.setRequestFocusEnabled(false);
    mainButton.setBorder(BorderFactory.createRaisedBevelBorder());
    mainButton.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        mainButton.setBorderPainted(true);
        arrowButton.setBorder(arrowButtonBorder);
      }

      public void mouseExited(MouseEvent e) {
        mainButton.setBorderPainted(false);
        arrowButton.setBorder(BorderFactory.createEmptyBorder());
      }

    });
    add(mainButton);

    //
    // set up arrow button
    //
    arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
    // The arrow's own border is saved before it is cleared, so the hover handlers can put it back.
    arrowButtonBorder = arrowButton.getBorder();
    arrowButton.setBorder(BorderFactory.createEmptyBorder());
    arrowButton.setRequestFocusEnabled(false);
    arrowButton.addMouseListener(new DropDownListener());
    add(arrowButton);

    // The whole box is fixed at 40 by 25: 30 for the main button and the zero-width menu bar leave
    // 10 for the arrow.
    Dimension dropDownButtonSize = new Dimension(40, 25);
    setMaximumSize(dropDownButtonSize);
    setMinimumSize(dropDownButtonSize);
    setPreferredSize(dropDownButtonSize);
  }

  /**
   * Enabling is passed on to the main button, the arrow and the menu.
   */
  public void setEnabled(boolean b) {
    mainButton.setEnabled(b);
    arrowButton.setEnabled(b);
    dropDownMenu.setEnabled(b);
  }

  public void updateStatus(String currentStatus) {
    if (currentStatus != null) {
      int index = 0;
      while (index < maximumIndex
          && !currentStatus.equals(actionCommands[index])) {
        index++;
      }
      // the main button moves on to the next command
      index++;
      // A command found at the last index wraps around: with 3 commands, a match at 2 becomes 3
      // and then 0. A command that is not found leaves the index at 3, which becomes 4 and then 1.
      index %= maximumIndex;
      // icon
      mainButton.setIcon(icons[index]);
      // action command
      mainButton.setActionCommand(actionCommands[index]);
      // tool tips
      mainButton.setToolTipText(tooltips == null ? null : tooltips[index]);
    }
  }

  /**
   * Fired by the main button and by each item, so the main button always shows the command after
   * the one last used.
   */
  public void actionPerformed(ActionEvent e) {
    updateStatus(e.getActionCommand());
  }

  // inner class listening to mouse press, enter and exit
  private class DropDownListener extends MouseAdapter {
    /**
     * The press is passed to the hidden menu, which reacts as if its own title had been pressed
     * and opens its popup.
     */
    public void mousePressed(MouseEvent e) {
      dropDownMenu.dispatchMouseEvent(e);
    }

    public void mouseEntered(MouseEvent e) {
      mainButton.setBorderPainted(true);
      arrowButton.setBorder(arrowButtonBorder);
    }

    public void mouseExited(MouseEvent e) {
      mainButton.setBorderPainted(false);
      arrowButton.setBorder(BorderFactory.createEmptyBorder());
    }
  }

  // inner class DropDownMenu
  private class DropDownMenu extends JMenu {
    private static final long serialVersionUID = 7667725841341739088L;

    /**
     * The copy keeps every field of the original event except the source, which becomes this menu,
     * so the menu's own mouse handling accepts it.
     */
    public void dispatchMouseEvent(MouseEvent e) {
      MouseEvent ne = new MouseEvent(this, e.getID(), e.getWhen(), e
          .getModifiers(), e.getX(), e.getY(), e.getXOnScreen(), e
          .getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
      processMouseEvent(ne);
    }
  }

}
