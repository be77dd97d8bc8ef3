package com.fensanix.generic.persistence;

import com.fensanix.generic.util.StaticException;

/**
 * Signals that a serious error occurred during serialization of a 
 * javabean persistent data structure.
 */
public class SerializeException extends StaticException {

    /**
     * Creates a new SerializeException with the specified
     * error message.
     * @param msg the error message
     */
    public SerializeException(String msg) {
        // Passes the message unchanged to StaticException; no underlying cause is attached to the
        // exception.
        super(msg);
    }
}
