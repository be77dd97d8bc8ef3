package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Converts xsd:annotation-Element to documentation-element, starting from version 0.9
 * children xsd:documentation and SAP:Description have to be changed
 */
public class WFDCMXSDAnnotation implements WFDocumentConverterModule {

	FlowSheet sheet = null;
	public void setFlowSheet(FlowSheet sheet) {
		this.sheet = sheet; }
	public boolean convertDocument(Document doc, int taskID) {
		if(taskID == 1)
			return convertTo09(doc);
		else if(taskID == 2)
			return convertTo04(doc);
		else return false; }
	
	private boolean convertTo09 (Document doc)
    //converts xsd:annotation and its
    //contained documentation to documentation
	{ 		
		Element elem = null;
		Element elemDoc = null;
		Element elemTmp = null;
		Element elemNew = null;
		
		NodeList nodes = doc.getElementsByTagName("xsd:annotation");
		int i = 0;
		int n = nodes.getLength();
		// iterate over all xsd:annotation elements
		for (i = n - 1; i >= 0; i--) {
			elem = (Element) nodes.item(i);
			// create new documentation element
			elemDoc = doc.createElement("documentation");
			// remove xsd:annotation element and insert documentation element
			// move all children of xsd:annotation to new element
			WFDocumentConverter.replaceElement(elem, elemDoc);
			String xmlLangAttr = "";
			// create element SAP:shortText from xsd:documentation
			elemTmp = WFDocumentConverter.getFirstChildByName(elem, "xsd:documentation");
			if (elemTmp != null) {
				elemNew = WFDocumentConverter.assertElement(doc, elemDoc, "SAP:shortText");
				WFDocumentConverter.copyAttributes(elemTmp, elemNew);
				WFDocumentConverter.moveChildren(elemTmp, elemNew);
				xmlLangAttr = elemTmp.getAttribute("xml:lang");
				if (!FlowUtil.isEmptyString(xmlLangAttr)) {
					elemNew.setAttribute ("xml:lang", xmlLangAttr);
				}
			}
			// create element SAP:description
			elemNew = doc.createElement("SAP:description");
			elemDoc.appendChild(elemNew);
			}
		return true; }
	
	private boolean convertTo04 (Document doc)
	//convert document element from version 0.9 to 0.4
	{ 		
		Element elem = null;
		Element elemAnn = null;
		Element elemTmp = null;
		Element elemNew = null;
		
		NodeList nodes = doc.getElementsByTagName("documentation");
		int i = 0;
		int n = nodes.getLength();
		// iterate over all documentation nodes
		for (i = n - 1; i >= 0; i--) {
			elem = (Element) nodes.item(i);
			// do the modifications only for special doc-nodes (dublin-attributes do not exist on older versions)
			elemTmp = WFDocumentConverter.getFirstChildByName(elem, "dublin:title");
			//elemTmp is the dublin:title - Element
			Element elemSAPdesc = WFDocumentConverter.getFirstChildByName(elem, "SAP:description");
			// Documentation with a dublin:title is left unchanged; only the others become
			// xsd:annotation.
			if (elemTmp == null) {
				// create new annotation element
				elemAnn = doc.createElement("xsd:annotation");
				// if SAP:description does exist -> take the SAP:description element
				if (elemSAPdesc != null) {
					// The description is put first, before the remaining children are moved over.
					elemAnn.appendChild(elemSAPdesc);
				}
				// remove documentation element and insert xsd:annotation element
				// move all children of documentation to new element
				WFDocumentConverter.replaceElement(elem, elemAnn);
				// create element xsd:documentation
				elemTmp = WFDocumentConverter.getFirstChildByName(elem, "SAP:shortText");
				if (elemTmp != null) {

					elemNew = doc.createElement("xsd:documentation");
					WFDocumentConverter.copyAttributes(elemTmp, elemNew);
					WFDocumentConverter.moveChildren(elemTmp, elemNew);
					elemAnn.appendChild(elemNew);
				}
			}
			//otherwise leave the documentation element as it is
	   	}
		return true; }
}
