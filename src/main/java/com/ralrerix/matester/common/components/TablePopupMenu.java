/*
 * Opens a popup menu over a table on the platform's popup trigger, adjusting the row selection
 * first. Menu items are added with addMenuItem before use. The menu reacts only once the instance
 * is added to the table as a mouse listener, which the constructor does not do. Both press and
 * release check the trigger, because Swing platforms differ in which event carries it. When the
 * action listener is a MainFrame, the rerun item is disabled while that frame's controller is
 * busy.
 */
package com.ralrerix.matester.common.components;

import com.ralrerix.matester.results.graphical.MainFrame;
import com.ralrerix.tools.mautils.guicontrols.MenuOpts;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class TablePopupMenu extends MenuOpts implements MouseListener {

  private JPopupMenu m_oPopup = new JPopupMenu();

  private JTable table;

  public TablePopupMenu(ActionListener actionListener, JTable table) {
    super(actionListener);
    this.table = table;
  }

  public void addMenuItem(String sMenuConstant, String sIconConstant, KeyStroke oKeyStroke) {
    m_oPopup.add(createMenuItem(sMenuConstant, sIconConstant, oKeyStroke));
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent me) {
    if (me.isPopupTrigger()) {
      int _row = table.rowAtPoint(me.getPoint());
      // A click inside an existing multi-row selection keeps that selection; a click on another
      // row selects only that row, and a click below the last row (row -1) keeps the selection.
      if (_row >= 0 && !isRowSelected(_row)) {
        // When the table has no rows, rowAtPoint returns -1, so this clearing is never reached
        // with an empty range.
        table.removeRowSelectionInterval(0, table.getRowCount() - 1);
        table.setRowSelectionInterval(_row, _row);
      }

      if (m_oActionListener instanceof MainFrame) {
        MainFrame mainFrame = (MainFrame) m_oActionListener;
        setCommandEnabledByKey("IDS_MATESTER_RERUN_ITEM", !mainFrame.getMController().isBusy());
      }

      // The menu opens at the click point, in the clicked component's coordinates.
      m_oPopup.show(me.getComponent(), me.getX(), me.getY());
    }
  }

  /**
   * Repeats the mousePressed steps for platforms that report the popup trigger on release.
   */
  public void mouseReleased(MouseEvent me) {
    if (me.isPopupTrigger()) {
      int _row = table.rowAtPoint(me.getPoint());
      if (_row >= 0 && !isRowSelected(_row)) {
        table.removeRowSelectionInterval(0, table.getRowCount() - 1);
        table.setRowSelectionInterval(_row, _row);
      }

      if (m_oActionListener instanceof MainFrame) {
        MainFrame mainFrame = (MainFrame) m_oActionListener;
        setCommandEnabledByKey("IDS_MATESTER_RERUN_ITEM", !mainFrame.getMController().isBusy());
      }

      m_oPopup.show(me.getComponent(), me.getX(), me.getY());
    }
  }

  /**
   * A linear scan of the selected indices. With rows 2, 3 and 5 selected, a click on row 3 returns
   * true, so all three rows stay selected.
   */
  private boolean isRowSelected(int rowAtClick) {
    int[] rows = table.getSelectedRows();
    if (rows == null || rows.length == 0)
      return false;

    for (int row : rows) {
      if (row == rowAtClick)
        return true;
    }
    return false;
  }
}
