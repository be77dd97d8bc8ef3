/*
 * Base type giving each condition operator display text, token and output form.
 */
package com.fensanix.component.workflow.condition;

public abstract class FlowAbstractOperator {

public abstract String getText();

public abstract String getOperator();
public abstract String getSAPOutPut();



}
