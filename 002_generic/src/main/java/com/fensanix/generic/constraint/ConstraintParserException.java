package com.fensanix.generic.constraint;

import com.fensanix.generic.util.StaticException;

/**
 * Exception, invoked on parse-errors of ConstraintParser.
 *
 */
public class ConstraintParserException extends StaticException {

    /**
     * Used for every syntax and reduction error of the parser.
     */
    public ConstraintParserException(String message) {
        super(message);
    }

}
