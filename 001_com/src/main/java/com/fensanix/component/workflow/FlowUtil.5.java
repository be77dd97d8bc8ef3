package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.XML.converter.WFDocumentConverter;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.struct.TENVectorObject;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Additional functions for the workflow components.
 */
public class FlowUtil implements TENWorkflowConstant {

  /**
   * Order matters because tokenizeCondition takes the first entry found with a space on each side.
   * Two-character operators come before "=", ">" and "<", so "A <> B" yields "<>" rather than "<"
   * or ">". "Not exists" comes before "Exists" because the matching ignores case.
   */
  public static final Vector operators = new Vector(Arrays.asList(new String[] { "<>", "!=", ">=", "<=", "=", ">", "<",
      "Not exists", "Exists", "EX", "NX"}));

  private static FlowEditor editor;

  /**
   * retrieves the Business Object with type, which can only be passed as a
   * parameter
   * 
   * @param data the BPML document
   */
  public static String getTriggerObjectFromBPML(String data) {
    String boID = "";
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;
    dbf = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      db = dbf.newDocumentBuilder();
    } catch (Exception e) {
      e.printStackTrace();
      return boID;
    }
    try {
      // getBytes uses the platform default charset.
      byte[] buf = data.getBytes();
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      doc = db.parse(bais);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    Element elem = null;
    NodeList nodes = null;
    Element processElem = null;
    processElem = WFDocumentConverter.getFirstChildByName(doc.getDocumentElement(), "process");
    // getElementsByTagName searches all descendants of the process element, not only its direct
    // children.
    nodes = processElem.getElementsByTagName("property");
    int size = nodes.getLength();
    for (int i = 0; i < size; i++) {
      elem = (Element) nodes.item(i);
      // A match needs the trimmed name BUSINESSOBJECT and either input="true" or SAP:input="true".
      // The first match wins.
      if (cutOffNamePrePostfix(elem.getAttribute("name")).equals("BUSINESSOBJECT")
          && (elem.getAttribute("input").equals("true") || elem.getAttribute("SAP:input").equals("true"))) {
        boID = elem.getAttribute("type");
        break;
      }
    }
    // Parameter elements are searched only when the process has no property element at all. If
    // properties exist but none matches, the result stays "".
    if (boID.length() == 0 && size == 0) {
      nodes = processElem.getElementsByTagName("parameter");
      size = nodes.getLength();
      for (int i = 0; i < size; i++) {
        elem = (Element) nodes.item(i);
        if (cutOffNamePrePostfix(elem.getAttribute("name")).equals("BUSINESSOBJECT")
            && (elem.getAttribute("input").equals("true") || elem.getAttribute("SAP:input").equals("true"))) {
          boID = elem.getAttribute("type");
          break;
        }
      }
    }
    return boID;
  }

