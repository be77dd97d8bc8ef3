package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.DlgEventsTreeModel;
import com.fensanix.component.workflow.FlowEventWrapper;
import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.TENWorkflowSessionCache;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;
import java.util.StringTokenizer;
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
 * Hits of an event search below the searched category: each hit is an object folder
 * ("Name:QUERYID") whose events are read from the session cache when it is expanded. A single hit
 * is opened at once. OK is enabled for an event; getSelectedItem returns its FlowEventWrapper.
 */
public class FlowEventSearchResultsDlg extends FlowTreeDialog
        implements TreeWillExpandListener, TreeSelectionListener {

    private JTree tree;
    private DefaultTreeModel model;

    /**
     * The provider is not kept: the events are read through TENWorkflowSessionCache, which holds
     * the same provider.
     *
     * @param results name and event string pairs, as in an event list
     * @param singleHit true when the search found one object, which is then expanded
     */
    public FlowEventSearchResultsDlg(Vector results, boolean singleHit, Frame owner,
                                     TENUIManager uiManager, TENWorkflowSheetProvider provider,
                                     String category) {
        super(owner, uiManager);
        setTitle(uiManager.getString(TENWorkflowConstant.EVENTS_SEARCH_RESULTS_DLG_TITLE));
        setResizable(true);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new String[]{"root", category});
        model = new DlgEventsTreeModel(root);
        // The top level is filled before the tree is made. The folders' events come only on
        // expansion.
        addEvents(root, results);
        tree = createTree(model, this, this);
        // If the single-hit flag comes with zero or several top-level nodes, the tree stays
        // collapsed.
        if (singleHit && root.getChildCount() == 1) {
            // This runs after createTree, which is handed this dialog as its listeners. The
            // expansion therefore passes through treeWillExpand, which loads the folder's events
            // before it opens.
            tree.expandPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(0)).getPath()));
        }

        addTreeAndButtons(tree, 400, 300, 0, false);
    }

    /**
     * Adds the name/event pairs below the parent: an empty event string makes an object folder,
     * any other an event of the parent folder's object.
     */
    private void addEvents(DefaultMutableTreeNode parentNode, Vector items) {
        Object parentObject = parentNode.getUserObject();
        // Top-level hits sit below the root, whose user object is no wrapper, so their folder name
        // stays "".
        String folderName = "";
        if (parentObject instanceof FlowEventWrapper) {
            folderName = ((FlowEventWrapper)parentObject).getObject();
        }
        // Only pairs are read; an odd trailing element is ignored.
        for (int i = 0; i + 1 < items.size(); i += 2) {
            String eventName = items.get(i).toString();
            String eventString = items.get(i + 1).toString();
            FlowEventWrapper newEvent;
            if (eventString.length() > 0) {
                // the object is the first two dot-separated parts of the event string
                String eventObject = eventString;
                // E.g. "A.B.C" gives "A.B", and "A" stays "A". A string made only of dots has no
                // tokens and is kept whole.
                StringTokenizer toky = new StringTokenizer(eventString, ".");
                if (toky.countTokens() > 0) {
                    eventObject = toky.nextToken();
                    if (toky.hasMoreTokens()) {
                        eventObject += "." + toky.nextToken();
                    }
                }
                newEvent = FlowEventWrapper.getInstance(eventObject, eventString);
                newEvent.setName(eventName);
                newEvent.setFolderName(folderName);
            } else {
                // An object folder. It is never choosable, and its events are read when it is
                // first expanded.
                newEvent = FlowEventWrapper.getInstance(eventName, "");
            }
            parentNode.add(new DefaultMutableTreeNode(newEvent));
        }
    }

    /**
     * Only an event is chosen, not an object folder.
     */
    protected boolean isChoosable(TreePath path) {
        Object obj = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
        // An event carries an object and no query ID, while an object folder carries a query ID.
        return obj instanceof FlowEventWrapper
                && ((FlowEventWrapper)obj).getQueryID().length() == 0
                && ((FlowEventWrapper)obj).getObject().length() > 0;
    }

    /**
     * A folder is filled on its first expansion.
     */
    public void treeWillExpand(TreeExpansionEvent event) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
        Object obj = node.getUserObject();
        // A folder that was filled is not read again. One whose list came back empty is read again
        // on every expansion.
        if (node.getChildCount() == 0 && obj instanceof FlowEventWrapper) {
            addEvents(node, TENWorkflowSessionCache.getEventList(((FlowEventWrapper)obj).getQueryID()));
            // The nodes were added to the node itself, not through the model, so the tree has to
            // be told here.
            model.nodeStructureChanged(node);
        }
    }

    public void treeWillCollapse(TreeExpansionEvent event) {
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
