/*
 * Rewrites every assign element of a workflow DOM document in place; taskID 1 produces the 0.9
 * form and 2 the 0.4 form. Toward 0.9, the target attribute becomes property. When select1,
 * property and select2 are all present, select1, operator and select2 are joined into one xpath
 * attribute. A name attribute moves into documentation, with SAP:outcomes and
 * SAP:properties/DESCRIPT. Toward 0.4, an xpath is split back at its first arithmetic operator
 * into select1, operator and select2. A value child, explicit attributes and the DESCRIPT text
 * then override the parsed parts. Quotes and name pre/postfixes are stripped.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Converts assign elements between the old and the new format.
 */
public class WFDCMAssign implements WFDocumentConverterModule {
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
   *  Convert the given document to the format of given target version
   *
   * @param  doc     document to convert
   * @param  taskID  task id: 1 converts to 0.9, 2 converts to 0.4
   * @return         success
   */
  public boolean convertDocument(Document doc, int taskID) {
    if (taskID == 1) {
      return convertTo09(doc);
    } else if (taskID == 2) {
      return convertTo04(doc);
    }
    return false;
  }

  /**
   *  Converts assign elements to the 0.9 format
   *
   * @param  doc  the document to convert
   * @return      success
   */
  private boolean convertTo09(Document doc) {
    Element elem = null;
    NodeList nodes = doc.getElementsByTagName("assign");
    int i = 0;
    int n = nodes.getLength();

    // No assign elements are removed in this loop, so forward indexing over the live list is
    // stable.
    for (i = 0; i < n; i++) {
      elem = (Element) nodes.item(i);
      // Renaming happens before the check, so an element carrying target instead of property still
      // passes isAssignElement.
      WFDocumentConverter.renameAttribute(elem, "target", "property");
      if (isAssignElement(elem)) {
        String select1 = elem.getAttribute("select1");
        String operator = FlowUtil.cutOffNamePrePostfix(elem.getAttribute
            ("operator"));
        String select2 = elem.getAttribute("select2");
        String name = "";
        if (elem.hasAttribute("name")) {
          name = elem.getAttribute("name");
          elem.removeAttribute("name");
          // The name leaves the attribute list and is stored as DESCRIPT text under
          // documentation/SAP:properties. SAP:outcomes is cleared first, then written in the SAP
          // namespace with a code attribute and the text ASSIGN.
          Element documentation = WFDocumentConverter.assertElement(doc, elem,"documentation");
          WFDocumentConverter.removeAllChildren(documentation, "SAP:outcomes");
                
          Element sapOut = WFDocumentConverter.assertElementNS(doc, documentation, "SAP:outcomes" , null, "http://www.sap.com/bc/bmt/wfm" );
          sapOut.setAttributeNS("http://www.sap.com/bc/bmt/wfm", "SAP:code", "0000");
          
          WFDocumentConverter.setTextContent(doc, sapOut, "ASSIGN");
                   
          Element sapprops = WFDocumentConverter.assertElement(doc, documentation,
             "SAP:properties");
             
          Element desc = WFDocumentConverter.assertElement(doc, sapprops, "DESCRIPT");
          WFDocumentConverter.setTextContent(doc, desc, name);
          
          
        }
        // A null operator or select2 aborts the whole conversion with WRONG_DOCUMENT_ERR.
        if (operator == null || select2 == null) {
          throw (new DOMException(DOMException.WRONG_DOCUMENT_ERR, "No valid assign-Node!"));
        } else {
          // If either operator or select2 is empty, both are dropped and the xpath is select1
          // alone. Otherwise the operator is padded, so "+" becomes " + " and select1 "a" with
          // select2 "b" yield "a + b", before any prefixing.
          if (FlowUtil.isEmptyString(operator) ||
              FlowUtil.isEmptyString(select2)) {
            select2 = "";
            operator = "";
          } else {
            operator = new StringBuffer(" ").append(operator).append(" ").toString();
          }
        }

        String property = elem.getAttribute("property");
        property = WFDocumentConverter.setPrefix(property, sheet, 0);
        select1 = WFDocumentConverter.setPrefix(select1, sheet, 1);
        select2 = WFDocumentConverter.setPrefix(select2, sheet, 1);
        // Prefixes are applied to each part separately before joining; the old select and operator
        // attributes are removed so only property and xpath remain.
        String newXPath = select1.concat(operator).concat(select2);
        elem.removeAttribute("select1");
        elem.removeAttribute("select2");
        elem.removeAttribute("operator");
        elem.setAttribute("property", property);
        elem.setAttribute("xpath", newXPath);
      }
      // new assign
      else {
        // An assign without the three attributes only has select renamed to xpath.
        WFDocumentConverter.renameAttribute(elem, "select", "xpath");
      }
    }
    return true;
  }

