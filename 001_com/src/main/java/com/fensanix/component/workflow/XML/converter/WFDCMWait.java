package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * class WFDCMWait.
 * 
 * Converts all occurrences of wait elements within a workflow document.
 * 
 *  
 * @See WFDocumentConverter
 */
public class WFDCMWait implements WFDocumentConverterModule {

	FlowSheet sheet = null;
	public void setFlowSheet(FlowSheet sheet) {
		this.sheet = sheet; }
	/**
	 * taskID 1 converts to 0.9, taskID 2 converts to 0.4; any other value leaves the document
	 * untouched and returns false.
	 */
	public boolean convertDocument(Document doc, int taskID) {
		
		if(taskID == 1)
			return convertTo09(doc);
		else if(taskID == 2)
			return convertTo04(doc);
		return false; }
	
	/**
	 * Converts Wait action from version 0.4 to version 0.9 according to following specification<br>
	 * <code>
	 * &lt;sequence>
	 * 	&lt;context>
	 * 		&lt;property type="SAP:Order" name="SAP:_EVT_OBJECT" />
	 * 	&lt;/context>
	 * 	&lt;action SAP:type="wait" SAP:event="Order.Ready" name="Order">
	 * 		&lt;documentation>
	 *			&lt;SAP:outcomes SAP:code="0000">Wait&lt;/SAP:outcomes>
	 *    	&lt;/documentation>
	 * 	&lt;/action>
	 * 	&lt;assign property="Order" xpath="$SAP:_EVT_OBJECT" />
	 * &lt;/sequence>
	 * </code>
	 * @param doc the document containing wait action
	 * @return <code>true</code> on success and <code>false</code> if some problem
	 * 			occurred
	 */
	private boolean convertTo09(Document doc) {
		boolean retVal = true;
		
 		NodeList list = doc.getElementsByTagName("consume");
		int length = list.getLength();
		// The list from getElementsByTagName is live, so walking it backwards keeps the indexes of
		// unvisited consume elements stable while earlier ones are removed.
		for (int i = length - 1; i >= 0; i--) {
  			Element consumeElem = (Element) list.item(i);
  			if (consumeElem == null)
   			    continue;
  			
  			NodeList eventList = consumeElem.getElementsByTagName("event");
  			
  			//event - cannot be removed as it contains contents necessary for version 0.9,
			Element event = null;
  			if (eventList.getLength() > 0) {
				event = (Element) eventList.item(0);
			}
			
			// A consume without any nested event element is left as it is.
			if (event == null)
				continue;
			
			event.getAttribute("object");
			String eventStr = event.getAttribute("event");
			String nameStr = event.getAttribute("name");
			String newEventStr = "";
			// Needs setFlowSheet to have been called first; the sheet's pool variables supply the
			// type of the waited-for object.
			String typeStr = FlowUtil.getDataType(sheet.poolVariables.getType(nameStr));

			// An empty or blank event leaves both the action's SAP:event and its name empty.
			if (eventStr.trim().length() == 0) {
				//no event, so also name makes no sense to write
 				nameStr = "";
 			}
			else {
 				// For example type Order and event Ready give the SAP:event value "Order.Ready".
 				newEventStr = typeStr + "." + eventStr;
 			}				

			Element newParent = null;
  			newParent = doc.createElement("sequence");
  			// The new sequence is inserted before the consume so it takes the consume's place once
  			// the consume is removed at the end.
  			consumeElem.getParentNode().insertBefore(newParent, consumeElem);  			
  			//Context
 			Element contextElement = null;
			// The first context found anywhere below the consume is reused and moved; only if none
			// exists is a fresh one created.
			NodeList contextElements = consumeElem.getElementsByTagName("context");
			if (contextElements.getLength() > 0) {
				contextElement = (Element) contextElements.item(0);
			}
			else {
				contextElement = doc.createElement("context");
			}
			Element property = WFDocumentConverter.assertElement(doc, contextElement, "property");
 			property.setAttribute("name", "SAP:_EVT_OBJECT");
 			// An empty type stays empty rather than becoming a bare "SAP:" prefix.
 			if (!FlowUtil.isEmptyString(typeStr)) {
				typeStr=("SAP:"+typeStr);
 			}
 			property.setAttribute("type", typeStr);
 			newParent.appendChild(contextElement);
			  			
			// action - need later
 			Element action = WFDocumentConverter.assertElement(doc, newParent, "action");
 			  			
			// Assignment
 			Element assign = WFDocumentConverter.assertElement(doc, newParent, "assign");

 			//copy to the newParent all children of consume beginning with SAP:extension or documentation
  			Element SAPExtension = WFDocumentConverter.getFirstChildByName(consumeElem, "SAP:extension");
  			if (SAPExtension != null) {
  				newParent.appendChild(SAPExtension);
  			}
  			
 			//move SAP:extension, assign and action children to the new sequence,
 			//documentation children into the action
   			NodeList consumeChilds=consumeElem.getChildNodes();    			
			// Children are walked backwards because moving a node takes it out of the live child
			// list; each goes before the one moved just before it, so their order is kept.
			Node nextMoved=null;
			for (int j=consumeChilds.getLength()-1;j>=0;j--){
				Node tmp=consumeChilds.item(j);
				if (tmp instanceof Element){
					if (tmp.getNodeName().equalsIgnoreCase("SAP:extension")||
					tmp.getNodeName().equalsIgnoreCase("assign")||
					tmp.getNodeName().equalsIgnoreCase("action")){
						nextMoved=newParent.insertBefore(tmp, nextMoved);
					}
					else if (tmp.getNodeName().equalsIgnoreCase("documentation")){
						// Documentation goes into the action and always gets a SAP:outcomes entry
						// with code 0000 and text Wait.
						action.appendChild(tmp);
						Element sapOut=WFDocumentConverter.assertElementNS(doc, (Element)tmp, "SAP:outcomes", null, "http://www.sap.com/bc/bmt/wfm");
						WFDocumentConverter.setAttributeNS(sapOut, "http://www.sap.com/bc/bmt/wfm", "SAP:code", "0000");
						WFDocumentConverter.setTextContent(doc, sapOut, "Wait");
					}
					}
			}					 			
			
//			now move all element children of event to the new sequence
				NodeList inputChildren=event.getChildNodes();
				// Element children of the event are appended in their order in the event.
				Node next=null;
				for (int j=inputChildren.getLength()-1;j>=0;j--){
					Node tmp=inputChildren.item(j);
					System.out.println(tmp.getNodeName());
					if (tmp instanceof Element)
						next=newParent.insertBefore(tmp, next);
				}
			
			// type & event & name going into the action				
 			action.setAttribute("SAP:type", "wait");
 			action.setAttribute("SAP:event", newEventStr);
 			action.setAttribute("name", nameStr);
 			
 			//assign
 			nameStr = WFDocumentConverter.setPrefix(nameStr, sheet, 0);
 			assign.setAttribute("property", nameStr);
			assign.setAttribute("xpath", "$SAP:_EVT_OBJECT");			
			
			//remove consume from workflow 						
			Element consumeParent = (Element) consumeElem.getParentNode();
			consumeParent.removeChild(consumeElem);
			
			//remove event from workflow 						
			Element eventParent = (Element) event.getParentNode();
			// The event may already have been detached if it was a direct child of the consume;
			// its parent is read only after the consume is removed.
			eventParent.removeChild(event);
		}
 		
		// Always returns true; nodes that do not fit are skipped rather than reported.
		return retVal;
	}
	
