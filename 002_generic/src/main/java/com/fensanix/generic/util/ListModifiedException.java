package com.fensanix.generic.util;

/**
 * Thrown by LinkedListInt iterators when the list was modified during iteration.
 */
public class ListModifiedException extends DynamicException {

	/**
	 * Default message for the iteration-time modification case.
	 */
	public ListModifiedException() {
		super("array modified concurrently while iterating over contents");
	}

	/**
	 * Creates a new <code>{@link ListModifiedException}</code> instance.
	 * Use this constructor only, if you wish to handle this exception.
	 * 
	 * @param message The contextual details of the exception case.
	 */
	public ListModifiedException(String message) {
		super(message);
	}
}
