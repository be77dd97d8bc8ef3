package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.FlowConstant;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowNameValue;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.TENWorkflowSessionCache;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Picks an organisation object (agent or mail recipient). The organisation list of the variable
 * type gives the object types (e.g. user, position); expanding one loads the list stored under
 * its value. The chosen object is a FlowNameValue named "Type.Object" whose value is the type,
 * padded to two characters, followed by the object's value (e.g. "USJSMITH"); an object type
 * without objects is chosen as it is. The search looks the pattern up among the organisation
 * objects of the variable type.
 */
public class FlowOrgListDialog extends FlowTreeDialog
        implements TreeWillExpandListener, TreeSelectionListener {

    private JTree tree;
    private DefaultTreeModel model;
    private DefaultMutableTreeNode root;
    private String varType;
    private boolean wasInit = false;

    public FlowOrgListDialog(Frame owner, TENUIManager uiManager) {
        super(owner, uiManager);
        setTitle(uiManager.getString(TENWorkflowConstant.TYPE_AGENT));
        setResizable(true);

        root = new DefaultMutableTreeNode(new String[]{"root", getTitle()});
        // With asksAllowsChildren, a node is a leaf only when it does not allow children. An
        // object type therefore shows an expand handle before its objects are loaded.
        model = new DefaultTreeModel(root, true);
        tree = createTree(model, this, this);
        // The root is hidden, but its handles stay so the object types can be expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        // The search uses only the pattern, so the combo box is hidden.
        getSearchPanel(true).getComboBox().setVisible(false);
        addTreeAndButtons(tree, 350, 300, 0, true);
    }

    /**
     * Fills the object types of an organisation variable type such as "CHAR.SWFMOD_ORG_ACT.N".
     */
    public void init(String varType) {
        this.varType = varType;
        // Drops the types of an earlier variable type, so one dialog can be reused.
        root.removeAllChildren();
        addEntries(root, TENWorkflowSessionCache.getCompleteOrganizationList(varType));
        model.reload();
        // OK stays off until something is chosen again.
        btnOK.setEnabled(false);
        wasInit = true;
    }

    public boolean wasInit() {
        return wasInit;
    }

    /**
     * The list holds value and name pairs; each becomes a node whose children are not loaded yet.
     */
    private void addEntries(DefaultMutableTreeNode parentNode, Vector list) {
        for (int i = 0; i + 1 < list.size(); i += 2) {
            // Only the object types below the root allow children; the objects below a type are
            // leaves. In the list the value comes first and the name second.
            parentNode.add(new DefaultMutableTreeNode(new FlowNameValue(list.get(i + 1), list.get(i)),
                    parentNode == root));
        }
    }

    /**
     * The blocks loaded while the dialog is open are kept in a cache context of their own, which
     * is dropped when the dialog closes.
     */
    public void show() {
        showInCacheContext(FlowUtil.CACHECONTEXT_ORGLISTDLG);
    }

    /**
     * An object type is filled on its first expansion; one without objects becomes a leaf.
     */
    public void treeWillExpand(TreeExpansionEvent event) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
        // Objects and types found empty no longer allow children, and filled types already have
        // children, so nothing is read twice.
        if (node != root && node.getAllowsChildren() && node.getChildCount() == 0) {
            FlowNameValue type = (FlowNameValue)node.getUserObject();
            addEntries(node, TENWorkflowSessionCache.getCompleteOrganizationList(type.getValue()));
            if (node.getChildCount() == 0) {
                // The type loses its expand handle and is chosen as it is.
                node.setAllowsChildren(false);
            }
            model.nodeStructureChanged(node);
            // The selected type may just have become a leaf, which can change whether OK applies.
            updateOK(tree);
        }
    }

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    public void valueChanged(TreeSelectionEvent e) {
        updateOK(tree);
    }

    public Object getSelectedItem() {
        // A hit from the search dialog takes precedence over the tree selection.
        Object retVal = getSearchResultItem();
        if (retVal == null) {
            TreePath path = tree.getSelectionPath();
            if (path != null && isChoosable(path)) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                FlowNameValue fnv = (FlowNameValue)node.getUserObject();
                // An object type right below the root is returned as it is.
                if (node.getParent() == root) {
                    retVal = fnv;
                } else {
                    FlowNameValue type = (FlowNameValue)((DefaultMutableTreeNode)node.getParent()).getUserObject();
                    String typeValue = type.getValue();
                    // a one-character type is padded to the two characters the value's suffix
                    // is cut at
                    if (typeValue.length() == 1) {
                        typeValue = typeValue + " ";
                    }
                    // E.g. type "AB" named "Type" with object "X1" named "Obj" gives "Type.Obj"
                    // and "ABX1". A type "S" gives the value "S X1".
                    retVal = new FlowNameValue(type.getName() + "." + fnv.getName(), typeValue + fnv.getValue());
                }
            }
        }
        return retVal;
    }

    /**
     * Searches the organisation objects of the variable type; no hit gives an error message.
     */
    public FlowTreeDialog getSearchResultDialog() {
        FlowSearchResultDlg dlg = null;
        Vector vecRes = new Vector();
        // When the search itself fails, this method shows neither a dialog nor a message.
        if (TENWorkflowSessionCache.searchForObject(this, vecRes,
                FlowConstant.SEARCHPREFIX_ORGLIST + ":" + FlowUtil.getRealType(varType),
                getSearchPanel(true).getSearchPattern())) {
            if (vecRes.size() > 0) {
                dlg = new FlowSearchResultDlg(vecRes, (Frame)getParent(), getUIManager(), getTitle());
                dlg.setTitle(getTitle());
            } else {
                FlowGUIUtil.showErrorMessage(this,
                        getUIManager().getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTEXT),
                        getUIManager().getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTITLE));
            }
        }
        // Null when there is nothing to show.
        return dlg;
    }
}
