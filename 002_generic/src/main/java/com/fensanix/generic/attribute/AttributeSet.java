package com.fensanix.generic.attribute;

/**
 * An <code>AttributeSet</code> is a specialization of 
 * <code>AttributeCollection</code> that is useful to organize attributes in
 * a hierarchy. In an <code>AttributeSet</code>, all attributes differ in name
 * and/or type, so for a given name and type there is one or no attribute.
 * <p>
 * Why using an <code>AttributeSet</code>? It's not hard to find respective
 * examples. Think about any object: String representation and object type are 
 * both attributes of the object. But those can't be considered as part of any 
 * meaningful set of attributes here. Yet another set e.g. is the Object's Java
 * Object State, that can be either serialized or structured using
 * <code>AttributeCollection</code>, the rest are <em>real attributes</em> like 
 * object names, custom attributes referring to some color, etc.
 * (As is In Bean technology) 
 * 
 * @see AttributeCollection
 * @see AttributeFactory
 */
public interface AttributeSet extends AttributeCollection
{
    /**
	 * Removes the attribute with the given name from this set.
	 * 
	 * @param name the attribute name
	 *
	 * @return the removed attribute
	 */
	public Attribute remove(String name);
	/**
	 * Returns the attribute with the given name from this set.
	 * 
	 * @param name the attribute name
	 *
	 * @return the attribute with the given name
	 */
	public Attribute get(String name);
}
