package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.dlg.WFBaseDialog;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Modal dialog editing a condition in place. Variables are taken from the objects tree into the
 * variable cell (or, while a value cell is selected, into that cell), operators from the operator
 * and logic buttons; values are typed into the table. Cancel restores the condition as it was.
 * One dialog per frame is kept and reused.
 */
public class DlgEditCondition extends WFBaseDialog implements TreeSelectionListener {

    public static final int CLOSE_OK = WFBaseDialog.MODE_OK;

    /**
     * Only one dialog is held: asking from another frame builds a new one and drops the old.
     */
    private static DlgEditCondition currInstance = null;
    private static TENUIManager uiManager = null;

    private FlowSheet sheet;
    private FlowCondition condition;
    /** copy of the condition as passed in, restored on cancel */
    private FlowCondition originalCondition;

    private ConditionTableModel conditionTableModel;
    private ConditionTable conditionTable;
    private ConditionObjectsTree objectsTree;
    private JButton[] compareButtons;
    private JButton[] logicButtons;
    private FlowAbstractOperator[] compareOperators;
    private FlowLogicOperator[] logicOperators;

    /**
     * Returns the dialog for the frame, set to the given condition and sheet.
     */
    public static DlgEditCondition getUsableInstance(TENUIManager uiManager, Frame frameIn,
            FlowCondition condition, FlowSheet sheet) {
        // Set before the constructor runs, because the constructor and createScrollPanel read this
        // static field.
        DlgEditCondition.uiManager = uiManager;
        // Parent identity decides reuse; a reused dialog keeps its components and only gets init.
        if (currInstance == null || currInstance.getParent() != frameIn) {
            currInstance = new DlgEditCondition(frameIn, condition, sheet);
        } else {
            currInstance.init(condition, sheet);
        }
        return currInstance;
    }

    /**
     * The UI manager of the dialog last asked for; the condition table model takes its column
     * titles from it.
     */
    public static TENUIManager getUIManager() {
        return uiManager;
    }

