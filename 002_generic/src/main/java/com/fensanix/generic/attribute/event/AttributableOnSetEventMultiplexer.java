package com.fensanix.generic.attribute.event;

import com.fensanix.generic.event.EventListenerTag;
import com.fensanix.generic.event.EventMultiplexer;

/**
 * Chains two listeners into a binary tree so one listener reference can fan events out to many.
 */
public class AttributableOnSetEventMultiplexer
    extends EventMultiplexer
    implements AttributableOnSetListener {
    /**
     * Private constructor to avoid user creating an instance directly.
     */
    private AttributableOnSetEventMultiplexer(
        EventListenerTag l1,
        EventListenerTag l2)
    {
        super(l1, l2);
    }

    /**
     * Combines 2 listeners into an EventMultiplexer object.
     */
    public static EventListenerTag combine(EventListenerTag l1, EventListenerTag l2)
    {
        // If both listeners uninstantiated, return null.
        if (l1 == null) {
            // If the first listener is null, the second one, possibly null as well, is used on its
            // own without wrapping.
            return l2;
        }

        // If only one listener instantiated, return it.
        if (l2 == null) {
            return l1;
        }

        // Both listeners instantiated. Return EventMultiplexer to
        // encapsulate them.
        return new AttributableOnSetEventMultiplexer(l1, l2);
    }

    /**
     * Removes a listener
     */
    public static EventListenerTag separate(
        EventListenerTag l,
        EventListenerTag oldl)
    {
        // Matching is by reference. Removing the whole listener, or removing from nothing, leaves
        // null.
        if ((l == oldl) || (l == null)) {
            return null;
        }
        else if (l instanceof AttributableOnSetEventMultiplexer) {
            return ((AttributableOnSetEventMultiplexer)l).remove(oldl);
        }
        // A plain listener that is not oldl is kept unchanged.
        return l;
    }

      private EventListenerTag remove(EventListenerTag oldl) {
              // If listener is first, return the second.
              if (getFirst() == oldl) {
                      return getSecond();
              }
              // If listener is second, return the first.
              else if (getSecond() == oldl) {
                      return getFirst();
              }
              // Otherwise, remove the listener from the children and
              // return this EventMultiplexer if nothing changed.
              else {
                      EventListenerTag a2 = separate(getFirst(), oldl);
                      EventListenerTag b2 = separate(getSecond(), oldl);
                      // Returns the same instance when oldl was not found, so callers can detect a
                      // no-op by identity.
                      if ((a2 == getFirst()) && (b2 == getSecond())) {
                              return this;
                      }
                      else {
                              // Rebuilding through combine collapses a side that has become null.
                              return combine(a2, b2);
                      }
              }
      }

      /**
       * See combine( ).
       */
      public static AttributableOnSetListener multiplex(
          AttributableOnSetListener a,
          AttributableOnSetListener b)
      {
              // The cast holds because both inputs are already AttributableOnSetListener.
              return (AttributableOnSetListener) combine(a, b);
      }

      /**
       * See separate( ).
       */
      public static AttributableOnSetListener unmultiplex(
          AttributableOnSetListener a,
          AttributableOnSetListener b)
      {
              return (AttributableOnSetListener) separate(a, b);
      }

    /**
     * @see com.fensanix.generic.attribute.event.AttributableOnSetListener#
     * attributesChanged(
     * com.fensanix.generic.attribute.event.AttributableOnSetEvent)
     */
    public void attributesChanged(AttributableOnSetEvent ace) {
        ((AttributableOnSetListener) getFirst()).attributesChanged(ace);
        ((AttributableOnSetListener) getSecond()).attributesChanged(ace);
    }
}
