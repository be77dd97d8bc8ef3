/*
 * Rewrites every "all" element of a workflow DOM document in place, choosing the direction by task
 * ID. convertTo04 wraps stray children into unnamed sequences and pads each all to at least two
 * sequences. It then builds a SAP:extension whose SAP:data/MIN_TOKENS holds the SAP:minToken
 * attribute and whose two DESCRIPT elements hold the annotation's DESCRIPT text. convertTo09
 * reverses this: it turns MIN_TOKENS back into the SAP:minToken attribute, moves SAP:DESCRIPT into
 * documentation/SAP:properties/DESCRIPT, and drops the extension.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Converter module to handle alls
 *  - adding missing sequences in alls (convertTo04)
 *  - adding extension element in alls (convertTo04)
 *  - moving extension data into attributes and documentation elements in alls (convertTo09)
 */
public class WFDCMAll implements WFDocumentConverterModule {
	FlowSheet sheet = null;

  public void setFlowSheet(FlowSheet sheet) {
    this.sheet = sheet;
  }

  /**
   *  Converts the document; taskID 1 converts to 0.9, taskID 2 to 0.4.
   */
  public boolean convertDocument(Document doc, int taskID) throws DOMException {
    // Any taskID other than 1 or 2 leaves the document untouched and returns false.
    boolean retVal = false;
    if (taskID == 1) {
      retVal = convertTo09(doc);
    }
    else if (taskID == 2) {
      retVal = convertTo04(doc);
    }
    return retVal;
  }

  private boolean convertTo04(Document doc) throws DOMException {
    boolean retVal = false;
    Element allElem = null,
        elemSeq = null,
        elemDescr = null,
        SAPExtension = null,
        SAPprop = null,
        SAPdata = null,
        MIN_TOKENS = null,
        elemAnno = null,
        elemProps = null,
        elemOldDescr = null;
    String description = "";
    NodeList list = doc.getElementsByTagName("all"),
        kiddies;
    String childName = "";
    int i,j,length,seqCounter;
    String minToken;
    Element childElem = null,annoElement = null;;
    // The list length is read once; the loop only adds and moves nodes beneath each all element,
    // so the indexes of the all elements themselves stay valid.
    for (i = 0, length = list.getLength(); i < length; i++) {

      allElem = (Element) list.item(i);
      // Counters and the annotation anchor are reset per all element, so nothing carries over from
      // the previous one.
      seqCounter = 0;
      childElem = null;
      annoElement = null;
      kiddies = allElem.getChildNodes();

      // Walks the children from the end because wrapping edits the live child list. Inserting the
      // sequence before child j and then moving the child into it leaves the sequence at index j,
      // so the lower indexes still to be visited do not shift.
      for (j = kiddies.getLength() - 1; j >= 0; j--) {
        if (kiddies.item(j).getNodeType() == Node.ELEMENT_NODE) {
          childElem = (Element) kiddies.item(j);
          childName = childElem.getTagName();
          // A sequence that has a name attribute is not counted here; it falls through to the next
          // branch and gets wrapped inside a new unnamed sequence.
          if (childName.equals("sequence") && !childElem.hasAttribute("name")) {
            seqCounter++;
          }
          else if (!childName.equals("annotation") && !childName.equals("SAP:extension")) {
            // wrap any other child in a sequence
            elemSeq = doc.createElement("sequence");
            allElem.insertBefore(elemSeq, childElem);
            allElem.removeChild(childElem);
            elemSeq.appendChild(childElem);
            seqCounter++;
          }
          else {
            // Because the walk runs backwards, this ends up as the first annotation or
            // SAP:extension in document order.
            annoElement = childElem;
          }
        }
      }
      // add missing seqences in all
      for (j = seqCounter; j < 2; j++) {
        if (annoElement == null)
          annoElement = WFDocumentConverter.getFirstChildByName(allElem, "annotation");
        elemSeq = doc.createElement("sequence");
        // When the all has neither annotation nor SAP:extension, the sequence goes first.
        allElem.insertBefore(elemSeq, annoElement != null ? annoElement.getNextSibling() : allElem.getFirstChild());
      }
      SAPExtension = WFDocumentConverter.assertElement(doc, allElem, "SAP:extension");
      SAPprop = WFDocumentConverter.assertElement(doc, SAPExtension, "SAP:properties");
      SAPdata = WFDocumentConverter.assertElement(doc, SAPExtension, "SAP:data");
      MIN_TOKENS = WFDocumentConverter.assertElement(doc, SAPdata, "MIN_TOKENS");
      //MIN_TOKENS
      minToken = allElem.getAttribute("SAP:minToken");
      if (minToken == null || minToken.length() < 1) {
        // if there is no SAP:minToken-attribute than use the number of sequences
        minToken = Integer.toString(WFDocumentConverter.getNumberOfChilds(allElem, "sequence"));
      }else{
       allElem.removeAttribute("SAP:minToken");
      }
      MIN_TOKENS.appendChild(doc.createTextNode(minToken));
      description = "";
      // DESCRIPT
      //from first annotation
       elemAnno = WFDocumentConverter.getFirstChildByName(allElem, "annotation");
       if ( elemAnno!= null ) {
          elemProps = WFDocumentConverter.getFirstChildByName(elemAnno, "SAP:properties");
          if ( elemProps != null ) {
             elemOldDescr = WFDocumentConverter.getFirstChildByName(elemProps, "DESCRIPT");
             if ( elemOldDescr != null ) {
                 description = WFDocumentConverter.getTextContent(elemOldDescr);
                 elemProps.removeChild(elemOldDescr);
             }
          }
        }



      // The same description is written twice: once into SAP:properties/SAP:DESCRIPT and once into
      // SAP:data/DESCRIPT.
      elemDescr = WFDocumentConverter.assertElement(doc, SAPprop, "SAP:DESCRIPT");
      WFDocumentConverter.setTextContent(doc, elemDescr, description);

      // DESCRIPT in SAP:data
      elemDescr = WFDocumentConverter.assertElement(doc, SAPdata, "DESCRIPT");
      WFDocumentConverter.setTextContent(doc, elemDescr, description);


    }
    return retVal;
  }

