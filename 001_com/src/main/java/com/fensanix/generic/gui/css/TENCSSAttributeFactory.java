/*
 * Loads CSS rules, from a URL or from a string, into a Swing StyleSheet and copies each style's
 * attributes into a table of name/value lists keyed by style name. Both constructors fill that
 * table once, and getStyleAttributes and toString only read it, so later changes to the StyleSheet
 * returned by getStyleSheet do not show up there. stringToColor asks the StyleSheet first and then
 * falls back to its own rgb(...) parsing.
 */
package com.fensanix.generic.gui.css;

import com.fensanix.generic.gui.TENAttributeFactory;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.util.TENUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * Provides access to the values of css parameters loaded from a URL entity,
 * that is a css file (having css declarations)
 */
public class TENCSSAttributeFactory extends TENAttributeFactory {

    /**
     * Maps each style name, as the StyleSheet reports it, to the TENListAttributes built from it;
     * a repeated name replaces the earlier list.
     */
    private Hashtable allListAttributes = new Hashtable();

    private StyleSheet ss = new StyleSheet();

    /**
     * Attributes come from each style's resolve parent, not from the style itself; a style with no
     * resolve parent gets no entry in the table.
     */
    public TENCSSAttributeFactory(URL url) {
        ss.importStyleSheet(url);
        Enumeration allStyleNames = ss.getStyleNames();
        TENListAttributes listAttributes = null;
        while (allStyleNames.hasMoreElements()) {
            String curName = (String)allStyleNames.nextElement();
            Style curStyle = ss.getStyle(curName);

            AttributeSet attrSet = curStyle.getResolveParent();

            if (attrSet == null) {
                continue;
            }

            int attrSetSize = attrSet.getAttributeCount();

            Enumeration attrNames = (Enumeration)attrSet.getAttributeNames();
            
            // create a new List of Attributes for the new curName
            // where we'll be adding individual attributes
            listAttributes = new TENListAttributes();

            // Runs as many times as the attribute count reports, taking one name from the
            // enumeration on each pass.
            for (int i=0; i < attrSetSize; i++) {
                // Keys in the resolve parent may be CSS attributes or other keys such as the
                // style name; each is read through its string form.
                Object cssAttr = attrNames.nextElement();

                String name = cssAttr.toString();

                // Both key and value are stored as their toString forms, so typed CSS values
                // become plain strings.
                listAttributes.add(new TENMutableAttribute(name, attrSet.getAttribute(cssAttr).toString()));
            }

            allListAttributes.put(curName, listAttributes);
        }
    }

    /**
     * Unlike the URL constructor, this reads each style's own attributes; an IOException from
     * parsing the string goes to the caller.
     */
    public TENCSSAttributeFactory(String cssData) throws IOException {
        ss.loadRules(new StringReader(cssData), null);

        Enumeration allStyleNames = ss.getStyleNames();
        TENListAttributes listAttributes;
        while (allStyleNames.hasMoreElements()) {
            String curName = (String)allStyleNames.nextElement();

            Style curStyle = ss.getStyle(curName);
            if (curStyle == null) {
                continue;
            }

            Enumeration attributeNames = curStyle.getAttributeNames();

            // create a new List of Attributes for the new curName
            // where we'll be adding individual attributes
            listAttributes = new TENListAttributes();

            while (attributeNames.hasMoreElements()) {
                Object curAttr = attributeNames.nextElement();
                Object curAttrValue = curStyle.getAttribute(curAttr);
                listAttributes.add(new TENMutableAttribute(curAttr.toString(), curAttrValue.toString()));
            }

            allListAttributes.put(curName, listAttributes);
        }
    }

    /**
     * Always returns null, as does getAttributesExtended.
     */
    public TENListAttributes getAttributes(int type) {
        return null;
    }

