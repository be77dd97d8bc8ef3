package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Borders of the CRMFrog look and feel.
 */
public class CRMFrogBorders {

  /**
   * A one-pixel frame in the current CRMFrog theme's border colour (its disabled border colour for
   * a disabled component) that leaves a strip of nodge pixels along one edge unframed: the top
   * edge when top is true, otherwise the bottom one. Tabs or a title sit in that strip; the frame
   * begins where the strip ends, and the strip side gets no inset.
   */
  public static class NodgedBorder extends AbstractBorder {
    private int nodge;
    private boolean top;

    public NodgedBorder(int nodge, boolean top) {
      this.nodge = nodge;
      this.top = top;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      CRMFrogTheme theme = CRMFrogLookAndFeel.getCurrentTheme_2();
      g.setColor(c.isEnabled() ? theme.getBorderColorDefault()
              : theme.getBorderColorDisabledDefault());
      // The strip rows lie outside the rectangle. With a height of 30 and a nodge of 6 at the top,
      // the rectangle starts at y + 6 and its bottom edge is at y + 29.
      int frameY = top ? y + nodge : y;
      g.drawRect(x, frameY, width - 1, height - nodge - 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
      insets.top = top ? 0 : 1;
      insets.left = 1;
      insets.bottom = top ? 1 : 0;
      insets.right = 1;
      return insets;
    }
  }
}
