package com.fensanix.generic.util;

/**
 * Exception for the case when version number parsing fails.
 *
 */
public class VersionNumberParseException extends StaticException
{

	/**
	 * Carries only a message; the cause is not kept.
	 */
	public VersionNumberParseException(String message)
	{   super(message);
	}

}
