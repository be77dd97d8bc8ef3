/*
 * Holds a hash-based set of attribute types and walks it, including nested sets, with a visitor.
 * visit calls beginVisit once and then enterTypeSet for each set it reaches. For each member it
 * calls enterType, descends if the member is a DefaultAttributeTypeSubSet wrapping a
 * DefaultAttributeTypeSet, and then calls leaveType. It then calls leaveTypeSet and, once at the
 * end, endVisit. The depth argument starts at 0 and grows by one per nested set, and toString
 * renders the tree as indented lines through an inner visitor.
 */
package com.fensanix.generic.defaultattribute.meta;

import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.attribute.meta.AttributeTypeSet;
import com.fensanix.generic.attribute.meta.AttributeTypeSetVisitor;
import com.fensanix.generic.util.InvalidArgumentException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * DefaultAttributeTypeSet is a simple implementation of AttributeTypeSet.
 */
public class DefaultAttributeTypeSet implements AttributeTypeSet
{

    /**
     * Backed by a HashSet, so a type equal to one already held is dropped, and iteration order
     * need not follow insertion order.
     */
    private Set types = new HashSet(4);

    public DefaultAttributeTypeSet()
    {
    }

    public int size()
    {
        return types.size();
    }

    public void add(AttributeType pType)
    {
        if (pType == null)
            throw new InvalidArgumentException("Argument may not be null.");

        types.add(pType);
    }

    public Iterator iterator()
    {
        return types.iterator();
    }

    public void visit(AttributeTypeSetVisitor pVisitor)
    {
        pVisitor.beginVisit();
        // Depth 0 marks the top-level set, so only members of nested sets get indented by
        // toString.
        visitRecursive(pVisitor, 0);
        pVisitor.endVisit();
    }

    private void visitRecursive(AttributeTypeSetVisitor pVisitor,
        int pTypeCnt)
    {
        pVisitor.enterTypeSet(this, pTypeCnt);

        // visit each type contained in this type set
        Iterator it = iterator();
        while (it.hasNext())
        {
            AttributeType at = (AttributeType) it.next();
            if (at.getTypeConstant() == null)
            {
            }
            pVisitor.enterType(at, pTypeCnt);

            // if it's actually a sub type set, recurse further
            if (at instanceof DefaultAttributeTypeSubSet)
            {
                DefaultAttributeTypeSubSet subSet = 
                    (DefaultAttributeTypeSubSet) at;
                // A sub-set whose contained set is some other AttributeTypeSet implementation
                // still gets enterType and leaveType, but its members are not visited.
                if (subSet.getTypeSet() instanceof DefaultAttributeTypeSet)
                    ((DefaultAttributeTypeSet) subSet.getTypeSet())
                        .visitRecursive(pVisitor, pTypeCnt + 1);
            }

            pVisitor.leaveType(at, pTypeCnt);
        }

        pVisitor.leaveTypeSet(this, pTypeCnt);
    }

    public String toString()
    {
        DumpVisitor visitor = new DumpVisitor();
        visit(visitor);
        return visitor.getStringBuffer().toString();
    }

    private class DumpVisitor implements AttributeTypeSetVisitor
    {
        private StringBuffer buffer;
        private final DefaultAttributeTypeSet typeSet = 
            DefaultAttributeTypeSet.this;
        
        public StringBuffer getStringBuffer()
        {
            return buffer;
        }
        
        public void beginVisit()
        {
            // The buffer is created here, so getStringBuffer returns null before a visit begins,
            // and each visit starts from an empty buffer.
            buffer = new StringBuffer(512);
        }

        public void endVisit()
        {

        }

        public void enterTypeSet(AttributeTypeSet set, int cnt)
        {

        }

        public void leaveTypeSet(AttributeTypeSet set, int cnt)
        {

        }

        public void enterType(AttributeType type, int cnt)
        {
            String str = type.toString();

            // Each depth level adds 16 spaces: a type at depth 2 gets 32 spaces, then its toString
            // and a newline.
            final int add = cnt * 16;
            buffer.ensureCapacity(buffer.length() + add + str.length() + 1);
            for (int i = 0; i < add; i++)
                buffer.append(' ');

            buffer.append(str);
            buffer.append('\n');
        }

        public void leaveType(AttributeType type, int cnt)
        {

        }
    }

}
