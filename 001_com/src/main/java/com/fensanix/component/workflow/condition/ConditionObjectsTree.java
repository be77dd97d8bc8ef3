package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowTreeCellRenderer;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowSessionCache;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Objects tree of DlgEditCondition: the sheet's variables as VariableNodes. The type of the
 * table cell being edited is set as current type; variables of another type are shown disabled
 * and cannot be taken (an empty type takes every variable). An object variable lists its
 * attributes, as dotted paths, once it is expanded.
 */
public class ConditionObjectsTree extends JTree implements TreeWillExpandListener {

	private ConditionTreeModel treeModel;
	private String currentTyp = "";

	public ConditionObjectsTree(VariableNode root) {
		// The real model needs this tree, which does not exist during super(), so a placeholder
		// root is shown until setModel.
		super(new VariableNode("", ""));
		treeModel = new ConditionTreeModel(this, root);
		setModel(treeModel);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setShowsRootHandles(true);
		addTreeWillExpandListener(this);
		setCellRenderer(new FlowTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				Component comp = super.getTreeCellRendererComponent(tree, value, sel,
						expanded, leaf, row, hasFocus);
				// Only a VariableNode other than the root can be greyed out; the root and other
				// node types always look enabled.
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
		// null is stored as the empty type, which makes every variable selectable; the repaint
		// greys nodes anew for the type.
		currentTyp = (type == null) ? "" : type;
		repaint();
	}

	public String getCurrentTyp() {
		return currentTyp;
	}

	/**
	 * The first expansion of an object node loads its attributes from the back end, as
	 * DlgBuObjectsTree does: asked for with the variable of the path and the node's dotted path.
	 */
	public void treeWillExpand(TreeExpansionEvent event) {
		TreePath path = event.getPath();
		VariableNode node = (VariableNode) path.getLastPathComponent();
		// The root has no variable to ask about, and a node with children was loaded already; a
		// node that got no attributes is asked again on each expansion.
		if (path.getPathCount() < 2 || node.getChildCount() > 0)
			return;
		VariableNode variable = (VariableNode) path.getPathComponent(1);
		Vector attributes = TENWorkflowSessionCache.getAttributesList(variable.toString(),
				FlowUtil.getRealType(variable.getType(), true), node.toString(), "", treeModel.sheet);
		// the list holds name/type pairs
		for (int i = 0; i + 1 < attributes.size(); i += 2) {
			// The bound i + 1 < size drops a trailing name that has no type.
			String type = attributes.get(i + 1).toString();
			// Example: pair ("STATUS", type) under node "ORDER" gives the child "ORDER.STATUS".
			VariableNode attribute = new VariableNode(node + "." + attributes.get(i), type);
			// Only types FlowUtil calls deployable can be opened further.
			attribute.setLeaf(!FlowUtil.isDeployableType(type));
			node.add(attribute);
		}
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	/**
	 * True when the current type is empty or compatible with the node's type.
	 */
	public boolean isSelectable(VariableNode node) {
		return currentTyp.length() == 0
				|| FlowUtil.compareTypes(currentTyp, node.getType() == null ? "" : node.getType());
	}
}
