package com.fensanix.generic.attribute;

/**
 * An IllegalNameException is thrown when an attribute with illegal name is 
 * tried to be added to an <code>AttributeCollection</code> or is already
  * contained that is not compatible the respective requirements.
 *
 * @see AttributeCollection
 */
public class IllegalNameException extends AttributeException
{
    /**
     * Creates an <code>IllegalNameException</code> with the specified message.
     *
     * @param message the exception message
     */
    public IllegalNameException(String message)
    {
        // Checked; raised for names an attribute collection does not accept.
        super(message);
    }
}
