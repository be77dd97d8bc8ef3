package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class CRMFrogProgressBarUI extends BasicProgressBarUI {

  public static ComponentUI createUI(JComponent c) {
    return new CRMFrogProgressBarUI();
  }

  /**
   * The basic bar is painted first, and then a one-pixel edge is drawn inside the insets over it.
   * Nothing extra is drawn when the border is off.
   */
  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);
    if (progressBar.isBorderPainted()) {
      // Create some variables that we'll use to render the border.
      //
      int barRectX = 0;
      int barRectY = 0;
      int barRectWidth = progressBar.getWidth();
      int barRectHeight = progressBar.getHeight();
      // Subtract off the the insets.  Insets are the area reserved by
      // the border.
      //
      Insets insets = progressBar.getInsets();
      barRectX += insets.left;
      barRectY += insets.top;
      // barRectX already holds insets.left, so this removes both side insets. For example, width
      // 100 with left 2 and right 3 gives 95.
      barRectWidth -= (insets.right + barRectX);
      barRectHeight -= (insets.bottom + barRectY);
      // This is the area filled with the "progress".  At one end, it
      // abuts the part of the progress bar that is empty.
      //
      int amountFull = getAmountFull(insets, barRectWidth, barRectHeight);
      if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
        int fillX = barRectX;
        // In right-to-left mode the fill hugs the right end. For example, width 95 and amountFull
        // 40 give fillX = barRectX + 55.
        if (!CRMFrogUtils.isLeftToRight(c))
          fillX += barRectWidth - amountFull;
        // Draw the top and left of the "empty" part of the progress bar.
        //
        g.setColor(CRMFrogLookAndFeel.getControlShadow());
        g.drawLine(barRectX, barRectY, barRectX + barRectWidth - 1, barRectY);
        // The left edge turns dark only when the fill starts there, which means left-to-right with
        // some progress.
        if (fillX != barRectX || amountFull <= 0)
          g.setColor(CRMFrogLookAndFeel.getControlShadow());
        else
          g.setColor(CRMFrogLookAndFeel.getControlDarkShadow());
        g.drawLine(barRectX, barRectY, barRectX, barRectY + barRectHeight - 1);
        // We only draw the top and bottom of the "filled" part.
        // The right and left edge do not show a border from this delegate
        // as they will be from the border delegate in the pane.
        //
        if (amountFull > 0) {
          g.setColor(CRMFrogLookAndFeel.getControlDarkShadow());
          g.drawLine(fillX, barRectY, fillX + amountFull - 1, barRectY);
        }
      } else {
        // Draw the left edge of the progress bar.
        //
        g.setColor(CRMFrogLookAndFeel.getControlShadow());
        g.drawLine(barRectX, barRectY, barRectX, barRectY + barRectHeight - 1);
        // Vertical bars fill from the bottom up. With progress, the bottom edge and the lowest
        // amountFull pixels of the left edge take the dark colour.
        if (amountFull > 0)
          g.setColor(CRMFrogLookAndFeel.getControlDarkShadow());
        else
          g.setColor(CRMFrogLookAndFeel.getControlShadow());
        // Draw the bottom edge and the left edge of the "filled" part.
        //
        g.drawLine(barRectX, barRectY + barRectHeight - 1,
                barRectX + barRectWidth - 1, barRectY + barRectHeight - 1);
        g.drawLine(barRectX, barRectY + barRectHeight - 1,
                barRectX, barRectY + barRectHeight - amountFull);
      }
    }
  }
}
