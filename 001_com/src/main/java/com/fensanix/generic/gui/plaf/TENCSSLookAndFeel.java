package com.fensanix.generic.gui.plaf;

import java.net.URL;

/**
 * A look and feel whose CSS theme can be reset to the default or loaded from a URL.
 */
public interface TENCSSLookAndFeel {
	/**
	 * Sets the default css theme
	 */
	public void setDefaultCssTheme();
	/**
	 * Sets the specified css theme
	 */
	public void setCssTheme(URL url);
	
	public Object getCurrentThemeObject();
}
