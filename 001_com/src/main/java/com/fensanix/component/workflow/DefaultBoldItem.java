/*
 * Wraps any object as a BoldItem whose display text is the wrapped object's toString.
 */
package com.fensanix.component.workflow;

public class DefaultBoldItem implements BoldItem {
	
	private Object obj;
	
	public DefaultBoldItem(Object obj) {
		this.obj = obj;
	}
	
	public String toString() {
		return obj.toString();
	}
}
