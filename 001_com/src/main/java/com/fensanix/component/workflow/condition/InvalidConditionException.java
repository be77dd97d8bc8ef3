package com.fensanix.component.workflow.condition;

/**
 * Thrown by FlowCondition.parseCondition when a condition text cannot be read as expressions
 * joined by logical operators.
 */
public class InvalidConditionException extends Exception {

	/**
	 * A checked exception, so every caller of parseCondition has to catch or declare it.
	 */
	public InvalidConditionException(String message) {
		super(message);
	}
}
