/*
 * Holds a fixed palette of colors as protected fields, each read through a protected getter, plus
 * fonts created on first request from swing.plaf.metal system properties with a Dialog fallback.
 * The fields are initialized before any subclass constructor body runs. So a subclass such as
 * CSSCRMFrogTheme can pass the getters as defaults and replace a field only when its style sheet
 * supplies a value. The getters then return the replaced value.
 */
package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 *  A theme which is based on the default theme but set to a palette of
 *  blue colors.
 */
public class DefaultCRMFrogTheme extends CRMFrogTheme {
    /**
     * Each color is given as three RGB components from 0 to 255, written in hex.
     */
    protected ColorUIResource borderDefault = new ColorUIResource(0x90 ,0x9C, 0xAE);
    protected ColorUIResource borderDisabledDefault = new ColorUIResource(0x99 ,0x99, 0x99);
    
    /**
     * Several entries hold the same value, such as primary1, secondary1 and button2, or primary3
     * and secondary2. They are separate objects, so changing one leaves the others as they are.
     */
    protected ColorUIResource primary1 = new ColorUIResource(0x30, 0x30, 0x47);
    protected ColorUIResource primary2 = new ColorUIResource(0x79, 0x81, 0x8D);
    protected ColorUIResource primary3 = new ColorUIResource(0xCB, 0xD5, 0xE1);
    protected ColorUIResource primary4 = new ColorUIResource(0xF4, 0xF9, 0xFD);
    protected ColorUIResource secondary1 = new ColorUIResource(0x30, 0x30, 0x47);
    protected ColorUIResource secondary2 = new ColorUIResource(0xCB, 0xD5, 0xE1);
    protected ColorUIResource secondary3 = new ColorUIResource(0xE9, 0xEE, 0xF4);
    protected ColorUIResource secondary4 = new ColorUIResource(0x22, 0x5A, 0x8D);
    protected ColorUIResource button1 = new ColorUIResource(0xff, 0xff, 0xff);
    protected ColorUIResource button2 = new ColorUIResource(0x30, 0x30, 0x47);
    protected ColorUIResource button3 = new ColorUIResource(0x79, 0x81, 0x8D);
    protected ColorUIResource button4 = new ColorUIResource(0xE9, 0xF2, 0xFA);
    protected ColorUIResource button5 = new ColorUIResource(0xE7, 0xEA, 0xEE);
    protected ColorUIResource button6 = new ColorUIResource(0xF4, 0xF9, 0xFD);
    protected ColorUIResource scroll1 = new ColorUIResource(0x00, 0x00, 0x00);
    protected ColorUIResource scroll2 = new ColorUIResource(0x80, 0x80, 0x80);
    protected ColorUIResource scroll3 = new ColorUIResource(0xC0, 0xC0, 0xC0);
    protected ColorUIResource scroll4 = new ColorUIResource(0xFF, 0xFF, 0xFF);
    /**
     * The CSS subclass fills these tree colors from its .treeline and .treeLevel1 through
     * .treeLevelHigher styles.
     */
    protected ColorUIResource treeLine = new ColorUIResource(0xA5, 0xB1, 0xBF);
    protected ColorUIResource treeLevel1 = new ColorUIResource(0xE9, 0xEE, 0xF4);
    protected ColorUIResource treeLevel2 = new ColorUIResource(0xF7, 0xF9, 0xFB);
    protected ColorUIResource treeLevel3 = new ColorUIResource(0xFB, 0xFD, 0xFF);
    protected ColorUIResource treeLevelHigher = new ColorUIResource(0xFF, 0xFF, 0xFF);
    protected ColorUIResource text1 = new ColorUIResource(0x29, 0x29, 0x47);
    protected ColorUIResource environment1 = new ColorUIResource(0xff, 0xff, 0xff);


    /**
     * The fonts start null and are built by the getters below on first use. controlFont is shared
     * by the control text, menu text and window title getters.
     */
    protected FontUIResource controlFont;
    protected FontUIResource systemFont;
    protected FontUIResource userFont;
    protected FontUIResource smallFont;
    
    /**
     * Returns a fixed name; the CSS subclass overrides it with its class name and source.
     */
    public String getName(){
        return "Blue";
    }
    
    protected ColorUIResource getBorderDefault() {
        return borderDefault;
    }

    protected  ColorUIResource getBorderDisabledDefault() {
        return borderDisabledDefault;
    }

    protected  ColorUIResource getPrimary1() {
        return primary1;
    }
    
    protected  ColorUIResource getPrimary2() {
        
        return primary2;
    }

    protected ColorUIResource getPrimary3() {
        return primary3;
    }

    protected ColorUIResource getPrimary4() {
        return primary4;
    }

