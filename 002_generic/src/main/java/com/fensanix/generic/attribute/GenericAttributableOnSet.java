/*
 * Adapts an AttributeSet to AttributableOnSet without exposing it: the getters return clones, and
 * writes are merged into the internal set through setAttributes. That method takes a snapshot,
 * merges the new values and notifies the listener. When specific change events are enabled, it
 * diffs the snapshot against the merged set so the event carries the changed and added attributes
 * plus their old values. Attribute names may use '.' or ':' as path separators; dots are converted
 * to ':' before every lookup.
 */
package com.fensanix.generic.attribute;

import com.fensanix.generic.attribute.event.AttributableOnSetEvent;
import com.fensanix.generic.attribute.event.AttributableOnSetEventMultiplexer;
import com.fensanix.generic.attribute.event.AttributableOnSetListener;
import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.AttributeOperations;
import com.fensanix.generic.util.Debug;
import com.fensanix.generic.util.InvalidArgumentException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>GenericAttributableOnSet</code> implements the
 * <code>AttributableOnSet</code> interface based 
 * on an
 * <code>AttributeSet</code> object.
 * 
 * @see AttributableOnSet
 */
public class GenericAttributableOnSet implements AttributableOnSet
{
	/**
	 * Each instance copies this static default when it is created, so later changes affect only
	 * instances created afterwards.
	 */
	public static boolean FIRE_SPECIFIC_ATTRIBUTES_CHANGED_EVENTS = true;
	
	private boolean fireSpecificAttributesChangedEvents = FIRE_SPECIFIC_ATTRIBUTES_CHANGED_EVENTS;
	/**
	 * Null until the first listener is added. Afterwards it holds the multiplexed combination of
	 * all added listeners.
	 */
	private AttributableOnSetListener attributableOnSetListener;
	private boolean attributableEventsEnabled = true;
	private AttributeSet attributes;
    
	public GenericAttributableOnSet(AttributeSet attributes)
	{
		this.attributes = attributes;
	}

	public boolean isFireSpecificAttributesChangedEvents()
	{
		return fireSpecificAttributesChangedEvents;
	}

