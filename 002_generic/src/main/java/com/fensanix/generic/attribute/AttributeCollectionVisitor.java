/*
 * Callbacks for AttributeCollection.visit. beginVisit and endVisit frame a walk, the enter and
 * leave methods receive each attribute or nested collection with its nesting level and path, and
 * acceptFilter answers per attribute. Every callback except acceptFilter may throw VisitException.
 */
package com.fensanix.generic.attribute;

public interface AttributeCollectionVisitor {

    public void beginVisit() throws VisitException;

    public void endVisit() throws VisitException;

    public void enterAttribute(Attribute a, int nestingLevel, String path) throws VisitException;

    public void leaveAttribute(Attribute a, int nestingLevel, String path) throws VisitException;

    public void enterAttributeCollection(AttributeCollection c,
                                         int nestingLevel, String path)
            throws VisitException;

    public void leaveAttributeCollection(AttributeCollection c,
                                         int nestingLevel, String path)
            throws VisitException;

    public boolean acceptFilter(Attribute attribute, int nestingLevel, String path);

}
