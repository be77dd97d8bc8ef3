/*
 * Key error carrying a detail message, built on StaticException rather than DynamicException.
 */
package com.fensanix.generic.util;

public class InvalidKeyException extends StaticException
{
	public InvalidKeyException(String message)
	{
		super(message);
	}
}
