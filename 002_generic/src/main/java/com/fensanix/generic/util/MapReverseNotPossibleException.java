package com.fensanix.generic.util;

public class MapReverseNotPossibleException extends StaticException {

	/**
	 * This default message does not describe a failed reversal.
	 */
	public MapReverseNotPossibleException() {
		super("illegal element access");
	}

	/**
	 * Creates a new <code>{@link MapReverseNotPossibleException}</code> instance.
	 * Use this constructor only, if you wish to handle this exception.
	 * 
	 * @param message The contextual details of the exception case.
	 */
	public MapReverseNotPossibleException(String message) {
		super(message);
	}
}
