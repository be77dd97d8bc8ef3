/*
 * Renders FlowAttributeTable cells through the inherited renderer and gives every component an
 * 11-point font that keeps the name and style of the first component rendered. For flow table
 * models, FlowGUIUtil then prepares the second column using the organizer view passed to
 * setOrganizer.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowOrganizerView;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * class FlowAttributeTableCellRenderer
 * <p>
 * Renderer of the TableCells for the FlowAttributeTables.
 * </p>
 * 
 */
public class FlowAttributeTableCellRenderer extends FlowTableCellRenderer {
    /**
     * The flowOrganizerView for the diagramtable.
     * 
     */
	 private FlowOrganizerView view;

	 /**
	  * Built once from the first rendered component's font and reused for every later cell, so
	  * font changes on later components do not affect it.
	  */
	 private Font fontVisible;
	
	 /**
	  * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	  *      java.lang.Object, boolean, boolean, int, int)
	  */
	 public Component getTableCellRendererComponent(JTable table, Object value,
	                    boolean isSelected, boolean hasFocus, int row, int column) {
	
	     Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
	     if (comp != null) 
	     {
	     	TableModel model = table.getModel();
	         if(fontVisible == null)
	         {
	         	Font oldFont = comp.getFont();
	         	String name = oldFont.getName();
	         	oldFont.getSize();
	         	int style = oldFont.getStyle();
	         	fontVisible = new Font(name,style,11);
	         }
	         comp.setFont(fontVisible);
	         // Only column 1 is prepared; the component must be a JComponent there, and view stays
	         // null until setOrganizer is called.
	         if ((model instanceof FlowTableModel)&&(column == 1))
	         	FlowGUIUtil.prepareCellComponent((JComponent) comp, value, table, view,row,column);
	     }
	
	     return comp;
	 } /**
	     * Set the organizerview
	     * 
	     * @param view
	     */
	 public void setOrganizer(FlowOrganizerView view) {
	
	     this.view = view;
	 }
}
