/*
 * Event for a shape removed from a collection; besides the source it keeps the parent collection
 * and the index passed by the firing code, which toString also prints.
 */
package com.fensanix.generic.gui.shapes.event;

import com.fensanix.generic.gui.shapes.TENShapeCollectionI;

public class TENShapeDeletedEvent extends TENShapeEvent {
	
	/**
	 * Package-private, so code in this package can read it without the getter.
	 */
	TENShapeCollectionI parent;
	
	int index;
	
	public TENShapeDeletedEvent(Object source, TENShapeCollectionI parent,int index) {
		super(source,DELETED);
		this.parent=parent;
		this.index=index;
	}
	
	public TENShapeCollectionI getParent() {
		return parent;
	}
	
	public int getIndex() {
		return index;
	}
	
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("DELETED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("parent=").append(parent)
				.append(", ")
				.append("index=").append(index)				
				.append("]")
		.toString();
	}			
	
}
