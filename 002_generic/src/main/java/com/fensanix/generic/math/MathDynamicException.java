/*
 * Math failure raised as a DynamicException; the no-argument form uses the message "math
 * exception".
 */
package com.fensanix.generic.math;

import com.fensanix.generic.util.DynamicException;

public class MathDynamicException extends DynamicException {

    public MathDynamicException() {
        super("math exception");
    }

    public MathDynamicException(String s) {
        super(s);
    }

}
