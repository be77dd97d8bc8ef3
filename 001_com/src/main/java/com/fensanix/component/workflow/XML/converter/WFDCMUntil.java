package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DocumentConverterModule to switch all <repeat> constructions into <until> constructions and back
 */
public class WFDCMUntil implements WFDocumentConverterModule {

  // additinal serverSide info
  FlowSheet sheet=null;

  public void setFlowSheet( FlowSheet sh){
  	sheet=sh;
  }

  /**
   * Task 1 converts to the 0.9 form and task 2 back to the 0.4 form; any other task id leaves the
   * document untouched and returns false.
   */
  public boolean convertDocument( Document doc, int taskID) {
    if (taskID==1)
      return convertTo09(doc);
  	if (taskID==2)
  		return convertTo04(doc);
    return false;
  }

  /*
   * convert to 0.9 version
   */
  private boolean convertTo09( Document doc) {

    NodeList repNodes= doc.getElementsByTagName( "repeat");

    Element elem= null; // the <repeat> element
    Element elemSeq= null; // the <sequence> element
    Element elemUntil= null; // the target <until> element
    Element elemCase= null; // the <case> element in <switch>
    Element elemTmp; // temporary element
    Node nodePar= null; // parent node
    Node nodeText= null; // nodeText
    String ruleSet= null; // RuleSet value for loop.condition
    String ref= null; // ref value for <repeat>

    int i=0;
    int n= repNodes.getLength();
    // Walks the <repeat> list from the end, so removing a <switch> that holds a later <repeat>
    // does not shift the entries not yet visited.
    for( i= n-1; i>=0; i--) { // for all <repeat> elements

      elem= (Element) repNodes.item( i);

      ref= elem.getAttribute( "ref");

      // A <repeat> whose ref names no <sequence> is skipped and stays in the document unchanged.
      elemSeq= getSequenceByRef( doc, ref);
      if( elemSeq==null)
        continue;

      // remeber the parent node
      nodePar= elemSeq.getParentNode();

      // The loop name gets the "SAP_" prefix, which convertTo04 strips again; a ref "LOOP1"
      // becomes "SAP_LOOP1".
      elemUntil= doc.createElement( "until");
      elemUntil.setAttribute( "name", "SAP_"+ref);

      // insert the new <until> element
      nodePar.insertBefore( elemUntil, elemSeq);

      // remove the old <sequence>
      nodePar.removeChild( elemSeq);

      // move all <sequence> children
      WFDocumentConverter.moveChildren( elemSeq, elemUntil);

      // Only a <repeat> nested in a <case> carries a loop condition; without one the <until> gets
      // no <condition> and no <switch> is removed.
      elemCase= WFDocumentConverter.getParentElementByTagName( elem, "case");
      if( elemCase!=null) {
        // insert <condition> element into <until>
        Element condition= WFDocumentConverter.assertElement( doc, elemUntil, "condition");
        String condStr= "";

        // loop - condition is in nested condition element
        Element elemCond = WFDocumentConverter.findFirstElementByName(elemCase, "condition");

        // new way to store the condition
				condStr = WFDocumentConverter.getTextContent( elemCond);
				// The condition text of a nested <condition> element wins; the "condition"
				// attribute of the <case> is read only when that text is empty.
				if (FlowUtil.isEmptyString( condStr)) {
					// old way to store the condition
					condStr = elemCase.getAttribute( "condition");
				}

        WFDocumentConverter.setTextContent( doc, condition, condStr);

        // remove the enclosing <switch>
        elem= WFDocumentConverter.getParentElementByTagName( elem, "switch");
        // The whole enclosing <switch> goes, not just the <case>, so any other cases of that
        // switch are dropped with it.
        nodePar= elem.getParentNode();
        if (nodePar!=null )
          nodePar.removeChild( elem);
      }

      // remove old SAP:extenion and create its conterpart for <until>
      Element elemExt= WFDocumentConverter.getFirstChildByName( elemUntil, "SAP:extension");
      if( elemExt!=null) {
        Element elemDoc= WFDocumentConverter.assertElement( doc, elemUntil, "documentation");
        // clear the element
        WFDocumentConverter.removeAllChildren( elemDoc, "SAP:outcomes");

        // Outcome code 0000 ("Repeat") and code 0001 ("EndLoop") are written in this order, after
        // any earlier outcomes have been cleared from the documentation.
        Element sapOut1 = WFDocumentConverter.assertElementNS( doc, elemDoc, "SAP:outcomes", null, "http://www.sap.com/bc/bmt/wfm");
        Element sapOut2 = doc.createElementNS( "http://www.sap.com/bc/bmt/wfm", "SAP:outcomes");
        elemDoc.appendChild( sapOut2);

        WFDocumentConverter.setAttributeNS( sapOut1, "http://www.sap.com/bc/bmt/wfm", "SAP:code", "0000");
        WFDocumentConverter.setAttributeNS( sapOut2, "http://www.sap.com/bc/bmt/wfm", "SAP:code", "0001");
        WFDocumentConverter.setTextContent( doc, sapOut1, "Repeat");
        WFDocumentConverter.setTextContent( doc, sapOut2, "EndLoop");

        // The properties move from the extension to the documentation element, with SAP:DESCRIPT
        // renamed to plain DESCRIPT, the reverse of convertTo04.
        Element elemProps = WFDocumentConverter.getFirstChildByName( elemExt, "SAP:properties");
        if( elemProps!=null) {
          elemExt.removeChild( elemProps);
          // add the new properties
          elemDoc.appendChild( elemProps);

          // now change the information to the new structure
          Element elemDescript= WFDocumentConverter.getFirstChildByName( elemProps, "SAP:DESCRIPT");
          WFDocumentConverter.renameElement( doc, elemDescript, "DESCRIPT");
        }
        elemUntil.removeChild( elemExt);
      }

    }
    return true;
  }

