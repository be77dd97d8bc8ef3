/*
 * Defines a checked exception for the workflow document converters that carries a message and an
 * integer error flag.
 */
package com.fensanix.component.workflow.XML.converter;

public class WFDCConverterException extends Exception {
	public static final int WRONG_NUMBER_OF_NODES = 0;
	public static final int MISSING_NODE = 0;
	
	private int errorFlag=-1;

	public WFDCConverterException(String msg, int errorFlag) {
		super(msg);		
		this.errorFlag = errorFlag;

	}

}
