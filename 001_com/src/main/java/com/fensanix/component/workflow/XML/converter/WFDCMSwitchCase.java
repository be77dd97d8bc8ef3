/*
 * Converts case-style switch elements anywhere below the document's process element between two
 * layouts, chosen by the task id given to convertDocument. With taskID 2, each case's child
 * condition element becomes a condition attribute. A direct default child is folded into an
 * otherwise element, and properties are regrouped under an extension element. The others outcome
 * becomes the otherwise name, and all outcome elements are dropped. With taskID 1, conditions
 * become child elements again, otherwise is renamed default and its name is stored as an outcome
 * entry in documentation. The flow sheet from setFlowSheet is read only by the condition rewrite
 * of the taskID 2 path, and both paths edit the DOM in place through static WFDocumentConverter
 * helpers.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WFDCMSwitchCase implements WFDocumentConverterModule {

    /**
     * Handed to the long-condition rewrite in convertTo04; it stays null until setFlowSheet is
     * called, and is then passed on as null.
     */
    FlowSheet sheet = null;

    public void setFlowSheet(FlowSheet _sheet) {
        sheet = _sheet;
    }

    /**
     * taskID 1 runs convertTo09 and taskID 2 runs convertTo04. Any other value leaves the document
     * untouched and yields false, so the result is whatever the chosen method returns.
     */
    public boolean convertDocument(Document doc, int taskID) throws DOMException {
        if (taskID == 1) {
            return convertTo09(doc);
        } else if (taskID == 2) {
            return convertTo04(doc);
        }
        return false; //no appropriate conversion mode found
    }

    /**
     * Only switches that isCaseSwitchOfv09 accepts are rewritten. The process element is looked up
     * among the root's direct children, and if it is missing a DOMException is thrown before
     * anything changes.
     */
    private boolean convertTo04(Document doc) throws DOMException {
        NodeList children = doc.getDocumentElement().getChildNodes();
        Element process = WFDocumentConverter.getFirstElementByName(children, "process");
        if (process == null) {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "Node 'process' not found.");
		}
        
        // getElementsByTagName searches all descendants, so nested switches are visited as well;
        // the count is read once before the loop starts.
        NodeList switches = process.getElementsByTagName("switch");
        int swCount = switches.getLength();
        for (int i = 0; i < swCount; i++) {
            Node curNode = switches.item(i);
            if (curNode.getNodeType() != Node.ELEMENT_NODE) continue;
            Element curSwitch = (Element)curNode;
            
            //				  if the switch is not of SAP case kind:
            if (!WFDocumentConverter.isCaseSwitchOfv09(curSwitch)) continue;
            
        	NodeList switchChildes = curSwitch.getChildNodes();
        	int scc = switchChildes.getLength();
        	for (int j = 0; j < scc; j++) {
        	    Node curChild = switchChildes.item(j);
        	    if (curChild.getNodeType() != Node.ELEMENT_NODE) continue;
        	    Element caseElem = (Element)curChild;
        	    if (!caseElem.getTagName().equals("case")) continue; //<case>            
        		// --------- process case elements:
        	    // get <condition> element
        	    Element conditionElem = WFDocumentConverter.assertElement(doc, caseElem, "condition");
        	    // The condition text passes through three rewrites in this order: long-condition
        	    // expansion with the flow sheet, then prepareValue, and finally unquoteString once
        	    // the element is gone.
        	    String condition = WFDocumentConverter.getTextContent(conditionElem);
                condition = WFDocumentConverter.prepareLongConditionTo04(doc, condition, sheet);
        	    condition = WFDocumentConverter.prepareValue(condition); //convert condition to 0.4 valid syntax
        	    // The child condition element is removed before the attribute is set, so
        	    // afterwards each case carries its condition only as an attribute.
        	    caseElem.removeChild(conditionElem);

                condition = WFDocumentConverter.unquoteString(condition);
                caseElem.setAttribute("condition", condition);
        	    Element elemSeq = WFDocumentConverter.getFirstChildByName(caseElem, "sequence");
        	    // If the case has no first sequence child, or that sequence is named or a filled
        	    // wait, a fresh sequence is created, the case's children are moved into it, and it
        	    // is appended. For example, a case holding a named sequence ends up with a new
        	    // unnamed sequence around it.
        	    if (elemSeq == null || elemSeq.hasAttribute("name") || WFDocumentConverter.isFilledWait(elemSeq)) {
        	        elemSeq = doc.createElement("sequence");
        	        WFDocumentConverter.moveChildren(caseElem, elemSeq);
        	        caseElem.appendChild(elemSeq);
        	    }
        	}
            NodeList nl = curSwitch.getChildNodes();
            Element defElem = null;
            // Only the first direct default child counts. The loop stops as soon as defElem is
            // set, and default elements nested deeper are not picked here.
            for (int k = 0; k < nl.getLength() && defElem == null; k++) {
                Node n = nl.item(k);
                if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("default"))
                    defElem = (Element)n;
            }
        	if (defElem != null) {
        	    // The otherwise element is obtained through assertElement on the switch, and the
        	    // default's children are moved into it.
        	    Element elemOtherwise = WFDocumentConverter.assertElement(doc, curSwitch, "otherwise");
        	    WFDocumentConverter.moveChildren(defElem, elemOtherwise);
        	    // Removes the direct default child found above, leaving nested defaults in place.
        	    NodeList nl2 = curSwitch.getElementsByTagName(defElem.getNodeName());
        	    // defElem is kept only while the switch still has some default descendant. The
        	    // loop below then detaches it only if it is still one of the switch's own
        	    // children.
        	    defElem = nl2.getLength() > 0 ? defElem : null;
        	    if (defElem != null) {
        	        NodeList dl = curSwitch.getChildNodes();
        	        // The child list is read again on each pass because removing defElem shortens
        	        // it.
        	        for (int j = 0; j < dl.getLength(); j++) {
        	            if (dl.item(j) == defElem) curSwitch.removeChild(defElem);
        	        }
        	    }
        	    Element elemSeq = WFDocumentConverter.getFirstChildByName(elemOtherwise, "sequence");
        	    // The otherwise branch gets the same sequence wrapping rule as each case above.
        	    if (elemSeq == null || elemSeq.hasAttribute("name") || WFDocumentConverter.isFilledWait(elemSeq)) {
        	        elemSeq = doc.createElement("sequence");
        	        WFDocumentConverter.moveChildren(elemOtherwise, elemSeq);
        	        elemOtherwise.appendChild(elemSeq);
        	    }
        	} //end process <defaults>
        		
        		// --------- process wf extensions:
        		// switch.WF_PROPERTIES -> switch.SAP:EXTENSION.SAP:PROPERTIES
        		Element sapProp = WFDocumentConverter.findFirstElementByName(curSwitch, "SAP:properties");
        		// Only the first properties element found anywhere inside the switch is handled.
        		// It is detached from its parent, a new extension element is appended to that same
        		// parent, and the properties are placed inside it.
        		if (sapProp != null){
        			// move 'sapProps' to 'SAP:extension' element
        			Element parent = (Element)sapProp.getParentNode();
        			// clean sapPrors node
        			parent.removeChild(sapProp);
        			// create extension node
        			Element extElem = doc.createElement("SAP:extension");
        			parent.appendChild(extElem);
        			extElem.appendChild(sapProp);
        		}
        		
        		// annotation>SAP:extension>SAP:properties -> SAP:extension>SAP:properties
        		Element annotation = WFDocumentConverter.findFirstElementByName(curSwitch,"annotation");
        		// The extension inside the annotation is emptied into the switch's own extension
        		// and properties pair, which assertElement supplies. A save_case flag found there
        		// is set to X, and the old extension is removed from the annotation.
        		Element elemDesc = WFDocumentConverter.getFirstChildByName(annotation,"SAP:extension");
        		if (elemDesc != null) {
        			// move the children of SAP:properties to the switch's own SAP:properties
        			Element elemProps = WFDocumentConverter.getFirstChildByName(elemDesc, "SAP:properties");
        			if (elemProps != null){
        				// move 'elemProps' to 'SAP.EXTENSION.SAP:PROPERTIES'
        			    Element elemExt = WFDocumentConverter.assertElement(doc, curSwitch, "SAP:extension");
        			    Element elemPropsNew = WFDocumentConverter.assertElement(doc, elemExt, "SAP:properties");
        			    WFDocumentConverter.moveChildren(elemProps, elemPropsNew);
        			    Element elemFlag = WFDocumentConverter.getFirstChildByName(elemPropsNew, "sap.bc.wfm.bpml.save_case");
        			    if (elemFlag != null) WFDocumentConverter.setTextContent(doc, elemFlag, "X");
        				annotation.removeChild(elemDesc); //just remove it
        				// DESCRIPT is looked up after the move, so the rename happens inside the
        				// switch's own properties element.
        				Element elemDescript = WFDocumentConverter.getFirstChildByName(elemPropsNew, "DESCRIPT");
						if (elemDescript != null){
							// rename DESCRIPT to SAP:DESCRIPT
							WFDocumentConverter.renameElement(doc, elemDescript, "SAP:DESCRIPT");
						}
						
        			}
        		}

        		// process outcomes
                Element otherwiseDescElem = WFDocumentConverter.getElementByAttributeValue(annotation, "SAP:outcomes", "SAP:code", "_SAP_WFSYST_RC_OTHERS");
                // The outcome carrying the fixed others code gives its text to the otherwise
                // element's name attribute, and it is removed from the annotation first. For
                // example, an outcome reading Other yields otherwise name="Other".
                if (otherwiseDescElem != null) {
                    String otherDescr = WFDocumentConverter.getTextContent(otherwiseDescElem);
                    annotation.removeChild(otherwiseDescElem);
                 	// store the description as name of <otherwise>
        			Element elemOtherwise = WFDocumentConverter.assertElement(doc, curSwitch,"otherwise");
                    elemOtherwise.setAttribute("name", otherDescr);
                }

                NodeList outcomes = curSwitch.getElementsByTagName("SAP:outcomes");
                int n = outcomes.getLength();
                // All remaining outcome elements in the switch are detached. Walking from the end
                // keeps the lower indices of the live list valid while items disappear; with 3
                // outcomes, items 2, 1 and 0 are removed in turn.
                for (int k = n - 1; k >= 0; k--)
                    ((Element)outcomes.item(k)).getParentNode().removeChild(outcomes.item(k));
        	}
        
        // Returns false even when switches were converted, so convertDocument reports false for
        // taskID 2.
        return false;
    }

    /**
     * Only switches that isCaseSwitchOfv04 accepts are rewritten, into the layout with child
     * condition elements and default branches. process must be a direct child of the root, or a
     * DOMException is thrown.
     */
    private boolean convertTo09(Document doc) throws DOMException {

        Element process = WFDocumentConverter.getFirstChildByName(doc.getDocumentElement(), "process");
        if (process == null) {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "Node 'process' not found.");
		}
        NodeList switches = process.getElementsByTagName("switch");
        int swCount = switches.getLength();
        for (int i = 0; i < swCount; i++) {
            Node curNode = switches.item(i);
            if (curNode.getNodeType() != Node.ELEMENT_NODE) continue;
            Element curSwitch = (Element)curNode;
            
			// ---- process switch by type:
            
            // if the switch is not of SAP case kind:
			if (!WFDocumentConverter.isCaseSwitchOfv04(curSwitch)) continue;

			// ---- process workflow extensions for componenets with children:
			Element sapExtension = WFDocumentConverter.getFirstElementByName(curSwitch.getChildNodes(),
					"SAP:extension");
			Element newSapProp = null;
			// A documentation element is ensured on every matching switch first, since both the
			// properties and the outcome entry for the others branch end up in it.
			Element elemDoc = WFDocumentConverter.assertElement(doc, curSwitch, "documentation");
			if (sapExtension != null) {
				// ---- FIRST ============ move SAP properties to documentation
				Node sapProp = WFDocumentConverter.getFirstChildByName(sapExtension, "SAP:properties");
				// Only a deep clone of the properties is kept. The whole extension, including any
				// other children it had, is removed from the switch.
				if (sapProp != null)
					newSapProp = (Element) sapProp.cloneNode(true);
				curSwitch.removeChild(sapExtension); // remove SAP extension
				if (newSapProp != null) elemDoc.appendChild(newSapProp); // move to documentation
			}

            
			// --- change SAP:DESCRIPT -> DESCRIPT
			if (newSapProp ==null)
			{
				// ---- create SAP properties folder if it doesn't exist
			    newSapProp = WFDocumentConverter.assertElement(doc, elemDoc, "SAP:properties");  
			}
			// When no extension properties existed, newSapProp comes from assertElement on
			// documentation, so the rename and the flag below always have a target.
			Element elemDescript = WFDocumentConverter.getFirstChildByName(newSapProp, "SAP:DESCRIPT");
			if (elemDescript != null){
				WFDocumentConverter.renameElement(doc, elemDescript, "DESCRIPT");
			}
			// ---- SAVE_CASE flag
			// sap.bc.wfm.bpml.save_case
			Element saveCaseElement = WFDocumentConverter.assertElement(doc, newSapProp, "sap.bc.wfm.bpml.save_case");	
			// The save_case flag is set to true on every converted switch, whether or not it was
			// present before.
			WFDocumentConverter.setTextContent(doc, saveCaseElement, "true");
			
			
			// ---- SECOND ---- process cases in the switch:
			NodeList switchChildes = curSwitch.getChildNodes();
        	int scc = switchChildes.getLength();
        	// Appending a condition to a case changes only that case's children, so the switch's
        	// child count fixed in scc stays accurate.
        	for (int j = 0; j < scc; j++)
        	{
				Node curChild = switchChildes.item(j);
				if (curChild.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				if (((Element) curChild).getTagName().equals("case")) {
					Element caseElement = (Element) curChild;
					// if the condition attribute is empty, take the condition from its child element and remove that child:
	        		String condition = "";
	        		condition = caseElement.getAttribute("condition");
	        		// The child condition is used only when the attribute exists but
	        		// FlowUtil.isEmptyString holds for it. A missing attribute leaves condition at
	        		// the empty string that DOM getAttribute returns.
	        		if (FlowUtil.isEmptyString(condition) && caseElement.hasAttribute("condition")){
	        			Element condElem = WFDocumentConverter.findFirstElementByName(caseElement, "condition");
	        			if ( condElem != null){
	        				NodeList nl2 = caseElement.getElementsByTagName(condElem.getNodeName());
	        				// The first descendant with that name is taken. It is detached only if
	        				// it is a direct child of the case, but its text is read in either
	        				// case.
	        				condElem = nl2.getLength() > 0 ? (Element)nl2.item(0) : null;
	        				if (condElem != null) {
	        					NodeList dl = caseElement.getChildNodes();
	        					for (int k = 0; k < dl.getLength(); k++) {
	        						if (dl.item(k) == condElem) caseElement.removeChild(condElem);
	        					}
	        				}
	        				condition = WFDocumentConverter.getTextContent(condElem);
	        			}
	        		}
				
					// --- change separator to '.'
					condition = FlowUtil.strReplace(condition, "/", ".");

					// Slashes become dots, and the trimmed text goes into a new condition element
					// appended as the case's last child; for example, " a/b = 1 " becomes "a.b =
					// 1".
					Element newCondElem = doc.createElement("condition");
					condition = condition.trim();
					WFDocumentConverter.setTextContent(doc,newCondElem, condition);
					caseElement.appendChild(newCondElem);

					if (caseElement.hasAttribute("condition")){
						caseElement.removeAttribute("condition");
					}
				}
				
				// This removal sits inside the child loop, so it runs for each element child, and
				// after the first run it has no effect.
				if (curSwitch.hasAttribute("condition")){
					curSwitch.removeAttribute("condition");
				}
				
				// A child is either a case or an otherwise, so at most one of the two branches
				// applies to it.
				if (((Element) curChild).getNodeName().equals("otherwise")) {
					// ---- rename <otherwise> to <default> 
					Element elemDefault = WFDocumentConverter.renameElement(doc,(Element) curChild, "default");
					
					// A name attribute on the branch is turned into a namespaced outcome element
					// in documentation, coded as the others branch and holding the name as text,
					// the reverse of the otherwise naming in convertTo04.
					if (elemDefault.hasAttribute("name")) {
						String otherwiseDescrText = elemDefault.getAttribute("name");
						elemDefault.removeAttribute("name"); 
						//create Element from expand namespace SAP
						Element elemOtherwise = WFDocumentConverter.assertElementNS(doc, elemDoc, "SAP:outcomes", null, "http://www.sap.com/bc/bmt/wfm");
						elemOtherwise.setAttributeNS("http://www.sap.com/bc/bmt/wfm", "SAP:code", "_SAP_WFSYST_RC_OTHERS");
						WFDocumentConverter.setTextContent(doc, elemOtherwise, otherwiseDescrText);
					}
				}
			}
		}
        
        // Returns true whenever the process element was found, even if no switch matched.
        return true;
    }
}
