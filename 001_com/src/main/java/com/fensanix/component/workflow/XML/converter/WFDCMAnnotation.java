package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 *  Module to convert annotations<br>
 *  <br>
 *  convertTo09: annotation elements are turned into documentation elements
 *  carrying dublin core metadata (title, language, identifier, version).<br>
 *  convertTo04: documentation elements are turned back into annotation elements;
 *  for processes the name and the SAP:extension data are adjusted.
 */
public class WFDCMAnnotation implements WFDocumentConverterModule {
  FlowSheet sheet = null;

  public void setFlowSheet(FlowSheet sheet) {
    this.sheet = sheet;
  }

  /**
   *  Converts the document; taskID 1 converts to 0.9, taskID 2 to 0.4.
   */
  public boolean convertDocument(Document doc, int taskID) {
    if (taskID == 1) {
      return convertTo09(doc);
    }
    else if (taskID == 2) {
      return convertTo04(doc);
    }
    return false;
  }

  /**
   *  Converts annotation elements to documentation elements
   *
   * @param  doc  The document to be converted
   */
  private boolean convertTo09(Document doc) {
    Element elem = null,
        elemDoc = null,
        elemTmp = null;
    Node nodeText = null,
        nodePar = null,
      node = null;
    String str = null;
    NodeList annotNodes = doc.getElementsByTagName("annotation");
    boolean isProcessAnnotation = false;

    int i = 0,n = 0;

    // backwards, because replaced annotations drop out of the live list
    n = annotNodes.getLength();
    for (i = n - 1; i >= 0; i--) {

      // getElementsByTagName returns a live list; each replaced annotation leaves it, so a forward
      // index would skip entries.
      elem = (Element) annotNodes.item(i);
      nodePar = elem.getParentNode();
      // get the flag of parent is process
      isProcessAnnotation = nodePar.getNodeType() == Node.ELEMENT_NODE &&
          ((Element) nodePar).getTagName().equals("process");

      elemDoc = doc.createElement("documentation");
      // Children are copied from elem after the replacement; elem is still read later for its text
      // and xml:lang.
      WFDocumentConverter.replaceElement(elem, elemDoc);
      // move annotation to a documentation node
      WFDocumentConverter.copyChildren(elem, elemDoc, 1);

      elemTmp = doc.createElement("dublin:title");
      nodeText = doc.createTextNode(WFDocumentConverter.getTextContent(elem));
      // The default text "Extensions for component" is treated as no title and becomes an empty
      // dublin:title.
      if (((Text) nodeText).getData() == null ||
          ((Text) nodeText).getData().equals("Extensions for component")) {
        ((Text) nodeText).setData("");
      }
      elemTmp.appendChild(nodeText);
      elemDoc.appendChild(elemTmp);
      // adding language
      // if missing, get language of annotation from attribute xml:lang
      elemTmp = WFDocumentConverter.getFirstChildByName(elemDoc, "dublin:language");
      if ( elemTmp == null ) {
        elemTmp = doc.createElement("dublin:language");
        // The language is lowercased here; convertTo04 uppercases it again when it writes
        // xml:lang.
        nodeText = doc.createTextNode((elem.getAttribute("xml:lang")).toLowerCase());
        elemTmp.appendChild(nodeText);
        elemDoc.appendChild(elemTmp);
      }

      if (isProcessAnnotation) {
        // Add name to documentation if it is a process
        elemTmp = (Element) nodePar;
        str = elemTmp.getAttribute("name");
        String version = null;
        // A process name "id(version)" is split, e.g. "ORDER(2)" gives identifier "ORDER" and
        // version "2"; an opening parenthesis with no closing one throws
        // StringIndexOutOfBoundsException.
        if ( str.indexOf('(') != -1 ) {
          version = str.substring(str.indexOf('(')+1, str.indexOf(')'));
          str = str.substring(0, str.indexOf('(') );
        }
        elemTmp = doc.createElement("dublin:identifier");
        nodeText = doc.createTextNode(str);
        elemTmp.appendChild(nodeText);
        elemDoc.appendChild(elemTmp);
        if ( version != null ) {
          elemTmp = doc.createElement("dublin:version");
          nodeText = doc.createTextNode(version);
          elemTmp.appendChild(nodeText);
          elemDoc.appendChild(elemTmp);
        }

        Element elemExt = null;
        elemTmp = (Element) nodePar;
        node = (Node)elemTmp;

        elemExt = WFDocumentConverter.getFirstChildByName(elemTmp, "SAP:extension");
        if ( elemExt != null ) {

          // If SHORT available in the process-Extension use it as process-name
          elemTmp = WFDocumentConverter.getFirstChildByName(elemExt, "SAP:data");
          if ( elemTmp != null ) {
            // SAP:data/SHORT in the process extension overrides the process name; the whole
            // extension is removed afterwards.
            elemTmp = WFDocumentConverter.getFirstChildByName(elemTmp, "SHORT");
            if ( elemTmp != null ) {
              str = WFDocumentConverter.getTextContent(elemTmp);
              elemTmp = (Element) nodePar;
              elemTmp.setAttribute("name", (str!=null)?str:"");
            }
          }

          node.removeChild(elemExt);
        }
      }

    }

    // Always returns true.
    return true;
  }