  private boolean convertTo09(Document doc) throws DOMException {
    boolean retVal = false;
    Element allElem = null,
        SAP_Extension = null,
        elemDesc = null,
        elemDoc = null,
        elemProps = null,
        elemNewDescript = null;
    String minTokenStr = null,description="";

    NodeList allAllElements = doc.getElementsByTagName("all");
    for (int i = 0, length = allAllElements.getLength(); i < length; i++) {
      allElem = (Element) allAllElements.item(i);
      // Reset per all element, so one element's MIN_TOKENS or description never leaks into the
      // next.
      minTokenStr = null;
      description="";
      SAP_Extension = WFDocumentConverter.getFirstChildByName(allElem, "SAP:extension");
      if (SAP_Extension != null) {
        NodeList list;
        // get MIN_TOKENS
        list = SAP_Extension.getElementsByTagName("MIN_TOKENS");
        if (list.getLength() > 0) {
          minTokenStr = WFDocumentConverter.getTextContent(list.item(0));
          // The parse only validates the text. Non-numeric text such as "abc" becomes null, and
          // the sequence count below is used instead.
          try {
            Integer.parseInt(minTokenStr);
          }catch (NumberFormatException nfe) {
            minTokenStr = null;
          }
        }//if MIN_TOKENS element is available

        elemDesc = WFDocumentConverter.getFirstElementByName(SAP_Extension, "SAP:DESCRIPT");
        if (elemDesc != null) {
          description = WFDocumentConverter.getTextContent(elemDesc);
        }
      }//if SAP:extension is available
      // now save the number of sequences
      if (minTokenStr == null) {
        int counter = WFDocumentConverter.getNumberOfChilds(allElem, "sequence");
        // An all with no sequences gets an empty SAP:minToken attribute, not "0".
        if (counter > 0) {
          minTokenStr = Integer.toString(counter);
        }else{
        minTokenStr ="";
        }
      }//if no MIN_TOKENS element is available
      allElem.setAttribute("SAP:minToken", minTokenStr);

      // now put the description into documentation/SAP:properties/DESCRIPT

      elemDoc = WFDocumentConverter.assertElement(doc, allElem, "documentation");
      if (elemDoc != null) {
        elemProps = WFDocumentConverter.assertElement(doc, elemDoc, "SAP:properties");
        if (elemProps != null) {
          // A new DESCRIPT is appended on each run; it holds "" when the extension had no
          // SAP:DESCRIPT.
          elemNewDescript = doc.createElement("DESCRIPT");
          WFDocumentConverter.setTextContent(doc, elemNewDescript,description);
          elemProps.appendChild(elemNewDescript);
        }
      }
      // now remove SAP:extension
      if (SAP_Extension != null) {
        // The extension is removed only after MIN_TOKENS and SAP:DESCRIPT have been read from it.
        allElem.removeChild(SAP_Extension);
      }
    }//for all all-Elements
    return retVal;
  }

}
