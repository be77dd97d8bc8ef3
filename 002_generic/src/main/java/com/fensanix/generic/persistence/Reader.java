package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.AttributeList;

/**
 * Interface for retrieving data from a persistent storage and returning them
 * in an AttributeList.
 */
public interface Reader {
    /**
     * Performs a Persistence read, decodes the read data
     * to find an appropriate AttributeList.
     * @return the read and decoded data
     * @throws ReadException if read-access is denied, 
     * or if some other unrecoverable error occurred.
     */
    public AttributeList read() throws ReadException;
}
