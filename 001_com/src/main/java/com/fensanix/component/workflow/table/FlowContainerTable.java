/*
 * Shows workflow variables in a Swing table whose columns 2 to 4 hold check boxes that write the
 * "use", "input" and "output" attributes back into the variable pool of the active organizer's
 * sheet. Selecting a row searches the glass group at shape index 0 of the active view for the
 * first flow shape that references the variable named in column 0, and selects that shape. A
 * meta-modified click shows a delete menu only when no selected variable is referenced;
 * actionPerformed then deletes the rows that were stored in the shared selRows list. Column widths
 * are reapplied after every model change.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowConstant;
import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowElementGroup;
import com.fensanix.component.workflow.FlowElementPolygon;
import com.fensanix.component.workflow.FlowGlassGroup;
import com.fensanix.component.workflow.FlowOrganizer;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.dlg.DecisionDialog;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeGroup;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class FlowContainerTable extends JTable implements MouseListener, ActionListener {

  private FlowEditor parent; 
  /**
   * Row indexes as Integer values, stored highest first by mouseClicked and read by isDeletable
   * and actionPerformed.
   */
  ArrayList selRows = new ArrayList();
  /**
   * Context menu holding the single delete item, shown as a popup on meta-clicks.
   */
  JMenu jMenu = null;
  JMenuItem mItem = null;
  TENUIManager uiManager = null;
  FlowOrganizer organizer;
  /**
   * Used for every body row, whatever the column; header rows use headerRenderer instead.
   */
  private ContainerTableCheckBoxRenderer cellRenderer;
  private FlowContainerTableCellRenderer headerRenderer;

  /**
   * A table renderer that uses a JCheckBox to display its
   * values.
   */
  private static class ContainerTableCheckBoxRenderer 
  extends DefaultTableCellRenderer {

    /** The check box used to display table cell values. */
    private JCheckBox checkBox;

    /** The enclosing table. */
    final FlowContainerTable owner;

    /** 
     * Creates a new renderer.
     * @param table the associated table
     */
    ContainerTableCheckBoxRenderer(FlowContainerTable table) {
      owner = table;
      checkBox = new JCheckBox();

    }

    /** 
     * Returns the check box for boolean values, otherwise the default label.
     * @param table the associated table
     */
    public Component getTableCellRendererComponent(JTable table, 
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
      Component comp=super.getTableCellRendererComponent(table,
        value,
        isSelected,
        hasFocus,
        row,
        column);
      // Row -1 is header rendering, so Boolean values become the check box only in body rows; the
      // label's colors are copied so selection highlighting still shows. Other values in columns
      // above 1 are shown as text, with a null value shown as the text "null".
      if (row>-1 && value instanceof Boolean) {
        checkBox.setHorizontalAlignment(JLabel.CENTER);
        checkBox.setSelected(((Boolean)value).booleanValue());
        checkBox.setForeground(comp.getForeground());
        checkBox.setBackground(comp.getBackground());
        comp= checkBox;
      } else if (column>1) {
        ((JLabel)comp).setText(value==null ? "null" : value.toString());
      }
      
      return comp;
    }

  } // end of ContainerTableCheckBoxRenderer
  
  /**
   * Filled lazily by the constructor and shared by all instances.
   */
  static Class tableColumnClass;


  /**
   * Creates a new FlowContainerTable.
   */ 
  public FlowContainerTable(TENUIManager uiManager, FlowEditor parent, FlowOrganizer organizer) {

    this.parent = parent;
    jMenu = new JMenu();
    this.uiManager = uiManager;
    this.organizer=organizer;

    this.addMouseListener(this);
    
    mItem = new JMenuItem(uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_DELETE));

    mItem.addActionListener((ActionListener)this);

    jMenu.add(mItem);

    cellRenderer=new ContainerTableCheckBoxRenderer(this);

    headerRenderer=new FlowContainerTableCellRenderer(uiManager, this);
    // The class is looked up once and cached; if it cannot be found, the failure is rethrown as
    // NoClassDefFoundError.
    Class c= tableColumnClass;
    if(c == null) {
      try {
        c= Class.forName("javax.swing.table.TableColumn");
      } catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      tableColumnClass= c; }
    this.setDefaultRenderer(c, headerRenderer);
    getTableHeader().setDefaultRenderer(headerRenderer);
  }

  /**
   * Row -1 gets the header renderer, and every other row gets the check box renderer, so renderers
   * registered per column class never apply to body cells.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
    if (row==-1) {
      return headerRenderer;
    }
    return cellRenderer;
  }

  public void valueChanged(ListSelectionEvent event){

    super.valueChanged(event);

    int row = getSelectedRow();
    
    int col =0;

    // Only reacts once the selection has settled, the row is valid and at least one column exists;
    // column 0 is cast to String, so it must hold the variable name.
    if ((getRowCount() > row) && (row >= 0) && (getColumnCount() > col) && (getColumnCount() >= 1) && (event.getValueIsAdjusting() == false)) {

    String varName=(String)getValueAt(row, col);
     // The view's event firing and processing are switched off while checkSubElements unselects
     // shapes and one match is selected, then switched back on before a single redraw.
     FlowEditor.activeOrganizer.view.activateEventFireing(false);
     FlowEditor.activeOrganizer.view.activateEventProcessing(false);
        	
     	FlowGlassGroup gg=((FlowGlassGroup)FlowEditor.activeOrganizer.view.getShapeAt(0));
     	TENAbstractShape shape = checkSubElements(gg, varName);
     	if (shape!=null)
     	shape.select();
     	
     FlowEditor.activeOrganizer.view.activateEventFireing(true);
     FlowEditor.activeOrganizer.view.activateEventProcessing(true);
     FlowEditor.activeOrganizer.view.redraw();
     
    }
   }
  
  
  /**
   * Depth-first search in shape order that returns the first shape referencing varName, compared
   * after FlowUtil.cutPrePostFix with "&". As a side effect it unselects each polygon and group it
   * passes, and because the loop stops once retVal is set, shapes after the match keep their
   * selection state. Example: an assign element whose assign.select1 gives "count" after
   * cutPrePostFix is returned for varName "count".
   */
  private TENAbstractShape checkSubElements(TENShapeGroup group, String varName) {

  	TENAbstractShape retVal=null;
  	
  	for (int i = 0, shapeCount = group.getShapeCount();
				shapeCount > i && retVal==null; i++) {
			final TENAbstractShape cur = group.getShapeAt(i);
			TENListAttributes curAttr=cur.getAttributesExt(0);
			// A shape without attributes at index 0 is skipped entirely; if it is a group, its
			// children are not searched.
			if (curAttr==null)
				continue;

			if (cur instanceof FlowElementPolygon)
			{
				((FlowElementPolygon)cur).unselect();
				String name=(String)((FlowElementPolygon)cur).getAttributeExtValue("<XML Element Name>");
				if (name==null || name.length() == 0)
					continue;
				
				// assign element
				if (name.equals(FlowEditor.activeOrganizer.conversionTables.mapElementTypeToName(FlowConstant.TYPE_ASSIGN)))
				{
					// An assign element matches if any of its target, select1 or select2
					// attributes gives the name.
					if ((varName.equals(FlowUtil.cutPrePostFix(curAttr.getByName("assign.target").getString(),"&"))) ||
							(varName.equals(FlowUtil.cutPrePostFix(curAttr.getByName("assign.select1").getString(),"&"))) ||
							(varName.equals(FlowUtil.cutPrePostFix(curAttr.getByName("assign.select2").getString(),"&"))))
						retVal=cur;	
				}
				// elements referencing variables through their input assignments
				else if (name.equals(FlowEditor.activeOrganizer.conversionTables.mapElementTypeToName(FlowConstant.TYPE_COMPONENT)) || name.equals(FlowEditor.activeOrganizer.conversionTables.mapElementTypeToName(FlowConstant.TYPE_SUB_WORKFLOW)) )
				{
					// Component and sub-workflow elements match on any attribute whose name ends
					// with "input.assign.target"; the break stops at the first match.
					while (curAttr.hasNext())
					{
						TENAttributeI tmpAttr=curAttr.next();
						if ((tmpAttr.getName().endsWith("input.assign.target")))
						{
							if (varName.equals(FlowUtil.cutPrePostFix(tmpAttr.getString(),"&"))) 
							{
								retVal=cur;
								break;
							}
						}
					}
				}
			}
			if (cur instanceof FlowElementGroup)
			{
				((FlowElementGroup)cur).unselect();
				// Group attributes are collected into a fresh list; a group with no XML element
				// name is treated as a plain container, and only its children are searched.
				TENListAttributes attributes = new TENListAttributes();
				((FlowElementGroup)cur).getAttributesExt(attributes, 0);

				TENAttributeI attr=attributes.getByName("<XML Element Name>");
				
        // Results of the recursive calls are kept, so a match nested inside a group ends the
        // search and becomes the return value.
        if (attr == null)
        	retVal=checkSubElements((FlowElementGroup)cur, varName);
        else
        {
	        String name=attr.stringValue();

	        // switch element
	        if (name.equals(FlowEditor.activeOrganizer.conversionTables.mapElementTypeToName(FlowConstant.TYPE_CASEBRANCH)))
					{
	        	// A case-branch group matches on "switch.condition" or on any name ending with
	        	// "case.condition". This scan walks curAttr, the index-0 attributes, not the list
	        	// collected just above, and it has no break.
	        	while (curAttr.hasNext())
					{
							TENAttributeI tmpAttr=curAttr.next();
							if ((tmpAttr.getName().equals("switch.condition")) || (tmpAttr.getName().endsWith("case.condition")) )
							{
								if (varName.equals(FlowUtil.cutPrePostFix(tmpAttr.getString(),"&"))) 
								{
									retVal=cur;
								}
							}
						}
					}
	        // If the group itself did not match, the search recurses into its children.
	        if (retVal==null)
	        	retVal=checkSubElements((FlowElementGroup)cur, varName);
        }
			}
		}
					
  	return retVal;
  }
  
  private boolean attributesContainVariable(String varName){
  	boolean retVal=false;
  	
  	return retVal;
  }

  public FlowEditor getFlowEditor()
  {
  	return parent;
  }
  
  public void mouseClicked(MouseEvent e){ 

  	// META_MASK shares its bit with BUTTON3_MASK, so a right-button click also takes this branch.
  	if ((e.getModifiers()&InputEvent.META_MASK)>0)
  	{
  		int[] selected=getSelectedRows();
  		Point clickPoint=new Point(e.getX(), e.getY());
  		int row=rowAtPoint(clickPoint);
  		selRows.clear();
  		boolean show=false;
  		// getSelectedRows lists indexes in ascending order, so walking it backwards stores them
  		// highest first. Example: selection {1,3,4} with a click on row 3 gives selRows [4,3,1],
  		// and show is true. The menu appears only if the clicked row is selected and none of the
  		// selected variables is referenced.
  		for (int i=selected.length-1;i>=0;i--) {
  			int currInt=selected[i];
  			selRows.add(Integer.valueOf(currInt));
  			if (currInt==row)
  				show=true;
  		} 

      if (show)
      	if (isDeletable(selRows))
      		jMenu.getPopupMenu().show(this, e.getX(), e.getY());
      
      return;
  	}
  	
		Point clickPoint=new Point(e.getX(), e.getY());
		int row=rowAtPoint(clickPoint);
  	int col=getColumnModel().getColumnIndexAtX(clickPoint.x);

		// Clicks in columns 0 and 1 change nothing; other cells must hold a Boolean, which is then
		// inverted.
		if (row>-1 && col>1) {
  		Object temp=getValueAt(row, col);
  		
			boolean val=!((Boolean)temp).booleanValue();

			TENMutableAttribute attribute=null;
			// The table row index is used directly as the index into the pool's variable list, so
			// row order must match pool order; the value of each entry is that variable's own
			// attribute list.
			TENListAttributes attList=FlowEditor.activeOrganizer.view.sheet.poolVariables.getAttributesVariables();
			attList=(TENListAttributes)attList.getAt(row).getValue();

			boolean imp;
			switch (col)
			{
			// Column 2 maps a checked box to "required" and an unchecked box to "optional".
			case 2:
				attribute=(TENMutableAttribute)attList.getByName("use");
				if (attribute!=null)
				attribute.setValue(val ? "required" : "optional");
				break;
			case 3:
				attribute=(TENMutableAttribute)attList.getByName("input");
				if (attribute!=null)
				{
					imp=val; 
					boolean exp=Boolean.valueOf(((TENMutableAttribute)attList.getByName("output")).getValue().toString()).booleanValue();
					// A change that would leave the variable neither input nor output needs
					// confirmation from askUserForChange; if refused, the click is dropped and
					// nothing changes. Example: output is "false" and input is being unchecked, so
					// imp and exp are both false, which triggers the question.
					if (!exp && !imp && !askUserForChange(row,col))
						return;
					attribute.setValue(val ? "true" : "false");
				}
				break;
			case 4:
				attribute=(TENMutableAttribute)attList.getByName("output");
				if (attribute!=null)
				{
					boolean exp=val; 
					imp=Boolean.valueOf(((TENMutableAttribute)attList.getByName("input")).getValue().toString()).booleanValue();
					if (!exp && !imp && !askUserForChange(row,col))
						return;
					attribute.setValue(val ? "true" : "false");
				}
				break;
			}
			revalidate();	
			repaint();
		} 

  }
  
  /**
   * Returns true without asking unless the column-0 variable is an interface variable of the pool.
   * In that case it shows a modal DecisionDialog whose localized message is filled with the first
   * part of the split sheet name and the variable name, with newlines turned into HTML breaks;
   * only close mode 3 counts as consent.
   */
  private boolean askUserForChange(int row, int col)
  {

		String sheetName= FlowEditor.activeOrganizer.view.sheet.getNameInternal();

  	if (FlowEditor.activeOrganizer.view.sheet.poolVariables.isInterfaceVariable(getValueAt(row,0).toString()))
  	{
  		String text = FlowEditor.uiManager.getString(TENWorkflowConstant.VARIABLE_MAYBEINUSE_BY_OTHER_WF_MSG2, new Object[] { FlowUtil.split(sheetName)[0], getValueAt(row,0)});
  		text = "<html><body>" + FlowUtil.replaceString(text, "\n", "<br>") + "</body></html>";
    	String title = FlowEditor.uiManager.getString(TENWorkflowConstant.VARIABLE_MAYBEINUSE_BY_OTHER_WF_TITLE2);
    	final DecisionDialog dlg = new DecisionDialog(text, title, FlowEditor.activeOrganizer.getParentFrame(), true);
    	dlg.show();
    	if (dlg.getCloseMode() == 3) {
    		return true;
    	}
    	else
    		return false;
  	}
  	else
  		return true;
  }
  
  public void mousePressed(MouseEvent e){}

  public void mouseReleased(MouseEvent e){}

  public void mouseEntered(MouseEvent e){}

  public void mouseExited(MouseEvent e){}


  /**
   * Checks whether none of the variables in the given rows is used by a flow element.
   * @param list the selected row numbers
   */
  private boolean isDeletable(ArrayList list) {
  	// Returns true for an empty list, and false as soon as one row's column-0 variable is found by
  	// checkSubElements. That search also unselects the shapes it passes in the view.
  	boolean retVal=true;
  	
		final FlowGlassGroup gg = ((FlowGlassGroup) FlowEditor.activeOrganizer.view
				.getShapeAt(0));
		for (int i = list.size() - 1; i >= 0; i--) {
			Object tmpObj = list.get(i);
			if (tmpObj instanceof Integer) {
				final Integer currRow = (Integer) tmpObj;
				Object selVal;
				selVal = getValueAt(currRow.intValue(), 0).toString();
		
				if (selVal != null) {
					final String varName = selVal.toString();
					final TENAbstractShape shape = checkSubElements(gg, varName);
					if (shape != null) {
						retVal = false;
						break;
					}
				}
			}
		}

  	return retVal;
  }  

  public void actionPerformed(ActionEvent e){
    // Each row's name is read from column 0 at the moment of deletion; removing the highest index
    // first keeps the lower indexes still in the list pointing at the same variables.
    if (e.getSource() == mItem) {
      // Goes through selRows from the start, so rows are removed highest index first, matching the
      // high-to-low order in which they were stored.
      for (int i=0;i<selRows.size();i++) {
				final Object selRow = selRows.get(i);
				if (selRow instanceof Integer) {
					final Integer selRowNumber = (Integer) selRow;
					String name="";
					name=getValueAt(selRowNumber.intValue(), 0).toString();
	        
					// A NullPointerException from the delete or the refresh is swallowed, and the
					// loop moves on to the next stored row.
					try {
	          FlowEditor.activeOrganizer.view.sheet.poolVariables.delete(name);
	
	          // Signals a full data change after each delete; in this class that also reapplies
	          // the column widths.
	          tableChanged(new TableModelEvent(getModel()));
					} catch (final NullPointerException e1) {
					}
				}
      }

      return;
    }
  }


	/**
	 * Applies only when there are exactly five columns. The first two stay resizable, and the
	 * three flag columns are fixed at 80 pixels by giving them equal minimum, maximum and
	 * preferred widths.
	 */
	public void adjustColumns() {
		// Adjust Column for "IN", Column for "OUT"
		if (getTableHeader() != null && getTableHeader().getColumnModel()!= null && getTableHeader().getColumnModel().getColumnCount()==5) {
      getTableHeader().getColumnModel().getColumn(0).setResizable(true);
      getTableHeader().getColumnModel().getColumn(1).setResizable(true);
      getTableHeader().getColumnModel().getColumn(2).setResizable(false);
      getTableHeader().getColumnModel().getColumn(2).setMaxWidth(80);
      getTableHeader().getColumnModel().getColumn(2).setMinWidth(80);
      getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(80);
      getTableHeader().getColumnModel().getColumn(3).setResizable(false);
      getTableHeader().getColumnModel().getColumn(3).setMaxWidth(80);
      getTableHeader().getColumnModel().getColumn(3).setMinWidth(80);
      getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(80);
      getTableHeader().getColumnModel().getColumn(4).setResizable(false);
      getTableHeader().getColumnModel().getColumn(4).setMaxWidth(80);
      getTableHeader().getColumnModel().getColumn(4).setMinWidth(80);
      getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(80);
		}
	}

  /**
   * Gets called automatically as the result of certain edits.
   * Used here to adjust the columns and revalidate the table.
   * @param e the table event to handle
   */
  public void tableChanged(TableModelEvent e) {
    // JTable can rebuild its columns on a model change, which drops width settings, so the widths
    // are reapplied after every event.
    super.tableChanged(e);
    adjustColumns();
    revalidate();
  }
  
  /**
   * Gets the tooltip text.
   * @param event the triggering event
   * @return the tooltip text
   */
  public String getToolTipText(MouseEvent event) {
    // A tooltip appears only when the rendered cell is wider than its column, meaning the cell is
    // truncated. Example: a column 80 wide with a preferred width of 120 gets a tooltip. Text
    // components supply their text, and any other component supplies val.toString().
    Point pt=event.getPoint();
    int row=rowAtPoint(pt);
    int col=columnAtPoint(pt);
    String tipText=null;
    if (row>-1 && col>-1) {
      Object val=getValueAt(row, col);
      if (val!=null) {
        Component valComp=getCellRenderer(row, col).
          getTableCellRendererComponent(this,
            val, false, false, row, col);
        int colWidth=getTableHeader().getColumnModel().
          getColumn(col).getWidth();
        if (valComp.getPreferredSize().getWidth()>colWidth) {
          if (valComp instanceof JTextComponent) {
            tipText=((JTextComponent)valComp).getText();
          } else {
            tipText=val.toString();
          }
        }
      }
    }
    return tipText;
  }
}
