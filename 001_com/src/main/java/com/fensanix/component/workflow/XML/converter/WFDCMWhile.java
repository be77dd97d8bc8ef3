/*
 * Converts loops between two shapes of a workflow document: taskID 1 turns each sequence that
 * WFDocumentConverter.isWhileElement accepts into a while element, and taskID 2 turns each while
 * element back into a sequence of type "while"; any other taskID returns false. The older shape
 * keeps the loop variable in a variable element and the leaving values in value elements. The
 * newer shape holds them as a condition text such as "x = a or x = b", plus a switch with one case
 * per value. The sheet given to setFlowSheet is passed to setPrefix when variable and value names
 * are written into conditions.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * class WFDCMWhile.
 * 
 * Converts All Workflow-elements containing While.<br>
 * 
 *  
 * @See WFDocumentConverter
 */

public class WFDCMWhile implements WFDocumentConverterModule {
	
	/**
	 * Used by setPrefix in convertTo09.
	 */
	FlowSheet sheet = null;
	public void setFlowSheet(FlowSheet sheet) {
		this.sheet = sheet; }
	public boolean convertDocument(Document doc, int taskID) {
		if(taskID == 1)
			return convertTo09(doc);
		else if(taskID == 2)
			return convertTo04(doc);
		return false; }
	
	private boolean convertTo09(Document doc) {
		boolean retVal = true;		
		NodeList whileElems = doc.getElementsByTagName("sequence");
		int whileElemsSize = whileElems.getLength();
		// Walks backwards over the live list, so removing a converted sequence does not shift the
		// elements still to be visited.
		for(int i = whileElemsSize - 1; i >= 0; i--)
		{
			// The live list also holds sequences that are not loops; only those isWhileElement
			// accepts are converted.
			Element whileElem = (Element)whileElems.item(i);
			if(WFDocumentConverter.isWhileElement(whileElem)) {
				try {
					//remove the switch- element
					Element oldSwitch = WFDocumentConverter.getFirstChildByName(whileElem, "switch");
					if(oldSwitch != null)
						oldSwitch.getParentNode().removeChild(oldSwitch);
					//insert the while -element
					Element newWhile = doc.createElement("while");
					String name = whileElem.getAttribute("name");
					name = FlowUtil.cutNumber(name);
					// The new loop name is "SAP_" plus the old name after FlowUtil.cutNumber.
					newWhile.setAttribute("name", "SAP_" + name);
					whileElem.getParentNode().insertBefore(newWhile, whileElem);
					//read the variable name of the old while
					String variableName = WFDocumentConverter.getTextContent(WFDocumentConverter.getFirstChildByName(whileElem, "variable"));
					// The prefixed name is used in the conditions below.
					variableName = WFDocumentConverter.setPrefix(variableName, sheet, 1);
					// Collects the whole leaving condition; values A and B give "v = A or v = B",
					// with v and the values as setPrefix returns them.
					StringBuffer conditionString = new StringBuffer();
					Element condition = WFDocumentConverter.assertElement(doc, newWhile, "condition");
					Element switchElem = WFDocumentConverter.assertElement(doc, newWhile, "switch");
					Vector oldValues = WFDocumentConverter.getChildrenByTagName(whileElem, "value");
					int oldValueSize = oldValues.size();
					//insert the case subelements to the switch-element containing the conditions under wich the while will be left.
					for(int j = 0; j < oldValueSize; j++) {
						String currVal = WFDocumentConverter.getTextContent((Element) oldValues.get(j));
						// Null, empty and "_" values are skipped; "_" is the placeholder
						// convertTo04 writes when a loop has no value.
						if((currVal == null) || (currVal.length()<= 0) || (currVal.equals("_")))
							continue;
						currVal = WFDocumentConverter.setPrefix(currVal, sheet, 1);
						//create textual condition-replacement for condition-element
						if(conditionString.toString().indexOf(" = ") > -1)
							conditionString.append(" or ");
						conditionString.append(variableName);
						conditionString.append(" = ");
						conditionString.append(currVal);
						//construct new case element and add it to the switch, containing this condition
						Element caseElem = doc.createElement("case");
						switchElem.appendChild(caseElem);
						Element conditionElem = WFDocumentConverter.assertElement(doc, caseElem, "condition");
						WFDocumentConverter.setTextContent(doc, conditionElem, variableName + " = " + currVal);
					}
					//apply the computed condition-replacement for the condition-element of the while-element.
					WFDocumentConverter.setTextContent(doc, condition, conditionString.toString());
					//create documentation element and add to the while element
					Element documentation = WFDocumentConverter.assertElement(doc, whileElem, "documentation");
					newWhile.insertBefore(documentation, condition);
					Element dublinTitle = WFDocumentConverter.assertElement(doc, documentation, "dublin:title");
					WFDocumentConverter.setTextContent(doc, dublinTitle, "LoopWHILE");
					Element sapOutComes = doc.createElement("SAP:outcomes");
					// The first outcome code is the variable name after cutOffNamePrePostfix,
					// wrapped in '&'. The codes that follow use each value as read, without the
					// setPrefix prefix.
					sapOutComes.setAttribute("SAP:code", "&" + FlowUtil.cutOffNamePrePostfix(variableName) + "&");
					documentation.appendChild(sapOutComes);
					for(int j = 0; j < oldValueSize; j++) {
						String currVal = WFDocumentConverter.getTextContent((Element) oldValues.get(j));
						if((currVal == null) || (currVal.length() <= 0) || (currVal.equals("_")))
							continue;
						sapOutComes = doc.createElement("SAP:outcomes");
						sapOutComes.setAttribute("SAP:code", "&" + currVal + "&");
						documentation.appendChild(sapOutComes);
					}
					//move the remaining children to the new while element
					NodeList children = whileElem.getChildNodes();
					int childSize = children.getLength();
					// The element children are collected first, as moving them shrinks the live list.
					Vector childElems = new Vector();
					for(int k = 0; k < childSize; k++)
						if(children.item(k) instanceof Element)
							childElems.add(children.item(k));
					// Documentation, SAP:extension, variable and value children are left behind,
					// as they are now carried by the condition, switch and documentation. Names
					// are compared case-insensitively.
					for(int k = 0; k < childElems.size(); k++) {
						Element currElem = (Element)childElems.get(k);
						String elemName = currElem.getTagName();
						if(elemName.equalsIgnoreCase("documentation"))
							continue;
						else if(elemName.equalsIgnoreCase("sap:extension"))
							continue;
						else if(elemName.equalsIgnoreCase("variable"))
							continue;
						else if(elemName.equalsIgnoreCase("value"))
							continue;
						newWhile.appendChild(currElem);
					}
					// The old sequence goes with everything not moved; its switch was already
					// taken out above.
					whileElem.getParentNode().removeChild(whileElem);
				}
				catch(Exception e) {
					// A failing loop is only logged; the method still returns true and goes on
					// with the next sequence.
					e.printStackTrace(System.err); }
			}
		}
		return retVal; }
	
