package com.fensanix.generic.attribute;

/**
 * An IllegalValueException is thrown when a value of wrong type is 
 * tried to be added to an <code>AttributeCollection</code> or is already
  * contained that is not compatible the respective requirements.
 *
 * @see AttributeCollection
 * @see AttributeFactory
 */
public class IllegalValueException extends AttributeException
{
	/**
	 * Creates an <code>IllegalValueException</code> with the specified message.
	 * 
	 * @param message the exception message
	 */
	public IllegalValueException(String message)
	{
		// Checked; raised for values of a type an attribute does not accept.
		super(message);
	}
}
