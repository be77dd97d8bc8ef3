/*
 * Describes one trigger event as an event string, an object type, a display name, an optional
 * query ID and a folder name, with the strings derived from the event and object upper-cased.
 * getInstance hands out shared wrappers from a static registry, so callers that ask for the same
 * event get the same instance and see each other's changes to it. A wrapper works with a
 * FlowSheet's variable pool: referenceUp and referenceDown count uses, creating the object's
 * variable on the first use and deleting it when the count returns to zero. deRegister deletes
 * those variables and removes the wrapper from the sheet's event pool.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENPublicableCloneable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * @The class wraps the trigger event descriptor
 */
public class FlowEventWrapper implements TENPublicableCloneable {
	/**
	 * Column indices, each mapped to its field label in COLUMN_NAMES.
	 */
	public static final int
		COLUMN_NAME    = 0,
		COLUMN_OBJECT  = 1,
		COLUMN_EVENT   = 2;

	public static HashMap
		COLUMN_NAMES   = new HashMap();

	static {
		COLUMN_NAMES.put(new Integer(COLUMN_NAME)   , "name");
		COLUMN_NAMES.put(new Integer(COLUMN_OBJECT) , "object");
		COLUMN_NAMES.put(new Integer(COLUMN_EVENT)  , "event");
	}

    /**
     * Shared wrappers keyed by the upper-cased event, or by the upper-cased object when the event
     * is empty, so equal events from any pool return the same instance.
     */
    private static HashMap eventPool = new HashMap();

    /**
     * Key example: event "bus.order.created" gives "BUS.ORDER.CREATED"; with an empty event,
     * object "order" gives ":ORDER". Wrappers with a query ID are never cached, so each such call
     * returns a new instance.
     */
    public static FlowEventWrapper getInstance( String object, String event ) {
        FlowEventWrapper retVal = null;
		String key = event.length() > 0 ? event.toUpperCase() : ":" + object.toUpperCase();

		retVal = (FlowEventWrapper) eventPool.get(key);
		if (retVal == null) {
			retVal = new FlowEventWrapper( object, event );
            if ( retVal.queryID.length() == 0 )
			    eventPool.put(key, retVal);
		}
		return retVal;
	}

	/**
	 * Later getInstance calls build new wrappers; wrappers already handed out stay in use.
	 */
	public static void resetEvents() {
		eventPool.clear();
	}

	private static void deRegister( FlowEventWrapper oldVal, FlowSheet sheet ) {
        sheet.poolVariables.deleteByObjectName( oldVal.objectName );
        sheet.poolEvent.remove( oldVal );
	}

    static Set allKeyValuePairs = null;
	static Iterator iter 		= null;
    static {
    	allKeyValuePairs 	= eventPool.entrySet();
        iter             	= allKeyValuePairs.iterator();
    }

    private int    	usageCounter = 0;

    private String spokenName  = null;
    private String folderName  = null;

    private String event 	   = null;
    private String objectName  = null;
    private String localName   = null;
	private String queryID     = null;

	private int    outPutType  = 0;

