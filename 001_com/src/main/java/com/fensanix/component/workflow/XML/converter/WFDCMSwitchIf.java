/*
 * Converts if-style switch elements below the process element between two layouts, selected by the
 * task id passed to convertDocument. With taskID 2, the first case of a switch gets its condition
 * as an attribute and annotation properties move into an extension element. A true/false label
 * block is also built there from outcome entries or default UI strings, and the default branch is
 * renamed otherwise. With taskID 1, the condition goes back into a child element, the label block
 * becomes outcome entries again, and otherwise is renamed default. The flow sheet given through
 * setFlowSheet feeds the long-condition rewrite in the taskID 2 path.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.generic.gui.TENUIManager;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WFDCMSwitchIf implements WFDocumentConverterModule {

    /**
     * Passed to prepareLongConditionTo04 in convertTo04; it is null until setFlowSheet is called.
     */
    FlowSheet sheet = null;

    public void setFlowSheet(FlowSheet _sheet) {
        sheet = _sheet;
    }

    /**
     * taskID 1 runs convertTo09 and taskID 2 runs convertTo04. Any other value changes nothing and
     * returns false.
     */
    public boolean convertDocument(Document doc, int taskID) {
        if (taskID == 1)
        {
            return convertTo09(doc);
        } else if (taskID == 2) {
            return convertTo04(doc);
        }

        return false; // no appropriate conversion mode found
    }

    /**
     * Switches are selected by exclusion: every switch that isCaseSwitchOfv09 rejects and that has
     * child nodes is treated as an if-switch.
     */
    private boolean convertTo04(Document doc) {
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

            // only switches that are not case switches of version 0.9:
            if (!WFDocumentConverter.isCaseSwitchOfv09(curSwitch)) {
            	// process Switch childs
				if (curSwitch.hasChildNodes()){
					// Only the first case child is converted; any further cases are not touched by
					// this method.
					Element caseElement = WFDocumentConverter.getFirstChildByName(curSwitch, "case");
					// ====== First Case: ============ WF CONDITION PROCESSING
					// get condition <expression>
					Element conditionElement = WFDocumentConverter.getFirstChildByName(caseElement, "condition");
					String strCondition="";
					// The text is unquoted, expanded with the flow sheet, written back to the
					// condition element and copied to the switch attribute, then unquoted again
					// for the case attribute. Without a condition element, the case attribute
					// comes from the empty start value and the switch gets none.
					if (conditionElement != null){
						strCondition = WFDocumentConverter.getTextContent(conditionElement);
						strCondition = WFDocumentConverter.unquoteString(strCondition);
						strCondition = WFDocumentConverter.prepareLongConditionTo04(doc, strCondition, sheet);
						WFDocumentConverter.setTextContent(doc, conditionElement, strCondition);
						curSwitch.setAttribute("condition",strCondition);
					}
					strCondition = WFDocumentConverter.unquoteString(strCondition);
					caseElement.setAttribute("condition",strCondition);

					// remove the condition children of the case
					Vector allConditions = WFDocumentConverter.getChildrenByTagName(caseElement, "condition");
					// All direct condition children are removed, including the one just rewritten,
					// so the condition survives only in attributes.
					for (int j = 0; j < allConditions.size(); j++) {
						((Element)allConditions.get(j)).getParentNode().removeChild((Node)allConditions.get(j));
					}
					Element elemSeq = WFDocumentConverter.getFirstChildByName(caseElement, "sequence");
	        	    // The case content is wrapped in a fresh sequence unless its first sequence
	        	    // child is unnamed and not a filled wait.
	        	    if (elemSeq == null || elemSeq.hasAttribute("name") || WFDocumentConverter.isFilledWait(elemSeq)) {
	        	        elemSeq = doc.createElement("sequence");
	        	        WFDocumentConverter.moveChildren(caseElement, elemSeq);
	        	        caseElement.appendChild(elemSeq);
	        	    }
					// ====== Secondp Case: ============ WF EXTERNAL PROCESSING
					// add SAP properties
					Element elemExt = WFDocumentConverter.assertElement(doc,curSwitch, "SAP:extension");
					Element elemDoc = WFDocumentConverter.getFirstChildByName(curSwitch, "annotation");
					if (elemDoc != null) {
						Element elemProps = WFDocumentConverter.getFirstChildByName(elemDoc,"SAP:properties");
						if (elemProps != null) {
							// rename DESCRIPT to SAP:DESCRIPT
							Element elemDescr = WFDocumentConverter.getFirstChildByName(elemProps,"DESCRIPT");
							if (elemDescr != null)
								WFDocumentConverter.renameElement(doc,elemDescr, "SAP:DESCRIPT");
							// The properties move from the annotation into the extension after
							// DESCRIPT has been renamed inside them.
							elemDoc.removeChild(elemProps);
							elemExt.appendChild(elemProps);
							
						}

						// create sap if statement from old stuff (outcomes)
						//                             ---- get description for <if> = true
						String descrTrue = "";
						String descrFalse = "";
						// Outcome code 0001 supplies the true label and 0000 the false label, each
						// removed from the annotation once read. A missing entry falls back to the
						// UI manager's default message, so a switch with no outcomes gets both
						// default strings.
						Element branchDescTrue = WFDocumentConverter.getElementByAttributeValue(elemDoc,"SAP:outcomes", "SAP:code", "0001");
						if (branchDescTrue != null) {
							// extract the true descr text
							descrTrue = WFDocumentConverter.getTextContent(branchDescTrue);
							// remove this part of structure
							elemDoc.removeChild(branchDescTrue);
						}else{
							descrTrue = TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.DEFAULT_NAME_MESSAGE_TRUE);
						}
						
						//                             ---- get description for <if> = false
						Element branchDescFalse = WFDocumentConverter.getElementByAttributeValue(elemDoc,"SAP:outcomes", "SAP:code", "0000");
						if (branchDescFalse != null) {
							// extract the false descr text
							descrFalse = WFDocumentConverter.getTextContent(branchDescFalse);
							// remove this part of structure
							elemDoc.removeChild(branchDescFalse);
						}else{
							 descrFalse = TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.DEFAULT_NAME_MESSAGE_FALSE);
						}
						
						// create if statement:
						//                                 ================ if element ==============
						Element elemIf = WFDocumentConverter.assertElement(doc, elemExt, "SAP:if");
						//                                 ------------------ Add <TRUE_EVT>
						Element elemTrue = WFDocumentConverter.assertElement(doc, elemIf, "TRUE_EVT");
						WFDocumentConverter.setTextContent(doc,elemTrue, descrTrue);
						//                                 ------------------ Add <FALSE_EVT>
						Element elemFalse = WFDocumentConverter.assertElement(doc, elemIf, "FALSE_EVT");
						WFDocumentConverter.setTextContent(doc,elemFalse, descrFalse);
					}
					// ====== THIRD Case: ============ condition finishing:
	        	    Element defaultElement = WFDocumentConverter.assertElement(doc, curSwitch, "default"); 
	         	    elemSeq = WFDocumentConverter.getFirstChildByName(defaultElement, "sequence");
		    	    if (elemSeq == null || elemSeq.hasAttribute("name") || WFDocumentConverter.isFilledWait(elemSeq)) {
		    	        elemSeq = doc.createElement("sequence");
		    	        WFDocumentConverter.moveChildren(defaultElement, elemSeq);
		    	        defaultElement.appendChild(elemSeq);
		    	    }
	         	    
	         	   if (defaultElement == null) {
	        	        throw new DOMException(DOMException.SYNTAX_ERR, "No 'default' element in switch block found.");
	        	    }
					// ==== case is if 
					// rename to otherwise
					WFDocumentConverter.renameElement(doc,defaultElement, "otherwise");

				}
            }
        }

        // Returns true whenever the process element exists, even if no switch matched.
        return true; // conversion successfully finished
    }

    /**
     * Only switches accepted by isIfSwitchOfv04 are handled. Each must have a direct case child,
     * or a DOMException is thrown, and switches converted before that point stay converted.
     */
    private boolean convertTo09(Document doc) throws DOMException {
        // get process node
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

            // only if-switches of version 0.4:
            if (!WFDocumentConverter.isIfSwitchOfv04(curSwitch)) continue;

            // ====== First case :============ if + condition -> if(condition)
            Element caseElement = WFDocumentConverter.getFirstChildByName(curSwitch, "case");
            if (caseElement == null) {
				throw new DOMException(DOMException.SYNTAX_ERR, "No 'case' element in switch block found.");
			}
            // get condition
            String strCondition = curSwitch.getAttribute("condition");
            // The switch's condition attribute wins unless it is blank after trimming; then the
            // case attribute is used. For example, switch condition="" with case condition="x>1"
            // gives "x>1". Both attributes are removed afterwards.
            if (strCondition.trim().length() == 0)
                strCondition = caseElement.getAttribute("condition");
            if (curSwitch.hasAttribute("condition"))
                curSwitch.removeAttribute("condition");
            
            // ----- load condition into if element:
            Element newCondition = doc.createElement("condition");
            // The chosen text goes into a new condition element appended to the case.
            WFDocumentConverter.setTextContent(doc, newCondition, strCondition);

            caseElement.appendChild(newCondition);

            if (caseElement.hasAttribute("condition"))
                caseElement.removeAttribute("condition");

            // ====== Second Case: ============ Retranslate descriptions 
            Element elemDoc = WFDocumentConverter.getFirstChildByName(curSwitch, "documentation");
            // Descriptions are translated back only when the switch has a documentation element;
            // without one, the extension element stays where it is.
            if (elemDoc != null) {
                // ---- remove SAP:extension
                Element elemExt = WFDocumentConverter.getFirstChildByName(curSwitch, "SAP:extension");
                if (elemExt != null) {
                    // All extension content, properties and the if block alike, is moved into
                    // documentation first, so the lookups below find it there.
                    WFDocumentConverter.moveChildren(elemExt, elemDoc);
                    curSwitch.removeChild(elemExt); // remove whole
                }
                Element elemProps = WFDocumentConverter.getFirstChildByName(elemDoc, "SAP:properties");
                if (elemProps != null) {
                    Element elemDescr = WFDocumentConverter.getFirstChildByName(elemProps, "SAP:DESCRIPT");
                    if (elemDescr != null)
                        WFDocumentConverter.renameElement(doc,elemDescr, "DESCRIPT");
                }

                // Add outcomes fields
                Element elemSapIf = WFDocumentConverter.getFirstChildByName(elemDoc, "SAP:if");
                if (elemSapIf != null) {
                    // TRUE_EVT becomes a namespaced outcome with code 0001 and FALSE_EVT one with
                    // code 0000, each holding its label text. The if element is removed whether or
                    // not either label was present.
                    Element elemTrue = WFDocumentConverter.getFirstChildByName(elemSapIf, "TRUE_EVT");
                    //                         --------- true branch branch
                    if (elemTrue != null) {
                        Element elemOutTrue = WFDocumentConverter.assertElementNS(doc, elemDoc, "SAP:outcomes", null, "http://www.sap.com/bc/bmt/wfm");
                        elemOutTrue.setAttributeNS("http://www.sap.com/bc/bmt/wfm", "SAP:code", "0001");
                        WFDocumentConverter.setTextContent(doc,elemOutTrue, WFDocumentConverter.getTextContent(elemTrue));
                    }
                    //                         --------- false branch
                    Element elemFalse = WFDocumentConverter.getFirstChildByName(elemSapIf, "FALSE_EVT");
                    if (elemFalse != null) {
                        // The false outcome is built with createElementNS and appended directly to
                        // documentation.
                        Element elemOutFalse = doc.createElementNS("http://www.sap.com/bc/bmt/wfm", "SAP:outcomes");
                        elemDoc.appendChild(elemOutFalse);
                        elemOutFalse.setAttributeNS("http://www.sap.com/bc/bmt/wfm", "SAP:code", "0000");
                        WFDocumentConverter.setTextContent(doc,elemOutFalse, WFDocumentConverter.getTextContent(elemFalse));
                    }
                    elemDoc.removeChild(elemSapIf); // remove SAP:if
                }
            }

            // ====== third Case: ============ 'otherwise' -> 'default'
            Element otherwiseElement = WFDocumentConverter.assertElement(doc, curSwitch, "otherwise"); 
            if (otherwiseElement == null) {
				throw new DOMException(DOMException.SYNTAX_ERR, "No 'otherwise' element in switch block found.");
			}
            // rename other element to 'default'
            WFDocumentConverter.renameElement(doc,otherwiseElement, "default");

        }

        return true;
    }
}
