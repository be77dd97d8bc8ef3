/*
 * Supplies attribute lists by type from FlowConversionTables. getAttributes uses the shape mapping
 * and throws InternalError for a type it lacks. getAttributesExtended returns the BPML mapping
 * without any check.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENAttributeFactory;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.shapes.TENShapeContainer;

class FlowAttributeFactory 
	extends TENAttributeFactory
	implements TENWorkflowConstant
{
	public static final int FLOW_ATTRIBUTE_FACTORY = 10;
	
	FlowConversionTables conversionTables; 
	TENShapeContainer    shapeContainer;
	

	protected FlowAttributeFactory(TENShapeContainer shapeContainer,FlowConversionTables conversionTables) 
	{
		this.shapeContainer = shapeContainer;
		this.conversionTables = conversionTables;
	}


	public TENListAttributes getAttributes(int type) {
		TENListAttributes attributes = conversionTables.mapTypeToAttributesShape(type);
		// A null from the shape table marks an unsupported type; the error names that type.
		if (attributes == null) {
			throw new InternalError("attribute list type not supported => " + type);
		}
		return attributes;		
	}
	
	public TENListAttributes getAttributesExtended(int type) {
		// Whatever the BPML table yields is passed on, null included.
		return conversionTables.mapTypeToAttributesBPML(type);
	}
}
