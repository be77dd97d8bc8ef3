/*
 * CSS id selectors that name the label and button styles.
 */
package com.fensanix.generic.gui.css;

public class TENCSSConstants {

    public static final String
        TEN_CSS_LABEL_STYLE = "#tensegritylabel",
        TEN_CSS_BUTTON_STYLE = "#tensegritybutton";

}
