/*
 * Two Comparator classes that order Attributes by name with String.compareTo, one ascending and
 * one descending; arguments that are not Attributes fail with ClassCastException.
 */
package com.fensanix.generic.attribute;

import java.util.Comparator;

/**
 * comparators for Attributes
 */

public class AttributeComparators {

    /**
     * Holder for the nested classes only; never instantiated.
     */
    private AttributeComparators() {
        // hidden
    }

    public static final class DescendingAttributeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            int result = 0;
            Attribute a = (Attribute) o1;
            Attribute b = (Attribute) o2;
            // Arguments are swapped to reverse the order: names "a" and "b" give a positive
            // result, so "b" sorts first.
            result = b.getName().compareTo(a.getName());
            return result;
        }
    }

    public static final class AscendingAttributeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            int result = 0;
            Attribute a = (Attribute) o1;
            Attribute b = (Attribute) o2;
            result = a.getName().compareTo(b.getName());
            return result;
        }
    }

}
