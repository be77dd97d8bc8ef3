package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.AttributeList;

/**
 * Defines the interface of objects that create a Java object from
 * state information stored in an AttributeList.
 */
public interface Builder {
   /**
    * Creates an object, using the values in <code>attributes</code>.
    * @param attributes an AttributeList containing attributes and their values 
    * @return an object that has the state as found in <code>attributes</code>
    * @throws BuildException if the object cannot be built
    */
   public Object build(AttributeList attributes) throws BuildException;
}
