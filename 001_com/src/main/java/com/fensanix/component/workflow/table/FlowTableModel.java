package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.FlowMultiAlignmentLabel;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Base model of the flow tables. Each row of the data vector holds one {@link FlowTableCell}
 * per column; the model owns one set of render and edit components that every cell of the
 * table shares (see prepareCell), as a renderer or editor stamps only one cell at a time.
 */
public class FlowTableModel extends DefaultTableModel {

    protected JTable table = null;
    protected TENUIManager uiManager = null;
    /**
     * The shape whose attributes the table shows, if any.
     */
    protected TENAbstractShape element = null;
    /**
     * Cleared to make the whole table read-only, whatever the cells say.
     */
    protected boolean editable = true;

    // shared edit components; subclasses register their listeners on these
    protected JTextField textEdit = null;
    protected JComboBox comboEdit = null;
    protected FlowTableComponentComboExt comboExtEdit = null;
    protected JPanel moreButtonPanelEdit = null;
    protected JButton moreButtonEdit = null;
    protected FlowTableComponentTextButton flowTableComponentTextButton = null;
    protected FlowTableComponentTextButton flowTableComponentTextButtonEdit = null;

    // shared render components
    private JTextField text = null;
    private JComboBox combo = null;
    private FlowTableComponentComboExt comboExt = null;
    private JLabel label = null;
    private JLabel labelEdit = null;
    private FlowMultiAlignmentLabel multiAlignmentLabel = null;
    private JTextArea multiLineLabel = null;
    private JLabel iconLabel = null;
    private JPanel dummyComp = null;
    private JPanel moreButtonPanel = null;
    private JButton button = null;
    private JButton buttonEdit = null;

    /**
     * Per column an int[2]: horizontal alignment at 0, vertical at 1.
     */
    private Hashtable columnAlignments = new Hashtable();

    public FlowTableModel(TENUIManager uiManager, JTable table) {
        super();
        this.uiManager = uiManager;
        this.table = table;

        // Edit and render components are separate instances. Rendering other cells therefore does
        // not change the editor that is open in the table.
        textEdit = new JTextField();
        text = new JTextField();
        comboEdit = new JComboBox();
        combo = new JComboBox();
        comboExtEdit = new FlowTableComponentComboExt(uiManager);
        comboExt = new FlowTableComponentComboExt(uiManager);
        flowTableComponentTextButton = new FlowTableComponentTextButton(uiManager);
        flowTableComponentTextButtonEdit = new FlowTableComponentTextButton(uiManager);

        label = new JLabel();
        labelEdit = new JLabel();
        multiAlignmentLabel = new FlowMultiAlignmentLabel();
        multiLineLabel = new JTextArea();
        multiLineLabel.setLineWrap(true);
        multiLineLabel.setWrapStyleWord(true);
        multiLineLabel.setEditable(false);
        iconLabel = new JLabel();
        dummyComp = new JPanel();

        // The "more" button is child 0 of its panel; callers look it up there.
        moreButtonEdit = new JButton();
        // Clicking the "more" button does not take the keyboard focus from the table while
        // editing.
        moreButtonEdit.setRequestFocusEnabled(false);
        moreButtonPanelEdit = new JPanel(new BorderLayout());
        moreButtonPanelEdit.add(moreButtonEdit, BorderLayout.CENTER);
        moreButtonPanel = new JPanel(new BorderLayout());
        // The render panel's button is kept in no field; it can only be reached as child 0 of
        // moreButtonPanel.
        moreButtonPanel.add(new JButton(), BorderLayout.CENTER);

        button = new JButton();
        buttonEdit = new JButton();
    }

    /**
     * Called from the FlowTableCell constructor: hands the shared components to the new cell.
     */
    protected void prepareCell(FlowTableCell cell) {
        // Every cell gets the same instances. A cell has to set a component up fully each time it
        // uses it, or state left by another cell shows through.
        cell.text = text;
        cell.textEdit = textEdit;
        cell.combo = combo;
        cell.comboEdit = comboEdit;
        cell.comboExt = comboExt;
        cell.comboExtEdit = comboExtEdit;
        cell.flowTableComponentTextButton = flowTableComponentTextButton;
        cell.flowTableComponentTextButtonEdit = flowTableComponentTextButtonEdit;
        cell.label = label;
        cell.labelEdit = labelEdit;
        cell.multiAlignmentLabel = multiAlignmentLabel;
        cell.multiLineLabel = multiLineLabel;
        cell.iconLabel = iconLabel;
        cell.dummyComp = dummyComp;
        cell.moreButtonPanel = moreButtonPanel;
        cell.moreButtonPanelEdit = moreButtonPanelEdit;
        cell.button = button;
        cell.buttonEdit = buttonEdit;
    }