	private FlowEventWrapper() {
		localName	= "";
		objectName 	= "";
		event 		= "";
		queryID     = "";
		folderName  = "";
        spokenName  = "";
	}
	/**
	 * A dotted event sets the object to its first two tokens and the name to its last segment:
	 * "BUS.ORDER.CREATED" gives object "BUS.ORDER" and name "CREATED". Such an event needs at
	 * least two non-empty tokens, or nextToken throws. With an empty event, the text after the
	 * object's last colon becomes the query ID: "ORDER:Q1" gives object and name "ORDER" and query
	 * ID "Q1".
	 */
	private FlowEventWrapper(String objectStr, String eventStr) {
		this();
        String object = "";

		if ( eventStr.length() > 0 ) {
            this.spokenName = objectStr;
			int index = eventStr.lastIndexOf(".");
			if (index > -1) {
	            StringTokenizer toky = new StringTokenizer(eventStr, ".");
				object = toky.nextToken() + "." + toky.nextToken();
				this.localName = eventStr.substring( eventStr.lastIndexOf(".") + 1 );
			} else {
				this.localName = eventStr;
				object				   = objectStr;
			}
		} else { 
			int index = objectStr.lastIndexOf(":");
			if (index > -1) {
				this.queryID   = objectStr.substring(index + 1);
				object		   = objectStr.substring(0, index);
				this.localName = object;
			} else
				this.localName = objectStr;
            this.spokenName = this.localName;
		}

		// setName also replaces spokenName whenever the derived name is non-empty.
		this.setName(localName.toUpperCase());
		this.setObject(object.toUpperCase());
		this.setEvent(eventStr.toUpperCase());
	}
    public String getName() {
		return this.localName;
    }
	public String getEvent() {
		return this.event;
	}
	public String getQueryID() {
		return this.queryID;
	}
	public String getObject() {
		return this.objectName;
	}
    /**
     * Returns the first dot token of the object, or the second for a business type: "BUS.ORDER"
     * gives "ORDER" for a business type and "BUS" otherwise. Running out of tokens returns the
     * whole object.
     */
    public String getObjectName(){
        String retVal = "";
        try{
            StringTokenizer toky = new StringTokenizer(objectName, ".");
            retVal= toky.nextToken();
            if(FlowUtil.isBusinessType(objectName))
                retVal= toky.nextToken();
        }
        catch(NoSuchElementException e){
            retVal = this.objectName;
        }

        return retVal;
    }
	public void setEvent( String event ) {
		this.event = event;
	}
	public void setObject(String object) {
        // Strips every leading namespace prefix, so repeated prefixes are all removed.
        while ( object.startsWith("SAP:") )
            object = object.substring(4);
		this.objectName = object;
	}
	public void setName(String name) {
		this.localName = name;
        if ( this.localName.length() > 0 )
            this.spokenName = this.localName;
	}
	/**
	 * With no spoken name, falls back to the text after the object's last dot, or to an empty
	 * string when the object has no dot.
	 */
	public String toString() {
		String retVal = this.spokenName;

		if (retVal.length() == 0) {
			int index = objectName.lastIndexOf(".");
			if (index > -1)
				retVal = objectName.substring(index + 1);
		}
		return retVal;
	}

	public void registerInVariablePool( FlowSheet sheet ) {
        // Without a dot, indexOf returns -1, so the qualifier is the whole object; the variable is
        // named the object plus ".Y".
        String objectQualifier = this.objectName.substring( this.objectName.indexOf( "." ) + 1 );

        sheet.poolVariables.create( this.objectName + "." + "Y", objectQualifier );
	}
	public void deRegister(FlowSheet sheet) {
		FlowEventWrapper.deRegister(this, sheet);
	}
    public void setFolderName( String folder ) {
        this.folderName = folder.toUpperCase();
    }
    public String getFolderName() {
        return this.folderName;
    }
	/**
	 * Copies the descriptive strings only; the usage counter and output type start at zero, and
	 * the copy is not in the shared registry.
	 */
	public Object clone() {
		FlowEventWrapper retVal = new FlowEventWrapper();

		retVal.event        = this.event;
        retVal.queryID      = this.queryID;
		retVal.objectName	= this.objectName;
		retVal.localName    = this.localName;
        retVal.folderName   = this.folderName;
        retVal.spokenName   = this.spokenName;

		return retVal;
	}
	/**
	 * Only the first reference creates the object's variable; later ones just raise the count.
	 */
	public void referenceUp( FlowSheet sheet ) {
		this.usageCounter++;
		switch (this.usageCounter) {
		case 1 :
			sheet.poolVariables.create( this.objectName, this.localName );
			break;
		default :
			break;
		}
	}
	/**
	 * The variable is deleted when the count drops back to zero.
	 */
	public void referenceDown( FlowSheet sheet ) {
		this.usageCounter--;
		switch (this.usageCounter) {
		case 0 :
			sheet.poolVariables.deleteByObjectName(this.objectName);
			break;
		default :
			break;
		}
	}
    public String getFirstIdentifier(){
        return spokenName;
    }
}
