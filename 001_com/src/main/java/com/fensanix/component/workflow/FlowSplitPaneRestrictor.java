/*
 * PropertyChangeListener for a JSplitPane that keeps the divider between a top border and the
 * parent's size minus a bottom border. A border of -1 turns that limit off.
 */
package com.fensanix.component.workflow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

public class FlowSplitPaneRestrictor implements PropertyChangeListener {
  private int topBorder;
  private int bottomBorder;

  public FlowSplitPaneRestrictor(int topBorder, int bottomBorder) {
    this.topBorder = topBorder;
    this.bottomBorder = bottomBorder;
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("dividerLocation")) {
      if (evt.getNewValue() instanceof java.lang.Integer) {
        JSplitPane splitPane = (JSplitPane)evt.getSource();
        int maxVal = 0;
        if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT)
          maxVal = splitPane.getParent().getHeight();
        else
          maxVal = splitPane.getParent().getWidth();
        if (bottomBorder != -1)
          maxVal = maxVal-bottomBorder;
        int val = ((Integer)evt.getNewValue()).intValue();
        int newVal = val;
        // For example with topBorder 50, a parent 600 high and bottomBorder 100, a drag to 20
        // becomes 50 and a drag to 550 becomes 500.
        if (val < topBorder && topBorder != -1)
          newVal = topBorder;
        else if (val > maxVal && maxVal != -1)
          newVal = maxVal;
        if (newVal != val) {
          // Skips the move when the parent is so small that the clamped bottom value would fall
          // above the top border.
          if (newVal >= topBorder) {
            // Setting the location fires this listener again, but the new value is already in
            // range, so no further change follows.
            splitPane.setDividerLocation( newVal);
            splitPane.setLastDividerLocation( newVal);
            splitPane.revalidate();
          }
        }
      }
    }
  }
}
