package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.util.TENXMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Appearance of a shape, read from a ShapeDescriptor element: its outline (Points, Lines, Areas),
 * its LabelTable and Icon, whether it has a shadow and which selection markers it shows.
 */
public class TENBasicDescriptorShape {

	protected String name;
	protected boolean hasShadow;
	protected int markerStyle;
	protected TENBasicDescriptorPoint points;
	protected TENBasicDescriptorLine lines;
	protected TENBasicDescriptorArea areas;
	protected TENBasicDescriptorLabelTable labelTable;
	protected TENBasicDescriptorIcon icon;
	/**
	 * Kept so that setName can write the new name back into the element.
	 */
	protected Element src;
	/**
	 * The marker style names the *_MARKER constants of this class; cached like the siblings do.
	 */
	static Class polygonClass;

	/**
	 * Constructs an instance of TENBasicDescriptorShape from the parameter which
	 * is a xml node. The xml representation has to be tagged "ShapeDescriptor".
	 * Each part (Points, Lines, Areas, LabelTable, Icon) is optional and stays null when absent.
	 * @param source
	 * @param classbase Class referencing for helping to get icons and images.
	 * @throws InstantiationException
	 */
	public TENBasicDescriptorShape(Element source, Class classbase)
			throws InstantiationException {
		if (source == null
				|| !source.getNodeName().equals(TENBasicLafConstants.E_SHAPE_DESC))
			throw new InstantiationException("Invalid element: "
				+ (source != null ? source.getNodeName() : "<unknown>") );

		this.src = source;
		// A missing name attribute gives an empty string, not null, as DOM's getAttribute does.
		this.name = source.getAttribute(TENBasicLafConstants.E_SHAPE_DESC_ATT_NAME);
		this.hasShadow = TENXMLUtil.getBoolAttribute(source,
			TENBasicLafConstants.E_SHAPE_DESC_ATT_HASSHADOW, false);

		// The class is looked up by name once and cached. If it is missing, an error is thrown
		// instead of falling back to the numeric marker style.
		Class clazz = polygonClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.fensanix.generic.gui.shapes.TENAbstractPolygonShape");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			polygonClass = clazz;
		}
		// A constant name such as HV_RESIZE_MARKER, or its number; the default is
		// HVD_RESIZE_MARKER (5), the polygon's own default.
		this.markerStyle = TENXMLUtil.getIntClassFieldAttribute(source,
			TENBasicLafConstants.E_SHAPE_DESC_ATT_MARKERSTYLE, clazz,
			TENXMLUtil.getIntAttribute(source, TENBasicLafConstants.E_SHAPE_DESC_ATT_MARKERSTYLE, 5));

		// Each part is the first matching descendant in document order, even if it is nested
		// deeper. A missing part stays null.
		Element part = getPart(source, TENBasicLafConstants.E_POINTS_DESC);
		if (part != null)
			this.points = new TENBasicDescriptorPoint(part);
		part = getPart(source, TENBasicLafConstants.E_LINES_DESC);
		if (part != null)
			this.lines = new TENBasicDescriptorLine(part);
		part = getPart(source, TENBasicLafConstants.E_AREAS_DESC);
		if (part != null)
			this.areas = new TENBasicDescriptorArea(part);
		part = getPart(source, TENBasicLafConstants.E_LABELTABLE_DESC);
		if (part != null)
			this.labelTable = new TENBasicDescriptorLabelTable(part);
		part = getPart(source, TENBasicLafConstants.E_ICON_DESC);
		// Only the icon needs classbase, to resolve its image.
		if (part != null)
			this.icon = new TENBasicDescriptorIcon(part, classbase);
	}

	/**
	 * The first descendant element with the given tag, or null.
	 */
	private static Element getPart(Element source, String tag) {
		Node node = source.getElementsByTagName(tag).item(0);
		return (node instanceof Element) ? (Element)node : null;
	}

	public String getName() {
		return name;
	}

	/**
	 * Updates both the source element's attribute and the cached name so they stay in step.
	 */
	public void setName(String name) {
		// The attribute is set first. If the element cannot be changed, the exception leaves the
		// cached name as it was.
		src.setAttribute(TENBasicLafConstants.E_SHAPE_DESC_ATT_NAME, name);
		this.name = name;
	}

	public boolean hasShadow() {
		return hasShadow;
	}

	public int getMarkerStyle() {
		return markerStyle;
	}

	public TENBasicDescriptorPoint getPoints() {
		return points;
	}

	public TENBasicDescriptorLine getLines() {
		return lines;
	}

	public TENBasicDescriptorArea getAreas() {
		return areas;
	}

	public TENBasicDescriptorLabelTable getLabelTable() {
		return labelTable;
	}

	public TENBasicDescriptorIcon getIcon() {
		return icon;
	}

	/**
	 * The element this descriptor was read from.
	 */
	public Element getElement() {
		return src;
	}

	/**
	 * Indices of the lines that no Area references, in ascending order; they are drawn as separate
	 * vertices. Empty when there are no lines.
	 */
	public int[] getNonAreaLineIndices() {
		if (lines == null || lines.getLines() == null)
			return new int[0];
		int[][] allLines = lines.getLines();
		// Area entries outside the range of lines are ignored, not treated as an error.
		boolean[] inArea = new boolean[allLines.length];
		if (areas != null && areas.getAreas() != null) {
			int[][] allAreas = areas.getAreas();
			for (int i = 0; i < allAreas.length; i++)
				for (int j = 0; j < allAreas[i].length; j++)
					if (allAreas[i][j] >= 0 && allAreas[i][j] < inArea.length)
						inArea[allAreas[i][j]] = true;
		}
		// Two passes, one to count and one to fill, so the result has exactly the right length.
		// Null line slots are left out.
		int count = 0;
		for (int i = 0; i < inArea.length; i++)
			if (!inArea[i] && allLines[i] != null)
				count++;
		int[] result = new int[count];
		count = 0;
		for (int i = 0; i < inArea.length; i++)
			if (!inArea[i] && allLines[i] != null)
				result[count++] = i;
		return result;
	}

	/**
	 * Compares the appearance only; the name is ignored, so differently named descriptors can be
	 * equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TENBasicDescriptorShape))
			return false;
		TENBasicDescriptorShape in = (TENBasicDescriptorShape)obj;
		// Both sides may lack the same part: two nulls compare equal, but null against a present
		// part does not.
		return hasShadow == in.hasShadow && markerStyle == in.markerStyle
			&& partEquals(points, in.points) && partEquals(lines, in.lines)
			&& partEquals(areas, in.areas) && partEquals(labelTable, in.labelTable)
			&& partEquals(icon, in.icon);
	}

	private static boolean partEquals(Object a, Object b) {
		return a == null ? b == null : (b != null && a.equals(b));
	}
}
