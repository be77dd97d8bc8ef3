/*
 * Task 2 replaces every "empty" element in the document with a placeholder "action" named
 * subworkflow. The action holds a "call" to process "SAP:" and a documentation block of title,
 * description and DESCRIPT, and the last two texts are "_". Task 1 and every other task ID return
 * false without touching the document.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// -----------------------------------------------------------------
// --- WFDCMEmpty
// -----------------------------------------------------------------

public class WFDCMEmpty implements WFDocumentConverterModule {

	FlowSheet sheet = null;

	public void setFlowSheet( FlowSheet sheet) {
		this.sheet = sheet;
	}

	public boolean convertDocument( Document doc, int taskID) {
		if( taskID == 2)
			return convertTo04(doc);
		return false;
	}

	private boolean convertTo04( Document doc) {
		NodeList empties = doc.getDocumentElement().getElementsByTagName( "empty");
		Element emptyElem = null;
		Element parElem = null;
		int i=0;
		int n = empties.getLength();
		// The list is live, so going from the end keeps the remaining indexes valid as each empty
		// element is removed.
		for( i = n-1; i >= 0; i--) {
			emptyElem = (Element) empties.item( i);
			parElem = (Element) emptyElem.getParentNode();

			Element elemAction = doc.createElement( "action");
			// Inserting before the empty element and only then removing it puts the action at the
			// exact position the empty element held among its siblings.
			parElem.insertBefore( elemAction, emptyElem);
			parElem.removeChild( emptyElem);
			elemAction.setAttribute( "name", "subworkflow");
			elemAction.setAttribute( "SAP:type", "function");
			Element elemCall = doc.createElement( "call");
			elemAction.appendChild( elemCall);
			elemCall.setAttribute( "process", "SAP:");
			Element elemDoc = doc.createElement( "documentation");
			elemAction.appendChild( elemDoc);
			Element elemDubTitle = doc.createElement( "dublin:title");
			elemDoc.appendChild( elemDubTitle);
			WFDocumentConverter.setTextContent( doc, elemDubTitle, "subworkflow");
			Element elemDubDescr = doc.createElement( "dublin:description");
			elemDoc.appendChild( elemDubDescr);
			WFDocumentConverter.setTextContent( doc, elemDubDescr, "_");
			Element elemSapProp = doc.createElement( "SAP:properties");
			elemDoc.appendChild( elemSapProp);
			Element elemDescr = doc.createElement( "DESCRIPT");
			elemSapProp.appendChild( elemDescr);
			WFDocumentConverter.setTextContent( doc, elemDescr, "_");
		}
		return false;
	}

}
