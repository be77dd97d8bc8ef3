/*
 * Extends LinkedList so that access by index or by element search throws
 * UnsupportedMethodException. The blocked calls are contains, get, indexOf, lastIndexOf, set, and
 * both forms of remove. Inherited methods that are not overridden, such as add, iterator,
 * removeFirst and removeLast, keep LinkedList behaviour, so callers must work through the list
 * sequentially.
 */
package com.fensanix.generic.util;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This class inhibits random access to the underlying list
 * by throwing {@link UnsupportedMethodException}s.
 * 
 */
public final class NonRandomAccessLinkedList extends LinkedList {

    /**
     * Copies the given collection's elements in its iteration order.
     */
    public NonRandomAccessLinkedList(final Collection c) {
        super(c);
    }

    public NonRandomAccessLinkedList() {
        super();
    }


    /**
     * @see java.util.List#contains(java.lang.Object)
     */
    public boolean contains(final Object o) {
        // contains is blocked even though it is a linear scan, so membership tests must iterate
        // explicitly.
        throw new UnsupportedMethodException("Random access is not allowed on " +
        									 "NonRandomAccessLinkedList");
    }

    /**
     * @see java.util.List#get(int)
     */
    public Object get(final int index) {
        throw new UnsupportedMethodException("Random access is not allowed on " +
        									 "NonRandomAccessLinkedList");
    }

    /**
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public int indexOf(final Object o) {
        throw new UnsupportedMethodException("Random access is not allowed on " +
        									 "NonRandomAccessLinkedList");
    }

    /**
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    public int lastIndexOf(final Object o) {
        throw new UnsupportedMethodException("Random access is not allowed on " +
        									 "NonRandomAccessLinkedList");
    }

    /**
     * @see java.util.List#remove(int)
     */
    public Object remove(final int index) {
        throw new UnsupportedMethodException("Random access is not allowed on " +
        									 "NonRandomAccessLinkedList");
    }

    /**
     * @see java.util.List#remove(java.lang.Object)
     */
    public boolean remove(final Object o) {
        // Removing by element is blocked too; use removeFirst, removeLast or an iterator's remove
        // instead.
        throw new UnsupportedMethodException("Random access is not allowed on " +
        									 "NonRandomAccessLinkedList");
    }

    /**
     * @see java.util.List#set(int, java.lang.Object)
     */
    public Object set(final int index, final Object element) {
        throw new UnsupportedMethodException("Random access is not allowed on " +
        									 "NonRandomAccessLinkedList");
    }
}
