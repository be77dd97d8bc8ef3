/*
 * Rewrites workflow process XML documents held as W3C DOM trees, and provides the DOM helpers that
 * converter modules use for the job. convertDocument is the entry point: for task 2 it first turns
 * "BO/" and "CL/" in condition text into dotted form, then primes the session cache for the
 * workflow ID, and then runs every module registered through addModule in registration order on
 * the same Document. The static helpers search for, create, move, copy, rename and remove elements
 * and text. Two condition rewriters translate single comparisons in either direction, using the
 * FlowSheet's pool variables and the document's type declarations to choose operators and
 * prefixes.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowSessionCache;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Stateless apart from the static module registry, so the whole class is used through static
 * methods.
 */
public class WFDocumentConverter {

    /**
     * Flags for setPrefix; DEFAULT_FLAG and TYPE_FLAG reach its default branch, which only strips
     * the name prefix.
     */
    public  static final int DEFAULT_FLAG = -1;
    public  static final int VARIABLE_FLAG = 0;
    public  static final int VALUE_FLAG = 1;
    public  static final int COMPONENT_FLAG = 2;
    public  static final int TYPE_FLAG = 3;
    public static final int SENDMAIL_FLAG = 4;
    
    /**
     * Shared, process-wide list of converter modules, kept in registration order; convertDocument
     * walks it by index.
     */
    protected static Vector converters = new Vector();
    
    /**
     * A module equal to one already registered is ignored, so each module runs at most once per
     * conversion.
     */
    public static void addModule(WFDocumentConverterModule module){
        if (!converters.contains(module))
            converters.add(module);
    }
    
    /**
     * Replaces 'BO/' or 'CL/' by 'BO.' or 'CL.'
     * 
     * @param doc
     */
    
