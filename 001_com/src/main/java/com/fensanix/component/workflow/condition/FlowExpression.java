package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

/**
 * One row of a condition: optional opening parenthesis, variable, compare operator, value,
 * optional closing parenthesis, and the logical operator joining it to the next row.
 */
public class FlowExpression {

private String variable="";
private FlowCompareOperator compareOperator=null;
/**
 * Never null: it starts as "" and setValue turns null into "", so isExpressionEmpty may call
 * toString on it.
 */
private Object value="";
private FlowLogicOperator logicalOperator=null;
/**
 * Kept as flags; the getters turn them into "(" and ")" or "" for display.
 */
private boolean openingParanthese=false;
private boolean closingParanthese=false;
private FlowSheet sheet;


public FlowExpression(String variable,FlowCompareOperator compareOperator,FlowSheet sheet){
	setVariable(variable);
	this.compareOperator=compareOperator;
	this.sheet=sheet;
}

public String getVariable(){
	return variable;
}

/**
 * null is kept as "".
 */
public void setVariable(String variable){
	this.variable=variable==null ? "" : variable;
}

public FlowCompareOperator getCompareOperator(){
	return compareOperator;
}

public void setCompareOperator(FlowCompareOperator compareOperator){
	this.compareOperator=compareOperator;
}

public FlowLogicOperator getLogicalOperator(){
	return logicalOperator;
}

public void setLogicalOperator(FlowLogicOperator logicalOperator){
	this.logicalOperator=logicalOperator;
}

public Object getValue(){
	return value;
}

/**
 * null is kept as "".
 */
public void setValue(Object value){
	this.value=value==null ? "" : value;
}

/**
 * "(" or "", as shown in the parenthesis column.
 */
public Object getOpeningParanthese(){
	return openingParanthese ? "(" : "";
}

public void setOpeningParanthese(){
	openingParanthese=true;
}

public void removeOpeningParanthese(){
	openingParanthese=false;
}

/**
 * ")" or "", as shown in the parenthesis column.
 */
public Object getClosingParanthese(){
	return closingParanthese ? ")" : "";
}

public void setClosingParanthese(){
	closingParanthese=true;
}

public void removeClosingParanthese(){
	closingParanthese=false;
}

/**
 * True when variable, operators and value are all unset; parentheses alone count as empty.
 */
public boolean isExpressionEmpty(){
	return FlowUtil.isEmptyString(variable) && compareOperator==null
		&& value.toString().length()==0 && logicalOperator==null;
}

/**
 * The copy shares the sheet and the value object. Only the fields are duplicated, so a later
 * setter on either one leaves the other unchanged.
 */
FlowExpression copy(){
	// Going through the constructor applies the same null-to-"" rule to the variable.
	FlowExpression ret=new FlowExpression(variable,compareOperator,sheet);
	ret.value=value;
	ret.logicalOperator=logicalOperator;
	ret.openingParanthese=openingParanthese;
	ret.closingParanthese=closingParanthese;
	return ret;
}


}
