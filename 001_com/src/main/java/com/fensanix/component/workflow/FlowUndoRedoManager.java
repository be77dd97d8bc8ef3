/*
 * Listens to workflow editor events and turns each undoable one into a single pipe-delimited
 * command string handed to TENUndoRedo.recordAction. Every recording method returns at once while
 * recordEvents is false, so a caller that clears the flag keeps its own edits out of the history.
 * Each command starts with the handler's name as its tag, followed by old and new values or
 * element URIDs. Created and deleted elements are also serialized as BPML through SIC_XML_Output,
 * using the shared conversion tables and sheet. Selection, click, load, cut and process-name
 * events are accepted but record nothing.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.event.ElementChangedAttributesEvent;
import com.fensanix.component.workflow.event.ElementClickedEvent;
import com.fensanix.component.workflow.event.ElementComponentDroppedEvent;
import com.fensanix.component.workflow.event.ElementCreatedEvent;
import com.fensanix.component.workflow.event.ElementDeletedEvent;
import com.fensanix.component.workflow.event.ElementDroppedEvent;
import com.fensanix.component.workflow.event.ElementEvent;
import com.fensanix.component.workflow.event.ElementSwappedEvent;
import com.fensanix.component.workflow.event.LoadEvent;
import com.fensanix.component.workflow.event.ProcessChangedActionDescriptionEvent;
import com.fensanix.component.workflow.event.ProcessChangedActionNameEvent;
import com.fensanix.component.workflow.event.ProcessChangedActionProfileEvent;
import com.fensanix.component.workflow.event.ProcessChangedDescriptionEvent;
import com.fensanix.component.workflow.event.ProcessChangedNameEvent;
import com.fensanix.component.workflow.event.ProcessElementsCutEvent;
import com.fensanix.component.workflow.event.ProcessElementsPastedEvent;
import com.fensanix.component.workflow.event.ProcessEvent;
import com.fensanix.component.workflow.event.TENWorkflowListener;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENCommandParser;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUndoRedo;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

/**
 * Handles UndoRedo relevant events independent from UndoRedo
 * so that it is easily pluggable.
 */
class FlowUndoRedoManager implements TENWorkflowListener {
	/** Conversion tables for shape etc.*/
	protected FlowConversionTables conversionTables;
	/** Manager for UndoRedo.*/
	protected TENUndoRedo undoRedo;
	/** Records events. Set to false when undoing.*/
	protected boolean recordEvents;
	/** Sheet this belongs to.*/
	private FlowSheet sheet;
	/** DEBUG!*/
	private static boolean DISPLAY_ACTIONS = true;
	
	/**
	 * Constructor.
	 * @param conversionTables Conversion tables
	 * @param undoRedo UndoRedo manager
	 * @param sheet Sheet this belongs to
	 */
	public FlowUndoRedoManager(FlowConversionTables conversionTables, TENUndoRedo undoRedo, FlowSheet sheet) {
		// Recording is on from construction, so the first edit on the sheet is already undoable.
		recordEvents = true;
		this.sheet = null;
		this.undoRedo = undoRedo;
		this.conversionTables = conversionTables;
		this.sheet = sheet;
	}
	
	/**
	 * Empty handlers: these notifications reach the listener but produce no undo entry.
	 */
	public void processLoaded(ProcessEvent event) 
	{ 
	}

