/*
 * Raised by PropertiesFactory when a properties file or directory cannot be created.
 */
package com.fensanix.generic.util;

public class PropertiesFactoryException extends StaticException {

	public PropertiesFactoryException(String message) {
		super(message);
	}
}