	public void setFireSpecificAttributesChangedEvents(boolean fireSpecificAttributesChangedEvents)
	{
		this.fireSpecificAttributesChangedEvents = fireSpecificAttributesChangedEvents;
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#getAttributes()
	 */
	public final AttributeSet getAttributes()
	{
		// Returns a clone, which is null if cloning failed, because copyAttributes swallows the
		// exception.
		return copyAttributes();
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#setAttributes(com.fensanix.generic.attribute.AttributeSet)
	 */
	public final void setAttributes(AttributeSet attributes)
	{
		try
		{
			// The snapshot must be taken before the merge so that the differences and the old
			// values can be computed against it.
			AttributeSet origAttributes = copyAttributes();
			if(isFireSpecificAttributesChangedEvents())
			{
				AttributeOperations.updateAttributes(this.attributes, attributes, false);
				// Index 3 of the comparison is used as the changed set and index 2 as the added
				// set. The added attributes are then merged into the changed set, so the event
				// reports both.
				AttributeSet[] differences = AttributeOperations.compareAttributeSets(origAttributes, this.attributes);
				AttributeSet changedAttributes = differences[3];
				AttributeSet addedAttributes = differences[2];
				AttributeOperations.updateAttributes(changedAttributes, addedAttributes, true);
				notifyAttributesChanged(changedAttributes, origAttributes);				
			}
			else
			{
				AttributeOperations.updateAttributes(this.attributes, attributes, false);
				// In this mode the event carries no changed set and no old values.
				notifyAttributesChanged(null, origAttributes);				
			}
		}
		catch(Exception e)
		{
			// should not happen
		}
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#getAttributesTree()
	 */
	public final AttributeSet getAttributesTree()
	{
		return copyAttributes();
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#setAttributesTree(com.fensanix.generic.attribute.AttributeSet)
	 */
	public final void setAttributesTree(AttributeSet createAttributeSetOnSet)
	{
		setAttributes(createAttributeSetOnSet);
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#addAttributableOnSetListener(com.fensanix.generic.attribute.event.AttributableOnSetListener)
	 */
	public final void addAttributableOnSetListener(AttributableOnSetListener listener)
	{
		// The multiplexer folds the new listener into the single listener field, so every
		// registered listener receives the same event.
		this.attributableOnSetListener = AttributableOnSetEventMultiplexer.multiplex(attributableOnSetListener, listener);		
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#removeAttributableOnSetListener(com.fensanix.generic.attribute.event.AttributableOnSetListener)
	 */
	public final void removeAttributableOnSetListener(AttributableOnSetListener listener)
	{
		this.attributableOnSetListener = AttributableOnSetEventMultiplexer.unmultiplex(attributableOnSetListener, listener);		
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#enableAttributableEvents()
	 */
	public final void enableAttributableEvents()
	{
		this.attributableEventsEnabled = true;
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#disableAttributableEvents()
	 */
	public final void disableAttributableEvents()
	{
		// Only the notification is suppressed; setAttributes still applies all changes.
		this.attributableEventsEnabled = false;
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#areAttributableEventsEnabled()
	 */
	public final boolean areAttributableEventsEnabled()
	{
		return attributableEventsEnabled;
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#getAttribute(java.lang.String)
	 */
	public final Attribute getAttribute(String attributeName)
	{
		// For example, "a.b" becomes "a:b", which finds attribute b inside the nested set a.
		String attributePath = attributeName.replace('.', ':');
		Attribute attribute = AttributeOperations.findByPath(attributes, attributePath);
		Attribute newAttribute = null;
		if(attribute != null)
		{
			try
			{
				// The result is a new attribute carrying the caller's name (dotted form kept), the
				// value, the constraint and the mutability. Calling setValue on it does not write
				// back. It is null when the path is not found or creation throws.
				newAttribute = AttributeFactory.newInstance().newAttribute(attributeName, attribute.getValue(), attribute.getConstraint());
				newAttribute.setMutable(attribute.isMutable());
			}
			catch(Exception e)
			{
			}
		}
		return newAttribute;
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#setAttribute(com.fensanix.generic.attribute.Attribute)
	 */
	public final void setAttribute(Attribute attribute) throws IllegalValueException, ConstraintViolationException
	{
		if(attribute != null)
		{
			// Only the name and the value are used; the given attribute's constraint and
			// mutability are not applied.
			setAttributeValue(attribute.getName(), attribute.getValue());	
		}
		else
		{
			throw new InvalidArgumentException("can't set attribute. reason: given attribute must not be null");			
		}
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#getAttributeValue(java.lang.String)
	 */
	public final Object getAttributeValue(String attributeName)
	{
		Attribute attribute = getAttribute(attributeName);
		if(attribute != null)
			return attribute.getValue(); 
		return null;
	}

	/* (non-Javadoc)
	 * @see com.fensanix.generic.attribute.AttributableOnSet#setAttributeValue(java.lang.String, java.lang.Object)
	 */
	public final void setAttributeValue(String attributeName, Object value) throws IllegalValueException, ConstraintViolationException
	{
		// The value is changed on a copy and then merged, so every change goes through
		// setAttributes and its event. An unknown path changes nothing and fires no event. If
		// setValue throws, the internal set is untouched.
		AttributeSet copy = copyAttributes();
		String attributePath = attributeName.replace('.', ':');
		Attribute attribute = AttributeOperations.findByPath(copy, attributePath);
		if(attribute != null)
		{
			attribute.setValue(value);
			setAttributes(copy);	
		}
	}

    /**
     * Returns the attribute type of the attribute with the given name
     * @param path the attribute name
     * @return the type of the given attribute
     */
	public final AttributeType getAttributeType(String path)
	{
		// The path must exist, because getType is called directly on the result of getAttribute.
		Attribute attribute = getAttribute(path);
		return attribute.getType();
	}

	private AttributeSet copyAttributes()
	{
		AttributeSet copy = null;
		try
		{
			copy = (AttributeSet)attributes.clone();
		}
		catch(Exception e)
		{
			// should not happen
		}
		return copy;
	}

	private void notifyAttributesChanged(AttributeSet changedAttributes, AttributeSet origAttributes)
	{
		if(areAttributableEventsEnabled() && attributableOnSetListener != null)
		{
			Map oldAttributeValues = null;
			// Old values are collected only when a changed set was computed, which is only in
			// specific-event mode.
			if(changedAttributes != null && origAttributes != null)
			{
				try
				{
					oldAttributeValues = new HashMap();
					Collection paths = AttributeOperations.flattenStructure(changedAttributes);
					for (Iterator iter = paths.iterator(); iter.hasNext();)
					{
						Attribute a = (Attribute) iter.next();
						// Flattened names are converted from '.' to ':' for findByPath. Newly
						// added attributes are not found in the snapshot, so the map holds no old
						// value for them.
						String path = Debug.strReplace(a.getName(), ".", ":");
						Attribute att = AttributeOperations.findByPath(origAttributes, path);
						if(att != null)
						{
							oldAttributeValues.put(path, att.getValue());
						}
					}
				}
				catch (Exception e)
				{
				}				
			}
			// The same changed set and the same old-value map are passed for both pairs of event
			// arguments.
			AttributableOnSetEvent event = new AttributableOnSetEvent(AttributableOnSetEvent.ATTRIBUTES_CHANGED_VALUE, this, changedAttributes, changedAttributes, oldAttributeValues, oldAttributeValues);
			attributableOnSetListener.attributesChanged(event);
			
		}
	}
}
