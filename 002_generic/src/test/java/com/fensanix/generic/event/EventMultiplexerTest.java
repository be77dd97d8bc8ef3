/*
 * Verifies how listeners are folded into one field. Combining with null yields the listener
 * itself, and further combining yields a multiplexer that keeps insertion order. Separating
 * removes one listener and returns the same object when that listener is absent. It collapses to
 * the single listener left, and gives null when nothing remains.
 */
package com.fensanix.generic.event;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/** Listeners combined into one field and separated again. */
public class EventMultiplexerTest {

    /**
     * Marker-only listener; the assertions compare identity alone.
     */
    private static class L implements EventListenerTag {
    }

    @Test
    public void listenersCombineAndSeparate() {
        L a = new L(), b = new L(), c = new L();
        assertSame(a, EventMultiplexer.combine(null, a));
        EventListenerTag all = EventMultiplexer.combine(EventMultiplexer.combine(a, b), c);
        EventMultiplexer m = (EventMultiplexer) all;
        assertEquals(3, m.countEventListeners());
        assertEquals(Arrays.asList(new Object[] { a, b, c }), m.listenersToArrayList());

        EventListenerTag withoutB = EventMultiplexer.separate(all, b);
        assertEquals(Arrays.asList(new Object[] { a, c }),
            ((EventMultiplexer) withoutB).listenersToArrayList());
        assertSame(withoutB, EventMultiplexer.separate(withoutB, new L()));
        assertSame(c, EventMultiplexer.separate(withoutB, a));
        assertNull(EventMultiplexer.separate(c, c));
    }
}
