package com.fensanix.generic.util;

/**assertion exceptions.*/
public class AssertException
  extends DynamicException
{
  /**create AssertException.
   * @param reason reason string.*/
  public AssertException(final String reason)
  {
    // The reason string becomes the message passed to DynamicException.
    super(reason);
  }
}
