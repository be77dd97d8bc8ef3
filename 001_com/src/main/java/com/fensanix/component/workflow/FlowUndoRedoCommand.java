/*
 * Replays recorded workflow editor commands in either direction. Excecute parses a command string,
 * picks the action by its name and passes the parsed parameters to the matching undo or redo
 * method. While that method changes the diagram, each branch sets the manager's recordEvents flag
 * to false, and sets it back to true afterwards. The undo and redo methods find shapes in
 * organizer.view by their URIDs, then remove, insert, rebuild or re-attribute them, and most of
 * them end by revalidating and repainting the organizer. Restored elements are rebuilt from BPML
 * text through SIC_XML_Input and FlowBuilder and get their recorded URIDs back, so that later
 * commands in the history can find them again.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Input;
import com.fensanix.generic.gui.TENCommandParser;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.util.Vector;

/**
 * Holds the organizer whose view is edited and the manager whose recordEvents flag is switched off
 * during a replay; every call to Excecute overwrites the state of the one shared parser.
 */
class FlowUndoRedoCommand {

    protected FlowOrganizer organizer;

    protected FlowUndoRedoManager urManager;

    protected TENCommandParser parser = new TENCommandParser();

    static final boolean DISPLAY_COMMANDS= false;

    FlowUndoRedoCommand(
            FlowOrganizer organizer,
            FlowUndoRedoManager urManager)
    {
        this.organizer= organizer;
        this.urManager = urManager;
    } // FlowUndoRedoCommand

