/*
 * Works the default attribute types through AttributeFactory: sets keyed by unique names, lists
 * that allow repeats, nesting and path lookup, cloning, freezing and immutability. It also covers
 * the type descriptions built from values and the change events an owner object fires. Several
 * tests end by adding a nested set to a new list, which must succeed after the set was refused by,
 * or cleared from, earlier collections.
 */
package com.fensanix.generic.defaultattribute;

import static org.junit.Assert.*;

import com.fensanix.generic.attribute.*;
import com.fensanix.generic.attribute.event.AttributableOnSetEvent;
import com.fensanix.generic.attribute.event.AttributableOnSetListener;
import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.attribute.meta.AttributeTypeSet;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintParser;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.defaultattribute.meta.DefaultAttributeTypeSubSet;
import com.fensanix.generic.util.DynamicException;
import java.util.ArrayList;
import java.util.Iterator;
import org.junit.Test;

/** Attribute sets, lists, types and change events through the default factory. */
public class AttributesTest {

    /**
     * Each test gets new attributes and collections from this factory.
     */
    private final AttributeFactory af = AttributeFactory.newInstance();

    @Test
    public void setsAndListsHoldAttributesByName() throws Exception {
        AttributeSet inner = af.newAttributeSet();
        inner.add(af.newAttribute("width", new Integer(3)));
        AttributeSet root = af.newAttributeSet();
        root.add(af.newAttribute("name", "box"));
        // An attribute whose value is a set nests that set, and root's depth counts this one
        // level.
        root.add(af.newAttribute("size", inner));

        assertEquals("box", root.get("name").getValue());
        // find takes a colon-separated path, 'size' in root and then 'width' in the nested set.
        Iterator found = root.find("size:width");
        assertEquals(new Integer(3), ((Attribute) found.next()).getValue());
        assertEquals(1, root.depth());
        try {
            // A second 'name' in the same set is refused.
            root.add(af.newAttribute("name", "other"));
            fail("a set takes each name once");
        } catch (IllegalAttributeException expected) {
        }

        AttributeList list = af.newAttributeList();
        list.add(af.newAttribute("item", "a"));
        list.add(af.newAttribute("item", "b"));
        assertEquals(2, list.size());
        // A list keeps both 'item' entries in the order added, and get returns them all.
        Iterator items = list.get("item");
        assertEquals("a", ((Attribute) items.next()).getValue());
        assertEquals("b", ((Attribute) items.next()).getValue());

        // The clone has equal plain attributes but its own copy of the nested set.
        AttributeSet copy = (AttributeSet) root.clone();
        assertEquals(root.get("name"), copy.get("name"));
        assertNotSame(inner, copy.get("size").getValue());

        // Once frozen, the set takes no new attribute.
        root.freeze();
        try {
            root.add(af.newAttribute("late", "x"));
            fail("a frozen set takes no attribute");
        } catch (IllegalAttributeException expected) {
        }
        Attribute name = root.get("name");
        try {
            // The immutable view refuses any change of value with a DynamicException, and the
            // attribute keeps its value.
            af.immutableAttribute(name).setValue("changed");
            fail("immutable view");
        } catch (DynamicException expected) {
        }
        // Clearing the mutable flag on the attribute makes setValue throw IllegalValueException
        // instead.
        name.setMutable(false);
        try {
            name.setValue("changed");
            fail("attribute set immutable");
        } catch (IllegalValueException expected) {
        }
        assertEquals("box", name.getValue());
    }

    @Test
    public void frozenCollectionsDropAttributesByName() throws Exception {
        AttributeSet set = af.newAttributeSet();
        set.add(af.newAttribute("a", "1"));
        set.add(af.newAttribute("b", "2"));
        // Freezing makes the members immutable too; delete still removes by name, and unfreeze
        // makes the remaining ones writable again.
        set.freeze();
        try {
            set.get("b").setValue("3");
            fail("a frozen set's attributes are immutable");
        } catch (IllegalValueException expected) {
        }
        set.delete("a");
        set.unfreeze();
        set.get("b").setValue("3");
        assertEquals(1, set.size());

        AttributeList list = af.newAttributeList();
        list.add(af.newAttribute("x", "1"));
        list.add(af.newAttribute("y", "2"));
        list.add(af.newAttribute("x", "3"));
        list.freeze();
        // delete by name removes both 'x' entries and leaves only 'y', which must be writable
        // after the unfreeze.
        list.delete("x");
        list.unfreeze();
        ((Attribute) list.get("y").next()).setValue("4");
        assertEquals(1, list.size());
    }

    @Test
    public void frozenListRemoveShiftsTheMutabilityOfLaterEntries() throws Exception {
        // x is immutable on its own, while y is made immutable only by the freeze.
        AttributeList list = af.newAttributeList();
        Attribute x = af.newAttribute("x", "1");
        x.setMutable(false);
        list.add(x);
        Attribute y = af.newAttribute("y", "2");
        list.add(y);
        list.freeze();
        // remove returns the removed attributes; after it and the unfreeze, y must accept a new
        // value rather than take over x's immutable state.
        assertSame(x, list.remove("x").next());
        list.unfreeze();
        y.setValue("3");
    }

