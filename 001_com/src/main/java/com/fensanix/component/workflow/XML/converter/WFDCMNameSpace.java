/*
 * Switches the namespace declarations of the "package" element between two schema generations.
 * Task 1 renames its "namespace" attribute to "targetNamespace" and declares the default, xsd,
 * SAP, tns, dublin and xhtml prefixes. Task 2 renames the attribute back, points the default and
 * xsd prefixes at other URIs and drops tns, dublin and xhtml. The package is the root itself or,
 * failing that, the root's first child named package; without one, both directions return false.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// -----------------------------------------------------------------
// --- WFDCMNameSpace
// -----------------------------------------------------------------

public class WFDCMNameSpace implements WFDocumentConverterModule {

	FlowSheet sheet = null;

	public void setFlowSheet( FlowSheet sheet) {
		this.sheet = sheet;
	}

	public boolean convertDocument( Document doc, int taskID) {
		if( taskID == 1)
			return convertTo09(doc);
		if( taskID == 2)
			return convertTo04(doc);
		return false;
	}

	private boolean convertTo09( Document doc) {
		Element elemPack = doc.getDocumentElement();
		if( !elemPack.getTagName().equals("package"))
			elemPack = WFDocumentConverter.getFirstChildByName( elemPack, "package");
		if( elemPack == null)
			return false;

		WFDocumentConverter.renameAttribute( elemPack, "namespace", "targetNamespace");
		// setAttribute replaces an existing attribute of the same name, so a second run overwrites
		// these declarations instead of duplicating them.
		elemPack.setAttribute( "xmlns", "http://www.bpmi.org/2002/6/BPML");
		elemPack.setAttribute( "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		elemPack.setAttribute( "xmlns:SAP", "http://www.sap.com/bc/bmt/wfm");
		elemPack.setAttribute( "xmlns:tns", "http://www.sap.com");
		elemPack.setAttribute( "xmlns:dublin", "http://dublincore.org/documents/dces/");
		elemPack.setAttribute( "xmlns:xhtml", "http://www.w3.org/TR/xhtml1/");
		return true;
	}

	private boolean convertTo04( Document doc) {
		Element elemPack = doc.getDocumentElement();
		if( !elemPack.getTagName().equals("package"))
			elemPack = WFDocumentConverter.getFirstChildByName( elemPack, "package");
		if( elemPack == null)
			return false;

		WFDocumentConverter.renameAttribute( elemPack, "targetNamespace", "namespace");
		elemPack.setAttribute( "xmlns", "http://www.bpmi.org/BPML");
		elemPack.setAttribute( "xmlns:xsd", "http://www.w3.org/2000/10/XMLSchema");
		// The SAP prefix keeps the same URI in both directions; only the three extra prefixes are
		// removed, and each only when present.
		elemPack.setAttribute( "xmlns:SAP", "http://www.sap.com/bc/bmt/wfm");
		if( elemPack.hasAttribute( "xmlns:tns"))
			elemPack.removeAttribute( "xmlns:tns");
		if( elemPack.hasAttribute( "xmlns:dublin"))
			elemPack.removeAttribute( "xmlns:dublin");
		if( elemPack.hasAttribute( "xmlns:xhtml"))
			elemPack.removeAttribute( "xmlns:xhtml");
		return true;
	}

}