  /**
   *  Converts documentation elements back to annotation elements
   *
   * @param  doc  The document to be converted
   */
  private boolean convertTo04(Document doc) {
    Element elem = null,
        elemAnn = null,
        elemTmp = null;
    Node nodeText = null,
        nodePar = null,
        node = null;
    String str = null,desc=null,name=null,id=null,version=null,lang=null;;
    NodeList docNodes = doc.getElementsByTagName("documentation");
    boolean isProcessDocumentation = false;
    boolean isXSDAnnotation = false;

    int i = 0,n = 0;

    // backwards, because replaced documentations drop out of the live list
    n = docNodes.getLength();
    for (i = n - 1; i >= 0; i--) {

      // Walks backwards because replaced documentation elements drop out of the live list.
      elem = (Element) docNodes.item(i);
      nodePar = elem.getParentNode();
      // get the flag of parent is process
      isProcessDocumentation = nodePar.getNodeType() == Node.ELEMENT_NODE &&
          ((Element) nodePar).getTagName().equals("process");

      // extract desc from dublin:title
      desc = popElementText(elem,"dublin:title");
      // A documentation without dublin:title is left unchanged as an XSD-style annotation.
      if ( desc == null ) {
        // we have a documentation that will be an annotation in xsd
        isXSDAnnotation = true;
      } else {
        isXSDAnnotation = false;
      }
      if ( !isXSDAnnotation ) {
        // metadata that may only be used in SAP version only
        id = popElementText(elem,"dublin:identifier");
        if ( id == null ) id = "";
        version = popElementText(elem,"dublin:version");
        lang = popElementText(elem,"dublin:language");

        name = null;
        if ( isProcessDocumentation ) {
          elemTmp = (Element)nodePar;
          // get name from process attribute
          name = elemTmp.getAttribute("name");
          // The process name is rebuilt as id(version), or just id, which reverses the split done
          // in convertTo09; a missing identifier gives an empty name.
          if ( version != null ) {
            // sap version has name(version)
            elemTmp.setAttribute("name", id + "(" + version + ")");
          } else {
            // sap version has name without version
            elemTmp.setAttribute("name", id );
          }
        }

        // create annotation
        elemAnn = doc.createElement("annotation");
        nodePar.insertBefore( elemAnn, elem );
        nodePar.removeChild( elem );

        // create annotation content
        nodeText = doc.createTextNode(desc);
        elemAnn.appendChild( nodeText );
        // Copies what is left after the dublin children have been removed.
        WFDocumentConverter.copyChildren( elem, elemAnn, 1 );
        if ( lang != null ) {
          elemAnn.setAttribute("xml:lang", lang.toUpperCase() );
        }

        if ( isProcessDocumentation ) {
          // adjust process SAP:extension/SAP:data/SHORT to the process name
          elemTmp = WFDocumentConverter.assertElement(doc, (Element)nodePar, "SAP:extension");
          node = (Node)elemTmp;
          elemTmp = WFDocumentConverter.assertElement(doc, (Element)node, "SAP:data");
          node = (Node)elemTmp;
          // SHORT is given the process name as it was before the rename above, so SHORT and name
          // end up different whenever they differ.
          if ( name != null ) {
            elemTmp = WFDocumentConverter.getFirstChildByName((Element)node, "SHORT");
            if ( elemTmp != null ) {
              node.removeChild(elemTmp);
            }
            elemTmp = doc.createElement("SHORT");
            node.appendChild( elemTmp );
            nodeText = doc.createTextNode(name);
            elemTmp.appendChild(nodeText);
          }

          // add or adjust process SAP:extension/SAP:data/STEXT with desc
          if ( desc != null ) {
            elemTmp = WFDocumentConverter.getFirstChildByName((Element)node, "STEXT");
            if ( elemTmp != null ) {
              node.removeChild(elemTmp);
            }
            elemTmp = doc.createElement("STEXT");
            node.appendChild( elemTmp );
            nodeText = doc.createTextNode(desc);
            elemTmp.appendChild(nodeText);

          }

        }
      }
    }
    return true;
  }

  /**
   * Returns the text of the first child named elemName and removes that child; returns null when
   * there is none.
   */
  private String popElementText(Element elem, String elemName) {
    String str = null;
    Element elemTmp = null;

    elemTmp = WFDocumentConverter.getFirstChildByName(elem, elemName);
    if ( elemTmp != null ) {
      str = WFDocumentConverter.getTextContent(elemTmp);
      elem.removeChild(elemTmp);
    }
    return str;
  }

}
