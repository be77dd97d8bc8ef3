package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * Icons of the CRMFrog look and feel.
 */
public class CRMFrogIconFactory {

  /**
   * An icon that paints nothing and takes size x size pixels; size 0 hides an icon without
   * leaving a gap.
   */
  public static Icon getDummyIcon(int size) {
    return new DummyIcon(size);
  }

  /**
   * UIResource lets Swing replace this icon when the look and feel changes. Serializable lets
   * components that hold it be serialized.
   */
  private static class DummyIcon implements Icon, UIResource, Serializable {
    private int size;

    DummyIcon(int size) {
      this.size = size;
    }

    /**
     * Paints nothing on purpose; only the size counts.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
      return size;
    }

    public int getIconHeight() {
      return size;
    }
  }
}
