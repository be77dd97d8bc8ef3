/*
 * Unchecked element-access error; the no-argument form supplies a default message.
 */
package com.fensanix.generic.util;

public class IllegalElementException extends DynamicException
{
	public IllegalElementException()
	{
		super("illegal element access");
	}
	
	public IllegalElementException(String message)
	{
		super(message);
	}
}
