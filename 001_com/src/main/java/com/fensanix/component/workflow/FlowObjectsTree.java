/*
 * Shows the workflow elements of an organizer view as a single-selection Swing tree grouped by
 * category. update rebuilds the whole tree: it clears selection and children, finds the selected
 * shape, adds an elements branch and a components branch when they have named entries, then
 * selects and scrolls to the node of the selected shape. getNodeCount and addNodes walk nested
 * shape collections recursively, and ShapeInfo carries each node's label and element id.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeUtil;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class FlowObjectsTree extends JTree implements TENWorkflowConstant
{
	/**
	 * Must be set before update can fill the tree; while it is null, update leaves only the root
	 * node.
	 */
	FlowOrganizerView organizer;
	TENAbstractShape selectedShape = null;
	TENUIManager uiManager;
	TreeNode selectedNode = null;
	public FlowObjectsTree(TENUIManager uiManager)
	{
		super(new DefaultMutableTreeNode(uiManager.getString(TENWorkflowConstant.TREE_ELEMENT_CATEGORIES)));
		this.uiManager = uiManager;
		this.setShowsRootHandles(true);
		this.setCellRenderer(new FlowTreeCellRenderer());
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
	}//FlowObjectsTree
	void update()
	{
		DefaultMutableTreeNode child;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
		this.clearSelection();
		root.removeAllChildren();
		selectedNode = null;
		selectedShape = null;
		if(this.organizer != null)
		{
			// The collection searched for the selected shape depends on the organizer's selection
			// index: the organizer itself at 0, otherwise its first shape if that is a group, or
			// else that shape's parent group.
			if(this.organizer.getSelectionIndex()== 0)
			{
				selectedShape= TENShapeUtil.findSelectedShape(this.organizer);
			}
			else if(this.organizer.getShapeAt(0) instanceof TENShapeGroup)
				selectedShape= TENShapeUtil.findSelectedShape((TENShapeGroup)this.organizer.getShapeAt(0));
			else
				selectedShape= TENShapeUtil.findSelectedShape(this.organizer.getShapeAt(0).getParentGroup());
			// Category 0 feeds the elements branch and 100 the components branch; each branch is
			// added only when its count is above zero, so an empty category gets no heading.
			int elemCount = getNodeCount(organizer, 0);
			if(elemCount > 0)
			{
				child = new DefaultMutableTreeNode(uiManager.getString(TENWorkflowConstant.TREE_ELEMENT_ELEMENTS));
				root.add(child);
				addNodes(organizer, 0,child);
			}//if
			if(getNodeCount(organizer, 100) > 0)
			{
				child = new DefaultMutableTreeNode(uiManager.getString(TENWorkflowConstant.TREE_ELEMENT_COMPONENTS));
				root.add(child);
				addNodes(organizer, 100, child);
			}//if
		}//if
		updateSelected();
		
		// selectedNode is set by addNodes only when the selected shape appears in one of the
		// branches.
		if (selectedNode != null)
		{
			TreeNode [] nodes = ((DefaultTreeModel) this.getModel()).getPathToRoot(selectedNode);
			TreePath path = new TreePath(nodes);
			this.setSelectionPath(path);
			this.scrollPathToVisible(path);
			requestFocus();
		}//if	

	}//update
	
	void updateSelected()
	{
		if(selectedNode != null  && selectedShape != null)
		{
			// Copies the shape's current text into the node label before updateUI repaints the
			// tree.
			ShapeInfo tmpInfo = (ShapeInfo)((DefaultMutableTreeNode)selectedNode).getUserObject();
			tmpInfo.name = selectedShape.getText();
		}//if
		updateUI();
	}//updateSelected
	
	/**
	 * Used here only as a nonzero test; an element counts only when its type maps to the category
	 * and its text is non-empty.
	 */
	int getNodeCount(TENShapeCollectionI collection, int category)
	{
		int count = 0;
		if(collection instanceof TENWorkflowElement)
		{
			TENWorkflowElement element = (TENWorkflowElement)collection;
			if(this.organizer.conversionTables.mapTypeToCategory(element.getType()) == category && element.getText().length() > 0)
				count++;
		}//if
		for(int i = 0; i < collection.getShapeCount(); i++)
		{
			if(collection.getShapeAt(i) instanceof TENWorkflowElement)
			{
				TENWorkflowElement element = (TENWorkflowElement)collection.getShapeAt(i);
				if(this.organizer.conversionTables.mapTypeToCategory(element.getType()) == category && element.getText() != null && element.getText().length() > 0)
					count++;
				if(element instanceof TENShapeCollectionI)
					count += getNodeCount((TENShapeCollectionI)element, category);
			}//if
		}//for

		return count;
	}//getNodeCount
	
	/**
	 * Nested elements are added flat under the same branch node, depth first and in shape order.
	 */
	void addNodes(TENShapeCollectionI collection, int category,DefaultMutableTreeNode node)
	{
		for(int i = 0; i < collection.getShapeCount(); i++)
		{
			DefaultMutableTreeNode tmpNode;
			if(collection.getShapeAt(i) instanceof TENWorkflowElement)
			{
				TENWorkflowElement element = (TENWorkflowElement)collection.getShapeAt(i);
				TENAbstractShape shape = collection.getShapeAt(i);
				if(this.organizer.conversionTables.mapTypeToCategory(element.getType()) == category && element.getText().length() > 0)
				{
					tmpNode = new DefaultMutableTreeNode(new ShapeInfo(element.getText(), element.getID()));
					node.add(tmpNode);
					// Only the first node built for the selected shape becomes selectedNode.
					if(selectedNode == null && shape == selectedShape)
						this.selectedNode = tmpNode;
				}//if
				if(element instanceof TENShapeCollectionI)
					addNodes((TENShapeCollectionI)element, category,node);
			}//if
		}//for

	}//addNodes
	
	class ShapeInfo
	{
		String name;
		int id;
		ShapeInfo(String shapeName, int shapeId)
		{
			name = shapeName;
			id = shapeId;
		}//ShapeInfo
		public String toString()
		{
			return this.name;
		}//toString
	}//ShapeInfo
}//class FlowObjectsTree
