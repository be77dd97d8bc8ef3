/*
 * Signals a call to an operation that the collections and maps here do not offer.
 */
package com.fensanix.generic.util;

public class UnsupportedMethodException extends DynamicException{

  /**
   * Constructor for UnsupportedMethodException.
   * @param message
   */
  public UnsupportedMethodException(String message) {
    super(message);
  }

  /**
   * The collection and map methods that are not supported use this form, which supplies a default
   * message.
   */
  public UnsupportedMethodException(){
      this("Operation not supported.");
  }
}
