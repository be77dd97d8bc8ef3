package com.fensanix.generic.attribute;

import java.util.Iterator;

/**
 * Unlike a set, a list may hold several attributes under one name, so lookups by name return
 * iterators.
 */
public interface AttributeList extends AttributeCollection {

    /**
     * Deletes all attribute with the name equal to n
     * <br>
     * Notice: single attribute objects are indentified by name.<br>
     * This in case of a previous non-parsing (Factory) makro
     * means: all attributes with name n in total substructure
     * are deleted<br>
     * Particular substructures are not resolved by
     * attribute name parsing<br>
     * Opposed to {@link #delete(String)} returns an Iterator.
     */
    public Iterator remove(String n);

    /**
     * returns all elements where the name matches exactly the
     * specified name
     * <br>
     */
    public Iterator get(String name);

}
