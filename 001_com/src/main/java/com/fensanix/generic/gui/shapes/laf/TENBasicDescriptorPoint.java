package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.util.TENXMLUtil;

import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the outline points of a shape descriptor: each Point element's x and y at the slot named
 * by its index attribute.
 */
public class TENBasicDescriptorPoint {

	/**
	 * One slot per Point element. When two Points share an index, the later one wins and the slot
	 * no Point names stays null.
	 */
	protected int[][] points;

	/**
	 * Constructs an instance of TENBasicDescriptorPoint from the parameter which
	 * is a xml node. The xml representation has to be tagged "Points".
	 * @param source
	 * @throws InstantiationException
	 */
	public TENBasicDescriptorPoint(Element source)
			throws InstantiationException {
		if (	source != null &&
					source.getNodeName().equals(TENBasicLafConstants.E_POINTS_DESC) ) {
			// Matches Point elements at any depth below the Points element.
			NodeList pointNodes = source.getElementsByTagName(TENBasicLafConstants.E_POINT_DESC);
			int pointsCount = pointNodes.getLength();
			this.points = new int[pointsCount][];
			for (int i = 0; i < pointsCount; i++) {
				Element current = (Element)pointNodes.item(i);
				int index = getInt(current, TENBasicLafConstants.E_POINT_DESC_ATT_INDEX);
				// An index must lie in 0 to count - 1, so each index fits within the number of
				// Point elements.
				if (index < 0 || index >= pointsCount)
					throw new InstantiationException("Invalid point index: " + index);
				this.points[index] = new int[] {
					getInt(current, TENBasicLafConstants.E_POINT_DESC_ATT_X),
					getInt(current, TENBasicLafConstants.E_POINT_DESC_ATT_Y) };
			}
		} else
			throw new InstantiationException("Invalid element: "
				+ (source != null ? source.getNodeName() : "<unknown>") );
	}

	private static int getInt(Element element, String name)
			throws InstantiationException {
		String value = TENXMLUtil.getTextAttribute(element, name);
		if (value == null)
			throw new InstantiationException("Attribute " + name + " not present!");
		try {
			// Surrounding whitespace in the attribute is accepted.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new InstantiationException("Attribute " + name + " is no number: " + value);
		}
	}

	/**
	 * Gets all Points of this element, [index][0] = x and [index][1] = y.
	 * @return
	 */
	public int[][] getPoints() {
		// Returns the array itself, so changes made by callers alter this descriptor.
		return this.points;
	}

	/**
	 *
	 * @param obj
	 * @return boolean value if this Object is equal to the parameter.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TENBasicDescriptorPoint))
			return false;
		// Compares by content, including null slots. Two descriptors that were never filled are
		// equal.
		return Arrays.deepEquals(this.points, ((TENBasicDescriptorPoint)obj).points);
	}
}
