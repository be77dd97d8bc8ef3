/*
 * Resource bundle giving display names for the four font style keys: regular, italics, bold and
 * bold italics.
 */
package com.fensanix.generic.graphics;

import java.util.ListResourceBundle;

public class TENFontText
        extends ListResourceBundle {

    public TENFontText() {
    }

    public Object[][] getContents() {
        return contents;
    }

    static final Object contents[][] = {
            {"Std", "Regular"},
            {"Ita", "Italics"},
            {"Bld", "Bold"},
            {"ItaBld", "Bold Italics"}
    };
}
