/*
 * Translates low-level shape events into workflow events and passes them to whichever registered
 * listeners implement TENWorkflowListener. mediateEvent wraps an incoming shape event in a process
 * or element event using the two lookup tables, calls the matching listener method, and then
 * passes the original event on to the superclass. The other three mediate methods take an already
 * built workflow event and only route it by id to a listener callback. Each of them walks the
 * inherited listeners collection and skips entries that are not workflow listeners.
 */
package com.fensanix.component.workflow;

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
import com.fensanix.component.workflow.event.ProcessElementsPastedEvent;
import com.fensanix.component.workflow.event.ProcessEvent;
import com.fensanix.component.workflow.event.TENWorkflowListener;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphableEventMediator;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeSelectionSwappedEvent;

/**
 * Package-private, so only classes in this package can create or extend it.
 */
class FlowEventMediator extends TENGraphableEventMediator {

	// maps shape/graphable event ids to workflow process event ids
	private int[][] mapEventIDProcess = 
	{
		{0, FlowEvent.PROCESS_SELECTED},
		{1, FlowEvent.PROCESS_SELECTION_CHANGE},
		{1101, FlowEvent.ELEMENT_SWAPPED}
	};
	
	// maps shape/graphable event ids to workflow element event ids
	private int[][] mapEventIDElement = 
	{
		{0, FlowEvent.ELEMENT_SELECTED},
		{40, FlowEvent.ELEMENT_CREATED},
		{41, FlowEvent.ELEMENT_DELETED}
	};
    
    /**
     * Sends a ready-made process event to each workflow listener, in index order. The id picks the
     * callback, and the event is cast to the subclass for that id, so callers must pair them, for
     * example PROCESS_CHANGED_NAME with ProcessChangedNameEvent. A mismatch throws out of this
     * method and stops the loop. Selection ids and any other unlisted id call nothing here.
     */
    protected void mediateProcessEvent(ProcessEvent actProcessEvent) {
    	for (int n = 0; n < listeners.size(); n++) {
    		if (listeners.elementAt(n) instanceof TENWorkflowListener) {
    			switch (actProcessEvent.getID()) {
    				case FlowEvent.PROCESS_LOADED 						: 
    					((TENWorkflowListener)listeners.elementAt(n)).processLoaded(actProcessEvent);
    					break;
    				case FlowEvent.PROCESS_CHANGED_NAME 				: 
    					((TENWorkflowListener)listeners.elementAt(n)).processChangedName((ProcessChangedNameEvent)actProcessEvent);
    					break;
    				case FlowEvent.PROCESS_CHANGED_DESCRIPTION 			: 
    					((TENWorkflowListener)listeners.elementAt(n)).processChangedDescription((ProcessChangedDescriptionEvent)actProcessEvent);
    					break;
    				case FlowEvent.PROCESS_CHANGED_ACTION_NAME			  	: 
    					((TENWorkflowListener)listeners.elementAt(n)).processChangedActionName((ProcessChangedActionNameEvent)actProcessEvent);
    					break;
    				case FlowEvent.PROCESS_CHANGED_ACTION_DESCRIPTION 	: 
    					((TENWorkflowListener)listeners.elementAt(n)).processChangedActionDescription((ProcessChangedActionDescriptionEvent)actProcessEvent);
    					break;
    				case FlowEvent.PROCESS_CHANGED_ACTION_PROFILE 		: 
    					((TENWorkflowListener)listeners.elementAt(n)).processChangedActionProfile((ProcessChangedActionProfileEvent)actProcessEvent);
    					break;
    				case FlowEvent.PROCESS_ELEMENTS_PASTED 			: 
    					((TENWorkflowListener)listeners.elementAt(n)).processElementsPasted((ProcessElementsPastedEvent)actProcessEvent);
    					break;
    			}
    		}
    	}
    }
    
    /**
     * Routes element events the same way. The selected, clicked and swapped ids are not handled
     * here; they reach listeners only through mediateEvent.
     */
    protected void mediateElementEvent(ElementEvent actElementEvent) {
    	for (int n = 0; n < listeners.size(); n++) {
    		if (listeners.elementAt(n) instanceof TENWorkflowListener) {
    			switch (actElementEvent.getID()) {
    				case FlowEvent.ELEMENT_DROPPED 		    	: ((TENWorkflowListener)listeners.elementAt(n)).elementDropped((ElementDroppedEvent)actElementEvent); break;
    				case FlowEvent.ELEMENT_COMPONENT_DROPPED 	: ((TENWorkflowListener)listeners.elementAt(n)).elementComponentDropped((ElementComponentDroppedEvent)actElementEvent); break;
    				case FlowEvent.ELEMENT_CHANGED_ATTRIBUTES 	: ((TENWorkflowListener)listeners.elementAt(n)).elementChangedAttributes((ElementChangedAttributesEvent)actElementEvent); break;
    				case FlowEvent.ELEMENT_DELETED 				: ((TENWorkflowListener)listeners.elementAt(n)).elementDeleted((ElementDeletedEvent)actElementEvent); break;
    				case FlowEvent.ELEMENT_CREATED 	    	: ((TENWorkflowListener)listeners.elementAt(n)).elementCreated((ElementCreatedEvent)actElementEvent); break;
    			}
    		}
    	}
    }
    
    /**
     * Routes load events by id to loadProcess or loadTemplate. The event is passed as a LoadEvent
     * with no cast, and any other id is ignored.
     */
    protected void mediateLoadEvent(LoadEvent actLoadEvent) {
    	for (int n = 0; n < listeners.size(); n++) {
    		if (listeners.elementAt(n) instanceof TENWorkflowListener) {
    			switch (actLoadEvent.getID()) {
    				case FlowEvent.LOAD_PROCESS : ((TENWorkflowListener)listeners.elementAt(n)).loadProcess(actLoadEvent); break;
    				case FlowEvent.LOAD_TEMPLATE : ((TENWorkflowListener)listeners.elementAt(n)).loadTemplate(actLoadEvent); break;
    			}
    		}
    	}
    }

