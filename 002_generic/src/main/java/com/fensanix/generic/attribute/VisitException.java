package com.fensanix.generic.attribute;

/**
 * A VisitException is thrown when a visitor could not visit or abort a visit
 * to an <code>AttributeCollection</code>.
 *
 * @see Attribute
 * @see AttributeCollection
 */
public class VisitException extends AttributeException
{
    /**
     * Creates an <code>VisitException</code> with the specified message.
     *
     * @param message the exception message
     */
    public VisitException(String message)
    {
        // Checked; raised when a visitor cannot visit or abort a visit.
        super(message);
    }
}
