package com.fensanix.generic.persistence;

import com.fensanix.generic.util.StaticException;

/**
 * Signals that a serious error occurred during reading of a javabean
 * persistent data structure. 
 * Usually a persistent resource of some kind cannot be accessed, due
 * to missing sufficient rights for example. Most likely a persistence
 * system is not able to recover from this kind of problem and it is
 * up to the user in this case, to take action.
 */
public class ReadException extends StaticException {

    /**
     * Creates a new ReadException with the specified
     * error message.
     * @param msg the error message
     */
    public ReadException(String msg) {
        // Passes the message unchanged to StaticException; no underlying cause is attached, so
        // callers must put the details of the failed read into the message.
        super(msg);
    }
}
