/*
 * Carries an event wrapper together with a mode that tells whether it was added (EVENT_ADDED, 0)
 * or removed (EVENT_REMOVED, 1).
 */
package com.fensanix.component.workflow;

public class EventListEvent 
{
    public static int EVENT_ADDED = 0;
    public static int EVENT_REMOVED = 1;
    
    private int mode;
    FlowEventWrapper event;
    
    public EventListEvent(FlowEventWrapper event,int mode){
        this.mode = mode;
        this.event = event;
    }
    
    public FlowEventWrapper getEvent(){
        return event;
    }
    
    public int getMode(){
        return mode;
    }

}
