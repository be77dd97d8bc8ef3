package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.DlgCreateVariable;
import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowOrganizerView;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * <code>FlowContainerTableCellRenderer</code> renders the header cells of the container table and
 * adds a 'more' <cite>JButton</cite> to the header cell of column {@link #COL_BTNMORE}.
 * 
 * Currently in use only as a part of table header instance.
 * 
 * @see JPanel
 * @see JLabel
 * @see JButton
 * @see JTable
 * 
 */
public class FlowContainerTableCellRenderer
    extends DefaultTableCellRenderer
    implements ActionListener, MouseListener, MouseMotionListener {

  JButton btnMore = null;
  JPanel extPanel = new JPanel();
  JPanel defPanel = new JPanel();
  JLabel extLabel = new JLabel();
  JCheckBox checkBox = new JCheckBox();
  JTable table = null;

  GridBagConstraints gbc = null;

  boolean btnMoreDown = false;
  boolean btnMorePressed = false;

  protected TENUIManager uiManager;

  /**
   * The number of the column with "more" - <cite>JButton</cite>.
   * 
   * @see JButton
   * 
   */
  private static final int COL_BTNMORE = 4;

  /**
   * Creates a new instance of <code>FlowContainerTableCellRenderer</code>.
   * 
   * @param uiManager UI manager for the component
   * @param table the container table, parent for the <code>FlowContainerTableCellRenderer</code>
   *          instance
   */
  public FlowContainerTableCellRenderer(TENUIManager uiManager,
      JTable table)
  {
    String btnText = uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_TGLDISP);

    btnMore = new JButton(btnText);    
    this.uiManager = uiManager;
    this.table = table;
    table.getTableHeader().addMouseListener(this);
    table.getTableHeader().addMouseMotionListener(this);
    // the button fires while the header is drawn; its dialog opens once that drawing is done
    btnMore.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() { FlowContainerTableCellRenderer.this.actionPerformed(e); }
        });
      }
    });

    // extPanel puts the header label (defPanel, column 0, stretching) to the left of the
    // fixed-size button (column 1, anchored east).
    extPanel.setLayout(new GridBagLayout());
    defPanel.setLayout(new GridBagLayout());
    gbc = new GridBagConstraints();

    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    extPanel.add(btnMore, gbc);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    // The same constraints object is reused here, so defPanel gets the label with weightx 1 and
    // horizontal fill.
    extPanel.add(defPanel, gbc);
    defPanel.add(extLabel, gbc);
  }

  /**
   * A cell renderer component for <code>JTable</code> object.
   * 
   * @return A component used for drawing the cell
   * @param table A <code>JTable</code> instance
   * @param value The value to assign to the cell at <code>[row, column]</code>
   * @param isSelected True if cell is selected
   * @param hasFocus True if cell has focus
   * @param row The row of the cell to render
   * @param column The column of the cell to render
   * 
   * @see JTable
   * 
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
  {

    Component comp = super.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);
    // Row -1 is how JTable asks a header renderer for a header cell; body cells skip all of this.
    if (row == -1)
    {
      comp.setForeground(UIManager.getColor("TableHeader.foreground"));
      comp.setBackground(UIManager.getColor("TableHeader.background"));
      if (column == COL_BTNMORE)
      {
        // The label from the superclass is copied into extLabel, because the panel, not comp, is
        // what gets painted for this column.
        extLabel.setText(((JLabel) comp).getText());
        // The button is never really clicked; its pressed and armed look is copied from the flags
        // kept by the mouse listeners.
        btnMore.getModel().setPressed(btnMorePressed);
        btnMore.getModel().setArmed(btnMoreDown);
        // The button keeps its own preferred width but takes the header's height, so it fills the
        // header row vertically without widening the cell.
        int width = btnMore.getPreferredSize().width;
        int height = comp.getPreferredSize().height;
        btnMore.setPreferredSize(new Dimension(width, height));
        btnMore.setSize(new Dimension(width, height));
        btnMore.setMinimumSize(new Dimension(width, height));
        btnMore.setMaximumSize(new Dimension(width, height));
        comp.setForeground(UIManager.getColor("TableHeader.foreground"));
        comp.setBackground(UIManager.getColor("TableHeader.background"));
        // For the button column the shared panel replaces the default label; every call hands back
        // the same panel instance.
        comp = extPanel;
      }
    }

    return comp;
  }

  /**
   * Handles the <cite>actionPerformed</cite> events fired by cell components (more)
   * 
   * @param event The <code>ActionEvent</code>object for handling
   * 
   * @see ActionListener
   * @see DlgCreateVariable
   * @see FlowTableCell
   * 
   * @see TENSystemEnvironment
   * @see FlowGUIUtil
   * @see FlowMessageBox
   * 
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == btnMore)
    {
      DlgCreateVariable dlg = new DlgCreateVariable(
          ((FlowContainerTable) table).getFlowEditor(),
          FlowGUIUtil.getRootFrame(table),
          FlowEditor.activeOrganizer.getGfxEnv(), 
          uiManager);
      dlg.pack();
      dlg.centerToScreen();
      boolean show = true;
      // the dialog is shown again until a valid new variable is entered or it is cancelled
      while (show)
      {
        dlg.show();

        // 1 is compared as the closing button code for acceptance; an empty name is treated like
        // cancel and ends the loop.
        if (dlg.buttonClosedWith == 1
            && dlg.getVariableName().length() > 0)
        {
          String variableType = dlg.getVariableType();
          String variableName = dlg.getVariableName();
          FlowOrganizerView organizer = FlowEditor.activeOrganizer.view;
          FlowContainerTable attTable = (FlowContainerTable) table;
          FlowTableCell assignCell = null;

          Object currentCellData = null;
          boolean illegalFormat = false;

          // A name containing '.' or one that could be an action profile is refused; illegalFormat
          // stays false here, so it never adds a case.
          if ((variableName.indexOf('.') > -1)
              || FlowUtil.isPossibleActionProfile(variableName)
              || illegalFormat)
          {
            FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), FlowGUIUtil
                .getRootFrame(table),
                4, 3);
            messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_VARIALBE_USED_SHEET));
            messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK), 4);
            messageBox.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_VARIABLE_NOT_VALID_MESSAGE));
            messageBox.pack();
            FlowGUIUtil.center(messageBox);
            messageBox.show();
            continue;
          }

          // A name already in the variable pool is refused with a different message.
          if (organizer.sheet.poolVariables.has(variableName))
          {
            FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), FlowGUIUtil
                .getRootFrame(table),
                4, 3);
            messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_VARIALBE_USED_SHEET));
            messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK), 4);
            messageBox.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_VARIABLE_USED_MESSAGE));
            messageBox.pack();
            FlowGUIUtil.center(messageBox);
            messageBox.show();
            continue;
          }

          // The model's data vector is extended in place and reset with the first five column
          // names, adding a row of type, name and three TRUE flags.
          DefaultTableModel tm = (DefaultTableModel) table.getModel();
          Vector colNames = new Vector();
          colNames.add(tm.getColumnName(0));
          colNames.add(tm.getColumnName(1));
          colNames.add(tm.getColumnName(2));
          colNames.add(tm.getColumnName(3));
          colNames.add(tm.getColumnName(4));
          Vector tableData = tm.getDataVector();
          Vector rowData = new Vector();
          rowData.add(variableType);
          rowData.add(variableName);
          rowData.add(Boolean.TRUE);
          rowData.add(Boolean.TRUE);
          rowData.add(Boolean.TRUE);
          tableData.add(rowData);
          tm.setDataVector(tableData, colNames);
          // The variable is created on the sheet and registered globally after the table row is
          // added.
          organizer.sheet.createVariable(variableType, variableName);
          organizer.sheet.poolVariables.addGlobalAvailableVariable(variableName);

          FlowContainerTableModel model = (FlowContainerTableModel) ((FlowContainerTable) table)
              .getModel();
          FlowEditor floweditor = ((FlowContainerTable) table).getFlowEditor();
          // The editor is told that the whole model changed so it can refresh from the sheet.
          floweditor.tableChanged(new TableModelEvent(model));

          show = false;
        }
        else
        {
          show = false;
        }
      }
    }
  }

  /**
   * Determines whether the mouse pointer is above container button 'more'
   * 
   * @return True if pointer is above container button 'more'
   * @param e Mouse event
   * 
   * @see MouseEvent
   * @see JTable
   * @see JButton
   * 
   */
  protected boolean isOnButton(MouseEvent e) {
    if (!table.isEnabled()) return false;

    Rectangle rect = table.getTableHeader().getHeaderRect(
        COL_BTNMORE);
    // A hit needs x within the button's width from the right edge of column 4 and the point inside
    // that header rectangle; a disabled table never hits.
    if ((e.getX() - rect.x) >= rect.width - btnMore.getWidth())
      if (rect.contains(e.getX(), e.getY())) return true;
    return false;
  }

  

  /**
   * Updates the container button 'more'
   * 
   * @param showAsDown If true shows the container button 'more' as pressed
   * 
   * @see JButton
   * @see JTable
   * 
   */
  protected void updateMoreButton(boolean showAsDown)
  {
    // The header is invalidated before the flag changes and repainted right away, so the pressed
    // look follows the pointer during a drag.
    table.getTableHeader().invalidate();
    btnMoreDown = showAsDown;
    table.getTableHeader().revalidate();
    try
    {
      table.getTableHeader()
        .paintImmediately(
          table.getTableHeader()
            .getHeaderRect(COL_BTNMORE));
    }
    catch (Exception e)
    {}
    
  } 

  
  /**
   * Processes the moved <code>MouseEvent</code> to determine whether it was made over container
   * button 'more'
   * 
   * @param e Mouse event
   * 
   * @see MouseEvent
   * 
   */
  protected void processMoveEvent(MouseEvent e)
  {    
    // Movement only matters while a press that began on the button is active; the button looks
    // down only while the pointer stays over it.
    if(btnMorePressed)
    {
      updateMoreButton(isOnButton(e));
    }
  }
  
  /**
   * Handles the dragged <code>MouseEvent</code>
   * 
   * @param e The mouse event
   * @see #processMoveEvent(MouseEvent)
   * 
   */
  public void mouseDragged(MouseEvent e)
  {
    processMoveEvent(e);
  }

  /**
   * Handles the moved <code>MouseEvent</code>
   * 
   * @param e The mouse event
   * @see #processMoveEvent(MouseEvent)
   * 
   */
  public void mouseMoved(MouseEvent e)
  {
    processMoveEvent(e);
  }
  
  /**
   * Handles the <cite>mouseClicked</cite> events
   * 
   * @param e Mouse event
   * 
   * @see MouseEvent
   * @see MouseListener
   * @see MouseMotionListener
   * 
   * @see FlowContainerTable
   * @see FlowContainerTableModel
   * @see DefaultTableModel
   */
  public void mouseClicked(MouseEvent e)
  {
    // A click on the button resets the pressed look; the dialog is opened by the button's own
    // action, not here.
    if(isOnButton(e) && btnMoreDown)
      updateMoreButton(false);
  }

  /**
   * Handles the <cite>mouseEntered</cite> events
   * 
   * @param e The mouse event
   * @see MouseListener
   * @see MouseMotionListener
   * 
   * @see FlowContainerTable
   * @see FlowContainerTableModel
   * @see DefaultTableModel
   */
  public void mouseEntered(MouseEvent e)
  {
    processMoveEvent(e);
  }

  /**
   * Handles the <cite>mouseExited</cite> events
   * 
   * @param e The mouse event
   * @see MouseListener
   * @see MouseMotionListener
   * 
   * @see FlowContainerTable
   * @see FlowContainerTableModel
   * @see DefaultTableModel
   */
  public void mouseExited(MouseEvent e)
  {
    // Leaving the header while pressed always shows the button as up.
    if(btnMorePressed)
      updateMoreButton(false);
  }

  /**
   * Handles the <cite>mousePressed</cite> events
   * 
   * @param e The mouse event
   * 
   * @see MouseListener
   * @see MouseMotionListener
   * 
   * @see FlowContainerTable
   * @see FlowContainerTableModel
   * @see DefaultTableModel
   */
  public void mousePressed(MouseEvent e)
  {
    if(isOnButton(e))
    {
      btnMorePressed = true;
      updateMoreButton(true);
     }
  }


  /**
   * Handles the <cite>mouseReleased</cite> events
   * 
   * @param e The mouse event
   * 
   * @see MouseListener
   * @see MouseMotionListener
   * 
   * @see FlowContainerTable
   * @see FlowContainerTableModel
   * @see DefaultTableModel
   */
  public void mouseReleased(MouseEvent e)
  {
    // Release always ends the press, whatever the pointer position.
    btnMorePressed = false;
    if(btnMoreDown)
      updateMoreButton(false);
  }

}