    /**
     * Source type decides the family: a TENWorkflowProcess source gives a process event, a
     * TENWorkflowElement source gives an element event, and any other source gives none. Every
     * event reaches super.mediateEvent.
     */
    protected void mediateEvent(TENShapeEvent actShapeEvent) {
    	try {
	    	FlowEvent eventWF = null;
	    	if (actShapeEvent.getSource() instanceof TENWorkflowProcess) {
	    		// For example, a process source with shape id 1 becomes a ProcessEvent with id
	    		// PROCESS_SELECTION_CHANGE and is delivered to processSelectionChange.
	    		switch (actShapeEvent.getID()) {
	    			// A selection swap is rebuilt as an ElementSwappedEvent that carries the
	    			// shape, the swap source and target, and their two indexes.
	    			case 1101 :	TENShapeSelectionSwappedEvent tmpSelectionSwappedEvent = (TENShapeSelectionSwappedEvent)actShapeEvent;
	    															eventWF = new ElementSwappedEvent(
	    																				tmpSelectionSwappedEvent.getShape(), 
	    																				tmpSelectionSwappedEvent.getSwapSource(), 
	    																				tmpSelectionSwappedEvent.getSwapTarget(), 
	    																				tmpSelectionSwappedEvent.getSwapSourceIndex(), 
	    																				tmpSelectionSwappedEvent.getSwapTargetIndex());
	    															break;
	    			// transformEventIDProcess throws for unmapped ids, such as a zoom: the catch below
	    			// skips the workflow listeners, and super.mediateEvent still runs after it.
	    			default : eventWF = new ProcessEvent(actShapeEvent.getSource(), transformEventIDProcess(actShapeEvent.getID()));
	    		}
	    	} else if (actShapeEvent.getSource() instanceof TENWorkflowElement) {
	    		// For example, an element source with shape id 0 becomes an ElementEvent with id
	    		// ELEMENT_SELECTED and is delivered to elementSelected.
	    		switch (actShapeEvent.getID()) {
	    			// The click count from the shape event is copied into the ElementClickedEvent,
	    			// so listeners receive it through elementClicked.
	    			case 30 :	TENShapeClickedEvent tmpClickedEvent = (TENShapeClickedEvent)actShapeEvent;
	    												eventWF = new ElementClickedEvent(tmpClickedEvent.getSource(), tmpClickedEvent.getClicks());
	    												break;
	    			// transformEventIDElement throws for ids other than 0, 40 and 41, such as a move,
	    			// with the same effect as for process events.
	    			default : eventWF = new ElementEvent(actShapeEvent.getSource(), transformEventIDElement(actShapeEvent.getID()));
	    		}
	    	}
	    	if (eventWF != null) {
	    		// Walks the listeners from the last index to the first, so the listener at the
	    		// highest index is notified first. This differs from the forward loops in the
	    		// other mediate methods.
	    		for (int n = listeners.size() - 1; n >= 0; n--) {
	    			if (listeners.elementAt(n) instanceof TENWorkflowListener) {
	    				TENWorkflowListener listener = (TENWorkflowListener)listeners.elementAt(n);
	    				// Only the ids in these cases reach a listener from this path; created or
	    				// deleted ids mapped above are built but not dispatched here. A listener that
	    				// throws does not keep the others from being notified.
	    				try {
		    				switch (eventWF.getID()) {
		    					case FlowEvent.PROCESS_SELECTED : 		listener.processSelected((ProcessEvent)eventWF); break;
		    					case FlowEvent.PROCESS_SELECTION_CHANGE : listener.processSelectionChange((ProcessEvent)eventWF); break;
		    					case FlowEvent.ELEMENT_SELECTED : 		listener.elementSelected((ElementEvent)eventWF); break;
		    					case FlowEvent.ELEMENT_CLICKED : 		listener.elementClicked((ElementClickedEvent)eventWF); break;
		    					case FlowEvent.ELEMENT_SWAPPED : 		listener.elementSwapped((ElementSwappedEvent)eventWF); break;
		    				}
	    				} catch (Exception ex) {}
	    			}
	    		}
	    	}
    	} catch (Exception ex) {}
		// default nicht löschen !
    	super.mediateEvent(actShapeEvent);
    }
    
    /**
     * Searches the first column of the process table for the shape id and returns the paired
     * workflow id from the first matching row; for example, 0 gives PROCESS_SELECTED. An id with
     * no row throws, and mediateEvent relies on this to drop events that have no workflow meaning.
     */
    protected int transformEventIDProcess(int eventIDIN) throws Exception {
    	for (int x = 0; x < mapEventIDProcess.length; x++) {
    		if (mapEventIDProcess[x][0] == eventIDIN) {
    			return mapEventIDProcess[x][1];
    		}
    	}
		throw (new Exception("can't tranform event id"));
    }
    
    /**
     * Does the same lookup over the element table: 40 yields ELEMENT_CREATED and 41 yields
     * ELEMENT_DELETED. Any id missing from the table throws.
     */
    protected int transformEventIDElement(int eventIDIN) throws Exception {
    	for (int x = 0; x < mapEventIDElement.length; x++) {
    		if (mapEventIDElement[x][0] == eventIDIN) {
    			return mapEventIDElement[x][1];
    		}
    	}
		throw (new Exception("can't tranform event id"));
    }
}
