/*
 * Color lookup by property tag, with an overload taking a fallback.
 */
package com.fensanix.generic.gui.plaf;

import java.awt.Color;

public interface TENCSSTheme {
	public Color getColor(String propertyTag, Color defaultValue);
	
	public Color getColor(String propertyTag);
}
