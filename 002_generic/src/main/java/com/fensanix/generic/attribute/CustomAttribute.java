package com.fensanix.generic.attribute;

/**
 * A <code>CustomAttribute</code> is a specialization of an attribute that
 * can be modified via an appropriate <code>CustomAttributeEditor</code> and
 * be rendered by any <code>CustomAttributeRenderer</code>.
 * <p>
 * <em>Everything of attribute sets and attribute details applies here.</em>
 */
public interface CustomAttribute extends Attribute
{
	
    /**
	 * Returns the mutually exclusive editor for this Custom Attribute.
	 * @return the mutually exclusive editor for this Custom Attribute
	 */
	public CustomAttributeEditor getEditor();

    /**
	 * Returns <code>true</code> if there is no custom editor to edit this attribute via GUI.
	 * @return <code>false</code> if there is a GUI editor
	 */
	public boolean useDefaultEditor();

    /**
	 * Returns the mutually exclusive renderer for this Custom Attribute.
	 * @return the mutually exclusive renderer for this Custom Attribute
	 */
	public CustomAttributeRenderer getRenderer();

    /**
	 * Returns the string representation for this Custom Attribute
     * to enable attribute genererator to be always able
     * to recreate this value while loading from somewhere.
	 * @return the string representation for this Custom Attribute
	 */
    public String getStringRepresentation();
	
    /**
	 * Returns the key of the generator, the attribute was generated with
     * to enable attribute genererator to be always able
     * to recreate this value while loading from somewhere.
	 * @return the key of the generator, the attribute was generated with
	 */
    public String getGeneratorKey();
	
    /**
	 * Returns a copy of the value the generator returns defaultly
     * (at least of its class)
     * to enable attribute genererator to be always able
     * to recreate this value while loading from somewhere.
	 * @return a copy of the value the generator returns defaultly
	 */
    public Object newValueInstance();

	/**
	 * Sets the name of this attribute
	 * 
	 * @param name the new name of this attribute
	 */
	public void setName(String name);
    
}
