/*
 * Shows a label rendered as an HTML link that opens its URL in a browser when clicked. The cursor
 * becomes a hand while the mouse is over it.
 */
package com.ralrerix.matester.common.components;

import com.ralrerix.matester.common.MiscUtilities;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JLabel;

public class HyperLinkLabel extends JLabel {

  private static final long serialVersionUID = -4163248096358465877L;

  private String url = "";
  private String displayText = "";

  public String getDisplayText() {
    return displayText;
  }

  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }

  public HyperLinkLabel(String url, String displayText, String tooltip) {
    // The label text is built once here. setDisplayText and setUrl later change only the fields,
    // so the shown text keeps its first value.
    super("<html><a href = \"" + url + "\">" + displayText + "</a></html>");

    // A null or empty tooltip leaves no tooltip set.
    if (tooltip != null && 0 != tooltip.compareTo("")) {
      setToolTipText(tooltip);
    }
    this.url = url;
    this.displayText = displayText;

    addMouseListener(new MouseListener() {

      public void mouseClicked(MouseEvent event) {

        try {
          // The URL is read from the clicked label at click time, so a later setUrl changes where
          // clicks go. An IOException from opening it is caught and dropped.
          HyperLinkLabel jl = (HyperLinkLabel) event.getSource();
          MiscUtilities.openURLInBrowser(jl.getUrl());
        } catch (IOException ioe) {
        }
      }

      public void mouseEntered(MouseEvent e) {
        HyperLinkLabel.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
      }

      public void mouseExited(MouseEvent e) {
        HyperLinkLabel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }
    });
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
