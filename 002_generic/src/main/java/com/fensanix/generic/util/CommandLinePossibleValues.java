package com.fensanix.generic.util;

import java.util.ArrayList;

/**
 * This class encapsulates possible parameter values for the applications command line.
 */
public final class CommandLinePossibleValues {
        
    /** An array for holding the properties saved by this object */
    private ArrayList parameters = new ArrayList(); 
    
    
    /**
     * Add a new parameter to this
     * @param key the key for holding this parameter as a property
     * @param isMandatory tells whether this parameter is mandatory 
     * @param defaultValue the default value; if the parameter is mandatory this doesn't matter
     * @param help the description of the parameter
     */
    public final void addParameter( String key, boolean isMandatory, Object defaultValue, String help) {
        // Each row is key, mandatory flag, default, help, matching the column indices CommandLine
        // reads.
        parameters.add( new Object[] {key, (isMandatory ? Boolean.TRUE : Boolean.FALSE), defaultValue, help } ); 
    }
    
    /**
     * @return the cl parameters plus defaults in poss values format
     */
    protected final Object[][] getData() {
        // Rows come back in the order they were added.
        return (Object[][])parameters.toArray( new Object[0][] ); 
    }
}