    /**
     * Returns true whenever the parser yields a command name, even one that matches no branch, and
     * false only when getCommand returns null. Exceptions from most handlers reach the caller, but
     * the elementDeleted, elementCreated and pasted-redo paths catch and discard them.
     */
    protected boolean Excecute(String command, boolean redo) throws Exception {
        // Parse and evaluate the CommandString to command and parameters
        parser.setCommandLine(command);
        String action = parser.getCommand();
        boolean ret = false;
        if (action != null) {
            ret = true;
            if (action.equals("elementDropped")) {
                // elementDropped
                urManager.recordEvents = false;
                TENVectorInt tmpVector = new TENVectorInt();
                // Parameters 0 to 2 are x, y and the element type. The URIDs run from index 3 up
                // to, but not including, the last parameter. For example, 7 parameters give
                // tmpCount 6, so indices 3, 4 and 5 are collected and index 6 is left out.
                int tmpCount = parser.getNumberOfParameter()-1;
                for (int i = 3; i < tmpCount; i++) {
                    tmpVector.add(parser.getParamInt(i));
                } // for
                if (redo)
                    redoElementDrop(
                        parser.getParamInt(0),
                        parser.getParamInt(1),
                        parser.getParamInt(2),
                        tmpVector);
                else
                    undoElementDrop(
                        parser.getParamInt(0),
                        parser.getParamInt(1),
                        parser.getParamInt(2),
                        tmpVector);
                tmpVector.clear();
                urManager.recordEvents = true;
            }
            else if (action.equals("elementComponentDropped")) {
                // elementComponentDropped
                urManager.recordEvents = false;
                // Parameters are x, y, the URID of the component shape, the component ID used as
                // the session cache key, and the component name.
                if (redo)
                    redoElementComponentDrop(
                        parser.getParamInt(0),
                        parser.getParamInt(1),
                        parser.getParamInt(2),
                        parser.getParamString(3),
                        parser.getParamString(4));
                else
                    undoElementComponentDrop(
                        parser.getParamInt(0),
                        parser.getParamInt(1),
                        parser.getParamInt(2),
                        parser.getParamString(3),
                        parser.getParamString(4));
                urManager.recordEvents = true;
            }
            else if (action.equals("elementSwapped")) {
                // elementSwapped
                urManager.recordEvents = false;
                // Parameters are the URIDs of the moved element, its source group and its target
                // group, followed by the index in the source and the index in the target.
                if (redo)
                    redoElementSwap(
                        parser.getParamInt(0),
                        parser.getParamInt(1),
                        parser.getParamInt(2),
                        parser.getParamInt(3),
                        parser.getParamInt(4));
                else
                    undoElementSwap(
                        parser.getParamInt(0),
                        parser.getParamInt(1),
                        parser.getParamInt(2),
                        parser.getParamInt(3),
                        parser.getParamInt(4));
                urManager.recordEvents = true;
            }
            else if (action.equals("elementChangedAttributes")) {
                // elementChangedAttributes
                urManager.recordEvents = false;
                // Both the old set (parameter 1) and the new set (parameter 2) are parsed on every
                // call. Undo applies the old set and redo applies the new one to the element whose
                // URID is parameter 0.
                TENListAttributes attributesOld = new TENListAttributes();
                TENListAttributes attributesNew = new TENListAttributes();
                TENCommandParser.stringToNewAttributeSet(parser.getParamString(1), attributesOld);
                TENCommandParser.stringToNewAttributeSet(parser.getParamString(2), attributesNew);
                if (redo)
                    redoElementAttributes(
                        parser.getParamInt(0),
                        attributesOld,
                        attributesNew);
                else
                    undoElementAttributes(
                        parser.getParamInt(0),
                        attributesOld,
                        attributesNew);
                urManager.recordEvents = true;
            }
            else if (action.equals("elementDeleted")) {
                // elementDeleted
                urManager.recordEvents = false;
                // Parameter 0 is the parent URID, parameter 1 the insert index and parameter 2 the
                // element's BPML. The collected URIDs go from index 3 to the last parameter, which
                // is left out. An exception in the conversion or the replay is discarded, and
                // recordEvents is still set back to true after the catch.
                try {
                    SIC_XML_Input tmpInput = new SIC_XML_Input();
                    TENListAttributes attributes = tmpInput.convertBPMLToAttributes(parser.getParamString(2));
                    TENVectorInt tmpVector = new TENVectorInt();
                    int tmpCount = parser.getNumberOfParameter()-1;
                    for (int i = 3; i < tmpCount; i++) {
                        tmpVector.add(parser.getParamInt(i));
                    } // for
                    if (redo)
                        redoElementDeleted(
                            parser.getParamInt(0),
                            parser.getParamInt(1),
                            attributes,
                            tmpVector);
                    else
                        undoElementDeleted(
                            parser.getParamInt(0),
                            parser.getParamInt(1),
                            attributes,
                            tmpVector);
                    tmpVector.clear();
                } catch (Exception e) {
                } // try
                urManager.recordEvents = true;
            }
            else if (action.equals("elementCreated")) {
                // elementCreated
                urManager.recordEvents = false;
                try {
                    SIC_XML_Input tmpInput = new SIC_XML_Input();
                    // format is a static field, so the value 4 also stays in place for later
                    // SIC_XML_Input readers. Unlike the delete branch, this read also gets the
                    // manager's sheet.
                    SIC_XML_Input.format= 4;
                    TENListAttributes attributes = tmpInput.performRead(parser.getParamString(2),1,urManager.getSheet(),false);
                    TENVectorInt tmpVector = new TENVectorInt();
                    int tmpCount = parser.getNumberOfParameter()-1;
                    for (int i = 3; i < tmpCount; i++) {
                        tmpVector.add(parser.getParamInt(i));
                    }
                    if (redo)
                        redoElementCreated(
                            parser.getParamInt(0),
                            parser.getParamInt(1),
                            attributes,
                            tmpVector);
                    else
                        undoElementCreated(
                            parser.getParamInt(0),
                            parser.getParamInt(1),
                            attributes,
                            tmpVector);
                    tmpVector.clear();
                } catch (Exception e) {
                }
                urManager.recordEvents = true;
            }
            else if (action.equals("processChangedDescription")) {
                // processChangedDescription
                urManager.recordEvents = false;
                // In each of the four process property commands, parameter 0 holds the value
                // before the change and parameter 1 the value after it.
                if (redo)
                    organizer.setProcessDescription(parser.getParamString(1));
                else
                    organizer.setProcessDescription(parser.getParamString(0));
                urManager.recordEvents = true;
            }
            else if (action.equals("processChangedActionName")) {
                // processChangedActionName
                urManager.recordEvents = false;
                if (redo)
                    organizer.setActionName(parser.getParamString(1));
                else
                    organizer.setActionName(parser.getParamString(0));
                urManager.recordEvents = true;
            }
            else if (action.equals("processChangedActionDescription")) {
                // processChangedActionDescription
                urManager.recordEvents = false;
                if (redo)
                    organizer.setActionDescription(parser.getParamString(1));
                else
                    organizer.setActionDescription(parser.getParamString(0));
                urManager.recordEvents = true;
            }
            else if (action.equals("processChangedActionProfile")) {
                // processChangedActionProfile
                urManager.recordEvents = false;
                if (redo)
                    organizer.setActionProfile(parser.getParamString(1));
                else
                    organizer.setActionProfile(parser.getParamString(0));
                urManager.recordEvents = true;
            }
            else if(action.equals("processElementsPasted")) {
                // processElementsPasted
                urManager.recordEvents = false;
                TENVectorObject urIDTreesElements = new TENVectorObject();
                TENVectorInt urIDElements = new TENVectorInt();
                // Layout: parameters 0 to 3 are fixed, parameter 4 is the element count n, and
                // parameters 5 to 4+n are the element URIDs. Then comes one group per element: a
                // length followed by that many subtree URIDs. Example with n=2: the element URIDs
                // are at 5 and 6, position starts at 7; if param 7 is 3, params 8 to 10 form the
                // first tree, position becomes 11, and if param 11 is 1, param 12 forms the second
                // tree.
                int tmpElementIndicesCount = parser.getParamInt(4);
                for(int i=5; i<tmpElementIndicesCount+5; i++)
                    urIDElements.add(parser.getParamInt(i));

                int position = tmpElementIndicesCount+5;
                for(int i = 0; i<tmpElementIndicesCount; i++) {
                    TENVectorInt tmpVector = new TENVectorInt();
                    int tmpCount = parser.getParamInt(position);
                    position++;
                    for(int j = 0; j < tmpCount; j++)
                        tmpVector.add(parser.getParamInt(position+j));
                    urIDTreesElements.add(tmpVector);
                    position+=tmpCount;
                }
                if(redo)
                    redoElementsPasted(
                        parser.getParamString(0),   // pastedBehind
                        parser.getParamString(1),   // clipboard
                        parser.getParamInt(2),      // parentID
                        parser.getParamInt(3),      // selectedShapeID
                        urIDElements, // URIDs of the pasted elements
                        urIDTreesElements); // URIDs of the pasted subtrees
                else
                    undoElementsPasted(
                        parser.getParamString(0),   // pastedBehind
                        parser.getParamString(1),   // clipboard
                        parser.getParamInt(2),      // parentID
                        parser.getParamInt(3),      // selectedShapeID
                        urIDElements,   // URIDs of the pasted elements
                        urIDTreesElements); // URIDs of the pasted subtrees
                // Only the flat URID vector is emptied here; the per-element tree vectors are left
                // as they are.
                urIDElements.clear();
                urManager.recordEvents = true;
            }
        }
        return ret;
    } // Excecute

