/*
 * Adapts a FlowCondition's list of expressions to a six-column Swing table (opening parenthesis,
 * variable, compare operator, value, closing parenthesis, logical operator) and builds the column
 * model that table shows. The model keeps one row per expression plus one trailing spare row.
 * setCondition sets up that count, and contentChanged, which the condition calls as a listener,
 * keeps it. Cell reads and writes go straight to the FlowExpression at that row, while the editor
 * actions go through the condition at the tracked current row. setTable must run before those
 * actions, because they use conditionTable and its selection.
 */
package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ConditionTableModel extends DefaultTableModel 
											implements ConditionListener,ListSelectionListener{

/**
 * Condition being shown; this model is registered as its listener until setCondition swaps it out.
 */
private FlowCondition cond;
ConditionTable conditionTable;
DefaultTableColumnModel columnModel;
/**
 * Same TableColumn objects as in columnModel, in display order; getColumnCount and getColumnAt
 * read from this list.
 */
ArrayList columns=new ArrayList();
FlowSheet sheet;

/** currently selected row - used at inserting new operators etc. */
private int currSelectedRow=-1;
	

	public ConditionTableModel(FlowCondition cond,FlowSheet sheet){
		super();
		
		// Adds the spare row first, so it stays last once setCondition inserts the expression rows
		// above it at index 0.
		super.addRow((Vector)null);
		
		setCondition(cond);
		
		this.sheet=sheet;
		
		columnModel=new DefaultTableColumnModel();
		columnModel.setColumnSelectionAllowed(true);
		TableColumn col;
		
		
	//1st col - opening paranthese	
		col=new TableColumn(0,30);
		col.setHeaderValue("");
		col.setMaxWidth(30);
		col.setMinWidth(30);
		
		columnModel.addColumn(col);
		columns.add(col);
		
		
	//2nd col - variable
		col=new TableColumn(0,120);
		col.setHeaderValue(DlgEditCondition.getUIManager().getString(TENWorkflowConstant.CONDITION_DLG_VARIABLE));
		
		columnModel.addColumn(col);
		columns.add(col);
		
	
	//3rd col - compare operator
		col=new TableColumn(0,90);
		col.setHeaderValue(DlgEditCondition.getUIManager().getString(TENWorkflowConstant.CONDITION_DLG_OPERATOR));
	
		columnModel.addColumn(col);
		columns.add(col);
		

	//4th col - value
		col=new TableColumn(0,120);
		col.setHeaderValue(DlgEditCondition.getUIManager().getString(TENWorkflowConstant.CONDITION_DLG_VALUE));
	
		columnModel.addColumn(col);
		columns.add(col);

	
	//5th col - closing paranthese	
		col=new TableColumn(0,30);
		col.setHeaderValue("");
		col.setMaxWidth(30);
		col.setMinWidth(30);
		
		columnModel.addColumn(col);
		columns.add(col);
			
	
	//6th col - logical operator
		col=new TableColumn(0,90);
		col.setHeaderValue(DlgEditCondition.getUIManager().getString(TENWorkflowConstant.CONDITION_DLG_LOGIC));
		
		columnModel.addColumn(col);
		columns.add(col);
		
		
	if(conditionTable!=null){
		conditionTable.setColumnModel(columnModel);
		
	}
	}
	
	/**
	 * Called on switch from one condition to another.
	 * @param cond
	 */
public void setCondition(FlowCondition cond){
		// Removes rows from the end down to index 1 and keeps row 0, so only the spare row is left
		// before the new condition's rows are inserted above it.
		if(this.cond!=null){
			this.cond.removeConditionListener(this);
			for(int i=getRowCount()-1;i>0;i--)
				removeRow(i);
		}
		this.cond=cond;
		if(cond!=null){
			cond.addConditionListener(this);
			// Inserts one empty row at index 0 per expression; for example, 3 expressions give 3 +
			// 1 spare = 4 rows.
			for(int i=cond.getExpressionSize()-1;i>=0;i--)
				super.insertRow(0,(Vector)null);
		}
		
	}

/**
 * Called by cond on expression addition or removal.
 */
public void contentChanged(int mode) {
	
	//ensure the correct number of visible rows
	while(getRowCount()<cond.getExpressionSize()+1)
		super.addRow(new Vector());
	
	// The table should hold exactly expressionSize + 1 rows. If 2 expressions remain and there are
	// 5 rows, two rows are dropped from the end.
	while(getRowCount()>cond.getExpressionSize()+1)
		super.removeRow(getRowCount()-1);
	
	//update visualisation
	super.fireTableCellUpdated(-1,-1);
	
}

public int getCurrSelectedRow(){
	return currSelectedRow;
}

/**
 * If an existing expression row is selected, its variable is replaced. If nothing is selected or
 * the spare row is selected, a new expression is appended and becomes the current row.
 */
public void setNewVariable(VariableNode variable) {
	
	int selRow=conditionTable.getSelectedRow();
	
	//current row, replace variable
	if(selRow>-1 && selRow<getRowCount()-1)
		cond.setVariable(variable.toString(),selRow);
	//new row - cond take care of corresponding reaction (new row addition)
	else if(selRow<0 || selRow==this.getRowCount()-1){
		cond.addExpression(new FlowExpression(variable.toString(),null,sheet));
		
		// The new expression is last, so its index is the size minus one.
		currSelectedRow=cond.getExpressionSize()-1;
		}
	
	//show variable in variable col
	conditionTable.editor.setCurrValue(variable);
	// Moves focus to the compare operator column of the selected row so the operator can be
	// entered next.
	conditionTable.setFocus(selRow,2);
	
	super.fireTableCellUpdated(-1,-1);
	
}


/**
 * Takes the table's selected row if there is one; otherwise keeps the last known row. With no
 * selection ever made and a current row of -1, it falls back to row 0, which always exists because
 * of the spare row.
 */
private void adjustCurrSelectedRow(){
	int selRow=conditionTable.getSelectedRow();
	if(selRow>-1)
		currSelectedRow=selRow;
	if(currSelectedRow<0 && getRowCount()>0)
		currSelectedRow=0;
}

/**
 * A compare operator goes into the current row and focus moves on to its value column. A logical
 * operator goes into the current row and focus moves to the variable column of the next row. Other
 * operator types only update the editor's value.
 */
public void setNewOperator(FlowAbstractOperator operator) {
	
	adjustCurrSelectedRow();
 
	conditionTable.editor.setCurrValue(operator);
	
	if(operator instanceof FlowCompareOperator){
		cond.setCompareOperator((FlowCompareOperator)operator,currSelectedRow);
		conditionTable.setFocus(currSelectedRow,3);
	}
	
	if(operator instanceof FlowLogicOperator){
		cond.setLogicalOperator((FlowLogicOperator)operator,currSelectedRow);
		conditionTable.setFocus(currSelectedRow+1,1);
	}
}

/**
 * The condition gets the row passed in by the caller, not currSelectedRow, though currSelectedRow
 * is still refreshed first.
 */
public void setOpeningParanthese(int lastSelectedRow) {
	adjustCurrSelectedRow();
	cond.setOpeningParanthese(lastSelectedRow);
	
	super.fireTableCellUpdated(-1,-1);
}

public void setClosingParanthese(int lastSelectedRow) {
	adjustCurrSelectedRow();
	cond.setClosingParanthese(lastSelectedRow);
	
	super.fireTableCellUpdated(-1,-1);
	
}

public void removeOpeningParanthesis(int lastSelectedRow) {
	adjustCurrSelectedRow();
	cond.removeOpeningParanthese(lastSelectedRow);
	super.fireTableCellUpdated(-1,-1);
}

public void removeClosingParanthesis(int lastSelectedRow) {
	adjustCurrSelectedRow();
	cond.removeClosingParanthese(lastSelectedRow);
	super.fireTableCellUpdated(-1,-1);	
}

/**
 * Skips expressions whose compare operator is unary (exist or non-exist), since those take no
 * value. Otherwise it writes to the row being edited, or to the current row when no cell is being
 * edited.
 */
public void setNewValue(Object val) {
	adjustCurrSelectedRow();
	FlowExpression ex=cond.getExpressionAt(currSelectedRow);
	if(ex!=null && !FlowCompareOperator.isUnaryOperator(ex.getCompareOperator())){
		int row=conditionTable.getEditingRow();
		if(row==-1)
			row=currSelectedRow;
		cond.setValue(val,row);
		conditionTable.setValueAt(val,row,3);
		super.fireTableCellUpdated(row,3);
	
	}
}

/**
 * Overwrites super.getValueAt
 */
public Object getValueAt(int row,int column){
	// Returns null for the spare row and for any column outside 0 to 5; the renderer shows null as
	// an empty string.
	Object ret=null;
	
	if(row>=0 && row<cond.getExpressionSize()){
		FlowExpression exp=cond.getExpressionAt(row);
		switch(column){
		case 0:
				ret=exp.getOpeningParanthese();
				break;
		case 1:
				ret=exp.getVariable();
				break;
		case 2:
				ret=exp.getCompareOperator();
				break;
		case 3:
				ret=exp.getValue();
				break;
		case 4:
				ret=exp.getClosingParanthese();
				break;
		case 5:
				ret=exp.getLogicalOperator();
				break;
		}
	}
	
	return ret;
	
}

public void setTable(ConditionTable table){
		
	this.conditionTable=table;

	// Gives the table the six columns built in the constructor.
	table.setColumnModel(columnModel);
	
	// Selection changes feed valueChanged, which keeps currSelectedRow in step with the table.
	table.getSelectionModel().addListSelectionListener(this);
	
}

public TableColumn getColumnAt(int index){
	return (TableColumn)columns.get(index);
}
     

/**
 * columns is still null while the superclass constructor runs, because field initializers run only
 * after super(); any call made at that time returns 0.
 */
public int getColumnCount(){
		if(columns==null)
			return 0;
		else return columns.size();
}
   

public boolean isCellEditable(int row,int column){
		
	boolean ret=true;
	
	return ret;
	}
  

FlowCondition getCondition(){
	return cond;
}

public void valueChanged(ListSelectionEvent e) {
		
		Object source=e.getSource();
		
		// Only reacts to this table's own selection model.
		if(source==conditionTable.getSelectionModel()){
			adjustCurrSelectedRow();
			conditionTable.repaint();
		}
}

/**
 * Writes go directly to the row's expression, without going through the condition's setters.
 * Values a column does not accept (not "(", not ")", or the wrong operator type) are ignored. Any
 * exception, for example from calling toString on a null value, is printed to standard error and
 * the edit is dropped.
 */
public void setValueAt(Object aValue,int row,int column){
	try{
		
		if(row>=0 && row<cond.getExpressionSize()){
			FlowExpression exp=cond.getExpressionAt(row);
			switch(column){
			case 0:
					if(FlowUtil.isEmptyString(aValue))
						exp.removeOpeningParanthese();
					else if(aValue.toString().equals("("))
						exp.setOpeningParanthese();
					break;
			case 1:
					exp.setVariable(aValue.toString());
					break;
			case 2:
					if(aValue instanceof FlowCompareOperator)
						exp.setCompareOperator((FlowCompareOperator)aValue);
					break;
			case 3:
					exp.setValue(aValue);
					break;
			case 4:
					if(FlowUtil.isEmptyString(aValue))
						exp.removeClosingParanthese();
					else if(aValue.toString().equals(")"))	
						exp.setClosingParanthese();
					break;
			case 5:
					if(aValue instanceof FlowLogicOperator)
						exp.setLogicalOperator((FlowLogicOperator)aValue);
					break;
			}
		}
		
		
	}catch(Exception e){
		e.printStackTrace(System.err);
	}
	
}


}
