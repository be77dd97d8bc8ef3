package com.fensanix.generic.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * A ListMap is a map that maintains insertion order by storing values in a list.
 * 
 * @see java.util.Map
 */
public class ListMap implements Map {
	
	/** A list of elements in this map. */
	private List elements;
	
	/** Create a new <code>ListMap</code>. */
	public ListMap() {
		elements = new ArrayList();
	}
	
	/** 
	 * Removes all of the mappings from this map (optional operation).
	 * 
	 * @see java.util.Map#clear()
	 */
	public void clear() { 
		elements.clear();		
	}

	/**
	 * Returns <code>true</code> if this map contains a mapping for the specified key.
	 * 
	 * @see java.util.Map#containsKey(Object)
	 */
	public boolean containsKey(Object key) {
		for(Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element)i.next();
			// The stored key's equals is used, so a null key stored in the map throws
			// NullPointerException here.
			if(e.key.equals(key)) return true;
		}
		return false;
	}

	/**
	 * Returns <code>true</code> if this map maps one or more keys to the specified value.
	 * 
	 * @see java.util.Map#containsValue(Object)
	 */
	public boolean containsValue(Object value) {
		for(Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element)i.next();
			if(e.value.equals(value)) return true;
		}
		return false;
	}

	/**
	 * Returns a set of the mappings contained in this map.
	 * 
	 * @see java.util.Map#entrySet()
	 */
	public Set entrySet() {
		// This returns the Map.Entry objects. It is a detached copy, so changing it
		// does not affect the map.
		ListMapSet s = new ListMapSet();
		for(Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element)i.next();
			s.add(e); 
		}
		return s;
	}

	/**
	 * Returns the value to which this map maps the specified key.
	 * 
	 * @see java.util.Map#get(Object)
	 */
	public Object get(Object key) {
		Map.Entry e = getElement(key); 	
		if(e != null) return e.getValue();
		return null;
	}

	protected Element getElement(Object key) {
		for(Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element)i.next();
			if(e.key.equals(key)) return e;
		}
		return null;
	}

	/**
	 * Returns <code>true</code> this map contains no key-value mappings.
	 * 
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/**
	 * Returns a set view of the keys contained in this map.
	 * 
	 * @see java.util.Map#keySet()
	 */
	public Set keySet() {
		// Detached copy in insertion order. Removing from it does not remove mappings.
		ListMapSet s = new ListMapSet();
		for(Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element)i.next();
			s.add(e.key); 
		}
		return s;
	}

	/**
	 * Associates the specified value with the specified key in this map (optional operation).
	 * 
	 * @see java.util.Map#put(Object, Object)
	 */
	public Object put(Object key, Object value) {		
		// The list is scanned twice, once by containsKey and once by getElement.
		if(containsKey(key)) {
			Element changed = getElement(key);
 			Object oldValue = changed.value;
			changed.value = value;
			// Updating an existing key moves it to the end, so the order reflects the last put,
			// not the first insertion.
			elements.remove(changed);
			elements.add(changed); // add at end, instead of updating prior position
			return oldValue;
		} else {
			Element n = new Element();
			n.key = key;
			n.value = value;
			elements.add(n);
			return null;
		}
	}

	/**
	 * Copies all of the mappings from the specified map to this map (optional operation).
	 * @see java.util.Map#putAll(Map)
	 */
	public void putAll(Map t) {
		// A null or empty map is silently ignored.
		if(t == null || t.size() == 0) return;
		Set s = t.keySet();
		for(Iterator i = s.iterator(); i.hasNext();) {
			Object newKey = i.next();
			put(newKey, t.get(newKey));
		}
	}

	/**
	 * Removes the mapping for this key from this map if present (optional operation).
	 * 
	 * @see java.util.Map#remove(Object)
	 */
	public Object remove(Object key) {
		Element s = null;
		for(Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element)i.next();
			if(e.key.equals(key)) {
				s = e;
				break;
			}				
		}
		if(s != null) { 
			elements.remove(s);
			return s.value;
		}		
		return null;
	}

	/**
	 * Returns the number of key-value mappings in this map.
	 * 
	 * @see java.util.Map#size()
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * Returns a collection view of the values contained in this map.
	 * @see java.util.Map#values()
	 */
	public Collection values() {
		// Detached copy in insertion order.
		List s = new ArrayList();
		for(Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element)i.next();
			s.add(e.value); 
		}
		return s;
	}

	/**
	 * A List with the Set type attached. No uniqueness is enforced.
	 */
	class ListMapSet extends ArrayList implements Set {
		
	}
	
	private class Element implements Map.Entry {

		private Object key;
		private Object value;
		
		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

		public Object setValue(Object newValue) {
			Object result = value;
			value = newValue;
			return result;
		}		
	}
}
