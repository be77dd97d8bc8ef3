package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.AttributeList;

/**
 * Interface for methods that write the state of an AttributeList
 * to a persistent storage.
 */
public interface Writer {
    /**
     * Writes the given AttributeList into a persistent 
     * storage. This method may throw an exception, if e.g.
     * write rights for a persistent resource is not granted, 
     * or if a filesystem is full.
     * @param newData the AttributeList which encodes
     * a persistent java object.
     * @throws WriteException if some serious error occured when
     * the data should be written to a persistent storage.
     */
    public void write(AttributeList newData) throws WriteException;
}
