/*
 * Split pane look that keeps all basic split pane behaviour but installs a
 * CRMFrogSplitPaneDivider, built around this delegate, as the default divider.
 */
package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class CRMFrogSplitPaneUI extends BasicSplitPaneUI {

  public static ComponentUI createUI(JComponent c) {
    return new CRMFrogSplitPaneUI();
  }

  public BasicSplitPaneDivider createDefaultDivider() {
    return new CRMFrogSplitPaneDivider(this);
  }
}
