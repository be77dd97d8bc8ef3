package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowEditor;

/**
 * Logical operators joining the expressions of a condition; like FlowCompareOperator, the shared
 * constants are the only instances.
 */
public class FlowLogicOperator extends FlowAbstractOperator{


/**
 * The texts are read from FlowEditor.uiManager when this class is first loaded. It must be set by
 * then, and the texts do not follow a later change to it.
 */
public static final FlowLogicOperator andOperator=new FlowLogicOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_AND),"AND");

public static final FlowLogicOperator orOperator=new FlowLogicOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_OR),"OR");

public static final FlowLogicOperator andNotOperator=new FlowLogicOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_AND_NOT),"AND NOT");

public static final FlowLogicOperator orNotOperator=new FlowLogicOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_OR_NOT),"OR NOT");

/**
 * The NOT forms come first: " AND NOT " starts where " AND " does, and the pattern searches over
 * this array take the earlier entry on a tie.
 */
public static FlowLogicOperator[] getAllOperators(){
	// Each call makes a new array, so a caller may reorder it without affecting other callers.
	return new FlowLogicOperator[]{andNotOperator,orNotOperator,andOperator,orOperator};
}



private String text="";
private String operator="";


/**
 * Private, so operators can be compared with ==.
 */
private FlowLogicOperator(String text,String operator){
	this.text=text;
	this.operator=operator;
}

public String getText(){
	return text;
}

public String toString(){
	// Padded with spaces, e.g. " AND ", which the condition splitting relies on when matching.
	return new StringBuffer(" ").append(operator).append(" ").toString();
}

public String getOperator(){
	return operator;
}


/**
 * The stored form is lower case, e.g. " and not ".
 */
public String getSAPOutPut(){
	return new StringBuffer(" ").append(operator.toLowerCase()).append(" ").toString();
}


}
