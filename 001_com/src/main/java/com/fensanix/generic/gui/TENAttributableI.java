package com.fensanix.generic.gui;

/**
 * Interface used as handler/expander for list of attributes
 */
public interface TENAttributableI 
{
    /**
     * Attribute access by name, as the method names show.
     */
    public Object getAttributeValue(String name);
    public void setAttributeValue(String name, Object value);
    public TENListAttributes getAttributes(int type);
}
