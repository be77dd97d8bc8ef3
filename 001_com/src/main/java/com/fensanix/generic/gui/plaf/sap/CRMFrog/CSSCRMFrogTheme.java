package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.css.TENCSSAttributeFactory;
import com.fensanix.generic.gui.plaf.TENCSSTheme;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.html.CSS;

/**
 * This theme subclass reads the data to initialize its theme variables from
 * a style sheet such as the one shown below.
 * 
 * .primary1 {color : rgb(44,6,78); font : }
 * .primary2 {color : rgb(121,129,141); font :} .primary3
 * {color : rgb(203,213,225); font :} .primary4 {color :
 * rgb(242,249,253); font :} .secondary1 {color : rgb(44,6,78); font :} 
 * .secondary2 {color : rgb(203,213,225); font :} .secondary3
 * {color : rgb(233,238,244); font :} .secondary4 {color : rgb(34,90,141);
 * font :} .environment1 {color : rgb(242,249,253); font :} .button1
 * {color : rgb(255,255,255); font :} .button2 {color : rgb(48,48,71); font
 * :} .button3 {color : rgb(121,129,141); font :} .button4 {color :
 * rgb(233,242,252); font :} .button5 {color : rgb(231,234,238); font :}
 * .button6 {color : rgb(244,249,253); font :} .text1 {color :
 * rgb(41,41,71); font :} .scroll1 {color : #000000; font :} .scroll2 {color :
 * #808080; font :} .scroll3 {color : #C0C0C0; font :} .scroll4 {color :
 * #FFFFFF; font :} .treeline {color : 165,177,192; font :}
 * .treeLevel1 {color : rgb(233,238,244); font :} .treeLevel2 {color :
 * rgb(247,249,251); font :} .treeLevel3 {color : rgb(251,253,255); font
 * :} .treeLevelHigher {color : rgb(255,255,255); font
 * 
 * NOTE: you only have to change the values not the number of variables
 * 
 * This theme can be use as well as a other contrast / palette theme.
 *  
 */
public class CSSCRMFrogTheme extends DefaultCRMFrogTheme implements TENCSSTheme {
    private TENCSSAttributeFactory cssFactory;
    private String strURLSource;
    private String cssData;

    public CSSCRMFrogTheme(URL cssURL) {
        cssFactory = new TENCSSAttributeFactory(cssURL);
        // Only the URL form sets strURLSource; the String form leaves it null, so getName falls
        // back to the raw CSS text.
        strURLSource = cssURL.toString();
        initialize(cssFactory);
    }

    public CSSCRMFrogTheme(String cssData) throws IOException {
        cssFactory = new TENCSSAttributeFactory(cssData);
        this.cssData = cssData;
        initialize(cssFactory);
    }

    protected void initialize(TENCSSAttributeFactory factory) {
        // The fallbacks come from getBorderColorDefault and getBorderColorDisabledDefault, not
        // from this class's getBorderDefault, so they depend on what the parent theme returns.
        borderDefault = getColorUIResource(".border", getBorderColorDefault());
        borderDisabledDefault = getColorUIResource(".borderDisabled",
                getBorderColorDisabledDefault());

        // Each default comes from the getter, which gives the field's initial value; a class
        // missing from the sheet keeps that value.
        primary1 = getColorUIResource(".primary1", getPrimary1());
        primary2 = getColorUIResource(".primary2", getPrimary2());
        primary3 = getColorUIResource(".primary3", getPrimary3());
        primary4 = getColorUIResource(".primary4", getPrimary4());

        secondary1 = getColorUIResource(".secondary1", getSecondary1());
        secondary2 = getColorUIResource(".secondary2", getSecondary2());
        secondary3 = getColorUIResource(".secondary3", getSecondary3());
        secondary4 = getColorUIResource(".secondary4", getSecondary4());

        environment1 = getColorUIResource(".environment1", getEnvironment1());

        text1 = getColorUIResource(".text1", getText1());

        button1 = getColorUIResource(".button1", getButton1());
        button2 = getColorUIResource(".button2", getButton2());
        button3 = getColorUIResource(".button3", getButton3());
        button4 = getColorUIResource(".button4", getButton4());
        button5 = getColorUIResource(".button5", getButton5());
        button6 = getColorUIResource(".button6", getButton6());

        scroll1 = getColorUIResource(".scroll1", getScroll1());
        scroll2 = getColorUIResource(".scroll2", getScroll2());
        scroll3 = getColorUIResource(".scroll3", getScroll3());
        scroll4 = getColorUIResource(".scroll4", getScroll4());

        // The class name ".treeline" is lower case, unlike ".treeLevel1" and the others; getColor
        // lower-cases every name before the lookup anyway.
        treeLine = getColorUIResource(".treeline", getTreeLine());
        
        treeLevel1 = getColorUIResource(".treeLevel1", getTreeLevel1());
        treeLevel2 = getColorUIResource(".treeLevel2", getTreeLevel2());
        treeLevel3 = getColorUIResource(".treeLevel3", getTreeLevel3());
        treeLevelHigher = getColorUIResource(".treeLevelHigher", getTreeLevelHigher());
    }

    protected ColorUIResource getTreeLevel1() {
        return treeLevel1;
    }

    protected ColorUIResource getTreeLevel2() {
        return treeLevel2;
    }
    
    /**
     * Unlike getColor, the style name is not lower-cased here. A missing class, missing font
     * entry, parse failure or any exception returns the given default.
     */
    public FontUIResource getFontUIResource(String style,
            FontUIResource defaultUIResource) {
        FontUIResource ret = defaultUIResource;
        try {
            TENListAttributes attributes = cssFactory.getStyleAttributes(style);
            if (attributes == null)
                return ret;

            TENAttributeI attribute = attributes.getByName(CSS.Attribute.FONT
                    .toString());
            if (attribute == null)
                return ret;
            // take the font of this one;
            String attrVal = attribute.stringValue();
            // parse the font value;
            Font f = cssFactory.stringToFont(attrVal);

            if (f == null)
                return ret;

            ret = new FontUIResource(f);
        } catch (Exception ignored) {
        }

        return ret;
    }

    public Color getColor(String style, Color defaultColor) {
        Color ret = getColor(style);
        return (ret == null) ? defaultColor : ret;
    }

    /**
     * Returns null rather than throwing when the class or its colour is missing or when parsing
     * fails, so callers can supply their own default.
     */
    public Color getColor(String style) {
        try {
            TENListAttributes attributes = cssFactory.getStyleAttributes(style
                    .toLowerCase());
            if (attributes == null)
                return null;

            TENAttributeI attribute = attributes
                    .getByName(CSS.Attribute.COLOR.toString());
            if (attribute == null)
                return null;
            // take the color of this one;
            String attrVal = attribute.stringValue();
            // parse the color value;
            return cssFactory.stringToColor(attrVal);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * A fresh ColorUIResource is returned so the colour remains a UI resource and is swapped out
     * when the look and feel changes.
     */
    public ColorUIResource getColorUIResource(String style,
            ColorUIResource defaultUIResource) {
        ColorUIResource ret = defaultUIResource;
        

        Color color = getColor(style);
        if (color == null)
            return ret;
        return new ColorUIResource(color);
    }

    public String toString() {
        return getName();
    }

    public String getName() {
        return getClass().getName()
                + ": defined by URL: "
                + ((strURLSource != null) ? strURLSource : cssData);
    }

}
