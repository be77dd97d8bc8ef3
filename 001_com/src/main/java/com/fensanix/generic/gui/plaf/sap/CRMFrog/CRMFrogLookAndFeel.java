package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The CRMFrog look and feel: Metal, coloured by a CRMFrogTheme (a DefaultCRMFrogTheme until one is
 * set). While it is installed, the theme is also Metal's current theme, so Metal's borders and
 * icons paint in the theme's colours. It puts in the CRMFrog tree, tooltip, progress bar and split
 * pane delegates and the Tree.* colours CRMFrogTreeUI reads.
 */
public class CRMFrogLookAndFeel extends MetalLookAndFeel {

  /**
   * Static, so every instance and every install uses the same theme.
   */
  private static CRMFrogTheme currentTheme;

  /**
   * The theme Metal had before this look and feel was installed. It stays null when Metal's theme
   * was already a CRMFrogMetalTheme, and uninitialize then leaves Metal's theme as it is.
   */
  private MetalTheme metalTheme;

  public String getName() {
    return "CRMFrog";
  }

  public String getID() {
    return "CRMFrog";
  }

  public String getDescription() {
    return "CRMFrog look and feel, coloured by a CRMFrog theme";
  }

  public boolean isNativeLookAndFeel() {
    return false;
  }

  public boolean isSupportedLookAndFeel() {
    return true;
  }

  /**
   * Shared by every instance; it is read when the look and feel is installed
   * (UIManager.setLookAndFeel), so set it before that.
   */
  public static void setCurrentTheme(CRMFrogTheme theme) {
    currentTheme = theme;
  }

  /**
   * Named with a suffix because MetalLookAndFeel already has a static getCurrentTheme returning a
   * MetalTheme.
   */
  public static CRMFrogTheme getCurrentTheme_2() {
    // The first read without a set theme fixes a DefaultCRMFrogTheme. A later setCurrentTheme
    // replaces it.
    if (currentTheme == null) {
      currentTheme = new DefaultCRMFrogTheme();
    }
    return currentTheme;
  }

  /**
   * These read the CRMFrog theme, not Metal's current theme.
   */
  public static ColorUIResource getControlShadow() {
    return getCurrentTheme_2().getControlShadow();
  }

  public static ColorUIResource getControlDarkShadow() {
    return getCurrentTheme_2().getControlDarkShadow();
  }

  /**
   * Metal's getDefaults calls this first and then builds all its defaults from Metal's current
   * theme. Metal's own theme is kept to be put back by uninitialize.
   */
  protected void createDefaultTheme() {
    // Without this check, a second install would save its own wrapper as Metal's theme, and
    // uninitialize would put that wrapper back.
    if (!(MetalLookAndFeel.getCurrentTheme() instanceof CRMFrogMetalTheme)) {
      metalTheme = MetalLookAndFeel.getCurrentTheme();
    }
    // A new wrapper is made on each install, so a theme set since the last install takes effect.
    MetalLookAndFeel.setCurrentTheme(new CRMFrogMetalTheme(getCurrentTheme_2()));
  }

  public void uninitialize() {
    // Metal's uninitialize runs before Metal's previous theme is restored.
    super.uninitialize();
    if (metalTheme != null) {
      MetalLookAndFeel.setCurrentTheme(metalTheme);
    }
  }

  protected void initClassDefaults(UIDefaults table) {
    // The super call comes first so that these entries override Metal's delegates.
    super.initClassDefaults(table);
    table.putDefaults(new Object[] {
      "TreeUI", CRMFrogTreeUI.class.getName(),
      "ToolTipUI", CRMFrogToolTipUI.class.getName(),
      "ProgressBarUI", CRMFrogProgressBarUI.class.getName(),
      "SplitPaneUI", CRMFrogSplitPaneUI.class.getName()
    });
  }

  /**
   * Declared here (not only inherited) so that CRMFrogTheme, in this package, may call it.
   * Tree.background is the first tree level, as in FlowCSSTheme; Tree.hash (the top rows in
   * CRMFrogTreeUI) stays Metal's primary control colour.
   */
  protected void initComponentDefaults(UIDefaults table) {
    // Metal's values are set first and these entries overwrite them. The theme is read again on
    // each defaults build.
    super.initComponentDefaults(table);
    CRMFrogTheme theme = getCurrentTheme_2();
    table.putDefaults(new Object[] {
      "Tree.background", theme.getTreeLevel1(),
      "Tree.line", theme.getTreeLine(),
      "Tree.level1", theme.getTreeLevel1(),
      "Tree.level2", theme.getTreeLevel2(),
      "Tree.level3", theme.getTreeLevel3(),
      "Tree.levelHigher", theme.getTreeLevelHigher(),

      "Button.background", theme.getButton(),
      "Button.select", theme.getButtonSelected(),
      "Button.shadow", theme.getButtonShadow(),
      "Button.highlight", theme.getButtonHighlight(),

      "ScrollBar.background", theme.getScroll(),
      "ScrollBar.track", theme.getScroll(),
      "ScrollBar.shadow", theme.getScrollShadow(),
      "ScrollBar.darkShadow", theme.getScrollDarkShadow(),
      "ScrollBar.highlight", theme.getScrollHighlight()
    });
  }

