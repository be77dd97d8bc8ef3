/*
 * Strips elements during workflow document conversion. Task 1 deletes every "ruleSet" and
 * "message" element anywhere in the document. Task 2 deletes the "locator" elements that the
 * converter helper collects from the root. Any other task ID changes nothing and returns false.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// -----------------------------------------------------------------
// --- WFDCMCleanUp
// -----------------------------------------------------------------

public class WFDCMCleanUp implements WFDocumentConverterModule {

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
		Element elem = null;
		Node node = null;
		NodeList nodes = null;
		int i = 0;
		int n = 0;
		nodes = doc.getElementsByTagName("ruleSet");
		n = nodes.getLength();
		// The node list is live, so walking from the end keeps the lower indexes valid while
		// matched elements are detached.
		for( i = n-1; i >= 0; i--) {
			node = nodes.item( i);
			node.getParentNode().removeChild(node);
		}
		nodes = doc.getElementsByTagName("message");
		n = nodes.getLength();
		for( i = n-1; i >= 0; i--) {
			node = nodes.item( i);
			node.getParentNode().removeChild(node);
		}
		return true;
	}

	private boolean convertTo04(Document doc) {
		Vector locators = WFDocumentConverter.getChildrenByTagName( doc.getDocumentElement(), "locator");
		// Elements are removed back to front, like the lists above, and each one is detached from
		// its own parent.
		for( int i = locators.size() - 1; i >= 0; i--) {
			Element locator = (Element) locators.get(i);
			locator.getParentNode().removeChild( locator);
		}
		return true;
	}

}
