/*
 * Converts a workflow XML document in place between two layouts of the same process. With task id
 * 2, convertTo04 turns each normal action with a call into an operation or subworkflow element and
 * builds the request and response messages and locate entries it needs. With task id 1,
 * convertTo09 turns those elements back into actions with calls, rebuilds the global locators and
 * writes the operation id into the schema documentation. Both directions look up parameter names
 * and types in the component lists held by TENWorkflowSessionCache. Both read the flow sheet, so
 * setFlowSheet must be called before convertDocument.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowNumberPool;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowSessionCache;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance carries the number pool and the flow sheet across calls, so every conversion run
 * through it shares the same sheet until setFlowSheet is called again.
 */
public class WFDCMOperation implements WFDocumentConverterModule {
	
	/**
	 * Obtained once in the constructor; convertTo04 draws a ten-character local name from it for
	 * each new operation, and that name also prefixes the operation's two message names.
	 */
	FlowNumberPool numberPool = null;
	/**
	 * Set through setFlowSheet; convertTo04 reads the workflow full name from it for each context
	 * property it handles, and convertTo09 passes it to setPrefix for every output xpath and
	 * enclosed input name.
	 */
	FlowSheet sheet = null;
	
	/**
	 * Linear scan that returns the first element whose tag equals elemName and whose attrName
	 * value matches attrValue ignoring case, or null for an empty vector or no match; every entry
	 * must be an Element or the cast fails.
	 */
	private static Element findElement(Vector elems, String elemName, 
									   String attrName, String attrValue){
		Element ret = null;
		for(int i=0; i< elems.size(); i++){
			Element next = (Element) elems.get(i);
			if(next.getNodeName().equals(elemName) && next.hasAttribute(attrName) &&
			   next.getAttribute(attrName).equalsIgnoreCase(attrValue)){
				ret = next;
				break;
			}
		}
		return ret;
	}
	
	public void setFlowSheet(FlowSheet sheet){
		this.sheet = sheet;
	}
	
	public WFDCMOperation() {
		numberPool = FlowNumberPool.getInstance();
	}
	
	/**
	 * Task id 1 runs convertTo09 and task id 2 runs convertTo04; any other id leaves the document
	 * unchanged and returns false. Both converters return true when they finish and report
	 * problems only through exceptions.
	 */
	public boolean convertDocument(Document doc, int taskID) 
		throws DOMException, WFDCConverterException
	{
		if (taskID == 1)
			return convertTo09(doc);
		else if (taskID == 2)
			return convertTo04(doc);
		else
			return false;
	}

	private boolean convertTo04(Document doc)
		throws DOMException, WFDCConverterException
	{
		Element process = WFDocumentConverter.getFirstChildByName(
				doc.getDocumentElement(), "process");
		if (process == null)
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, 
						"Node 'process' not found.");
		
		// getElementsByTagName returns a live list, and the loop below replaces and removes action
		// nodes, so the actions are first copied into a vector and then an array; indexing the
		// live list while nodes are detached would skip or repeat entries.
		NodeList actions = process.getElementsByTagName("action");
		int actionLength = actions.getLength();
		
		Vector allActions = new Vector();
		
		for(int i=0; i<actionLength; i++) 
			allActions.add(actions.item(i));
		
		Element [] allActionsArr = new Element[allActions.size()];
		for(int i=0; i< allActions.size(); i++)
			allActionsArr[i] = (Element) allActions.get(i);
		
