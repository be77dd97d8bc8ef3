package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowSessionCache;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DocumentConverterModule for <context>&<properties> (client-server-communication level 0.4/0.9)
 * to switch <schema> construction to <process><context>
 */
public class WFDCMVariablePoolContextProperties implements WFDocumentConverterModule {

  // additinal serverSide info
  FlowSheet sheet=null;
  public void setFlowSheet( FlowSheet sh){
  	sheet=sh;
  }

  public boolean convertDocument( Document doc, int taskID) throws DOMException {
    if( taskID==1)
      return convertTo09( doc);
    if( taskID==2)
      return convertTo04( doc);
    return false;
  }


  /*
   * convert to 0.9 version
   */
  private boolean convertTo09( Document doc) throws DOMException {

    // Only direct children of the root element are searched for <process>; without one the
    // document cannot be converted and a DOMException is thrown.
    NodeList children = doc.getDocumentElement().getChildNodes();

    // ---------------------------- process ----------------------------
    // find the <process> node
    Element process= WFDocumentConverter.getFirstElementByName( children, "process");
    if( process==null)
      throw new DOMException( DOMException.WRONG_DOCUMENT_ERR, "Node 'process' not found.");

    Element schema= WFDocumentConverter.getFirstElementByName( process.getChildNodes(), "schema");
    // With no <schema> there is nothing to move and the document counts as converted.
    if( schema==null)
      return true;

    Element context= WFDocumentConverter.assertElement( doc, process, "context");

    Element propNew;
    Element propOld;

    children = schema.getElementsByTagName( "xsd:element");
    int cc = children.getLength();

    for( int i=0; i<cc; i++) {

      propOld= (Element) children.item( i);

      // ------------------ <xsd:element> -------------------------------------------
      String nameAttr= propOld.getAttribute( "name");
      String typeAttr= propOld.getAttribute( "type");

      //		if the property is totally empty (no name and no type information explicitly set) don't consider it
      if (!FlowUtil.isEmptyString( nameAttr) || !FlowUtil.isEmptyString( typeAttr))
      {
        propNew= doc.createElement( "property");

        // ------------------ type -------------------------------------------
        boolean isMultiTyp= FlowUtil.isMultiLineType( typeAttr);
        boolean isOldMultiTyp= FlowUtil.isExplicitMultiline( typeAttr);
        String[] typeParts= FlowUtil.split( typeAttr, ".");
        String XSDprefix= "";
        if( isMultiTyp){
          // an multi-line-type
          typeAttr= typeParts[1];
          if( isOldMultiTyp )
            XSDprefix= "_tb_";
          else {
            // not explicitly multi-line: only BO types and the normal multi-line types get the prefix

            // get the "name" of the Type in the first part of the type-splittes
            // remove the last 2 Chars
            String typeName= typeParts[0].substring( 0, typeParts[0].length()-2);
            // Only BO types and the types listed in normalMultilineTypes get the "_tb_" prefix;
            // other non-explicit multi-line types keep the plain type.
            if( typeName.toUpperCase().startsWith( "BO") ||
             FlowUtil.normalMultilineTypes.contains( typeName.toUpperCase()))
              XSDprefix= "_tb_";

  //			  Make sure the property has a documentation/SAP:shortText element, marked as English
            Element documentationTemp= WFDocumentConverter.assertElement( doc, propNew, "documentation");
            Element shortTextTemp= WFDocumentConverter.assertElement( doc,documentationTemp, "SAP:shortText");
            Element shortText= doc.createElement( "SAP:description");
            WFDocumentConverter.setTextContent( doc, shortText, nameAttr);
            shortTextTemp.setAttribute( "xml:lang", "EN");
            shortText.setAttribute( "xml:lang", "EN");

            if( typeParts[0].toUpperCase().equals( "BO[]") )
              typeAttr= "BO."+ typeParts[1];
          }

          // The adjusted type is written back to the old element so copyAttributes below brings it
          // to the new <property>.
          propOld.setAttribute( "type", XSDprefix+ typeAttr);
        }
        context.appendChild( propNew);

        // copy all attribute - ReplaceNames not needeed
        WFDocumentConverter.copyAttributes( propOld, propNew);

        // copy the <documentation>-Element to the new tree
        Element docuNew = WFDocumentConverter.assertElement( doc, propNew, "documentation");
        Element docuOld = WFDocumentConverter.getFirstChildByName( propOld, "documentation");
        // With an old <documentation> only its children are copied; otherwise all children of the
        // old element are copied.
        if( docuNew!=null && docuOld!=null)
          WFDocumentConverter.copyChildren( docuOld, docuNew);
        else
          WFDocumentConverter.copyChildren( propOld, propNew);

        if (nameAttr.length()>0) // if property is unnamed do not change the name
        {
        	// Named properties get the sheet prefix, spaces become underscores and the name is
        	// upper-cased; an empty name stays empty.
        	nameAttr = WFDocumentConverter.setPrefix(nameAttr, sheet, 1);
          nameAttr = FlowUtil.replaceString( nameAttr, " ", "_").toUpperCase();
        }
        propNew.setAttribute( "name", nameAttr);

        if( isMultiTyp) {

          typeAttr= typeParts[1];

          // create a row type for the multi-line type
          Element sapSchema = WFDocumentConverter.assertElement( doc, (Element)process.getParentNode(), "SAP:schema");
          Element complexType = doc.createElement( "xsd:complexType");
          Element xsdSequence = doc.createElement( "xsd:sequence");
          Element xsdElement = doc.createElement( "xsd:element");

          sapSchema.appendChild( complexType);
          complexType.appendChild( xsdSequence);
          xsdSequence.appendChild( xsdElement);

          String typeName = typeAttr;
          if ( typeParts[0].toUpperCase().equals("BO[]")) {
            typeAttr = "BO."+typeParts[1];
            typeName = typeAttr;
          }
          complexType.setAttribute( "name", XSDprefix+ typeName);

          xsdElement.setAttribute( "name", "item");
          xsdElement.setAttribute( "type", typeAttr);
          xsdElement.setAttribute( "minOccurs", "0");
          xsdElement.setAttribute( "maxOccurs", "unbounded");
        }

      } // end check if property is totally empty
    }

    process.removeChild( schema);

    return true;
  }

