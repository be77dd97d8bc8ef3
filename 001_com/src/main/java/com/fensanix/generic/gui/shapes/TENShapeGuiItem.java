/*
 * Defines a TENUIItem subtype that carries numeric IDs for error messages and for the copy, undo
 * and print menu entries. Its constructors pass an ID to TENUIItem together with a state value, a
 * text, or both. The same numbers appear as string keys in TENShapeGuiItemText, which maps them to
 * display texts.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.gui.TENUIItem;

/////////////////////////////////////////////////////////////////////////////
// TENShapeGuiItem
// instances for gui item
/////////////////////////////////////////////////////////////////////////////
public class TENShapeGuiItem extends TENUIItem {
    // errors
    static public final int ERR_ON_SAVE_IDS                 = 1002;
    /**
     * Each error ID from 1002 to 1008 has a matching key in TENShapeGuiItemText, so adding an ID
     * here needs a text entry there as well.
     */
    static public final int ERR_ON_LOAD_IDS                 = 1003;
    static public final int ERR_ON_PAINT_IDS                = 1004;
    static public final int ERR_MEMORY_LESS_IDS     	    = 1005;
    static public final int ERR_RESOURCES_LESS_IDS      	= 1006;
    static public final int ERR_INVALID_INDEX_IDS   	    = 1007;
    static public final int ERR_INVALID_ARGUMENT_IDS    	= 1008;

    // shape container menu actions
    static public final int CTM_COPY_IDS					= 22142;

    static public final int CTM_UNDO_IDS					= 15000;
    static public final int CTM_UNDO_SHORTCUT_IDS			= 15001;
    static public final int CTM_UNDO_NOTAVAILABLE_IDS       = 15007;
    static public final int CTM_UNDO_MOVE_IDS				= 15002;
    static public final int CTM_UNDO_RESIZE_IDS				= 15004;

    /**
     * The print IDs do not form one block (20064, 20066, 20072, 22177, 22178), and both 20064 and
     * 22177 map to the text "&Print...".
     */
    static public final int CTM_PRINT_IDS					= 20064;
    static public final int CTM_PRINT_PREVIEW_IDS			= 22177;
    static public final int CTM_PRINT_PREVIEW_OPEN_IDS		= 22178;
    static public final int CTM_PRINT_PREVIEW_CLOSE_IDS    	= 20072;
    static public final int CTM_PRINT_PAGE_SETUP_IDS		= 20066;

    // ----------------------------------------------------
    // default constructor
    public TENShapeGuiItem() { }

    // ----------------------------------------------------
    // constructor with visibility and enabled flags
    // (2 marks invisible, 1 marks disabled)
    public TENShapeGuiItem(int id, boolean visible, boolean enabled){
        // Worked cases: visible=false with enabled=true gives 2|0 = 2. Both false gives 2|1 = 3.
        // Both true gives 0.
        super(id, (visible ? 0 : 2) | (enabled ? 0 : 1));
    }

    // 	----------------------------------------------------
    // constructor with state
    public TENShapeGuiItem(int id, int state){
        // The state is passed on unchanged, so callers use the same bit layout the constructor
        // above builds.
        super(id, state);
    }

    // ----------------------------------------------------
    // constructor with text
    public TENShapeGuiItem(int id, String text){
        super(id, text);
    }

    // ----------------------------------------------------
    // constructor with state and text
    public TENShapeGuiItem(int id, int state, String text){
        super(id, state, text);
    }
}
