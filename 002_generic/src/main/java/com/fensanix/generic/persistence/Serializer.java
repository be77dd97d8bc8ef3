package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.AttributeList;

/**
 * Defines the interface of objects that build an abstract representation
 * of a persistent object in an AttributeList. This AttributeList
 * is used to represent the object's state independent of a certain
 * kind of persistent storage.
 */
public interface Serializer {
  /**
   * Serialize <code>this</code> ADT state into an AttributeList object.
   * The AttributeList yielded is a representation of this ADT, thus
   * contains the entire state of this object.
   * @return an AttributeList of Attribute objects that together build
   * up this ADT's state.
   * @throws SerializeException if this ADT has no persistent state,
   * e.g. because the object is considered a runtime handler object or the
   * like.
   */
  public AttributeList serialize() throws SerializeException;
}
