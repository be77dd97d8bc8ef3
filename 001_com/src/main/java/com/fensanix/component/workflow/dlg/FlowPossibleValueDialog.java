package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowNameValue;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.TENWorkflowSessionCache;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.component.workflow.table.FlowAttributeTableModel;
import com.fensanix.component.workflow.table.FlowTableCell;
import com.fensanix.component.workflow.table.FlowTableCellEditor;
import com.fensanix.component.workflow.table.FlowTableConstants;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Picks a possible value for an attribute cell whose type has too many values for its drop-down
 * list. The values are shown in blocks of the provider's block size, each read when it is
 * expanded; the search looks the pattern up among all values of the type. getSelectedItem is the
 * chosen FlowNameValue.
 */
public class FlowPossibleValueDialog extends FlowTreeDialog
        implements TreeWillExpandListener, TreeSelectionListener {

    private JTree tree;
    private DefaultTreeModel model;
    private DefaultMutableTreeNode root;
    private String type;

    /**
     * @param table the attribute table whose cell in the given row is being edited
     */
    public FlowPossibleValueDialog(FlowAttributeTable table, int row, Frame owner, TENUIManager uiManager) {
        super(owner, uiManager);
        setTitle(uiManager.getString(TENWorkflowConstant.POSSIBLE_VALUES_DLG_TITLE));
        setResizable(true);
        // Fixed at construction for the edited cell. The type also decides the block count below.
        type = getPossibleValueType(table, row);

        root = new DefaultMutableTreeNode(new String[]{"root", getTitle()});
        // With asksAllowsChildren, block nodes that are not loaded yet show an expand handle,
        // while value nodes are leaves.
        model = new DefaultTreeModel(root, true);
        int count = FlowUtil.getPossibleValueCount(type);
        int blocks = FlowUtil.getMaxBlockIndex(count);
        // A single block is listed straight under the root, without a range node.
        if (blocks == 1) {
            addValues(root, 1);
        } else {
            int size = FlowUtil.getBlockByBlockThreshold();
            for (int i = 1; i <= blocks; i++) {
                // E.g. block size 100 and 250 values give "1 - 100", "101 - 200" and "201 - 250";
                // the last range is cut at the count.
                String range = ((i - 1) * size + 1) + " - " + Math.min(i * size, count);
                // The user object is [block index, label]; treeWillExpand reads the index from
                // element 0.
                root.add(new DefaultMutableTreeNode(new Object[]{new Integer(i), range}, true));
            }
        }
        tree = createTree(model, this, this);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        getSearchPanel(true).getComboBox().setVisible(false);
        FlowGUIUtil.addGridBagComponent(getContentPane(),
                new JLabel(uiManager.getString(TENWorkflowConstant.TOO_MANY_VALUES_LABEL)),
                0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4));
        // Row 1, below the label in row 0.
        addTreeAndButtons(tree, 350, 300, 1, true);
    }

    /**
     * The type whose values the edited cell takes: a component's or sub-workflow's input type,
     * otherwise (condition and assignment values) the type of the chosen variable.
     */
    private static String getPossibleValueType(FlowAttributeTable table, int row) {
        FlowAttributeTableModel tableModel = (FlowAttributeTableModel)table.getModel();
        String currType = tableModel.getCurrType();
        // The table type is compared ignoring case.
        if (currType.equalsIgnoreCase("component")) {
            return tableModel.getTypeForPossibleValues(row);
        }
        if (currType.equalsIgnoreCase("subworkflow")) {
            // Needs the table's editor to be a FlowTableCellEditor with a cell being edited. The
            // cell's index picks the sub-workflow input.
            FlowTableCell cell = ((FlowTableCellEditor)table.getCellEditor()).getEditedCell();
            return tableModel.getComponentInputType(cell.getIndex());
        }
        // Assignment tables read the assign combo, and all other tables read the variables combo.
        FlowTableCell variableCell = tableModel.getCellByID(currType.equalsIgnoreCase("assign") ? FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN : FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES, 0);
        // The variable is looked up among the pool variables of the active organizer's sheet, so
        // an editor must be open.
        return FlowUtil.getVariableType(variableCell.getValue(),
                FlowEditor.activeOrganizer.view.sheet.poolVariables, true);
    }

    /**
     * Adds the values of one block below the parent.
     */
    private void addValues(DefaultMutableTreeNode parentNode, int blockIdx) {
        Vector values = new Vector();
        TENWorkflowSessionCache.getPossibleValuesList(values, blockIdx, type);
        for (int i = 0; i < values.size(); i++) {
            // Values are leaves and never expand.
            parentNode.add(new DefaultMutableTreeNode(values.get(i), false));
        }
    }

    /**
     * The reset makes an earlier search hit give way to this showing's choice. The blocks read
     * while the dialog is open are kept in a cache context of their own, dropped when it closes.
     */
    public void show() {
        getSearchPanel(true).resetSearchParameter();
        showInCacheContext(FlowUtil.CACHECONTEXT_POSSIBLEVALUESDLG);
    }

    /**
     * A block is read on its first expansion.
     */
    public void treeWillExpand(TreeExpansionEvent event) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
        // A block whose values came back empty stays childless and is read again on the next
        // expansion.
        if (node != root && node.getChildCount() == 0) {
            // This cast holds because only block nodes can expand. In the one-block case the
            // root's children are values, which do not allow children.
            addValues(node, ((Integer)((Object[])node.getUserObject())[0]).intValue());
            model.nodeStructureChanged(node);
        }
    }

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = tree.getSelectionPath();
        // Enabled only for a value, not for a block node.
        btnOK.setEnabled(path != null
                && ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject() instanceof FlowNameValue);
    }

    public Object getSelectedItem() {
        // A search hit takes precedence over the tree selection.
        Object retVal = getSearchResultItem();
        if (retVal == null) {
            TreePath path = tree.getSelectionPath();
            if (path != null) {
                Object obj = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                if (obj instanceof FlowNameValue) {
                    retVal = obj;
                }
            }
        }
        return retVal;
    }

    public FlowTreeDialog getSearchResultDialog() {
        return FlowUtil.getSearchResultsDlg(type, getSearchPanel(true).getSearchPattern(), this, getUIManager());
    }
}