	/**
	 * Converts Wait action from version 0.9 to version 0.4.
	 * Procedure starts with looking at all sequence elements in doc and evaluates,
	 * if they are a wait. If yes, the wait will be converted to new object structure for version 0.4.
	 * Then the document will be searched for all action elements for wait.
	 * If they are found to be empty waits, they will be converted also.
	 * @param doc the document to convert.
	 * @return <code>true</code> on success and <code>false</code> if some error occured.
	 */
	private boolean convertTo04(Document doc) {
		boolean retVal = true;
		
		///////////////////  MODIFY WAIT STARTS   /////////////////////////////////////////
 		NodeList sequenceList = doc.getElementsByTagName("sequence");
		int length = sequenceList.getLength();
		// Iterates backwards because sequences are removed from the live list during the loop.
		for (int i = length - 1; i >= 0; i--) {
  			Element sequenceElem = (Element) sequenceList.item(i);
  			if (sequenceElem == null || !WFDocumentConverter.isWait(sequenceElem))
   			    continue;
			
			Element action = WFDocumentConverter.getFirstChildByName(sequenceElem, "action");
			// Parent is not a sequence: wrap the action into a new sequence
			if (!sequenceElem.getParentNode().getNodeName().equals("sequence")) {
				Element seqOld = sequenceElem;
				sequenceElem = doc.createElement("sequence");
				seqOld.insertBefore(sequenceElem, action);
				seqOld.removeChild(action);
				Element elemContext = WFDocumentConverter.assertElement(doc, sequenceElem, "context");
				Element elemProperty = WFDocumentConverter.assertElement(doc, elemContext, "property");
				elemProperty.setAttribute ("name", "SAP:_EVT_OBJECT");
				elemProperty.setAttribute("type", "SAP:");
				sequenceElem.appendChild(action);
				Element elemAssign = WFDocumentConverter.assertElement(doc, sequenceElem, "assign");
				elemAssign.setAttribute("property", "");
				elemAssign.setAttribute("xpath", "$SAP:_EVT_OBJECT");
			}

			// Optional: Retrieve OWS context, which contains event buffer property
			// OWS context format:
			// <context>
			//   <property name='SAP:_EVT_OBJECT' type='...' />
			// </context>
			// Get content of <property> element, i.e. type and description
 			Element context = WFDocumentConverter.getFirstChildByName(sequenceElem, "context");
 			Element property = context != null ? WFDocumentConverter.getFirstChildByName(context, "property") : null;

 			// Optional: Get assignment element
			Element assign = WFDocumentConverter.getFirstChildByName(sequenceElem, "assign");

			// Create new OWS 0.4 wait element and set its event attributes
			Element newWait = doc.createElement("consume");
			Element event = doc.createElement("event");
			
			
			String eventAttr= action.getAttribute("SAP:event");
			String folderName="";
			String object="";
 			if (property != null){
 				// The SAP: prefix added by the 0.9 conversion is stripped again, e.g. "SAP:Order"
 				// becomes "Order".
 				object = property.getAttribute("type");
				if (object.startsWith("SAP:"))
					object = object.substring(4);
//				Get Description of Property
				NodeList list = property.getElementsByTagName("SAP:description");
				if (list.getLength() > 0){
					folderName= WFDocumentConverter.getTextContent((Element) list.item(0));
				}
			}
			else{
				object = "";
			}
//			NORMAL evented processing. Parse the eventAttr.
			StringTokenizer toky = new StringTokenizer(eventAttr,".");
//			splits eventattribute into name and event.
			String name="";
			if (action.hasAttribute("name")) {
				name = action.getAttribute("name");
			} else {
				// Without a name attribute, an event with three or more dot-separated parts yields
				// the part after the last dot as name; otherwise the whole event string is used.
				if (toky.countTokens()>2)
					name = eventAttr.substring(eventAttr.lastIndexOf(".")+1);
				else name = eventAttr;
			}
			String selEvent="";
			int index= eventAttr.lastIndexOf(".");
			// When there is no dot, lastIndexOf returns -1 and the whole string becomes the event.
			selEvent= eventAttr.substring(index+1);
			if (eventAttr.equals(".."))
				eventAttr = "";

			if (name.equals("SAP_0000000004"))
				name="";
//			...and writes it back to the new event-object.
			event.setAttribute("name",name);
			// The object attribute is always written empty, whatever the property type held.
			event.setAttribute("object","");
			event.setAttribute("event",selEvent);
			event.setAttribute("SAP:description",folderName);
			

			// gets the action's annotation
			Element elemAnno = WFDocumentConverter.getFirstChildByName(action, "annotation");
			if(elemAnno != null) {
				action.removeChild(elemAnno);	//--> remove from action
				newWait.appendChild(elemAnno);	//--> add to newConsume
				WFDocumentConverter.removeAllChildren(elemAnno, "SAP:outcomes"); 
			} else {
				elemAnno = WFDocumentConverter.assertElement(doc, newWait, "annotation");
			}
			
			newWait.appendChild(event);
			Element elemPar = (Element) sequenceElem.getParentNode();
			
			//REPLACE original wait in sequenceElem
			if (elemPar.getNodeName().equals("sequence")) {
				if (assign != null)
					sequenceElem.removeChild(assign);
				if (context != null)
					sequenceElem.removeChild(context);
				
				elemPar.insertBefore(newWait, sequenceElem);
				elemPar.removeChild(sequenceElem);
			} else
				sequenceElem.insertBefore(newWait, action);
			// In the first branch the action is removed from a sequence that is already detached.
			sequenceElem.removeChild(action);			
		}
		
		///////////////////  MODIFY WAIT ENDS   /////////////////////////////////////////
		
		Element process = WFDocumentConverter.getFirstChildByName(doc.getDocumentElement(), "process");
		Element processSeq = WFDocumentConverter.getFirstChildByName(process, "sequence");
		// Only actions under the first sequence of the first process are checked for empty waits;
		// a document without them cannot be processed past this point.
		NodeList actions = processSeq.getElementsByTagName("action");
		
		length = actions.getLength();
		for (int i = length - 1; i >= 0; i--) {
  			Element curAction = (Element) actions.item(i);
			String stepLabel="_";		//default if no annotation
  			if (curAction != null && isEmptyWait(curAction)) {
   			    //get annotation for description (if exists)
  				Element docu=WFDocumentConverter.getFirstChildByName(curAction, "annotation");
  				if (docu!=null)
  					stepLabel=WFDocumentConverter.getTextContent(docu);
  				WFDocumentConverter.removeAllChildren(curAction);
	   			// renameElement returns the element to use from now on, so curAction is reassigned
	   			// before children are added.
	   			curAction = WFDocumentConverter.renameElement(doc, curAction, "consume");

	   			Element sapDesc = WFDocumentConverter.assertElement(doc, curAction, "SAP:DESCRIPT");
	   			WFDocumentConverter.setTextContent(doc, sapDesc, "_");
	   			Element sapText = WFDocumentConverter.assertElement(doc, curAction, "STEXT");
				WFDocumentConverter.setTextContent(doc, sapText, "_");
				Element sapAnno = WFDocumentConverter.assertElement(doc, curAction, "annotation");
				sapAnno.setAttribute ("xml:lang", "DE");
				WFDocumentConverter.setTextContent(doc, sapAnno, stepLabel);
				Element event = WFDocumentConverter.assertElement(doc, curAction, "event");
				event.setAttribute("event", "");					
				event.setAttribute("name", "");	
				event.setAttribute("object", "");
  			}
	   	}
		
		return retVal;
	}
	
	/**
	 * A wait is empty when SAP:type is wait, in any case, and SAP:event is missing, empty or "..".
	 */
	private boolean isEmptyWait(Element actionElem) {
		String SAP_Type = actionElem.hasAttribute("SAP:type") ? actionElem.getAttribute("SAP:type") : "";
		String SAP_Event = actionElem.hasAttribute("SAP:event") ? actionElem.getAttribute("SAP:event") : "";
		if (SAP_Type != null && SAP_Type.equalsIgnoreCase("wait")) {
			if (SAP_Event.length() == 0 || SAP_Event.equals("..")) { // no event specified
				return true;
			}  
		}
		return false;
	}
}