    protected void undoElementDrop(
        int x, int y,
        int elementType,
        TENVectorInt urIDs)
    {
        // Only the first URID is used to locate the dropped shape, searching the graph collection.
        // The shape is removed from its direct parent collection, wherever that sits in the tree.
        TENAbstractShape tmpShape = FlowUtil.findElementByURID(organizer.view.getGraphCollection(), urIDs.getAt(0));
        TENShapeCollectionI tmpCollection = (TENShapeCollectionI)tmpShape.getParent();
        tmpCollection.removeShape(tmpShape);
        organizer.revalidate();
        organizer.repaint();
        tmpShape = null;
    } // undoElementDrop

    protected void redoElementDrop(
        int x, int y,
        int elementType,
        TENVectorInt urIDs)
    {
        // A fresh element of elementType comes from FlowFactory, and only the first entry of the
        // returned array is dropped. If the factory returns nothing usable, the method only
        // revalidates and repaints. Any exception, including a failed cast, is discarded.
        try {
            TENWorkflowElement tmpElement = null;
            Object elements = FlowFactory.create(organizer.view, elementType);
            if (elements != null && elements instanceof TENWorkflowElement[] && ((TENWorkflowElement[])elements).length > 0)
            {
                TENWorkflowElement[] tmpElements = (TENWorkflowElement[])elements;
                tmpElement = tmpElements[0];
                switch (tmpElement.getType()) {
                    case FlowConstant.TYPE_ASSIGN:
                    case FlowConstant.TYPE_COMPLETE:
                    case FlowConstant.TYPE_WAIT:
                    case FlowConstant.TYPE_SEND:
                    case FlowConstant.TYPE_SENDMAIL:
                    case FlowConstant.TYPE_COMPONENT:
                        // These types receive a single URID.
                        tmpElement.setURID(urIDs.getAt(0));
                        break;
                    case FlowConstant.TYPE_SUB_WORKFLOW:
                        // give an empty label the default text
                        TENListAttributes attr = ((FlowElementPolygon)tmpElement).getAttributesExt(0);
                        // Searches the element's first attribute set for the sub-list whose XML
                        // element name is SAP:LABEL, then within it for the text attribute. The
                        // default text is written only when both are found and the text has length
                        // 0.
                        attr= TENListAttributes.findDeepSubListWithEntryOf(attr,"<XML Element Name>", "SAP:LABEL");
                        if(attr!=null) {
                            attr= TENListAttributes.findDeepSubListWithEntryOf(attr,"<XML TextAttribute>","");
                            if(attr!=null && attr.getAt(0).getString().length()==0)
                                ((TENMutableAttribute)attr.getAt(0)).setValue("subworkflow");
                        }
                        tmpElement.setURID(urIDs.getAt(0));
                        break;

                    // Every other type is cast to a group and takes the whole URID vector, so
                    // nested children get their recorded IDs back too. A type that is not a
                    // FlowElementGroup throws a ClassCastException here, which the outer catch
                    // swallows, and nothing is dropped.
                    default:
                        ((FlowElementGroup)tmpElement).setURIDTree(urIDs, true);
                } // switch
                // The element is placed at the recorded drop coordinates.
                organizer.view.dropShape((TENAbstractShape)tmpElement, x,y);
            }
            organizer.revalidate();
            organizer.repaint();
        } catch(Exception ex) {}
    } // redoElementDrop

