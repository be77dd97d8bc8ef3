/*
 * Math failure raised as a StaticException, defaulting to the message "math exception".
 */
package com.fensanix.generic.math;

import com.fensanix.generic.util.StaticException;

public class MathException extends StaticException {

    public MathException() {
        super("math exception");
    }

    public MathException(String s) {
        super(s);
    }

}