    protected ColorUIResource getSecondary1() {
        return secondary1;
    }

    protected ColorUIResource getSecondary2() {
        return secondary2;
    }

    protected ColorUIResource getSecondary3() {
        return secondary3;
    }

    protected ColorUIResource getSecondary4() {
        return secondary4;
    }

    protected ColorUIResource getButton1() {
        return button1;
    }

    protected ColorUIResource getButton2() {
        return button2;
    }

    protected ColorUIResource getButton3() {
        return button3;
    }

    protected ColorUIResource getButton4() {
        return button4;
    }

    protected ColorUIResource getButton5() {
        return button5;
    }

    protected ColorUIResource getButton6() {
        return button6;
    }

    protected ColorUIResource getScroll1() {
        return scroll1;
    }

    protected ColorUIResource getScroll2() {
        return scroll2;
    }

    protected ColorUIResource getScroll3() {
        return scroll3;
    }

    protected ColorUIResource getScroll4() {
        return scroll4;
    }

    protected ColorUIResource getTreeLine() {
        return treeLine;
    }
    
    protected ColorUIResource getTreeLevel1() {
        return treeLevel1;
    }

    protected ColorUIResource getTreeLevel2() {
        return treeLevel2;
    }

    protected ColorUIResource getTreeLevel3() {
        return treeLevel3;
    }

    protected ColorUIResource getTreeLevelHigher() {
        return treeLevelHigher;
    }

    protected ColorUIResource getText1() {
        return text1;
    }
    
     protected ColorUIResource getEnvironment1() {
        return environment1;
    }

    public FontUIResource getControlTextFont() { 
        // Font.getFont reads the named system property and returns the plain 12-point Dialog
        // default when the property is absent. If creation throws, the fallback is bold 12-point
        // Dialog.
        if (controlFont == null) {
            try {
            // controlFont is shared, so whichever getter runs first fixes it. If getMenuTextFont
            // runs first with the property unset, this method later returns bold 12-point Dialog
            // rather than plain.
            controlFont = new FontUIResource(Font.getFont("swing.plaf.metal.controlFont", new Font("Dialog", Font.PLAIN, 12)));
            } catch (Exception ex) {
            controlFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }
      }
      return controlFont;
    }
    
    /**
     * Returns a font with a 12 point size. If available this will use:
     * new Font("Dialog", Font.PLAIN, 12).
     *
     * @return Dialog font.
     */
    public FontUIResource getSystemTextFont() {
    // The font is built once and cached, so the swing.plaf.metal.systemFont property is read only
    // on the first call.
    if (systemFont == null) {
        try {
        systemFont = new FontUIResource(Font.getFont("swing.plaf.metal.systemFont", new Font("Dialog", Font.PLAIN, 12)));
        } catch (Exception ex) {
        systemFont = new FontUIResource("Dialog", Font.PLAIN, 12);
        }
    }
    return systemFont;
    }

    public FontUIResource getUserTextFont() {
        // Follows the same cached pattern for user text, from swing.plaf.metal.userFont, giving
        // plain 12-point Dialog when the property is unset.
        if (userFont == null) {
            try {
           userFont = new FontUIResource(Font.getFont("swing.plaf.metal.userFont", new Font("Dialog", Font.PLAIN, 12)));
            } catch (Exception ex) {
           userFont = new FontUIResource("Dialog", Font.PLAIN, 12);
            }
      }
      return userFont;
    }


   public FontUIResource getMenuTextFont() {
      // The default here is bold, so menu text is bold 12-point Dialog when the property is unset
      // and this getter is the one that creates controlFont.
      if (controlFont == null) {
            try {
            controlFont = new FontUIResource(Font.getFont("swing.plaf.metal.controlFont", new Font("Dialog", Font.BOLD, 12)));
            } catch (Exception ex) {
            controlFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }
      }
      return controlFont;
    }

    public FontUIResource getWindowTitleFont() {
      // Runs the same code as getMenuTextFont and returns the same shared controlFont object.
      if (controlFont == null) {
            try {
            controlFont = new FontUIResource(Font.getFont("swing.plaf.metal.controlFont", new Font("Dialog", Font.BOLD, 12)));
            } catch (Exception ex) {
            controlFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }
      }
      return controlFont;
    }

    public FontUIResource getSubTextFont(){
        // Builds a smaller 10-point plain Dialog font from swing.plaf.metal.smallFont, cached in
        // smallFont after the first call.
        if (smallFont == null) {
            try {
            smallFont = new FontUIResource(Font.getFont("swing.plaf.metal.smallFont", new Font("Dialog", Font.PLAIN, 10)));
            } catch (Exception ex) {
            smallFont = new FontUIResource("Dialog", Font.PLAIN, 10);
            }
        }
      return smallFont;
  }

}