  /**
   * Metal's view of a CRMFrog theme: Metal's palette is the theme's, and each colour and font Metal
   * asks for by role comes from the theme's getter of the same name.
   */
  static class CRMFrogMetalTheme extends DefaultMetalTheme {
    private CRMFrogTheme theme;

    /**
     * Holds this theme until the next install. A later setCurrentTheme does not reach an existing
     * wrapper.
     */
    CRMFrogMetalTheme(CRMFrogTheme theme) {
      this.theme = theme;
    }

    public String getName() { return theme.getName(); }

    /**
     * The palette feeds every Metal colour that is not overridden below.
     */
    protected ColorUIResource getPrimary1() { return theme.getPrimary1(); }
    protected ColorUIResource getPrimary2() { return theme.getPrimary2(); }
    protected ColorUIResource getPrimary3() { return theme.getPrimary3(); }
    protected ColorUIResource getSecondary1() { return theme.getSecondary1(); }
    protected ColorUIResource getSecondary2() { return theme.getSecondary2(); }
    protected ColorUIResource getSecondary3() { return theme.getSecondary3(); }
    protected ColorUIResource getWhite() { return theme.getWhite(); }
    protected ColorUIResource getBlack() { return theme.getBlack(); }

    /**
     * The role colours are overridden directly, so the theme's values win even where Metal would
     * derive them from the palette.
     */
    public ColorUIResource getFocusColor() { return theme.getFocusColor(); }
    public ColorUIResource getDesktopColor() { return theme.getDesktopColor(); }
    public ColorUIResource getControl() { return theme.getControl(); }
    public ColorUIResource getControlShadow() { return theme.getControlShadow(); }
    public ColorUIResource getControlDarkShadow() { return theme.getControlDarkShadow(); }
    public ColorUIResource getControlInfo() { return theme.getControlInfo(); }
    public ColorUIResource getControlHighlight() { return theme.getControlHighlight(); }
    public ColorUIResource getControlDisabled() { return theme.getControlDisabled(); }
    public ColorUIResource getSystemTextColor() { return theme.getSystemTextColor(); }
    public ColorUIResource getControlTextColor() { return theme.getControlTextColor(); }
    public ColorUIResource getInactiveControlTextColor() { return theme.getInactiveControlTextColor(); }
    public ColorUIResource getInactiveSystemTextColor() { return theme.getInactiveSystemTextColor(); }
    public ColorUIResource getUserTextColor() { return theme.getUserTextColor(); }
    public ColorUIResource getTextHighlightColor() { return theme.getTextHighlightColor(); }
    public ColorUIResource getHighlightedTextColor() { return theme.getHighlightedTextColor(); }
    public ColorUIResource getWindowBackground() { return theme.getWindowBackground(); }
    public ColorUIResource getWindowTitleBackground() { return theme.getWindowTitleBackground(); }
    public ColorUIResource getWindowTitleForeground() { return theme.getWindowTitleForeground(); }
    public ColorUIResource getWindowTitleInactiveBackground() { return theme.getWindowTitleInactiveBackground(); }
    public ColorUIResource getWindowTitleInactiveForeground() { return theme.getWindowTitleInactiveForeground(); }
    public ColorUIResource getMenuBackground() { return theme.getMenuBackground(); }
    public ColorUIResource getMenuForeground() { return theme.getMenuForeground(); }
    public ColorUIResource getMenuSelectedBackground() { return theme.getMenuSelectedBackground(); }
    public ColorUIResource getMenuSelectedForeground() { return theme.getMenuSelectedForeground(); }
    public ColorUIResource getMenuDisabledForeground() { return theme.getMenuDisabledForeground(); }
    public ColorUIResource getSeparatorBackground() { return theme.getSeparatorBackground(); }
    public ColorUIResource getSeparatorForeground() { return theme.getSeparatorForeground(); }
    public ColorUIResource getAcceleratorForeground() { return theme.getAcceleratorForeground(); }
    public ColorUIResource getAcceleratorSelectedForeground() { return theme.getAcceleratorSelectedForeground(); }

    /**
     * Fonts come from the theme as well, so Metal's own font defaults are not used.
     */
    public FontUIResource getControlTextFont() { return theme.getControlTextFont(); }
    public FontUIResource getSystemTextFont() { return theme.getSystemTextFont(); }
    public FontUIResource getUserTextFont() { return theme.getUserTextFont(); }
    public FontUIResource getMenuTextFont() { return theme.getMenuTextFont(); }
    public FontUIResource getWindowTitleFont() { return theme.getWindowTitleFont(); }
    public FontUIResource getSubTextFont() { return theme.getSubTextFont(); }
  }
}
