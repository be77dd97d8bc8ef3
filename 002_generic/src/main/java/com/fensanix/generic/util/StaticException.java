/*
 * A checked exception that holds only a message string.
 */
package com.fensanix.generic.util;

public class StaticException extends Exception {
    public StaticException(String message) {
        super(message);
    }
}
