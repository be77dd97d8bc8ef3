/*
 * An attribute table, without a header, for the diagram shape selected in the active
 * FlowOrganizer; one renderer and one editor serve every cell. setAttributes loads a shape into
 * the FlowAttributeTableModel without touching the view's changed flag, and row heights are
 * recomputed from label and icon cells on each model change. For a selected case group, choosing a
 * row paints all outgoing links of its polygon black. It then uses updateLinks to paint red, and
 * optionally relabel, the link leading to the branch that row maps to. isValidString limits typed
 * text to a row's maximum length.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowElementGroup;
import com.fensanix.component.workflow.FlowElementPolygon;
import com.fensanix.component.workflow.FlowOrganizer;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractLineShape;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENInfoConnector;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FlowAttributeTable extends JTable implements FlowTable
{
	TENUIManager uiManager = null;
	protected FlowAttributeTableCellRenderer			renderer	= null;
	FlowTableCellEditor cellEditor = null;
	
	public FlowAttributeTable(TENUIManager uiManager)
	{
		this.uiManager = uiManager;
		FlowAttributeTableModel tableModel = new FlowAttributeTableModel(this);
		setModel(tableModel);   
		this.getTableHeader().setVisible(false);
		renderer = new FlowAttributeTableCellRenderer();
		cellEditor = new FlowAttributTableCellEditor(tableModel);
	}
	
	public void setAttributes(TENAbstractShape tmpShape)
	{
		DefaultTableModel model = (DefaultTableModel)getModel();
		if( model instanceof FlowAttributeTableModel )
		{
			FlowOrganizer org = FlowEditor.activeOrganizer;
			// The view's changed flag is saved before loading and restored afterwards, so filling
			// the table does not count as a diagram edit.
			boolean changed = org != null ?org.view.isChanged() : false;			
			((FlowAttributeTableModel)model).setAttributes(tmpShape);
			if(org != null)
				org.view.setChanged(changed);
			updateUI();
		}
		createDefaultColumnsFromModel();
		revalidate();
		repaint();
	}
	
	/**
	 * Every cell gets the same renderer and editor instance, so per-cell behaviour lives in them
	 * and in the model's cells.
	 */
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		return renderer;
	}
	
	public TableCellEditor getCellEditor()
	{
		return cellEditor;
	}
	
	public TableCellEditor getCellEditor(int row, int column) 
	{
	    return cellEditor;            
	}
	
	public void editingStopped(ChangeEvent e)  {
	   
	    // Row and column are read before super.editingStopped, which removes the editor and resets
	    // them to -1.
	    int col = getEditingColumn();
	    int row = getEditingRow();
	    
	    super.editingStopped(e);
	    
	    if (row != -1 && col != -1) {
		        FlowTableCell cell = ((FlowAttributeTableModel)getModel()).getCellAt(row, col);
		        cell.setSetValue(false);
	    }
	}

	public TENUIManager getUiManager()
	{
		return uiManager;
	}
	public void valueChanged(ListSelectionEvent event) {
		
		valueChanged(event,null);
		
	}
	public void valueChanged(ListSelectionEvent event, String newText) {
	
		// A null event, as from a direct call with new link text, skips the JTable handling and
		// the single-row, adjusting and active-organizer checks.
		if(event != null)
		{
			super.valueChanged(event);		
			if(FlowEditor.activeOrganizer == null || getSelectedRowCount() != 1 || event.getValueIsAdjusting())
			   return;
		}
	
		TENAbstractShape selectedShape = null;

		// With selection index 0 the view itself is searched; otherwise the search runs inside the
		// group held at shape 0.
		if(FlowEditor.activeOrganizer.view.getSelectionIndex() == 0)
		    selectedShape = TENShapeUtil.findSelectedShape(FlowEditor.activeOrganizer.view);
		else
		    selectedShape = TENShapeUtil.findSelectedShape((TENShapeGroup)FlowEditor.activeOrganizer.view.getShapeAt(0));
		if(!(selectedShape instanceof FlowElementGroup))
			return;
		FlowElementGroup caseGroup = (FlowElementGroup) selectedShape;
		FlowElementPolygon tmpPolygon = null;
		// The polygon is the group's first or second shape; a case group with neither is left as
		// is.
		if(caseGroup.getShapeAt(0) instanceof FlowElementPolygon)
		   tmpPolygon = (FlowElementPolygon) caseGroup.getShapeAt(0);
		else if (caseGroup.getShapeAt(1) instanceof FlowElementPolygon)
		   tmpPolygon = (FlowElementPolygon) caseGroup.getShapeAt(1);
		else
		   return;
		//alle outgoing links auf black setzen
		ArrayList cons = tmpPolygon.getConnectors(3);
		for(int j = 0 ; j < cons.size() ; j++)
		{
			TENAbstractLineShape cur = (TENAbstractLineShape) cons.get(j);
			cur.paint.setColorInstance(Color.black);
			cur.paint.setColorInstanceCustom(Color.black);
			cur.stroke.setColorInstance(Color.black);
			cur.stroke.setColorInstanceCustom(Color.black);
			cur.getLabel().font.stroke.setColorInstanceCustom(Color.black);
		}
						
		FlowEditor.activeOrganizer.view.redraw();
		int index = getSelectedRow();
		// Rows below 3 stop after the reset, so no link is highlighted for them.
		if(index < 3)
			return;
		// Rows from 3 up to the second-to-last are mapped in reverse order: with 4 outgoing links
		// rowCount is 7, so rows 3, 4 and 5 become 5, 4 and 3, and row 6 is passed on unchanged.
		int rowCount = cons.size()+3;
		if(index >= 3 && index < rowCount-1)
		{
		    index = rowCount-2-(index-3);
		}
		
		updateLinks(caseGroup,index, newText, true);
		FlowEditor.activeOrganizer.view.redraw();
	
}

	/**
	 * Finds the outgoing connector of a case group's polygon that leads to the branch for a row
	 * index; it sets that connector's text when newText is given and paints it red or black
	 * according to setColor. Nothing happens unless the group's XML element name attribute is
	 * case.
	 */
	public static void updateLinks(FlowElementGroup caseGroup, int index, String newText, boolean setColor) 
	{
		TENListAttributes groupAttributes = new TENListAttributes();
		caseGroup.getAttributesExt(groupAttributes,0);		
		FlowElementPolygon tmpPolygon = null;
		if(caseGroup.getShapeAt(0) instanceof FlowElementPolygon)
		   tmpPolygon = (FlowElementPolygon) caseGroup.getShapeAt(0);
		else if (caseGroup.getShapeAt(1) instanceof FlowElementPolygon)
		   tmpPolygon = (FlowElementPolygon) caseGroup.getShapeAt(1);
		else
		   return;
		ArrayList cons = tmpPolygon.getConnectors(3);
		String strType = groupAttributes.getByName("<XML Element Name>").stringValue();
		int i;

		if(strType != null && strType.equals("case"))
		{
			int attrCount = groupAttributes.getSize();
			int indexCorrectur = 0;
			for(i = 0 ; i < attrCount ; i++)
			{
				TENAttributeI attr = groupAttributes.getAt(i);
				// Branch attributes carry a numeric prefix before case.condition; the first
				// otherwise.name attribute only sets a correction of 1 and is not matched itself.
				int indexCase = attr.getName().indexOf("case.condition");
				boolean isOtherwise = attr.getName().indexOf("otherwise.name") > -1;
				if(isOtherwise && indexCorrectur == 0)
				{	   
				   indexCorrectur = 1;
				}				
				else
				{
					int shapeIndex = -1;
					if(indexCase >= 0)
					{
						String strIndex = attr.getName().substring(0,indexCase);
						try
						{
							shapeIndex = Integer.valueOf(strIndex).intValue();
							// The branch group is the shape at shapeIndex + 2 and matches when
							// shapeIndex equals index + correction - 3: 2case.condition names
							// shape 4 and matches index 5, or index 4 once an otherwise attribute
							// came before it.
							TENAbstractShape shape = caseGroup.getShapeAt(shapeIndex+2);
							if(shape instanceof FlowElementGroup)
							{
							   FlowElementGroup gr = (FlowElementGroup) shape;
								if(shapeIndex == (index+indexCorrectur-3))
								{
									for(int j = 0 ; j < cons.size() ; j++)
									{
								
										TENShapeConnectorI cur =  (TENShapeConnectorI) cons.get(j);
										int shapeCount = gr.getShapeCount(); 
										// The link target is the first FlowElementPolygon among
										// the branch's connectable start shapes, or the branch's
										// first shape if none is found.
										TENAbstractShape targetShape = gr.getShapeAt(0);										
										if(shapeCount > 0)
										{

											TENVectorObject tmpVector = new TENVectorObject();
											TENVectorInt tmpIndices = new TENVectorInt();
											gr.getConnectableStart(tmpVector, tmpIndices);
											for(int k = 0 ; k < tmpVector.getSize() ; k++)
											{
										
													if(tmpVector.getAt(k) instanceof FlowElementPolygon)
													{
													    targetShape =  (TENAbstractShape)tmpVector.getAt(k);
													    break;
													}														
											}
										}
										TENInfoConnector tmpInfo = cur.getInfo();
										TENVectorObject tmpVector = tmpInfo.getConnectables(1);
										
										// A connector belongs to the branch when the first entry
										// of its connectables list 1 is that target shape.
										if(tmpVector.getAt(0) == targetShape)
										{
											TENAbstractLineShape con = (TENAbstractLineShape) cur;
											if(newText != null)
											{
											   con.setText(newText);
											   con.invalidate();		
											   caseGroup.invalidate();		
											   caseGroup.sendChangedEvent(new TENShapeChangedEvent(caseGroup));
											}
											if(setColor)
											{
												con.paint.setColorInstance(Color.red);
												con.paint.setColorInstanceCustom(Color.red);
												con.stroke.setColorInstance(Color.red);
												con.stroke.setColorInstanceCustom(Color.red);
												con.getLabel().font.stroke.setColorInstanceCustom(Color.red);
											}
											else
											{
												con.paint.setColorInstance(Color.black);
												con.paint.setColorInstanceCustom(Color.black);
												con.stroke.setColorInstance(Color.black);
												con.stroke.setColorInstanceCustom(Color.black);
												con.getLabel().font.stroke.setColorInstanceCustom(Color.black);
											}
											// Setting i to attrCount ends the attribute loop after
											// this attribute; the remaining connectors are still
											// checked.
											i = attrCount;
										}
									}
								}						
							}
						}
						catch(Exception exc){}
					}
				}
			}
		}
	}

	/**
	 * Checks text about to go into the model's text editor. While a row is edited whose settings
	 * give a maximum length (the third settings entry, 40 for the descriptions, -1 for none), the
	 * editor text may not grow beyond it; any other text passes.
	 */
	public boolean isValidString(String str)
	{
		if (str == null)
			return false;
		int row = getEditingRow();
		if (row < 0 || !(getModel() instanceof FlowAttributeTableModel))
			return true;
		FlowAttributeTableModel model = (FlowAttributeTableModel)getModel();
		Object[][] settings = model.attributeSettings;
		if (settings == null || row >= settings.length || settings[row] == null
				|| !(settings[row][2] instanceof Integer))
			return true;
		int maxLength = ((Integer)settings[row][2]).intValue();
		// With a maximum of 40 and 38 characters already in the editor, inserting abc gives 41 and
		// is refused; a maximum of -1 accepts any length.
		return maxLength < 0 || model.textEdit.getText().length() + str.length() <= maxLength;
	}

	public void setColumnAlignment(int columnIndex,int alignment,int category)
	{
		FlowTableModel tableModel = (FlowTableModel)getModel();		
		tableModel.setColumnAlignment(columnIndex,alignment,category);
	}

	/**
	 * A row's height is the tallest preferred height of its multi-line label and static icon
	 * cells. An assign-colour label sets it to 5, replacing what earlier columns gave, though
	 * later label or icon columns can raise it again. A result of 0 leaves the row unchanged; with
	 * store set, the height is applied only when it differs.
	 */
	protected int updateRowHeight(int row, boolean store)
	{
		FlowTableModel model = (FlowTableModel) getModel();
		int curHeight = 0;
		int height = 0;
		if (model != null)
		{
			FlowTableCell cell = null;
			JComponent comp	= null;
			int n = model.getColumnCount();
			for (int i = 0; i < n; i++)
			{
			    cell = model.getCellAt(row,i);
			    if(cell != null)
			    {
					if((cell.getTypeID() == FlowTableConstants.CONTROL_TYPE_MULTILINELABEL) || (cell.getTypeID() == FlowTableConstants.CONTROL_TYPE_STATIC_ICON))
					{
						comp = cell.getComponent(false);
						curHeight = comp.getPreferredSize().height;
						height = Math.max(height, curHeight);
					}
					else if(cell.getTypeID() == FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL)
					{
						height = 5;
					}						
					
			   }		    
			}
			if (height != 0)
			{
				if (store)
				{
					if (super.getRowHeight(row) != height)
					{
						setRowHeight(row, height);
					}
				}
			}
		}
		return height;
	}
	
	public void setRowHeight(int row, int rowHeight) 
	{
		super.setRowHeight(row, rowHeight);
		getRowHeight(5);
	}
	
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
	}
	
	protected void updateAllRowHeights()
	{
		if (getModel() == null) 
		{
			return;
		}
		revalidate();
		int n = getRowCount();
		int i = 0; 
		for (i = 0; i < n; i++) 
		{
			updateRowHeight(i, true);
		}
	}

	public void tableChanged(TableModelEvent e)
	{
	   // JTable's handling runs before and again after the row heights are recomputed; any
	   // exception from these steps is dropped, so it does not reach the model that fired the
	   // event.
	   try
	   {
		   super.tableChanged(e);
		   updateAllRowHeights();
		   super.tableChanged(e);		
	   }
	   catch(Exception ex)
	   {		   		  
	   }
	}
	
	public void stopEditing()
	{
		// Always goes to the shared editor, even when no cell is being edited.
		getCellEditor().stopCellEditing();
	}

	public void valueChanged()
	{}
	
	public int getRowHeight(int row)
	{		
		int retVal = super.getRowHeight(row);
					
		return retVal;
	}
	
}
