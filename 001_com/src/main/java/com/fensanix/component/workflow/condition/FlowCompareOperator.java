/*
 * Defines the fixed set of compare operators as static instances, each pairing a localized label
 * with a token such as "=" or "EX". Because the constructor is private, these eight constants are
 * the only instances, so code can compare them by identity. toString pads the token with spaces,
 * and getNextCompareOperator matches on that padded form. getSAPOutPut turns the two unary
 * operators into comparisons against an empty string.
 */
package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowUtil;

public class FlowCompareOperator extends FlowAbstractOperator{


public static final FlowCompareOperator equalOperator=new FlowCompareOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_EQUAL),"=");

public static final FlowCompareOperator SuperiorOperator=new FlowCompareOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_SUPERIOR),">");

public static final FlowCompareOperator SuperiorOrEqualOperator=new FlowCompareOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_SUPERIOR_OR_EQUAL),">=");

public static final FlowCompareOperator InferiorOperator=new FlowCompareOperator(FlowEditor.
        uiManager.getString(TENWorkflowConstant.CONDITION_DLG_INFERIOR),"<");

public static final FlowCompareOperator InferiorOrEqualOperator=new FlowCompareOperator(FlowEditor.
        uiManager.getString(TENWorkflowConstant.CONDITION_DLG_INFERIOR_OR_EQUAL),"<=");

public static final FlowCompareOperator DifferentOperator=new FlowCompareOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_NON_EQUAL),"!=");

public static final FlowCompareOperator ExistOperator=new FlowCompareOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_EXIST),"EX");

public static final FlowCompareOperator nonExistOperator=new FlowCompareOperator(FlowEditor.
		uiManager.getString(TENWorkflowConstant.CONDITION_DLG_NON_EXIST),"NX");

/**
 * Identity check against the two constants; exist and non-exist test only for presence, so they
 * take no value.
 */
public static boolean isUnaryOperator(FlowAbstractOperator op){
	if(op==ExistOperator || op==nonExistOperator)
		return true;
	return false;
}

/**
 * Searches for each operator's space-padded token, so " <= " does not match " < " and the order of
 * the checks does not matter for a single operator. If the input holds more than one operator, the
 * first one in this check order wins, not the first in the text. Returns null when none is found.
 */
public static FlowCompareOperator getNextCompareOperator(String input){
	FlowCompareOperator ret=null;
	if(input.indexOf(DifferentOperator.toString())>-1)
		ret=DifferentOperator;
	
	else if(input.indexOf(equalOperator.toString())>-1)
		ret=equalOperator;
	
	else if(input.indexOf(ExistOperator.toString())>-1)
		ret=ExistOperator;
    
    else if(input.indexOf(InferiorOperator.toString())>-1)
        ret=InferiorOperator;
    
    else if(input.indexOf(InferiorOrEqualOperator.toString())>-1)
        ret=InferiorOrEqualOperator;

    else if(input.indexOf(nonExistOperator.toString())>-1)
		ret=nonExistOperator;
    
	else if(input.indexOf(SuperiorOperator.toString())>-1)
		ret=SuperiorOperator;

	else if(input.indexOf(SuperiorOrEqualOperator.toString())>-1)
		ret=SuperiorOrEqualOperator;

	return ret;
}



private String text="";
private String operator="";


/**
 * The operator token is unescaped the same way as the label, so tokens given as entities end up as
 * plain "<" or ">".
 */
private FlowCompareOperator(String text,String operator){
        
	// Entity forms with a semicolon are replaced before the bare forms, so "&gt;" never leaves a
	// stray ";".
	text=FlowUtil.replaceString(text,"&gt;",">");
	text=FlowUtil.replaceString(text,"&lt;","<");

	operator=FlowUtil.replaceString(operator,"&lt;","<");
	operator=FlowUtil.replaceString(operator,"&gt;",">");

	text=FlowUtil.replaceString(text,"&gt",">");
	text=FlowUtil.replaceString(text,"&lt","<");

	operator=FlowUtil.replaceString(operator,"&lt","<");
	operator=FlowUtil.replaceString(operator,"&gt",">");

	this.text=text;
	this.operator=operator;
	
}

public String getText(){
	return text;
}

/**
 * Padding with single spaces is what lets getNextCompareOperator find whole tokens.
 */
public String toString(){
	return new StringBuffer(" ").append(operator).append(" ").toString();
}
    
public String getOperator(){
	return operator;
}


/**
 * Non-exist becomes "= ''" and exist becomes "!= ''", so the exist operator yields " != '' ".
 * Every other token is returned as is, padded with spaces.
 */
public String getSAPOutPut(){
	
	String ret=getOperator();
	
	if(ret.equalsIgnoreCase("NX"))
		ret="= ''";
	if(ret.equalsIgnoreCase("EX"))
		ret="!= ''";
		
	return new StringBuffer(" ").append(ret).append(" ").toString();
}


}
