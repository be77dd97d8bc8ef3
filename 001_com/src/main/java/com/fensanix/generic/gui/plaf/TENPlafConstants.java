package com.fensanix.generic.gui.plaf;

/**
 * XML element and attribute names. TENLookAndFeel.initialize checks E_LAF.
 */
public class TENPlafConstants
{
    public static class E_LAF
    {
        public final static String TAGNAME = "TENLookAndFeel";
        public final static String ID      = "id";
    }

    /**
     * The color attribute names match the TabbedPane.* keys set in TENLookAndFeel.
     */
    public static class E_TABPANEUI
    {
        public final static String TAGNAME               = "TENTabbedPaneUI";
        public final static String CLASSNAME             = "classname";
        public final static String FGCOLOR               = "fgColor";
        public final static String BGCOLOR               = "bgColor";
        public final static String TABFGCOLOR            = "tabFgColor";
        public final static String TABBGCOLOR            = "tabBgColor";
        public final static String SELECTEDTABFGCOLOR    = "selectedTabFgColor";
        public final static String SELECTEDTABBGCOLOR    = "selectedTabBgColor";
    }
}
