/*
 * Circular doubly linked list built around a sentinel node: sentinel.next is the first item,
 * sentinel.prev is the last, and in an empty list both point back at the sentinel. Content changes
 * only through addFirst, addLast, addBefore, removeFirst, removeLast and removeAt; the general
 * Collection mutators and contains throw through no_support. Every structural change bumps stamp,
 * and each iterator records the stamp when created and fails on a mismatch.
 */
package com.fensanix.generic.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
	 * A minimal list implementation which is useful for internal purposes and   
	 * comes with direct access O(1)  to the first and last element.             
	 *                                                                                 
	 */
  class HelperList implements Collection
{
	/**
	 * Node holding one value with public links. The add methods return the node, so it can later
	 * be passed to addBefore or removeAt.
	 */
	public static class Item
	{
	  public Item prev, next;
	  public Object value;

	  public Item() {}

	  public Item(Item prev, Item next, Object value) 
	  {
		this.prev  = prev;
		this.next  = next;
		this.value = value;
	  }
	}

	Item sentinel;
	/**
	 * size counts real items, excluding the sentinel. stamp is a modification counter that
	 * iterators read.
	 */
	int  size, stamp;
	
	HelperList() 
	{
	  sentinel = new Item();
	 
	  sentinel.prev = sentinel; 
	  sentinel.next = sentinel; 

	  size  = 0;
	  stamp = 0;
	}

	void no_support() {
	  throw new UnsupportedMethodException("operation not implemented");
	}

	public boolean add         (Object x)       { no_support(); return false; }
	public boolean addAll      (Collection c)   { no_support(); return false; }

	public void    clear       ()               { no_support(); }

	public boolean contains    (Object x)       { no_support(); return false; }
	public boolean containsAll (Collection c)   { no_support(); return false; }

	public boolean isEmpty     ()               { if (size <= 0) return true; else return false; }

	public Iterator  iterator      ()                               { return new TheIterator(); }

	public boolean   remove        (Object x)                       { no_support(); return false; }
	public boolean   removeAll     (Collection c)                   { no_support(); return false; }
	public boolean   retainAll     (Collection c)                   { no_support(); return false; }

	public int       size          ()                               { return size; }
	public Object    []toArray     ()                               { int n = size(); Object []array = new Object [n]; Iterator it = iterator(); for (int i = 0; i < n; i++) array[i] = it.next(); return array; }
	/**
	 * Reuses the given array when it has room; otherwise it allocates one of the same component
	 * type sized to the list. For example, a String[0] passed for a two-item list yields a new
	 * String[2].
	 */
	public Object    []toArray     (Object[] array)                 { if (array == null) throw new InvalidArgumentException("HelperList.toArray ->  argument may not be <<null>>."); int n = size(); if (array.length < n) array = (Object[])Array.newInstance(array.getClass().getComponentType(), n); Iterator it = iterator(); for (int i = 0; i < n; i++) array[i] = it.next(); return array; }

  final public Object getFirst   ()   { if (size == 0) throw new IllegalElementException("trying to retrieve value from empty list"); return sentinel.next.value; }
  final public Object getLast    ()   { if (size == 0) throw new IllegalElementException("trying to retrieve value from empty list"); return sentinel.prev.value; }

  final public Item   addFirst   (Object value) { return addBefore (    sentinel.next, value); }
  final public Item   addLast    (Object value) { return addBefore (                sentinel, value); }

  /**
   * On an empty list, sentinel.next is the sentinel itself, so removeAt throws
   * IllegalElementException before anything changes.
   */
  final public Object removeFirst()             { Object value = sentinel.next.value; removeAt (sentinel.next); return value; }
  final public Object removeLast ()             { Object value = sentinel.prev.value; removeAt (sentinel.prev); return value; }

  final public Item   addBefore  (Item item, Object value)  
	{ 
	  // The new node goes between item and item's predecessor. For addLast on an empty list, item
	  // is the sentinel, so both of the node's links point at the sentinel, and the next two lines
	  // make the sentinel point back at the node.
	  Item node   = new Item (item.prev, item, value); 

	  node.next.prev = node; 
	  node.prev.next = node; 
										
	  size++;
	  stamp++;

	  return node;
	}

  final void removeAt     (Item item)           
	{ 
	  // The item must be a node of this list, but only the sentinel is rejected. The removed node
	  // keeps its own links.
	  if (sentinel == item) throw new IllegalElementException();
	  stamp++;

	  item.next.prev = item.prev; 
	  item.prev.next = item.next; 

	  size--; 
	} 

  private class TheIterator implements Iterator 
    {  
	  private final HelperList list          =  HelperList.this; 
	  private final int        expectedStamp =  HelperList.this.stamp;
	  /**
	   * The sentinel holds no value, so iteration starts at its successor and stops by count
	   * rather than by reaching the sentinel again.
	   */
	  private Item             current       =  HelperList.this.sentinel.next; // sentinel is empty!
	  private int              index         =  0;

	  public boolean hasNext() 
		{
		  // Any add or remove after this iterator was created changes stamp, so the next call
		  // throws ListModifiedException.
		  if (list.stamp != expectedStamp) throw new ListModifiedException();
		  if (index < list.size) return true; else return false;
		}
	  public Object  next() 
		{ 
		  if (list.stamp != expectedStamp) throw new ListModifiedException(); 
		  if (index >= list.size) throw new IllegalElementException();

		  Object value   = current.value;

		  current = current.next;
		  index++;

		  return value;
		}
	  public void remove() 
		{ 
		  no_support(); 
		}
	} 
}
