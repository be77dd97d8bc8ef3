package com.fensanix.generic.gui.shapes.laf;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one int array per Area element, each listing the index values of its line children.
 */
public class TENBasicDescriptorArea {
	
	protected int[][] areas;
	
	protected TENBasicDescriptorArea() {	
	}

	/**
	 * Constructs an instance of TENBasicDescriptorArea from the parameter which
	 * is a xml node. The xml representation has to be tagged "Areas".
	 * @param source
	 * @throws InstantiationException
	 */
	public TENBasicDescriptorArea(Element source) 
			throws InstantiationException {
		// A null source or any tag other than "Areas" ends in an InstantiationException rather
		// than an empty object.
		if (	source != null &&
					source.getNodeName().equals("Areas") ) {			
			// getElementsByTagName searches all descendants, so nested Area elements are counted
			// too.
			NodeList areaNodes = source.getElementsByTagName("Area");
			int areasCount = areaNodes.getLength();
			areas = new int [areasCount][];
			for (int i = 0; i < areasCount; i++) {
				Node current = areaNodes.item(i);
				// Node type 1 is ELEMENT_NODE in the DOM standard; the cast further down depends
				// on this check.
				if (current.getNodeType() != 1) {
					throw new InstantiationException("Invalid area node ("
						+ i + ")");
				} else {
					// A missing "index" attribute makes getNamedItem return null, so this throws a
					// NullPointerException before the null check below can run. The value read
					// here is never used.
					String strIndex = 
						current.getAttributes().getNamedItem("index").getNodeValue();
					if (strIndex == null)
						throw new InstantiationException("Attribute " + "index"
							+ " not present!");
					Element arrayElement = (Element)current;
					NodeList areaLines = arrayElement.getElementsByTagName("line");
					int areaLinesCount = areaLines.getLength();					
					// Slots follow document order, so area i holds the i-th Area element and not
					// the area whose index attribute is i.
					areas[i] = new int[areaLinesCount];
					// grab the numbers of the arrays
					for (int j=0; j< areaLinesCount; j++) {
						Node curAreaLine = areaLines.item(j);
						Node indAttr = curAreaLine.getAttributes().getNamedItem("index");
						if (indAttr == null)
							throw new InstantiationException("Attribute "
								+ "index" + " not present!");
						String strLineIndex = indAttr.getNodeValue();
						if (strLineIndex == null)
							throw new InstantiationException("Attribute "
								+ "index" + " not present!");
						// A value that is not a number throws NumberFormatException, not
						// InstantiationException.
						areas[i][j] = Integer.valueOf(strLineIndex).intValue();
					}
				}
			}
		} else {
			throw new InstantiationException("Invalid element: "
				+ (source != null ? source.getNodeName() : "<unknown>") );
		}
	}
	/**
	 * Gets one int array that describes an area.
	 * It has to bee an integer value for each Line in each Area.
	 * This Lines described the area of this element.
	 * @param index
	 * @return
	 */
	public int[] getArea(int index) {
		// There is no range check, so an index outside 0..count-1 throws
		// ArrayIndexOutOfBoundsException.
		return areas[index];
	}
	
	/**
	 * Gets all Areas of this element.
	 * @return
	 */
	public int[][] getAreas() {
		// This returns the internal array itself, so changes made by callers alter this object.
		return areas;
	}
	
	/**
	 * 
	 * @param obj
	 * @return boolean value if this Object is equal to the parameter.
	 */
	public boolean equals(Object obj) {
		// hashCode is not overridden, so equal instances may land in different hash buckets.
		if (!(obj instanceof TENBasicDescriptorArea))
			return false;
		// areas is null only on the protected constructor path; there this throws
		// NullPointerException.
		int[][] inAreas = ((TENBasicDescriptorArea)obj).areas;
		if (inAreas.length != areas.length)
			return false;
		for (int i=0; i < inAreas.length; i++) {
			if (inAreas[i].length != areas[i].length)
				return false;
			for (int j=0; j < areas[i].length; j++) {
				if (areas[i][j] != inAreas[i][j])
					return false;
			}
		}
		return true;
	}
}
