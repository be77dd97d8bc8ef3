package com.fensanix.generic.layout;

import com.fensanix.generic.graphics.TENGfxEnvironment;

/**
 * <p>
 * This class represents a base class for network layouts of nodes into their
 * parent nodes.
 * </p>
 * 
 * @see [TENLayoutTree]
 * @package com.fensanix.generic.layout
 */
public abstract class TENLayoutNetwork 
	extends TENLayout {
	
	/**
	 * Creates a new network layout and initializes it with the
	 * specified graphical environment.
	 * 
	 * @param envGfx the graphical environment.
	 */
	public TENLayoutNetwork(final TENGfxEnvironment envGfx) {
		// The network layout adds nothing beyond the base class constants and environment.
		super(envGfx);
	}
}
