/*
 * Converts process ends between two forms. Task 1 renames each "complete" element under the
 * process to a "fault" with code FAULT_CODE and makes sure the process context holds an onFault
 * handler for that code with an empty body. Task 2 turns those faults back into "complete"
 * elements and removes the handler. Both directions first ensure a "context" element under the
 * root's first "process" child, then carry on with the element that the helper rename returns.
 * Other task IDs return false.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// -----------------------------------------------------------------
// --- WFDCMComplete
// -----------------------------------------------------------------

public class WFDCMComplete implements WFDocumentConverterModule {

	/**
	 * Fault code that marks a converted end: task 1 writes it on both the fault and its handler,
	 * and task 2 matches on it.
	 */
	public static final String FAULT_CODE = "tns:end_process";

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

	private boolean convertTo04(Document doc)
		throws DOMException {
		Element root = doc.getDocumentElement();
		Element elemProcess = WFDocumentConverter.getFirstChildByName(root,"process");
		Element elemContext = WFDocumentConverter.assertElement(
			doc, elemProcess, "context");

		String code = null;
		Element elemFault = null;
		NodeList completeNodes = elemProcess.getElementsByTagName("fault");
		int i = 0;
		int n = completeNodes.getLength();
		// Walks backwards over the faults of the process and converts only those whose code
		// attribute equals FAULT_CODE; other faults are left alone.
		for( i = n-1; i >= 0; i--) {
			elemFault = (Element) completeNodes.item( i);
			if( elemFault.hasAttribute( "code")) {
				code = elemFault.getAttribute( "code");
				if( code.equals( FAULT_CODE)) {
					elemFault = WFDocumentConverter.renameElement( doc, elemFault, "complete");
					elemFault.removeAttribute( "code");

					NodeList anno = elemFault.getElementsByTagName( "annotation");
					// The description stays "_" unless the first annotation holds a DESCRIPT
					// element, whose text is then used.
					String desc = "_";
					if( anno.getLength() > 0) {
						Element annotation = (Element) anno.item( 0);
						NodeList nl = annotation.getElementsByTagName( "DESCRIPT");
						if( nl.getLength() > 0) {
							desc = WFDocumentConverter.getTextContent((Element) nl.item( 0));
						}
					}

					Element sapExt = WFDocumentConverter.assertElement(
						doc, elemFault, "SAP:extension");
					Element sapProp = WFDocumentConverter.assertElement(
						doc, sapExt, "SAP:properties");
					Element sapDesc = WFDocumentConverter.assertElement(
						doc, sapProp, "SAP:DESCRIPT");

					WFDocumentConverter.setTextContent( doc, sapDesc, desc);
				}
			}
		}
		// Only the end-process handler that convertTo09 adds is removed; its exception element is
		// removed too when no other handler remains in it.
		Element elemOnFault = WFDocumentConverter.getElementByAttributeValue(
			elemContext, "onFault", "code", FAULT_CODE, false);
		if( elemOnFault != null) {
			Element elemException = (Element) elemOnFault.getParentNode();
			elemException.removeChild( elemOnFault);
			// getElementsByTagName with "*" counts all descendant elements, so the exception
			// element is deleted only once it holds no element at all.
			if( elemException.getElementsByTagName( "*").getLength() == 0)
				elemException.getParentNode().removeChild( elemException);
		}
		return true;
	}

	private boolean convertTo09( Document doc)
		throws DOMException {
		Element root = doc.getDocumentElement();
		Element elemProcess = WFDocumentConverter.getFirstChildByName(root,"process");
		Element elemContext = WFDocumentConverter.assertElement(
			doc, elemProcess, "context");

		Element elemComplete = null;
		NodeList completeNodes = elemProcess.getElementsByTagName("complete");
		int i = 0;
		int n = completeNodes.getLength();
		for( i = n-1; i >= 0; i--) {
			elemComplete = (Element) completeNodes.item( i);
			elemComplete = WFDocumentConverter.renameElement( doc, elemComplete, "fault");
			elemComplete.setAttribute( "code", FAULT_CODE);

			// Only a complete element with an "SAP:extension" descendant gets documentation, built
			// from the first such extension. Its children are copied in after any existing
			// "SAP:properties" there are cleared.
			NodeList nl = elemComplete.getElementsByTagName( "SAP:extension");
			if( nl.getLength() > 0) {
				Element docu = WFDocumentConverter.assertElement( doc, elemComplete, "documentation");
				WFDocumentConverter.removeAllChildren( docu, "SAP:properties");
				WFDocumentConverter.copyChildren( (Element) nl.item( 0), docu);

				NodeList nlSapData = docu.getElementsByTagName( "SAP:data");
				// removeChild requires the first SAP:data found to be a direct child of docu;
				// otherwise the DOM throws NOT_FOUND_ERR, which leaves through the throws clause.
				if( nlSapData.getLength() > 0)
					docu.removeChild( nlSapData.item( 0));

				NodeList nlSapDesc = docu.getElementsByTagName( "SAP:DESCRIPT");
				if( nlSapDesc.getLength() > 0)
					WFDocumentConverter.renameElement( doc, (Element) nlSapDesc.item( 0), "DESCRIPT");

				elemComplete.removeChild( nl.item( 0));

				// Any earlier outcomes are replaced by one namespaced outcome with code 0000 and
				// text Complete.
				WFDocumentConverter.removeAllChildren( docu, "SAP:outcomes");
				Element elemOutcome = WFDocumentConverter.assertElementNS( doc, docu, "SAP:outcomes", null, "http://www.sap.com/bc/bmt/wfm");
				WFDocumentConverter.setAttributeNS( elemOutcome, "http://www.sap.com/bc/bmt/wfm", "SAP:code", "0000");
				WFDocumentConverter.setTextContent( doc, elemOutcome, "Complete");
			}

		}

		// A handler is only needed when at least one complete element was converted, and an
		// existing handler found for the code is kept rather than adding a second one.
		if( n > 0) {
			Element elemOnFault = WFDocumentConverter.getElementByAttributeValue(
				elemContext, "onFault", "code", FAULT_CODE);
			if( elemOnFault == null) {
				Element elemException = WFDocumentConverter.assertElement(
					doc, elemContext, "exception");
				elemOnFault = doc.createElement( "onFault");
				elemOnFault.setAttribute( "code", FAULT_CODE);
				elemException.appendChild( elemOnFault);

				Element elemEmpty = doc.createElement( "empty");
				elemOnFault.appendChild( elemEmpty);
			}
		}
		return true;
	}

}
