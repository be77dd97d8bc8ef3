package com.fensanix.generic.layout;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.math.TENSize2D;

/**
 * <p>
 * This interface defines needed functional requirements towards the
 * class that can be laid out in a tree layout.
 * </p>
 * 
 * @package com.fensanix.generic.layout
 */
public interface TENTreeLayoutableI {

	/**
	 * Getter for the preferred size of the element; this is what the
	 * element will take inside the insets coordinate system if it is 
	 * drawn out to its preferred size without rearranging it first.
	 * 
	 * @return the preferred size.
	 */
	public TENSize2D getSize();
	
	
	/**
	 * Getter for the absolute bounds inside a parent's coordinate 
	 * system.
	 * 
	 * @return the current bounds or insets.
	 */
	public TENInsets getBounds();
	
	
	/**
	 * Setter for the new bounds.
	 * 
	 * @param insLayouted bounds after the element is layouted.
	 */
	public void setBounds(TENInsets insLayouted);
	
	
	/**
	 * Gets the layout tree node associated with this layoutable
	 * element.
	 * 
	 * @return the node containing the layout instances associated with
	 * this layoutable element.
	 */
	public TENLayoutTreeNode getNode();
}
