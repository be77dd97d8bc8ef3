/*
 * Collection of attribute types that can be sized, extended, iterated or walked by an
 * AttributeTypeSetVisitor.
 */
package com.fensanix.generic.attribute.meta;

import java.util.Iterator;

public interface AttributeTypeSet
{
  //INLINED

  public int size();

  public void add(AttributeType info);

  public Iterator iterator();

  //OPERATIONS

  public void visit(AttributeTypeSetVisitor pVisitor);
}