	public void processSelected(ProcessEvent event) 
	{
	}
	public void processSelectionChange(ProcessEvent event)
	{
	}
	/**
	 * Process name changes are not recorded, unlike action name, description and profile changes.
	 */
	public void processChangedName(ProcessChangedNameEvent event) 
	{ 
	}
	public void processChangedDescription(ProcessChangedDescriptionEvent event) 
	{ 
		if(! recordEvents)
			return;
			
		// Layout is tag|old|new, for example "processChangedDescription|Draft|Final". The old
		// value is what allows the change to be reversed. A null value is appended as the text
		// "null".
		undoRedo.recordAction(new StringBuffer("processChangedDescription").
			append("|").append(event.getDescriptionOld()).
			append("|").append(event.getDescriptionNew()).toString()); 
	}
	public void processChangedActionName(ProcessChangedActionNameEvent event) 
	{ 
		if(! recordEvents)
			return;
		// Same tag|old|new layout as the description change, carrying the action's old and new
		// name.
		undoRedo.recordAction(new StringBuffer("processChangedActionName").
			append("|").append(event.getNameOld()).
			append("|").append(event.getNameNew()).toString()); 
	}
	public void processChangedActionDescription(ProcessChangedActionDescriptionEvent event) 
	{ 
		if(! recordEvents)
			return;
			
		undoRedo.recordAction(new StringBuffer("processChangedActionDescription").
			append("|").append(event.getDescriptionOld()).
			append("|").append(event.getDescriptionNew()).toString()); 
	}
	public void processChangedActionProfile(ProcessChangedActionProfileEvent event) 
	{ 
		if(! recordEvents)
			return;
			
		// Same tag|old|new layout, carrying the old and new profile.
		undoRedo.recordAction(new StringBuffer("processChangedActionProfile").
			append("|").append(event.getProfileOld()).
			append("|").append(event.getProfileNew()).toString()); 
	}
	public void processElementsCut(ProcessElementsCutEvent event) 
	{
	}
	public void processElementsPasted(ProcessElementsPastedEvent event) 
	{ 
		if(! recordEvents)
			return;
			
		TENVectorObject elements = event.getElements();
		String tmpCommand = "processElementsPasted";
		// Fields so far are tag|pastedBehind|pasted BPML. The parent URID, the selected shape's
		// URID and the element list follow.
		tmpCommand = new StringBuffer(tmpCommand).append("|").append(event.getPastedBehind()).toString();
		tmpCommand = new StringBuffer(tmpCommand).append("|").append(event.getElementsBPML()).toString();
		// The parent is cast to TENWorkflowElement, so a parent of any other type throws
		// ClassCastException and nothing is recorded.
		tmpCommand = new StringBuffer(tmpCommand).append("|").append(((TENWorkflowElement)event.getParent()).getURID()).toString();
		// -1 marks that no shape was selected
		if(event.getSelectedShape() != null)
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(((TENWorkflowElement)event.getSelectedShape()).getURID()).toString();
		else
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(-1).toString();
			
		// count and URIDs of the pasted elements
		tmpCommand = new StringBuffer(tmpCommand).append("|").append(elements.getSize()).toString();
		// The count written just before this loop tells a parser where the list of top-level URIDs
		// ends.
		for(int i = 0; i < elements.getSize(); i ++)
		{
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(((TENWorkflowElement)elements.getAt(i)).getURID()).toString();
		}
		
		// collect hierarchy 
		// this is necessary to undo element pasting properly
		TENVectorInt tmpVector = new TENVectorInt();
		for(int i = 0; i < elements.getSize(); i ++)
		{
			TENWorkflowElement tmpElement = (TENWorkflowElement)elements.getAt(i);
			// Fills tmpVector with the URID tree of this element. The vector is emptied at the
			// bottom of the loop, so each element's tree is counted on its own rather than
			// accumulating across elements.
			tmpElement.getURIDTree(tmpVector, true);
			// Each tree is prefixed by its size so consecutive trees can be split apart. For
			// example, with pasted URIDs 7 and 9 and collected trees {7,8} and {9}, the tail reads
			// |2|7|9|2|7|8|1|9.
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(tmpVector.getSize()).toString();
			for(int j = 0; j < tmpVector.getSize(); j ++)
			{
				tmpCommand = new StringBuffer(tmpCommand).append("|").append(tmpVector.getAt(j)).toString();
			}
			tmpVector.removeAll();
		}

		// record action
		undoRedo.recordAction(tmpCommand); 
	}

	
	public void elementSelected(ElementEvent event) 
	{
	}
	
	public void elementClicked(ElementClickedEvent event) 
	{
	}

	/**
	 * Records swapping of element on top of other.
	 */
	public void elementSwapped(ElementSwappedEvent event) 
	{
		if(! recordEvents)
			return;

		// records the element, source, target and both indices
		int tmpURIDElement = ((TENWorkflowElement) event.getSource()).getURID();
		int tmpURIDSource = ((TENWorkflowElement) event.getSwapSource()).getURID();
		// A swap is recorded only when the target is a TENWorkflowElement; otherwise the event
		// leaves no undo entry.
		if(event.getSwapTarget() instanceof TENWorkflowElement)
		{
			int tmpURIDTarget = ((TENWorkflowElement) event.getSwapTarget()).getURID();
			// Layout is tag|element|source|target|sourceIndex|targetIndex.
			undoRedo.recordAction(new StringBuffer("elementSwapped").
				append("|").append(tmpURIDElement).
				append("|").append(tmpURIDSource).
				append("|").append(tmpURIDTarget).
				append("|").append(event.getSwapSourceIndex()).
				append("|").append(event.getSwapTargetIndex()).toString());
		}
	}

