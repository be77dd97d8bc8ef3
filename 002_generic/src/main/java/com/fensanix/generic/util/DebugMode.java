package com.fensanix.generic.util;

public final class DebugMode {

    /**
     * The debug mode.
     */
    public static final boolean DEBUG = false;

    private DebugMode() {
        // prevent instantiation from outside the class
        // (we don't want to have objects of this. always static!)
    }

}
