package com.ralrerix.matester.common.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Button drawn as a filled up or down triangle at a fixed size given at construction, independent
 * of the look and feel. Used to move table rows up and down.
 */
public class ArrowButton extends JButton {
  private static final long serialVersionUID = 4790148296152640512L;

  private Dimension size;

  private int direction;

  /**
   * @param direction SwingConstants.NORTH or SwingConstants.SOUTH
   */
  public ArrowButton(int direction, int width, int height) {
    // Any value other than SwingConstants.NORTH draws a downward arrow.
    this.direction = direction;
    setBorder(BorderFactory.createRaisedBevelBorder());
    setFocusPainted(false);
    // Layouts get this size as both preferred and minimum size.
    size = new Dimension(width, height);
  }

  public Dimension getPreferredSize() {
    return size;
  }

  public Dimension getMinimumSize() {
    return size;
  }

  public void paint(Graphics g) {
    g.clearRect(0, 0, size.width, size.height);
    paintBorder(g);
    // The triangle spans the middle half horizontally and the middle third vertically.
    int left = size.width / 4;
    int right = 3 * size.width / 4;
    int top = size.height / 3;
    int bottom = 2 * size.height / 3;
    Color color = isEnabled() ? UIManager.getColor("controlDkShadow") : UIManager
        .getColor("controlShadow");
    g.setColor(color);
    boolean isPressed = getModel().isPressed();
    if (isPressed) {
      // Shifting by one pixel while pressed makes the arrow look pushed in. The shift is undone at
      // the end, so later painting on g is not offset.
      g.translate(1, 1);
    }
    // Apex x. For width 16 and height 12, the base runs from x 4 to 12, the apex is at x 8, and
    // the triangle spans y 4 to 8.
    int middle = size.width / 2;
    if (direction == SwingConstants.NORTH) {
      g.fillPolygon(new int[] {left, right, middle}, new int[] {bottom, bottom, top}, 3);
    } else {
      g.fillPolygon(new int[] {left, right, middle}, new int[] {top, top, bottom}, 3);
    }
    if (isPressed) {
      g.translate(-1, -1);
    }
  }
}
