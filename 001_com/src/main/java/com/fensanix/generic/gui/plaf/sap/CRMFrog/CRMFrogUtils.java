package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import java.awt.Component;

/**
 * Small helpers shared by the CRMFrog UI delegates.
 */
class CRMFrogUtils {

  static boolean isLeftToRight(Component c) {
    return c.getComponentOrientation().isLeftToRight();
  }
}