		for(int i=0; i<allActionsArr.length; i++) {
			Element currAction= allActionsArr[i];
			Element oldCall = WFDocumentConverter.getFirstChildByName(currAction, "call");

			// Actions the converter does not class as normal operations are left untouched; a
			// normal one without a call child stops the whole conversion with error code 0.
			if(WFDocumentConverter.isItNormalOperation(currAction) ) {

				if(oldCall == null)
					throw new WFDCConverterException("call-node in action-Node is missing! ", 0);
				
				boolean isEnclosed = isEnclosedAction(currAction);
				
				String operationLocalName = numberPool.create(10);
				String operationLabel= "";
				String operationRealName = currAction.getAttribute("name");
				String operationId = "";
				String operationDescription = "";

				Vector oldContextProps = null;

				// Inside a sequence named with the context_ prefix, the action is lifted into the
				// sequence's parent in its place and the sequence is dropped. Its assign children
				// are kept in oldContextProps to recover renamed parameters, and the detached
				// sequence then loses its assigns and contexts.
				if (isEnclosed){
					Element elemSeq = (Element)currAction.getParentNode();
					if (elemSeq.hasAttribute("name") && 
						elemSeq.getAttribute("name").toLowerCase().startsWith("context_")){
						Element elemPar = (Element) elemSeq.getParentNode();
						elemPar.insertBefore(currAction, elemSeq);
						elemPar.removeChild(elemSeq);
						oldContextProps = 
							WFDocumentConverter.getChildrenByTagName(elemSeq, "assign");
						WFDocumentConverter.removeAllChildren(elemSeq, "assign");
						WFDocumentConverter.removeAllChildren(elemSeq, "context");
					}
				}
				
				// Only an action that had no context_ sequence: the assigns and context beside it
				// are stripped when its sequence is not inside another sequence.
				Element elemSeq = (Element) currAction.getParentNode();
				Element elemSeq2= (Element) elemSeq.getParentNode();
				if(oldContextProps == null && !elemSeq2.getNodeName().equals("sequence")){
					WFDocumentConverter.removeAllChildren(elemSeq, "assign");
					WFDocumentConverter.removeAllChildren(elemSeq, "context");
				}

				// The id is the call's process attribute without its SAP: prefix, e.g. "SAP:TS100"
				// becomes "TS100"; an empty attribute becomes "_", the placeholder convertTo09
				// skips and the agent check below excludes.
				operationId = oldCall.getAttribute("process"); 
				if(operationId.startsWith("SAP:"))
					operationId = operationId.substring(4);
				if(operationId.equals(""))
					operationId = "_";
				
				// The description comes from the DESCRIPT child of the first SAP:properties
				// element, and the label from the first annotation found anywhere inside the
				// action; both stay empty when absent.
				NodeList documentations = currAction.getElementsByTagName("SAP:properties");
				if(documentations.getLength()> 0) {
					documentations = ((Element) documentations.item(0)).getElementsByTagName("DESCRIPT");
					if(documentations.getLength()> 0) 
						operationDescription = (WFDocumentConverter.getTextContent(
								(Element) documentations.item(0)));
				}
				
				NodeList docu = currAction.getElementsByTagName("annotation");
				if(docu.getLength()> 0) 
					operationLabel = (WFDocumentConverter.getTextContent(
							(Element) docu.item(0)));
				

				Element newOperation = null; 
				
				// The element kind comes from the session cache: subworkflow for a valid
				// sub-workflow id, otherwise operation for a valid component id. Any other id, or
				// an IllegalArgumentException raised by the cache calls, ends the conversion with
				// the same message naming the id.
				try{
					boolean subWorkflowFlag = false;

					
					subWorkflowFlag = TENWorkflowSessionCache.isOperationValidSubWorkflow(operationId);
					if (subWorkflowFlag)
						newOperation = doc.createElement("subworkflow");
					else{
						if (TENWorkflowSessionCache.isOperationValidComponent(operationId))
							newOperation = doc.createElement("operation");
					}
					if (newOperation == null){
						throw new IllegalArgumentException(operationId+" is not a valid Id for a component!");
					}
				} catch (IllegalArgumentException arg){
					throw new IllegalArgumentException(operationId+" is not a valid Id for a component!");
				}
				
				
				// The new element is named with the pool-generated local name, not the action's
				// own name; the action's name is kept in SAP:short instead.
				newOperation.setAttribute("name", operationLocalName);


				// Builds the SAP:extension tree that convertTo09 reads back: SAP:TASK holds the
				// id, SAP:short the action name, SAP:LABEL and SAP:DESCRIPT the label and
				// description, and SAP:type is fixed to "function".
				Element SAPextension = 
					WFDocumentConverter.assertElement(doc, newOperation, "SAP:extension");

				Element SAPdata = WFDocumentConverter.assertElement(doc, 
											 			SAPextension, "SAP:data");
				Element SAPTASK = WFDocumentConverter.assertElement(doc, 
																	SAPdata, "SAP:TASK");
				
				Element SAPtype = WFDocumentConverter.assertElement(doc,
											SAPextension, "SAP:type");
				
				Element SAPproperties = WFDocumentConverter.assertElement(doc,
						SAPextension, "SAP:properties");

				Element SAPshort = WFDocumentConverter.assertElement(doc,
							SAPproperties, "SAP:short");

				Element SAPlabel = WFDocumentConverter.assertElement(doc,
						SAPproperties, "SAP:LABEL");
	
				Element SAPdescription = WFDocumentConverter.assertElement(doc,
						SAPproperties, "SAP:DESCRIPT");

				if (operationLabel.length() == 0)
					operationLabel = " ";
				
				if (operationDescription.length() == 0)
					operationDescription = " ";
				
				WFDocumentConverter.setTextContent(doc, SAPtype, "function");	
				WFDocumentConverter.setTextContent(doc, SAPTASK, operationId);
				WFDocumentConverter.setTextContent(doc, SAPshort, operationRealName);				
				WFDocumentConverter.setTextContent(doc, SAPlabel, operationLabel);				
				WFDocumentConverter.setTextContent(doc, SAPdescription, operationDescription);				
				
				// Each output child of the old call becomes an assign in the new output (target
				// from its parameter, select from its xpath after prepareValue) plus an
				// xsd:element in the request message typed from the cache.
				Element newOutPut = doc.createElement("output");
				newOperation.appendChild(newOutPut);
				newOutPut.setAttribute("message", operationLocalName + "output");
	
				int length = 0;
				NodeList outputParams = oldCall.getChildNodes();
				// length counts every child node of the call, text nodes included, so it decides
				// whether the request message is added, while only output elements produce
				// entries.
				length = outputParams.getLength();
				
					
				Element messageOutput = doc.createElement("message");
				messageOutput.setAttribute("name",operationLocalName + "output");
				messageOutput.setAttribute("type", "request");
		
				if(length > 0) process.appendChild(messageOutput);
				
				// outputCounter counts only output elements, so the type index is their rank among
				// outputs: for children [text, output A, text, output B], A gets index 0 and B
				// index 1.
				int outputCounter = 0;
				for(int j=0; j<length; j++) {
					Node tmpNode = outputParams.item(j);
					if( tmpNode.getNodeName().equals("output") ){
						Element outPut =  (Element) tmpNode;
						outputCounter ++;

						Element newAssign = doc.createElement("assign");
						newOutPut.appendChild(newAssign);
						WFDocumentConverter.prepareValue((Element) tmpNode, "xpath");
						newAssign.setAttribute("target",outPut.getAttribute("parameter"));
						newAssign.setAttribute("select",((Element) tmpNode).getAttribute("xpath"));
						
						Element XSDElement = doc.createElement("xsd:element");
						Element XSDAnnotation = doc.createElement("xsd:annotation");
						Element XSDDocumentation = doc.createElement("xsd:documentation");
						
						XSDElement.setAttribute("name",((Element) tmpNode).getAttribute("parameter"));
						String typeStr = getTypePerOutputIndex(operationId, outputCounter-1);
						XSDElement.setAttribute("type", typeStr);
						
						messageOutput.appendChild(XSDElement);
						XSDElement.appendChild(XSDAnnotation );
						XSDAnnotation.appendChild(XSDDocumentation);
					}
				}
				
				Element newInPut = doc.createElement("input");
				newOperation.appendChild(newInPut);
				newInPut.setAttribute("message", operationLocalName + "input");

				// The process-level context supplies the candidate inputs; its property and
				// parameter children that belong to this operation become input assigns and
				// xsd:elements in the response message.
				Element context = WFDocumentConverter.assertElement(doc, process, "context");
				if (context != null){
					NodeList inputParams = context.getChildNodes();
					length = inputParams.getLength();
					
	
					Element messageInput = doc.createElement("message");
					
					// The response message is added to the process and named only when the context
					// has child nodes; otherwise it stays a detached element that still receives
					// any xsd:elements.
					if(length > 0){
						process.appendChild(messageInput);
						messageInput.setAttribute("name",operationLocalName + "input");
						messageInput.setAttribute("type", "response");
					}
					for(int j=0; j<length; j++) {
						Node tmpNode = inputParams.item(j);
						
						if(tmpNode.getNodeName().equals("property") || tmpNode.getNodeName().equals("parameter") ) {
							Element property =  (Element) tmpNode;
							String currParameterID = "";
							String currParameterShortName = "";
							WFDocumentConverter.prepareValue(property, "name");
							// The name loses its prefix and postfix and then the workflow
							// component name, taken from the second field of the sheet's full name
							// split on ":"; e.g. with component "ORDER", "ORDER_AMOUNT" becomes
							// "AMOUNT", compared ignoring case.
							String parameterName = FlowUtil.cutOffNamePrePostfix(property.getAttribute("name"));
							
							String wfName = FlowUtil.getComponentName(FlowUtil.split(sheet.getWfFullName(), ":")[1]);
							
							if (parameterName.toUpperCase().startsWith(wfName.toUpperCase()+"_"))
								parameterName = parameterName.substring((wfName+"_").length());
							
							// An empty type means the name is not a parameter of this component
							// under the key getTypePerName builds.
							String parameterType = getTypePerName(operationId, parameterName, operationRealName);
							// The old context assign to the variable names the parameter in its
							// xpath; a renamed variable is known only by it ("$SAP:RESULT" of the
							// step "Sub Flow" is the parameter SUB_FLOW_RESULT).
							Element elemOldAssign = oldContextProps == null ? null
								: findElement(oldContextProps, "assign", "property", "$tns:"+parameterName);
							if (FlowUtil.isEmptyString(parameterType) && elemOldAssign != null){
								parameterName = FlowUtil.replaceString(FlowUtil.replaceString(elemOldAssign.getAttribute("xpath").toUpperCase(),
									"$SAP:", operationRealName.toUpperCase()+"_"), " ", "_");
								parameterType = getTypePerName(operationId, parameterName, operationRealName);
							}
							// A property whose type is still empty after the fallback gets no
							// assign and no xsd:element.
							if (FlowUtil.isEmptyString(parameterType))
								continue;
							// The owning step is read from SAP:description, then SAP:shortText,
							// then xsd:documentation; only a property whose text equals the
							// operation id or the action name is converted, and one with none of
							// these is skipped.
							Element sapDesc = WFDocumentConverter.findFirstElementByName(property, "SAP:description");
							if (sapDesc == null)
								sapDesc = WFDocumentConverter.findFirstElementByName(property, "SAP:shortText");
							if (sapDesc == null) 
								sapDesc = WFDocumentConverter.findFirstElementByName(property, "xsd:documentation");
							
							if (sapDesc != null){
								if (WFDocumentConverter.getTextContent(sapDesc).equals(operationId) ||
								    WFDocumentConverter.getTextContent(sapDesc).equals(operationRealName)){
									
									// For a single-line type, the first context property with an
									// xsd:annotation/xsd:documentation whose type equals the plain
									// type ignoring case gets the full parameter type written into
									// its type attribute.
									if (!FlowUtil.isMultiLineType(parameterType)){
										String searchType = FlowUtil.getRealType(parameterType);
										Vector props  = WFDocumentConverter.getChildrenByTagName(context, "property");
										for(int k=0; k<props.size(); k++){
											Element prop = (Element)props.get(k);
											Element xsdAnno = WFDocumentConverter.findFirstElementByName(prop, "xsd:annotation");
											if (xsdAnno != null){
												Element xsdDoc = WFDocumentConverter.findFirstElementByName(xsdAnno, "xsd:documentation");
												if (xsdDoc != null && prop.getAttribute("type").equalsIgnoreCase(searchType)){
													if (prop.getAttribute("type").equalsIgnoreCase(searchType)){
														prop.setAttribute("type", parameterType);
														break;
													}
												}
											}
										}
									} else {
										// For a multi-line type split on "." into exactly three
										// parts, the middle part is searched for, with "_tb_" in
										// front when explicitly multi-line (e.g. "A.B.C" searches
										// "B" or "_tb_B"); the property's documentation text must
										// also equal the operation id.
										String[] split = FlowUtil.split(parameterType, ".");
										if (split.length == 3){
											String searchType = split[1];
											if (FlowUtil.isExplicitMultiline(parameterType))
												searchType = "_tb_"+searchType;
											Vector props  = WFDocumentConverter.getChildrenByTagName(context, "property");
											for(int k=0; k<props.size(); k++){
												Element prop = (Element)props.get(k);
												Element xsdAnno = WFDocumentConverter.findFirstElementByName(prop, "xsd:annotation");
												if (xsdAnno != null){
													Element xsdDoc = WFDocumentConverter.findFirstElementByName(xsdAnno, "xsd:documentation");
													if (xsdDoc != null && WFDocumentConverter.getTextContent(xsdDoc).equalsIgnoreCase(operationId)){
														if (prop.getAttribute("type").equalsIgnoreCase(searchType)){
															prop.setAttribute("type", parameterType); 
															break;
														}
													}
												}
											}
										}
									}

									Element newAssign = doc.createElement("assign");
									newInPut.appendChild(newAssign);

									Element XSDElement = doc.createElement("xsd:element");
									Element XSDAnnotation = doc.createElement("xsd:annotation");
									Element XSDDocumentation = doc.createElement("xsd:documentation");

									// Spaces become underscores, the name is uppercased and gets a
									// leading "Z" when it does not start with a letter, the same
									// rule getTypePerName uses for its keys; e.g. "1st Step"
									// becomes "Z1ST_STEP".
									String preparedOperationName = FlowUtil.replaceString(operationRealName, " ", "_").toUpperCase();
									if (!Character.isLetter(preparedOperationName.charAt(0)))
										preparedOperationName = "Z"+preparedOperationName;
									
									// The xsd:element name always carries the prepared prefix,
									// while wholeParameterName drops it for the assign's select;
									// e.g. prefix "SUB_FLOW" and name "RESULT" give element
									// "SUB_FLOW_RESULT" and select "RESULT".
									if (!parameterName.toUpperCase().startsWith((preparedOperationName+"_").toUpperCase())) 
										parameterName = preparedOperationName+"_"+ parameterName;  
									XSDElement.setAttribute("name",parameterName);
									XSDElement.setAttribute("type", parameterType);
									
									String wholeParameterName = parameterName;
									
									if( parameterName.toUpperCase().startsWith(preparedOperationName.toUpperCase()+"_")){
										wholeParameterName = parameterName.substring(preparedOperationName.length()+1);
									}
									

									// The assign targets the user's variable: with an old context
									// assign, its property with prefix and postfix cut off;
									// otherwise the prefixed parameter name.
									String parameterNameUser = parameterName;
									if (elemOldAssign != null){
										parameterNameUser = elemOldAssign.getAttribute("property");
										parameterNameUser = FlowUtil.cutOffNamePrePostfix(parameterNameUser);
										String componentPrefix = operationRealName+"_";
										componentPrefix = FlowUtil.replaceString(componentPrefix, " ", "_");
										if (!parameterName.startsWith(componentPrefix))
											parameterName = componentPrefix + parameterName;
									}
									
									newAssign.setAttribute("target", parameterNameUser);
									newAssign.setAttribute("select", wholeParameterName);
									
									messageInput.appendChild(XSDElement);
									XSDElement.appendChild(XSDAnnotation );
									XSDAnnotation.appendChild(XSDDocumentation);
	
								}
							}
						}
					}
					// A locate child of the old action moves into the new operation before its
					// output element; insertBefore takes it out of the action, which is discarded
					// below anyway.
					Element locator = WFDocumentConverter.getFirstChildByName(currAction, "locate");
					
					if (locator != null){
						// search the global locators from the last one for the locator referenced by this action
						Vector globalLocators = WFDocumentConverter.getChildrenByTagName(doc.getDocumentElement(), "locator");
						String locatorName = FlowUtil.cutOffNamePrePostfix(locator.getAttribute("locator"));
						Element oneLocator = null;
						int size = globalLocators.size();
						if (size > 0){
							for(int j=size-1; j>=0; j--){
								Element candidate = (Element) globalLocators.get(j);
								String currLocator = candidate.getAttribute("name");
								currLocator = FlowUtil.cutOffNamePrePostfix(currLocator);
								if (currLocator.equals(locatorName)){
									oneLocator = candidate;
									newOperation.insertBefore(locator, newOutPut);
									break;
								}
							}
						}
						// With a matching global locator, the locate's locator attribute becomes
						// the first AGENT text with prefix and postfix cut; _WF_INITIATOR and the
						// two listed agent ids are rewritten to fixed expression strings, the
						// forms convertTo09 maps back when it rebuilds locators.
						if (oneLocator != null){
							NodeList agents = oneLocator.getElementsByTagName("AGENT");
							if (agents.getLength() > 0){
								Element AGENT = (Element) agents.item(0);
								locatorName = FlowUtil.cutOffNamePrePostfix(WFDocumentConverter.getTextContent(AGENT));
								if (locatorName.equals("_WF_INITIATOR"))
									locatorName = "EXPRESSION:SWFMOD_ORG_ACT&_WF_INITIATOR&";
								else if (locatorName.equals("SAP_0000000004") || locatorName.equals("AC00000168"))
									locatorName = "EXPRESSION:SWFMOD_ORG_ACTAC00000168";
								locator.setAttribute("locator", locatorName);
							}
						} else {
							newOperation.insertBefore(locator, newOutPut);
						}
					} else if(!operationId.equals("_") && FlowUtil.isAgentComponent(operationId)){
						Element locate = WFDocumentConverter.assertElement(doc, newOperation, "locate");
						locate.setAttribute("locator", "");
					}

					// The new element takes the old action's place in its current parent, which
					// after the lifting above is the former context_ sequence's parent.
					Element parentSequence = (Element) currAction.getParentNode();

					parentSequence.insertBefore(newOperation, currAction);
					parentSequence.removeChild(currAction);
				}
			}
		}
		
