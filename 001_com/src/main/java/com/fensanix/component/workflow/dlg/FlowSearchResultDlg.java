package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Lists the hits of a value search (FlowNameValue objects) under the searched type; the hit
 * selected when OK is pressed is getSelectedItem. A double click on a hit confirms it.
 */
public class FlowSearchResultDlg extends FlowTreeDialog implements TreeSelectionListener {

    private JTree tree;

    public FlowSearchResultDlg(Vector results, Frame owner, TENUIManager uiManager, String type) {
        super(owner, uiManager);
        setTitle(uiManager.getString(TENWorkflowConstant.POSSIBLE_VALUES_DLG_TITLE));
        setResizable(true);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(type);
        for (int i = 0; i < results.size(); i++) {
            // Each hit is added with allowsChildren false, so it can never be given children and
            // always shows as a leaf under the type.
            root.add(new DefaultMutableTreeNode(results.get(i), false));
        }
        // There is no expand listener because the tree is complete from the start. Folders keep
        // the default toggle click, and nothing is filled lazily.
        tree = createTree(new DefaultTreeModel(root), null, this);

        // The tree goes in row 0 with no search panel, and OK stays off until valueChanged finds a
        // hit selected.
        addTreeAndButtons(tree, 300, 250, 0, false);
    }

    /**
     * Any hit is chosen, not the type above them.
     */
    protected boolean isChoosable(TreePath path) {
        // The choice goes by depth rather than leafness. With an empty result list the root has no
        // children, yet it still cannot be chosen.
        return path.getPathCount() > 1;
    }

    public void valueChanged(TreeSelectionEvent e) {
        updateOK(tree);
    }

    public Object getSelectedItem() {
        return getChosenObject(tree);
    }

    /**
     * A result list is not searched again.
     */
    public FlowTreeDialog getSearchResultDialog() {
        return null;
    }
}
