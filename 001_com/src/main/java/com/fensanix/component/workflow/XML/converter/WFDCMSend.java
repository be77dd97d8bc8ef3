/*
 * Converts workflow send steps between two XML forms, changing the document in place. Task 1 turns
 * each <send> element that holds an <event> into an <action> of SAP:type trigger. Task 2 turns
 * each action that WFDocumentConverter.isSend accepts back into a <send> with one new <event>
 * child. The action side keeps the event as "<data type>.<event>" in SAP:event and the send side
 * keeps only the bare event, with the data type looked up through the flow sheet's pool variables.
 * setFlowSheet must be called before task 1, since that path dereferences the sheet.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WFDCMSend implements WFDocumentConverterModule {

  /**
   * Source of pool-variable types and of the prefixes for xpath values; null until setFlowSheet is
   * called.
   */
  FlowSheet sheet = null;
  
  public void setFlowSheet(FlowSheet sheet) {
    this.sheet = sheet;
  }
  
  /**
   * Dispatches on taskID: 1 runs the send-to-action conversion and 2 the reverse; any other value
   * leaves the document unchanged and returns false.
   */
  public boolean convertDocument(Document doc, int taskID) {
    if (taskID == 1)
      return convertTo09(doc);
    else
      if (taskID == 2)
        return convertTo04(doc);
      else
        return false;
  }
  
  private boolean convertTo09(Document doc) {
    
    boolean retVal = true;
   
    // fetch all <send> elements
    NodeList list = doc.getElementsByTagName("send");
    int length = list.getLength();
    
    // Walks the live NodeList from its end because each converted element is renamed and so leaves
    // the list of <send> elements; counting down keeps the indices of the unvisited elements
    // valid.
    for (int i = length - 1;i >= 0;i--) {
      Element sendElem = (Element)list.item(i);
      // search event element in <send> element
      NodeList eventList = sendElem.getElementsByTagName("event");
      // Only a <send> with an <event> somewhere below it is converted; a <send> without one is
      // left as it is.
      Element event = eventList.getLength() > 0 ? (Element)eventList.item(0) : null;
      if (event != null) {
        Element SAPdesc = WFDocumentConverter.getFirstChildByName(sendElem, "SAP:DESCRIPT");
        Element SAPtext = WFDocumentConverter.getFirstChildByName(sendElem, "STEXT");
        if (SAPdesc != null)
          sendElem.removeChild(SAPdesc);
        if (SAPtext != null)
          sendElem.removeChild(SAPtext);
        
        String nameStr, typeStr;
        
        // read and store attributes 
    	String objectStr = event.getAttribute("object");
    	String eventStr = event.getAttribute("event");
    	nameStr = event.getAttribute("name");
        String newEventStr = "";
        // build the event name as <data type>.<event>
        typeStr = FlowUtil.getDataType(sheet.poolVariables.getType(nameStr));
        if (eventStr.trim().length() == 0)
          nameStr = "";
        else 
          newEventStr = typeStr + "." + eventStr;
        // now remove it, we have the values
        sendElem.removeChild(event);
            
        // rename element to <action> and assert its structure
    	Element action = WFDocumentConverter.renameElement(doc, sendElem, "action");
        action.setAttribute("SAP:type", "trigger");
    	action.setAttribute("name", nameStr);
    	Element docu = WFDocumentConverter.assertElement(doc, action, "documentation");
    	// Earlier SAP:outcomes under the documentation are dropped first, so the outcome with code
    	// 0000 and text SEND_EVENT is not mixed with old ones.
    	WFDocumentConverter.removeAllChildren(docu, "SAP:outcomes");
    	Element sapOut = WFDocumentConverter.assertElementNS(doc, docu, "SAP:outcomes", null, "http://www.sap.com/bc/bmt/wfm");
    	WFDocumentConverter.setAttributeNS(sapOut, "http://www.sap.com/bc/bmt/wfm", "SAP:code", "0000");
    	WFDocumentConverter.setTextContent(doc, sapOut, "SEND_EVENT");
    	action.setAttribute("SAP:event", newEventStr);
    	Element output2 = WFDocumentConverter.assertElement(doc, action, "output", "part", "_EVT_CREATOR", true);
	   	output2.setAttribute("part", "_EVT_CREATOR");
	   	output2.setAttribute("xpath", "$tns:_WF_INITIATOR");
	   		// without an event name there is no creator part
	   	if (nameStr.length() == 0)
		   	output2.getParentNode().removeChild(output2);
	   	Element output = WFDocumentConverter.assertElement(doc, action, "output", "part", "_EVT_OBJECT", true);
	   	output.setAttribute("part", "_EVT_OBJECT");
	   	if (objectStr.indexOf('.') != -1)
	   	  objectStr = objectStr.substring(0,objectStr.lastIndexOf('.'));
	   	// The object part's xpath is built from the variable name through setPrefix, not from the
	   	// object attribute.
	   	output.setAttribute("xpath", WFDocumentConverter.setPrefix(nameStr, sheet, 1));
      }
    }
    
    return retVal;
  }
  
  private boolean convertTo04(Document doc) {            	     
    
    boolean retVal = true;
    String nameStr;

    // fetch all elements of type <action> 
  	NodeList list = doc.getElementsByTagName("action");
 	int length = list.getLength();
 	 
  	for (int i=length-1;i>=0;i--) {
  	  Element actionElem = (Element)list.item(i);
  	  // Actions that isSend does not accept are left untouched.
  	  if (WFDocumentConverter.isSend(actionElem)) {
  	    String eventStr, eventnameStr;
  	    // get name attribut of actionElem. this is the name of the object
        nameStr = actionElem.getAttribute("name");
        eventnameStr = "";
  	    // read xpath of the _EVT_OBJECT output element
        Element elem = WFDocumentConverter.getElementByAttributeValue(actionElem, "output", "part", "_EVT_OBJECT");
        if (elem != null) {
        	String xPath = elem.getAttribute("xpath");
        	// An _EVT_OBJECT output whose xpath is empty once the SAP modifier is stripped means
        	// there is no object variable, so the name is cleared.
        	if (xPath == null || FlowUtil.isEmptyString(FlowUtil.removeSAPModifier(xPath)))
        		nameStr = "";
        }
      	// This removes every <output> child, whatever its part.
      	WFDocumentConverter.removeAllChildren(actionElem, "output");

      	// check for event-attribute
      	if (actionElem.hasAttribute("SAP:event")) {
            // read attribute 
          	eventnameStr = actionElem.getAttribute("SAP:event");
          	// Keeps only the text after the last dot: T.CREATED becomes CREATED, and a value
          	// without a dot is kept whole.
          	int lastDot = eventnameStr.lastIndexOf('.');
          	if (lastDot > -1)
          		eventnameStr=eventnameStr.substring(lastDot+1);
      	}	
      	
      	if (actionElem.hasAttribute("name"))
      		actionElem.removeAttribute("name");
      	
       	eventStr = actionElem.getAttribute("eventName");
       	eventStr = actionElem.getAttribute("SAP:event");
       	// SAP:event and SAP:type belong to the action form only and are stripped before the
       	// element is renamed to <send>.
       	actionElem.removeAttribute("SAP:event");
        actionElem.removeAttribute("SAP:type");
      	// rename element
        Element sendElement = WFDocumentConverter.renameElement(doc, actionElem, "send");
        // create child element
      	Element eventElement = doc.createElement("event");
      	sendElement.appendChild(eventElement);
   
      	// if a string ends with SAP_0000000004 remove it by setting it to ""
      	if (eventnameStr.equals("..") || eventnameStr.endsWith("SAP_0000000004"))
      		eventnameStr="";
      	if (nameStr.endsWith("SAP_0000000004"))
      		nameStr="";
      	if (eventStr.endsWith("SAP_0000000004"))
      		eventStr="";
      	// set all attributes to the event element
      	eventElement.setAttribute("event", eventnameStr);
      	eventElement.setAttribute("name",  nameStr);
       	// The object attribute is written empty on this path whatever the action held.
       	eventElement.setAttribute("object", "");
  	  }
  	}
	 
    return retVal;
  }
}
