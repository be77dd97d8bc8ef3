package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowTreeCellRenderer;
import com.fensanix.component.workflow.FlowUtil;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * Objects tree of DlgEditCondition: the sheet's variables as VariableNodes. The type of the
 * table cell being edited is set as current type; variables of another type are shown disabled
 * and cannot be taken (an empty type takes every variable).
 */
public class ConditionObjectsTree extends JTree {

	private ConditionTreeModel treeModel;
	private String currentTyp = "";

	public ConditionObjectsTree(VariableNode root) {
		super(new VariableNode("", ""));
		treeModel = new ConditionTreeModel(this, root);
		setModel(treeModel);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setShowsRootHandles(true);
		setCellRenderer(new FlowTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				Component comp = super.getTreeCellRendererComponent(tree, value, sel,
						expanded, leaf, row, hasFocus);
				comp.setEnabled(!(value instanceof VariableNode)
						|| value == getModel().getRoot() || isSelectable((VariableNode) value));
				return comp;
			}
		});
	}

	/**
	 * Fills the tree with the variables of the sheet.
	 */
	public void initContent(FlowSheet sheet) {
		treeModel.initContent(sheet);
		expandRow(0);
	}

	public void setCurrentTyp(String type) {
		currentTyp = (type == null) ? "" : type;
		repaint();
	}

	public String getCurrentTyp() {
		return currentTyp;
	}

	/**
	 * True when the current type is empty or compatible with the node's type.
	 */
	public boolean isSelectable(VariableNode node) {
		return currentTyp.length() == 0
				|| FlowUtil.compareTypes(currentTyp, node.getType() == null ? "" : node.getType());
	}
}
