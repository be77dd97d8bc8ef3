package com.fensanix.component.workflow;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Carries one kind of data, chosen by type; only the flavor that matches that type is accepted.
 */
class FlowTransferable implements Transferable {

	// data types:
	public static final int FLAVOR_ELEMENT = 0;
	public static final int FLAVOR_COMPONENT = 1;
	public static final int FLAVOR_USER = 2;
	public static final int FLAVOR_TEMPLATE = 3;
	// data flavors supported
	/** DataFlavor used for flow element */
	public static final FlowElementFlavor elementFlavor;
	/** DataFlavor used for flow component */
	public static final FlowComponentFlavor componentFlavor;
	/** DataFlavor used for flow template */
	public static final FlowTemplateFlavor templateFlavor;
	/** DataFlavor used for flow user */
	public static final FlowUserFlavor userFlavor;
	
	static {
		// The flavor constructors may throw checked exceptions, which a static initializer cannot
		// declare, so they are rethrown unchecked and class loading fails.
		try {
			elementFlavor = new FlowElementFlavor();
			componentFlavor = new FlowComponentFlavor();
			templateFlavor = new FlowTemplateFlavor();
			userFlavor = new FlowUserFlavor();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// The data
	private String dataString;
	/**
	 * The Vector constructor fills only dataVector, so a string type built this way returns null
	 * data.
	 */
	private Vector dataVector;
	private int type;

	FlowTransferable(String data, int type) {
		this.type = type;
		dataString = data;
	}

	FlowTransferable(Vector data, int type) {
		this.type = type;
		dataVector = data;
	}

	/**
	 * Returns the transferdata.
	 *
	 * @param flavor The DataFlavor.
	 * @return The Data.
	 */
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// A flavor that does not match the type, or an unknown type, falls through to the
		// exception.
		switch (type) {
			case FLAVOR_ELEMENT :
				if (flavor.equals(elementFlavor))
					return dataString;
				break;
			case FLAVOR_COMPONENT :
				if (flavor.equals(componentFlavor))
					return dataVector;
				break;
			case FLAVOR_USER :
				if (flavor.equals(userFlavor))
					return dataString;
				break;
			case FLAVOR_TEMPLATE :
				if (flavor.equals(templateFlavor))
					return dataString;
				break;
		}
		// Callers should ask isDataFlavorSupported first; it gives the same answers as this
		// switch.
		throw new UnsupportedFlavorException(flavor);
	}
	

	/**
	 * Returns true if flavor is supported flavor.
	 *
	 * @param flavor The Flavor.
	 * @return true if flavor is supported flavor.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// returns whether or not the specified data flavor is supported for
		// this object .
		switch (type) {
			case FLAVOR_ELEMENT :
				if (flavor.equals(elementFlavor)) {
					return true;
				}
				break;
			case FLAVOR_COMPONENT :
				if (flavor.equals(componentFlavor)) {
					return true;
				}
				break;
			case FLAVOR_USER :
				if (flavor.equals(userFlavor)) {
					return true;
				}
				break;
			case FLAVOR_TEMPLATE :
				if (flavor.equals(templateFlavor)) {
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Returns an Array of supported Flavors.
	 *
	 * @return An Array of supported Flavors.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// returns an array of DataFlavor objects indicating the flavors the
		// data
		// can be provided in. The array should be ordered according to
		// preference
		// for providing the data (from most richly descriptive to least
		// descriptive).
		switch (type) {
			case FLAVOR_COMPONENT :
				return new DataFlavor[] { componentFlavor };
			case FLAVOR_ELEMENT :
				return new DataFlavor[] { elementFlavor };
			case FLAVOR_USER :
				return new DataFlavor[] { userFlavor };
			case FLAVOR_TEMPLATE :
				return new DataFlavor[] { templateFlavor };
		}
		// An unknown type offers no flavors at all.
		return new DataFlavor[] {};
	}

	// rethrows the given throwable unchanged, even if it is a checked exception
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics let this checked throwable pass the compiler unchecked; the method always
		// throws and never returns.
		throw (T) thrown;
	}
}
