package com.fensanix.generic.gui.shapes.laf;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds each Line element's start and end values, plus r1 and r2 when present, at the slot named
 * by its index attribute.
 */
public class TENBasicDescriptorLine {
	
	protected int[][] lines;
	
	/**
	 * Constructs an instance of TENBasicDescriptorLine from the parameter which
	 * is a xml node. The xml representation has to be tagged "Lines".
	 * @param source
	 * @throws InstantiationException
	 */
	public TENBasicDescriptorLine(Element source) 
			throws InstantiationException {
		if (	source != null &&
					source.getNodeName().equals("Lines") ) {			
			// This matches Line descendants at any depth below "Lines".
			NodeList lineNodes = source.getElementsByTagName("Line");
			int linesCount = lineNodes.getLength();
			// The array is sized by the number of lines, so an index greater than or equal to that
			// count throws. Slots no line fills stay null and break equals.
			this.lines = new int [linesCount][];
			for (int i = 0; i < linesCount; i++) {
				Node current = lineNodes.item(i);	
				String strIndex = 
					current.getAttributes().getNamedItem("index").getNodeValue();
				if (strIndex == null)
					throw new InstantiationException("Attribute " + "index"
						+ " not present!");
				int index = Integer.valueOf(strIndex).intValue();
				String strStart = 
					current.getAttributes().getNamedItem("start").getNodeValue();
				if (strStart == null)
					throw new InstantiationException("Attribute " + "start"
						+ " not present!");
				String strEnd = 
					current.getAttributes().getNamedItem("end").getNodeValue();
				if (strEnd == null)
					throw new InstantiationException("Attribute " + "end"
						+ " not present!");
				// optional values r1 and r2
				int optCount = 0;
				Node r1Node = current.getAttributes().getNamedItem("r1");
				String strR1 = r1Node != null ? r1Node.getNodeValue() : null;
				if (strR1 != null)
					optCount++;
				Node r2Node = current.getAttributes().getNamedItem("r2");
				String strR2 = r2Node != null ? r2Node.getNodeValue() : null;
				if (strR2 != null)
					optCount++;
				// The length is 2, 3 or 4. A line with only r2 gets length 3 and slot 2 is filled
				// from r1, which is null, so parsing throws NumberFormatException.
				this.lines[index] = new int[2 + optCount];
				// grab the numbers of the arrays				
				this.lines[index][0] 	= Integer.valueOf(strStart).intValue();
				this.lines[index][1]	= Integer.valueOf(strEnd).intValue();
				// For r1="5" r2="7", the stored array is {start, end, 5, 7}.
				if (this.lines[index].length > 2)
					// r1?
					this.lines[index][2] 	= Integer.valueOf(strR1).intValue();
				if (this.lines[index].length > 3)
					// r2?
					this.lines[index][3] 	= Integer.valueOf(strR2).intValue();
			}
		} else
			throw new InstantiationException("Invalid element: "
				+ (source != null ? source.getNodeName() : "<unknown>") );
	}

	/**
	 * Gets one int array that describes a Line.
	 * @param index
	 * @return
	 */
	public int[] getLine(int index) {
		// There is no range check, and this returns the internal array, so changes made by callers
		// alter this object.
		return this.lines[index];
	}
	
	/**
	 * Gets all Lines of this element.
	 * @return
	 */
	public int[][] getLines() {
		return this.lines;
	}
	
	/**
	 * 
	 * @param obj
	 * @return boolean value if this Object is equal to the parameter.
	 */
	public boolean equals(Object obj) {
		// hashCode is not overridden, so equal instances may land in different hash buckets.
		if (!(obj instanceof TENBasicDescriptorLine))
			return false;
		int[][] inLines = ((TENBasicDescriptorLine)obj).lines;
		if (inLines.length != this.lines.length)
			return false;
		for (int i=0; i < inLines.length; i++) {
			if (inLines[i].length != this.lines[i].length)
				return false;
			for (int j=0; j < this.lines[i].length; j++) {
				if (this.lines[i][j] != inLines[i][j])
					return false;
			}
		}
		return true;
	}
	
}
