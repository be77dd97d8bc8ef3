/*
 * Before task 1 conversion, the first process child of the root gets defaults for instantiation
 * ("other") and scope ("public"). Its context element, created if missing, is then moved ahead of
 * the first sequence child. Task 2 leaves the document unchanged and returns true, and other task
 * IDs return false.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// -----------------------------------------------------------------
// --- WFDCMPreConversion
// -----------------------------------------------------------------

public class WFDCMPreConversion implements WFDocumentConverterModule {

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

	private boolean convertTo04( Document doc) {
		return true;
	}

	private boolean convertTo09( Document doc) {
		Element root = doc.getDocumentElement();
		Element elemProcess = WFDocumentConverter.getFirstChildByName(root,"process");
		NodeList children = root.getChildNodes();
		Element process = WFDocumentConverter.getFirstElementByName( children, "process");
		// The process is looked up a second time among the root's child nodes, and if that lookup
		// finds none, the document is rejected with WRONG_DOCUMENT_ERR.
		if( process == null)
			throw new DOMException( DOMException.WRONG_DOCUMENT_ERR, "Node 'process' not found.");
		if( !process.hasAttribute("instantiation"))
			process.setAttribute("instantiation","other");
		if( !process.hasAttribute("scope"))
			process.setAttribute("scope","public");

		Element elemDoc = WFDocumentConverter.getFirstChildByName( elemProcess, "sequence");
		if( elemDoc != null) {
			Element elemContext = WFDocumentConverter.assertElement(
				doc, elemProcess, "context");
			elemProcess.removeChild( elemContext);
			elemProcess.insertBefore( elemContext, elemDoc);
		}
		return true;
	}
}
