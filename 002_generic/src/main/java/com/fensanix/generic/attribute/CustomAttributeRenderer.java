package com.fensanix.generic.attribute;

/**
 * <code>CustomAttributeRenderer</code> is an interface
 * to be implemented to render some specific
 * <code>Attribute</code>
 * in a GUI. 
 * 
 * @see CustomAttributeEditor
 * @see CustomAttribute
 */

public interface CustomAttributeRenderer
{
    
    /**
         * Sets the value to render.
         * 
         * @param value the new value to render
         */
    public void setValue(Object value);

    /**
         * Returns the component for the value.
         * 
         * @return the new component 
         */
    public Object getComponent();

}