  /**
   * This method returns the name attribute of the process element of a BPML.
   */
  public static String getNameFromBPML(String data) {
    String name = null;
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;
    dbf = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      db = dbf.newDocumentBuilder();
    } catch (Exception e) {
      e.printStackTrace();
      return name;
    }
    try {
      byte[] buf = data.getBytes();
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      doc = db.parse(bais);
    } catch (Exception e) {
      return name;
    }
    Element elem = null;
    NodeList nodes = null;
    elem = getChildNodeByName(doc.getDocumentElement(), "process");
    if (elem != null) {
      name = elem.getAttribute("name");
    }
    return name;
  }

  /**
   * This method enters the specified description into the STEXT element of
   * the BPML
   * 
   * @param bpml
   * @param newDesc
   * @return modified BPML
   */
  public static String setDescriptionInBPML(String bpml, String newDesc) {
    String desc = "";
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;
    dbf = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      db = dbf.newDocumentBuilder();
    } catch (Exception e) {
      e.printStackTrace();
      return desc;
    }
    try {
      byte[] buf = bpml.getBytes();
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      doc = db.parse(bais);
    } catch (Exception e) {
      // Parse failure returns "", but a serialization failure below returns the unchanged input.
      return desc;
    }
    Element elem = null;
    NodeList nodes = null;
    elem = getChildNodeByName(doc.getDocumentElement(), "process");
    if (elem != null) {
      elem = getChildNodeByName(elem, "SAP:extension");
      if (elem != null) {
        elem = getChildNodeByName(elem, "SAP:data");
        if (elem != null) {
          elem = getChildNodeByName(elem, "STEXT");
          if (elem != null) {
            nodes = elem.getChildNodes();
            // The text is replaced only when STEXT has exactly one child node. An empty STEXT or
            // one with mixed content is left unchanged.
            if (nodes.getLength() == 1) {
              Node node = nodes.item(0);
              node.setNodeValue(newDesc);
            }
          }
        }
      }
    }
    try {
      StringWriter strwr = new StringWriter();
      TransformerFactory tfac = TransformerFactory.newInstance();
      Transformer tf = tfac.newTransformer();
      // The returned document is re-serialized with indentation, so its whitespace can differ from
      // the input even when STEXT is not touched.
      tf.setOutputProperty(OutputKeys.INDENT, "yes");
      tf.transform(new DOMSource(doc), new StreamResult(strwr));
      return strwr.getBuffer().toString();
    } catch (Exception e) {
      return bpml;
    }
  }

  /**
   * This method returns the first subnode of the given node object which has the
   * specified name.
   */
  public static Element getChildNodeByName(Element elem, String name) {
    NodeList nodes = elem.getChildNodes();
    int n = nodes.getLength();
    int i = 0;
    String elemName = null;
    for (i = 0; i < n; i++) {
      elemName = nodes.item(i).getNodeName();
      // The node name is compared with its prefix, so "SAP:data" matches only that exact qualified
      // name. Text nodes are named "#text" and do not match ordinary names.
      if (elemName.equals(name)) {
        return (Element) nodes.item(i);
      }
    }
    return null;
  }

  static TENListAttributes getProcessSchemaSubList(TENListAttributes attributes) {
    TENListAttributes retVal = new TENListAttributes();

    // get Schema element
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "schema");
    // if there was none it will be created
    if (tmpAttribute == null) {
      tmpAttribute = new TENMutableAttribute("sublist", new TENListAttributes());
      tmpAttribute.getSubList().add(
          new TENImmutableAttribute("<XML Element Name>", "schema"));
      attributes.add(tmpAttribute);
    }

    // copy the entries in reverse order
    for (int i = tmpAttribute.getSubList().getSize() - 1; i >= 0; i--) {
      retVal.add(tmpAttribute.getSubList().getAt(i));
    }
    // The old schema sublist is replaced by the reversed copy, which is appended at the end of
    // attributes. A second call reverses the order again.
    attributes.remove(tmpAttribute);
    attributes.add(new TENMutableAttribute("sublist", retVal));
    return retVal;

  }

  /**
   * get the subList of attributes of process element
   */
  static TENListAttributes getProcessElementSubList(TENListAttributes attributes) {

    // get Sequence element
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "sequence");
    // Without a sequence, the process attribute list itself is returned, so callers then write
    // straight into it.
    if (tmpAttribute == null) {
      return attributes;
    } else {
      return tmpAttribute.getSubList();
    }
  }

  /**
   * returns the sequence sublist, creating it if it does not exist yet
   */
  static TENListAttributes createProcessElementSubList(FlowConversionTables conversionTables,
      TENListAttributes attributes) {
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "sequence");
    if (tmpAttribute == null) {
      TENListAttributes tmpAttributes = conversionTables
          .mapTypeToAttributesBPML("sequence");
      // The new sequence is built from the conversion table's BPML template for "sequence" and is
      // appended at the end.
      tmpAttribute = new TENMutableAttribute("sublist", tmpAttributes);
      attributes.add(tmpAttribute);
    }
    return tmpAttribute.getSubList();
  }

  /**
   * removes the sequence part from the attributes if one is existent
   */
  static TENListAttributes removeProcessElementSubList(TENListAttributes attributes) {

    // get Sequence element
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "sequence");
    // A looping sequence stays in place. Both the loop case and the missing-sequence case return
    // the unchanged attributes list.
    boolean isLoop = (tmpAttribute != null) && isSequenceLoop(tmpAttribute.getSubList());
    if (isLoop) { return attributes; }
    if (tmpAttribute == null) { return attributes; }
    attributes.remove(tmpAttribute);
    return tmpAttribute.getSubList();
  }

  /**
   * Only the last switch is inspected. With a case holding ruleSet, the result is true only if
   * that case holds a repeat. A case without ruleSet gives false. With no case, the result depends
   * on a nested sequence holding a repeatWhile.
   */
  public static boolean isSequenceLoop(TENListAttributes attSequence) {
    TENAttributeI tmpSwitchAttribute = TENListAttributes.findLastAttributeSubListWithFirstEntryOf(
        attSequence, "<XML Element Name>", "switch");
    if (tmpSwitchAttribute != null) {
      TENListAttributes tmpSwitchList = tmpSwitchAttribute.getSubList();
      if (tmpSwitchList != null) {
        TENListAttributes tmpCaseList = TENListAttributes.findSubListWithFirstEntryOf(
            tmpSwitchList, "<XML Element Name>", "case");
        TENListAttributes tmpRepeatList;
        if (tmpCaseList != null) {
          if (tmpCaseList.getByName("ruleSet") != null) {
            tmpRepeatList = null;
            tmpRepeatList = TENListAttributes.findSubListWithFirstEntryOf(tmpCaseList,
                "<XML Element Name>", "repeat");
            if (tmpRepeatList != null) {
                return true;
            } else {
                return false;
            }
          }
        } else {
          tmpCaseList = TENListAttributes.findSubListWithFirstEntryOf(tmpSwitchList,
              "<XML Element Name>", "sequence");
          if (tmpCaseList != null) {
            tmpRepeatList = null;
            tmpRepeatList = TENListAttributes.findSubListWithFirstEntryOf(tmpCaseList,
                "<XML Element Name>", "repeatWhile");
            if (tmpRepeatList != null) {
                return true;
            } else {
                return false;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Converts an attributelist into the BPML format.
   */
  public static String convertAttributesToString(TENListAttributes attributes, FlowSheet sheet)
      throws IOException {
    SIC_XML_Output output = new SIC_XML_Output(sheet);
    String attributesString = output.performWrite(attributes, sheet);
    return attributesString;
  }

  /**
   * Tokenizes the passed BPML-condition-string, separating it into its character
   * string, its operator, and its comparison value. In case of no match being
   * found the array will hold the string itself as first array-element.
   */
  public static final String[] tokenizeCondition(String condition) {
    String[] tokenizedCondition = { "", "", ""};

    // first finds out which class of operator is in use
    String operator = null;
    int operatorIndex = -1;

    for (int i = 0; i < operators.size(); i++) {
      operator = (String) operators.get(i);
      operatorIndex = condition.toUpperCase().indexOf(operator.toUpperCase());
      // An operator at index 0 is never accepted, because a left operand must precede it.
      if (operatorIndex > 0) {
        try {
          // The operator counts only with a blank on both sides. For "QTY >= 10", ">=" is found at
          // index 4 with blanks at indexes 3 and 6.
          if ( (condition.charAt(operatorIndex - 1) == ' ')
              && (condition.charAt(operatorIndex + operator.length()) == ' ')) {
            break;
          }
        } catch (StringIndexOutOfBoundsException e) {
          // When the operator ends the string, charAt runs past the end. The exception is logged
          // and the search moves on to the next operator.
          e.printStackTrace(System.err);
        }
      }
    }

    // Without a break, operatorIndex and operator still hold the result for the last entry of
    // operators.
    if (operatorIndex == -1) {
      tokenizedCondition[0] = condition; // no match, put condition-string to
                                         // array
      return tokenizedCondition; // and return immediately
    }

    // The position is looked up again in the original, case-sensitive string.
    operatorIndex = condition.indexOf(operator);

    // split into left operand, operator and right operand
    try {
      // Exactly one blank is dropped on each side. "QTY >= 10" gives "QTY", ">=" and "10". On an
      // index failure the array keeps whatever was filled in so far.
      tokenizedCondition[0] = condition.substring(0, operatorIndex - 1);
      tokenizedCondition[1] = operator;
      tokenizedCondition[2] = condition.substring(operatorIndex + operator.length() + 1);
    } catch (StringIndexOutOfBoundsException e) {

    }
    return tokenizedCondition;
  }

  /**
   * This method executes a sanity check on the whole workflow page
   * 
   * @param sheet the sheet holding the workflow
   * @param attributes the attributes of the process
   */
  static TENVectorObject checkWorkflow(FlowSheet sheet, TENListAttributes attributes) {
    // Result layout: index 0 is the overall Boolean and the following entries are messages. A
    // passing workflow returns [TRUE, ""].
    TENVectorObject tmp = new TENVectorObject();
    tmp.add(Boolean.TRUE);
    TENVectorObject res = null;
    Vector elements2Check = new Vector();
    FlowGraphUtils.addChildrenToList(elements2Check, sheet.view, true);
    Iterator iter = elements2Check.iterator();
    while (iter.hasNext()) {
      TENAbstractShape element = (TENAbstractShape) iter.next();
      res = null;
      // Each type code is routed to the check of that name. A null result means nothing was
      // checked and is ignored.
      if (element.getType() == 11000) {
        res = FlowUtil.checkComponent((FlowElementPolygon) element);
      }
      if (element.getType() == 10206) {
        res = FlowUtil.checkSubworkflow((FlowElementPolygon) element);
      }
      if (element.getType() == 10100) {
        res = FlowUtil.checkAssign((FlowElementPolygon) element);
      }
      if (element.getType() == 10300) {
        res = FlowUtil.checkParallel((FlowElementGroup) element);
      }
      if (element.getType() == 10320) {
        res = FlowUtil.checkCase((FlowElementGroup) element);
      }
      if (element.getType() == 10310) {
        res = FlowUtil.checkCondition((FlowElementGroup) element);
      }
      if (element.getType() == 10330) {
        res = FlowUtil.checkLoop((FlowElementGroup) element);
      }
      if (element.getType() == 10205) {
        res = FlowUtil.checkSend((FlowElementPolygon) element);
      }
      if (element.getType() == 10204) {
        res = FlowUtil.checkWait((FlowElementPolygon) element);
      }
      if (element.getType() == 10208) {
        res = FlowUtil.checkSendmail((FlowElementPolygon) element);
      }
      // A failing check contributes only its messages. The "" placeholder is added only by checks
      // that pass.
      if ((res != null) && !((Boolean) res.getAt(0)).booleanValue()) {
        tmp.setAt(0, Boolean.FALSE);
        for (int i = 1; i < res.getSize(); i++) {
          tmp.add(res.getAt(i));
        }
      }
    }

    if (!((Boolean) tmp.getAt(0)).booleanValue()) {
      // report all errors to the user
      for (int i = 1; i < tmp.getSize(); i++) {
        FlowEditor.activeOrganizer.historyAddEntry(new FlowHistoryEntry((String) tmp.getAt(i),
            3, Calendar.getInstance().getTime()));
      }
      editor.updateHistory();
      return tmp;
    } else {
       tmp.add("");
       return tmp;
    }
  }

  private static TENVectorObject checkSendmail(FlowElementPolygon polygon) {
    return null;
  }

  private static TENVectorObject checkWait(FlowElementPolygon polygon) {
    return null;
  }

  private static TENVectorObject checkSend(FlowElementPolygon polygon) {
    return null;
  }

  /**
   * Like the other checks, this returns [Boolean, messages...]. When no message was added, "" is
   * appended, so the size is at least 2.
   */
  private static TENVectorObject checkLoop(FlowElementGroup group) {
    TENListAttributes attr = group.getAttributes();
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    String loopName = attr.getByName("<XML Element Name>").getString();
    FlowCondition condition = (FlowCondition)attr.getByName("case.condition").getValue();
    String[] allValues = condition.getAllUsedValues();
    for(int i = 0; i < allValues.length; i++){
      if(!isUseOfVariableValid(group, allValues[i])){
        ret.setAt(0, Boolean.FALSE);
        ret.add(FlowEditor.uiManager.getString(57703, new String[]{loopName, allValues[i]}));
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }

  private static TENVectorObject checkCondition(FlowElementGroup group) {
    TENListAttributes attr = group.getAttributes();
    TENAttributeI condition = attr.getByName("switch.condition");
    String[] allValues = ((FlowCondition)condition.getValue()).getAllUsedValues();
    String groupName = attr.getByName("<XML Element Name>").getString();
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    for(int i = 0; i < allValues.length; i++){
      if(!isUseOfVariableValid(group, allValues[i])){
        ret.setAt(0, Boolean.FALSE);
        ret.add(FlowEditor.uiManager.getString(57703, new String[]{groupName, allValues[i]}));
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }

  private static TENVectorObject checkCase(FlowElementGroup group) {
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    // A non-null result from checkCaseConditions marks the whole case as failed, in addition to
    // any variable messages.
    if (FlowUtil.checkCaseConditions(group) != null) {
      ret.setAt(0, Boolean.FALSE);
      ret.add(FlowEditor.uiManager.getString(57854));
    }
    TENListAttributes attributes = group.getAttributes();
    String groupName = attributes.getByName("<XML Element Name>").getString();
    TENListAttributes.trace(attributes);
    for(int i = 0; i < attributes.getSize(); i++){
      TENAttributeI attr = attributes.getAt(i);
      // A case group can hold several conditions, so every attribute whose name ends in
      // "case.condition" is checked. Attributes that are not FlowCondition are skipped.
      if(!attr.getName().endsWith("case.condition")) continue;
      if(!(attr.getValue() instanceof FlowCondition)) continue;
      FlowCondition condition = (FlowCondition)attr.getValue();
      String[] allValues = condition.getAllUsedValues();
      for(int j = 0; j < allValues.length; j++){
        if(!isUseOfVariableValid(group, allValues[j])){
          ret.setAt(0, Boolean.FALSE);
          ret.add(FlowEditor.uiManager.getString(57704, new String[]{groupName, allValues[j]}));
        }
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }

  private static TENVectorObject checkParallel(FlowElementGroup group) {
    return null;
  }

  private static TENVectorObject checkAssign(FlowElementPolygon polygon) {
    return null;
  }

  private static TENVectorObject checkSubworkflow(FlowElementPolygon polygon) {
    // Subworkflows follow the same variable rules as components.
    return FlowUtil.checkComponent(polygon);
  }

  private static TENVectorObject checkComponent(FlowElementPolygon polygon) {
    // get attributes of the polygon
    TENListAttributes attr = polygon.getAttributes();
    // iterate thru them; find all attributes belonging to a) location
    // properties or b) an "output.assign.select"-value
    int attrCount = attr.getSize();
    TENAttributeI curAttr = null;
    ArrayList selectedVars = new ArrayList();
    String variable = null;
    int selectIndex = -1;
    boolean isLocator = false;
    for (int i = 0; i < attrCount; i++) {
      curAttr = attr.getAt(i);
      selectIndex = curAttr.getName().indexOf("output.assign.select");
      isLocator = curAttr.getName().equals("operation.locate.locator");
      // selectIndex > 0 requires some prefix before "output.assign.select". A name that starts
      // with it is not collected. The locator name must match exactly.
      if (selectIndex > 0 || isLocator){
        variable = curAttr.getString().trim();
        // Blank values are skipped. Duplicates are kept and reported once per occurrence.
        if(variable.length() > 0){
          selectedVars.add(variable);
        }
        continue;
      }
    }
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    // now find the variables....
    Iterator iter = selectedVars.iterator();
    String curVarName = null;
    while (iter.hasNext()) { // for each of the selected vars
      // get variable name
      curVarName = (String) iter.next();
      if(!isUseOfVariableValid(polygon, curVarName)) {
        ret.setAt(0, Boolean.FALSE);
        String compName = attr.getByName("<XML Element Name>").getString();
        ret.add(FlowEditor.uiManager.getString(57701, new String[]{compName, curVarName}));
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }
  
  private static boolean isUseOfVariableValid(TENAbstractShape polygon, String varName){
    // first: get rid of the inclusion of an attribute value, i.e. a "."
    int dotIndex = varName.indexOf('.');
    // Only the part before the first dot is checked, so "ORDER.ITEM" is checked as "ORDER".
    varName = (dotIndex > -1) ? varName.substring(0, dotIndex) : varName;
    
    // first case: the variable is a user-defined string
    if (isUserTypedString(FlowEditor.activeOrganizer.view.sheet.poolVariables, varName)) { return true; }
    // second: is the action name
    if (varName.equals(FlowEditor.activeOrganizer.view.sheet.actionName)) { return true; }
    // ok. now check each trigger event
    FlowEventPool events = FlowEditor.activeOrganizer.view.sheet.poolEvent;
    FlowEventWrapper event = null;
    for (Iterator iter = events.getTriggerEventsIterator(); iter.hasNext();) {
      event = (FlowEventWrapper) iter.next();
      if (event.getObjectName().equals(varName)) { return true; }
    }
    // now traverse all predecessors of the current element that are a
    // component or subworkflow, and see if one of their attributes holds
    // the variable name
    Vector priorElements = FlowGraphUtils.gatherPredecessors(polygon);
    TENAbstractShape element = null;
    TENListAttributes attr = null;
    int attrCount = 0;
    for (Iterator iter1 = priorElements.iterator(); iter1.hasNext();) {
      element = (TENAbstractShape) iter1.next();
      // Only component and subworkflow predecessors count. Any of their attribute values must
      // equal the name exactly, with no trimming.
      if ((element.getType() == 11000)
          || (element.getType() == 10206)) {
        attr = ((FlowElementPolygon) element).getAttributes();
        attrCount = attr.getSize();
        for (int i = 0; i < attrCount; i++) {
          TENAttributeI curAttr = attr.getAt(i);
          if (varName.equals(curAttr.getString())) { return true; }
        }
      }
    }
    if (FlowEditor.activeOrganizer.view.sheet.poolVariables.isVariableGlobal(varName)) { return true; }
    return false;
  }
  
  static void displayElements(TENVectorObject elements){
    TENListAttributes at = null;
    for(int i = 0; i < elements.getSize(); i++){
      // Nested vectors are walked recursively. Every other entry must be a TENListAttributes, or
      // the cast throws.
      if(elements.getAt(i) instanceof TENVectorObject){
        displayElements((TENVectorObject)elements.getAt(i));
      } else {
        at = (TENListAttributes)elements.getAt(i);
      }
    }    
  }
     
}
