/*
 * Converts a nested attribute tree describing a process into a FlowSheet of workflow shapes. build
 * hands the tree to buildSheet, which places it under a process attribute list and then runs fixed
 * passes in order: events, messages, conditions, schema variables and finally elements. Each pass
 * scans sub-lists, dispatches on the value of their first "<XML Element Name>" entry, registers or
 * builds what it recognises, and removes the consumed sub-lists only after the scan. buildElement
 * and buildElementGroup recurse into groups and attach each finished shape to its parent, either
 * by adding it or by reusing a shape the parent already holds. The indicesOfSequenceLoops stack is
 * shared across that recursion so a switch can tell whether it belongs to an enclosing loop
 * sequence.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.util.Iterator;
import java.util.Vector;

class FlowBuilderAttributed extends FlowBuilder
{
	/**
	 * Return codes of the build methods. Callers count and remove a sub-list only on VARIABLE,
	 * MESSAGE, ELEMENT or ELEMENT_GROUP, so ERROR (empty or unusable input) and UNTRANSLATED
	 * (unknown first entry) leave the sub-list in place.
	 */
	static final int ERROR= -2;
	static final int UNTRANSLATED= -1;
	static final int SHEET_ATTRIBUTE= 0;
	static final int VARIABLE= 1;
	static final int RULESET= 2;
	static final int MESSAGE= 3;
	static final int EVENT= 4;
	static final int ELEMENT= 100;
	static final int ELEMENT_GROUP= 200;
	
	/**
	 * Cleared at the end of every buildSheet call.
	 */
	TENVectorObject elements= new TENVectorObject();
	/**
	 * Stack used by the recursion in buildElement. A sequence that isSequenceLoop marks as a loop
	 * pushes its switch index before its children are built and pops it afterwards. The switch
	 * branch reads the top entry, so a switch sees the innermost enclosing loop sequence.
	 */
	TENVectorInt indicesOfSequenceLoops= new TENVectorInt();

	/**
	 * Returns a new FlowSheet for the organizer. Only a TENListAttributes argument fills it; any
	 * other data yields an empty sheet.
	 */
	Object build(FlowOrganizerView organizer, Object data)
	{
		FlowSheet sheet= new FlowSheet(organizer);
		
		if (data instanceof TENListAttributes)
		{
			TENListAttributes attributes= (TENListAttributes)data;

			buildSheet(sheet, attributes);
		}
		
		return sheet;
	}
	
	/**
	 * Expects a non-empty list, since its first entry is read unconditionally. A list that already
	 * starts with a "process" element is copied entry by entry into the sheet's process
	 * attributes. Any other list is wrapped instead: the process attributes are replaced by the
	 * conversion tables' process template, and the list is appended to its element sub-list as an
	 * attribute named "sublist".
	 */
	private void buildSheet(FlowSheet sheet, TENListAttributes attributes)
	{
		TENAttributeI tmpAttribute= attributes.getAt(0);
		String name= tmpAttribute.getName();
		String value= tmpAttribute.stringValue();

		if (name.equals("<XML Element Name>") && value.equals("process"))
		{
			for (int i= 0; i < attributes.getSize(); i++)
			{
				sheet.attributesProcess.add(attributes.getAt(i));
			}
		}
		else
		{
			sheet.attributesProcess= sheet.view.conversionTables.mapTypeToAttributesBPML("process");
	
			TENListAttributes attributeSetElements= FlowUtil.getProcessElementSubList(sheet.attributesProcess);
			
			attributeSetElements.add(new TENMutableAttribute("sublist", attributes));
		}
		
		// build events
		buildSheetEvents(sheet, sheet.attributesProcess);

		// Process the schema definitions
		TENListAttributes tmpAttributes= TENListAttributes.findSubListWithFirstEntryOf(sheet.attributesProcess, "<XML Element Name>", "schema");
		
		TENListAttributes schemaCopy= null;
		
		// Variables are built further down only when the process holds a schema sub-list.
		if (tmpAttributes != null)
		{
			schemaCopy= new TENListAttributes();
			
			TENListAttributes.deepCopy(tmpAttributes, schemaCopy, ELEMENT);
		}
		
		
		// Registers and removes message sub-lists found directly in the process attributes.
		buildSheetMessages(sheet, sheet.attributesProcess);
				
		// Detaches the element sub-list from the process attributes and keeps it for the element
		// pass at the end.
		TENListAttributes attributeSetElements= FlowUtil.removeProcessElementSubList(sheet.attributesProcess);

		// Works on the caller's original list. It runs before the element pass, where
		// isSequenceLoop and getTypeSwitch test condition values with instanceof FlowCondition.
		FlowUtil.generateConditions(attributes, sheet);
		
		// Built from the process's own schema, so the variables leave it: they are written from the pool.
		if (schemaCopy != null)
			buildSheetVariables(sheet, tmpAttributes);

		// build root elements
		buildSheetElements(sheet, attributeSetElements);
		
		elements.removeAll();
	}

	/**
	 * Each schema sub-list that buildVariable accepts is registered on the sheet and collected.
	 * The collected entries are removed only after the scan, so removals never shift the indices
	 * the loop is still reading. An empty list returns at once.
	 */
	private void buildSheetVariables(FlowSheet sheet, TENListAttributes attributes)
	{
		if (attributes.getSize() <= 0)
		{
			return;
		}
		
		TENVectorObject attributesVariables= new TENVectorObject();
		
		TENAttributeI tmpAttribute;
		
		for (int i= 0; i < attributes.getSize(); i++)
		{
			tmpAttribute= attributes.getAt(i);
			
			if (tmpAttribute.isSubList())
			{
				int builded= buildVariable(sheet, tmpAttribute.getSubList(), "process.");
	
				switch(builded)
				{
					case VARIABLE:
						attributesVariables.add(tmpAttribute);
						break;
					default:
						break;
				}
			}
		}
		
		for (int i= 0; i < attributesVariables.getSize(); i++)
		{
			attributes.remove((TENAttributeI)attributesVariables.getAt(i));
		}
		
		attributesVariables.removeAll();
	}

	/**
	 * Accepts any sub-list whose first entry is an "<XML Element Name>" attribute, whatever its
	 * value, and registers the whole sub-list as a variable. Empty lists give ERROR and all others
	 * give UNTRANSLATED.
	 */
	private int buildVariable(FlowSheet sheet, TENListAttributes attVariable, String prefix)
	{
		if (attVariable.getSize() <= 0)
			return ERROR;

		TENAttributeI tmpAttribute= attVariable.getAt(0);
		String name= tmpAttribute.getName();
		
		if (name.equals("<XML Element Name>"))
		{
			sheet.registerVariable(attVariable);
			
			return VARIABLE;
		}
		else
			return UNTRANSLATED;
	}
	
	/**
	 * Uses the same collect-then-remove scan as buildSheetVariables, applied to message sub-lists.
	 */
	private void buildSheetMessages(FlowSheet sheet, TENListAttributes attributes)
	{
		if (attributes.getSize() <= 0)
		{
			return;
		}

		TENVectorObject attributesMessages= new TENVectorObject();
		
		TENAttributeI tmpAttribute;
		
		for (int i= 0; i < attributes.getSize(); i++)
		{
			tmpAttribute= attributes.getAt(i);
			
			if (tmpAttribute.isSubList())
			{
				int builded= buildMessage(sheet, tmpAttribute.getSubList(), "process.");
	
				switch(builded)
				{
					case MESSAGE:
						attributesMessages.add(tmpAttribute);
						break;
					default:
						break;
				}
			}
		}
		
		for (int i= 0; i < attributesMessages.getSize(); i++)
		{
			attributes.remove((TENAttributeI)attributesMessages.getAt(i));
		}
		
		attributesMessages.removeAll();
	}

	/**
	 * Only a sub-list whose first entry is an "<XML Element Name>" with the value "message" is
	 * registered; the decision rests on that first entry alone.
	 */
	private int buildMessage(FlowSheet sheet, TENListAttributes attMessage, String prefix)
	{
		if (attMessage.getSize() <= 0)
			return ERROR;

		TENAttributeI tmpAttribute= attMessage.getAt(0);
		String name= tmpAttribute.getName();
		String value= tmpAttribute.stringValue();
		
		if (name.equals("<XML Element Name>") && value.equals("message"))
		{
			sheet.registerMessage(attMessage);
			
			return MESSAGE;
		}
		else
			return UNTRANSLATED;
	}

	/**
	 * Creates sheet events only for a process whose "instantiation" attribute is "message" and
	 * whose "sequence" sub-list has at least two entries. Two layouts are handled. If onMessage
	 * lists exist anywhere below the sequence, each one with an action yields one event. Otherwise
	 * a single event is taken from the action inside the sequence nested in the first sequence.
	 */
	private void buildSheetEvents(FlowSheet sheet, TENListAttributes attributes)
	{
		if (attributes.getSize() <= 0)
			return;

		TENListAttributes sequence;
		
		TENAttributeI instantiationAttr= attributes.getByName("instantiation");
		
		if (instantiationAttr == null || !instantiationAttr.getString().equals("message"))
		{
			return;
		}
		
		sequence= TENListAttributes.findSubListWithFirstEntryOf(attributes, "<XML Element Name>", "sequence");

		if (sequence == null || sequence.getSize() < 2)
		{
			return;
		}
		
		TENListAttributes allEventsInOnMessage= new TENListAttributes();

		//First find all existsing onMessage sequences.
		TENListAttributes.findAllListsWithFirstEntryOf(sequence, allEventsInOnMessage, "<XML Element Name>", "onMessage");
		
		if(allEventsInOnMessage.getSize() > 0)
		{
			//Cycle through all the onMessage Sequences
			TENAttributeI attr;
			TENListAttributes consume;
			TENListAttributes action;
			TENListAttributes firstSequence;
			TENListAttributes eventVar;
			TENListAttributes context;
			String[] eventAttr;
	
			while (allEventsInOnMessage.hasNext())
			{
				attr= allEventsInOnMessage.next();
		
				if (attr.isSubList())
				{
					consume= attr.getSubList();
					
					// An onMessage entry without an action below it creates no event.
					action= TENListAttributes.findDeepSubListWithFirstEntryOf(consume, "<XML Element Name>", "action");

					if (action == null)
						continue;
						
					firstSequence= TENListAttributes.findDeepSubListWithFirstEntryOf(consume, "<XML Element Name>", "sequence");
					// The context is searched only among the direct entries of the first nested
					// sequence found.
					context= TENListAttributes.findSubListWithFirstEntryOf(firstSequence, "<XML Element Name>", "context");
		
					//Get the attributes for the event element.
					eventAttr= getEventAttributes(action, context);
					
					// Passes the event arguments in the order getEventAttributes fills them.
					sheet.createEvent(eventAttr[0], eventAttr[1], eventAttr[2], eventAttr[3]);

					String varType= eventAttr[2];
					
					String varName= "";

					eventVar= sheet.poolVariables.get(eventAttr[1]);
					if (eventVar == null)
					{
						eventVar= new TENListAttributes();
	
						eventVar.add(new TENMutableAttribute("<XML Element Name>", "xsd:element"));
						eventVar.add(new TENMutableAttribute("name", eventAttr[0]));
						eventVar.add(new TENMutableAttribute("type", eventAttr[1]));
						eventVar.add(new TENMutableAttribute("input", "true"));
						eventVar.add(new TENMutableAttribute("output", "true"));
						eventVar.add(new TENMutableAttribute("use", "optional"));
					}
		
					//Extend a two part type of the event variable.
					String type= eventVar.getByName("type").getString();
					// A type with exactly two dot-separated parts gets a ".Y" suffix: "A.B"
					// becomes "A.B.Y", while "A" or "A.B.C" stay unchanged.
					String[] cuttedStr= FlowUtil.split(type, ".");
					if(cuttedStr.length == 2)
						((TENMutableAttribute)eventVar.getByName("type")).setValue(type + "." + "Y");
					
				}
			}
			
			// remove the first sublist of the top level sequence
			TENAttributeI tmp2;
	        // Walks the sequence with its own cursor and removes the first sub-list the cursor
	        // returns, then ends the method. Plain attributes ahead of it are kept, and the loop
	        // also stops when the cursor runs out.
	        for (;;)
	        {
	        	if(sequence.hasNext() == false) break;
	        		tmp2 = sequence.next();
	        	if(tmp2.isSubList())
	        	{
	        		sequence.remove(tmp2);
	        		return;
	        	}
	        }
		}
		//handle the case without onMessage sequences
		else
		{
			TENListAttributes action;
			TENListAttributes firstSequence;
			TENListAttributes varAttr;
			TENListAttributes context;
			String[] eventAttr;

			firstSequence= TENListAttributes.findSubListWithFirstEntryOf(attributes, "<XML Element Name>", "sequence");
			// Descends two levels: first the process's sequence, then the first sequence inside
			// that one.
			firstSequence= TENListAttributes.findSubListWithFirstEntryOf(firstSequence, "<XML Element Name>", "sequence");
			context= TENListAttributes.findSubListWithFirstEntryOf(firstSequence, "<XML Element Name>", "context");
			
			if (firstSequence != null)
			{
				action= TENListAttributes.findDeepSubListWithFirstEntryOf(firstSequence, "<XML Element Name>", "action");

				if (action != null)
				{
					//Get the attributes for the event element.
					eventAttr= getEventAttributes(action, context);
					
					sheet.createEvent(eventAttr[0], eventAttr[1], eventAttr[2], eventAttr[3]);
					
					//Process the event name and type.
					String varType= eventAttr[2];
					String varName= "";
					
					// An empty event name is replaced by the part of the event type after its last
					// dot. For example, "A.B.Created" gives "Created"; a type with no dot is used
					// whole.
					if (eventAttr[0].length() == 0)
					{
						//Use the tailing part of the event type as name.
						int index= eventAttr[2].lastIndexOf(".");
						
						if (index > -1)
							eventAttr[0]= eventAttr[2].substring(index + 1);
						else
							eventAttr[0]= eventAttr[2];
					}
					else
					{
						varName= eventAttr[0];
					}
		
					// When the pool already holds a variable of this type, its "type" value is set
					// to that type plus ".Y". Otherwise only the local type string is extended
					// from its first two parts, so "A.B.C" becomes "A.B.Y".
					if (sheet.poolVariables.hasType(eventAttr[1]))
					{
						//The type is already known.
						varAttr= sheet.poolVariables.getByType(eventAttr[1]);
						
						for (int j= varAttr.getSize(); j >= 0; j--)
						{
							((TENMutableAttribute)varAttr.getByName("type")).setValue(eventAttr[1] + "." + "Y");
						}
					}
					else
					{
						String[] cuttedStr= FlowUtil.split(varType, ".");
						
						if (cuttedStr.length >= 2)
							varType= cuttedStr[0] + "." + cuttedStr[1] + "." + "Y";
					}
					
					// Takes the nested sequence out of the whole process tree once its event
					// exists, so later passes over the tree do not see it.
					TENListAttributes.removeDeep(attributes, firstSequence);
				}
			}
		}
		
	}

	/**
	 * Returns four strings for createEvent: the action's "SAP:event" value, an empty string, the
	 * same event value again, and a type from FlowUtil.getRealType. The last is replaced by the
	 * text of the context's "_EVT_OBJECT" property description when that text is non-empty and the
	 * event value starts with "BO". Each property sub-list needs a "name" attribute and the action
	 * needs "SAP:event", since both are read without a null check.
	 */
	private String[] getEventAttributes(TENListAttributes action, TENListAttributes context)
	{
		//Find the description of the event object property.
		Vector allPropList= TENListAttributes.findAllSubListsWithFirstEntryOf(context, "<XML Element Name>", "property");

		TENListAttributes sapDesc= null;
		
		Iterator iter= allPropList.iterator();
		
		// The loop does not stop at a match, so with several "_EVT_OBJECT" properties the last
		// one's description is used.
		while (iter.hasNext())
		{
			TENListAttributes element= ((TENAttributeI)iter.next()).getSubList();
	
			if(element.getByName("name").getString().equals("_EVT_OBJECT")) 
			{
				sapDesc= TENListAttributes.findDeepSubListWithFirstEntryOf(element, "<XML Element Name>", "SAP:description");
			}
		}

		String[] ret= new String[4];
		//Get the event name and type
		ret[0]= action.getByName("SAP:event").getValue().toString();
		ret[1]="";
		ret[2]= ret[0];	
		ret[3]= FlowUtil.getRealType(ret[0], false);
		ret[2]= action.getByName("SAP:event").getValue().toString();
		String tmp;
		
		if (sapDesc != null)
		{
			//search for the text attribute.
			TENListAttributes textAttr= TENListAttributes.findSubListWithFirstEntryOf(sapDesc, "<XML TextAttribute>");
			
			if (textAttr != null)
			{
				tmp= textAttr.getByName("<XML TextAttribute>").getString();
				ret[3]= (FlowUtil.isEmptyString(tmp) || !ret[0].startsWith("BO")) ? 
						ret[3]: 
						tmp;
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds top-level elements with the sheet serving as both the sheet and the parent
	 * collection. elementIndex advances only for sub-lists that became an element or group, so
	 * empty, message and unknown sub-lists take no position. Built sub-lists are removed after the
	 * scan.
	 */
	private void buildSheetElements(FlowSheet sheet, TENListAttributes attributes)
	{
		if (attributes.getSize() <= 0)
		{
			return;
		}

		TENVectorObject attributesElements= new TENVectorObject();
		
		int elementIndex= 0;

		for (int i= 0; i < attributes.getSize(); i++)
		{
			TENAttributeI tmpAttribute= attributes.getAt(i);
			
			if (tmpAttribute.isSubList())
			{
				TENListAttributes attElement= tmpAttribute.getSubList();
				
				if (attElement.getSize() == 0)
				{
					continue;
				}
				
				int builded= buildElement(sheet, sheet, attElement, "process.", elementIndex);
				
				switch(builded)
				{
					case ELEMENT:
					case ELEMENT_GROUP:
						attributesElements.add(tmpAttribute);
						
						elementIndex++;
						
						break;
					default:
						break;
				}
			}
		}
		
		for (int i= 0; i < attributesElements.getSize(); i++)
		{
			attributes.remove((TENAttributeI)attributesElements.getAt(i));
		}
		
		attributesElements.removeAll();
	}
	
	/**
	 * Dispatches on the value of the first entry when it is an "<XML Element Name>" attribute.
	 * Each branch picks or creates a shape, calls initElement, fills groups recursively through
	 * buildElementGroup, and only then attaches the finished shape to the parent. elementIndex is
	 * this sub-list's position among the siblings built so far. Anything unmatched returns
	 * UNTRANSLATED.
	 */
	private int buildElement(FlowSheet sheet, TENShapeCollectionI shape, TENListAttributes attElement, String prefix, int elementIndex)
	{
		if (attElement.getSize() <= 0)
			return ERROR;

		TENAttributeI tmpAttribute= attElement.getAt(0);
		String name= tmpAttribute.getName();
		String value= tmpAttribute.stringValue();
		
		if (name.equals("<XML Element Name>"))
		{
			// A message sub-list returns MESSAGE without a shape; callers neither count nor remove
			// it.
			if (value.equals("message"))
			{
				return MESSAGE;
			}
			else if (value.equals("sendmail"))
			{
				TENWorkflowElement element= 
					FlowFactory.createElement(
						sheet.view, 
						sheet.view.conversionTables.mapElementTypeNamewise(value)
					);
					
				initElement(sheet, element, attElement);
							
				addElement(shape, element, elementIndex);
				
				return ELEMENT;
			}
			else if (value.equals("sequence"))
			{	
				boolean isWhile= false;
				
				TENWorkflowElement element= null;
				
				// Check for sequence loops.
				int indexOfSequenceLoop= -1;
				
				// Tries the repeat form first and the while form second. With isWhile false, a hit
				// ends the loop as a repeat loop; otherwise isWhile becomes true and a second pass
				// checks for repeatWhile, after which the loop always ends. A repeat at index 1
				// leaves isWhile false and index 1, giving TYPE_LOOP. Only a repeatWhile leaves
				// isWhile true with its index, giving TYPE_WHILE, and neither leaves -1 and a
				// plain sequence.
				while (true)
				{
					indexOfSequenceLoop= isSequenceLoop(attElement, isWhile);
					
					if (isWhile || indexOfSequenceLoop != -1)
						break;
					
					isWhile= indexOfSequenceLoop == -1;
					
				}
				
				if (indexOfSequenceLoop >= 0)
				{	
					indicesOfSequenceLoops.push(indexOfSequenceLoop);
				}
				
				if (shape instanceof FlowElementGroup)
				{
					FlowElementGroup tmpGroup= (FlowElementGroup)shape;
					
					switch(tmpGroup.info.type)
					{
						// Inside an "all" group, the first two children use prebuilt shapes at
						// positions 2 and 3. A loop replaces that slot: it is inserted at index +
						// 2 and the shape pushed down to index + 3 is removed. A plain sequence
						// reuses the slot shape itself. From the third child on, a new shape is
						// created and added after building.
						case FlowConstant.TYPE_ALL:
							if (elementIndex < 2)
							{	
								if (indexOfSequenceLoop >= 0)
								{
									if (isWhile)
										element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_WHILE);
									else
										element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_LOOP);
									
									tmpGroup.insertShape((TENAbstractShape)element, elementIndex + 2);
						
									tmpGroup.removeShape(tmpGroup.getShapeAt(elementIndex + 3));
								}
								else
									element= (TENWorkflowElement)tmpGroup.getShapeAt(elementIndex + 2);
							}
							else
							{
								if (indexOfSequenceLoop >= 0)
								{
									if (isWhile)
										element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_WHILE);
									else
										element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_LOOP);
								}
								else
								{
									element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_SEQUENCE);
								
									((FlowElementGroup)element).setHasToggleButton(true);
									
									((TENAbstractShape)element).setMoveable(false);
								}
							}break;
						// Branch groups reuse their inner sequence at position 0, so the
						// sequence's children go straight into the branch.
						case FlowConstant.TYPE_IFBRANCHCASE:
						case FlowConstant.TYPE_IFBRANCHOTHERWISE:
						case FlowConstant.TYPE_CASEBRANCHCASE:
						case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
						case FlowConstant.TYPE_CASEBRANCH:
						case FlowConstant.TYPE_OTHERWISEBRANCH:
							element= (TENWorkflowElement)tmpGroup.getShapeAt(0);
							break;
						// No shape is chosen under a while switch, so the check below pops any
						// pushed entry and returns ERROR.
						case FlowConstant.TYPE_WHILESWITCH:
							// do nothing
							break;
						default:
							if (indexOfSequenceLoop >= 0)
							{
								if (isWhile)
									element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_WHILE);
								else

									element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_LOOP);
							}
							else
							{
								element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_SEQUENCE);
								
								((TENAbstractShape)element).setMoveable(false);
							}break;
					}
					
					if (element == null)
					{
						if (indexOfSequenceLoop >= 0)
							indicesOfSequenceLoops.pop();
						return ERROR;
					}
				}
				else
				{
					if (indexOfSequenceLoop >= 0)
					{
						if (isWhile)
							element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_WHILE);
						else

							element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_LOOP);
					}
					else
					{
						element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_SEQUENCE);
						
						((TENAbstractShape)element).setMoveable(false);
					}
				}
				
				// init the root element of the sequence
				initElement(sheet, element, attElement);
	
				// build the contents / build children for the group just created
				buildElementGroup(sheet, element, attElement, prefix);
				
				// Attachment mirrors the choice above: shapes that were reused or already inserted
				// (the first two children of an "all" and branch sequences) are not added a second
				// time.
				if (shape instanceof FlowElementGroup)
				{
					FlowElementGroup tmpGroup= (FlowElementGroup)shape;
					
					switch(tmpGroup.info.type)
					{
						case FlowConstant.TYPE_ALL:
							if (elementIndex >= 2)
								addElement(shape, element, elementIndex);
							break;
						case FlowConstant.TYPE_IFBRANCHCASE:
						case FlowConstant.TYPE_IFBRANCHOTHERWISE:
						case FlowConstant.TYPE_CASEBRANCHCASE:
						case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
						case FlowConstant.TYPE_CASEBRANCH:
						case FlowConstant.TYPE_OTHERWISEBRANCH:
							break;
						default:
							addElement(shape, element, elementIndex);	
							break;
					}
				}
				else if (shape instanceof FlowSheet)
				{
					((FlowSheet)shape).addElement(element);
				}
				
				// Pops only when this call pushed, which keeps the stack balanced with the push
				// above. An early ERROR return after the push pops the entry before returning.
				if (indexOfSequenceLoop >= 0)
					indicesOfSequenceLoops.pop();
				
				return ELEMENT_GROUP;
			}
			else if (value.equals("switch"))
			{
				TENWorkflowElement element= null;
				
				int connectable= -1;
		
				int indexOfSequenceLoop= -1;
				// Peeks, without popping, at the index pushed by the nearest loop sequence still
				// being built.
				if (indicesOfSequenceLoops.getSize() > 0)
				{
					indexOfSequenceLoop= indicesOfSequenceLoops.getAt(indicesOfSequenceLoops.getSize() - 1);
				}
				
				if (indexOfSequenceLoop >= 0)
				{
					// Assumes the parent is a group whenever a loop index is on the stack.
					FlowElementGroup tmpGroup= (FlowElementGroup)shape;
					
					// connectable ends at the number of connectable shapes minus one, so 4
					// connectable shapes give 3. With a loop index of 2 that equals index + 1, and
					// the switch reuses the group's shape at position 3 (or the shape at 0 when
					// that one is not a group). In that case it is not added again below.
					for (int i= 0; i < tmpGroup.getShapeCount(); i++)
					{
						if (tmpGroup.getShapeAt(i) instanceof TENShapeConnectableI)
							connectable++;
					}
					
					if (connectable == indexOfSequenceLoop + 1)
					{
						element= (TENWorkflowElement)tmpGroup.getShapeAt(connectable);
						
						if (!(element instanceof FlowElementGroup))
						{
							element= (TENWorkflowElement)tmpGroup.getShapeAt(0);
						}
					}
					else
					{
						int tmpTypeSwitch= getTypeSwitch(attElement);
						
						element= FlowFactory.createElement(sheet.view, tmpTypeSwitch);
					}
				}
				else
				{
					int tmpTypeSwitch= getTypeSwitch(attElement);

					element= FlowFactory.createElement(sheet.view, tmpTypeSwitch);
				}
				
				// init the root element of the switch
				initElement(sheet, element, attElement);
					
				// Recursively build the contents
				buildElementGroup(sheet, element, attElement, prefix);
				
				if (indexOfSequenceLoop < 0 || connectable != indexOfSequenceLoop + 1)
				{
					addElement(shape, element, elementIndex);
				}

				return ELEMENT_GROUP;
			}
			else if (value.equals("case") || value.equals("otherwise"))
			{
				TENWorkflowElement element= null;
				
				boolean newElement= false;
				
				if (shape instanceof FlowElementGroup)
				{
					FlowElementGroup tmpGroup= (FlowElementGroup)shape;
					
					switch(tmpGroup.info.type)
					{
						// Under an if group, the case branch is the prebuilt shape at position 2
						// and the otherwise branch is the one at 3; other mapped types leave no
						// element.
						case FlowConstant.TYPE_IF:
						{
							FlowElementGroup tmpSequence;
							
							FlowElementGroup tmpBranch;
							
							int elementType= sheet.view.conversionTables.mapElementTypeNamewise(value);
							
							switch (elementType)
							{
								case FlowConstant.TYPE_CASEBRANCH:
									tmpBranch= (FlowElementGroup)tmpGroup.getShapeAt(2);
									tmpSequence= (FlowElementGroup)tmpBranch.getShapeAt(0);
									element= (TENWorkflowElement)tmpBranch;
									break;
								case FlowConstant.TYPE_OTHERWISEBRANCH:
									tmpBranch= (FlowElementGroup)tmpGroup.getShapeAt(3);
									tmpSequence= (FlowElementGroup)tmpBranch.getShapeAt(0);
									element= (TENWorkflowElement)tmpBranch;
									break;
								default:
									break;
							}
							
							break;
						}
						// Under a case group, the positions are swapped: otherwise at 2 and case
						// at 3. The first case fills the prebuilt branch while its inner sequence
						// is still empty. Every later case gets a new CASEBRANCHCASE, flagged so
						// it is added after building.
						case FlowConstant.TYPE_CASE:
						{
							FlowElementGroup tmpSequence;
							
							FlowElementGroup tmpBranch;
							
							int elementType= sheet.view.conversionTables.mapElementTypeNamewise(value);
							
							switch (elementType)
							{
								case FlowConstant.TYPE_CASEBRANCH:
									tmpBranch= (FlowElementGroup)tmpGroup.getShapeAt(3);
									tmpSequence= (FlowElementGroup)tmpBranch.getShapeAt(0);
									
									if (tmpSequence.getShapeCount() == 0)
									{
										element= (TENWorkflowElement)tmpBranch;
									}
									else
									{
										element= FlowFactory.createElement(
											sheet.view, 
											FlowConstant.TYPE_CASEBRANCHCASE
										);
										
										newElement= true;
									}
									break;
								case FlowConstant.TYPE_OTHERWISEBRANCH:
									tmpBranch= (FlowElementGroup)tmpGroup.getShapeAt(2);
									tmpSequence= (FlowElementGroup)tmpBranch.getShapeAt(0);
									element= (TENWorkflowElement)tmpBranch;
									break;
								default:
									break;
							}
							
							break;
						}
						// Loop switches reuse their shape at 0, and while switches reuse the shape
						// at the connectable count minus one.
						case FlowConstant.TYPE_LOOPSWITCH:
						{
							FlowElementGroup tmpBranch= (FlowElementGroup)tmpGroup.getShapeAt(0);
							element= (TENWorkflowElement)tmpBranch;
							break;
						}
						case FlowConstant.TYPE_WHILESWITCH:
						{
							int connectable= -1;
							
							for (int i= 0; i < tmpGroup.getShapeCount(); i++)
							{
								if (tmpGroup.getShapeAt(i) instanceof TENShapeConnectableI)
									connectable++;
							}
					
							FlowElementGroup tmpBranch= (FlowElementGroup)tmpGroup.getShapeAt(connectable);
							element= (TENWorkflowElement)tmpBranch;
							break;
						}
						default:
							element= FlowFactory.createElement(
								sheet.view, 
								sheet.view.conversionTables.mapElementTypeNamewise(value)
							);
							
							break;
					}
				}
				else
				{
					element= FlowFactory.createElement(
						sheet.view, 
						sheet.view.conversionTables.mapElementTypeNamewise(value)
					);
				}
												
				// Init the newly created elements
				initElement(sheet, element, attElement);
				
				// Recursively build the contents
				buildElementGroup(sheet, element, attElement, prefix);
				
				if (shape instanceof FlowElementGroup)
				{
					FlowElementGroup tmpGroup= (FlowElementGroup)shape;
					
					switch(tmpGroup.info.type)
					{
						case FlowConstant.TYPE_IF:
						case FlowConstant.TYPE_LOOPSWITCH:
						case FlowConstant.TYPE_WHILESWITCH:
							break;
						// Under a case group only newly created branches are added. An otherwise
						// copies its "name" attribute, when present, into the text of the group's
						// first auto connector.
						case FlowConstant.TYPE_CASE:
						{
							if (newElement)
							{
								addElement(shape,element, elementIndex);
							}
							
							int elementType= sheet.view.conversionTables.mapElementTypeNamewise(value);
							
							if (elementType == FlowConstant.TYPE_OTHERWISEBRANCH)
							{
								TENAttributeI attrib = attElement.getByName("name");
								if (attrib != null)
									((TENAbstractShape)tmpGroup.autoConnectors.getAt(0)).setText(attrib.getString());
								break;
							}
							break;
						}
						default:
							addElement(shape,element, elementIndex);	
							break;
					}
				}
				else if (shape instanceof FlowSheet)
				{
					((FlowSheet)shape).addElement(element);
				}

				return ELEMENT_GROUP;
			}
			else if (value.equals("all"))
			{
				TENWorkflowElement element= FlowFactory.createElement(sheet.view, FlowConstant.TYPE_ALL);
				
				// init the root element of the group
				initElement(sheet, element, attElement);
	
				// build the contents / build children for the group just created
				buildElementGroup(sheet, element, attElement, prefix);	
				
				addElement(shape, element, elementIndex);
		
				return ELEMENT_GROUP;
			}
			else if (value.equals("choice"))
			{
				TENWorkflowElement element= FlowFactory.createElement(
					sheet.view,
					sheet.view.conversionTables.mapElementTypeNamewise(value)
				);
				
				// init the root element of the group
				initElement(sheet, element, attElement);
	
				// build the contents / build children for the group just created
				buildElementGroup(sheet, element, attElement, prefix);	
				
				addElement(shape, element, elementIndex);
		
				return ELEMENT_GROUP;
			}
			else if (value.equals("repeat"))
			{
				// Needs a group parent: repeat reuses that group's first shape and sets its text
				// to "repeat". Returning ELEMENT makes the caller count and remove the sub-list.
				FlowElementGroup tmpGroup= (FlowElementGroup)shape;
				
				TENWorkflowElement element= (TENWorkflowElement)tmpGroup.getShapeAt(0);
				
				// init the first element of the group
				initElement(sheet, element, attElement);
				
				element.setText("repeat");
	
				return ELEMENT;
			}
			else if (value.equals("repeatWhile"))
			{
				// No shape is built, but the caller counts and removes this sub-list like an
				// element.
				return ELEMENT;
			}
			else if (value.equals("operation"))
			{
				TENWorkflowElement element= FlowFactory.createElement(
					sheet.view,
					sheet.view.conversionTables.mapElementTypeNamewise(value)
				);
									
				// init the element
				initElement(sheet, element, attElement);
				
				addElement(shape, element, elementIndex);
	
				return ELEMENT;
			}
			else if (value.equals("subworkflow"))
			{
				TENWorkflowElement element= FlowFactory.createElement(
						sheet.view,
						sheet.view.conversionTables.mapElementTypeNamewise(value)
					);
							
				// init the element
				initElement(sheet, element, attElement);
				
				TENListAttributes tmpList;
				// The deep search matches "SAP:LABEL" at any entry of a nested sub-list. The label
				// text is the first entry of the list held by the second entry. Any exception
				// along the way is caught, which leaves the element's text unchanged.
				tmpList= TENListAttributes.findDeepSubListWithEntryOf(attElement, "<XML Element Name>", "SAP:LABEL");
				
				if (tmpList != null)
				{
					try 
					{
						tmpList= (TENListAttributes)tmpList.getAt(1).getValue();
						String text= tmpList.getAt(0).getString();
						((FlowElementPolygon)element).setText(text);
					} 
					catch (Exception e) {}
				}
				
				addElement(shape, element, elementIndex);
	
				return ELEMENT;
			}
			else if (value.equals("send") || value.equals("sendMail") || value.equals("wait") || value.equals("consume"))
			{
				TENWorkflowElement element= FlowFactory.createElement(
					sheet.view,
					sheet.view.conversionTables.mapElementTypeNamewise(value)
				);
									
				// init the element
				initElement(sheet, element, attElement);
				
				addElement(shape, element, elementIndex);
	
				return ELEMENT;
			}
			else if (value.equals("assign") || value.equals("release") || value.equals("complete") || value.equals("empty") || value.equals("consume"))
			{
				TENWorkflowElement element= FlowFactory.createElement(
					sheet.view,
					sheet.view.conversionTables.mapElementTypeNamewise(value)
				);
									
				// init the element
				initElement(sheet, element, attElement);
				
				addElement(shape, element, elementIndex);
	
				return ELEMENT;
			}
		}
		
		return UNTRANSLATED;
	}

	/**
	 * Builds a group shape's children from its sub-lists, passing the group as parent and
	 * extending the prefix with the group's element name, so "process." becomes
	 * "process.sequence.". Only the six group element names are accepted; any other first entry
	 * returns ERROR and builds nothing. The activity must be a FlowElementGroup. Children that
	 * became elements or groups advance elementIndex and are removed after the scan.
	 */
	private int buildElementGroup(FlowSheet sheet, TENWorkflowElement activity, TENListAttributes attActivity, String prefix)
	{
		if (attActivity.getSize() <= 0)
			return ERROR;
		
		FlowElementGroup tmpGroup= (FlowElementGroup)activity;
		
		TENAttributeI tmpAttSequence= attActivity.getAt(0);
		String name= tmpAttSequence.getName();
		String value= tmpAttSequence.stringValue();
		
		if 
		(
			name.equals("<XML Element Name>") && 
			(
				value.equals("all") || 
				value.equals("choice") || 
				value.equals("sequence") || 
				value.equals("switch") ||
				value.equals("case") || 
				value.equals("otherwise") 
			)
		)
		{
			TENVectorObject attributesElements= new TENVectorObject();
			
			int elementCount= tmpGroup.getShapeCount(), elementIndex=0;
			
			TENAttributeI tmpAttribute;
			
			for (int i= 0; i < attActivity.getSize(); i++)
			{
				tmpAttribute= attActivity.getAt(i);
				
				if (tmpAttribute.isSubList())
				{
					int builded= 
						buildElement
						(
							sheet, 
							tmpGroup, 
							tmpAttribute.getSubList(), 
							prefix + value + ".",
							elementIndex
						);
	
					switch(builded)
					{
						case ELEMENT:
						case ELEMENT_GROUP:
							attributesElements.add(tmpAttribute);
							elementCount++;
							
							elementIndex++;
							break;
						default:
							break;
					}
				}
			}

			for (int i= 0; i < attributesElements.getSize(); i++)
			{
				attActivity.remove((TENAttributeI)attributesElements.getAt(i));
			}
			
			attributesElements.removeAll();
			
			return ELEMENT_GROUP;
		}
		else
		{
			return ERROR;
		}
	}

	/**
	 * Prepares a shape from its attribute list before its children are built or it is attached.
	 * Groups lose their rule set; polygons do not. Both become untrackable, register the list as
	 * extended attributes and synchronize. Component polygons also register their "name" value,
	 * which must be present, as a number on the sheet. Any other shape is left unchanged.
	 */
	private void initElement(FlowSheet sheet, TENWorkflowElement element, TENListAttributes attributes)
	{
		if (element instanceof FlowElementGroup)
		{
			FlowElementGroup tmpGroup= (FlowElementGroup)element;
			tmpGroup.deleteRuleSet();
			tmpGroup.setTrackable(false);
		
			tmpGroup.registerExtendedAttributes(attributes);

			tmpGroup.synchronizeAttributeLists();
		}
		else if (element instanceof FlowElementPolygon)
		{
			FlowElementPolygon tmpPolygon= (FlowElementPolygon)element;
			tmpPolygon.setTrackable(false);
		
			tmpPolygon.registerExtendedAttributes(attributes);
			tmpPolygon.synchronizeAttributeLists();
		
			switch(tmpPolygon.info.type)
			{
				case FlowConstant.TYPE_COMPONENT:
				{
					TENAttributeI tmpAttribute= attributes.getByName("name");
					sheet.registerNumber(tmpAttribute.getString());
					
					break;
				}
				default:
					break;
			}
		}
	}
	
	private void addElement(TENShapeCollectionI collection, TENWorkflowElement element, int elementIndex)
	{
		if (collection instanceof FlowElementGroup)
		{
			FlowElementGroup tmpGroup= (FlowElementGroup)collection;
			
			FlowElementGroup tmpSequence;

			int lastConnectable= tmpGroup.getShapeCount() - 1;
			
			switch(tmpGroup.info.type)
			{
				// Children 0 and 1 of an "all" go into the prebuilt sequences at positions 2 and
				// 3. From index 2 on, children are appended to the group itself.
				case FlowConstant.TYPE_ALL:
					if (elementIndex < 2)
					{
						tmpSequence= (FlowElementGroup)tmpGroup.getShapeAt(elementIndex + 2);

						tmpSequence.addShapeFromBuilder((TENAbstractShape)element);
					}
					else
					{
						tmpGroup.addShapeFromBuilder((TENAbstractShape)element);
					}
					
					break;
		
				case FlowConstant.TYPE_IFBRANCHCASE:
				case FlowConstant.TYPE_IFBRANCHOTHERWISE:
				case FlowConstant.TYPE_CASEBRANCHCASE:
				case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
				case FlowConstant.TYPE_CASEBRANCH:
				case FlowConstant.TYPE_OTHERWISEBRANCH:

					tmpSequence= (FlowElementGroup)tmpGroup.getShapeAt(0);
					
					tmpSequence.addShapeFromBuilder((TENAbstractShape)element);
					
					break;
				// Loop and while groups scan back from the last shape to the last connectable one
				// and insert there. For example, shapes [connectable, connectable, other] insert
				// at position 1.
				case FlowConstant.TYPE_LOOP:
				case FlowConstant.TYPE_WHILE:

					// insert at the last connectable shape
					while (lastConnectable >= 0 && !(tmpGroup.getShapeAt(lastConnectable) instanceof TENShapeConnectableI))
					{
						lastConnectable--;
					}
					
					tmpGroup.insertShapeFromBuilder((TENAbstractShape)element, lastConnectable);

					break;
				default:

					tmpGroup.addShapeFromBuilder((TENAbstractShape)element);
					
			}
		}
		else if (collection instanceof FlowSheet)
		{
			((FlowSheet)collection).addElement(element);
		}
	}
	
	/**
	 * Returns the position of the sequence's last switch when that switch closes a loop, else -1.
	 * In repeat mode the switch's first case must hold a FlowCondition "condition" and a "repeat"
	 * sub-list. In while mode its first sequence must hold a "repeatWhile". The position counts
	 * only preceding sub-lists with one of the listed activity names, so messages are skipped as
	 * the builder skips them: [operation, message, assign, switch] gives 2.
	 */
	private int isSequenceLoop(TENListAttributes attSequence, boolean loopWhile)
	{
		// Find the last switch statement in this sequence
		TENAttributeI tmpSwitchAttribute= TENListAttributes.findLastAttributeSubListWithFirstEntryOf(attSequence, "<XML Element Name>", "switch");

		if (tmpSwitchAttribute == null)
			return -1;
		
		TENListAttributes tmpSwitchList= tmpSwitchAttribute.getSubList();
		
		TENListAttributes tmpCaseList= null;
		
		// For repeat loops, we take the case statement of the switch,
		if (!loopWhile)
		{
			tmpCaseList= TENListAttributes.findSubListWithFirstEntryOf(tmpSwitchList, "<XML Element Name>", "case");
		}
		else
			
		// for while loops we take the first sequence.
		{
			tmpCaseList= TENListAttributes.findSubListWithFirstEntryOf(tmpSwitchList, "<XML Element Name>", "sequence");
		}
		
		// Case statement found?
		if (tmpCaseList == null)
			return -1;

		TENListAttributes tmpRepeatList= null;
			
		// Look for a condition
		if 
		(
			tmpCaseList.getByName("condition") != null && 
			tmpCaseList.getByName("condition").getValue() instanceof FlowCondition &&
			!loopWhile
		)
		{
			// The case has a condition, so check for a repeat
			tmpRepeatList= TENListAttributes.findSubListWithFirstEntryOf(tmpCaseList, "<XML Element Name>", "repeat");
		}
		else if (loopWhile)
		{
			tmpRepeatList= TENListAttributes.findSubListWithFirstEntryOf(tmpCaseList, "<XML Element Name>", "repeatWhile");
		}
		
		// Find out at which index of the sequence we are
		if (tmpRepeatList != null)
		{
			TENAttributeI tmpAttribute;
			
			int index= 0;
			
			for (int i= 0; i < attSequence.getSize(); i++)
			{
				if (attSequence.getAt(i).isSubList())
				{
					tmpAttribute= attSequence.getAt(i).getSubList().getAt(0);
					
					// Compares by identity, so only the exact attribute found above ends the
					// count.
					if (attSequence.getAt(i) == tmpSwitchAttribute)
					{
						return index;
					}
					
					String name= tmpAttribute.getName();
					String value= tmpAttribute.stringValue();
					
					if 
					(
						name.equals("<XML Element Name>") && 
						(
							value.equals("operation") ||
							value.equals("assign") || 
							value.equals("release") || 
							value.equals("complete") ||
							value.equalsIgnoreCase("subworkflow") || 
							value.equalsIgnoreCase("wait") ||
							value.equalsIgnoreCase("consume") ||
							value.equalsIgnoreCase("send") || 
							value.equalsIgnoreCase("sendMail") ||
							value.equals("empty") ||
							value.equals("all") || 
							value.equals("choice") || 
							value.equals("sequence") || 
							value.equals("switch") ||
							value.equals("case") || 
							value.equals("otherwise") 
						)
					)
					{
						index++;
					}
				}
			}
			
			return index;
		}

		return -1;
	}
	
	/**
	 * A "condition" attribute on the switch itself gives TYPE_IF. Otherwise, a first case holding
	 * a "condition" sub-list or a FlowCondition "condition" value gives TYPE_CASE. Anything else
	 * stays TYPE_SWITCH.
	 */
	private int getTypeSwitch(TENListAttributes attSwitch)
	{
		int tmpTypeSwitch= FlowConstant.TYPE_SWITCH;
		
		if (attSwitch.getByName("condition") != null)
		{
			tmpTypeSwitch= FlowConstant.TYPE_IF;
		}

		else
		{
			TENListAttributes tmpCaseList= TENListAttributes.findSubListWithFirstEntryOf(attSwitch, "<XML Element Name>", "case");
			
			if 
			(
				tmpCaseList != null && 
				(
					TENListAttributes.findSubListWithFirstEntryOf(tmpCaseList, "condition") != null ||
					(
						tmpCaseList.getByName("condition") != null &&
						tmpCaseList.getByName("condition").getValue() instanceof FlowCondition
					)
				)
			)
			{
				tmpTypeSwitch= FlowConstant.TYPE_CASE;
			}
		}
		
		return tmpTypeSwitch;
	}
}
