/*
 * Keeps the process-wide list of trigger event wrappers and tells registered EventPoolListener
 * objects whenever one is added or removed. The create and register methods turn an object and
 * event pair, a wrapper, or a parsed event element into an event attribute list built from the
 * conversion tables. On the way they add the matching shared wrapper from
 * FlowEventWrapper.getInstance to the list. Lookup methods scan the list by name, event, object or
 * type. integrateAttributesEventInProcess then writes the collected events into a process
 * attribute tree, so events must be registered before it runs.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * @The pool of process wide trigger events
 */
public class FlowEventPool {
    /**
     * Ordered FlowEventWrapper list; add keeps each instance at most once, because
     * FlowEventWrapper does not override equals and contains therefore compares identity.
     */
    private ArrayList    triggerEvents = new ArrayList();
	/**
	 * EventPoolListener objects, called in registration order by fireEvent.
	 */
	private             List                   listenerList = new ArrayList();
	
	/**
	 * Supplies the event template attribute list to every create method and to getAttributes.
	 */
	FlowConversionTables conversionTables;
	
	FlowEventPool( FlowConversionTables conversionTables ) {
		this.conversionTables = conversionTables;
	}
	
	public void addListener( EventPoolListener listener ) {
		this.listenerList.add( listener );
	}
			
	/**
	 * Empties the list without telling listeners, unlike clear.
	 */
	public void reset() {
		this.triggerEvents.clear();
	}
    
	/**
	 * Sends removal notices for the events still listed before emptying the list, so listeners see
	 * removals that reset would hide.
	 */
	public void clear() {
		for (int j = 0; j < this.getTriggerEventsSize(); j++)
			for (int i = 0; i < this.listenerList.size(); i++)
				this.fireEvent( new EventListEvent( this.getAt(j), EventListEvent.EVENT_REMOVED ) );
		this.triggerEvents.clear();
	}

