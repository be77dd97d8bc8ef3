/*
 * Exercises the primitive-element lists and their list iterators, the order-keeping maps and sets,
 * index and reversed maps, a live view over two lists, and union-find. Each test builds small
 * inputs and checks exact contents, order, indexes and return values.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The util collections: primitive lists, ordered maps and sets, combined views, union-find. */
public class CollectionsTest {

    @Test
    public void primitiveListsGrowSortAndSearch() {
        ArrayListDouble d = new ArrayListDouble(1);
        d.add(3.0);
        d.add(1.0);
        d.add(2.0);
        // Inserting at index 0 gives 5, 3, 1, 2. After sort the list is 1, 2, 3, 5, so 3.0 is
        // found at index 2, and remove(3) returns the element at index 3, which is 5.0.
        d.add(0, 5.0);
        assertEquals(4, d.size());
        d.sort();
        assertArrayEquals(new double[] { 1, 2, 3, 5 }, d.toArray(), 0);
        assertEquals(2, d.binarySearch(3.0));
        assertEquals(5.0, d.remove(3), 0);

        // After addLast(2), addFirst(1) and add(3) the list is 1, 2, 3, so 3 sits at index 2.
        // remove(2) removes the value 2 and reports true, leaving 1, 3, and removeLast then
        // returns 3.
        LinkedListInt ints = new LinkedListInt();
        ints.addLast(2);
        ints.addFirst(1);
        ints.add(3);
        assertEquals(1, ints.getFirst());
        assertEquals(2, ints.indexOf(3));
        assertTrue(ints.remove(2));
        assertEquals(3, ints.removeLast());
        assertEquals(1, ints.size());
    }

    /**
     * The timeout makes an iterator that never ends fail the test instead of stalling the run.
     */
    @Test(timeout = 10000)
    public void primitiveListIteratorsWriteTheReturnedElement() {
        ArrayListShort s = new ArrayListShort();
        s.add((short) 1);
        s.add((short) 2);
        ArrayListShort.ListIterator si = s.listIterator();
        assertEquals(0, si.nextIndex());
        // set writes to the element the last next returned: index 0 becomes 7 and index 1 keeps 2.
        assertEquals(1, si.next());
        si.set((short) 7);
        assertEquals(7, s.get(0));
        assertEquals(2, s.get(1));

        ArrayListDouble d = new ArrayListDouble(2);
        d.add(1.0);
        d.add(2.0);
        ArrayListDouble.ListIterator di = d.listIterator();
        assertEquals(0, di.nextIndex());
        // After two calls to next, set writes to index 1, giving 1, 5.
        di.next();
        di.next();
        di.set(5.0);
        assertArrayEquals(new double[] { 1, 5 }, d.toArray(), 0);
        assertEquals(-1, d.binarySearch(Double.NaN));

        // The float and char lists are built from arrays, and a single next followed by set
        // rewrites index 0.
        ArrayListFloat f = new ArrayListFloat(new float[] { 1, 2 });
        ArrayListFloat.ListIterator fi = f.listIterator();
        fi.next();
        fi.set(7);
        assertArrayEquals(new float[] { 7, 2 }, f.toArray(), 0);
        ArrayListChar c = new ArrayListChar(new char[] { 'a', 'b' });
        ArrayListChar.ListIterator ci = c.listIterator();
        ci.next();
        ci.set('z');
        assertArrayEquals(new char[] { 'z', 'b' }, c.toArray());
    }

    @Test
    public void orderedMapsKeepAndChangeTheirOrder() throws Exception {
        // Keys come back in insertion order: b, a, c. moveToBegin makes it c, b, a. putBehind then
        // puts d right after c, giving the values 3, 4, 2, 1. So c's successor is "4", and c has
        // no predecessor because it is first.
        StableHashMap m = new StableHashMap();
        m.put("b", "2");
        m.put("a", "1");
        m.put("c", "3");
        assertEquals(Arrays.asList(new Object[] { "b", "a", "c" }), new ArrayList(m.keySet()));
        assertTrue(m.moveToBegin("c"));
        assertTrue(m.putBehind("c", "d", "4"));
        assertEquals(Arrays.asList(new Object[] { "3", "4", "2", "1" }), new ArrayList(m.values()));
        assertEquals("4", m.getSuccessor("c"));
        assertNull(m.getPredecessor("c"));

        // Adding z a second time neither duplicates it nor moves it, so iteration gives z, y.
        StableHashSet s = new StableHashSet();
        s.add("z");
        s.add("y");
        s.add("z");
        Iterator it = s.iterator();
        assertEquals("z", it.next());
        assertEquals("y", it.next());
        assertFalse(it.hasNext());

        ListMap lm = new ListMap();
        lm.put("k2", "v2");
        lm.put("k1", "v1");
        lm.put("k2", "v3");
        // a key put again moves to the end
        assertEquals(Arrays.asList(new Object[] { "v1", "v3" }), new ArrayList(lm.values()));

        // buildMap maps each element to its array index, x to 0 and y to 1. Reversing swaps keys
        // and values, and it must throw when two keys, a and b, share the value "1".
        Map idx = IndexMap.buildMap(new Object[] { "x", "y" });
        assertEquals(new Integer(1), idx.get("y"));
        assertEquals("y", MapReverse.reverse(idx).get(new Integer(1)));
        Map twice = new HashMap();
        twice.put("a", "1");
        twice.put("b", "1");
        try {
            MapReverse.reverse(twice);
            fail("two keys share a value");
        } catch (MapReverseNotPossibleException expected) {
        }
    }

    @Test
    public void stableMapCopiesThroughItsEntries() {
        // The HashMap copy constructor reads the source through its entries, so this checks that
        // StableHashMap's entrySet yields every pair. Its first entry is b, the first key put.
        StableHashMap m = new StableHashMap();
        m.put("b", "2");
        m.put("a", "1");
        Map copy = new HashMap(m);
        assertEquals("2", copy.get("b"));
        assertEquals(2, copy.size());
        Map.Entry first = (Map.Entry) m.entrySet().toArray()[0];
        assertEquals("b", first.getKey());
        assertTrue(m.entrySet().contains(first));
    }

    @Test
    public void combinedViewsAndUnionFind() {
        // indexOf counts across both lists, so "c" is at index 2. Adding "d" to second after the
        // view was built still shows up in it, so the view reads through to the lists.
        List first = new ArrayList(Arrays.asList(new Object[] { "a", "b" }));
        List second = new NonRandomAccessLinkedList(Arrays.asList(new Object[] { "c" }));
        CombinedCollection both = new CombinedCollection(first, second);
        assertEquals(3, both.size());
        assertEquals(2, both.indexOf("c"));
        second.add("d");
        assertEquals(Arrays.asList(new Object[] { "a", "b", "c", "d" }), new ArrayList(both));

        // Unions {0,1} and {3,4}, then joins them through 1 and 4, which leaves {0,1,3,4} and {2}:
        // two sets. union is handed the roots that find returns.
        UnionFind uf = new UnionFind(5);
        uf.union(uf.find(0), uf.find(1));
        uf.union(uf.find(3), uf.find(4));
        uf.union(uf.find(1), uf.find(4));
        assertEquals(2, uf.numberOfSets());
        assertEquals(uf.find(0), uf.find(3));
        assertTrue(uf.find(2) != uf.find(0));
    }
}