	/**
	 * Records element being dropped.
	 */
	public void elementDropped(ElementDroppedEvent event) 
	{
		if(! recordEvents)
			return;

		// Groups record their whole URID tree so every contained element can be found again when
		// the drop is reversed.
		if(event.getElement() instanceof FlowElementGroup)
		{
			FlowElementGroup tmpGroup = (FlowElementGroup)event.getElement();
			TENVectorInt tmpVector = tmpGroup.getURIDTree(true);

			// Layout is tag|x|y|type. The tree URIDs follow with no count, because they run to the
			// end of the string.
			String tmpCommand = new StringBuffer("elementDropped").append("|").append(event.getX()).
			append("|").append(event.getY()).
			append("|").append(tmpGroup.getType()).toString();	

			for(int i = 0; i < tmpVector.getSize(); i ++)
				tmpCommand = new StringBuffer(tmpCommand).append("|").append(tmpVector.getAt(i)).toString();
 		
			tmpVector.clear();
			undoRedo.recordAction(tmpCommand);
			return;
		}
		
		// Any element that is not a group is cast to FlowElementPolygon; any other type throws
		// ClassCastException.
		FlowElementPolygon tmpPolygon = (FlowElementPolygon)event.getElement();
		// A single polygon records tag|x|y|type|URID.
		undoRedo.recordAction(new StringBuffer("elementDropped").append("|").append(event.getX()).
				append("|").append(event.getY()).
				append("|").append(tmpPolygon.getType()).
				append("|").append(tmpPolygon.getURID()).toString());
	}

	/**
	 * Records a component being put on a shape which modifies attributes.
	 */
	public void elementComponentDropped(ElementComponentDroppedEvent event) 
	{
		if(! recordEvents)
			return;

		FlowElementPolygon tmpPolygon = (FlowElementPolygon)event.getElement();
		TENListAttributes tmpAttributes = tmpPolygon.getAttributesExt(100);

		// Looks up the sublist reached through the extension, data, SAP:TASK and text attribute
		// entries; its first entry holds the component ID.
		TENListAttributes tmpAttributesID = TENListAttributes.findSubListWithFirstEntryOf(tmpAttributes,  
			new String[][] {{"<XML Element Name>", "SAP:extension"},{"<XML Element Name>", "SAP:data"},{"<XML Element Name>", "SAP:TASK"},{"<XML TextAttribute>"}});
	
		// If either the attribute list or the ID sublist is missing, the drop is not recorded at
		// all.
		if(tmpAttributes != null && tmpAttributesID != null)
		{
			TENAttributeI tmpAttributeID = tmpAttributesID.getAt(0);
			TENAttributeI tmpAttributeIDName = tmpAttributes.getByName("name");
			String componentID = tmpAttributeID.getString();
			String componentIDName = tmpAttributeIDName.getString();

			// Layout is tag|x|y|URID|componentID|name, where the name comes from the polygon's
			// top-level "name" attribute.
			undoRedo.recordAction(new StringBuffer("elementComponentDropped").append("|").append(event.getX()).
				append("|").append(event.getY()).
				append("|").append(tmpPolygon.getURID()).
				append("|").append(componentID).
				append("|").append(componentIDName).toString());
		}
	}

	/**
	 * Records modified element attributes.
	 */
	public void elementChangedAttributes(ElementChangedAttributesEvent event) 
	{
		if(! recordEvents)
			return;

		// record element and attributes
		String tmpCommand = new StringBuffer("elementChangedAttributes").
			append("|").append(((TENWorkflowElement)event.getSource()).getURID()).toString();
		tmpCommand = new StringBuffer(tmpCommand).
			append("|").append(TENCommandParser.attributeSetToString(event.getAttributesOld())).toString();
		tmpCommand = new StringBuffer(tmpCommand).
			append("|").append(TENCommandParser.attributeSetToString(event.getAttributesNew())).toString();
		undoRedo.recordAction(tmpCommand);
	}

