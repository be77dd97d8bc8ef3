package com.fensanix.generic.constraint;

import com.fensanix.generic.util.DynamicException;

/**
 * Exception, invoked by errors of customized constraints
 *
 */
public class CustomConstraintException extends DynamicException {

    /**
     * Raised when an apply key has no registered implementation at validation time.
     */
    public CustomConstraintException(String msg) {
        super(msg);
    }

}