  /*
   * convert to 0.4 version
   */
  private boolean convertTo04( Document doc) throws DOMException {

    NodeList children = doc.getDocumentElement().getChildNodes();

    // ---------------------------- process ----------------------------
    // convert <context> to <schema>

    // find the <process> node
    Element process= WFDocumentConverter.getFirstElementByName( children, "process");
    if( process==null)
      throw new DOMException( DOMException.WRONG_DOCUMENT_ERR, "Node 'process' not found.");

    Element context=null;
    children= process.getChildNodes();
    context = WFDocumentConverter.getFirstElementByName( children, "context");
    Element schema = doc.createElement( "schema");

    // The variable lists come from the session cache by workflow id: positions 4, 5 and 6 hold
    // inputs, outputs and other variables, each entry starting with name, type and mandatory flag.
    String wfId= FlowUtil.split( sheet.getWfFullName(), ":")[0];
    String wfName=FlowUtil.getSpokenName( sheet.getWfFullName());
    Vector compData = TENWorkflowSessionCache.getComponentList(wfId);
    Vector ins =(Vector) compData.get(4);
    Vector outs=(Vector) compData.get(5);
    Vector other=(Vector) compData.get(6);


    // Outputs are written first, marked as inputs too when the same name is an input; the input
    // loop then skips those names so each variable appears once.
    for( int i=0; i<outs.size(); i++) {
      Vector next = (Vector) outs.get( i);
      Element property = doc.createElement( "xsd:element");
      String name=next.get( 0).toString();
      String type = next.get( 1).toString();
      String mandatory = next.get( 2).toString();

      String inPut="false";
      inPut = isVarInVector(name, ins) ? "true" : "false";
      String outPut="true";
      property.setAttribute( "input", inPut); // before no distinguish between in-pis and out-pins possible
      property.setAttribute( "output", outPut);
      property.setAttribute( "type", type);

      // copy all attribute
      Element corrElem = WFDocumentConverter.getElementByAttributeValue( context, "property", "name", name);

      // The "<workflow name>_" prefix added for 0.9 is stripped case-insensitively after the
      // context lookup, which still needs the full name.
      if (name.toUpperCase().startsWith( wfName.toUpperCase()+"_"))
        name = name.substring( (wfName+"_").length());
      property.setAttribute( "name", name);

      if (corrElem!=null)
      {
    	WFDocumentConverter.copyChildren( corrElem, property);
        // When a matching <property> exists, its "use" attribute replaces the mandatory flag from
        // the cache.
        mandatory = corrElem.getAttribute( "use");
        property.setAttribute( "use", mandatory);
      }
      schema.appendChild( property);
    }

    for( int i=0; i<ins.size(); i++) {
      Vector next = (Vector) ins.get( i);
      String name=next.get( 0).toString();

      if (!isVarInVector(name, outs))
      {
        String type = next.get( 1).toString();
        String mandatory = next.get( 2).toString();

        Element property = doc.createElement( "xsd:element");
        String inPut="true";
        String outPut="false";
        property.setAttribute( "input", inPut); // before no distinguish between in-pis and out-pins possible
        property.setAttribute( "output", outPut);
        property.setAttribute( "type", type);

        // copy all attribute
        Element corrElem = WFDocumentConverter.getElementByAttributeValue( context, "property", "name", name);

        if (name.toUpperCase().startsWith( wfName.toUpperCase()+"_"))
          name = name.substring( (wfName+"_").length());
        property.setAttribute( "name", name);

        if (corrElem!=null)
        {
      	WFDocumentConverter.copyChildren( corrElem, property);
          mandatory = corrElem.getAttribute( "use");
          property.setAttribute( "use", mandatory);
        }
        schema.appendChild( property);
      }
    }

    for( int i=0; i<other.size(); i++) {
      Vector next = (Vector) other.get( i);
      String name=next.get( 0).toString();
      String type = next.get( 1).toString();
      String mandatory = next.get( 2).toString();

      Element property = doc.createElement( "xsd:element");
      String inPut="false";
      String outPut="false";
      property.setAttribute( "input", inPut); // before no distinguish between in-pis and out-pins possible
      property.setAttribute( "output", outPut);
      property.setAttribute( "type", type);

      Element corrElem = WFDocumentConverter.getElementByAttributeValue( context, "property", "name", name);
      // Unlike the other two loops, these variables also get a "mandatory" flag, true only for
      // use="required".
      if (name.toUpperCase().startsWith( wfName.toUpperCase()+"_"))
        name = name.substring( (wfName+"_").length());
      property.setAttribute( "name", name);

      if (corrElem!=null){
        WFDocumentConverter.copyChildren( corrElem, property);
        property.setAttribute( "mandatory", corrElem.getAttribute( "use").equals("required")? "true":"false");
        mandatory = corrElem.getAttribute( "use");
        property.setAttribute( "use", mandatory);
      }
      schema.appendChild( property);
    }

    // The <context> is replaced by the new <schema>, which goes last among the children of
    // <process>.
    process.removeChild( context);
    process.appendChild( schema);


    return true;
  }

  /**
   * Method isVarInVector.
   * @param name - name to be searched
   * @param inVars - the vector to search in
   * @return true, if the variable name was found in the vector
   */
  private boolean isVarInVector(String name, Vector inVars)
  {
  		boolean ret = false;
	
		for (int i = 0; i < inVars.size(); i++)
		{
			Vector next = (Vector) inVars.get( i);
			// Names compare case-insensitively, the same as the prefix check in convertTo04.
			if (next.get(0).toString().equalsIgnoreCase( name))
			{
				ret = true;
				break;	
			}
		}
		return ret;
  }
}