    protected void undoElementComponentDrop(
        int x, int y,
        int urID,
        String   componentID,
        String   componentIDName)
    {
        // If no shape has this URID, dereferencing tmpShape throws, and the exception reaches
        // Excecute's caller.
        TENAbstractShape tmpShape = FlowUtil.findElementByURID(organizer.view.getGraphCollection(), urID);
        TENShapeCollectionI tmpCollection = (TENShapeCollectionI)tmpShape.getParent();
        // The component's variables and messages go with it, as on a delete.
        FlowUtil.deleteComponentVariables(organizer.view, (FlowElementPolygon)tmpShape);
        FlowUtil.deleteComponentMessages(organizer.view.sheet, (FlowElementPolygon)tmpShape);
        tmpCollection.removeShape(tmpShape);
        organizer.revalidate();
        organizer.repaint();
        tmpShape = null;
    } // undoElementComponentDrop

    protected void redoElementComponentDrop(
        int x, int y,
        int urID,
        String      componentID,
        String      componentIDName)
    {
        try {
            // The component data comes from the session cache. If the cache has no list for
            // componentID, nothing is dropped and the view is not repainted. The variable names are
            // prepared as for the drag from the components tree.
            Vector tmpVector = TENWorkflowSessionCache.getComponentList(componentID, true);
            if(tmpVector!=null) {
                Vector cmpData = tmpVector;
                TENAbstractShape tmpShape = FlowUtil.prepareComponent(
                    organizer.view,
                    cmpData,
                    componentIDName);
                    if(tmpShape!=null) {
                        ((FlowElementPolygon)tmpShape).setURID(urID);
                        organizer.view.dropShape(tmpShape, x,y);
                        // The component's variables and messages come back, as on the drop.
                        String tmpName = FlowUtil.getComponentName(cmpData.get(1).toString());
                        FlowUtil.createComponentVariables(organizer.view.sheet, (Vector)cmpData.get(5), tmpName);
                        FlowUtil.createComponentMessages(organizer.view.sheet, cmpData, componentIDName, tmpName.toUpperCase());
                    }
                organizer.revalidate();
                organizer.repaint();
            }
        } catch(Exception ex) {}
    } // redoElementComponentDrop

