package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.TENWorkflowSessionCache;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>FlowDescriptionTable</code> simulates the common table features
 * 
 * @see JTable
 * @see FlowTableModel
 * @see FlowTableCell
 * 
 * @see FlowDescriptionTableEventModel
 * 
 */
public class FlowDescriptionTable
  extends JTable 
  implements FlowTable,MouseListener,ActionListener {

  // ************
  // * Variables
  // ************  

  /**
   * Cell renderer
   */
  protected TableCellRenderer tableCellRenderer;

  /**
   * Cell editor
   */
  FlowTableCellEditor tableCellEditor;

  /**
   * Local access to UI manager
   */
  TENUIManager uiManager;

  /**
   * Local access to provider
   */
  TENWorkflowSheetProvider provider;

  /**
   * Menu structure of the multi-select
   */
  JMenu jMenu = null;
  
  /**
   * Menu item 
   */
  JMenuItem mItem = null;
  
  /**
   * The selected rows
   */
  ArrayList selRows = new ArrayList();
  
  
  // ****************
  // * Initialization
  // ****************
  
  /**
   * Creates a new instance of <cite>FlowDescriptionTable</cite>.
   * 
   * @param uiManager The UI manager
   * @param provider The provider of the workflow sheet
   */  
  public FlowDescriptionTable(TENUIManager uiManager, TENWorkflowSheetProvider provider)
  {
    this.uiManager = uiManager;
    this.provider = provider;
    tableCellRenderer = new FlowDescriptionTableCellRenderer();
    tableCellEditor = new FlowTableCellEditor();
    tableCellEditor.addCellEditorListener(this);
    addMouseListener(this);
    setRowSelectionAllowed(true);
    revalidate();
    
    // The delete menu only exists with "04" access on "S_WFMODOBJ"; without it jMenu stays null
    // and no popup is shown.
    if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04"))
    {
      jMenu = new JMenu();
      mItem = new JMenuItem(uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_DELETE));
      mItem.addActionListener(this);
      jMenu.add(mItem);
    }
  }

  /**
   * Retrieves the UI manager
   * 
   * @return The UI manager
   * 
   * @see TENUIManager
   * 
   */
  public TENUIManager getUiManager()
  {
    return uiManager;
  }
 
  // **********************
  // * Operation Methods
  // **********************
  
  /**
   * Sets the column attributes list
   * 
   * @param attributes Attributes list
   * 
   * @see FlowTableModel
   */
  public void setAttributes(TENListAttributes attributes)
  {
    FlowTableModel model = (FlowTableModel) getModel();
    model.setAttributes(attributes);
    createDefaultColumnsFromModel();
  }  

 
  /**
   * Stops the cell editing
   * 
   * 
   * @see FlowTableCellEditor#stopCellEditing()
   */
  public void stopEditing()
  {
    tableCellEditor.stopCellEditing();
  }  

  /**
   * Returns the cell renderer for <code>JTable</code> object.
   * 
   * @return The cell renderer for requested cell
   * @param row The row of requested renderer
   * @param column The column of requested renderer
   * 
   * 
   */
  public TableCellRenderer getCellRenderer(int row, int column)
  {
    return tableCellRenderer;
  }
  

  /**
   * Returns the cell editor for <code>JTable</code> object.
   * 
   * @return The cell editor for requested cell
   * 
   * 
   */
  public TableCellEditor getCellEditor()
  {
    return cellEditor;
  }

  /**
   * Returns the cell editor for <code>JTable</code> object.
   * 
   * @return The cell editor for requested cell
   * 
   * 
   */
  public TableCellEditor getCellEditor(int row, int column)
  {
    return tableCellEditor;
  }
  
  /**
   * Notifies JTable that the editing has stopped
   * 
   * @param e The change event
   * 
   */
  public void editingStopped(ChangeEvent e)
  {
    super.editingStopped(e);
  }
  
  /* (non-Javadoc)
   * @see com.fensanix.component.workflow.table.FlowTable#valueChanged()
   */
  public void valueChanged() {
    // do nothing
  }
  
  /**
   * Updates table model attributes
   */
  public void updateAttributes()
  {
    if (((FlowTableModel)getModel()).updateAttributes()) {
      createDefaultColumnsFromModel();
    }
  }

  /**
   * Does nothing; the context menu of this table is shown from <code>mouseClicked</code>.
   * 
   * @param x Horizontal location
   * @param y Vertical location
   * 
   * @see JTable
   * 
   */
  public void showPopup(int x, int y)
  {

  }
  

  // ***************************
  // * MouseListener Methods
  // ***************************

  public void mouseClicked(MouseEvent e) 
  {
    if(!isShowing())
      return;
    // The popup only applies to event models and right-button clicks.
    if ((getModel() instanceof FlowDescriptionTableEventModel)
        && ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0))
    {          
      int[] selected = getSelectedRows();
      Point clickPoint = new Point(e.getX(),e.getY());
      int row = rowAtPoint(clickPoint);
      boolean deleteEnabled = true;
      selRows.clear();
      boolean show = false;
      
      // All selected rows are saved for deletion; the popup shows only if the clicked row is part
      // of the selection.
      for (int i = selected.length; --i>=0;)
      {
        int currInt = selected[i];
        selRows.add(new Integer(currInt));
        if (currInt == row)
          show = true;
        // A selection that includes the last row disables deletion, so that row can never be
        // removed from here.
        if (currInt == getRowCount()-1 && deleteEnabled)
          deleteEnabled = false;
      }
      if (show && deleteEnabled && jMenu != null)
      {
        jMenu.getPopupMenu().show(this, e.getX(), e.getY());
      }
    }
  }

  public void mouseEntered(MouseEvent e) 
  {
    // currently empty
  }

  public void mouseExited(MouseEvent e) 
  {
    // currently empty
  }

  public void mousePressed(MouseEvent e) 
  {
    // currently empty
  }

  public void mouseReleased(MouseEvent e)
  {
    // currently empty
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == mItem)
    {
      // Access is checked again at the time of deletion, not only when the menu is built.
      if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04")) {
        ((FlowDescriptionTableEventModel)getModel()).deleteRows(selRows,true);
        FlowEditor.activeOrganizer.view.updateEventText();
      }
    }
  }

  
  /**
   * Creates default columns according to the model data
   * 
   * @see FlowTableModel
   * @see TableColumnModel
   * 
   */
  public void createDefaultColumnsFromModel()
  {
    // Calls made by JTable's own constructor arrive before uiManager is set and are skipped here.
    if (uiManager == null)
      return;  
    TableColumnModel cm = getColumnModel();
    if (cm != null)
    {
      // All existing columns are removed first so that repeated calls do not duplicate columns.
      while (cm.getColumnCount() > 0)
      {
        cm.removeColumn(cm.getColumn(0));
      }
    }
    for (int i=0; i < getModel().getColumnCount(); i++)
    {
      TableColumn col = ((FlowTableModel)getModel()).getColumn(i);
      addColumn(col);
    }
    setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    // Automatic creation is switched off so that JTable does not replace the columns built from
    // FlowTableModel.
    super.setAutoCreateColumnsFromModel(false);
  }
  
  /**
   * Prepares a component to be drawn with a cell editor object.
   * 
   * @return The component for editor
   * @param editor A cell editor object
   * @param row The row of the requested editor
   * @param column The column of the requested editor
   * 
   * @see TableCellEditor
   * 
   * @see JComponent
   * 
   */
  public Component prepareEditor(
      TableCellEditor editor, int row, int column)
  {
    Object value = getValueAt(row, column);
    boolean isSelected = isCellSelected(row, column);
    Component comp = editor.getTableCellEditorComponent(
        this, value, isSelected, row, column);
    if (comp instanceof JComponent)
    {
      JComponent jComp = (JComponent) comp;
      // An existing focus successor is kept; otherwise focus returns to the table after the
      // editor.
      if (jComp.getNextFocusableComponent() == null)
      {
        jComp.setNextFocusableComponent(this);
      }
      if (jComp instanceof JComboBox)
      {
        ((JComboBox)jComp).setMaximumRowCount(4);
        ((JComboBox)jComp).setLightWeightPopupEnabled(true);
      }
    }
    return comp;
  }  
  
  
  /**
   * Programmatically starts editing the specified cell.
   * 
   * @param row The row to be edited
   * @param column The column to be edited
   * @param e An event object
   * 
   * @return boolean if the editing was initiated
   * 
   * @see JTable
   * @see EventObject
   * 
   * @see TableCellEditor
   * @see Component
   * 
   */
  public boolean editCellAt(int row, int column, EventObject e) {
    // Editing another cell is refused while the current editor refuses to stop.
    if (cellEditor != null && !cellEditor.stopCellEditing()) {
      return false;
    }

    if (row < 0 || row >= getRowCount() ||
      column < 0 || column >= getColumnCount()) 
    {
      return false;
    }

    if (!isCellEditable(row, column))
      return false;
    TableCellEditor editor = getCellEditor(row, column);

    if (editor != null && editor.isCellEditable(e)) 
    {
      editorComp = prepareEditor(editor, row, column);
      if (editorComp == null) 
      {
        removeEditor();
        return false;
      }

      // The editor is placed over the cell bounds without the intercell spacing before it is added
      // and registered.
      editorComp.setBounds(getCellRect(row, column, false));
      add(editorComp);
      editorComp.validate();
      setCellEditor(editor);
      setEditingRow(row);
      setEditingColumn(column);
      return true;
    }

    return false;
  }

  /** 
   * This method is required to assign new cell renderer.
   * 
   * @param renderer A new cell renderer for the table
   * 
   * @see FlowContainerTableCellRenderer
   * 
   */
  public void setDefaultRenderer(TableCellRenderer renderer)
  {
    // Every cell uses this one renderer; the per-class defaults of JTable are not used.
    tableCellRenderer = renderer;
  }

  /**
   * Returns the string (toolTip) to be used as tooltip text for the component
   * 
   * @param e The event that characterizes the cell over which the mouse pointer is currently
   *          hovering over
   * @return String containing text tip for cell, null if the text fits into the column
   * 
   * @see MouseEvent
   * 
   * @see JTable
   * @see TableColumnModel
   * @see TableColumn
   * 
   */
  public String getToolTipText(MouseEvent e)
  {
    String retVal = super.getToolTipText(e);

    // The tooltip is dropped when the column is already wider than the text; a null graphics
    // context or point outside a column keeps the tooltip.
    if (e != null && retVal != null)
    {
      try
      {
        Point point = e.getPoint();
        FontMetrics fm = getGraphics().getFontMetrics();
        int strgWidth = fm.stringWidth(retVal);
        TableColumnModel columnmodel = getColumnModel();
        int column = columnAtPoint(point);
        TableColumn tablecolumn = columnmodel.getColumn(column);
        int currentwidth = tablecolumn.getWidth();
        if (currentwidth > strgWidth)
        {
          retVal = null;
        }

      } catch (NullPointerException ex)
      {}

    }
    return retVal;
  }
  
  
  /**
   * Returns the current width of the column header.
   * 
   * @return The current width of the column header
   * @param column The column to retrieve its width
   * 
   * @see JTable
   * 
   */
  
  public int getCurrentColumnWidth(int column)
  {
    return getTableHeader().getColumnModel().getColumn(column).getWidth();
  }
  
  /**
   * Sets the active cell editor.
   * 
   * @param anEditor The new cell editor
   * 
   * @see TableCellEditor
   * 
   */
  public void setCellEditor(TableCellEditor anEditor)
  {
    // The table registers itself as a listener on any editor set, so editingStopped reaches it.
    if (anEditor != null)
      anEditor.addCellEditorListener(this);
    super.setCellEditor(anEditor);
  }

  /**
   * Sets the model responsible for creating table 
   * 
   * @param model The table model
   * 
   * @see FlowTableModel
   * 
   */
  public void setModel(FlowTableModel model)
  {
    super.setModel(model);
    createDefaultColumnsFromModel();
  }    
  
}
