package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENPublicableCloneable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Each instance registers itself in a static map keyed by its value, so getByValue can map a value
 * string back to its object.
 */
public class FlowNameValue implements TENPublicableCloneable, Comparable, Serializable
{
    /**
     * Shared by all instances; holds one entry per value string, so a later instance with the same
     * value replaces the earlier one.
     */
    private static HashMap usedObjects = new HashMap();

    private String name = "";
    private String value = "";

    public FlowNameValue()
    {
    }
    
	public FlowNameValue(Object name, Object value)
	{
		setName(name.toString());
		setValue(value.toString());
		// With no name but a value, the name is derived from the value; a business type value
		// loses its first three characters, e.g. "abcXYZ" gives "XYZ".
		if ((this.name.length() == 0) && (this.value.length() > 0))
			if (FlowUtil.isBusinessType(this.value))
				setName(this.value.substring(3));
			else
				setName(this.value);
	}

    /**
     * Returns the object registered for the given value, or the key itself if none is registered.
     * 
     * @param key
     * @return Object
     */
    public static Object getByValue(String key)
    {
        // Falls back to the key itself, so callers get a String when no instance holds that value.
        Object retVal = usedObjects.get(key);
        if (retVal == null)
        {
            retVal = key;
        }
        return retVal;
    }
    
	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Shows the name, or the value when the name is empty.
		String retVal = this.name;
		if (retVal.length() == 0)
			retVal = this.value;
		return retVal;
	}//toString()
	
	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object aObj)
	{
		if(aObj instanceof FlowNameValue)
		{
			// Two instances are equal only if both name and value match.
			if (this.name.equals(((FlowNameValue)aObj).name) && this.value.equals(((FlowNameValue)aObj).value))
				return true;
			else
				return false;
		}//if
		else if((aObj instanceof String))
		{
			// A String is compared with the name alone, so equals is not symmetric with
			// String.equals, and hashCode is not overridden to match.
			return this.name.equals(aObj.toString());
		}//if
		else
		{
			if(this == aObj)
				return true;
			return false;
		}//else
	}//equals(Object)
	
	/*
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		try
		{
			// Shallow copy: the clone is not registered in usedObjects.
			return super.clone();
		}
		catch(CloneNotSupportedException cnse)
		{
			return null;
		}//catch
	}//clone()

	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		// Compares the name with the other object's toString, so it works against both Strings and
		// instances.
		return this.name.compareTo(o.toString());
	}//compareTo(Object)
	/**
	 * Getter for name.
	 * @return String
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Getter for value.
	 * @return String
	 */
	public String getValue()
	{
		return this.value;
	}

	/**
	 * Setter for name.
	 * @param name The name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

    /**
     * Setter for value.
     * 
     * @param value
     *        The value to set
     */
    public void setValue(String value)
    {
        // drop the previous registration of this instance
        Iterator iter = usedObjects.keySet().iterator();
        // Removes only the first entry that refers to this instance; break is needed because
        // removing during iteration invalidates the iterator.
        while (iter.hasNext())
        {
            Object key = iter.next();
            Object valueObj = usedObjects.get(key);
            if (valueObj == this)
            {
                usedObjects.remove(key);
                break;
            }
        }
        // A null value becomes a null key here and later makes toString and equals fail on
        // this.value.
        usedObjects.put(value, this);
        this.value = value;
    }
}
