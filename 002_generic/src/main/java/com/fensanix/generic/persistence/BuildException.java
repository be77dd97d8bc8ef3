package com.fensanix.generic.persistence;

import com.fensanix.generic.util.StaticException;

/**
 * Signals that an error occurred during construction of an object from its attribute state.
 */
public class BuildException extends StaticException {

    /**
     * Creates a BuildException with the specified error message.
     * @param s the error message
     */
    public BuildException(String s) {
        // Passes the message unchanged to StaticException; no cause is attached to the exception.
        super(s);
    }
}