    @Test
    public void aNestedSetRejectedByTheConstraintCanBeAddedElsewhere() throws Exception {
        // The same text-only constraint goes on a list and on a set, and both must refuse the
        // nested set.
        Constraint textOnly = new ConstraintParser().parse("value instanceof java.lang.String");
        AttributeList list = af.newAttributeList();
        list.setConstraint(textOnly);
        AttributeSet set = af.newAttributeSet();
        set.setConstraint(textOnly);
        AttributeSet inner = af.newAttributeSet();
        try {
            list.add(af.newAttribute("inner", inner));
            fail("the list takes only text");
        } catch (ConstraintViolationException expected) {
        }
        try {
            set.add(af.newAttribute("inner", inner));
            fail("the set takes only text");
        } catch (ConstraintViolationException expected) {
        }
        // After both refusals, a list without a constraint must still accept the nested set.
        af.newAttributeList().add(af.newAttribute("inner", inner));
    }

    @Test
    public void aNestedSetOfAClearedCollectionCanBeAddedElsewhere() throws Exception {
        AttributeSet inner = af.newAttributeSet();
        AttributeList list = af.newAttributeList();
        // The nested set goes into a list and then into a set, each cleared before the next add.
        list.add(af.newAttribute("inner", inner));
        list.clear();
        AttributeSet set = af.newAttributeSet();
        set.add(af.newAttribute("inner", inner));
        set.clear();
        // Clearing must release the nested set so that a third collection accepts it.
        af.newAttributeList().add(af.newAttribute("inner", inner));
    }

    @Test
    public void typesFollowTheValuesAndFormATree() throws Exception {
        // The type follows the current value: Integer at first, String after setValue.
        Attribute a = af.newAttribute("a", new Integer(1));
        assertEquals(Integer.class, a.getType().getTypeConstant());
        a.setValue("text");
        assertEquals(String.class, a.getType().getTypeConstant());

        AttributeSet nested = af.newAttributeSet();
        nested.add(af.newAttribute("d", new Double(1)));
        AttributeSet root = af.newAttributeSet();
        root.add(af.newAttribute("x", new Integer(1)));
        root.add(af.newAttribute("y", new Integer(2)));
        root.add(af.newAttribute("s", "s"));
        root.add(af.newAttribute("n", nested));

        AttributeTypeSet flat = root.getTypeSet();
        // two Integer attributes give one type
        assertEquals(3, flat.size());

        // getTypeTree gives the nested set an entry of type DefaultAttributeTypeSubSet, with
        // AttributeCollection as its type and a type set of its own inside.
        AttributeTypeSet tree = root.getTypeTree();
        DefaultAttributeTypeSubSet sub = null;
        for (Iterator it = tree.iterator(); it.hasNext();) {
            AttributeType t = (AttributeType) it.next();
            if (t instanceof DefaultAttributeTypeSubSet)
                sub = (DefaultAttributeTypeSubSet) t;
        }
        assertNotNull(sub);
        assertEquals(AttributeCollection.class, sub.getTypeConstant());
        AttributeType inner = (AttributeType) sub.getTypeSet().iterator().next();
        assertEquals(Double.class, inner.getTypeConstant());
        // The tree's text includes the class name of the nested Double.
        assertTrue(tree.toString().indexOf("java.lang.Double") > 0);
    }

    @Test
    public void changesAreReportedWithOldValues() throws Exception {
        AttributeSet set = af.newAttributeSet();
        set.add(af.newAttribute("color", "red"));
        // The owner wraps the set and fires an event for each setAttributeValue while events are
        // enabled.
        GenericAttributableOnSet owner = new GenericAttributableOnSet(set);
        final ArrayList events = new ArrayList();
        AttributableOnSetListener listener = new AttributableOnSetListener() {
            public void attributesChanged(AttributableOnSetEvent e) {
                events.add(e);
            }
        };
        owner.addAttributableOnSetListener(listener);

        owner.setAttributeValue("color", "blue");
        assertEquals("blue", owner.getAttributeValue("color"));
        assertEquals(1, events.size());
        AttributableOnSetEvent e = (AttributableOnSetEvent) events.get(0);
        assertEquals("blue", e.getChangedAttributes().get("color").getValue());
        // The event carries the changed attribute with its new value and also the value it
        // replaced.
        assertEquals("red", e.getOldValue("color"));

        // With events off, the change to green fires nothing, and once the listener is removed
        // black is set silently too, so the count stays at 1.
        owner.disableAttributableEvents();
        owner.setAttributeValue("color", "green");
        owner.enableAttributableEvents();
        owner.removeAttributableOnSetListener(listener);
        owner.setAttributeValue("color", "black");
        assertEquals(1, events.size());
        assertEquals("black", owner.getAttributeValue("color"));
    }
}