    public FlowTableCell newCell(int typeID, int index, Object value, Object cellData) {
        return new FlowTableCell(this, typeID, index, value, cellData, uiManager);
    }

    public FlowTableCell newCell(int typeID, Object value, Object cellData) {
        return new FlowTableCell(this, typeID, value, cellData, uiManager);
    }

    /**
     * True for the plain, "more" and "new" combo types; false for null.
     */
    public static boolean containComboBox(FlowTableCell cell) {
        if (cell == null)
            return false;
        // The three combo types are bit flags in the type ID. Any one of them counts, and other
        // bits are ignored; for example, 0x40001 gives true.
        return (cell.getTypeID() & (0x40000 | 0x80000 | 0x100000)) != 0;
    }

    /**
     * Returns null outside the rows and columns that hold cells.
     */
    public FlowTableCell getCellAt(int row, int col) {
        // Negative indices and rows past the data give null instead of throwing.
        if (row < 0 || col < 0 || row >= dataVector.size())
            return null;
        Vector rowVector = dataVector.elementAt(row);
        if (rowVector == null || col >= rowVector.size())
            return null;
        Object cell = rowVector.elementAt(col);
        // Slots padded by setRowCount or setCellAt hold null, and they give null here too.
        return (cell instanceof FlowTableCell) ? (FlowTableCell) cell : null;
    }

    /**
     * Rows and columns missing up to the given position are added; no event is fired for the
     * cell itself (see notifyListeners).
     */
    public void setCellAt(FlowTableCell cell, int row, int col) {
        // setRowCount fires a rows-inserted event and pads each new row to the column count with
        // nulls.
        if (row >= dataVector.size())
            setRowCount(row + 1);
        Vector rowVector = dataVector.elementAt(row);
        if (rowVector == null) {
            rowVector = new Vector();
            dataVector.setElementAt(rowVector, row);
        }
        if (col >= rowVector.size())
            rowVector.setSize(col + 1);
        // No event is fired here. Callers fire notifyListeners or another table event after
        // filling the cells.
        rowVector.setElementAt(cell, col);
    }

    /**
     * Finds the first cell, row by row, whose current type ID and index match; null if none.
     */
    public FlowTableCell getCellByID(int typeID, int index) {
        int rows = dataVector.size();
        for (int i = 0; i < rows; i++) {
            Vector rowVector = dataVector.elementAt(i);
            if (rowVector == null)
                continue;
            for (int j = 0; j < rowVector.size(); j++) {
                Object tmp = rowVector.elementAt(j);
                if (tmp instanceof FlowTableCell
                        && ((FlowTableCell) tmp).getTypeID() == typeID
                        && ((FlowTableCell) tmp).getIndex() == index)
                    return (FlowTableCell) tmp;
            }
        }
        return null;
    }

    /**
     * Returns {row, column} of the cell, or {-1, -1} when the model does not hold it.
     */
    public int[] getRowColumnOfCell(FlowTableCell cell) {
        int[] retVal = new int[] {-1, -1};
        if (cell == null)
            return retVal;
        int rows = dataVector.size();
        for (int i = 0; i < rows; i++) {
            Vector rowVector = dataVector.elementAt(i);
            if (rowVector == null)
                continue;
            // indexOf compares with equals, so the first cell equal to the given one is reported.
            int col = rowVector.indexOf(cell);
            if (col > -1) {
                retVal[0] = i;
                retVal[1] = col;
                break;
            }
        }
        return retVal;
    }

    /**
     * The flow value of the cell, not the cell itself.
     */
    public Object getValueAt(int row, int col) {
        FlowTableCell cell = getCellAt(row, col);
        return (cell != null) ? cell.getValue() : null;
    }

    public void setValueAt(Object aValue, int row, int col) {
        FlowTableCell cell = getCellAt(row, col);
        // The event fires only when setValue reports a change, so an unchanged value causes no
        // repaint.
        if (cell != null && cell.setValue(aValue))
            fireTableCellUpdated(row, col);
    }

