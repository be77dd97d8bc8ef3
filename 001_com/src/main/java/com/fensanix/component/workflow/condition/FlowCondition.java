package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.generic.gui.TENPublicableCloneable;

import java.util.List;
import java.util.Vector;

/**
 * Condition of an if, case or loop element: a list of expressions, each joined to the next by a
 * logical operator. It is the value of the element's condition attribute; toString gives the text
 * shown in the attribute table, getSAPOutPutStream the text stored in the workflow, and
 * parseCondition reads that text back. Listeners (the condition table model) hear of every change.
 */
public class FlowCondition implements TENPublicableCloneable {

private Vector expressions=new Vector();
/**
 * addConditionListener keeps out duplicates, so each listener hears a change once.
 */
private Vector listeners=new Vector();
private FlowSheet sheet;


public FlowCondition(FlowSheet sheet){
	this.sheet=sheet;
}

/**
 * null for a row without an expression, e.g. the table's trailing entry row.
 */
public FlowExpression getExpressionAt(int index){
	// Any index out of range, including -1 for no selected row, gives null instead of throwing.
	if(index<0 || index>=expressions.size())
		return null;
	return (FlowExpression)expressions.elementAt(index);
}

public int getExpressionSize(){
	return expressions.size();
}

public void addExpression(FlowExpression ex){
	expressions.add(ex);
	fireContentChanged(ConditionListener.EXPRESSION_ADDED);
}

public void removeExpression(FlowExpression ex){
	// Fires only when the expression was found; Vector.remove compares with equals.
	if(expressions.remove(ex))
		fireContentChanged(ConditionListener.EXPRESSION_REMOVED);
}

/*
 * The setters by row change the expression of that row; a row without one is left alone.
 */

public void setVariable(String variable,int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.setVariable(variable);
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void setValue(Object value,int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.setValue(value);
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void setCompareOperator(FlowCompareOperator operator,int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.setCompareOperator(operator);
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void setLogicalOperator(FlowLogicOperator operator,int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.setLogicalOperator(operator);
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void setOpeningParanthese(int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.setOpeningParanthese();
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void removeOpeningParanthese(int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.removeOpeningParanthese();
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void setClosingParanthese(int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.setClosingParanthese();
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void removeClosingParanthese(int row){
	FlowExpression ex=getExpressionAt(row);
	if(ex!=null){
		ex.removeClosingParanthese();
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
	}
}

public void addConditionListener(ConditionListener listener){
	if(!listeners.contains(listener))
		listeners.add(listener);
}

public void removeConditionListener(ConditionListener listener){
	listeners.remove(listener);
}

private void fireContentChanged(int change){
	// A copy, so a listener may unregister while being told.
	Object[] tmp=listeners.toArray();
	for(int i=0;i<tmp.length;i++)
		((ConditionListener)tmp[i]).contentChanged(change);
}

/**
 * The text shown in the attribute table, e.g. "(STATUS = 'OPEN') AND AMOUNT > LIMIT".
 */
public String toString(){
	return getText(false,sheet);
}

/**
 * The text stored in the workflow: variables as event types, operators in their SAP form
 * (exists becomes != ''), e.g. "(STATUS = 'OPEN') and AMOUNT > LIMIT".
 */
public String getSAPOutPutStream(FlowSheet sheet){
	return getText(true,sheet);
}

/**
 * Constants are quoted, variables of the pool are not; unary operators take no value. The
 * logical operator of the last expression joins nothing and is left out.
 */
private String getText(boolean sapForm,FlowSheet sheet){
	StringBuffer ret=new StringBuffer();
	int size=expressions.size();
	for(int i=0;i<size;i++){
		FlowExpression ex=getExpressionAt(i);
		StringBuffer part=new StringBuffer(toStoredName(ex.getVariable(),sapForm,sheet));
		FlowCompareOperator op=ex.getCompareOperator();
		if(op!=null){
			part.append(sapForm ? op.getSAPOutPut() : op.toString());
			if(!FlowCompareOperator.isUnaryOperator(op))
				part.append(getValueText(ex.getValue().toString(),sapForm,sheet));
		}
		// The operator text has a blank on each side, so trim removes the edge blanks: "STATUS" +
		// " = " + "'OPEN'" gives "STATUS = 'OPEN'".
		ret.append(ex.getOpeningParanthese()).append(part.toString().trim())
			.append(ex.getClosingParanthese());
		if(i<size-1){
			FlowLogicOperator logOp=ex.getLogicalOperator();
			// A missing operator becomes one blank so the two parts do not run together.
			ret.append(logOp==null ? " " : (sapForm ? logOp.getSAPOutPut() : logOp.toString()));
		}
	}
	return ret.toString();
}

private static String getValueText(String value,boolean sapForm,FlowSheet sheet){
	if(isVariable(value,sheet))
		return toStoredName(value,sapForm,sheet);
	// Example: OPEN gives 'OPEN'; an empty value gives ''.
	return new StringBuffer("'").append(value).append("'").toString();
}

/**
 * Same rule as the condition table's renderer: a value naming a pool variable is a variable.
 */
private static boolean isVariable(String value,FlowSheet sheet){
	// Without a sheet every value counts as a constant and is quoted.
	return sheet!=null && value.length()>0 && sheet.poolVariables.get(value)!=null;
}

private static String toStoredName(String name,boolean sapForm,FlowSheet sheet){
	// The shown form keeps the name as it is; empty names are never mapped.
	if(sapForm && sheet!=null && name.length()>0)
		return FlowUtil.getCorrespondingEventType(name,sheet);
	return name;
}

/**
 * Replaces the expressions by those of the stored text, e.g. "(STATUS = 'OPEN') and AMOUNT > 100".
 * Expressions read before a malformed part stay in the condition. Needs the sheet.
 *
 * @throws InvalidConditionException on a part without variable, compare operator or value, a
 *             unary operator with a value, a logical operator without expression before it, or
 *             more than one parenthesis on a side
 */
public void parseCondition(String condition) throws InvalidConditionException{
	// One REPLACED event for the clearing, then one ADDED event per parsed expression.
	if(expressions.size()>0){
		expressions.clear();
		fireContentChanged(ConditionListener.EXPRESSION_REPLACED);
	}
	// null or blank text leaves the condition empty without an exception.
	if(condition==null || condition.trim().length()==0)
		return;

	// Splits at the logical operators, but not inside an event variable's name.
	List parts=FlowUtil.splitCondition(condition,sheet);
	FlowExpression last=null;
	for(int i=0;i<parts.size();i++){
		Object part=parts.get(i);
		if(part instanceof FlowLogicOperator){
			if(last==null)
				throw new InvalidConditionException("Logical operator without expression in \""+condition+"\"");
			// A second operator in a row overwrites the first on the same expression.
			last.setLogicalOperator((FlowLogicOperator)part);
		}else{
			last=parseExpression(part.toString());
			addExpression(last);
		}
	}
}

private FlowExpression parseExpression(String text) throws InvalidConditionException{
	String rest=text.trim();
	// At most one parenthesis per side: "((A = 1)" throws, "(A = 1)" is fine.
	boolean opening=rest.startsWith("(");
	if(opening)
		rest=rest.substring(1).trim();
	boolean closing=rest.endsWith(")");
	if(closing)
		rest=rest.substring(0,rest.length()-1).trim();
	if(rest.startsWith("(") || rest.endsWith(")"))
		throw new InvalidConditionException("More than one parenthesis in \""+text+"\"");

	// The operators are matched with a blank on each side, as in " = ".
	String padded=" "+rest+" ";
	FlowCompareOperator op=FlowCompareOperator.getNextCompareOperator(padded);
	if(op==null)
		throw new InvalidConditionException("No compare operator in \""+text+"\"");
	int index=padded.indexOf(op.toString());
	// Example: " STATUS = 'OPEN' " gives variable "STATUS" and value "'OPEN'".
	String variable=padded.substring(0,index).trim();
	String value=padded.substring(index+op.toString().length()).trim();
	if(variable.length()==0)
		throw new InvalidConditionException("No variable in \""+text+"\"");
	if(FlowCompareOperator.isUnaryOperator(op)){
		if(value.length()>0)
			throw new InvalidConditionException("Value after "+op.getOperator()+" in \""+text+"\"");
	}else if(value.length()==0)
		throw new InvalidConditionException("No value in \""+text+"\"");

	FlowExpression ex=new FlowExpression(toShownName(variable),op,sheet);
	// The length check keeps a lone "'" from becoming substring(1, 0); "''" gives an empty value.
	if(value.length()>=2 && value.startsWith("'") && value.endsWith("'"))
		ex.setValue(value.substring(1,value.length()-1));
	else
		ex.setValue(toShownName(value));
	if(opening)
		ex.setOpeningParanthese();
	if(closing)
		ex.setClosingParanthese();
	return ex;
}

private String toShownName(String name){
	// Used for names read from stored text; no sheet leaves the name unmapped.
	if(sheet!=null && name.length()>0)
		return FlowUtil.getCorrespondingEventFolderName(name,sheet);
	return name;
}

/**
 * Variables and values used, values as written (constants quoted), e.g.
 * {"STATUS", "'OPEN'", "AMOUNT", "LIMIT"}.
 */
public String[] getAllUsedValues(){
	Vector ret=new Vector();
	for(int i=0;i<expressions.size();i++){
		FlowExpression ex=getExpressionAt(i);
		// Empty variables, empty values and values of unary operators are left out; repeats are
		// kept.
		if(ex.getVariable().length()>0)
			ret.add(ex.getVariable());
		FlowCompareOperator op=ex.getCompareOperator();
		String value=ex.getValue().toString();
		if(op!=null && !FlowCompareOperator.isUnaryOperator(op) && value.length()>0)
			ret.add(getValueText(value,false,sheet));
	}
	return (String[])ret.toArray(new String[ret.size()]);
}

/**
 * Renames a variable or object in variables and values: a name equal to oldString (ignoring
 * case) or holding "oldString." as a path has the text replaced.
 */
public void replaceString(String oldString,String newString){
	boolean changed=false;
	for(int i=0;i<expressions.size();i++){
		FlowExpression ex=getExpressionAt(i);
		String variable=ex.getVariable();
		if(matches(variable,oldString)){
			ex.setVariable(FlowUtil.replaceString(variable,oldString,newString));
			changed=true;
		}
		// Only String values can be renamed; other value objects stay as they are.
		if(ex.getValue() instanceof String && matches((String)ex.getValue(),oldString)){
			ex.setValue(FlowUtil.replaceString((String)ex.getValue(),oldString,newString));
			changed=true;
		}
	}
	// One event for all renames, and none when nothing matched.
	if(changed)
		fireContentChanged(ConditionListener.EXPRESSION_ALTERED);
}

private static boolean matches(String name,String oldString){
	// The whole-name test ignores case, the path test does not; "ORDER" matches "order" and
	// "ORDER.STATUS" but not "Order.STATUS".
	return name.equalsIgnoreCase(oldString)
		|| name.indexOf(new StringBuffer(String.valueOf(oldString)).append(".").toString())>-1;
}

/**
 * Copies the expressions, not the listeners.
 */
public Object clone(){
	// The copy shares the sheet and starts without listeners.
	FlowCondition ret=new FlowCondition(sheet);
	for(int i=0;i<expressions.size();i++)
		ret.expressions.add(getExpressionAt(i).copy());
	return ret;
}

/**
 * Takes over copies of the other condition's expressions, e.g. to undo an edit.
 */
void cloneFrom(FlowCondition other){
	// Listeners stay registered and hear a single REPLACED event.
	expressions.clear();
	for(int i=0;i<other.getExpressionSize();i++)
		expressions.add(other.getExpressionAt(i).copy());
	fireContentChanged(ConditionListener.EXPRESSION_REPLACED);
}


}