  /**
   * New "assign"-Nodes have the attributes select1, property, operator and
   * select2.
   * @param   elem    The Element to check.
   * @return  true, if "elem" has these attributes.
   */
  private boolean isAssignElement(Element elem) {
    boolean retVal = false;
    // Requires the tag name (case-insensitive) plus select1, property and select2; operator is not
    // checked here.
    retVal = elem.getNodeName().equalsIgnoreCase("assign") &&
        elem.hasAttribute("select1") && elem.hasAttribute("property") &&
        elem.hasAttribute("select2");
    return retVal;
  }

  /**
   *  Converts assign elements to the 0.4 format
   *
   * @param  doc  the document to convert
   * @return      success
   */
  private boolean convertTo04(Document doc) {
    Element elem = null;
    NodeList nodes = doc.getElementsByTagName("assign");
    int i = 0;
    int n = 0;
    ArrayList elemsToRemove = new ArrayList();

    for (i = 0, n = nodes.getLength(); i < n; i++) {
      elem = (Element) nodes.item(i);
      if (WFDocumentConverter.isAssign(elem)) {
        String property = "";

        // property wins over target. It is passed through prepareValue, then renamed to target,
        // whose name prefix is cut next.
        if (elem.hasAttribute("property")) {
          property = elem.getAttribute("property");
          WFDocumentConverter.prepareValue(elem, "property");
          WFDocumentConverter.renameAttribute(elem, "property", "target");
        } else if (elem.hasAttribute("target")) {
          property = elem.getAttribute("target");
        }
        WFDocumentConverter.cutOffNamePrefix(elem, "target");

        String select1 = "";
        String operator = "";
        String select2 = "";
        String name = "";

        if (elem.hasAttribute("xpath")) {
          //parsing the xpath...
          String xpath = elem.getAttribute("xpath");
          // A split happens only when the operator index is above 0, so "-5" or "/x/y" stays whole
          // in select1. The check order, not position, picks the operator: "a/b+c" splits at '+'
          // into "a/b", "+", "c".
          int indexOfOperator = searchOperator(xpath);
          if (indexOfOperator > 0) {
            select1 = new String(xpath.substring(0, indexOfOperator));
            operator = new String(xpath.substring(indexOfOperator, indexOfOperator + 1));
            select2 = new String(xpath.substring(indexOfOperator + 1));
          } else {
            select1 = xpath;
          }
          elem.removeAttribute("xpath");
        }

        // Precedence for select1 rises in this order: the parsed xpath, the text of the first
        // value descendant, then an explicit select1 attribute. Explicit select2 and operator
        // attributes likewise override the parsed parts.
        NodeList values = elem.getElementsByTagName("value");
        if (values.getLength() > 0) {
          Element value = (Element) values.item(0);
          select1 = WFDocumentConverter.getTextContent(value);
        }

        if (elem.hasAttribute("select1")) {
          select1 = elem.getAttribute("select1");
        }
        if (elem.hasAttribute("select2")) {
          select2 = elem.getAttribute("select2");
        }
        if (elem.hasAttribute("operator")) {
          operator = elem.getAttribute("operator");
        }
        if (elem.hasAttribute("name")) {
          name = "";
        }

        // The text of the first DESCRIPT under the first SAP:properties descendant becomes the
        // name attribute; without one, name is "".
        NodeList nl = elem.getElementsByTagName("SAP:properties");
        if (nl.getLength() > 0) {
          Element sapProps = (Element) nl.item(0);
          NodeList nl2 = sapProps.getElementsByTagName("DESCRIPT");
          if (nl2.getLength() > 0) {
            Element desc = (Element) nl2.item(0);
            name = WFDocumentConverter.getTextContent(desc);
          }

        }

        //string-values in select1 or select2 must be enclosed in ''
        select1 = new String(FlowUtil.getTextWithoutEnclosingChars(select1.trim(), "'"));
        // Both parts are trimmed before enclosing quotes are removed; the stored attributes then
        // lose their name pre/postfix.
        select2 = new String(FlowUtil.getTextWithoutEnclosingChars(select2.trim(), "'"));
        //reference on files added: remove prefix
        elem.setAttribute("select1", FlowUtil.cutOffNamePrePostfix(select1));
        elem.setAttribute("select2", FlowUtil.cutOffNamePrePostfix(select2));
        elem.setAttribute("operator", operator);

        elem.setAttribute("name", name);

      }
    }

    for (int j = elemsToRemove.size() - 1; j >= 0; j--) {
      Element elemToRemove = (Element) elemsToRemove.get(j);
      Node parent = elemToRemove.getParentNode();
      parent.removeChild(elemToRemove);
    }

    return true;
  }


  /**
   * Returns the first index of '+' if present, else of '-', then '*', then '/', or -1 if none
   * occurs.
   */
  private int searchOperator( String xpath) {
    int retVal = -1;
    if ( (retVal = xpath.indexOf('+')) > -1) return retVal;
    if ( (retVal = xpath.indexOf('-')) > -1) return retVal;
    if ( (retVal = xpath.indexOf('*')) > -1) return retVal;
    if ( (retVal = xpath.indexOf('/')) > -1) return retVal;
    return retVal;
  }


}
