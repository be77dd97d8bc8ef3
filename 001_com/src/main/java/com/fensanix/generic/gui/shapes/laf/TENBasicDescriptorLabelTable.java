package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.util.TENXMLUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Base class for laf table descriptions
 * Needed by {@link com.fensanix.generic.gui.shapes.laf.TENShapeLAFView}
 * to retrieve some of the specified data in the laf-descriptor.xml
 * file
 * Needed by {@link com.fensanix.generic.gui.shapes.laf.TENShapeLAFViewLabelTable }<br>
 */
public class TENBasicDescriptorLabelTable {

	/**
	 * Relative position of the label to the parent rect this means the position if 
	 * within a loop this element will be painted it is a absolute position 
	 * on the position shape
	 */ 
	 
	protected int x;
	/**
	 * Set only when both x and y are given; otherwise the value stays 0.
	 */
	protected int y;

	/**
	 * Size of the label table; -1 if not set.
	 */
	protected int width;
	protected int height;
	
	/**
	 * Horizontal Alignment of the label table.
	 * Uses the same values as {@link com.fensanix.generic.graphics.TENLabel}.
	 */
	protected int hAlign;
	/**
	 * Vertical Alignment of the label table.
	 * Uses the same values as {@link com.fensanix.generic.graphics.TENLabel}.
	 */
	protected int vAlign;
	
	/**
	 * Indexed by each Row's "index" attribute; each cell is a String[2] of text key then style.
	 */
	protected Object[][] rows;
	
	/**
	 * States if the relative location, scale ... 
	 * should be absolute or not
 	 */
 	protected boolean useXY;
	
	/**
	 * Although hAlign is not represented by a correct value and really set by
	 * the TableLAF one of the LAF extern Layout Managers could align
	 * the label table somehow "relative"
	 */
	protected boolean vAlignExtern;
	protected boolean hAlignExtern;
	protected boolean fitShapeToLabel;
     /**
      * If the label informs about fire texts that are to long for this label or
      * set the size smaller than to width or height of text to leave a larger description
      * you can choose here by clip to show parts of the label or wrap to set it in several line
      */
     protected boolean clipLabel;
     
	/**
	 * Raw data as we will get them from xml or do have to set back
	 */
	protected String defaultStyleKey;
	protected String hAlignString;
	protected String vAlignString;
	/**
	 * The lookup of TENLabel is cached here and shared by all instances. It is not synchronized,
	 * but a second lookup would give the same class.
	 */
	static Class labelClass;
	
	/**
	 * DO NOT USE THIS CONSTRUCTOR !!!
	 * This constructor is just for subclasses.
	 * 
	 */
	protected TENBasicDescriptorLabelTable() {
	}

