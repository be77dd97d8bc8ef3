/*
 * Combines event listeners into a binary tree whose inner nodes are EventMultiplexer instances and
 * whose leaves are the listeners. combine and separate keep the tree compact by returning a lone
 * listener or null rather than a node with a missing side. separate rebuilds only the branches
 * that actually change. Counting, listing and printing all walk the tree depth-first, first branch
 * before second.
 */
package com.fensanix.generic.event;

import java.util.ArrayList;

public class EventMultiplexer implements EventListenerTag
{
    private EventListenerTag first, second;

    public EventMultiplexer(EventListenerTag pFirst, EventListenerTag pSecond)
    {
        first = pFirst;
        second = pSecond;
    }

    public EventListenerTag getFirst()
    {
        return first;
    }

    public EventListenerTag getSecond()
    {
        return second;
    }

    /**
     * A null on either side returns the other argument unchanged, so nothing is allocated;
     * combine(combine(a, b), c) gives a tree holding a, b, c.
     */
    public static EventListenerTag combine(EventListenerTag pFirst, 
        EventListenerTag pSecond)
    {
        // returns a compact combination of pFirst/pSecond

        if ( pFirst == null )
            return pSecond;
        else if ( pSecond == null )
            return pFirst;

        return new EventMultiplexer(pFirst, pSecond);
    }

    public static EventListenerTag separate(EventListenerTag pCombination, 
        EventListenerTag pToRemove)
    {
        // returns a compact combination with pToRemove removed

        if ( pCombination == null )
            return null;

        if ( pCombination instanceof EventMultiplexer )
            return ((EventMultiplexer) pCombination).withoutListener(
                pToRemove);

        // Leaves are matched by identity, not by equals.
        if ( pCombination == pToRemove )
            return null;

        return pCombination;
    }

    private EventListenerTag withoutListener(EventListenerTag pToRemove )
    {
        // A direct child match drops only that child and returns its sibling without searching
        // deeper.
        if ( first == pToRemove )
            return second;
        else if ( second == pToRemove )
            return first;

        EventListenerTag newFirst = separate(first, pToRemove);
        EventListenerTag newSecond = separate(second, pToRemove);

        // Returning this when neither branch changed lets callers detect a removal that did
        // nothing by comparing references.
        if ( newFirst == first && newSecond == second )
            return this;

        return combine(newFirst, newSecond);
    }

    /**
     * Counts leaves, with each non-multiplexer child counting as one, so the tree for a, b, c
     * gives 1 + 1 + 1 = 3.
     */
    public int countEventListeners()
    {
        int cnt1 = 1, cnt2 = 1;
        if ( first instanceof EventMultiplexer )
            cnt1 = ((EventMultiplexer) first).countEventListeners();

        if ( second instanceof EventMultiplexer )
            cnt2 = ((EventMultiplexer) second).countEventListeners();

        return cnt1 + cnt2;
    }

    public ArrayList listenersToArrayList()
    {
        final int count = countEventListeners();

        ArrayList result = new ArrayList(count);
        collectListeners(this, result);

        return result;
    }

    private static void collectListeners(EventListenerTag pTag, 
        ArrayList pResult)
    {
        if ( pTag instanceof EventMultiplexer )
        {
            EventMultiplexer em = (EventMultiplexer) pTag;
            collectListeners(em.first, pResult);
            collectListeners(em.second, pResult);
        }
        else
            pResult.add(pTag);
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();
        // For a, b, c the output is #3 followed by a space, then each leaf's toString with a comma
        // and space after it, including the last one.
        result.append("#");
        result.append(countEventListeners());
        result.append(" ");

        appendListeners(this, result);

        return result.toString();
    }

    private static void appendListeners(EventListenerTag pTag, 
        StringBuffer pResult)
    {
        if ( pTag instanceof EventMultiplexer )
        {
            EventMultiplexer em = (EventMultiplexer) pTag;
            appendListeners(em.first, pResult);
            appendListeners(em.second, pResult);
        }
        else
        {
            pResult.append(pTag.toString());
            pResult.append(", ");
        }
    }
}
