package com.fensanix.generic.util;

public class FactoryConfigurationError extends Error
{
	private Exception cause;

	/**
	 * Create a new <code>FactoryConfigurationError</code>.
	 */
	public FactoryConfigurationError()
	{
		super();
		this.cause = null;
	}

	/**
	 * Create a new <code>FactoryConfigurationError</code> with the given
	 * <code>Exception</code> base cause.
	 *
	 * @param cause
	 *            the base cause
	 */
	public FactoryConfigurationError(Exception cause)
	{
		super();
		this.cause = cause;
	}

	/**
	 * Create a new <code>FactoryConfigurationError</code> with the given
	 * <code>Exception</code> base cause and detail message.
	 *
	 * @param cause
	 *            the base cause
	 */
	public FactoryConfigurationError(Exception cause, String message)
	{
		super(message);
		this.cause = cause;
	}

	/**
	 * Create a new <code>FactoryConfigurationError</code> with the given
	 * detail message.
	 *
	 * @param message
	 *            the detail message
	 */
	public FactoryConfigurationError(String message)
	{
		super(message);
		this.cause = null;
	}

	/**
	 * Return the <code>Exception</code> base cause for this error.
	 *
	 * @return Exception base cause or <code>null</code> if none
	 */
	public Exception getException()
	{
		return cause;
	}

	/**
	 * Return the message associated with this error.
	 */
	public String getMessage()
	{
		String message = super.getMessage();
		if (message == null && cause != null)
		{
			return cause.getMessage();
		}
		else
		{
			return message;
		}
	}
}
