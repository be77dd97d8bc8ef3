package com.fensanix.generic.persistence;

import com.fensanix.generic.util.DynamicException;

/**
 * The XMLParseException is thrown when an error occurs on parsing.
 *
 */
public class XMLParseException extends DynamicException {
	
	/**
	 * Creates a XMLParseException.
	 * @param message the detail message
	 */
	public XMLParseException(String message) {
		// Only the message is kept; no cause is chained.
		super(message);
	}
}
