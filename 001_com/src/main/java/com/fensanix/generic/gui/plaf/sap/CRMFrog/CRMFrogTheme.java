/*
 * Abstract colour and font theme: subclasses supply a palette of numbered primary, secondary,
 * button, scrollbar, tree, text and environment colours, plus six fonts and a name. The public
 * getters here map roles such as control shadow, menu background or focus colour onto those
 * palette slots. Several roles share a slot, so changing one abstract colour in a subclass changes
 * every role mapped to it. Black and white are shared constants rather than palette entries. The
 * theme can also read colours back from UIManager and pass a defaults table to the look and feel
 * for component setup.
 */
package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public abstract class CRMFrogTheme {

  // Primary colors
  protected abstract ColorUIResource getPrimary1();

  protected abstract ColorUIResource getPrimary2();

  protected abstract ColorUIResource getPrimary3();

  protected abstract ColorUIResource getPrimary4();

  // Secondary colors
  protected abstract ColorUIResource getSecondary1();

  protected abstract ColorUIResource getSecondary2();

  protected abstract ColorUIResource getSecondary3();

  protected abstract ColorUIResource getSecondary4();

  // Button colors
  protected abstract ColorUIResource getButton1();

  protected abstract ColorUIResource getButton2();

  protected abstract ColorUIResource getButton3();

  protected abstract ColorUIResource getButton4();

  protected abstract ColorUIResource getButton5();

  protected abstract ColorUIResource getButton6();

  // Scrollbar colors
  protected abstract ColorUIResource getScroll1();

  protected abstract ColorUIResource getScroll2();

  protected abstract ColorUIResource getScroll3();

  protected abstract ColorUIResource getScroll4();

  // JTree line color
  protected abstract ColorUIResource getTreeLine();

  protected abstract ColorUIResource getTreeLevel1();

  protected abstract ColorUIResource getTreeLevel2();

  protected abstract ColorUIResource getTreeLevel3();

  protected abstract ColorUIResource getTreeLevelHigher();

  // Text color
  protected abstract ColorUIResource getText1();

  // BgColor color
  protected abstract ColorUIResource getEnvironment1();

  public abstract FontUIResource getControlTextFont();
  public abstract FontUIResource getSystemTextFont();
  public abstract FontUIResource getUserTextFont();
  public abstract FontUIResource getMenuTextFont();
  public abstract FontUIResource getWindowTitleFont();
  public abstract FontUIResource getSubTextFont();

  public abstract String getName();

  /**
   * Shared by every theme instance and subclass, and read only through getWhite and getBlack,
   * which subclasses may override to change every role that uses them.
   */
  private static ColorUIResource white = new ColorUIResource(255, 255, 255);
  private static ColorUIResource black = new ColorUIResource(0, 0, 0);

  /**
   * The public border getters forward to the protected abstract border colours declared near the
   * end of the class.
   */
  public ColorUIResource getBorderColorDefault() {
    return getBorderDefault();
  }

  public ColorUIResource getBorderColorDisabledDefault() {
    return getBorderDisabledDefault();
  }

  /**
   * Control roles use primary slots 1 to 4 in the order dark shadow, shadow, control, selected;
   * getControlDisabled reuses slot 2, so disabled controls match the control shadow.
   */
  public ColorUIResource getControlDarkShadow() {
    return getPrimary1();
  }

  public ColorUIResource getControlShadow() {
    return getPrimary2();
  }

  public ColorUIResource getControl() {
    return getPrimary3();
  }

  public ColorUIResource getControlSelected() {
    return getPrimary4();
  }

  public ColorUIResource getControlInfo() {
    return getBlack();
  }

  public ColorUIResource getControlHighlight() {
    return getWhite();
  }

  public ColorUIResource getControlDisabled() {
    return getPrimary2();
  }

  /**
   * Secondary roles mirror the control roles one for one on the secondary slots, with info and
   * highlight again fixed to black and white.
   */
  public ColorUIResource getSecondaryControlDarkShadow() {
    return getSecondary1();
  }

  public ColorUIResource getSecondaryControlShadow() {
    return getSecondary2();
  }

  public ColorUIResource getSecondaryControl() {
    return getSecondary3();
  }

  public ColorUIResource getSecondaryControlSelected() {
    return getSecondary4();
  }

  public ColorUIResource getSecondaryControlInfo() {
    return getBlack();
  }

  public ColorUIResource getSecondaryControlHighlight() {
    return getWhite();
  }

  public ColorUIResource getSecondaryControlDisabled() {
    return getSecondary2();
  }

  /**
   * Normal and selected buttons both use slot 4, and highlight and disabled highlight both use
   * slot 6, so each pair always matches.
   */
  public ColorUIResource getButtonShadow() {
    return getButton2();
  }

  public ColorUIResource getButton() {
    return getButton4();
  }

  public ColorUIResource getButtonSelected() {
    return getButton4();
  }

  public ColorUIResource getButtonHighlight() {
    return getButton6();
  }

  public ColorUIResource getButtonDisabledShadow() {
    return getButton3();
  }

  public ColorUIResource getButtonDisabled() {
    return getButton5();
  }

  public ColorUIResource getButtonDisabledHighlight() {
    return getButton6();
  }

  /**
   * Scroll roles map slots 1 to 4 straight through in the order dark shadow, shadow, base,
   * highlight.
   */
  public ColorUIResource getScrollDarkShadow() {
    return getScroll1();
  }

  public ColorUIResource getScrollShadow() {
    return getScroll2();
  }

  public ColorUIResource getScroll() {
    return getScroll3();
  }

  public ColorUIResource getScrollHighlight() {
    return getScroll4();
  }

  /**
   * Menus reuse the control palette: the background is primary 3 like getControl, the selection is
   * primary 2 like getControlShadow, and the foregrounds are black.
   */
  public ColorUIResource getMenuBackground() {
    return getPrimary3();
  }

  public ColorUIResource getMenuSelectedBackground() {
    return getPrimary2();
  }

  public ColorUIResource getMenuForeground() {
    return getBlack();
  }

  public ColorUIResource getMenuSelectedForeground() {
    return getBlack();
  }

  /**
   * Goes through getControlDisabled rather than a slot, so a subclass overriding that method also
   * changes disabled menu text.
   */
  public ColorUIResource getMenuDisabledForeground() {
    return getControlDisabled();
  }

  public ColorUIResource getSeparatorBackground() {
    return getWhite();
  }

  public ColorUIResource getSeparatorForeground() {
    return getPrimary1();
  }

  public ColorUIResource getAcceleratorForeground() {
    return getPrimary1();
  }

  public ColorUIResource getAcceleratorSelectedForeground() {
    return getBlack();
  }

  /**
   * Window background and environment colour both come from getEnvironment1.
   */
  public ColorUIResource getWindowBackground() {
    return getEnvironment1();
  }

  /**
   * Active titles use primary 3 and inactive titles use secondary 3, each with black text.
   */
  public ColorUIResource getWindowTitleBackground() {
    return getPrimary3();
  }

  public ColorUIResource getWindowTitleForeground() {
    return getBlack();
  }

  public ColorUIResource getWindowTitleInactiveBackground() {
    return getSecondary3();
  }

  public ColorUIResource getWindowTitleInactiveForeground() {
    return getBlack();
  }

  /**
   * System, control and user text all use getText1; only the inactive variants differ.
   */
  public ColorUIResource getSystemTextColor() {
    return getText1();
  }

  public ColorUIResource getControlTextColor() {
    return getText1();
  }

  public ColorUIResource getInactiveSystemTextColor() {
    return getSecondary2();
  }

  public ColorUIResource getInactiveControlTextColor() {
    return getControlDisabled();
  }

  public ColorUIResource getUserTextColor() {
    return getText1();
  }

  /**
   * Text selection background and focus colour share secondary slot 4.
   */
  public ColorUIResource getTextHighlightColor() {
    return getSecondary4();
  }

  public ColorUIResource getHighlightedTextColor() {
    return getWhite();
  }

  public ColorUIResource getFocusColor() {
    return getSecondary4();
  }

  /**
   * Protected hooks over the static constants; every black or white role above calls these instead
   * of reading the fields.
   */
  protected ColorUIResource getWhite() {
    return white;
  }

  protected ColorUIResource getBlack() {
    return black;
  }

  /** This is the desktop background (area outside internal frames) */
  public ColorUIResource getDesktopColor() {
    return getPrimary2();
  }

  /** This is the main environment background */
  public ColorUIResource getEnvironmentColor() {
    return getEnvironment1();
  }

  /**
   * Returns the UIManager value for the key only when it is a ColorUIResource; a missing key, a
   * plain Color or any other object gives null, so callers must check the result.
   */
  public ColorUIResource getUIManagerColorUIResource(String componentIndex) {
    Object obj = UIManager.get(componentIndex);
    if (obj instanceof ColorUIResource) {
      return (ColorUIResource) obj;
    }
    return null;
  }

  /** This is the default border */
  protected abstract ColorUIResource getBorderDefault();

  /** This is the default border for disabled elements */
  protected abstract ColorUIResource getBorderDisabledDefault();

  /**
   * The default hook just asks the look and feel to initialise its component defaults in the given
   * table.
   */
  public void addCustomEntriesToTable(CRMFrogLookAndFeel laf, UIDefaults table) {
    laf.initComponentDefaults(table);
  }

}