	private boolean convertTo04(Document doc) {
		boolean retVal = true;
		NodeList allWhiles = doc.getElementsByTagName("while");
		int whileSize = allWhiles.getLength();
		// Walks backwards over the live list, so removing a converted while does not shift the
		// whiles still to be visited.
		for(int i = whileSize - 1; i >= 0; i--)
		{
			try {
				Element whileElem = (Element)allWhiles.item(i);
				Element newWhile = doc.createElement("sequence");
				whileElem.getParentNode().insertBefore(newWhile, whileElem);
				String name = whileElem.getAttribute("name");
				name = FlowUtil.cutNumber(name);
				// The rebuilt sequence is named "mod" plus the while's name after
				// FlowUtil.cutNumber, and carries type "while".
				newWhile.setAttribute("name", "mod" + name);
				newWhile.setAttribute("type", "while");
				Element annotation = WFDocumentConverter.assertElement(doc, newWhile, "annotation");
				WFDocumentConverter.setTextContent(doc, annotation, "while");
				Element dublinLanguage = WFDocumentConverter.findFirstElementByName(whileElem, "dublin:language");
				String lang = "";
				if(dublinLanguage != null)
					lang = WFDocumentConverter.getTextContent(dublinLanguage);
				// xml:lang is written even when no dublin:language element is found, and is then
				// empty.
				annotation.setAttribute ("xml:lang", lang);
				Element SAPExtension = WFDocumentConverter.assertElement(doc, newWhile, "SAP:extension");
				WFDocumentConverter.assertElement(doc, SAPExtension, "SAP:properties");
				WFDocumentConverter.assertElement(doc, SAPExtension, "SAP:DESCRIPT");
				Element variableNode = WFDocumentConverter.assertElement(doc, newWhile, "variable");
				Element valueNode = WFDocumentConverter.assertElement(doc, newWhile, "value");
				// "_" stays as the single value when the condition yields no usable value.
				WFDocumentConverter.setTextContent(doc, valueNode, "_");
				Element oldCondition = WFDocumentConverter.getFirstChildByName(whileElem, "condition");
				if (null != oldCondition) {
					// A condition "v = A or v = B" gives the terms "v = A" and "v = B", so the
					// value elements are A and B and the variable is v.
					Vector conditionStrings = getConditionStrings(oldCondition);
					String variableName = "";
					int size = conditionStrings.size();
					for (int j = 0; j <= size - 1; j++) {
						try {
							String textContent = (String)conditionStrings.get(j);
							variableName = getVariableName(textContent);
							String valueName = getValueName(textContent);
							if ((valueName == null) || (valueName.equals("")))
								valueName = "_";
							if ((variableName == null) || (variableName.equals("")))
								variableName = "_";
							// The first value fills the existing value element and later ones are
							// appended to the sequence. This happens before the switch is created,
							// so the values come ahead of it.
							if (j == 0)
								WFDocumentConverter.setTextContent(doc, valueNode, valueName);
							else {
								Element newValueNode = doc.createElement("value");
								WFDocumentConverter.setTextContent(doc, newValueNode, valueName);
								valueNode.getParentNode().appendChild(newValueNode);
							}
						}
						catch (Exception e) {
							e.printStackTrace(System.err);
						}
					}
					// Only the variable of the last term is kept; if terms name different
					// variables, the earlier ones are lost.
					WFDocumentConverter.setTextContent(doc, variableNode, variableName);
					Element switchElem = WFDocumentConverter.assertElement(doc, newWhile, "switch");
					Element sequence = WFDocumentConverter.assertElement(doc, switchElem, "sequence");
					Element repeatWhile = WFDocumentConverter.assertElement(doc, sequence, "repeatWhile");
					// The repeat element inside the switch gets an empty ref.
					repeatWhile.setAttribute("ref", "");
					//move the body of the old while behind the switch, without its documentation (an annotation or xsd:annotation by now), condition and switch of cases
					Element oldSwitch = WFDocumentConverter.getFirstChildByName(whileElem, "switch");
					if(oldSwitch != null)
						whileElem.removeChild(oldSwitch);
					WFDocumentConverter.removeAllChildren(whileElem, "annotation");
					WFDocumentConverter.removeAllChildren(whileElem, "xsd:annotation");
					WFDocumentConverter.removeAllChildren(whileElem, "condition");
					// The switch, annotations and condition are removed first, so only the loop
					// body's element children move to the new sequence.
					WFDocumentConverter.moveChildren(whileElem, newWhile, Node.ELEMENT_NODE);
					whileElem.getParentNode().removeChild(whileElem);			
				}
			}
			catch (Exception e) {
				e.printStackTrace(System.err); }
		}
		return retVal; }
	
	/**
	 * Splits the condition text at each " or ", keeping the terms in order.
	 */
	private Vector getConditionStrings(Element oldCondition) {
		Vector retVal = new Vector();
		String[] cuttedStr = FlowUtil.split(WFDocumentConverter.getTextContent(oldCondition), " or ");
		int size = cuttedStr.length;
		for(int i = 0; i <= size - 1; i++)
			retVal.add(cuttedStr[i]);
		return retVal; }
	
	private String getValueName(String textContent) {
		String retVal = null;
		String[] cuttedStr = FlowUtil.split(textContent, "=");
		// A term that does not split into exactly two parts at "=", such as "v = A = B", yields
		// null, which convertTo04 turns into "_".
		if(cuttedStr.length != 2)
			return retVal;
		retVal = FlowUtil.cutOffNamePrePostfix(cuttedStr[1].trim());
		return retVal; }
	
	private String getVariableName(String textContent) {
		String retVal = null;
		String[] cuttedStr = FlowUtil.split(textContent, "=");
		// The variable name is the trimmed text before the first "=", with cutOffNamePrePostfix
		// applied.
		retVal = FlowUtil.cutOffNamePrePostfix(cuttedStr[0].trim());
		return retVal; }
}
