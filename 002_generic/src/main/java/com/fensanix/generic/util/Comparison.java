package com.fensanix.generic.util;

/**
 * Used to make comparisons that are save against NPE.
 */
public class Comparison {
   
   
    /**
     * Comparison that are save against NPE.
     */
    public static final boolean safeEquals( Object a, Object b ) {
        // True when both are null; a null on one side only gives false without calling equals.
        return a == b || a != null && b != null && a.equals(b);
    }
    
    /**
     * Comparison that are save against NPE.
     */
    public static final boolean safeEqualsIgnoreCase( String a, String b ) {      
        return a == b || a != null && b != null && a.equalsIgnoreCase(b);
    }
    
    /**
     * Creation of a hashcode that is save against NPE.
     */
    public static final int safeHashCode( Object a ) {
        // Null hashes to 0, consistent with safeEquals treating two nulls as equal.
        return a == null ? 0 : a.hashCode();
    }



}