    public TENListAttributes create( String name, String object , String eventStr ) {
        return create( name, object , eventStr , "" );
    }
    /**
     * Fills the event and object fields of a fresh event template, then adds the shared wrapper
     * for this object and event. The folder name is set on that shared instance even when add
     * ignores it as already listed.
     */
    public TENListAttributes create( String name, String object, String eventStr, String folderName ) {
        TENListAttributes retVal = null;
        TENListAttributes tmpAttributes = null;
        TENMutableAttribute tmpAttribute;

        tmpAttributes = this.conversionTables.mapTypeToAttributesBPML("event");
        tmpAttribute = ((TENMutableAttribute) tmpAttributes.getByName("event"));
        tmpAttribute.setValue(eventStr);
        tmpAttribute = ((TENMutableAttribute) tmpAttributes.getByName("object"));
        tmpAttribute.setValue(object);
        retVal = tmpAttributes;

        FlowEventWrapper newEvent = FlowEventWrapper.getInstance( object , eventStr );
        newEvent.setFolderName( folderName );
        add( newEvent );

        StringTokenizer toky = new StringTokenizer( eventStr , "." );

        // Only a non-empty name is written, to both the returned attributes and the wrapper; with
        // an empty name both keep the name they already had.
        if ( name.length() > 0 ){
            ( ( TENMutableAttribute ) retVal.getByName( "name" ) ).setValue( name );
            newEvent.setName( name );
        }else {
            if ( toky.countTokens() > 2 ) {
                name = eventStr.substring( eventStr.lastIndexOf( "." ) + 1 );
            } else
                name = eventStr;
        }
        return retVal;
    }
	/**
	 * Like the four-argument create, but with no folder name, and the name attribute is always
	 * derived from the event string; the wrapper keeps the name its constructor gave it.
	 */
	public TENListAttributes create(String eventObject, String eventEvent) {
		TENListAttributes tmpAttributes = null;
		TENMutableAttribute tmpAttribute;
		String name = "";

        add( FlowEventWrapper.getInstance( eventObject, eventEvent ) );
		tmpAttributes = conversionTables.mapTypeToAttributesBPML("event");
		tmpAttribute = ((TENMutableAttribute) tmpAttributes.getByName("event"));
		tmpAttribute.setValue(eventEvent);
		tmpAttribute = ((TENMutableAttribute) tmpAttributes.getByName("object"));
		tmpAttribute.setValue(eventObject);
		tmpAttribute = ((TENMutableAttribute) tmpAttributes.getByName("name"));
		
		StringTokenizer toky = new StringTokenizer( eventEvent , "." );

		// More than two non-empty dot tokens keep only the last segment: "A.B.C" yields "C", while
		// "A.B" or "C" is used whole.
		if ( toky.countTokens() > 2 ) {
			name = eventEvent.substring( eventEvent.lastIndexOf( "." ) + 1 );
		} else
			name = eventEvent;
		
		tmpAttribute.setValue( name );
		
		return tmpAttributes ;
	}
    /**
     * Adds the wrapper unless the list already holds it or another wrapper with equal event and
     * object strings. Returns an event template whose object field carries the query ID: object
     * "X.Y" with query ID "Q" gives "X.Y.Q".
     */
    public TENListAttributes create( FlowEventWrapper newEvent ) {
        TENListAttributes retVal = null;
        TENMutableAttribute tmpAttribute;
        boolean found = false;
        
        int i = triggerEvents.size();
        while (--i >= 0) {
        	FlowEventWrapper tmp = (FlowEventWrapper)triggerEvents.get(i);
            if ( tmp == newEvent
              || 
               ( tmp.getEvent().equals( newEvent.getEvent() ) &&
               ( tmp.getObject().equals( newEvent.getObject() ) ) ) ) {
                found = true;
                break;
            }
        }

        if ( !found )
            add( newEvent );

        retVal = conversionTables.mapTypeToAttributesBPML( "event" );
        tmpAttribute = ( TENMutableAttribute ) retVal.getByName( "event" );
        tmpAttribute.setValue( newEvent.getEvent() );
        tmpAttribute = ( TENMutableAttribute ) retVal.getByName( "object" );

        String objectName = newEvent.getObject();

        if ( newEvent.getQueryID().length() > 0 )
            objectName = objectName + "." + newEvent.getQueryID();
        tmpAttribute.setValue( objectName );
        
        return retVal;
    }
	/**
	 * Returns null for an index at or past the end; a negative index reaches ArrayList.get, which
	 * throws.
	 */
	public FlowEventWrapper getAt( int i ) {
		FlowEventWrapper retVal = null;

		if ( i < this.triggerEvents.size() )
			retVal = (FlowEventWrapper) triggerEvents.get( i );
		
		return retVal;
	}
	/**
	 * Reads the first event sublist of a parsed element. It drops everything up to the first dot
	 * of the event ("ns.CREATED" becomes "CREATED") and of the object, unless
	 * FlowUtil.isBusinessType accepts the object. It then strips one leading namespace prefix from
	 * each and adds the pair via create. Returns false when there is no event sublist.
	 */
	public boolean register(TENListAttributes attributesEvent) {
		boolean retVal = false;
		String object = null; 
		String event  = null;
		int index;
		
        TENListAttributes eventAttr = TENListAttributes.findSubListWithFirstEntryOf(
                    attributesEvent,	"<XML Element Name>",	"event"
                                              );
        if ( eventAttr == null )
            return retVal;
        else
        {
            event = eventAttr.getByName( "event" ).getString();
            index = event.indexOf(".");
            if ( ( index > -1 ) && ( index < event.length() ) )
                event = event.substring( index + 1 );


            object = eventAttr.getByName( "object" ).getString();
            index = object.indexOf(".");
            if ( ( index > -1 ) && ( index < object.length() ) ) {
                if (!FlowUtil.isBusinessType(object))
                    object = object.substring( index + 1 );
            }
        }

		if ( ( event != null ) && ( object != null ) ) {
            if ( event.startsWith("SAP:") )
                event = event.substring(4);
            if ( object.startsWith("SAP:") )
                object = object.substring(4);
			retVal = ( create( object , event ) != null );
		}

		return retVal;
	}
	/**
	 * Scans from the end and removes only the first match: an equal event plus either an equal
	 * object or a stored object that FlowUtil.isBusinessType accepts. Any exception ends the scan
	 * silently.
	 */
	public void delete(String object, String event) {

		try {
			FlowEventWrapper tmpEvent;
			int i = triggerEvents.size() - 1;
			while (i >= 0) {
       			tmpEvent = (FlowEventWrapper) triggerEvents.get(i);
				if ( tmpEvent.getEvent().equals(event)
				  && (tmpEvent.getObject().equals(object) || FlowUtil.isBusinessType(tmpEvent.getObject()))) {
                    remove( ( FlowEventWrapper ) triggerEvents.get( i ) );
					break;
				}
				i--;
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Returns the earliest wrapper whose name equals name exactly, or null.
	 */
	public FlowEventWrapper get(String name) {
		int i;
		FlowEventWrapper tmpObj;

		for (i = 0; i < triggerEvents.size(); i++) {
			tmpObj = (FlowEventWrapper) triggerEvents.get(i);
			if (tmpObj.getName().equals(name))
				return tmpObj;
		}

		return null;
	}
    /**
     * A dotted type is compared with the first two parts of each event; a single-part type is
     * compared with the event's second part. Type "A.B" and type "B" both match event "A.B.C".
     * Each stored event is read at split index 1, so it needs at least two parts.
     */
    public FlowEventWrapper getFirstEventByType( String type ){
        FlowEventWrapper tmpObj;
        String[] splitEv;
        String[] splitType;
        boolean add;
        for ( int i = 0; i < triggerEvents.size(); i++ ) {
            tmpObj = ( FlowEventWrapper ) triggerEvents.get( i );
            splitEv = FlowUtil.split( tmpObj.getEvent(), "." );
            splitType =  FlowUtil.split( type , "." );
            add = false;
            if( splitType.length > 1 )
                add = splitEv[0].equals( splitType[0] ) && splitEv[1].equals( splitType[1] );
            else
                add = splitEv[1].equals( splitType[0] );
            if ( add )
                return tmpObj;
        }
        return null;
    }
    /**
     * Scans from the end, so the most recently added wrapper with equal event and object wins;
     * returns null when none matches or an exception occurs.
     */
    public FlowEventWrapper get( String object, String event ) {
        FlowEventWrapper retVal = null;
        FlowEventWrapper tmp;
        int size = 0;

        ArrayList choosedList = null;
        size = triggerEvents.size();
        choosedList = triggerEvents;

        try {
            int i = size;
            while (--i >= 0) {
                tmp = (FlowEventWrapper) choosedList.get(i);
                if (tmp.getEvent().equals(event) && tmp.getObject().equals(object)) {
                    retVal = tmp;
                    break;
                }
            }
        } catch (Exception e) {
        }

        return retVal;
    }
	/**
	 * Matches with FlowUtil.compareTypes rather than string equality, unlike has.
	 */
	public boolean hasObject(String object) {
		int i;
		FlowEventWrapper tmpObj;
		int size = 0;

		ArrayList choosedList = null;
		size = triggerEvents.size();

		choosedList = triggerEvents;

		for (i = 0; i < size; i++) {
			tmpObj = (FlowEventWrapper) choosedList.get(i);
			if (FlowUtil.compareTypes(tmpObj.getObject(), object))
				return true;
		}

		return false;
	}
	public boolean has(String event) {
		int i;
		FlowEventWrapper tmpObj;
		int size = 0;

		ArrayList choosedList = null;
		size = triggerEvents.size();
	
		choosedList = triggerEvents;

		for (i = 0; i < size; i++) {
			tmpObj = (FlowEventWrapper) choosedList.get(i);
			if (tmpObj.getEvent().equals(event))
				return true;
		}

		return false;
	}
	/**
	 * Builds one event sublist per listed wrapper with only the event and object fields set, then
	 * copies the whole list into attributes with TENListAttributes.copy in the forWhat mode.
	 */
	public void getAttributes( TENListAttributes attributes, int forWhat ) {
		TENListAttributes attributesEvents = new TENListAttributes();
		int i;
		TENListAttributes tmpAttributes;
		TENMutableAttribute tmpAttribute;
		String event = "", name = "" , object = "";

		for (i = 0; i < triggerEvents.size(); i++) {
			event = ( (FlowEventWrapper) triggerEvents.get( i ) ).getEvent();
            object = ( ( FlowEventWrapper ) triggerEvents.get( i ) ).getObject();

            tmpAttributes = this.conversionTables.mapTypeToAttributesBPML("event");
            tmpAttribute = (TENMutableAttribute) tmpAttributes.getByName("event");
            tmpAttribute.setValue( event );

            tmpAttribute = ( TENMutableAttribute ) tmpAttributes.getByName( "object" );
            tmpAttribute.setValue( object );
            attributesEvents.add( new TENMutableAttribute( "sublist", tmpAttributes ) );
        }
		TENListAttributes.copy(attributesEvents, attributes, forWhat);
	}
	/**
	 * With events listed, a process root gets instantiation "message", and its sequence, created
	 * if missing, receives the event content. A single event goes in directly as a nested
	 * sequence. Several events go into a choice, with one onMessage holding a sequence for each
	 * event. With no events, a process root gets instantiation "other".
	 */
	public void integrateAttributesEventInProcess(
		TENListAttributes currProcessAttrib) {

			int attributesSize = triggerEvents.size();

			if (attributesSize > 0) {

				if (currProcessAttrib.getByName("<XML Element Name>")
					.getValue()
					.toString()
					.equals("process")) {
					// A missing instantiation is inserted at index 1, right after the element name
					// entry; an existing immutable one is left unchanged.
					TENAttributeI instantiate =
						currProcessAttrib.getByName("instantiation");
					if (instantiate == null) {
						instantiate =
							new TENMutableAttribute("instantiation", "message");
						currProcessAttrib.insert(1, instantiate);
					} else if (instantiate instanceof TENMutableAttribute) {
						((TENMutableAttribute) instantiate).setValue("message");
					}
				}
				TENListAttributes sequence =
					TENListAttributes.findSubListWithFirstEntryOf(
						currProcessAttrib,
						"<XML Element Name>",
						"sequence");
				if (sequence == null) {
					sequence = new TENListAttributes();
					sequence.add(
						new TENMutableAttribute("<XML Element Name>", "sequence"));
					currProcessAttrib.add(
						new TENMutableAttribute("sublist", sequence));
				}

				TENListAttributes newSequenceContentPar;

				int countEvents = triggerEvents.size();

				TENListAttributes choice = null;

				// newSequenceContentPar is only filled in the single-event case; with several
				// events, each event's sequence is linked under its onMessage as soon as it is
				// built, so the add at the end of the loop is skipped.
				if (countEvents == 1) {
					newSequenceContentPar = sequence;
				} else {
					choice = new TENListAttributes();
					choice.add(new TENMutableAttribute("<XML Element Name>", "choice"));
					sequence.add(new TENMutableAttribute("sublist", choice));
					newSequenceContentPar	= choice;
				}
                TENListAttributes newSequenceContent = null;

				for (int i = 0; i < countEvents; i++) {

					TENListAttributes eventContent = new TENListAttributes();
						
					eventContent.add(
						new TENImmutableAttribute("<XML Element Name>", "sequence"));

					if (countEvents > 1) {
						TENListAttributes onMessage = new TENListAttributes();
						onMessage.add(
							new TENMutableAttribute("<XML Element Name>", "onMessage"));
						choice.add(new TENMutableAttribute("sublist", onMessage));

						TENListAttributes seq = new TENListAttributes();
						seq.add(
							new TENMutableAttribute("<XML Element Name>", "sequence"));
						onMessage.add(new TENMutableAttribute("sublist", seq));
						eventContent = seq;
					}

					// event specific instructions
					// event context, folder name

					FlowEventWrapper event = (FlowEventWrapper)triggerEvents.get( i );

					Object SAP_event = event.getEvent();
					Object SAP_type  = event.getObject();
					Object name   = event.getName();
					Object folderName1 = event.getFolderName();
							
					// end event specific instructions
						
					TENListAttributes action = new TENListAttributes();
									
					// The action waits for this event and carries the wrapper's name.
					action.add( new TENMutableAttribute( "<XML Element Name>" , "action" ) );
					action.add( new TENMutableAttribute( "SAP:event" , SAP_event ) );								
					action.add( new TENMutableAttribute( "SAP:type" , "wait" ) );
					action.add( new TENMutableAttribute( "name" , name ) );
						
					TENListAttributes assign = new TENListAttributes();

					assign.add(new TENMutableAttribute("<XML Element Name>", "assign"));
					// Maps the event creator to the workflow initiator property.
					assign.add(new TENMutableAttribute("property", "$tns:_WF_INITIATOR"));
					assign.add(new TENMutableAttribute("xpath", "$SAP:_EVT_CREATOR"));

					// creating assign for event object (woElement, Order) (which has fired the event) 
					String[] spltObjectString = FlowUtil.split( SAP_type.toString(), "." );
					TENListAttributes assign2 = new TENListAttributes();
								
					assign2.add(new TENMutableAttribute("<XML Element Name>", "assign"));
					assign2.add(new TENMutableAttribute(
						"property",
						"$tns:" + (spltObjectString.length > 1 ?	spltObjectString[1] :
										SAP_type.toString())));
					assign2.add(new TENMutableAttribute("xpath", "$SAP:_EVT_OBJECT"));
								
					TENListAttributes context = new TENListAttributes();
					context.add(new TENMutableAttribute("<XML Element Name>", "context"));

					TENListAttributes properties = new TENListAttributes();
					context.add(new TENMutableAttribute("sublist", properties));

					properties.add(new TENMutableAttribute("<XML Element Name>", "property"));
					properties.add(new TENMutableAttribute("name", "SAP:_EVT_OBJECT"));
					// The event object property is typed with the object's first two parts under
					// the namespace prefix, or left with an empty type when the object has no dot.
					if (spltObjectString.length >= 2)
						properties.add(new TENMutableAttribute("type", "SAP:" + spltObjectString[0] + "." + spltObjectString[1]));
					else
						properties.add(new TENMutableAttribute("type", ""));
					// A non-empty folder name is attached to that property as a documentation
					// element that holds a description text node.
					if( folderName1.toString().length() > 0 ){
						TENListAttributes SAPDescr = new TENListAttributes();
						SAPDescr.add( new TENMutableAttribute( "<XML Element Name>", "SAP:description" ) );
						TENListAttributes text = new TENListAttributes();
						text.add( new TENMutableAttribute("<XML TextAttribute>", folderName1 ) );
						SAPDescr.add( new TENMutableAttribute( "sublist", text ) );
						TENListAttributes documentation = new TENListAttributes();
						documentation.add( new TENMutableAttribute("<XML Element Name>", "documentation" ) );
						documentation.add( new TENMutableAttribute( "sublist", SAPDescr ) );
						properties.add( new TENMutableAttribute( "sublist", documentation ) );
					}
								
					TENListAttributes properties2 = new TENListAttributes();
					context.add(new TENMutableAttribute("sublist", properties2));
								
					properties2.add(new TENMutableAttribute("<XML Element Name>", "property"));
					properties2.add(new TENMutableAttribute("name", "SAP:_EVT_CREATOR"));
					properties2.add(new TENMutableAttribute("type", "SAP:WFSYST-AGENT"));
					// creator is agent
						
					eventContent.add(new TENImmutableAttribute("sublist", context)); //pridanie context
					// Children go into each event sequence in this order: context, action, then
					// both assigns.
					eventContent.add(new TENImmutableAttribute("sublist", action));	 	//	pridanie action
					eventContent.add(new TENImmutableAttribute("sublist", assign));		//	pridanie assign
					eventContent.add(new TENImmutableAttribute("sublist", assign2));	//	pridanie assign2
						
					if (countEvents == 1)
						newSequenceContentPar.add(
							new TENMutableAttribute("sublist", eventContent));			
					//	add content of sequence
				}
			} else {
				if (currProcessAttrib.getByName("<XML Element Name>")
					.getValue()
					.toString()
					.equals("process")) {
					TENAttributeI instantiate =
						currProcessAttrib.getByName("instantiation");
					if (instantiate == null) {
						instantiate =
							new TENMutableAttribute("instantiation", "other");
						currProcessAttrib.insert(1, instantiate);
					} else if (instantiate instanceof TENMutableAttribute) {
						((TENMutableAttribute) instantiate).setValue("other");
					}
				}
			}
	}
	/**
	 * Shares the other pool's list object instead of copying it, so later adds and removals
	 * through either pool show in both. Listeners are not shared and get no notice.
	 */
	public void cloneFrom(FlowEventPool pool) {
		this.triggerEvents = pool.triggerEvents;
	}
	/**
	 * Throws from ArrayList.get for an index outside the list.
	 */
	public String getNameAt( int i ) {
		String retVal = "";
		retVal = ( ( FlowEventWrapper ) triggerEvents.get( i ) ).getName();
		return retVal;
	}
	/**
	 * Returns the object of the first wrapper with the given name, or an empty string when none
	 * has it.
	 */
	public String getType( String name ) {
		String retVal = "";

		for ( int i = 0; i < this.triggerEvents.size(); i++ ) {
			if ( this.getNameAt( i ).equals( name ) ) {
				retVal = ( (FlowEventWrapper) this.triggerEvents.get( i ) ).getObject();
				break;
			}
		}

		return retVal;
	}
    /**
     * deletes all events types with given prefix
     */
    public void deleteEventsTypeStartedWith( String typePrefix ) {
        FlowEventWrapper oneEvent;

        // Iterates from the end, so removing an entry never shifts an entry that has not been
        // visited yet.
        int i = this.triggerEvents.size();
        while ( --i >= 0 ) {
            oneEvent = ( FlowEventWrapper ) this.triggerEvents.get( i );
            if ( oneEvent.getObject().startsWith( typePrefix ) )
                remove( ( FlowEventWrapper ) this.triggerEvents.get( i ) );
        }
	}
	/**
	 * The removal notice goes out even if the wrapper was not listed.
	 */
	public void remove( FlowEventWrapper selEvent ) {
		this.triggerEvents.remove( selEvent );
		this.fireEvent( new EventListEvent( selEvent, EventListEvent.EVENT_REMOVED ) );
	}
	public int getTriggerEventsSize() {
		int retVal = 0;
		retVal = this.triggerEvents.size();
		return retVal;
	}
	public Iterator getTriggerEventsIterator() {
		return this.triggerEvents.iterator();
	}
	public boolean isInTriggerList( FlowEventWrapper newEvent ) {
		return this.triggerEvents.contains( newEvent );
	}
	/**
	 * Appends and notifies only for a wrapper instance that is not already listed.
	 */
	public void add( FlowEventWrapper event ) {

		if ( !this.triggerEvents.contains( event ) ) {
			this.triggerEvents.add( event );
			this.fireEvent( new EventListEvent( event, EventListEvent.EVENT_ADDED ) );
		}
	}
    private void fireEvent( EventListEvent ev ) {

		for ( int i = 0; ( i < this.listenerList.size() ); i++ ) {
			( (EventPoolListener) this.listenerList.get( i ) ).eventListChanged( ev );
		}
	}
}
