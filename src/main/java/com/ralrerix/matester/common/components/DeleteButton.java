/*
 * Draws a fixed-size button showing a thick X in place of the usual look-and-feel painting. The
 * size given to the constructor is returned as both preferred and minimum size, and paint clears
 * that area, draws the border and then the cross.
 */
package com.ralrerix.matester.common.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;

public class DeleteButton extends JButton {
  private static final long serialVersionUID = -2715984265699477569L;

  private Dimension size;

  public DeleteButton(int width, int height) {
    setBorder(BorderFactory.createRaisedBevelBorder());
    setFocusPainted(false);
    size = new Dimension(width, height);
  }

  public Dimension getPreferredSize() {
    return size;
  }

  public Dimension getMinimumSize() {
    return size;
  }

  /**
   * Paints everything itself without calling the superclass. For a 20 by 20 button, x and y are 5,
   * so the diagonals run from (5,5) to (15,15) and from (15,5) to (5,15).
   */
  public void paint(Graphics g) {
    g.clearRect(0, 0, size.width, size.height);
    paintBorder(g);
    int x = size.width / 4;
    int y = size.height / 4;
    Color color = isEnabled() ? UIManager.getColor("controlDkShadow") : UIManager
        .getColor("controlShadow");
    g.setColor(color);
    boolean isPressed = getModel().isPressed();
    if (isPressed) {
      // While pressed, the cross moves one pixel down and right; the translate back afterwards
      // restores the graphics origin.
      g.translate(1, 1);
    }
    // Each diagonal is drawn three times, offset by one pixel, to thicken the stroke.
    g.drawLine(x, y, 3 * x, 3 * y);
    g.drawLine(x + 1, y, 3 * x, 3 * y - 1);
    g.drawLine(x, y + 1, 3 * x - 1, 3 * y);
    g.drawLine(3 * x, y, x, 3 * y);
    g.drawLine(3 * x - 1, y, x, 3 * y - 1);
    g.drawLine(3 * x, y + 1, x + 1, 3 * y);
    if (isPressed) {
      g.translate(-1, -1);
    }
  }
}
