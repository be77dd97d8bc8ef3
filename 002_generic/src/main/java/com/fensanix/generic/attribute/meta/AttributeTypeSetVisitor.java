/*
 * Callbacks for walking an AttributeTypeSet, with begin and end calls plus enter and leave pairs
 * for types and nested sets carrying their depth.
 */
package com.fensanix.generic.attribute.meta;

public interface AttributeTypeSetVisitor
{
  // INTERFACE METHODS

  public void beginVisit();

  public void endVisit();

  public void enterType(AttributeType type, int depth);

  public void leaveType(AttributeType type, int depth);

  public void enterTypeSet(AttributeTypeSet type, int depth);

  public void leaveTypeSet(AttributeTypeSet type, int depth);
}
