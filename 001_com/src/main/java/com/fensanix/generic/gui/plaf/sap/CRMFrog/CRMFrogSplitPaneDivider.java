package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * The divider CRMFrogSplitPaneUI puts into a split pane: a plain basic divider.
 */
class CRMFrogSplitPaneDivider extends BasicSplitPaneDivider {

  CRMFrogSplitPaneDivider(CRMFrogSplitPaneUI ui) {
    super(ui);
  }
}
