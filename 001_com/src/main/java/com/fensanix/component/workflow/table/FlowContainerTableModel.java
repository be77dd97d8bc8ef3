package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowEventWrapper;
import com.fensanix.component.workflow.FlowOrganizer;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * <code>FlowContainerTableModel</code> represents table data for the variables within the flow
 * sheet.
 * 
 * Instances of <code>FlowEditor</code> use it to populate flow container.
 * 
 * @see FlowEditor
 * @see DefaultTableModel
 * 
 */
public class FlowContainerTableModel extends DefaultTableModel
{

  /**
   * String limiter used within table cells.
   */
  public static String LIMITER = "::";

  /**
   * Workflow editor.
   */
  private FlowEditor editor;

  /**
   * Container for objects data.
   */
  private ArrayList containerObjects;

  /**
   * Creates a new instance of <code>FlowContainerTableModel</code>.
   * 
   * @param editor The workflow editor for which the container table will be populated
   * 
   * @see FlowEditor
   * @see ArrayList
   * 
   */
  public FlowContainerTableModel(FlowEditor editor)
  {
    this.editor = editor;
    containerObjects = new ArrayList();
  }

  /**
   * Returns a value at the specified position.
   * 
   * @return The value at the specified position
   * @param row The row of requested value
   * @param column The column of requested value
   * 
   * @see FlowTableCell
   * @see DefaultTableModel
   * 
   */
  public Object getValueAt(int row, int column)
  {
    Object retVal = null;

    // Rows beyond the list rebuilt by getRowCount return null.
    if (row < containerObjects.size())
    {
      // Each cached entry has the form name::type, for example "order::String"; column 0 shows the
      // part before "::".
      String tmp = containerObjects.get(row).toString();
      String nameToShow = null;
      int index = -1;
      switch (column)
      {
        case 0:
          index = tmp.indexOf(LIMITER);
          if (index > -1)
          {
            retVal = tmp.substring(0, index);
            FlowOrganizer org = FlowEditor.activeOrganizer;
            if (org != null)
            {
              // nameToShow is computed from the action profile but does not affect the returned
              // value.
              nameToShow = "";
              String actionProfile = org.getActionProfile();
              nameToShow = FlowUtil.split(actionProfile, LIMITER)[0];
            }
          }
          else
            retVal = tmp;
          break;
          
        case 1:
          index = tmp.indexOf(LIMITER);
          if (index > -1)
            retVal = FlowUtil.getUserType(tmp.substring(index + 2));
          else
            retVal = tmp;
          break;
        default:
          TENListAttributes attList = null;
          TENMutableAttribute attribute = null;

          // Columns 2 to 4 read the row's attribute list from the pool; this assumes an active
          // organizer and a list entry for every row.
          attList = FlowEditor.activeOrganizer.view.sheet.poolVariables.
              getAttributesVariables();

          attList = (TENListAttributes) attList.getAt(
              row).getValue();
          
          // Missing attributes show as unchecked.
          retVal = new Boolean(false);

          switch (column)
          {
            case 2:
              attribute = (TENMutableAttribute)attList.getByName("use");
              if (attribute != null)
                retVal = 
                  new Boolean(attribute.getValue().equals("required"));
              break;
          }

          switch (column)
          {
            case 3:
              attribute = (TENMutableAttribute)attList.getByName("input");
              if (attribute != null)
                retVal = new Boolean(attribute.getValue().equals("true"));
              break;
          }

          switch (column)
          {
            case 4:
              attribute = (TENMutableAttribute)attList.getByName("output");
              if (attribute != null)
                retVal = new Boolean(attribute.getValue().equals("true"));
              break;
          }
      }
    }

    return retVal;
  }

  /**
   * Returns the number of rows in the model and rebuilds the cached row data.
   * 
   * @return The number of rows in the model
   * 
   * @see FlowEventWrapper
   * @see FlowEditor
   * @see FlowUtil
   * @see TableModelEvent
   * 
   */
  public int getRowCount() {
    int variablesPoolSize = 0;
    FlowEventWrapper possEvent;
    FlowEventWrapper firstEventByType;
    String newEntryName;
    String newEntryType;
    try {
      variablesPoolSize = 
      		FlowEditor.activeOrganizer.view.sheet.poolVariables.
          getList().getSize();
      containerObjects.clear();
      possEvent = null;
      firstEventByType = null;
    } catch (NullPointerException npe) {
      // Any missing link in the active organizer chain gives an empty table; the cached list is
      // then left as it was.
      return 0;
    }
    for (int i = 0; i < variablesPoolSize; i++)
    {
      newEntryName = 
        FlowEditor.activeOrganizer.view.sheet.poolVariables.getNameAt(i);
      newEntryType = 
        FlowEditor.activeOrganizer.view.sheet.poolVariables.getTypeAt(i);
      possEvent = 
        FlowEditor.activeOrganizer.view.sheet.poolEvent.
        getFirstEventByType(newEntryType);
      if (possEvent != null)
      {
        // When the first event of this type belongs to this variable, its folder name is shown in
        // place of the variable name.
        if (possEvent.getObjectName().equals(newEntryName))
        {
          newEntryName = possEvent.getFolderName();
          firstEventByType = possEvent;
        }
      }
      // String.valueOf turns a null name into "null" instead of failing.
      containerObjects.add(new StringBuffer(String.valueOf(newEntryName)).append(LIMITER).
          append(newEntryType).toString());
    }
    return variablesPoolSize;
  }

  /**
   * Returns <code>false</code>; the cells of the container table are not editable.
   * 
   * @return Always false
   * @param row The row of requested value
   * @param column The column of requested value
   * 
   * @see DefaultTableModel
   * 
   */
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }

  public void newRowsAdded(TableModelEvent event) {

  }

}