		return true;
	}

	/**
	 * Merges the component's parameter lists at index 5 and 6 and returns the type (entry 1) of
	 * the first one whose built key equals parameterName exactly, or "" when none matches or the
	 * list has six or fewer entries.
	 */
	private static String getTypePerName(String operationId, 
										 String parameterName, 
										 String compName){
		String retVal = "";
		Vector wfParams = TENWorkflowSessionCache.getComponentList(operationId);
		if(wfParams.size()>5){
			
			Vector outputParams=(Vector) wfParams.get(5);
			
			// clone gives a shallow copy of the cached vector, so addAll below does not grow the
			// list held by the session cache.
			Vector allParams = (Vector) outputParams.clone();
			allParams.addAll((Vector)wfParams.get(6));
			
			for(int i=0; i< allParams.size(); i++){
				Vector nextVar = (Vector) allParams.get(i);
				String varName= nextVar.get(0).toString();
				
				// The key is the uppercased component name, "_" and the variable name with spaces
				// turned to underscores, cut to 32 characters and then given a leading "Z" if it
				// does not start with a letter; e.g. "Sub Flow" and "RESULT" give
				// "SUB_FLOW_RESULT".
				varName = compName.toUpperCase()+"_"+varName;
				varName = FlowUtil.replaceString(varName, " ", "_");
				
				if (varName.length() > 32)
					varName = varName.substring(0, 32);

				if (!Character.isLetter(varName.charAt(0)))
					varName = "Z"+varName;

				if (varName.equals(parameterName)) {
					retVal = nextVar.get(1).toString();
					return retVal;
				}
			}

			
		}
		return retVal;
	}
	
	private String getTypePerInputIndex(String operationId, int i) {
		String retVal = "";
		Vector wfParams = TENWorkflowSessionCache.getComponentList(operationId);
		if(wfParams.size()>5){
			Vector outputParams=(Vector) wfParams.get(5);
			Vector varParams =(Vector) outputParams.get(i);
			retVal = varParams.get(1).toString();
		}
		return retVal;
	}
	
	/**
	 * Reverse of convertTo04: each operation or subworkflow in the process becomes an action with
	 * a call, outputs become call outputs, inputs become context properties and assigns, and
	 * locators are rebuilt at document level.
	 */
	private boolean convertTo09(Document doc) throws DOMException	
	{
		NodeList operations;
		NodeList subWorkflows;
		Element process = WFDocumentConverter.getFirstChildByName(
						  doc.getDocumentElement(), "process");
		
		if (process == null)
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, 
						"Node 'process' not found.");

		operations = process.getElementsByTagName("operation");
		subWorkflows = process.getElementsByTagName("subworkflow");
		// Candidates are copied out of the live lists before the tree changes, so all operations
		// are handled first and then all subworkflows, not in document order.
		Vector allCandidates = new Vector();

		for(int i=0; i< operations.getLength(); i++)
			allCandidates.add(operations.item(i));
		for(int i=0; i< subWorkflows.getLength(); i++)
			allCandidates.add(subWorkflows.item(i));
		
		int length = allCandidates.size();
		for (int i = 0; i < length; i++) {

			Element currOperation = (Element) allCandidates.get(i);
			Element elemPar = (Element) currOperation.getParentNode();

			String operationLocalName = currOperation.getAttribute("name");
			String operationRealName = "";
			String operationLabel ="";
			String operationID = "";
			String operationDescription = "";

			boolean isEnclosed = isEnclosedAction(currOperation);

			Element elemSeq = null;
			// When enclosed, the operation is wrapped in a new sequence named context_ plus its
			// local name, the shape convertTo04 looks for when it unwraps; otherwise the
			// operation's parent serves as the sequence.
			if (isEnclosed){
				elemSeq = doc.createElement("sequence");
				elemSeq.setAttribute("name", "context_"+operationLocalName);
				elemPar.insertBefore(elemSeq, currOperation);
				elemPar.removeChild(currOperation);
				elemSeq.appendChild(currOperation);
			} else
				elemSeq = elemPar;
			
			// The SAP:type text is set to "function", and the id, description, label and short
			// name are read from the first SAP:TASK, SAP:DESCRIPT, SAP:LABEL and SAP:short found
			// anywhere in the operation.
			NodeList SAPtypes = currOperation.getElementsByTagName("SAP:type");
			if(SAPtypes.getLength() > 0)
				WFDocumentConverter.setTextContent(doc, (Element) SAPtypes.item(0), "function");
			
			NodeList SAPTasks = currOperation.getElementsByTagName("SAP:TASK");
			if(SAPTasks.getLength() > 0)
				operationID = WFDocumentConverter.getTextContent(SAPTasks.item(0));
			
			NodeList SAPDescriptions = currOperation.getElementsByTagName("SAP:DESCRIPT");
			if(SAPDescriptions.getLength() > 0)
				operationDescription = WFDocumentConverter.getTextContent(SAPDescriptions.item(0));
							
			NodeList SAPLabels = currOperation.getElementsByTagName("SAP:LABEL");
			if(SAPLabels.getLength() > 0)
				operationLabel = WFDocumentConverter.getTextContent(SAPLabels.item(0));
			
			if (operationLabel.length() == 0)
				operationLabel = operationRealName;

			NodeList SAPShorts = currOperation.getElementsByTagName("SAP:short");
			if(SAPShorts.getLength() > 0) 
				operationRealName = WFDocumentConverter.getTextContent(SAPShorts.item(0));
			
			// A placeholder short name "_" is replaced by a real label, and that label is written
			// back into the operation's SAP:short.
			if (operationRealName.equals("_") && operationLabel.length()>0 && !operationLabel.equals("_")){
				operationRealName = operationLabel;
				
				WFDocumentConverter.assertElement(doc, currOperation, 
				"SAP:extension");
				WFDocumentConverter.assertElement(doc, currOperation, 
				"SAP:properties");
				Element sapShort = WFDocumentConverter.assertElement(doc, 
						currOperation, "SAP:short");
				WFDocumentConverter.setTextContent(doc, sapShort, operationRealName);
			}
			
			// Operations without an id, with id "_", or without a local or real name are left
			// unconverted where they now stand.
			if( operationID== null || operationID.length() == 0 || operationID.trim().equals("_") || 
					operationLocalName == null || operationLocalName.length() == 0 ||
					operationRealName == null || operationRealName.length() == 0) {
				continue;
			}
			
			// The new action is named after the real name; the operation's SAP:extension, else its
			// documentation, is moved under it, or a new documentation is created, and its
			// dublin:title holds the label.
			Element newAction = doc.createElement("action");
			newAction.setAttribute("name", operationRealName);
			newAction.setAttribute("SAP:type", "function");
			Element descriptionOrDocumentation = 
				WFDocumentConverter.getFirstChildByName(currOperation, "SAP:extension");
			if (descriptionOrDocumentation == null)
				descriptionOrDocumentation = 
					WFDocumentConverter.getFirstChildByName(currOperation, "documentation");
			if (descriptionOrDocumentation == null)
				descriptionOrDocumentation = doc.createElement("documentation");

			newAction.appendChild(descriptionOrDocumentation);
			
			Element dubTitle = WFDocumentConverter.assertElement(doc, 
								descriptionOrDocumentation, "dublin:title");
			
			WFDocumentConverter.setTextContent(doc, dubTitle, operationLabel);
			
			// The call's process attribute puts the SAP: prefix back in front of the id, the
			// counterpart of the stripping in convertTo04.
			Element call = doc.createElement("call");
			call.setAttribute("process", "SAP:"+(operationID.equals("_")?"":operationID));
			newAction.appendChild(call);
								
			String value;
			
			Element locate = WFDocumentConverter.getFirstChildByName(currOperation, "locate");
			// Only ids starting with "TS" keep their locate; it moves under the new action, and
			// the three cases below rebuild a global locator named locator_ plus the cut name
			// under the document root, reversing the rewriting in convertTo04.
			if (locate != null && operationID.startsWith("TS")){

				String locater = locate.getAttribute("locator");
				value = locater;

				
				newAction.appendChild(locate);

				if (locater.endsWith("&_WF_INITIATOR&")){
					locater = "tns:locator__WF_INITIATOR";
					locate.setAttribute("locator", locater);
					
					Element locator = WFDocumentConverter.assertElement(doc, 
							doc.getDocumentElement(), "locator", "name", "locator_"+FlowUtil.cutOffNamePrePostfix(locater), false);
					Element SAPExtension = WFDocumentConverter.assertElement(doc, 
												locator, "SAP:extension" );
					Element AGENT = WFDocumentConverter.assertElement(doc, 
												SAPExtension, "AGENT");
					WFDocumentConverter.setTextContent(doc, AGENT, "&"+FlowUtil.cutOffNamePrePostfix(locater)+"&");
				} else if(locater.endsWith("AC00000168")){
					locater = "SAP_0000000004";
					locate.setAttribute("locator", "tns:locator_"+locater);
					Element locator = WFDocumentConverter.assertElement(doc, 
							doc.getDocumentElement(), "locator", "name", "locator_"+FlowUtil.cutOffNamePrePostfix(locater), false);
					Element SAPExtension = WFDocumentConverter.assertElement(doc, 
												locator, "SAP:extension" );
					Element AGENT = WFDocumentConverter.assertElement(doc, 
												SAPExtension, "AGENT");
					Element BINDINGS = WFDocumentConverter.assertElement(doc, 
																SAPExtension, "BINDINGS");
					Element item = WFDocumentConverter.assertElement(doc, 
																BINDINGS, "item");
					Element TARGET = WFDocumentConverter.assertElement(doc, 
																item, "TARGET");
					Element SOURCE = WFDocumentConverter.assertElement(doc, 
																item, "SOURCE");
					
					WFDocumentConverter.setTextContent(doc, SOURCE, "&_WF_INITIATOR&");
					WFDocumentConverter.setTextContent(doc, TARGET, "&ORG_OBJECT&");
					
					WFDocumentConverter.setTextContent(doc, AGENT, "AC00000168");
					
				}else if (locater.length() > 0){
					locate.setAttribute("locator", "tns:locator_"+FlowUtil.cutOffNamePrePostfix(locater));
					Element locator = WFDocumentConverter.assertElement(doc, 
							doc.getDocumentElement(), "locator", "name", "locator_"+FlowUtil.cutOffNamePrePostfix(locater), false);
					Element SAPExtension = WFDocumentConverter.assertElement(doc, 
												locator, "SAP:extension" );
					Element AGENT = WFDocumentConverter.assertElement(doc, 
																SAPExtension, "AGENT");
					WFDocumentConverter.setTextContent(doc, AGENT, 
							FlowUtil.cutOffNamePrePostfix(locater));
				}


			}
			
			// Each assign in the old output becomes an output under the call; its parameter is the
			// name of the xsd:element in the "<local>output" message matching the assign's
			// property, or "" when none matches, and its xpath goes through setPrefix with mode 2.
			Element oldOutput = 
				WFDocumentConverter.getFirstChildByName(currOperation, "output");
			int outPutLength = 0;

			if(oldOutput != null){
				Vector allOutputs = WFDocumentConverter.getChildrenByTagName(oldOutput, "assign");
				outPutLength = allOutputs.size();
				
				for(int j=0; j< outPutLength; j++) {
					Element assign = (Element)allOutputs.get(j); 
					Element newOutPut = doc.createElement("output");
					
					String mappedParameter = assign.getAttribute("property");
					
					String name="", type="";

					Element corespondingXSDElement = getCorrespondingElementByAttributeValue(doc, operationLocalName, mappedParameter, "output");
					if (corespondingXSDElement != null){
						name = corespondingXSDElement.getAttribute("name");
						type = corespondingXSDElement.getAttribute("type");
					}					
					
					newOutPut.setAttribute("parameter", name);
					
					String xPath = assign.getAttribute("xpath");
					xPath = WFDocumentConverter.setPrefix(xPath, sheet, 2);
					newOutPut.setAttribute("xpath", xPath);
					
					call.appendChild(newOutPut);
				}
			}
			
			// For a valid id, the component list's second-to-last entry holds the parameters; each
			// schema xsd:element named action name plus "_" plus parameter, tried with underscores
			// for spaces and then uppercased, gets documentation/SAP:shortText set to the id, the
			// text convertTo04 matches.
			if (FlowUtil.isWFIdValid(operationID)){
				
				Vector compdata = TENWorkflowSessionCache.getComponentList(operationID);
				Vector inOuts = (Vector)compdata.get(compdata.size()-2);
				
				for(int j=0; j< inOuts.size(); j++){
					Vector nextVar = (Vector)inOuts.get(j);
					
					String varName = operationRealName+"_"+nextVar.get(0).toString();
					Element schema = WFDocumentConverter.getFirstChildByName(process, "schema");
					Element xsdElement = WFDocumentConverter.getElementByAttributeValue(
							schema, "xsd:element", "name", FlowUtil.replaceString(varName, " ", "_"));
					
					if(xsdElement == null) 
						xsdElement = WFDocumentConverter.getElementByAttributeValue(
								schema, "xsd:element", "name", varName.toUpperCase());

					if (xsdElement != null){
						Element documentation = WFDocumentConverter.assertElement(doc, xsdElement, "documentation");
						Element SAPshortText = WFDocumentConverter.assertElement(doc, documentation, "SAP:shortText");
						WFDocumentConverter.setTextContent(doc, SAPshortText, operationID);
					}
				}
			
				int inputLength = 0;
				Element elemContext = null;
				Element oldInput = WFDocumentConverter.getFirstChildByName(currOperation, "input");
				// Input assigns are paired with the children of the "<local>input" message by
				// position j, so the message's children must line up one-to-one with the assigns
				// and be elements; an unmatched position leaves name and type empty.
				if(oldInput != null){
					
					// The new context is placed in the wrapping sequence just before the
					// operation, and the enclosed branch below adds one property to it per input.
					if (isEnclosed){
						elemContext  = doc.createElement("context");
						elemContext.setAttribute("xmlns:xhtml", "http://www.w3.org/TR/xhtml1/");
						elemSeq.insertBefore(elemContext, currOperation);
					}
					
					Element elemMessage =  WFDocumentConverter.getElementByAttributeValue(
							doc, "message", "name", operationLocalName+"input"); 
					
					NodeList msgChildren=null;	

					if (elemMessage  != null)
						msgChildren = elemMessage.getChildNodes();
							
					Vector allInPuts = WFDocumentConverter.getChildrenByTagName(oldInput, "assign");
				
					inputLength = allInPuts.size();
					
					for(int j=0; j<inputLength; j++){
						Node tmpNode = (Node) allInPuts.get(j);
						
						Element oldAssign = (Element) tmpNode;

						String ctxName = "";
						String ctxType = "";
						
						if (msgChildren != null){
							Element x = (Element)msgChildren.item(j);
							if(x != null){
								ctxName = x.getAttribute("name");
								if(ctxName.startsWith(operationRealName+"_"))
									ctxName = ctxName.substring(operationRealName.length()+1);
								ctxType = x.getAttribute("type");
							}
							
						}
						
						String oldPropertyAttr = oldAssign.getAttribute("property");
						String oldXPathAttr = oldAssign.getAttribute("xpath");
						String parameterName = oldPropertyAttr;
						// parameterType holds the variable named in the assign's xpath, cut of
						// prefix and postfix, not a type; it becomes the "$SAP:" xpath of the new
						// assign.
						String parameterType = FlowUtil.cutOffNamePrePostfix(oldXPathAttr);

						if(oldPropertyAttr.startsWith(operationRealName+"_"))
							oldPropertyAttr = oldPropertyAttr.substring(operationRealName.length()+1);	
						
						// The schema element named after the assign's property gets the operation
						// id as its SAP:shortText, with the same two name forms as above.
						Element schema = WFDocumentConverter.getFirstChildByName(process, "schema");
						Element xsdElement = WFDocumentConverter.getElementByAttributeValue(
								schema, "xsd:element", "name", FlowUtil.replaceString(parameterName, " ", "_"));
						
						if(xsdElement == null) 
							xsdElement = WFDocumentConverter.getElementByAttributeValue(
									schema, "xsd:element", "name", parameterName.toUpperCase());

						if (xsdElement != null){
							Element documentation = WFDocumentConverter.assertElement(doc, xsdElement, "documentation");
							Element SAPshortText = WFDocumentConverter.assertElement(doc, documentation, "SAP:shortText");
							WFDocumentConverter.setTextContent(doc, SAPshortText, operationID);
						}

						// The enclosed form writes what convertTo04 reads back: a context property
						// "SAP:" plus the variable, typed "SAP:" plus the message type, and an
						// assign from the prefixed parameter to "$SAP:" plus the uppercased
						// variable.
						if (isEnclosed){
							parameterName = WFDocumentConverter.setPrefix(parameterName, sheet, 1);
							
							String name = FlowUtil.replaceString(parameterName, " ", "_");
							ctxName = FlowUtil.replaceString(ctxName, " ", "_");
							

							// A multi-line type is split on "."; its second part becomes the type,
							// and its first part minus the last two characters decides the "_tb_"
							// prefix (e.g. first part "BOXYZ_T" gives "BOXYZ", which starts with
							// BO, so the type becomes "_tb_" plus the second part).
							if (FlowUtil.isMultiLineType(ctxType)){
								boolean isExplicitMultiline = FlowUtil.isExplicitMultiline(ctxType);
								String [] split = FlowUtil.split(ctxType, ".");
								ctxType = split[1];
								String subType = split[0].substring(0, split[0].length()-2);
								if(isExplicitMultiline || subType.toUpperCase().startsWith("BO") || 
								   FlowUtil.normalMultilineTypes.contains(subType.toUpperCase())) 
									ctxType = "_tb_"+ctxType;
							}
							
							Element elemProp = doc.createElement("property");
							elemProp.setAttribute("name", "SAP:"+
													   FlowUtil.cutOffNamePrePostfix(oldXPathAttr));
							elemProp.setAttribute("type", "SAP:"+
													   FlowUtil.cutOffNamePrePostfix(ctxType));
							elemContext.appendChild(elemProp);
							
							
							Element elemAssign = doc.createElement("assign");
							
							elemAssign.setAttribute("property", name);
							elemAssign.setAttribute("xpath", "$SAP:"+parameterType.toUpperCase());
							elemSeq.appendChild(elemAssign);
							
						} 
					}
				} 
			}
			Vector allMessages = WFDocumentConverter.getChildrenByTagName(process, "messages");
			for(int k=0; k< allMessages.size(); k++){
				Node tmpMessage = (Node) allMessages.get(k);
				if(tmpMessage.getNodeName().startsWith(operationLocalName)) 
					process.removeChild(tmpMessage);
			}
			
			// The action goes in before the operation so it keeps its position; the extension
			// moved into it at the start is then turned into documentation, and only then is the
			// operation removed.
			elemSeq.insertBefore(newAction, currOperation);


			convertSAPExtensionToDocumentation(doc, newAction, newAction);
			elemSeq.removeChild(currOperation);
		}
		return true;
	}
	
	/**
	 * Finds the message named operationLocalName plus assigner anywhere in the document and
	 * returns its first child whose name attribute equals mappedParameter, or null when either is
	 * missing; every child is cast to Element.
	 */
	private Element getCorrespondingElementByAttributeValue(Document doc, 
														    String operationLocalName, 
			                                                String mappedParameter, 
			                                                String assigner){
		Element retVal = null;
		Element allPoss = WFDocumentConverter.getElementByAttributeValue(doc, "message", "name", operationLocalName+ assigner);
		if (allPoss == null) return retVal;
		
		NodeList childs = allPoss.getChildNodes();
		int length = childs.getLength();
		for(int i=0; i< length; i++){
			Element tmp = (Element) childs.item(i);
			if (tmp.getAttribute("name").equals(mappedParameter)){
				retVal= tmp;
				break;
			}
		}
		return retVal;
	}
	
	private String getTaskIDBySapExtension(Element sapExtension) {
		String retVal = null;
		Element sapData = 	WFDocumentConverter.getFirstChildByName(sapExtension, "SAP:data");
		Element sapTask = 	WFDocumentConverter.getFirstChildByName(sapData, "TASK");

		if (sapTask == null)
		    sapTask = WFDocumentConverter.getFirstChildByName(sapData, "SAP:TASK");
		
		if (sapTask != null)
			retVal = WFDocumentConverter.getTextContent(sapTask);
		
		return retVal;
	}
	
	private String getSAPLabelTag(Element sapExtension) {
		String retVal = "";
		Element SAPproperties = WFDocumentConverter.getFirstChildByName(sapExtension, 
				"SAP:properties");
		if (SAPproperties != null){
			Element SAPLabel = WFDocumentConverter.getFirstChildByName(SAPproperties, "SAP:LABEL");
			if (SAPLabel != null)
				retVal = WFDocumentConverter.getTextContent(SAPLabel);
		}
		
		if (retVal == null ||  retVal.length() == 0 || retVal.equals("_"))
			retVal = getTaskIDBySapExtension(sapExtension);

		return retVal;
	}
	
	/**
	 * Replaces the SAP:extension of seqElement with a documentation whose dublin:title comes from
	 * SAP:LABEL and whose SAP:properties/DESCRIPT comes from SAP:DESCRIPT. Nothing changes without
	 * an extension or its properties; convertTo09 passes the new action as both arguments, so
	 * documentation ends up last in the action.
	 */
	private void convertSAPExtensionToDocumentation(Document doc, 
													Element seqElement, 
													Element actionElement){
		
		Element sapExt 
			= WFDocumentConverter.getFirstChildByName(seqElement, "SAP:extension");

		if(sapExt == null) return;
		Element sapProps = WFDocumentConverter.getFirstChildByName(sapExt, "SAP:properties");
		if(sapProps == null) return;
		Element documentation = WFDocumentConverter.assertElement(doc, 
				seqElement, "documentation");
		Element documentationTitle = WFDocumentConverter.assertElement(doc, 
				documentation, "dublin:title");
		WFDocumentConverter.assertElement(doc, 
				documentation, "dublin:description");
		
		WFDocumentConverter.getFirstChildByName(sapProps, "SAP:short");
		Element sapLabel = WFDocumentConverter.getFirstChildByName(sapProps, "SAP:LABEL");
		Element sapDesc = WFDocumentConverter.getFirstChildByName(sapProps, "SAP:DESCRIPT");

		
		WFDocumentConverter.setTextContent(doc, documentationTitle, WFDocumentConverter.getTextContent(sapLabel));
		
		Element sapProperties = doc.createElement("SAP:properties");
		Element sapDESCRIPT = doc.createElement("DESCRIPT");
		sapProperties.appendChild(sapDESCRIPT);
		WFDocumentConverter.setTextContent(doc, sapDESCRIPT, WFDocumentConverter.getTextContent(sapDesc));
		
		documentation.appendChild(sapProperties);
		
		actionElement.appendChild(documentation);
		seqElement.removeChild(sapExt);
	}
	
	/**
	 * Returns the type (entry 1) of the output parameter at the given rank in the component list's
	 * entry 4, or "" when that entry is missing; an out-of-range rank is logged with the list and
	 * also yields "", so the xsd:element gets an empty type.
	 */
	private String getTypePerOutputIndex(String componentId, int index){
		String retVal = "";
		Vector wfParams = TENWorkflowSessionCache.getComponentList(componentId);
		if (wfParams.size() > 4) {
			Vector outputParams = (Vector) wfParams.get(4);
			try {
				Vector varParams = (Vector) outputParams.get(index);
				retVal = varParams.get(1).toString();
			} catch (ArrayIndexOutOfBoundsException e) {
				System.err.println("getTypePerOutputIndex"+wfParams+"index: " + index);
				e.printStackTrace();
			}

		}
		return retVal;
	}
	
	private String getNamePerOutputIndex(String componentId, int index){
		String retVal = "";
		Vector wfParams = TENWorkflowSessionCache.getComponentList(componentId);
		if(wfParams.size()>4){
			try{
				Vector outputParams = (Vector) wfParams.get(4);
				Vector varParams = (Vector) outputParams.get(index);
				retVal = varParams.get(0).toString();

			} catch (ArrayIndexOutOfBoundsException e) {
				System.err.println("getNamePerOutputIndex"+wfParams+"index: " + index);
			}
			
		}
		return retVal;
	}
	
	private String getNamePerInputIndex(String componentId, int index){
		String retVal = "";
		Vector wfParams = TENWorkflowSessionCache.getComponentList(componentId);
		if(wfParams.size()>5){
			Vector outputParams=(Vector) wfParams.get(5);
			Vector varParams =(Vector) outputParams.get(index);
			retVal = varParams.get(0).toString();
		}
		return retVal;
	}
	
   private boolean isEnclosedAction(Element elem) {
	   Element elemPar = (Element)elem.getParentNode();
	   if (elemPar != null && elemPar.hasAttribute("name")){
		   String name = elemPar.getAttribute("name");
		   if (name.startsWith("context_"))
			   return true;
	   }
	   return true;
   }
	
}