    protected void undoElementSwap(
        int urIDElement,
        int urIDSource,
        int urIDTarget,
        int indexSource,
        int indexTarget)
    {
        // Swap lookups search the whole view, while the attribute and drop methods search the
        // graph collection.
        TENAbstractShape tmpElement= FlowUtil.findElementByURID(organizer.view, urIDElement);
        TENShapeGroup tmpSource = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDSource);
        TENShapeGroup tmpTarget = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDTarget);

        // Undo takes the element out of the target and puts it back at indexSource in the source.
        // For example, an element moved from source index 2 to target index 0 returns to index 2
        // in the source.
        tmpTarget.removeShape(tmpElement);
        tmpSource.insertShape(tmpElement,indexSource);

        organizer.revalidate();
        organizer.repaint();
    } // undoElementSwap

    protected void redoElementSwap(
        int urIDElement,
        int urIDSource,
        int urIDTarget,
        int indexSource,
        int indexTarget)
    {
        TENAbstractShape tmpElement= FlowUtil.findElementByURID(organizer.view, urIDElement);
        TENShapeGroup tmpSource = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDSource);
        TENShapeGroup tmpTarget = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDTarget);

        // Redo repeats the move: it removes the element from the source and inserts it at
        // indexTarget in the target.
        tmpSource.removeShape(tmpElement);
        tmpTarget.insertShape(tmpElement,indexTarget);

        organizer.revalidate();
        organizer.repaint();
    } // redoElementSwap

    protected void undoElementAttributes(
        int urIDElement,
        TENListAttributes attOld,
        TENListAttributes  attNew)
    {
        // The old set replaces the element's attribute slot 0. Neither attribute method
        // revalidates or repaints the organizer.
        TENAbstractShape tmpElement = FlowUtil.findElementByURID(organizer.view.getGraphCollection(), urIDElement);
        tmpElement.setAttributesExt(attOld, 0);
    }

    protected void redoElementAttributes(
        int urIDElement,
        TENListAttributes  attOld,
        TENListAttributes  attNew)
    {
        // The new set replaces attribute slot 0 of the element found by URID.
        TENAbstractShape tmpElement = FlowUtil.findElementByURID(organizer.view.getGraphCollection(), urIDElement);
        tmpElement.setAttributesExt(attNew, 0);
    }

    protected void undoElementDeleted(
        int urIDParent,
        int index,
        TENListAttributes  attributes,
        TENVectorInt  urIDs)
    {
        // If the parent URID is not found, the cast or the insertShape call below fails, and the
        // exception is discarded by Excecute's catch.
        TENShapeGroup tmpParent = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDParent);
        // The variables and messages of the restored components are created again in the current
        // sheet, before the build takes the elements out of the attributes.
        FlowUtil.integrateVariableAndTrigger(attributes, organizer.view.sheet);
        // The stored attributes are built into a temporary FlowSheet, and its shapes are then
        // moved into the real parent.
        FlowBuilder builder     = FlowBuilder.getInstance(100);
        FlowSheet sheet         = (FlowSheet)builder.build(organizer.view, attributes);
        // Walking backwards and inserting each shape at the same index keeps the original order.
        // With shapes A and B and index 3, B goes to 3 first, then A goes to 3 and pushes B to 4.
        // Sheet entries that are not shapes are skipped.
        for(int i=sheet.getElementCount()-1; i>=0; i--)
        {
            if(sheet.getElement(i) instanceof TENAbstractShape)
            {
                TENAbstractShape tmpElement = (TENAbstractShape)sheet.getElement(i);
                tmpElement.revalidate();
                // Each restored shape takes the parent's layout direction and the recorded URID
                // tree.
                tmpElement.setLayoutDirection(tmpParent.getLayoutDirection());
                ((TENWorkflowElement)tmpElement).setURIDTree(urIDs,true);
                tmpParent.insertShape(tmpElement,index);
            } // if
        } // for
        organizer.revalidate();
        organizer.repaint();
        // Only the undo of a delete refreshes the editor's information map.
        organizer.editor.updateInformationMap();
    } // undoElementDeleted

    protected void redoElementDeleted(
        int urIDParent,
        int index,
        TENListAttributes  attElement,
        TENVectorInt  urIDs)
    {
        // The first URID names the top deleted element; the parent and that element are enough to
        // delete it again.
        TENAbstractShape tmpElement= FlowUtil.findElementByURID(organizer.view, urIDs.getAt(0));
        TENShapeGroup tmpParent= (TENShapeGroup)(FlowUtil.findElementByURID(organizer.view, urIDParent));
        tmpParent.deleteShape(tmpElement);
        organizer.revalidate();
        organizer.repaint();
    } // redoElementDeleted

    protected void undoElementCreated(
        int urIDParent,
        int index,
        TENListAttributes  attElement,
        TENVectorInt  urIDs)
    {
        // The first URID names the created element, which is deleted from the parent found by
        // URID.
        TENAbstractShape tmpElement = FlowUtil.findElementByURID(organizer.view, urIDs.getAt(0));
        TENShapeGroup tmpParent     = (TENShapeGroup)(FlowUtil.findElementByURID(organizer.view, urIDParent));
        tmpParent.deleteShape(tmpElement);
        organizer.revalidate();
        organizer.repaint();
    } // undoElementCreated

    protected void redoElementCreated(
        int urIDParent,
        int index,
        TENListAttributes  attributes,
        TENVectorInt  urIDs)
    {
        // Rebuilds the created element from its attributes in the same way as the undo of a
        // delete, but without recreating variables and messages and without refreshing the
        // information map.
        TENShapeGroup tmpParent = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDParent);
        FlowBuilder builder     = FlowBuilder.getInstance(100);
        FlowSheet sheet         = (FlowSheet)builder.build(organizer.view, attributes);
        // The backwards walk with a fixed index keeps the built shapes in their original order
        // inside the parent.
        for(int i=sheet.getElementCount()-1; i>=0; i--)
        {
            if(sheet.getElement(i) instanceof TENAbstractShape)
            {
                TENAbstractShape tmpElement = (TENAbstractShape)sheet.getElement(i);
                tmpElement.revalidate();
                tmpElement.setLayoutDirection(tmpParent.getLayoutDirection());
                ((TENWorkflowElement)tmpElement).setURIDTree(urIDs,true);
                tmpParent.insertShape(tmpElement,index);
            } // if
        } // for
        organizer.revalidate();
        organizer.repaint();
    } // redoElementCreated

    protected void undoElementsPasted(
                    String pastedBehind,
                    String elementsBPML,
                    int urIDParent,
                    int urIDSelectedShape,
                    TENVectorInt  urIDElements,
                    TENVectorObject  urIDTreesElements) {

        // Under an ALL or CASE group, the pasted elements are deleted from the selected shape,
        // which is cast to a group. Under an IF group, any other flow group or a plain shape
        // group, they are deleted from the parent itself.
        TENShapeGroup tmpParent = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDParent);
        if (tmpParent instanceof FlowElementGroup) {
            FlowElementGroup tmpFlowGroup = (FlowElementGroup) tmpParent;
            switch (tmpFlowGroup.info.type) {

                case FlowConstant.TYPE_ALL:
                case FlowConstant.TYPE_CASE:
                    // If urIDSelectedShape names no group, the cast or deleteShape call throws,
                    // and the exception reaches Excecute's caller.
                    FlowElementGroup tmpSequence = (FlowElementGroup)FlowUtil.findElementByURID(organizer.view, urIDSelectedShape);
                    for(int i = 0; i < urIDElements.getSize(); i++)
                    {
                        TENAbstractShape tmpElement = FlowUtil.findElementByURID(organizer.view, urIDElements.getAt(i));
                        tmpSequence.deleteShape(tmpElement);
                    } // for
                    break;
                case FlowConstant.TYPE_IF:
                    for(int i = 0; i < urIDElements.getSize(); i++)
                    {
                        TENAbstractShape tmpElement = FlowUtil.findElementByURID(organizer.view, urIDElements.getAt(i));
                        tmpParent.deleteShape(tmpElement);
                    } // for
                    break;
                default:
                    for(int i = 0; i < urIDElements.getSize(); i++)
                    {
                        TENAbstractShape tmpElement = FlowUtil.findElementByURID(organizer.view, urIDElements.getAt(i));
                        tmpParent.deleteShape(tmpElement);
                    } // for
                    break;
            } // switch
        } // if
        else
        {
            // A parent that is not a FlowElementGroup gets the same direct deletion as the default
            // case.
            for(int i = 0; i < urIDElements.getSize(); i++)
            {
                TENAbstractShape tmpElement = FlowUtil.findElementByURID(organizer.view, urIDElements.getAt(i));
                tmpParent.deleteShape(tmpElement);
            } // for
        } // else

        organizer.revalidate();
        organizer.repaint();
    } // undoElementsPasted

    protected void redoElementsPasted(
        String pastedBehind,
        String elementsBPML,
        int urIDParent,
        int urIDSelectedShape,
        TENVectorInt  urIDElements,
        TENVectorObject urIDTreesElements) {

        try {
            // tmpShape may be null when nothing was selected at paste time, and it then falls to
            // the group-specific branch below.
            TENShapeGroup tmpParent = (TENShapeGroup)FlowUtil.findElementByURID(organizer.view, urIDParent);
            TENAbstractShape tmpShape = FlowUtil.findElementByURID(organizer.view, urIDSelectedShape);

            SIC_XML_Input tmpInput = new SIC_XML_Input();
            // The clipboard BPML is read again against the manager's sheet, and each paste builds
            // new shape instances.
            TENListAttributes attributes = tmpInput.performRead(elementsBPML, 1, urManager.getSheet(),false);

            FlowBuilder builder     = FlowBuilder.getInstance(100);
            FlowSheet sheet         = (FlowSheet)builder.build(organizer.view, attributes);
            // The built elements must come in the recorded order and count, because the i-th
            // element takes the i-th URID and the i-th tree vector. Fewer URIDs than elements make
            // getAt fail, and the catch below discards the whole paste.
            for(int i = 0; i < sheet.elements.getSize(); i++)
            {
                ((TENWorkflowElement)sheet.elements.getAt(i)).setURID(urIDElements.getAt(i));
                TENVectorInt tmpVector = (TENVectorInt)urIDTreesElements.getAt(i);
                ((TENWorkflowElement)sheet.elements.getAt(i)).setURIDTree(tmpVector, true);

            } // for

            boolean pasted = true;
            // A selected polygon means the paste goes next to it in the parent. With the selection
            // at index 4, the text "false" inserts at 5; any other text inserts at 4 with the last
            // flag set to true.
            if(tmpShape != null && tmpShape instanceof FlowElementPolygon) {

                int tmpIndex = tmpParent.getShapeIndex(tmpShape);
                if(pastedBehind.equals("false"))
                    TENShapeUtil.insertShapes(tmpParent, sheet.elements, tmpIndex+1, false);
                else
                    TENShapeUtil.insertShapes(tmpParent, sheet.elements, tmpIndex, true);
            } // if
            else
            {
                if (tmpParent instanceof FlowElementGroup) {
                    FlowElementGroup tmpFlowGroup = (FlowElementGroup) tmpParent;
                    switch (tmpFlowGroup.info.type) {

                        case FlowConstant.TYPE_ALL:
                            // Under an ALL group, the pasted elements go into a new sequence,
                            // which is appended as the group's last child.
                            TENWorkflowElement[] tmpElements = (TENWorkflowElement[])FlowFactory.create(organizer.view, FlowConstant.TYPE_SEQUENCE);
                            FlowElementGroup tmpSequence = ((FlowElementGroup)tmpElements[0]);
                            pasted = TENShapeUtil.insertShapes(tmpSequence, sheet.elements, 0, false);
                            TENVectorObject tmpVector = new TENVectorObject();
                            tmpVector.add(tmpSequence);
                            pasted = TENShapeUtil.insertShapes(tmpFlowGroup, tmpVector, tmpFlowGroup.getShapeCount(), false);
                            break;
                        case FlowConstant.TYPE_IF:
                            // Under an IF group, the elements go right after the selected shape's
                            // index in the parent.
                            int tmpIndex = tmpParent.getShapeIndex(tmpShape);
                            pasted = TENShapeUtil.insertShapes(tmpParent, sheet.elements, tmpIndex+1, false);
                            break;
                        case FlowConstant.TYPE_CASE:
                            // Under a CASE group, the elements go into the first child of a new
                            // case branch. That branch is inserted just before the group's last
                            // child: with three children, it lands at index 2.
                            TENWorkflowElement[] tmpBranches = (TENWorkflowElement[]) FlowFactory.create(organizer.view, FlowConstant.TYPE_CASEBRANCHCASE);
                            FlowElementGroup tmpBranch = ((FlowElementGroup) tmpBranches[0]);
                            tmpSequence = ((FlowElementGroup) tmpBranch.getShapeAt(0));
                            pasted = TENShapeUtil.insertShapes(tmpSequence, sheet.elements, 0, false);
                            tmpVector = new TENVectorObject();
                            tmpVector.add(tmpBranch);
                            pasted = TENShapeUtil.insertShapes(tmpFlowGroup, tmpVector, tmpFlowGroup.getShapeCount()-1, false);
                            break;

                        default:
                            // Other flow groups, and plain shape groups in the else branch, get
                            // each element appended in sheet order.
                            for(int i = 0; i < sheet.elements.getSize(); i++)
                            {
                                tmpParent.addShape((TENAbstractShape)sheet.elements.getAt(i));
                            } // for
                            break;
                    } // switch
                } // if
                else
                {
                    for(int i = 0; i < sheet.elements.getSize(); i++)
                    {
                        tmpParent.addShape((TENAbstractShape)sheet.elements.getAt(i));
                    } // for
                } // else
            } // else
            organizer.revalidate();
            organizer.repaint();
        } catch (Exception e) {
        } // try

    } // redoElementsPasted
} // class FlowUndoRedoCommand
