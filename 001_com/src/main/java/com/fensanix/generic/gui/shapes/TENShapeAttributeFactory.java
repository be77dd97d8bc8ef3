/*
 * Builds the default attribute list for a shape type. getAttributes gives every list an immutable
 * id from the container's environment and mutable geometry, layout, text alignment, text, name,
 * stroke, paint and font entries. Box-like types get x, y, width and height, while the line type
 * gets two endpoints instead. Any other type throws InternalError.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.gui.TENAttributeFactory;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;

public class TENShapeAttributeFactory extends TENAttributeFactory {

	  /**
	   * Shares the value 0 with SHAPE_TYPE_LAYER, so a layer request takes the first branch of
	   * getAttributes.
	   */
	  public static final int DEFAULT_FACTORY = 0;

	  /**
	   * These type codes have the same values as the ones in TENShapeConstant, which
	   * TENShapeButton passes in.
	   */
	  public static final int SHAPE_TYPE_LAYER      =   0;
	  public static final int SHAPE_TYPE_ABSTRACT   = 100;
	  public static final int SHAPE_TYPE_LINE       = 101;

	  public static final int SHAPE_TYPE_BUTTON = 150;
	  public static final int SHAPE_TYPE_GRID   = 151;
	  public static final int SHAPE_TYPE_GROUP  = 152;
	  public static final int SHAPE_TYPE_TABLE  = 153;

	  /**
	   * Supplies envSys for id generation; it must be set, or each getAttributes call fails when
	   * it creates the id.
	   */
	  TENShapeContainer shapeContainer = null;

	  protected TENShapeAttributeFactory(TENShapeContainer shapeContainer) {
	    this.shapeContainer = shapeContainer;
	  }

	  public TENListAttributes getAttributes(int type) {
	    // The cases for 0, 100 and 150 to 153 fall through to one shared list; 101 gets a separate
	    // list.
	    switch (type) {
	      case DEFAULT_FACTORY        :
	      case SHAPE_TYPE_ABSTRACT    :
	      case SHAPE_TYPE_BUTTON      : 
	      case SHAPE_TYPE_GRID        :
	      case SHAPE_TYPE_GROUP       :
	      case SHAPE_TYPE_TABLE       :
	        TENListAttributes attributes = new TENListAttributes();
	        // A new id is drawn on every call, so two lists for the same type never share an id
	        // object.
	        attributes.add(new TENImmutableAttribute("id", new Integer(this.shapeContainer.envSys.generateID(10000))));
	        // Geometry starts at -1 for each coordinate and extent, not at 0.
	        attributes.add(new TENMutableAttribute("x", new Integer(-1)));
	        attributes.add(new TENMutableAttribute("y", new Integer(-1)));
	        attributes.add(new TENMutableAttribute("width", new Integer(-1)));
	        attributes.add(new TENMutableAttribute("height", new Integer(-1)));
	        attributes.add(new TENMutableAttribute("layoutDirection", new Integer(2)));
	        attributes.add(new TENMutableAttribute("textAlignVertical", new Integer(TENShapeConstant.ALIGN_CENTER)));
	        attributes.add(new TENMutableAttribute("textAlignHorizontal", new Integer(TENShapeConstant.ALIGN_CENTER)));
	        attributes.add(new TENMutableAttribute("text", "n/a"));
	        attributes.add(new TENMutableAttribute("name", "n/a"));
	        attributes.add(new TENMutableAttribute("stroke", null));
	        attributes.add(new TENMutableAttribute("paint", null));
	        attributes.add(new TENMutableAttribute("font", null));

	        return attributes;
	      case SHAPE_TYPE_LINE:
	        TENListAttributes attributesLine = new TENListAttributes();
	        attributesLine.add(new TENImmutableAttribute("id", new Integer(this.shapeContainer.envSys.generateID(10000))));
	        // Lines store two endpoints (x1,y1)-(x2,y2) in place of a bounding box, and the other
	        // nine entries match the box branch.
	        attributesLine.add(new TENMutableAttribute("x1", new Integer(-1)));
	        attributesLine.add(new TENMutableAttribute("y1", new Integer(-1)));
	        attributesLine.add(new TENMutableAttribute("x2", new Integer(-1)));
	        attributesLine.add(new TENMutableAttribute("y2", new Integer(-1)));
	        attributesLine.add(new TENMutableAttribute("layoutDirection", new Integer(2)));
	        attributesLine.add(new TENMutableAttribute("textAlignVertical", new Integer(TENShapeConstant.ALIGN_CENTER)));
	        attributesLine.add(new TENMutableAttribute("textAlignHorizontal", new Integer(TENShapeConstant.ALIGN_CENTER)));
	        attributesLine.add(new TENMutableAttribute("text", "n/a"));
	        attributesLine.add(new TENMutableAttribute("name", "n/a"));
	        attributesLine.add(new TENMutableAttribute("stroke", null));
	        attributesLine.add(new TENMutableAttribute("paint", null));
	        attributesLine.add(new TENMutableAttribute("font", null));

	        return attributesLine;
	    default:
	        // Unknown types, e.g. 102 or 200, end up here as an InternalError, not as a null
	        // result.
	        throw new InternalError("attribute list type not supported => " + type);
	    }
	  }

	  public TENListAttributes getAttributesExtended(int type) {
	    return null;
	  }

}
