/*
 * Converts mail-sending steps between two XML forms, changing the document in place. Task 1
 * replaces each <sendmail> with a <sequence> named context_<number> that holds a <context> and an
 * <action> of SAP:type function. That action's <call> to process SAP:WS66700078 carries the former
 * outputSendTo, outputMessageSubject and outputMessageText elements, renamed to <output>. Task 2
 * finds actions that WFDocumentConverter.isItSendMail accepts, removes a surrounding context_
 * sequence, and rebuilds a <sendmail> whose three output elements are filled from the call's
 * <output> children by their parameter attribute. On both paths an element whose conversion throws
 * is removed from the document.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowNameValue;
import com.fensanix.component.workflow.FlowNumberPool;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class WFDCMSendMail implements WFDocumentConverterModule {
  
  /**
   * Passed to setPrefix on the task 1 path; set through the constructor or setFlowSheet.
   */
  FlowSheet sheet = null;

  public WFDCMSendMail(FlowSheet sheet)
  {

    this.sheet = sheet;
  }

  public WFDCMSendMail() {}

  private boolean convertTo09(Document doc) {

    boolean retVal = false;

    NodeList allSendMails = doc.getElementsByTagName("sendmail");

    // Counts down over the live list because each pass removes the current <sendmail>, which would
    // shift later indices if counting up.
    for (int i = allSendMails.getLength()-1; i >= 0; i--) {
      Element currSendMail = (Element)allSendMails.item(i);
      try {
        Element action = doc.createElement("action");
        action.setAttribute("name", "sendmail");
        action.setAttribute("SAP:type", "function");
        Element call = doc.createElement("call");
        call.setAttribute("process", "SAP:WS66700078");
        action.appendChild(call);
        String messageText = "";
        String messageSubject = "";
        // Each of the three output children is taken as the first match at any depth below the
        // <sendmail>.
        Element outputSendTo = (Element)currSendMail.getElementsByTagName("outputSendTo").
                               item(0);
        outputSendTo = WFDocumentConverter.renameElement(doc, outputSendTo, "output");
        String text = outputSendTo.getAttribute("xpath");
        if (!FlowUtil.isEmptyString(text)) {
          // The initiator values &_WF_INITIATOR& and AC00000168 are kept as written; any other
          // recipient goes through setPrefix and loses a leading $tns:, so $tns:X is stored as X.
          if (!text.equals("&_WF_INITIATOR&") && !text.equals("AC00000168"))
            text = WFDocumentConverter.setPrefix(text, sheet, 1);
          if (text.startsWith("$tns:"))
            text = text.substring(("$tns:").length());
          outputSendTo.setAttribute("xpath", text);
        }
        Element outputMessageText = (Element)currSendMail.getElementsByTagName(
            "outputMessageText").
            item(0);
        outputMessageText = WFDocumentConverter.renameElement(doc, outputMessageText,
            "output");
        Element outputMessageSubject = (Element)currSendMail.getElementsByTagName(
            "outputMessageSubject").
            item(0);
        outputMessageSubject = WFDocumentConverter.renameElement(doc,
            outputMessageSubject,
            "output");
        messageText = outputMessageText.getAttribute("xpath");
        // A non-blank text is stored as a quoted literal, so Hello becomes 'Hello'; a blank text
        // is left as it is.
        if (messageText.trim().length() > 0)
          messageText = "'" + messageText + "'";
        messageSubject = outputMessageSubject.getAttribute("xpath");
        if (!FlowUtil.isEmptyString(messageSubject)) {
          messageSubject = WFDocumentConverter.setPrefix(messageSubject, sheet, 1);
          if (messageSubject.startsWith("$tns:"))
            messageSubject = messageSubject.substring(("$tns:").length());
        }
        outputMessageSubject.setAttribute("xpath", messageSubject);
        outputMessageText.setAttribute("xpath", messageText);
        call.appendChild(outputSendTo);
        call.appendChild(outputMessageSubject);
        call.appendChild(outputMessageText);
        WFDocumentConverter.assertElement(doc, action, "documentation");
        Element dublinTitle = WFDocumentConverter.assertElement(doc, action,
            "dublin:title");
        WFDocumentConverter.assertElement(doc, action, "dublin:description");
        Element SAPProperties = WFDocumentConverter.assertElement(doc, action,
            "SAP:properties");
        Element descript = WFDocumentConverter.assertElement(doc, SAPProperties,
            "DESCRIPT");
        WFDocumentConverter.setTextContent(doc, descript, "sendmail");
        WFDocumentConverter.setTextContent(doc, dublinTitle, "sendmail");
        Element sequence = doc.createElement("sequence");
        sequence.setAttribute("name",
                              "context_" +
                              String.valueOf(FlowNumberPool.getInstance().create(10)));
        WFDocumentConverter.assertElement(doc, sequence, "context");
        sequence.appendChild(action);
        // Inserting before the old element and then removing it puts the sequence at the same
        // position among its siblings.
        currSendMail.getParentNode().insertBefore(sequence, currSendMail);
        currSendMail.getParentNode().removeChild(currSendMail);
      }
      catch (Exception e) {
        // Any exception while converting removes the <sendmail> instead of leaving it in the
        // document.
        currSendMail.getParentNode().removeChild(currSendMail);
      }
    }
    return retVal;
  }

  private boolean convertTo04(Document doc) {

    boolean retVal = false;
    NodeList allSendMails = doc.getElementsByTagName("action");

    for (int i = allSendMails.getLength()-1; i >= 0; i--) {
      Element currSendMail = (Element)allSendMails.item(i);
      // Actions that isItSendMail does not accept are left in place.
      if (WFDocumentConverter.isItSendMail(currSendMail)) {

        // unwrap the context_ sequence element if there is one
        Element elemSeq = (Element) currSendMail.getParentNode();
        // A parent <sequence> whose name starts with context_, in any case, is removed once the
        // action is moved up before it, which also drops the sequence's other children such as its
        // <context>.
        if (elemSeq.getNodeName().equalsIgnoreCase("sequence") &&
        	elemSeq.hasAttribute("name") && elemSeq.getAttribute("name").toLowerCase().startsWith("context_")) {
          Element elemPar = (Element) elemSeq.getParentNode();
          elemPar.insertBefore(currSendMail, elemSeq);
          elemPar.removeChild(elemSeq);
        }
 
        try {
          Element operation = doc.createElement("sendmail");
          operation.setAttribute("name", "sendmail");
          operation.setAttribute("SAP:type", "function");

          Element documentation = WFDocumentConverter.assertElement(doc, operation,
              "documentation");
          Element dublinTitle = WFDocumentConverter.assertElement(doc,
              documentation, "dublin:title");
          Element SAPprop = WFDocumentConverter.assertElement(doc, documentation,
              "SAP:properties");
          Element descr = WFDocumentConverter.assertElement(doc, SAPprop, "DESCRIPT");
          WFDocumentConverter.assertElement(doc, documentation, "dublin:description");
          Element call = WFDocumentConverter.assertElement(doc, operation, "call");
          WFDocumentConverter.setTextContent(doc, descr, "sendmail");
          WFDocumentConverter.setTextContent(doc, dublinTitle, "sendmail");
          call.setAttribute("process", "SAP:WS66700078");
          Element outputSendTo = WFDocumentConverter.assertElement(doc, call,
              "outputSendTo");
          Element outputMessageText = WFDocumentConverter.assertElement(doc, call,
              "outputMessageText");
          Element outputMessageSubject = WFDocumentConverter.assertElement(doc, call,
              "outputMessageSubject");
          String sendTo = "";
          String MESSAGETEXT = "";
          String MESSAGESUBJECT = "";
          String attributParameter;
          Node nextNode;
          NodeList allOutPuts = WFDocumentConverter.getFirstChildByName(currSendMail,
              "call").getChildNodes();

          Element nextElem;
          int size= allOutPuts.getLength();


          // Scans the call's children from last to first, so when two outputs share a parameter,
          // the one earlier in document order is read last and wins; parameter names match in any
          // case and text nodes are skipped.
          for (int j=size -1 ;j>=0; j--) {
            nextNode = allOutPuts.item(j);
            if (! (nextNode instanceof Text)) {
              if (nextNode.getNodeName().equalsIgnoreCase("output")){
                nextElem=(Element) nextNode;
                attributParameter = nextElem.getAttribute("parameter");
                if (attributParameter.equalsIgnoreCase("SENDTO")){
                  sendTo = nextElem.getAttribute("xpath");
                  sendTo = FlowUtil.removeSAPModifier(sendTo);

                  // for the initiator, store the matching organisation expression name for the value
                  if (sendTo.equals("&_WF_INITIATOR&") || sendTo.equals("AC00000168") ) {
                    String name ="";

                    FlowNameValue fnv = new FlowNameValue(sendTo,sendTo);
                    if (!FlowUtil.getCorrespendingNameForOrganisationValue(fnv, "EXPRESSION:SWFMOD_ORG_ACT")) {
                      throw new RuntimeException("Unknown value in SendMail: " +sendTo);
                    }
                    name = "EXPRESSION."+fnv.getName();
                    FlowUtil.storeNameForValue(sendTo, sendTo , name);
                  }
                }
                else if (attributParameter.equalsIgnoreCase("MESSAGESUBJECT")){
                  MESSAGESUBJECT = FlowUtil.cutOffNamePrePostfix(nextElem.getAttribute("xpath"));
                }
                else if (attributParameter.equalsIgnoreCase("MESSAGETEXT")){
                  // The message text goes through the two-argument cutOffNamePrePostfix and then
                  // convertStringHTMLForSendMail, while the subject gets only the one-argument
                  // cutOffNamePrePostfix.
                  MESSAGETEXT = FlowUtil.cutOffNamePrePostfix(nextElem.getAttribute("xpath"), false);
                  MESSAGETEXT = FlowUtil.convertStringHTMLForSendMail(MESSAGETEXT, false);
                }
              }
            }
          }
          // A parameter with no matching <output> leaves its xpath empty, since all three strings
          // start as empty.
          outputMessageSubject.setAttribute("parameter", "MESSAGESUBJECT");
          outputMessageText.setAttribute("parameter", "MESSAGETEXT");
          outputSendTo.setAttribute("parameter", "SENDTO");
          outputMessageSubject.setAttribute("xpath", MESSAGESUBJECT);
          outputMessageText.setAttribute("xpath", MESSAGETEXT);
          outputSendTo.setAttribute("xpath", sendTo);
          currSendMail.getParentNode().insertBefore(operation, currSendMail);

          currSendMail.getParentNode().removeChild(currSendMail);
        }
        catch (Exception e) {
          // A failure anywhere in the rebuild, such as an unknown initiator value or a missing
          // <call>, removes the action; the new <sendmail> is attached only after every value is
          // read, so it does not appear either.
          currSendMail.getParentNode().removeChild(currSendMail);
        }
      }
    }
    return retVal;
  }

  /**
   * taskID 1 runs the sendmail-to-action conversion and 2 the reverse; any other value returns
   * false without touching the document.
   */
  public boolean convertDocument(Document doc, int taskID) throws WFDCConverterException {
    if (taskID == 1)
      return convertTo09(doc);

    else if (taskID == 2)
      return convertTo04(doc);

    else
      return false;
  }

  public void setFlowSheet(FlowSheet sheet) {
    this.sheet = sheet;
  }
}