  /*
   * convert to 0.4 version
   */
  private boolean convertTo04( Document doc) {

    NodeList untilNodes= doc.getElementsByTagName( "until");

    /*  <until name="SAP_...">
          <condition>RM.TestCondition > I.XYZ</condition> - optional
          <annotation>
            <SAP:properties>...</SAP:properties>
          </annotation>
          ...
        </until>
         ->
        <sequence name="...">
         ...
         <switch>
          <case condition="..." negative="true"><repeat ref="..."/></case>
         </switch>
        </sequence>
    */

    Element elemSeq= null; // the new <sequence> element
    Element elemLoopSeq = null; // the new <sequence> element for <repeat>
    Element elemUntil; // the <until> element
    Element elemCase=null; // the <case> element in <switch>
    Element elemTmp; // temporary element
    Node nodePar= null; // parent node
    Node nodeText= null; // nodeText
    String condition= null; // condition value for loop.condition
    String ref=null; // ref value for <repeat>
    String[] conditionInf=null;

    NodeList kiddies= null;
    Element kid= null;
    int i=0;
    int n= untilNodes.getLength();

    // Runs backwards over the <until> list, matching convertTo09.
    for( i= n-1; i>=0; i--) { // for all <until> elements

      // the current <until> element
      elemUntil= (Element) untilNodes.item( i);
      if( elemUntil==null)
        continue;

      ref= elemUntil.getAttribute( "name");
      if( ref==null)
        continue;

      // Drops the "SAP_" prefix added by convertTo09; a name without it is used as it stands.
      if( ref.startsWith("SAP_"))
        ref= ref.substring(4);

      // create the <sequence> element
      elemSeq= doc.createElement( "sequence");
      elemSeq.setAttribute( "name", ref);

      // replace the <until> by <sequence>
      WFDocumentConverter.replaceElement( elemUntil, elemSeq);

      // move all <until> children
      WFDocumentConverter.moveChildren( elemUntil, elemSeq);

      // condition --------------------------------------------
      condition= null;
      elemTmp= WFDocumentConverter.getFirstChildByName( elemSeq, "condition");
      // is an condition present?
      if( elemTmp!=null) {
        // The condition is rewritten for 0.4 with the flow sheet and every "/" becomes "."; "A/B"
        // turns into "A.B".
        condition= WFDocumentConverter.getTextContent( elemTmp);
		condition = WFDocumentConverter.prepareLongConditionTo04( doc, condition, sheet);
		condition = FlowUtil.strReplace( condition, "/", ".");

        // remove the condition
        elemSeq.removeChild( elemTmp);
      }

      // documentation ----------------------------------------
      Element elemDoc = WFDocumentConverter.assertElement( doc, elemSeq, "annotation");
      if( elemDoc!=null) {
        // create an SAP:extension element
        Element elemExt= WFDocumentConverter.assertElement( doc, elemSeq, "SAP:extension");
        Element elemProps = WFDocumentConverter.getFirstChildByName( elemDoc, "SAP:properties");
        if( elemProps!=null) {
          elemDoc.removeChild( elemProps);
          // add the properties as sub of SAP:extension
          elemExt.appendChild( elemProps);

          // now change the information to the new structure
          Element elemDescript= WFDocumentConverter.getFirstChildByName( elemProps, "DESCRIPT");
          WFDocumentConverter.renameElement( doc, elemDescript, "SAP:DESCRIPT");
        }
      }

      // switch...case...
      elemTmp= doc.createElement( "switch");
      // The <switch> goes last in the new <sequence>, so the repeat check runs after the loop
      // body; negative="true" repeats while the condition is false, which is the until meaning.
      elemSeq.appendChild( elemTmp);
      nodePar= elemTmp;
      elemTmp= doc.createElement( "case");
      // When the <until> has no <condition>, the <case> gets no condition attribute.
      if( condition!=null)
        elemTmp.setAttribute( "condition", condition);
      elemTmp.setAttribute( "negative", "true");
      nodePar.appendChild( elemTmp);
      nodePar= elemTmp;
      elemTmp= doc.createElement( "repeat");
      elemTmp.setAttribute( "ref", ref);
      nodePar.appendChild( elemTmp);

    }

    return true;
  }


  private Element getSequenceByRef( Document doc, String ref) {

    return WFDocumentConverter.getElementByAttributeValue( doc, "sequence", "name", ref);
  }

}
