/*
 * Checks that merging or updating a collection whose "n" attribute is a plain string with one
 * whose "n" holds a nested collection leaves the nested collection in its place. It covers three
 * paths: an immutable merge into a set, an update of a set, and an update of a list. The helpers
 * plain and nested build the old and new shapes, and assertNestedTakesPlainPlace checks the
 * result.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.*;

import com.fensanix.generic.attribute.*;
import org.junit.Test;

/** Updating and merging attribute sets and lists through AttributeOperations. */
public class AttributeOperationsTest {

    private final AttributeFactory af = AttributeFactory.newInstance();

    /** Fills outer with a = "1", n = "plain" and z = "1". */
    private AttributeCollection plain(AttributeCollection outer) throws Exception {
        outer.add(af.newAttribute("a", "1"));
        outer.add(af.newAttribute("n", "plain"));
        outer.add(af.newAttribute("z", "1"));
        return outer;
    }

    /** Fills outer with a = "2", n holding inner with x = "3", and z = "2". */
    private AttributeCollection nested(AttributeCollection outer, AttributeCollection inner) throws Exception {
        inner.add(af.newAttribute("x", "3"));
        outer.add(af.newAttribute("a", "2"));
        outer.add(af.newAttribute("n", inner));
        outer.add(af.newAttribute("z", "2"));
        return outer;
    }

    /**
     * The size of three shows that n was replaced rather than added beside the old one. a and z
     * show that the second values, "2", won. n must now hold a collection with x = "3" and have
     * the same mutability as a.
     */
    private void assertNestedTakesPlainPlace(AttributeCollection old) {
        assertEquals(3, old.size());
        Attribute a = AttributeOperations.getFirstAttributeInList(old, "a");
        Attribute n = AttributeOperations.getFirstAttributeInList(old, "n");
        assertEquals("2", a.getValue());
        assertEquals("3", AttributeOperations.getFirstAttributeInList((AttributeCollection) n.getValue(), "x").getValue());
        assertEquals(a.isMutable(), n.isMutable());
        assertEquals("2", AttributeOperations.getFirstAttributeInList(old, "z").getValue());
    }

    @Test
    public void nestedCollectionReplacesPlainValueOfTheSameName() throws Exception {
        AttributeSet merged = (AttributeSet) plain(af.newAttributeSet());
        // The target is the plain set and the source is a nested set, so after the merge merged
        // should look like the nested shape.
        AttributeOperations.mergeAttributesImmutable(merged, (AttributeSet) nested(af.newAttributeSet(), af.newAttributeSet()));
        assertNestedTakesPlainPlace(merged);

        AttributeSet updated = (AttributeSet) plain(af.newAttributeSet());
        AttributeOperations.updateAttributes(updated, (AttributeSet) nested(af.newAttributeSet(), af.newAttributeSet()), false);
        assertNestedTakesPlainPlace(updated);

        AttributeList list = (AttributeList) plain(af.newAttributeList());
        // The list path builds both the outer and the inner collection as lists, not sets.
        AttributeOperations.updateAttributeCollection(list, nested(af.newAttributeList(), af.newAttributeList()), false);
        assertNestedTakesPlainPlace(list);
    }
}
