/*
 * Attribute error that carries only a message, passed on to StaticException.
 */
package com.fensanix.generic.attribute;

import com.fensanix.generic.util.StaticException;

public class AttributeException extends StaticException {

    public AttributeException(String message) {
        super(message);
    }

}
