/*
 * Validates a DOM document before or during conversion, ignoring the task ID. checkElement
 * recurses from the document element through every element child and reads each attribute's value
 * by name. If any value is null, dumpElement prints that element's tag and attributes to standard
 * output and sets the null attributes to "". convertDocument then throws a RuntimeException. The
 * walk continues past a failing element, so every offending element is printed before the
 * exception.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WFDCMCheckkDocument implements WFDocumentConverterModule {
  FlowSheet sheet = null;

  /**
   *  Init this "converter"
   *
   * @param  sheet  document
   */
  public void setFlowSheet(FlowSheet sheet) {
    this.sheet = sheet;
  }

  /**
   * taskID is ignored; the same check runs for every conversion direction.
   */
  public boolean convertDocument(Document doc, int taskID) {
    boolean checked = checkDocument(doc);
    if ( !checked ) throw new RuntimeException("NULL attribute value(s) in document!");
    return checked;
  }

  private boolean checkDocument( Document doc ) {
    return checkElement(doc.getDocumentElement());
  }

  private boolean checkElement( Element elem ) {
    boolean retVal = true;
    NamedNodeMap attribs = elem.getAttributes();
    Node attribNode = null;
    String name = null;
    String value = null;
    int i = 0;
    int n = attribs.getLength();
    for (i = 0; i < n; i++) {
      attribNode = attribs.item(i);
      name = attribNode.getNodeName();
      value = elem.getAttribute(name);
      if ( value == null ) {
        dumpElement(elem);
        retVal = false;
        // One null is enough to fail this element; dumpElement prints and repairs all of its
        // attributes at once.
        break;
      }
    }

    NodeList children = elem.getChildNodes();
    n = children.getLength();
    for ( i = 0; i < n; i++) {
      if ( children.item(i).getNodeType() == Node.ELEMENT_NODE ) {
        // The recursive call comes first in the expression so it always runs; with retVal first,
        // short-circuiting would skip subtrees once a failure had been found.
        retVal = checkElement((Element)children.item(i)) && retVal;
      }
    }
    return retVal;
  }

  private void dumpElement(Element elem) {
    NamedNodeMap attribs = elem.getAttributes();
    Node attribNode = null;
    String name = null;
    String value = null;

    System.out.print("<"+ elem.getTagName() + " ");
    int i = 0;
    int n = attribs.getLength();
    for (i = 0; i < n; i++) {
      attribNode = attribs.item(i);
      name = attribNode.getNodeName();
      value = elem.getAttribute(name);
      if ( value == null ) {
        System.out.print( name + "=NULL ");
        // Replaces the null value with "" while printing, so the dump also edits the document.
        elem.setAttribute(name,"");
      } else {
        System.out.print( name + "=\"" + value + "\" ");
      }
    }
    System.out.println(">");
  }

}
