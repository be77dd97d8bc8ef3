/*
 * Unchecked exception that carries only a detail message, with no cause.
 */
package com.fensanix.generic.util;

public class DynamicException extends RuntimeException
{
	public DynamicException(String message)
	{
		super(message);
	}
}
