/*
 * Fills a JTree with one VariableNode per variable in a sheet's variable pool, each tagged with
 * its type. initContent clears the root, adds nodes, then reloads the model so the tree redraws. A
 * null sheet leaves the root empty.
 */
package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConditionTreeModel extends DefaultTreeModel{
	
FlowSheet sheet;
JTree tree;


public ConditionTreeModel(JTree tree,VariableNode itemsNode){
	super(itemsNode);
	this.tree=tree;
}

public void initContent(FlowSheet sheet){
	this.sheet=sheet;
	
	DefaultMutableTreeNode root=(DefaultMutableTreeNode)getRoot();
	root.removeAllChildren();
		
	if(sheet!=null){
		
		int size=sheet.getVariablePool().getSize();
		// Walks the pool from the last index to the first and appends each node, so the tree lists
		// variables in reverse pool order: pool a, b, c gives c, b, a.
		for(int i=size-1;i>=0;i--){
			String name=sheet.getVariablePool().getNameAt(i);			
			name=FlowUtil.getCorrespondingEventFolderName(name,sheet);
			
			String type=FlowUtil.getVariableType(name,sheet.poolVariables,false);
			VariableNode node=new VariableNode(name,type);
			// Nodes of a deployable type are marked as non-leaf; all other nodes are leaves.
			node.setLeaf(!FlowUtil.isDeployableType(type));
			root.add(node);
		}  
	}
	
	
	super.reload();
}


}