    private DlgEditCondition(Frame frameIn, FlowCondition condition, FlowSheet sheet) {
        super(frameIn, true);
        this.sheet = sheet;
        this.condition = condition;
        // The clone holds copies of the expressions, so table edits to condition leave what Cancel
        // restores untouched.
        this.originalCondition = (FlowCondition) condition.clone();
        setTitle(uiManager.getString(TENWorkflowConstant.CONDITION_DIALOG_CONDITION));

        // objects tree
        VariableNode root = new VariableNode(uiManager.getString(TENWorkflowConstant.CONDITION_DLG_SELECTABLE_OBJECTS), "");
        root.setLeaf(false);
        objectsTree = new ConditionObjectsTree(root);
        objectsTree.initContent(sheet);
        objectsTree.addTreeSelectionListener(this);
        // The numbers given as titleID are text keys looked up through uiManager.getString.
        JPanel pnlObjects = createScrollPanel(objectsTree, 200, 180, 55346);

        // compare operators
        compareOperators = new FlowAbstractOperator[] {
            FlowCompareOperator.equalOperator, FlowCompareOperator.DifferentOperator,
            FlowCompareOperator.SuperiorOperator, FlowCompareOperator.SuperiorOrEqualOperator,
            FlowCompareOperator.InferiorOperator, FlowCompareOperator.InferiorOrEqualOperator,
            FlowCompareOperator.ExistOperator, FlowCompareOperator.nonExistOperator};
        // Button i belongs to operator i; actionPerformed relies on this shared index.
        compareButtons = new JButton[compareOperators.length];
        JPanel pnlOperators = createOperatorPanel(compareOperators, compareButtons, 55330);

        // logical operators
        logicOperators = FlowLogicOperator.getAllOperators();
        logicButtons = new JButton[logicOperators.length];
        JPanel pnlLogic = createOperatorPanel(logicOperators, logicButtons, 55331);

        // condition table
        conditionTableModel = new ConditionTableModel(condition, sheet);
        conditionTable = new ConditionTable(conditionTableModel, this, uiManager);
        // Table and model each need the other, so this link is set once both exist.
        conditionTableModel.setTable(conditionTable);
        conditionTable.setSheet(sheet);
        JPanel pnlCondition = createScrollPanel(conditionTable, 480, 140, 55345);

        btnOK.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK));
        btnCancel.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL));
        JPanel pnlButtons = new JPanel(new GridLayout(1, 2, 4, 0));
        pnlButtons.add(btnOK);
        pnlButtons.add(btnCancel);

        JPanel pnlRight = new JPanel(new GridBagLayout());
        TENGuiUtil.addComponent(pnlRight, pnlOperators, GridBagConstraints.HORIZONTAL, 0, 0, 1, 1, 1.0, 0.0);
        TENGuiUtil.addComponent(pnlRight, pnlLogic, GridBagConstraints.HORIZONTAL, 0, 1, 1, 1, 1.0, 0.0);
        // This empty filler takes the spare height, so the operator panels stay at the top.
        TENGuiUtil.addComponent(pnlRight, new JPanel(), GridBagConstraints.BOTH, 0, 2, 1, 1, 1.0, 1.0);

        TENGuiUtil.addComponent(getContentPane(), pnlObjects, GridBagConstraints.BOTH, 0, 0, 1, 1, 1.0, 0.5);
        // Weight 0 keeps the operator column at its preferred width when the dialog grows.
        TENGuiUtil.addComponent(getContentPane(), pnlRight, GridBagConstraints.BOTH, 1, 0, 1, 1, 0.0, 0.5);
        // Spans both columns under the tree and the operators.
        TENGuiUtil.addComponent(getContentPane(), pnlCondition, GridBagConstraints.BOTH, 0, 1, 2, 1, 1.0, 0.5);
        TENGuiUtil.addComponent(getContentPane(), pnlButtons, GridBagConstraints.NONE,
                GridBagConstraints.EAST, 0, 2, 2, 1, 0.0, 0.0);
    }

    /**
     * A panel titled with the text titleID that holds the component, scrolled at the given size.
     */
    private static JPanel createScrollPanel(JComponent component, int width, int height, int titleID) {
        JScrollPane scroll = new JScrollPane(component);
        scroll.setPreferredSize(new Dimension(width, height));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(uiManager.getString(titleID)));
        TENGuiUtil.addComponent(panel, scroll, GridBagConstraints.BOTH, 0, 0, 1, 1, 1.0, 1.0);
        return panel;
    }

    /**
     * A panel titled with the text titleID with a button for each operator, two a row; the buttons
     * are put into the given array and report to this dialog.
     */
    private JPanel createOperatorPanel(FlowAbstractOperator[] operators, JButton[] buttons, int titleID) {
        // Zero rows means as many rows as needed; the eight compare operators give four rows of
        // two.
        JPanel panel = new JPanel(new GridLayout(0, 2, 2, 2));
        panel.setBorder(BorderFactory.createTitledBorder(uiManager.getString(titleID)));
        for (int i = 0; i < operators.length; i++) {
            buttons[i] = new JButton(operators[i].getText());
            buttons[i].addActionListener(this);
            panel.add(buttons[i]);
        }
        return panel;
    }

    /**
     * Switches a reused dialog to another condition and sheet.
     */
    private void init(FlowCondition condition, FlowSheet sheet) {
        this.sheet = sheet;
        this.condition = condition;
        this.originalCondition = (FlowCondition) condition.clone();
        // Reported as EXPRESSION_REPLACED, the same change cloneFrom and a non-empty
        // parseCondition report.
        conditionTableModel.setCondition(condition);
        conditionTableModel.contentChanged(ConditionListener.EXPRESSION_REPLACED);
        conditionTable.setSheet(sheet);
        // An old selection could point at a row of the previous condition.
        conditionTable.clearSelection();
        objectsTree.initContent(sheet);
        // Reset so no variable stays greyed from the type of the last edited cell.
        objectsTree.setCurrentTyp("");
    }

    public FlowSheet getSheet() {
        return sheet;
    }

    public ConditionObjectsTree getObjectsTree() {
        return objectsTree;
    }

    public ConditionTable getConditionTable() {
        return conditionTable;
    }

    /**
     * The operator buttons go to the table model; OK first commits a value still being typed,
     * Cancel puts the condition back as it was.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Operator buttons return here and never reach super, so they never close the dialog.
        for (int i = 0; i < compareButtons.length; i++) {
            if (source == compareButtons[i]) {
                conditionTableModel.setNewOperator(compareOperators[i]);
                return;
            }
        }
        for (int i = 0; i < logicButtons.length; i++) {
            if (source == logicButtons[i]) {
                conditionTableModel.setNewOperator(logicOperators[i]);
                return;
            }
        }
        // Committing before super runs makes sure a value still in the editor reaches the
        // condition.
        if (source == btnOK && conditionTable.isEditing()) {
            conditionTable.getCellEditor().stopCellEditing();
        }
        if (source == btnCancel) {
            // Editing is dropped first, so no pending value is written after the restore.
            if (conditionTable.isEditing()) {
                conditionTable.getCellEditor().cancelCellEditing();
            }
            // Copies are taken, so originalCondition stays intact if the dialog is cancelled
            // again; listeners get EXPRESSION_REPLACED.
            condition.cloneFrom(originalCondition);
        }
        // OK, Cancel and any other source go on to WFBaseDialog.
        super.actionPerformed(e);
    }

    /**
     * A chosen variable fills the selected value cell, or else the variable cell of the selected
     * row (a new expression on the entry row). Variables the tree shows disabled are ignored.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = objectsTree.getSelectionPath();
        if (path == null)
            return;
        Object node = path.getLastPathComponent();
        // The root and variables greyed for the current type are not taken.
        if (!(node instanceof VariableNode) || node == objectsTree.getModel().getRoot()
                || !objectsTree.isSelectable((VariableNode) node))
            return;
        int row = conditionTable.getSelectedRow();
        // With no row selected the row is -1, getExpressionAt gives null and the variable cell
        // path is taken.
        if (conditionTable.getSelectedColumn() == 3
                && condition.getExpressionAt(row) != null) {
            // The name goes in as plain text; getText leaves it unquoted only when it is a key of
            // the sheet's poolVariables.
            conditionTableModel.setNewValue(node.toString());
        } else {
            conditionTableModel.setNewVariable((VariableNode) node);
        }
        // cleared so the same variable can be taken again
        objectsTree.clearSelection();
    }
}
