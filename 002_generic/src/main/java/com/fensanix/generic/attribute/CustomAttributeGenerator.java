package com.fensanix.generic.attribute;

/**
 * <code>CustomAttributeGenerator</code> is a class for generating
 * <code>CustomAttribute</code>s.
 */

public interface CustomAttributeGenerator
{
    
    /**
	 * Generates the attribute.
	 * @return the custom attribute
	 */
    public CustomAttribute generateCustomAttribute(String name, String representation);
	
}
