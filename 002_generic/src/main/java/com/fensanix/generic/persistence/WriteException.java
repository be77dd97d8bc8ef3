package com.fensanix.generic.persistence;

import com.fensanix.generic.util.StaticException;

/**
 * Signals that a serious error occurred during a write to a persistent
 * storage.
 * This exception occurs e.g., if a persistent resource cannot be accessed
 * because of missing write-rights, or if a a filesystem is full. In
 * most cases, a persistence system will not be able to recover from these
 * kind of exceptions.
 */
public class WriteException extends StaticException {

    /**
     * Default constructor
     * @param msg error message for this exception
     */
    public WriteException(String msg) {
        // Passes the message unchanged to StaticException; no underlying cause is attached, so the
        // message alone must describe the failed write.
        super(msg);
    }
}
