/*
 * Keeps primitive ints in a circular doubly linked chain closed by a sentinel node, so the empty
 * list is the sentinel linked to itself. insertBefore and unlink are the only places links change,
 * and every add and remove goes through them. unlink advances stamp, and each Iterator compares
 * stamp with the value it captured, throwing ListModifiedException on a mismatch. indexOf walks
 * such an iterator and uses its position counter to compute the index.
 */
package com.fensanix.generic.util;

public final class LinkedListInt
{
	public class Iterator
	{
        private final LinkedListInt list;
        private final int expectedStamp;
		private Item nextItem;
		private int position;
		
		protected Iterator()
		{
            this.list = LinkedListInt.this;
            this.expectedStamp = LinkedListInt.this.stamp;
			// On an empty list sentinel.next is the sentinel itself, so hasNext is false at once.
			this.nextItem = sentinel.next;
			this.position = 0;
		}
		public boolean hasNext()
		{
            if (this.list.stamp != this.expectedStamp) {
                throw new ListModifiedException();
            } else {
                // The end is detected by reaching the sentinel, not by counting against size.
                return this.nextItem != this.list.sentinel;
            }
        
		}
		public int next()
		{
            if (this.list.stamp != this.expectedStamp) {
                throw new ListModifiedException();
            } else {
                // hasNext rechecks the stamp; calling next past the end throws
                // IllegalElementException instead of returning the sentinel's value.
                if(this.hasNext()) {
                    int value = this.nextItem.value;
                    this.nextItem = this.nextItem.next;
                    // After the k-th value (counting from 0) is returned, position is k+1; indexOf
                    // subtracts 1 for that reason.
                    this.position++;
                    return value;
                }
                else {
                    throw new IllegalElementException();
                }
            }
		}
		protected int nextIndex()
		{
			return position;
		}
	}
	
	private static class Item
	{
		public Item prev;
		public Item next;
		public int value;
		
		public Item(Item prev, Item next, int value)
		{
			this.prev = prev;
			this.next = next;
			this.value = value;
		}
	}
	/**
	 * The sentinel's value is never yielded, because every traversal stops on reaching the
	 * sentinel.
	 */
	Item sentinel = new Item(null, null, 0);
	int stamp;
	int size;
		
	public LinkedListInt()
	{
		// Self-links make the empty list valid, so insertBefore and unlink never meet a null
		// neighbour.
		sentinel.prev = sentinel;
		sentinel.next = sentinel;
		stamp = 0;
	}
	private final void insertBefore(Item item, int value)
	{
        // The new node points at both neighbours first; the neighbours are then repointed.
        // Example: addLast on an empty list gives prev = next = sentinel, and both sentinel links
        // end on the new node.
        Item i = new Item(item.prev, item, value);
		i.next.prev = i;
		i.prev.next = i;
		size++;
	}
	private void unlink(Item item)
	{
		// Refusing the sentinel is what makes removeFirst or removeLast on an empty list throw.
		if(sentinel != item) {
			stamp++;
			item.next.prev = item.prev;
			item.prev.next = item.next;
			size--;
		}
		else {
			throw new IllegalElementException();
		}
	}
	public final int size()
	{
		return size;
	}
	public final int getFirst()
	{
        if (size == 0) {
            throw new IllegalElementException("trying to retrieve value from empty list");
        } else {
            return this.sentinel.next.value;
        }
	}
	public final int getLast()
	{
        if (size == 0) {
            throw new IllegalElementException("trying to retrieve value from empty list");
        } else {
            return this.sentinel.prev.value;
        }
	}
	public final boolean addFirst(int value)
	{
        insertBefore(this.sentinel.next, value);
		return true;
	}
	public final boolean addLast(int value)
	{
        insertBefore(this.sentinel, value);
		return true;
	}
	public final int removeFirst()
	{
        // The value is read before unlinking; on an empty list this reads the sentinel's 0, but
        // unlink then throws, so it is never returned.
        final int i = this.sentinel.next.value;
        unlink(this.sentinel.next);
		return i;
	}
	public final int removeLast()
	{
		final int i = this.sentinel.prev.value;
        unlink(this.sentinel.prev);
		return i;
	}
    public boolean remove(final int v)
	{
		// Stops at the first match, so only the earliest occurrence of a duplicate value is
		// removed.
		for(Item i = this.sentinel.next; i != this.sentinel; i = i.next)
		{
			if(i.value == v)
			{
                unlink(i);
                return true;
			}
		}
        return false;
	}
	public final boolean add(int value)
	{
        return this.addLast(value);
	}
    public LinkedListInt.Iterator iterator() {
        return new LinkedListInt.Iterator();
        
    }
    
    /**
     * Example: for [5, 7, 5], indexOf(5) returns 0 and indexOf(9) returns -1.
     */
    public int indexOf(final int v) {
        for(LinkedListInt.Iterator i = iterator(); i.hasNext();) {
            final int actual = i.next();
            if(actual == v) {
                return i.nextIndex() - 1;
            }
        }
        return -1;
    }
}
