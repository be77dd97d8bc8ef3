package com.fensanix.generic.attribute;

/**
 * An IllegalAttributeException is thrown when an attribute was tried to be
 * added to an <code>AttributeCollection</code> or is already contained that
 * is not compatible the respective requirements.
 *
 * @see AttributeCollection
 */
public class IllegalAttributeException extends AttributeException
{
    /**
     * Creates an <code>IllegalAttributeException</code> with the specified
     * message.
     *
     * @param message the exception message
     */
    public IllegalAttributeException(String message)
    {
        // Checked, so attribute operations that add to collections must declare or handle it.
        super(message);
    }
}
