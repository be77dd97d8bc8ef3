/*
 * Supplies the English texts for the shape GUI items as a ListResourceBundle. Each key is the
 * decimal string of a TENShapeGuiItem ID, so getString("15000") returns "&Undo". getContents hands
 * back the static array itself, not a copy.
 */
package com.fensanix.generic.gui.shapes;

import java.util.ListResourceBundle;

/////////////////////////////////////////////////////////////////////////////
// TENShapeGuiItemText
// database class for all gui item texts
/////////////////////////////////////////////////////////////////////////////
public class TENShapeGuiItemText extends ListResourceBundle {
    /**
     * Keys must be strings, so an int ID has to be turned into its decimal form before lookup.
     * ListResourceBundle reads this array once, when it first builds its lookup table.
     */
    static final Object[][] contents = {
					    		    	{ "1002", "Error while saving!"},
					    				{ "1003", "Error while loading!"},
					    				{ "1004", "Error while painting!"},

					    				{ "1005", "Not enough memory available!"},
					    				{ "1006", "Not enough resources available!"},

					    				{ "1007", "Invalid index!"},
					    				{ "1008", "Invalid argument!"},

										// shape container menu entries
					    				{ "22142", "&Copy" },

					    				// menu entries
					    				{ "15000", "&Undo" },
					    				{ "15001", "Ctrl+Z" },
					    				{ "15002", "Move" },
					    				{ "15004", "Change Size" },
					    				{ "15007", "Not Available" },

					    				// print items
					    				{ "20064", "&Print..." },
					    				{ "20066", "&Page Setup..." },
					    				{ "20072", "&Close Print Preview" },
					    				{ "22177", "&Print..." },
					    				{ "22178", "Print Pre&view" },
                                      };

    // ----------------------------------------------------
    // get the big array!
    public Object[][] getContents() { return contents; }
}