    private static void replaceConditionBOObjects(Document doc) {
        
        // getElementsByTagName searches the whole document, so condition elements at any depth are
        // rewritten.
        NodeList nl = doc.getElementsByTagName("condition");
        int nlLength = nl.getLength();

        Element cur;
        String curCond;
        
        for (int i = 0; i < nlLength; i++) {
            cur = (Element) nl.item(i);
            curCond = getTextContent(cur);
            int index = -1;
            boolean changed = false;

            // Each pass turns the slash after one "BO" or "CL" into a dot, so the match disappears
            // and the loop ends. "CL/" is only looked for once no "BO/" is left. Example:
            // "BO/Order/Amount" finds index 0, and chars[2] becomes '.', giving "BO.Order/Amount";
            // the next pass finds nothing. The text node is only rewritten when something changed.
            while ((index = curCond.indexOf("BO/")) > -1
                    || (index = curCond.indexOf("CL/")) > -1) {
                char[] chars = curCond.toCharArray();
                chars[index + 2] = '.';
                curCond = new String(chars);
                changed = true;
            }
            if (changed)
                setTextContent(doc, cur, curCond);
        }
    }
    /**
     * Always returns true. A failing module does not stop the others, so callers cannot tell from
     * the result whether every module succeeded.
     */
    public static boolean convertDocument(Document doc, int taskID, FlowSheet sheet){

        if (taskID == 2)
         replaceConditionBOObjects(doc);
        // Only the part of the full name before the first ':' is used as the workflow ID for the
        // cache call. The cache is called before any module runs.
        String[] splitted = FlowUtil.split(sheet.getWfFullName(),":");
        String wfId = null;
        if (splitted.length > 0)
        {
              wfId = FlowUtil.split(sheet.getWfFullName(),":")[0];
              TENWorkflowSessionCache.getComponentListForPersistence(wfId, true);
        }

        // Each module gets the sheet through setFlowSheet right before convertDocument. The
        // modules are shared, so the sheet stays set on them after the call.
        int i = 0, n = converters.size();
        WFDocumentConverterModule curModule; 
        for (i = 0;i < n;i++){
            try{
                curModule = (WFDocumentConverterModule) converters.elementAt(i);
                curModule.setFlowSheet(sheet);
                curModule.convertDocument(doc, taskID);    
            }catch(Exception e){
                System.err.println("\n\nCONVERTER FAILED: "+
                        ((WFDocumentConverterModule)converters.elementAt(i)).getClass().getName());
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the first element node in the list whose node name matches exactly, or null. Text
     * and other non-element nodes are skipped. Matching is on the qualified name, so
     * "SAP:extension" must be given with its prefix.
     */
    public static Element getFirstElementByName(
            NodeList list, String name) {

        int i = 0, lc = list.getLength();
        Node cur;

        for (i = 0; i < lc; i++) {
            cur = list.item(i);
             if (cur.getNodeType() == Node.ELEMENT_NODE) {

                 Element element = (Element)cur;
                if (cur.getNodeName().equals(name))
                    return element;
            }
        }
        return null;
    }
    
    /**
     * Looks only at direct children of elem, not deeper descendants.
     */
    public static Element getFirstChildByName(Node elem, String name){
        NodeList nodeList = elem.getChildNodes();
        return getFirstElementByName(nodeList, name);
    }
    /**
     * Counts all descendants with the tag name, not only children; compare getNumberOfChilds,
     * which counts direct children only.
     */
    public static int getNumberOfTags(Element node, String tagName) {
        int retVal = 0;
        NodeList list = node.getElementsByTagName(tagName);
        if (list != null)
            retVal = list.getLength();
        return retVal;
    }
    /**
     * function to check if a sequence contains a WAIT-Node  
     * @param elem
     * @return
     */
    public static boolean isWait(Element elem){
        // A sequence counts as a plain wait only when all three checks hold. Its first direct
        // action child has SAP:type "wait" (ignoring case). No assign with property
        // $tns:_WF_INITIATOR appears anywhere below it. Its direct context child holds no
        // SAP:_EVT_CREATOR property. Elements other than sequence always give false.
        boolean retVal = false;
        String nodeName = elem.getNodeName();
        if (nodeName != null && nodeName.equalsIgnoreCase("sequence")){
            Element actionElem = null;
            Vector list = getChildrenByTagName(elem, "action");
            if (list.size() > 0){
                actionElem = (Element) list.get(0);
                String SAP_Type = actionElem.getAttribute("SAP:type");
                String SAP_Event = (actionElem.hasAttribute("SAP:event")?actionElem.getAttribute("SAP:event"):"");
                if (SAP_Type != null && SAP_Type.equalsIgnoreCase("wait") ){
                    retVal = true;
                }
            }
            // The initiator search goes through getElementByAttributeValue with prefix cutting, so
            // the value is first put through FlowUtil.cutOffNamePrePostfix, and attribute values
            // are compared ignoring case.
            if (retVal){
                Element assign = WFDocumentConverter.getElementByAttributeValue(elem, "assign",
                        "property", "$tns:_WF_INITIATOR");
                retVal = (assign == null?true:false);
            }
            if (retVal){
                Element elemContext = WFDocumentConverter.getFirstChildByName(elem, "context");
                if (elemContext != null){
                    // This lookup passes false, so "SAP:_EVT_CREATOR" is compared as written,
                    // without prefix cutting.
                    Element elemCreator = getElementByAttributeValue(elemContext, "property",
                            "name","SAP:_EVT_CREATOR",false);
                    if (elemCreator != null)
                        retVal = false;
                }
                
            }
        }
        return retVal;
    }
    /**
     * Unlike isWait, this also accepts onMessage elements and needs an SAP:event value that is
     * neither empty nor "..". It does not check for initiator assigns or event creators.
     */
    public static boolean isFilledWait(Element elem){
        boolean retVal = false;
        String nodeName = elem.getNodeName();
        if (nodeName != null && (nodeName.equalsIgnoreCase("sequence") || nodeName.equalsIgnoreCase("onMessage")) ){
            Element actionElem = null;
            Vector list = getChildrenByTagName(elem, "action");
            if (list.size() > 0){
                actionElem = (Element) list.get(0);
                String SAP_Type = actionElem.getAttribute("SAP:type");
                String SAP_Event = (actionElem.hasAttribute("SAP:event")?actionElem.getAttribute("SAP:event"):"");
                if (SAP_Type != null && SAP_Type.equalsIgnoreCase("wait") &&
                        SAP_Event.length() > 0 && !SAP_Event.equals("..")){
                    retVal = true;
                }
            }
        }
        return retVal;
    }
    /**
     * The tag name is matched ignoring case, but the SAP:type value "trigger" must match exactly.
     */
    public static boolean isSend(Element elem){
        if (elem.getNodeName().equalsIgnoreCase("action")  && elem.hasAttribute("SAP:type")
                && elem.getAttribute("SAP:type").equals("trigger"))
            return true;
        return false;
    }
    /**
     * Uses setAttribute with each qualified name, so values already present on the target are
     * overwritten, and namespace URIs are not carried over.
     */
    public static void copyAttributes(Element source, Element target){
        NamedNodeMap attributes = source.getAttributes();
        Attr curAttr;
        int i = 0, attrCount = attributes.getLength();
        for (i = 0; i < attrCount; i++){
            curAttr = (Attr) attributes.item(i);
            target.setAttribute(curAttr.getName(), curAttr.getValue());
        }
    }
    public static void copyChildren(Element source, Element target){
        copyChildren(source, target, -1);
    }
    /**
     * Merges source's children into target; a type of -1 means every node type. A child is merged
     * into the target's first element child of the same name when no attribute present on both
     * differs in value; otherwise a deep clone is appended. Text nodes never match an element, so
     * they are always appended. Both nodes must belong to the same Document, because cloneNode
     * keeps the owner document.
     */
    public static void copyChildren(Node source, Node target, int type){
        NodeList children = source.getChildNodes();
        Node node = null,child;
        int i = 0, cc = children.getLength();
        for (i = 0; i < cc; i++){
             node = children.item(i);
             if (type == -1 || node.getNodeType() == type){
                 child = getFirstChildByName(target, node.getNodeName());
                 // Example: a source child <case id="1"> meets a target <case id="2">, so the
                 // values differ and a second case is appended. Against <case> with no id, the two
                 // count as matching, and their children are merged recursively.
                 if (child == null || compareAttributes(child.getAttributes(), node.getAttributes()) == false)
                     target.appendChild(node.cloneNode(true));
                 else  
                     copyChildren(node, child, type);
                                 
             }             
        }
    }
    /**
     * Returns false only when an attribute exists on both sides with different values. Attributes
     * found on only one side are ignored, so an empty source map always matches.
     */
    private static boolean compareAttributes(NamedNodeMap source, NamedNodeMap target){
        for(int i = 0; i < source.getLength(); i++){
            String curName = source.item(i).getNodeName();
            String curVal = source.item(i).getNodeValue();
            Node node = target.getNamedItem(curName);
            if (node != null){
                if (!curVal.equals(node.getNodeValue()))
                    return false;                
            }
        }
        return true;
    }
    public static void moveChildren(Element source, Element target){
        moveChildren(source, target, -1);
    }
    /**
     * Children move rather than copy, so source loses them. A type of -1 moves all node types.
     * They are appended after any children target already has, and their original order is kept.
     */
    public static void moveChildren(Element source, Element target, int type){
        NodeList children = source.getChildNodes();
        Node node = null, lastNode = null;
        int i = 0, n = children.getLength();
        // Walking backwards keeps the remaining indexes of the live NodeList valid while nodes are
        // removed. Each node goes in before the one moved just before it. Example: for children
        // a,b,c, c is appended, then b goes before c, then a before b, giving a,b,c.
        for (i = n-1; i >= 0; i--){
             node = children.item(i);
             if (type == -1 
                        || node.getNodeType() == type){
                 source.removeChild(node);
                 if (lastNode == null)
                     target.appendChild(node);
                 else
                     target.insertBefore(node, lastNode);
                 lastNode = node;
             }             
        }
    }
    /**
     * Does nothing when oldName is missing or newName already exists, so an existing newName value
     * is never overwritten and the old attribute stays in that case.
     */
    public static void renameAttribute(Element elem, String oldName, String newName){
        String value = null;
        if (elem.hasAttribute(oldName)){
            value = elem.getAttribute(oldName);
            if (elem.hasAttribute(newName) == false){
                elem.removeAttribute(oldName);
                elem.setAttribute(newName, value);
            }
        }
    }
    /**
     * Returns the first element with given name and Attribute
     * @param doc
     * @param elemName
     * @param attrName
     * @param attrValue
     * @return
     */
    public static Element getElementByAttributeValue(Document doc, String elemName, 
            String attrName, String attrValue){
        // Searches from the document element with prefix cutting turned on.
        return getElementByAttributeValue(doc.getDocumentElement(),
                elemName, attrName, attrValue,true);
    }
    public static Element getElementByAttributeValue(Document doc, String elemName,
            String attrName, String attrValue, boolean cutOffPrefixes){
        return getElementByAttributeValue(doc.getDocumentElement(),
                elemName, attrName, attrValue, cutOffPrefixes);
    }
    public static Element getElementByAttributeValue(Element subTree, String elemName,
                String attrName, String attrValue){
        return getElementByAttributeValue(subTree, elemName, attrName, attrValue, true);
    }
    /**
     * The element subTree itself is never tested. Its direct children are checked first, and then
     * each element child's subtree is searched depth-first, so a match under an earlier child wins
     * over one under a later child.
     */
    public static Element getElementByAttributeValue(Element subTree, String elemName,
            String attrName, String attrValue,boolean cutOffPrefixes){
        Element ret = null;
        // Only the searched value is cut; attribute values in the document are compared as stored,
        // ignoring case.
        if (cutOffPrefixes)
            attrValue = FlowUtil.cutOffNamePrePostfix(attrValue);
        // An empty attrName makes every child with the tag name a match, whatever its attributes.
        Vector childsPerName = getChildrenByTagNameAttrValue(subTree, elemName, attrName, attrValue);
        if (childsPerName.size() > 0)
            ret = (Element) childsPerName.get(0);
        else {
            NodeList childs = subTree.getChildNodes();
            for (int i = 0; ret == null && i < childs.getLength(); i++){
                if (childs.item(i).getNodeType() == Node.ELEMENT_NODE){ 
                    ret = getElementByAttributeValue((Element)childs.item(i), elemName, attrName, attrValue, cutOffPrefixes); 
                    if (ret != null)
                        break;
                }
            }
        }
        return ret;
    }
    /**
     * Walks up the ancestors and returns the nearest one with the exact tag name. It returns null
     * when it reaches the Document node or a node with no parent.
     */
    public static Element getParentElementByTagName(Element elem, String tagName){
        Node node = elem.getParentNode();
        if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
            return null;
        Element elemPar  = (Element) node;     
        if (elemPar.getTagName().equals(tagName))
            return elemPar;
        else
            return getParentElementByTagName(elemPar, tagName);        
    }
    /**
     * elemNew is detached from wherever it is first, so it can come from elsewhere in the same
     * tree. If elemOld has no parent, elemNew just ends up detached.
     */
    public static void replaceElement(Element elemOld, Element elemNew){
        Node nodeParOld = elemOld.getParentNode();
        Node nodeParNew = elemNew.getParentNode();        
        if (nodeParNew != null)
            nodeParNew.removeChild(elemNew);
        if (nodeParOld != null){
            nodeParOld.insertBefore(elemNew,elemOld);
            nodeParOld.removeChild(elemOld);
        }    
    }
    /**
     * Replaces the Element elem in doc with a new Element with tagName newName
     * and returns the new Element
     * @param doc
     * @param elem
     * @param newName
     * @return
     */
    public static Element renameElement(Document doc, Element elem, String newName){
        // Children are moved before elemOld leaves the tree, and attributes are copied without
        // namespaces. elem must belong to doc, and the returned element takes its place among its
        // siblings.
        Element newElem = doc.createElement(newName);
        WFDocumentConverter.moveChildren(elem, newElem);
        WFDocumentConverter.copyAttributes(elem, newElem);
        replaceElement(elem, newElem);    
        return newElem;
    }
    /**
     * to check if the case swith is created from version 0.9x
     * @param element
     * @return
     */
    public static boolean isCaseSwitchOfv09(Element element){
        // The explicit marker wins. An annotation child with exactly one save_case descendant
        // decides on its own, through Boolean.valueOf, so only "true" in any case gives true. With
        // no such marker, the result is true when the element has more than one direct case child.
        if (element ==  null)
            return false;
        Element elemDocumentation = getFirstChildByName(element, "annotation");
        if (elemDocumentation != null) {
            NodeList identifiers = elemDocumentation.getElementsByTagName("sap.bc.wfm.bpml.save_case");
            int idLength = identifiers.getLength();
            // With zero or several markers the code falls through to counting case children.
            if (idLength == 1) {
                Node identifier = identifiers.item(0);
                if (identifier.getNodeType() != Node.ELEMENT_NODE)
                    return false;
                Element idElement = (Element)identifier;
                String str = idElement != null ? getTextContent(idElement) : "";
                
                return Boolean.valueOf(str).booleanValue();
            }
        }
        // Returns as soon as a second case element child is seen. Non-element nodes are not
        // counted.
        NodeList children = element.getChildNodes();
        int cc = children.getLength();
        int caseNodes = 0;
        for (int i = 0; i < cc; i++){
            Node curChild = children.item(i);
            if (curChild.getNodeType() == Node.ELEMENT_NODE){
                if (curChild.getNodeName().equals("case"))
                    caseNodes++;
                if (caseNodes > 1)
                    return true;
            }            
        }
        if (caseNodes > 1)
            return true;
        else
            return false;
    }
    /**
     * True only for a switch element whose chain SAP:extension, SAP:properties, save_case exists
     * through first-child lookups, and whose text equals "X", ignoring case.
     */
    public static boolean isCaseSwitchOfv04(Element element){
        boolean ret = false;
        ret = element.getNodeName().equals("switch");
        if (ret){
            Element SAPExt = getFirstChildByName(element, "SAP:extension");
            if (SAPExt != null){
                Element SAPProp = getFirstChildByName(SAPExt, "SAP:properties");
                if (SAPProp != null){
                    Element SAPCase = getFirstChildByName(SAPProp, "sap.bc.wfm.bpml.save_case");
                    if (SAPCase != null)
                        ret = getTextContent(SAPCase).equalsIgnoreCase("X");
                    else
                        ret = false;
                }else
                    ret = false;
            }
            else
                ret = false;
        }
        return ret;
    }
    /**check if is a switch element became from ifthenelse
     * @param element 
     * @return
     */
    public static boolean isIfSwitchOfv04(Element element){
        // When an SAP:extension child exists, the answer depends only on whether it has SAP:if
        // descendants; the case check below is then skipped.
        Element elemExtension = getFirstChildByName(element, "SAP:extension");
        if (elemExtension != null) {
            NodeList list = elemExtension.getElementsByTagName("SAP:if");
            return (list != null & list.getLength() > 0) ? true : false;
        }
        // Without an extension, the first direct case child must hold a direct repeat or
        // repeatWhile child.
        Element elemCase = getFirstChildByName(element, "case");
        if (elemCase == null)
            return false;
        getFirstChildByName(elemCase, 
                "sequence");
        if (elemCase != null && (getFirstChildByName(elemCase, "repeat") != null
                || getFirstChildByName(elemCase, "repeatWhile") != null))
            return true;
        return false;
    }
    /**
     * Returns all elements with given parent and name
     * @param parent
     * @param tagName
     * @return
     */
    public static Vector getChildrenByTagName(Element parent, String tagName){
        // Returns direct element children whose tag name matches exactly, in document order. The
        // result is an empty Vector, never null, when nothing matches.
        Vector ret = new Vector();
        NodeList cl = parent.getChildNodes();
        int clCount = cl.getLength();
        for (int i = 0; i < clCount; i++){
             Node curNode = cl.item(i);
             if (curNode.getNodeType() == Node.ELEMENT_NODE && ((Element)curNode).getTagName().equals(tagName))
                  ret.add(curNode);
        }
        return ret;
    }
    public static void removeAllChildren(Element elem){
        removeAllChildren(elem, -1);
    }
    /**
     * A negative type removes every child. Otherwise only children whose node type equals type are
     * removed, such as Node.TEXT_NODE.
     */
    public static void removeAllChildren(Element elem, int type)
    {
        NodeList nodes = elem.getChildNodes();
        Node curNode = null;
        int i = 0, n = nodes.getLength();
        // The loop runs backwards because the NodeList is live and shrinks with each removal.
        for(i = n-1; i >= 0; i--){
            curNode = nodes.item(i);
            if (type < 0 || curNode.getNodeType() == type)
                elem.removeChild(curNode);
        }
    }
    /**
     * Matches on node name, so "#text" removes text children; the loop runs backwards for the same
     * reason as the type-based overload.
     */
    public static void removeAllChildren(Element elem, String name)
    {
        NodeList nodes = elem.getChildNodes();
        Node curNode = null;
        int i = 0, n = nodes.getLength();
        for(i = n-1; i >= 0; i--){
            curNode = nodes.item(i);
            if (curNode.getNodeName().equals(name))
                elem.removeChild(curNode);
        }
    }
    /**
     * Only plain text children are removed, so CDATA sections and element children stay, and the
     * new text is appended after them.
     */
    public static void setTextContent(Document doc, Element element,
            String strText){
        // removing all old Text-Children first        
        removeAllChildren(element, Node.TEXT_NODE);    
        //now build a new one
        strText = quoteString(strText);
        // The text is stored with '<' and '>' already replaced by entity text, which
        // getTextContent reverses.
        Node newTextNode = doc.createTextNode(strText);
        element.appendChild(newTextNode);
    }
    /**
     * Reads only the first plain text child and ignores later text or CDATA nodes. It returns ""
     * when no text child exists, after undoing quoteString.
     */
    public static String getTextContent(Node elem){
        String strText = "";
        Node node = null;
        NodeList nodes =  elem.getChildNodes();
        int i = 0, n = nodes.getLength();
        for (i = 0; i < n; i++){
             node = nodes.item(i);
             if (node.getNodeType() == Node.TEXT_NODE){
                 strText  = ((Text)node).getNodeValue();
                 break;
             }                 
        }
        strText = unquoteString(strText);
        return strText;
    }
    /**
     * Only '<' and '>' are escaped; '&' is left alone, so the round trip with unquoteString is not
     * exact for text that already holds "&lt;".
     */
    public static String quoteString(String strText){
        strText = FlowUtil.strReplace(strText,"<","&lt;");
        strText = FlowUtil.strReplace(strText,">","&gt;");
        return strText;
    }
    /**
     * Reverses quoteString by turning "&lt;" back into "<" and "&gt;" back into ">".
     */
    public static String unquoteString(String strText){
        strText = FlowUtil.strReplace(strText,"&lt;","<");
        strText = FlowUtil.strReplace(strText,"&gt;",">");
        return strText;
    }
    /**
     * Counts direct children by node name, so it works for any node type, for example "#text".
     */
    public static int getNumberOfChilds(Element allElem, String string) {
        int retVal = 0;
		NodeList list = allElem.getChildNodes();
		int counter = 0;
		int i = list.getLength();
		while (--i >= 0 )
        {
			if (list.item(i).getNodeName().equals(string))
				counter ++;
		}
		retVal = counter;
        return retVal;
    }
    /**
     * cuts off the $tns:-Prefix from an attribute's pure String
     * @param elem
     * @param attrName
     */
    public static void cutOffNamePrefix(Element elem, String attrName){
        // getAttribute never returns null in the DOM, so a missing attribute is written back as
        // whatever the cut produces for an empty value.
        String attrVal = (elem.getAttribute(attrName));
		elem.setAttribute(attrName,FlowUtil.cutOffNamePrePostfix(attrVal));    
    }
    /**
     * prepares (only) a Value, concretely:
     * 1. removes the name prefix from the attribute value
     * 2. changes "/" to "." in the attribute value
     * @param elem
     * @param attrName
     */
    public static void prepareValue(Element elem, String attrName){
        // Returns early when the attribute is missing, so unlike cutOffNamePrefix it never creates
        // one.
        if (!elem.hasAttribute(attrName))
            return;

        cutOffNamePrefix(elem, attrName);
            
        String attrValue = elem.getAttribute( attrName);
        elem.setAttribute( attrName,
                  FlowUtil.strReplace(attrValue,"/","."));
        
    }
    /**
     * Returns the first element that fits 
     * to the name given.
     * @param elem
     * @param name
     * @return
     */
    public static Element getFirstElementByName(Element elem, String name){
        // getElementsByTagName already filters by name, so this returns the first matching
        // descendant in document order, or null.
        NodeList list = elem.getElementsByTagName(name);
        return WFDocumentConverter.getFirstElementByName(list, name);
    }
    
    /**
     * Returns the first descendant of elem, in document order, whose node name equals name, or
     * null when none exists.
     */
    public static Element findFirstElementByName(Element elem, String name){
        Element retVal = null;
        
        NodeList list = elem.getElementsByTagName(name);
        int size = list.getLength();
        for (int i = 0; i < size; i++) {
            
            Element currElem = (Element)list.item(i);
            if (currElem.getNodeName().equals(name))
                retVal = currElem;
            else
                retVal = findFirstElementByName(currElem, name);
            if (retVal != null)
                break;
        }
        return retVal;
    }
    
    public static Element assertElement(Document doc, Element parent, String name){
        return assertElement(doc, parent, name, null);
    }
    /**
     * Returns the first direct child with the qualified name, and creates one only when none
     * exists, so repeated calls never duplicate it. A non-null insertBefore must be a child of
     * parent. A null nameSpace creates a namespace-less element.
     */
    public static Element assertElementNS(Document doc, Element parent, 
            String name, Node insertBefore, String nameSpace){
        Element elem = getFirstChildByName(parent, name);
        if (elem == null) {
            if (nameSpace != null)
                elem = doc.createElementNS(nameSpace, name);
            else
                elem = doc.createElement(name);
            if (insertBefore != null)
                parent.insertBefore(elem, insertBefore);
            else
                parent.appendChild(elem);
        }
        return elem;
    }
    /**
     * Returns the first child with given name of parent.
     * If it didn't exist it will be created
     * @param doc
     * @param parent
     * @param name
     * @return
     */
    public static Element assertElement(Document doc, Element parent, String name, Node insertBefore){
        return assertElementNS(doc, parent,name, insertBefore, null);
    }
    
    /**
     * Looks for a direct child whose attribute equals attValue: exactly, or, when dueToNamePerfix
     * is set, after both sides go through FlowUtil.cutOffNamePrePostfix. If there is none, it
     * appends a new element carrying the uncut attValue.
     */
    public static Element assertElement(Document doc, Element elemParent, String elemName,
                        String attName, String attValue, boolean dueToNamePerfix){
        Element retVal = null;
        Vector childs = getChildrenByTagName(elemParent, elemName);
        boolean found = false;
        for (int i = 0; i < childs.size(); i++){
            Element tmpElem = (Element)childs.get(i);
            if (!dueToNamePerfix){
                if (tmpElem.getAttribute(attName).equals(attValue)){
                    retVal = tmpElem;
                    found = true;
                    break;
                }
            }else{
                if (FlowUtil.cutOffNamePrePostfix(tmpElem.getAttribute(attName)).equals(
                        FlowUtil.cutOffNamePrePostfix(attValue))){
                    retVal = tmpElem;
                    found = true;
                    break;
                }
            }
        }
        if (!found){
            retVal = doc.createElement(elemName);
            retVal.setAttribute(attName, attValue);
            elemParent.appendChild(retVal);
        }
        return retVal;
    }
    /**
     * Same two steps as the attribute-based prepareValue, but on a plain string: cut the name
     * prefix, then turn every "/" into ".".
     */
    public static String prepareValue(String strCondition){
        String retVal = null;
        retVal = FlowUtil.cutOffNamePrePostfix(strCondition);
        retVal = FlowUtil.strReplace(retVal,"/",".");
        return retVal;
        
    }
    /**
     * Returns "" for an empty condition. Otherwise the split pieces are joined in order. Only
     * String pieces are rewritten, through prepareShortCondition in the to04 direction plus a "/"
     * to "." pass. Other pieces are appended through toString unchanged.
     */
    public static String prepareLongConditionTo04(Document doc, String condition,
            FlowSheet sheet) {
        String ret = "";
        
        if (!FlowUtil.isEmptyString(condition)) {
            condition = FlowUtil.removeSAPModifier(condition);
            List logOps = FlowUtil.splitCondition(condition, sheet );
            
            for (int i=0; i<logOps.size(); i++) {
                Object next = logOps.get(i);
                String nextCond = next.toString();
                if (next instanceof String) {
                    nextCond = prepareShortCondition(doc, 
                            nextCond, sheet, true);
                    nextCond = FlowUtil.strReplace(nextCond, "/", ".");
                    
                }
                ret += nextCond; 
            }
            return ret;
        }
        return ret;
    }
    /**
     * prepares a single condition. In the non-04 direction the 'exists'/'not exists'
     * operators are replaced by comparisons with ''.
     * @param doc
     * @param strCondition
     * @param sheet
     * @param to04
     * @return
     */
    public static String prepareShortCondition(Document doc,String strCondition, 
            FlowSheet sheet, boolean to04){
        // The to04 direction strips one enclosing parenthesis from each end, rewrites the
        // comparison, and puts the parentheses back afterwards. The other direction adds prefixes
        // and turns exists tests into comparisons with ''.
        if(to04){
            boolean hasOpeningParanthesis = false;
            boolean hasClosingParanthesis = false;
            // Everything up to and including the first "(" is dropped, so leading spaces before it
            // are lost too.
            if (strCondition.trim().startsWith("(")) {
                strCondition = strCondition.substring
                    (strCondition.indexOf("(") + 1);
                hasOpeningParanthesis = true;
            }
            
            if (strCondition.trim().endsWith(")")){
                strCondition = strCondition.substring
                (0, strCondition.lastIndexOf(")"));
                hasClosingParanthesis = true;
            }
//          handle nullTerms
            String condition = FlowUtil.replaceString(strCondition,
                    "'1' = '1'", "");
            condition = condition.trim();
            
            
            // After tokenizing, index 0 is the left operand and index 1 the operator. Index 2,
            // when present, is the right operand; the rewrites below depend on that layout.
            condition = FlowUtil.cutOffNamePrePostfix(condition);
            String[] tokenizedCondition = FlowUtil.tokenizeCondition(condition);
            String varName = tokenizedCondition[0];
            
            if (!FlowUtil.isEmptyString(varName) &&
                    !FlowUtil.isEmptyString(tokenizedCondition[1])) {
            
                // get the type of the first operand
                varName = FlowUtil.cutOffNamePrePostfix(varName);
                // The operand's type comes from a parameter declaration, and otherwise from a
                // property declaration, both found by the cut name.
                Element varDefElem = getElementByAttributeValue(doc,"parameter",
                        "name", varName,true);
                if (varDefElem == null) {
                    varDefElem = getElementByAttributeValue(doc,"property",
                            "name", varName,true);
                }
                
                if (varDefElem != null) {
                    String varType = varDefElem.getAttribute("type");
                    // For business-object or class types with a right operand, comparisons with
                    // empty or zero turn into existence operators. Example: tokens Order, "!=",
                    // "''" with Order typed "BO.Order" become Order, "EX", "''". Tokens Order,
                    // "=", "'0'" become Order, "NX", "''".
                    if ((varType.startsWith("BO.") || varType.equals("BUSINESOBJECT") || 
                            varType.equals("CL.") || varType.startsWith("SAP:BO.") || 
                            varType.equals("SAP:BUSINESOBJECT") || 
                            varType.equals("SAP:CL.")) &&
                                tokenizedCondition.length > 2) {
                        

                        if (tokenizedCondition[1].equals("!=") ||
                                tokenizedCondition[1].equals("<>")) {
                            
                            if (tokenizedCondition[2].equals("''") ||
                                    tokenizedCondition[2].equals("'")) {
                                tokenizedCondition[1] = "EX";
                            }
                            else if (tokenizedCondition[2].equals("'0'")) {
                                tokenizedCondition[1] = "EX";
                                tokenizedCondition[2] = "''";
                            }
                        }
                        else if (tokenizedCondition[1].equals("=")) {
                            if (tokenizedCondition[2].equals("''"))
                                tokenizedCondition[1] = "NX";
                            else if (tokenizedCondition[2].equals("'0'")) {
                                tokenizedCondition[1] = "NX";
                                tokenizedCondition[2] = "''";
                            }
                        }
                    }
                }
                
                // The operator is passed through getTextWithEnclosingChars with " ", and the right
                // operand has its name prefix cut.
                tokenizedCondition[1] = FlowUtil.getTextWithEnclosingChars(
                        tokenizedCondition[1], " ");
                if (tokenizedCondition.length > 2)
                    tokenizedCondition[2] = FlowUtil.cutOffNamePrePostfix
                    (tokenizedCondition[2]);
            }
            // Tokens are joined with no separator added here, so any spacing has to come from the
            // tokens themselves.
            strCondition = "";
            for (int i = 0; i < tokenizedCondition.length; i++)
                strCondition += tokenizedCondition[i];
            if(hasClosingParanthesis)
                strCondition += ")";
            if(hasOpeningParanthesis)
                strCondition ="(" + strCondition;
        }
        else{
            // "<>" is normalised to "!=" first, so the binary-operator check and later steps see a
            // single form of inequality.
            strCondition = FlowUtil.replaceString(strCondition, "<>", "!=");
            String[] cuttedCondition = FlowUtil.tokenizeCondition(strCondition);
            
            // Both the first and the last token get VALUE_FLAG prefixes, which either quote them
            // as literals or mark them as $tns: variables, depending on the sheet's pool
            // variables.
            cuttedCondition[0] = WFDocumentConverter.setPrefix(cuttedCondition[0], sheet, WFDocumentConverter.VALUE_FLAG);
            cuttedCondition[cuttedCondition.length - 1] = WFDocumentConverter.setPrefix(cuttedCondition[cuttedCondition.length - 1], sheet, WFDocumentConverter.VALUE_FLAG);
            
            // Unary exists tests are rewritten as comparisons with '', which needs the token array
            // to have a third slot. Example: Order, "exists" becomes Order, "!=", "''".
            if (!FlowUtil.isAnBinaryOperator(cuttedCondition[1])) {
                if (cuttedCondition[1].equalsIgnoreCase("not exists")) {
                    cuttedCondition[1] = "=";
                    cuttedCondition[2] = "''";
                }
                else if (cuttedCondition[1].equalsIgnoreCase("exists")) {
                    cuttedCondition[1] = "!=";
                    cuttedCondition[2] = "''";
                }
            }
            else if (cuttedCondition[2].equals("''")) {
                boolean addZero = true;
                String varName = FlowUtil.cutOffNamePrePostfix
                    (cuttedCondition[0]);
                if (!varName.equals("")) {
                    // Only the part before the first "." names the declared variable, so
                    // "Order.Amount" is looked up as "Order".
                    varName = FlowUtil.split(varName, ".")[0];
                    
                    Element varDefElem = getElementByAttributeValue(doc,
                            "xsd:element",
                            "name", varName);
                    if (varDefElem != null) {
                        String varType = varDefElem
                            .getAttribute("type");
                        if (varType.startsWith("BO.") ||
                                varType.equals("BUSINESOBJECT") || varType.equals("CL.") ||
                                varType.startsWith("SAP:BO.") || varType.equals("SAP:BUSINESOBJECT")
                                || varType.equals("SAP:CL."))
                            addZero = false;
                    }
                }
                if (addZero)
                    cuttedCondition[2] = "'0'";
                if (cuttedCondition[2].equals("''"))
                    cuttedCondition[2] = "";
            }
           
            strCondition = "";
            for (int i = 0; i < cuttedCondition.length; i++) {
                strCondition += cuttedCondition[i];
                if (i != cuttedCondition.length)
                    strCondition += " ";
            }
            
        }
        if (strCondition == null)
        {
            strCondition = "";
        }
        
        return strCondition;
    }
    /**
     * Removing first and then setting means the attribute ends up with the given qualified name
     * and value even when it existed before under another prefix.
     */
    public static void setAttributeNS(Element elem, String nameSpace, String name, String value)
    {
        if (elem.hasAttributeNS(nameSpace, name))
            elem.removeAttributeNS(nameSpace, name);
        elem.setAttributeNS(nameSpace,name,value);
    }
    
    /**
     * creates a deep copy of Element elem
     * @param elemTmp
     * @param doc
     */
    public static Node copyElement(Node elemTmp, Document doc) {
        // Builds the copy by hand with doc's factory methods instead of cloneNode, so the result
        // belongs to doc even when elemTmp comes from another document. Returns null for null
        // input.
        if (elemTmp == null)
            return null;
        Node retVal = null;
        // Elements are recreated by qualified name without namespace. CDATA sections implement
        // Text, so they come back as plain text nodes. All other node types are imported
        // shallowly.
        if ( elemTmp instanceof Element )
            retVal = doc.createElement(elemTmp.getNodeName());
        else if ( elemTmp instanceof Text )
            retVal = doc.createTextNode(((Text)elemTmp).getNodeValue());
        else
            retVal = doc.importNode(elemTmp, false);
        
        // Only elements have a non-null attribute map, so the cast to Element below is reached
        // only for element copies.
        NamedNodeMap mapAttr = elemTmp.getAttributes();
        
        if (mapAttr != null) {
            for (int i = mapAttr.getLength() - 1; i >= 0; i--) {
                
                Attr attr = (Attr)mapAttr.item(i);
                ((Element)retVal).setAttribute(attr.getName(), attr.getValue());
            }
        }
        // Children are copied recursively and appended in order, which makes the copy deep.
        NodeList children = elemTmp.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
                retVal.appendChild(copyElement(children.item(i), doc));
        return retVal;
    }
    /**
     * Null gives false; otherwise true when the type attribute is "while", ignoring case.
     */
    public static boolean isWhileElement(Element whileElem) {
        boolean retVal = false;
        if (whileElem == null)
            return retVal;
        retVal = whileElem.getAttribute("type").equalsIgnoreCase("while");
        
        return retVal;
    }

    /**
     * True only when exactly one SAP:outcomes element exists anywhere below elem and its text is
     * exactly "ASSIGN".
     */
    public static boolean isAssign(Element elem) {
        boolean retVal = false;
        NodeList sapOutcomes = elem.getElementsByTagName
            ("SAP:outcomes");
        if (sapOutcomes.getLength() == 1){
            String content = getTextContent((Element)sapOutcomes.item(0));
            retVal = content.equals("ASSIGN");            
        }
        
        return retVal;
    }
    /**
     * modifies the prefix of a property.
     * what kind of prefix will be set will be determined by the given flag.
     * in the following list you see the constants that  can be passed
     * 		VariableFlag = 0;
			ValueFlag = 1;
			ComponentFlag = 2;
			TypeFlag = 3;
			SendMailFlag = 4;
     * @param property
     * @param sheet
     * @param flag
     * @return
     */
	public static String setPrefix(String property, FlowSheet sheet, int flag) {
		// Every branch starts from the prefix-cut name. An empty result, or a null sheet, is
		// returned without adding any prefix.
		String retVal = FlowUtil.cutOffNamePrePostfix(property);
		if (FlowUtil.isEmptyString(retVal) || sheet == null)
			return retVal;
		switch (flag) {
			case VARIABLE_FLAG:
				// Example: a name the cut leaves as "Amount" becomes "$tns:Amount".
				retVal = "$tns:" + retVal;
				break;
			// The first dotted segment decides. If the pool variables report it as a user-typed
			// string, the whole value is wrapped in single quotes; otherwise it gets "$tns:". The
			// segment "BUSINESSOBJECT" is checked as the sheet's action name.
			case VALUE_FLAG:
				String[] cuttedStr = FlowUtil.split(retVal, ".");
				String varName = cuttedStr[0];
                
                if (varName.equals("BUSINESSOBJECT") && sheet != null)
                    varName = sheet.getActionName();
                    
                if (FlowUtil.isUserTypedString(sheet.poolVariables, varName))
                    retVal = "'" + retVal + "'";
                else
                    retVal = "$tns:" + retVal;
                break;
            // A first segment with no type in the pool and no "BUSINESSOBJECT" in it is quoted as
            // a literal; anything else gets a bare "$" prefix.
            case COMPONENT_FLAG:
                cuttedStr = FlowUtil.split(retVal, ".");
                varName = cuttedStr[0];
                
                if (FlowUtil.isEmptyString(sheet.poolVariables.getType(varName)) && 
                        varName.indexOf("BUSINESSOBJECT") < 0)
                    retVal = "'" + retVal + "'";
                else 
                    retVal = "$" + retVal;
                break;
            // The two display names are mapped to their internal names before wrapping. Example:
            // "Workflow Initiator" gives "&WF_INITIATOR&".
            case SENDMAIL_FLAG:
                if (retVal.equals("Workflow Initiator"))
                    retVal = "WF_INITIATOR";
                if (retVal.equals("Workflow Priority"))
                    retVal = "WF_PRIORITY";
                if(!FlowUtil.isEmptyString(retVal))
                    retVal = "&"+retVal+"&";
                break;
			default:
		}
		return retVal;
	}
    /**
     * Returns true, if currOperation is a normal operation, that means
     * its an action and includes a <call process="..." > - Element.
     * @param currOperation
     * @return
     */
    public static boolean isItNormalOperation(Element currOperation) {
        // An action whose first call descendant has a process attribute, unless the action sits
        // directly under an onFault whose code is "tns:end_process". Exceptions are printed, and
        // the value computed so far is returned.
        boolean retVal = false;
        try{
            NodeList nodes = currOperation.getElementsByTagName("call");
            retVal = currOperation.hasChildNodes() &&
                    currOperation.getNodeName().equals("action") &&
                nodes.getLength() > 0 && 
                ((Element)nodes.item
                (0)).hasAttribute("process");
            
            // The cast to Element is reached only after the parent's name matched onFault, so
            // other parent types are never cast.
            boolean complete = currOperation.getParentNode().getNodeName().
            equalsIgnoreCase("onFault") && ((Element)currOperation.getParentNode()).getAttribute("code").equals("tns:end_process");
                    
            retVal = retVal && !(complete);
        }catch(Exception e){
            e.printStackTrace();
        }

        return retVal;
    }

    public static boolean isItSendMail(Element currOperation) {
        boolean retVal = false;
        
        try{
            // True when the first call descendant's process, after prefix cutting, equals one
            // fixed process ID. Exceptions are printed and give false.
            NodeList nodes = currOperation.getElementsByTagName("call");
            retVal = currOperation.hasChildNodes() &&
                    currOperation.getNodeName().equals("action") &&
                nodes.getLength() > 0 && 
                FlowUtil.cutOffNamePrePostfix(((Element)nodes.item
                (0)).getAttribute("process")).equals("WS66700078");
        }catch(Exception e){
            e.printStackTrace();
        }
        
        
        return retVal;
    }

    public static void searchForXPath(Element elemProcess,
            String xpath, 
            List ret) {
        String[] split = FlowUtil.split(xpath,"/");
        String[] tmp;
        String attrName = "";
        String attrVal = "";
        // Example: "action@name[Start]" gives elemName "action", attrName "name" and attrVal
        // "Start". The trailing ']' is dropped by taking all but the last character.
        String[] elemAttr = FlowUtil.split(split[0],"@");
        String elemName = elemAttr[0];

        if (elemAttr.length == 2){
            tmp = FlowUtil.split(elemAttr[1],"[");
            attrName = tmp[0];
            attrVal = tmp[1].substring(0, tmp[1].length() - 1);
        }
            
        // This step matches values ignoring case; only the final segment then checks the value
        // again exactly.
        Vector childs = getChildrenByTagNameAttrValue
            (elemProcess, elemName, attrName, attrVal);
        xpath = "";
        // On the last segment the matches are collected. Otherwise the rest of the path is rebuilt
        // without its first segment, and the search goes on from each match.
        if (split.length == 1) {
            boolean attrWasGiven = !FlowUtil.isEmptyString(attrName);
            for (int i = 0; i < childs.size(); i++) {
                Element next = (Element)childs.get(i);
                if (!attrWasGiven)
                    ret.add(next);
                else 
                    if (next.hasAttribute(attrName) && 
                            next.getAttribute(attrName).equals(attrVal))
                                ret.add(next);
            }
            
                          
            return;
        }
        else 
            for (int i = 1; i < split.length; i++) {
                xpath += split[i];
                
                if (i < split.length - 1)
                    xpath += "/";
            }
        
        for (int i = 0; i < childs.size(); i++)
            searchForXPath((Element)childs.get(i), xpath, ret);
    }

    /**
     * With an empty attrName, every child with the tag name is returned. Otherwise the attribute
     * must exist and match ignoring case. The result is never null.
     */
    public static Vector getChildrenByTagNameAttrValue(
            Element parent,
            String elemName, String attrName, String attrVal) {
        Vector ret = new Vector();
        Element next;
        Vector elems = getChildrenByTagName(parent, elemName);
         for (int i = 0; i < elems.size(); i++) {
             next = (Element)elems.get(i);
             if (FlowUtil.isEmptyString(attrName))
                 ret.add(next);
            else
                if (next.hasAttribute(attrName) && 
                        next.getAttribute(attrName).equalsIgnoreCase(attrVal)) {
                    ret.add(next);
                }
        
         }
        return ret;
    }
    /**
     * Reads the workflow ID from the root's process child. If process has a documentation child,
     * the ID comes only from its dublin:identifier text, and is null when that is missing. Without
     * documentation, the ID is the process name attribute.
     */
    public static String getWorkflowID(Document doc) {
        String ret = null;
        Element elemProcess = getFirstChildByName
            (doc.getDocumentElement(), "process");
        if (elemProcess != null) {
            Element elemDoc = getFirstChildByName
                (elemProcess, "documentation");
            
            if (elemDoc != null) {
                Element elemIdent = getFirstChildByName
                (elemDoc, "dublin:identifier");
                
                if (elemIdent != null)
                    return getTextContent (elemIdent);
            }
            else{
                // getAttribute returns "" for a missing attribute, so the null check always
                // passes. Everything from the first "(" on is dropped, as in "Approve(2)" giving
                // "Approve".
                String name = elemProcess.getAttribute("name");
                if (name != null){
                    int idx = name.indexOf('(');
                    if (idx != -1)
                        name = name.substring(0,idx);
                    return name;
                }
            }
        }
        return ret;
    }

}