	/**
	 * Records the attributes of a deleted shape and the parent in
	 * the tree hierarchy.
	 */
	public void elementDeleted(ElementDeletedEvent event) 
	{
		if(! recordEvents)
			return;
		
		// collect attributed of shape
		TENAbstractShape tmpShape = (TENAbstractShape)event.getElement();
		// Builds a stand-alone process attribute tree around the shape: a process template plus an
		// element sublist from FlowUtil. The shape's attributes are attached to that sublist as a
		// "sublist" entry.
		TENListAttributes tmpAttributesProcess = conversionTables.mapTypeToAttributesBPML("process");
		TENListAttributes tmpAttributesElements = FlowUtil.createProcessElementSubList(conversionTables, tmpAttributesProcess);
		TENListAttributes tmpAttributesElement = new TENListAttributes();
		String tmpCommand = "elementDeleted";
		
		tmpAttributesElements.add(new TENMutableAttribute("sublist",tmpAttributesElement));
		// Collects the shape's attributes into the list that was just attached under the process.
		tmpShape.getAttributesExtSubsequent(tmpAttributesElement,100);

		// add necessary information to reinsert the object
		// 1. format the attributes as BPML
		// 2. add parent and index
		// both can be connected by a delimiter token
		try{
			SIC_XML_Output tmpOutput = new SIC_XML_Output(sheet);
			String tmpString = tmpOutput.convertAttributesToBPML(tmpAttributesProcess,0.4,sheet);
			
			// Layout is tag|parentURID|index|BPML|URID tree. Parent and index say where the
			// element is reinserted; the trailing tree runs to the end of the string.
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(((TENWorkflowElement)event.getParent()).getURID()).toString();
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(event.getIndex()).toString();
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(tmpString).toString();
			TENVectorInt tmpVector = ((TENWorkflowElement)tmpShape).getURIDTree(true);
			for(int i = 0; i < tmpVector.getSize(); i ++)
				tmpCommand = new StringBuffer(tmpCommand).append("|").append(tmpVector.getAt(i)).toString();
			tmpVector.clear();
			undoRedo.recordAction(tmpCommand);
		}
		catch(Exception e)
		{
			// Any failure in conversion or in the casts drops the record silently, so that
			// deletion cannot be undone.
			return;
		}				
	}

	/**
	 * Records various data about created element in order to undo the creation.
	 */
	public void elementCreated(ElementCreatedEvent event) 
	{
		if(! recordEvents)
			return;
		
		// collect attributed of shape
		TENAbstractShape tmpShape = (TENAbstractShape)event.getElement();
		// Builds the same process wrapper as elementDeleted, so the created shape is serialized in
		// a process context.
		TENListAttributes tmpAttributesProcess = conversionTables.mapTypeToAttributesBPML("process");
		TENListAttributes tmpAttributesElements = FlowUtil.createProcessElementSubList(conversionTables, tmpAttributesProcess);
		TENListAttributes tmpAttributesElement = new TENListAttributes();
		String tmpCommand = "elementCreated";
		
		tmpAttributesElements.add(new TENMutableAttribute("sublist",tmpAttributesElement));
		tmpShape.getAttributesExtSubsequent(tmpAttributesElement,100);

		// add necessary information to reinsert the object
		// 1. format the attributes as BPML
		// 2. add parent and index
		// both can be connected by a delimiter token
		try{
			SIC_XML_Output tmpOutput = new SIC_XML_Output(sheet);
			// format is a static field, so this value stays in effect for every later
			// SIC_XML_Output use, not only this write.
			SIC_XML_Output.format = 4;
			// Creation serializes with performWrite, whereas deletion uses
			// convertAttributesToBPML. The resulting command has the same
			// tag|parentURID|index|BPML|URID-tree layout.
			String tmpString = tmpOutput.performWrite(tmpAttributesProcess,sheet);
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(((TENWorkflowElement)event.getParent()).getURID()).toString();
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(event.getIndex()).toString();
			tmpCommand = new StringBuffer(tmpCommand).append("|").append(tmpString).toString();
			TENVectorInt tmpVector = ((TENWorkflowElement)tmpShape).getURIDTree(true);
			for(int i = 0; i < tmpVector.getSize(); i ++)
				tmpCommand = new StringBuffer(tmpCommand).append("|").append(tmpVector.getAt(i)).toString();
			tmpVector.clear();
			undoRedo.recordAction(tmpCommand);
		}
		catch(Exception e)
		{
			// As in elementDeleted, a failure leaves the creation unrecorded.
			return;
		}				
	}
	
	public void loadProcess(LoadEvent event) 
	{
	}

	public void loadTemplate(LoadEvent event) 
	{
	}

	public FlowSheet getSheet() {
		return sheet;
	}

}
