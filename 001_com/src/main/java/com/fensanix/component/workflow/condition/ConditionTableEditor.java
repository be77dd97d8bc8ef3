/*
 * Edits every condition cell with one of two kinds of component: a combo box offering "" or a
 * parenthesis for columns 0 and 4, and a shared text field for columns 1, 2, 3 and 5. The text
 * field accepts typing only in the value column, and only when the row's compare operator is not
 * unary and its variable has a normal type. A combo choice writes parentheses straight into
 * ConditionTableModel through itemStateChanged, while text in the value cell is stored by
 * stopCellEditing, which also runs when the field loses focus. Later callbacks act on the row and
 * column recorded when editing started, and stopCellEditing notifies registered listeners so
 * JTable ends the edit.
 */
package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class ConditionTableEditor implements TableCellEditor, ItemListener,  MouseListener, FocusListener {

       /**
        * CellEditorListeners registered by JTable; fireEditingStopped notifies them in reverse
        * order of registration.
        */
       private ArrayList editorListener = new ArrayList(); 	
       private ConditionTableModel model;
       private ConditionTable table;
	   /**
	    * Two combos used in turn, so each new parenthesis edit gets a different component from the
	    * one before it.
	    */
	   private JComboBox[] combos = {new JComboBox(), new JComboBox()};
	   private int comboIdx = 0;
	   private JTextField jTextField;
	   /**
	    * Full, unshortened cell value; getCellEditorValue returns it for text cells, and
	    * stopCellEditing writes it back when the shown text was not changed.
	    */
	   private Object currValue = null;
	   private FlowSheet sheet;
	   private Component lastEditedComponent;
       private int lastSelectedRow = -1;
       private int lastSelectedColumn = -1;
       /**
        * Width-fitted text placed in the field; stopCellEditing compares the field's text against
        * it to detect an edit.
        */
       private Object limitedStr;
       private Object oldVal;


       public ConditionTableEditor(ConditionTable table, FlowSheet sheet){
           this.table = table;
           this.sheet = sheet;
           model = (ConditionTableModel)table.getModel();
           combos[0].addItemListener(this);
           combos[1].addItemListener(this);
           combos[0].addFocusListener(this);
           combos[1].addFocusListener(this);
           jTextField = new JTextField();
           // The field stays read-only until getTableCellEditorComponent finds a cell that can
           // take typed text.
           jTextField.setEditable(false);
           jTextField.addFocusListener(this);
	   }
	
       public void setSheet(FlowSheet sheet){
		this.sheet = sheet;
       }

       /**
        * Records the cell, keeps the full value in currValue and oldVal, fits the shown text to
        * the column's current width with the table's font metrics, then picks and styles the
        * component by column.
        */
       public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
           // Ends any edit still running; setFocus then fails on the -1 indices and leaves the
           // selection unchanged.
           if (row > -1 && column > -1) {
               ((ConditionTable)table).setFocus(-1, -1);
           }
           lastSelectedRow = row;
           lastSelectedColumn = column;
		   boolean editable = false;
		   // A null value becomes an empty string, so the toString call below and the combo's
		   // empty item work.
		   if (value == null) value = "";
		   currValue = value;
	       oldVal = value;
           value = FlowUtil.limitedString(
                   ((ConditionTable)table).getColumnModel().getColumn(column).getWidth(),
                   value.toString(), '.', table.getFontMetrics(table.getFont()), false);
           limitedStr = value;
	       Component ret = null;
	       // Flips the index: if the last call used combos[0], this one uses combos[1], and the
	       // next uses combos[0] again.
	       comboIdx = 1 - comboIdx;
	       JComboBox cmbParanthesis = combos[comboIdx];
	       String item = null;
	       switch (column) {
	       	// Column 0 falls through to the column 4 code with item "("; column 4 on its own gets
	       	// ")".
	       	case 0: // opening paranthesis?
	       		item = "(";
	       	case 4: // closing paranthesis?
	       		if (item == null){
                      item = ")";
	       		}
	       		// The item listener is off while the list is refilled and selected, so these
	       		// programmatic changes do not reach itemStateChanged or alter the model.
	       		cmbParanthesis.removeItemListener(this);
	       		DefaultComboBoxModel model = (DefaultComboBoxModel)cmbParanthesis.getModel();
	       		model.removeAllElements();
	       		model.addElement("");
	       		model.addElement(item);
	       		cmbParanthesis.setSelectedItem(value);
	       		ret = cmbParanthesis;
	       		cmbParanthesis.addItemListener(this);
               break;
			case 3: // value cell
                FlowExpression ex = this.model.getCondition().getExpressionAt(row);
                if (ex != null) {
                    FlowAbstractOperator op  = ex.getCompareOperator();
                    // Example: if isUnaryOperator is true for the operator, the cell stays
                    // read-only whatever the variable's type; otherwise the variable's type from
                    // sheet.poolVariables must pass isNormalType.
                    editable = !FlowCompareOperator.isUnaryOperator(op) &&
                        FlowUtil.isNormalType(
                            FlowUtil.getVariableType(ex.getVariable(), sheet.poolVariables, true));
                }
            // no 'break;' here: the value cell shares the text field
            // handling of the other text cells below.

			case 1: // variable cell
			case 2: // comparison operator cell
			case 5: // logical operator cell
				jTextField.setText(value.toString());
				ret = jTextField;
				
				if (editable) {
					  jTextField.setBackground(UIManager.getColor("Table.background"));
					  jTextField.setForeground(UIManager.getColor("Table.foreground"));
                } else {
					  jTextField.setBackground(UIManager.getColor("Table.selectionBackground"));
					  jTextField.setForeground(UIManager.getColor("Table.selectionForeground"));
				}
               break;
			}

           // Runs for every column, so after a parenthesis cell the text field is read-only again.
           jTextField.setEditable(editable);
           ((JComponent)ret).setToolTipText(null);

           if (column == 0 || column == 4 ||
               (ret instanceof JTextField && ((JTextField)ret).isEditable())) {

               if (ret instanceof JComboBox || ret instanceof JTextField) {

               } else {
                  ret.setBackground(UIManager.getColor("TableHeader.focusCellBackground"));
                  ret.setForeground(UIManager.getColor("TableHeader.focusCellForeground"));
               }
           } else {
               // Read-only text cells are painted in selection colours so they do not look
               // typable.
               ret.setBackground(UIManager.getColor("Table.selectionBackground"));
               ret.setForeground(UIManager.getColor("Table.selectionForeground"));
           }

		   lastEditedComponent = ret;
           // Removing the listener before adding it keeps it from being registered twice on a
           // component that is reused across edits.
           ret.removeMouseListener(this);
           ret.addMouseListener(this);
           // Requesting focus lets focusGained open a combo's list straight away.
           ret.requestFocus();
		   return ret;
       }

       /**
        * Reacts only to SELECTED events from the combos: an empty choice removes the parenthesis
        * at lastSelectedRow for the table's selected column (0 opening, 4 closing), while "(" or
        * ")" sets it.
        */
       public void itemStateChanged(ItemEvent e){
           if (!(e.getSource() instanceof JComboBox) ||
               e.getStateChange() != ItemEvent.SELECTED){
		   	    return;
           }
           JComboBox cmbParanthesis = (JComboBox)e.getSource();
		   Object currValue = cmbParanthesis.getSelectedItem();
           if (currValue == null || FlowUtil.isEmptyString(currValue.toString())){
               if (table.getSelectedColumn() == 0){
                   model.removeOpeningParanthesis(lastSelectedRow);
               } else if (table.getSelectedColumn() == 4){
                   model.removeClosingParanthesis(lastSelectedRow);
               }
               return;
           }
           if (currValue.equals("(")){
           		model.setOpeningParanthese(lastSelectedRow);
           } else if (currValue.equals(")")){
           		model.setClosingParanthese(lastSelectedRow);
           }
       }

       /**
        * Returns the combo's selected item, or else currValue, which holds the full value rather
        * than the width-fitted text.
        */
       public Object getCellEditorValue(){
		   Object val;
		   if (lastEditedComponent instanceof JComboBox){
			   val = ((JComboBox)lastEditedComponent).getSelectedItem();
		   } else {
		   	   val = currValue;
		   }
		   return val;
       }

       /**
        * Every cell starts an edit; whether text can be typed depends only on the text field's
        * editable flag.
        */
       public boolean isCellEditable(EventObject anEvent){
    	    return true;
       }

       public boolean shouldSelectCell(EventObject anEvent){
		   return true;
       }

      /**
       * Stores only an editable field's text: if it differs from limitedStr, it goes to
       * model.setNewValue and becomes currValue; if not, the full currValue is written back to the
       * expression at lastSelectedRow, so a value shortened to fit the column is not saved in that
       * form. Listeners are notified in both cases and the method returns true.
       */
      public boolean stopCellEditing() {
          if (jTextField.isEditable()) {
              if (!jTextField.getText().equals(limitedStr)) {
                  model.setNewValue(jTextField.getText());
                  currValue = jTextField.getText();
              } else {
                  model.getCondition().getExpressionAt(lastSelectedRow).setValue(currValue);
              }
          }

          fireEditingStopped();
          return true;
      }

       public void cancelCellEditing() {
       }

       public void addCellEditorListener(CellEditorListener l) {
          editorListener.add(l);
       }

       public void removeCellEditorListener(CellEditorListener l) {
          editorListener.remove(l);
       }

       /**
        * A right-click on the editor component shows the table's popup menu, first far outside the
        * view and then moved to the point computeBestLocationForPopupMenu returns.
        */
       public void mouseClicked(MouseEvent e) {
          if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
              if (table.popUpMenu.getComponentCount() > 0){
                  table.popUpMenu.show(table, 50000, 50000);
                Point location = FlowUtil.computeBestLocationForPopupMenu(table.popUpMenu, e);
                  table.popUpMenu.setLocation(location);
              }
          }
       }

       /**
        * A press on the editor component reselects the cell being edited, so menu actions that
        * read the table's selection act on that cell.
        */
       public void mousePressed(MouseEvent e) {
          table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
          table.setColumnSelectionInterval(lastSelectedColumn, lastSelectedColumn);
       }

       public void mouseReleased(MouseEvent e) {

       }

       public void mouseEntered(MouseEvent e) {

       }

       public void mouseExited(MouseEvent e) {

       }

       /**
        * A combo that gains focus while showing opens its list, so one click on a parenthesis cell
        * shows the choices.
        */
       public void focusGained(FocusEvent e) {
          if (e.getSource() instanceof JComboBox) {
            JComboBox combo = (JComboBox) e.getSource();
            if (combo.isShowing()) {
                combo.showPopup();
            }
          }
       }

       public void focusLost(FocusEvent e) {
            Object source = e.getSource();
            // Only the value column's text field commits on focus loss, since columns 1, 2 and 5
            // never make the field editable.
            if (table.isEditing()  && source == jTextField && lastSelectedColumn == 3) {
                stopCellEditing();
            }
       }

      /**
       * Called by ConditionTable.deleteEntry to show a cleared value; a null value shows as empty
       * text.
       */
      public void setCurrValue(Object last) {
          currValue = last;
          jTextField.setText(last != null ? last.toString() : "");
      }

      /**
       * Loops over a copy of the list, so a listener may remove itself during its callback; each
       * listener gets its own ChangeEvent.
       */
      protected void fireEditingStopped() {
            // Guaranteed to return a non-null array
            Object[] listeners = editorListener.toArray();
            for (int i = listeners.length-1; i>=0; i--) {
                ((CellEditorListener)listeners[i]).editingStopped(new ChangeEvent(this));
            }
      }

      /**
       * Row on which the current or most recent edit started.
       */
      public int getLastSelectedRow() {
          return lastSelectedRow;
      }
}
