package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * The downward arrow of a combo box button. Metal's arrow paints in Metal's current theme, which
 * under CRMFrogLookAndFeel is the CRMFrog theme.
 */
public class CRMFrogComboBoxIcon extends MetalComboBoxIcon {
}
