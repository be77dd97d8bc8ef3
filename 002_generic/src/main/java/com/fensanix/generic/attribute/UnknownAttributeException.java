package com.fensanix.generic.attribute;

import com.fensanix.generic.util.DynamicException;

/**
 * Wraps a DynamicException for omitted attributes.
 */
public class UnknownAttributeException extends DynamicException
{
	
	/**
	 * Creates an unknown attribute exception with the specified message.
	 *
	 * @param message the exception message
	 */
	public UnknownAttributeException(String message)
	{
		// Unchecked, so lookups may throw it without declaring it.
		super(message);
	}
}
