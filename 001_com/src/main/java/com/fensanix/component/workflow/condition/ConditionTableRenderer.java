/*
 * Draws the condition table's cells using one shared combo box for the parenthesis columns and one
 * shared read-only text field for the other columns, so each call reconfigures whichever component
 * it returns. For the value column it looks up the row's variable type and, when the pool gives a
 * different display name, wraps the value in a FlowNameValue. The displayed text is shortened to
 * fit the column width. Literal values that are not pool variable names are shown in single
 * quotes. It also records the last selected cell.
 */
package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.FlowNameValue;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ConditionTableRenderer implements TableCellRenderer{

ConditionTableModel model;

ConditionTable table;

/** row, last selected */
int lastSelectedRow=-1;

/** column, last selected */
int lastSelectedColumn=-1;

/** renderer's component */
JComboBox cmbParanthesis;

JTextField jTextField;


FlowSheet sheet;
Object oldVal=null;

	public ConditionTableRenderer(ConditionTable table,
			FlowSheet sheet){

		this.table=table;
		this.sheet=sheet;
		
		cmbParanthesis=new JComboBox();
		
		jTextField=new JTextField();
		jTextField.setEditable(false);
		
		model=(ConditionTableModel)table.getModel();
	}
	
	/**
	 * Implements TableCellRenderer.
	 */
	public Component getTableCellRendererComponent(JTable jtable,Object value,
														boolean isSelected,boolean hasFocus,int row,int column){
		Component ret=null;
		
		
	 if(isSelected){
		lastSelectedRow=row;
		lastSelectedColumn=column;
		}
	
	if(value==null)
		value="";
	
//check for variable set default or look up its Node display name
	boolean USE_SPOKEN_NAME=true;
	// Only non-empty value cells that are not already named are looked up, since a FlowNameValue
	// already carries its display name.
	if(USE_SPOKEN_NAME && column==3
								&& !(value instanceof FlowNameValue) 
								&&value.toString().trim().length()>0){
		
			String name;
			String type=null;

			//find out type of variable 
			if(row>-1){
				FlowExpression ex=((ConditionTableModel)table.getModel()).getCondition().getExpressionAt(row);
				if(ex!=null){
					String var=ex.getVariable();
					if(!FlowUtil.isEmptyString(var))
						type=FlowUtil.getVariableType(var,sheet.poolVariables,false);
					}
				}
			if(type!=null){
				name=FlowUtil.getNameForValuePO(type,value.toString());
				// Wraps the value only when a name exists and differs from the value, so unchanged
				// values still render as plain strings.
				if(name!=null && !value.equals(name)){
					FlowNameValue fnv=new FlowNameValue(name,value);	
					value=fnv;
				}
			}
	}
	
	// Keeps the value before it is cut to fit, because the value column checks the full value
	// against the pool and for emptiness.
	oldVal=value;
		
	value=FlowUtil.limitedString(table.getColumnModel().getColumn(column).getWidth(),value.toString(),
							'.',table.getFontMetrics(table.getFont()),false);
	
	switch(column){
	//parantheses
		case 0:
								// The combo model is rebuilt on each call because the same combo
								// serves both parenthesis columns, with "(" here and ")" in column
								// 4.
								DefaultComboBoxModel model=(DefaultComboBoxModel)cmbParanthesis.getModel();
								model.removeAllElements();
								model.addElement("");
								model.addElement("(");		
								cmbParanthesis.setSelectedItem(value);
								ret=cmbParanthesis;
								break;
	
		case 1:	
		case 2:	
		case 5:	jTextField.setText(value.toString());
														ret=jTextField;
														break;
		
		case 3:
														//non-po attrName and non-str value (FlowNameValue) 
														//are shown with '' around
														if(oldVal instanceof FlowNameValue
														||sheet.poolVariables.get(oldVal.toString())!=null){
															jTextField.setText(value.toString());
															ret=jTextField;
															break;
														}
														if(!FlowUtil.isEmptyString(oldVal.toString())){
															value="'"+value+"'";
															jTextField.setText(value.toString());
															ret=jTextField;
															break;
														}
														else value="";
														jTextField.setText(value.toString());
														ret=jTextField;
														break;
		
		case 4:
								DefaultComboBoxModel model1=(DefaultComboBoxModel)cmbParanthesis.getModel();
								model1.removeAllElements();
								model1.addElement("");
								model1.addElement(")");		
								cmbParanthesis.setSelectedItem(value);
								ret=cmbParanthesis;
								break;
	}
	
	
	
	((JComponent)ret).setToolTipText(null);
	
	
	// Only the text field gets table selection colors; the combo box keeps its own look.
	if(!(ret instanceof JComboBox)){
		//set color for selected and unselected rows
		if(isSelected){
			ret.setForeground(UIManager.getColor("Table.selectionForeground"));
			ret.setBackground(UIManager.getColor("Table.selectionBackground"));
		}
		else{
			ret.setForeground(UIManager.getColor("Table.foreground"));
			ret.setBackground(UIManager.getColor("Table.background"));
		}
	}
	
	return ret;
	}

	



/** deletes last-selected cell's content */
private void deleteContent(){
	
	FlowExpression ex=model.getCondition().getExpressionAt(lastSelectedRow);
	FlowCondition cond=model.getCondition();
	
	if(ex!=null){
		switch(lastSelectedColumn){
		case 1:	cond.setVariable("",lastSelectedRow);
												break;
		case 2:			
												cond.setCompareOperator(null,lastSelectedRow);
												break;
		case 3:	cond.setValue("",lastSelectedRow);
												break;
		}
	}
}

public void setSheet(FlowSheet sheet){
	this.sheet=sheet;
}

}
