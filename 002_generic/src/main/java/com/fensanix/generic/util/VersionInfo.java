/*
 * Holds version and name strings as static constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.fensanix.generic.util;

public class VersionInfo {

    /** The framework version. */
    public static final String FRAMEWORK_VERSION = "1.2.0.1";
    public static final String PACKAGE_VERSION = "1.2.0.0001";
    public static final String PACKAGE_NAME = "GraphDesigner";
    
    /**
     * Starts with a space, so it can be appended directly to another string.
     */
    public static final String SIGNED = " signed";
    
    private VersionInfo() {
    }
    
}