    public boolean isCellEditable(int row, int col) {
        FlowTableCell cell = getCellAt(row, col);
        // Both the model flag and the cell have to allow editing; an empty slot never does.
        return editable && (cell != null) && cell.isEditable();
    }

    public boolean isSelectable(int row, int col) {
        return true;
    }

    public void notifyListeners(int firstRow, int lastRow, int col) {
        // col may be TableModelEvent.ALL_COLUMNS to refresh whole rows.
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, col));
    }

    /**
     * Category 1 gives the horizontal, 2 the vertical alignment; unset columns are LEFT and
     * CENTER.
     */
    public int getColumnAlignment(int col, int category) {
        int[] align = (int[]) columnAlignments.get(new Integer(col));
        if (align == null)
            return (category == 2) ? SwingConstants.CENTER : SwingConstants.LEFT;
        // Any category other than 2 reads as horizontal, and setColumnAlignment writes it the same
        // way.
        return (category == 2) ? align[1] : align[0];
    }

    public void setColumnAlignment(int col, int alignment, int category) {
        int[] align = (int[]) columnAlignments.get(new Integer(col));
        if (align == null) {
            // These defaults match getColumnAlignment's, so setting one category leaves the other
            // at its unset value.
            align = new int[] {SwingConstants.LEFT, SwingConstants.CENTER};
            columnAlignments.put(new Integer(col), align);
        }
        if (category == 2)
            align[1] = alignment;
        else
            align[0] = alignment;
    }

    /**
     * A column whose header is the column name.
     */
    public TableColumn getColumn(int col) {
        // A new column is made on each call, and the model does not keep changes made to it.
        TableColumn retVal = new TableColumn(col);
        retVal.setHeaderValue(getColumnName(col));
        return retVal;
    }

    /**
     * The base model shows no attribute list; subclasses that do rebuild from it and return true.
     */
    public boolean setAttributes(TENListAttributes attributes) {
        return false;
    }

    /**
     * Writes edited values back; returns true when the table has to be rebuilt.
     */
    public boolean updateAttributes() {
        return false;
    }

    public void reset() {
        clearCells();
    }

    /**
     * Removes all rows; the columns stay.
     */
    public void clearCells() {
        // setRowCount(0) fires a rows-deleted event and leaves the column names in place.
        setRowCount(0);
    }

    /**
     * Removes all rows and columns and forgets the element.
     */
    public void clear() {
        clearCells();
        // setColumnCount fires a structure change, so a JTable that creates its columns from the
        // model drops them.
        setColumnCount(0);
        element = null;
    }

    /**
     * Inserts the row of cells at the given index.
     */
    public void addRow(Vector rowData, int index) {
        // insertRow pads the row to the column count with nulls and fires rows-inserted. The index
        // may equal the row count to append.
        insertRow(index, rowData);
    }

    /**
     * Replaces the row at index and returns the row it held.
     */
    public Vector setRowAt(Vector rowData, int index) {
        // An index out of range throws ArrayIndexOutOfBoundsException before anything is replaced.
        Vector oldRow = dataVector.elementAt(index);
        // Unlike insertRow, this does not pad the row to the column count. Columns past its end
        // read as null through getCellAt.
        dataVector.setElementAt(rowData, index);
        fireTableRowsUpdated(index, index);
        return oldRow;
    }

    /**
     * With preserveLastRow the table's last row is never removed.
     */
    public void removeRow(int row, boolean preserveLastRow) {
        // Rows out of range are ignored rather than throwing.
        if (row < 0 || row >= dataVector.size())
            return;
        if (preserveLastRow && row == dataVector.size() - 1)
            return;
        super.removeRow(row);
    }

    /**
     * Removes the rows with the given IDs (Integers), highest first, so the lower IDs still point
     * at their rows.
     */
    public void deleteRows(List rowIDs, boolean preserveLastRow) {
        // The list is copied so the caller's list is not reordered. It must hold only Integers, or
        // the sort or cast throws.
        ArrayList ids = new ArrayList(rowIDs);
        // Duplicate IDs are each removed. For [3, 3], the second removal takes the row that moved
        // up into index 3, which was row 4.
        Collections.sort(ids);
        for (int i = ids.size() - 1; i >= 0; i--) {
            removeRow(((Integer) ids.get(i)).intValue(), preserveLastRow);
        }
    }
}
