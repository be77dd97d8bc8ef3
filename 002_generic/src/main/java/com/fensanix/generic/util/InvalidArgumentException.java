package com.fensanix.generic.util;

/**
 * Thrown when an argument is invalid. The following constants instances
 * are predefined for common causes.
 * 
 * NULL_ARGUMENT
 * Thrown by objects when a null argument is not allowed.
 * 
 * NULL_ARGUMENTS
 * Thrown by objects when null arguments are not allowed for any of the 
 * arguments.
 * 
 * INVALID_TYPE
 * Thrown when the argument's class is not supported.
 * 
 * INVALID_VALUE
 * Thrown when a single argument is a valid object, but with an invalid 
 * value.
 * 
 * INVALID_VALUES
 * Thrown when more than one argument are each valid objects, but with 
 * invalid values.
 *
 */
public class InvalidArgumentException extends DynamicException
{
  public static final String NULL_ARGUMENT  = "Argument may not be null.";
  public static final String NULL_ARGUMENTS = "None of the arguments may be null.";             

  public static final String INVALID_TYPE   = "type not supported.";
  public static final String INVALID_VALUE  = "The given value is not valid.";
  public static final String INVALID_VALUES = "One or more of the given values are not valid.";

  public InvalidArgumentException()
  {
    this(NULL_ARGUMENT);
  }

  public InvalidArgumentException(String message)
  {
    super(message);
  }
}
