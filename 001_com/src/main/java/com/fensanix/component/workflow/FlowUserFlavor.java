/*
 * Clipboard data flavor whose representation class is String, named "user text flavor"; both
 * equals overloads match only other FlowUserFlavor instances.
 */
package com.fensanix.component.workflow;

import java.awt.datatransfer.DataFlavor;

/**
 * Extends {@link DataFlavor} for clipboard exchange.
 */
class FlowUserFlavor extends DataFlavor 
{
	/**
	 * The String class is loaded with Class.forName on first construction and reused afterwards.
	 */
	static Class stringClass;

  	FlowUserFlavor() throws ClassNotFoundException 
  	{
    	super((stringClass != null) ? stringClass :
      	(stringClass = Class.forName("java.lang.String") ),
      	"user text flavor");
  	}
  
  	public boolean equals(Object o) 
  	{
    	if (o instanceof FlowUserFlavor && 
        	super.equals((FlowUserFlavor) o)) 
    	{
      		return true;
    	}
    return false;
 	}
  
 	public boolean equals(DataFlavor flavor) 
 	{
    	if (flavor instanceof FlowUserFlavor && 
        	super.equals(flavor)) 
    	{
      		return true;
    	}
    	return false;
  	}
	
}
