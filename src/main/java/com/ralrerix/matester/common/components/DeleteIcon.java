/*
 * Paints a dark gray X ten pixels square at the given position, drawing each diagonal three times
 * with one-pixel offsets for thickness. The reported size of 13 by 11 is larger than the drawn
 * cross.
 */
package com.ralrerix.matester.common.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class DeleteIcon implements Icon {
  private Color color = Color.DARK_GRAY;

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color);

    g.drawLine(x, y, x + 9, y + 9);
    g.drawLine(x + 1, y, x + 9, y + 8);
    g.drawLine(x, y + 1, x + 8, y + 9);

    g.drawLine(x + 9, y, x, y + 9);
    g.drawLine(x + 8, y, x, y + 8);
    g.drawLine(x + 9, y + 1, x + 1, y + 9);
  }

  public int getIconWidth() {
    return 13;
  }

  public int getIconHeight() {
    return 11;
  }

}
