package com.fensanix.generic.attribute;

import com.fensanix.generic.util.DynamicException;

/**
 * Some attribute did not have correct value
 * or it was not found in the set while it still should.
 */
public class DynamicAttributeException extends DynamicException 
{
    
	/**
	 * Creates a dynamic attribute exception with the specified message.
	 *
	 * @param message the exception message
	 */
	public DynamicAttributeException(String message)
	{
		// Unchecked, so callers need not declare it.
		super(message);
	}
}