	/**
	 * Constructs an instance of TENBasicDescriptorLabelTable from the source 
	 * which is a xml node. The xml representation has to tag "LabelTable" 
	 * @param source
	 * @throws InstantiationException
	 */
	public TENBasicDescriptorLabelTable(Element source) 
			throws InstantiationException {
		// XY mode needs both x and y; if only one is given, the alignment attributes are used
		// instead.
		this.useXY = false;
		if (	source != null &&
				source.getNodeName().equals("LabelTable") )
			{			
			// SOME ADDITIONAL VALUES THAT GIVE YOU DESIGN ABILITIES
			Integer xInteger = TENXMLUtil.getIntegerAttribute(source, "x", null);
			Integer yInteger = TENXMLUtil.getIntegerAttribute(source, "y", null);
			this.fitShapeToLabel = TENXMLUtil.getBoolAttribute(source, "fitShapeToLabel", false);			
			// Clipping defaults to true when the attribute is absent.
			this.clipLabel = TENXMLUtil.getBoolAttribute(source, "clipLabel", true);
			if (xInteger != null && yInteger != null) {
				this.useXY = true;
				this.x = xInteger.intValue();
				this.y = yInteger.intValue();
				this.width = TENXMLUtil.getIntAttribute(source, "width", -1);
				this.height = TENXMLUtil.getIntAttribute(source, "height", -1);
			}
			
			//get raw data and check them if they have a parseable value
			this.hAlignString = source.getAttribute("halign");
			this.vAlignString = source.getAttribute("valign");
			if (this.useXY == false) {
			
				// This lookup is repeated for valign, but after the first block labelClass is
				// already set, so the second lookup hits the cache.
				Class clazz = labelClass;
				if (clazz == null) {
					try { 
						clazz = Class.forName("com.fensanix.generic.graphics.TENLabel");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					labelClass = clazz;
				}			
				// halign is resolved as a field name on TENLabel, with 2 as the default when it is
				// missing.
				this.hAlign = TENXMLUtil.getIntClassFieldAttribute(source, "halign", clazz, 2);
				
				clazz = labelClass;
				if (clazz == null) {
					try { 
						clazz = Class.forName("com.fensanix.generic.graphics.TENLabel");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					labelClass = clazz;
				}			
				// valign is resolved the same way, with 16 as the default.
				this.vAlign = TENXMLUtil.getIntClassFieldAttribute(source, "valign", clazz, 16);
				this.vAlignExtern = TENXMLUtil.getBoolAttribute(source, "valignextern", false);
				this.hAlignExtern = TENXMLUtil.getBoolAttribute(source, "halignextern", false);
			}
			
			// This style is used for every cell that gives no style of its own.
			this.defaultStyleKey = TENXMLUtil.getTextAttribute(source, "style", null);

			NodeList rowNodes = source.getElementsByTagName("Row");
			int rowNodesCount = rowNodes.getLength();			
			// The array is sized by the number of rows, so a row index greater than or equal to
			// that count throws ArrayIndexOutOfBoundsException. A slot that no row fills stays
			// null and breaks getCellCount.
			this.rows = new Object[rowNodesCount][];
			for (int i = 0; i < rowNodesCount; i++) {
				// Matches all Row descendants. Col lookup below is also recursive, so Cols of
				// nested Rows are counted too.
				Element rowItem = (Element)rowNodes.item(i);
				int indexRow = TENXMLUtil.getIntAttribute(rowItem, "index", -1);
				if (indexRow < 0)
					throw new InstantiationException("Invalid LabelTable element: "
						+ "one row index is " + indexRow);
				NodeList colNodes = rowItem.getElementsByTagName("Col");
				int colNodesCount = colNodes.getLength();			
				// A duplicate row index replaces the earlier row, which is then lost.
				this.rows[indexRow] = new Object[colNodesCount];
				for (int j=0; j < colNodesCount; j++) {
					Element colElement = (Element)colNodes.item(j);
					int indexCol = TENXMLUtil.getIntAttribute(colElement, "index", -1);
					if (indexCol < 0)
						throw new InstantiationException("Invalid LabelTable element: "
							+ "one col index is " + indexCol);
						
					// The same bound applies to columns: an index greater than or equal to the
					// number of Cols throws.
					this.rows[indexRow][indexCol] = new String[] {
						TENXMLUtil.getTextAttribute(colElement, "textKey", null),
						TENXMLUtil.getTextAttribute(colElement, "style", null) };
				}
			}
		} else
			throw new InstantiationException("Invalid element: "
				+ (source != null ? source.getNodeName() : "<unknown>") );
	}
	
	/**
	 * Generates the boolean value if this object is equal to the parameter
	 * @param obj
	 * @return
	 */
	public boolean equals (Object obj) {
		// hashCode is not overridden, so equal instances may land in different hash buckets.
		if ((obj instanceof TENBasicDescriptorLabelTable) == false)
			return false;
			
		TENBasicDescriptorLabelTable other = (TENBasicDescriptorLabelTable)obj;
		if (
				other.getRowCount() != this.getRowCount()) {
			return false;
		}
		// check if the rows are equal
		for (int i=0; i < other.getRowCount(); i++) {
			if (other.getCellCount(i) != this.getCellCount(i)) {
				return false;
			}
			// check the rows
			for (int j=0; j < this.getCellCount(i); j++) {
				// Styles and text keys are compared by value; null equals only null.
				if (	!sameString(other.getStyleNameAt(i,j), this.getStyleNameAt(i,j))
						|| !sameString(other.getTextKeyAt(i,j), this.getTextKeyAt(i,j))) {
							
					return false;
				}
			}
		
		}
		// check if the values are equal
		if (
			other.getRelativeLocation().equals(this.getRelativeLocation()) == false
			||
			other.getVAlign() != this.getVAlign()
			||
			other.getHAlign() != this.getHAlign()
				
			||
			other.getRectangle().equals(this.getRectangle()) == false
			
			||
			other.getDimension().equals(this.getDimension()) == false
			
			||
			other.getRelativeLocation().equals(this.getRelativeLocation()) == false ||
			other.hAlignExtern() != this.hAlignExtern() || other.vAlignExtern() != this.vAlignExtern()
			||
			other.fitShapeToLabel != this.fitShapeToLabel
			||
			other.useXY() != this.useXY()
			)
			return false;
		return true;
	}
	
	private static boolean sameString(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
	
	public boolean useXY() {
		return this.useXY;
	}
	
	/**
	 * Gets the values of how the TableLAF should align itself.
	 * The numbers are the same numbers as used by
	 * {@link com.fensanix.generic.graphics.TENLabel}.
	 * @return
	 */
	public int getHAlign() {
		return this.hAlign;
	}
	
	/**
	 * Gets the Value set in the
	 * descriptorXML for horizontal Alignment
	 * @return
	 */
	public String getHAlignAsString() {
		return this.hAlignString;
	}
	
	/**
	 * Gets the Value set in the
	 * descriptorXML for vertical Alignment
	 * @return
	 */
	public String getVAlignAsString() {
		return this.vAlignString;
	}	
	/**
	 * Gets the values of how the TableLAF should align itself.
	 * The numbers are the same numbers as used by
	 * {@link com.fensanix.generic.graphics.TENLabel}.
	 * @return
	 */
	public int getVAlign() {
		return this.vAlign;
	}
	
	/**
	 * Gets a boolean value which states if 
	 * vertical alignment of this table should be done extern, for example
	 * by a parent component (i.e. 
	 * {@link com.fensanix.generic.gui.shapes.laf.TENLayout}) or not.
	 * @return boolean value.
	 */
	public boolean vAlignExtern() {
		return this.vAlignExtern;
	}
	
	public boolean hAlignExtern() {
		return this.hAlignExtern;
	}
	
	public boolean fitShapeToLabel() {
		return this.fitShapeToLabel;
	}
	
	public boolean clipLabel() {
		return this.clipLabel;
	}
	
	/**
	 * Creates a rectangle with the values of 
	 * {@link #getRelativeLocation()} and {@link #getDimension()}
	 * @return a new rectangle with the values of 
	 * {@link #getRelativeLocation()} and {@link #getDimension()}
	 */
	public Rectangle getRectangle() {
		return new Rectangle (
			this.x,
			this.y,
			this.width,
			this.height			
		);
	}
	
	/**
	 * Gets the dimension (height, width) of the table.
	 * @return the dimension (height, width) of the table.
	 */
	public Dimension getDimension() {
		return new Dimension(this.width,this.height);
	}
	
	/**
	 * 
	 * Gets the position of the table relative to the
	 * shape.
	 * @return The relative position of the table to the shape for example.
	 */
	public Point getRelativeLocation () {		
		return new Point(this.x, this.y);
	}
	
	public int getRowCount() {
		return this.rows.length;
	}
	
	public int getCellCount(int rowIndex) 
		throws ArrayIndexOutOfBoundsException {
		// A row slot never filled by the XML is null and throws NullPointerException here.
		return this.rows[rowIndex].length;
	}
	
	/**
	 * Gets the textkey of the cell described by the parameters
	 * @return The textKey of the cell at [row][col].
	 * Can be null.
	 */
	public String getTextKeyAt(int row, int col)
		throws ArrayIndexOutOfBoundsException {
		return ((String[])this.rows[row][col])[0];
	}

	/**
	 * Gets the style name of the cell described by the parameters
	 * @return The style name of the cell at [row][col],
	 * or the default style name if the cell has none.
	 */
	public String getStyleNameAt(int row, int col) 
		throws ArrayIndexOutOfBoundsException {
		// A cell with no style of its own falls back to the table's "style" attribute, which may
		// also be null.
		return (((String[])this.rows[row][col])[1] == null) ? this.defaultStyleKey : ((String[])this.rows[row][col])[1];
	}
	
	/**
	 * Sets the style name of the cell at [row][col].
	 * @param row
	 * @param col
	 * @param newStyleName
	 */
	public void setStyleNameAt(int row, int col, String newStyleName) 
		throws ArrayIndexOutOfBoundsException {
		((String[])this.rows[row][col])[1] = newStyleName;
	}
	
	public String getDefaultStyleName() {
		return this.defaultStyleKey;
	}
}
