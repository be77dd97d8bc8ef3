/*
 * Builds a descriptor map and a style map from the same XML resource and looks shapes and styles
 * up by name. Both generic attribute-list queries return null.
 */
package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.gui.TENAttributeFactory;
import com.fensanix.generic.gui.TENListAttributes;

import java.io.IOException;
import java.net.URL;

import org.w3c.dom.DOMException;

public class TENDescriptorAttributeFactory extends TENAttributeFactory {

	private TENBasicDescriptorMap descriptorMap;
	private TENBasicStyleMap styleMap;

	protected TENDescriptorAttributeFactory() {
	}

	public TENDescriptorAttributeFactory(URL url, boolean validate,
			Class resourceBase) throws DOMException, InstantiationException,
			IOException {
		descriptorMap = new TENBasicDescriptorMap(url, validate, resourceBase);
		// The URL is opened and read a second time here, once for each map, so the resource must
		// be readable twice.
		styleMap = new TENBasicStyleMap(url, validate, resourceBase);
	}

	public TENBasicDescriptorShape getDescriptorShape(String name) {
		// Returns null for an unknown name, and a stored value of another type causes a
		// ClassCastException.
		return ((TENBasicDescriptorShape) descriptorMap.get(name));
	}

	public TENBasicStyleShape getShapeStyle(String name) {
		return ((TENBasicStyleShape) styleMap.get(name));
	}


	@Override
	public TENListAttributes getAttributes(int forGuiItemType) {
		return(null);
	}

	@Override
	public TENListAttributes getAttributesExtended(int forGuiItemType) {
		return(null);
	}
}
