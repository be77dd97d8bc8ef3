/*
 * A plain record of one history message: its text, kind, time, an optional user object and a
 * global flag.
 */
package com.fensanix.component.workflow;

import java.util.Calendar;
import java.util.Date;

public class FlowHistoryEntry {
	
	public static final int TYPE_OK = 1;
	
	public static final int TYPE_ERROR = 2;

	public static final int TYPE_WARNING = 3;
   
	public String text = "";
    
	public int type = -1;
    
	public Date date = null;
        
	public Object usrObject = null;

    public boolean isGlobal = false;

    public FlowHistoryEntry(String text, int type, Date date){
        this(text, type, date, false);
    }

	public FlowHistoryEntry(String text, int type, Date date, boolean isGlobal){
		// A null date becomes the current time, so date is never null afterwards.
		if (date == null) date = Calendar.getInstance().getTime();
		this.text = text;
		this.type = type;
		this.date = date;
        this.isGlobal = isGlobal;
	}
    
}