    /**
     * styleName is considered to be case-insensitive, which is not
     * related to CSS ...
     */
    public TENListAttributes getStyleAttributes(String styleName) {

        // Every key is scanned; if several keys differ only in case, the last one the Hashtable
        // enumerates wins, and that order is not defined.
        TENListAttributes ret = new TENListAttributes();

        Enumeration keys = allListAttributes.keys();

        String curKey = null;
        TENListAttributes cloneSource = null;

        while (keys.hasMoreElements()) {
            curKey = (String)keys.nextElement();

            if (curKey.equalsIgnoreCase(styleName)) {
                cloneSource = (TENListAttributes)allListAttributes.get(curKey);
            }

        }

        // When no style matches, the result is null rather than an empty list.
        if (cloneSource == null) {
            return cloneSource;
        }

        // Callers get a new TENListAttributes filled from the stored one, not the stored list
        // object itself.
        ret.cloneFrom(cloneSource);

        return ret;
    }

    public TENListAttributes getAttributesExtended(int type) {
        return null;
    }

    /**
     * Produces the class name, then for each style its name followed by one line per attribute in
     * the form name - 'value', each line ended by TENUtil.LF.
     */
    public String toString() {
        String ret = getClass().getName() + TENUtil.LF;

        Enumeration enumKeys = allListAttributes.keys();

        String strKey;
        while (enumKeys.hasMoreElements()) {
            strKey = (String)enumKeys.nextElement();
            TENListAttributes attr = (TENListAttributes)allListAttributes.get(strKey);

            ret += strKey + TENUtil.LF;

            int attrSize = attr.getSize();
            TENAttributeI ta;

            for (int i=0; i < attrSize ; i++) {
                ta = attr.getAt(i);
                ret += ta.getName() + " - '" + ta.stringValue() + "'" + TENUtil.LF;
            }
        }

        return ret;
    }

    /**
     * Hands out the internal StyleSheet itself.
     */
    public StyleSheet getStyleSheet() {
        return ss;
    }

    /**
     * wrapper for ss.stringToColor, with added rgb conversion
     */
    public Color stringToColor(String attrVal) {
        // Null input returns null; any exception from the StyleSheet conversion is swallowed so
        // that the rgb fallback still runs.
        Color ret = null;

        if (attrVal == null) {
            return ret;
        }

        try {
            ret = ss.stringToColor(attrVal);

            if (ret != null) {
                return ret;
            }
        } catch (Exception e) {
            // to be handled latter -- we'll try another way of handling
        }

        // although the color is space sensitive, trying to fix some more
        // cases automatically

        attrVal = attrVal.trim();

        String colorValues;
        // Only strings that begin with rgb after trimming are parsed; for example rgb(255,0,0)
        // yields the tokens 255, 0 and 0 and the color red.
        if (attrVal.indexOf("rgb") == 0) {
            int openBracketIndex = attrVal.indexOf("("),
                closeBracketIndex = attrVal.indexOf(")");

            // The opening bracket must come after the three letters of rgb and the closing bracket
            // must come after it; otherwise the result is null.
            if (openBracketIndex < 3 || closeBracketIndex <= openBracketIndex) {
                return ret;
            }

            colorValues = attrVal.substring(openBracketIndex+1, closeBracketIndex);

            System.out.println("colorValues: " + colorValues);

            StringTokenizer tokens = new StringTokenizer(colorValues, ",");

            int countTokens = tokens.countTokens();
            // Exactly three comma-separated parts are required, so rgb(1,2) and rgb(1,2,3,4) both
            // return null.
            if (countTokens != 3) {
                return ret;
            }

            String strVal[] = {
                tokens.nextToken(),
                tokens.nextToken(),
                tokens.nextToken()
            };

            int intVal[] = new int[strVal.length];

            try {
                for (int i=0; i < strVal.length; i++) {
                    // Integer.parseInt does not trim, so rgb(255, 0, 0) fails on the parts with
                    // spaces and returns null.
                    intVal[i] = Integer.parseInt(strVal[i]);
                }
            } catch (Exception e) {
                // silent catching ...
                return ret;
            }

            // A component outside 0 to 255 makes the Color constructor throw
            // IllegalArgumentException, and nothing here catches it.
            return new Color(intVal[0], intVal[1], intVal[2]);
        }

        return ret;
    }

    /**
     * Always returns null.
     */
    public Font stringToFont(String attrVal) {
        return null; // to be implemented
    }

}
