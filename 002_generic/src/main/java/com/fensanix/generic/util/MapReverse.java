/*
 * Builds a new HashMap that maps each value of the given map back to its key, leaving the input
 * untouched. Null values or a value shared by two keys make the reversal fail.
 */
package com.fensanix.generic.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reverses maps.
 * 
 */
public final class MapReverse {

    private MapReverse() {
    }
    
    /**
     * @throws MapReverseNotPossibleException if the map contains null
     *         values or multiple values.
     */
    public static final Map reverse(final Map forward)
    	throws MapReverseNotPossibleException {
        if (forward == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }
        final Map reverse = new HashMap();
        for (final Iterator i = forward.keySet().iterator(); i.hasNext();) {
            final Object key = i.next();
            final Object value = forward.get(key);
            // A value already present as a key in the reverse map means two forward keys share it;
            // e.g. {a=1, b=1} fails on the second entry.
            if (value == null || reverse.get(value) != null) {
                throw new MapReverseNotPossibleException("failed to reverse map, it " +
                										 "contains one or more null values or " +
                										 "multiple values.");
            }
            reverse.put(value, key);
        }
        return reverse;
    }
}
