/*
 * A dialog that lets the user pick an event from a tree that loads lazily from
 * TENWorkflowSessionCache, and can register the chosen event in the organizer's sheet. Nothing is
 * loaded until the cache's event-list state is 2. Before that, show() displays a waiting label,
 * and eventStateChanged rebuilds the tree and shows the dialog again once that state arrives.
 * Expanding a node goes through treeWillExpand and updateSelection to rebuildTree, which adds the
 * node's children from a flat list of name/event-string pairs. A search builds a second instance
 * flagged isSearchResult and fills it directly from a Vector of hits.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Select backend object params dialog
 */
public class DlgBOTree extends FlowTreeDialog
                       implements TreeWillExpandListener,
                                  TreeSelectionListener,
                                  TENWorkflowSessionCache.EventListStateListener {

    /**
     * Set by show() in waiting mode and by eventStateChanged so the following show() skips
     * centering; show() resets it after each full pass.
     */
    private boolean isCentered = false;
    private JLabel label = new JLabel();
    /**
     * Cleared only when eventStateChanged sees state 2 while waiting; any other call sets it back
     * to true.
     */
    private boolean waitingMode = true;
    /**
     * True once fillWindow has added the scroll pane, search panel and buttons; show() clears it
     * in waiting mode so the window is rebuilt later.
     */
    private boolean isFilled;

    /**
     * Static, so every constructor overwrites it with the localized events title for all
     * instances.
     */
    private static String ROOT_STRING = "Selectable Objects";
    private TENWorkflowSheetProvider provider;

    JTree myTree;
    private JScrollPane myScroll;

    /**
     * The node last expanded or selected; rebuildTree uses it as the parent when it gets neither a
     * TreePath nor a Vector.
     */
    private Object currSelectedItem = null;
    private FlowOrganizerView organizer = null;

    /**
     * Set only on dialogs made by getSearchResultDialog: they get no search panel, are never
     * centered, show via showNoCenter and never register the selected event.
     */
    private boolean isSearchResult;

	/**
     * Returns a usable instance of the DlgBOTree object
     *
     * @param organizer The organizer
     * @param provider The workflow sheet provider
     * @param parentFrame The parent frame
     * @param uiManager The UI manager supplying the texts
     * @return instance of DlgBOTree
     */
    public static DlgBOTree getUsableInstance(FlowOrganizerView organizer,
    		                                  TENWorkflowSheetProvider provider, Frame parentFrame, TENUIManager uiManager) {
        DlgBOTree currInstance;

        // rebuildTree("") loads the top-level events at once if the state is already 2; otherwise
        // it returns and eventStateChanged fills the tree later.
        currInstance = new DlgBOTree(parentFrame, uiManager);
        currInstance.init(organizer, provider);
        currInstance.rebuildTree("");

        return currInstance;
    }
    
    
    	
    private DlgBOTree(Frame parentFrame, TENUIManager uiManager) {
    	super(parentFrame, uiManager);
    	
        // enable OK button after selection
        btnOK.setEnabled(false);
        myScroll = new JScrollPane();
        // Every instance registers, search-result dialogs included, so each receives
        // eventStateChanged.
        TENWorkflowSessionCache.addEventStateListener(this);
        ROOT_STRING = uiManager.getString(TENWorkflowConstant.MSGBOX_EVENTS_TITLE);
        setTitle(ROOT_STRING);
        // The root's user object is a String[]; rebuildTree reads element 0 as a folder name only
        // for String[] nodes that have a parent, so the root's children get an empty folder name.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new String[]{"root", ROOT_STRING});

        // A toggle click count of 1 makes a single click expand or collapse a node, which fires
        // treeWillExpand.
        myTree = new JTree() {
            public int getToggleClickCount() {
                return 1;
            }
        };
        // Uses the node's own isLeaf, which is true for any node without children yet, not the
        // model's query-id rule; getClosestPathForLocation picks the nearest row even when the
        // click misses it.
        myTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    TreePath path = myTree.getClosestPathForLocation(ev.getX(), ev.getY());
                    if (path != null) {
                        if (path.getLastPathComponent() != myTree.getModel().getRoot()) {
                            if (((TreeNode) path.getLastPathComponent()).isLeaf()) {
                                myTree.setSelectionPath(path);
                                btnOK.doClick();
                            }
                        }
                    }
                }
            }
        });
        // DlgBOTreeModel reports event nodes with a non-empty query id as having at least one
        // child, so unloaded nodes still show a handle and can trigger loading.
        myTree.setModel(new DlgBOTreeModel(root));
        myTree.addTreeSelectionListener(this);
        myTree.addTreeWillExpandListener(this);
        myTree.putClientProperty("NOT_SEPARATED", "TRUE");
        myTree.putClientProperty("ALIGN_LEAF_ICON_TO_PARENT", "TRUE");
        // Reinstalls the UI delegate after the client properties are set.
        myTree.updateUI();

        myTree.setCellRenderer(new FlowBuObjectsTreeRenderer());

        myTree.setShowsRootHandles(false);
        // With the root hidden, the top-level events appear as the visible roots.
        myTree.setRootVisible(false);

        setResizable(true);
        setSize(300, 400);


    }

    /**
     * Layout is row 0 the scrolled tree, row 1 the search panel, row 2 the buttons; the combo is
     * filled with the root's children, so every top-level node must hold a FlowEventWrapper or the
     * cast fails.
     */
    protected void fillWindow() {
    	JPanel tmpPanel = new JPanel();
    	tmpPanel.setLayout(new GridBagLayout());
    	TENGuiUtil.addComponent(tmpPanel, myTree, 1, 0, 1, 1, 1, 1.0, 1.0, 2, 2);
        myScroll.setPreferredSize(new Dimension(500, 300));
        myScroll.setViewportView(tmpPanel);
        FlowGUIUtil.addGridBagComponent(getContentPane(), myScroll, 0, 0, 3, 1, 1.0, 1.0, 1);
        if (!isSearchResult) {
            FlowGUIUtil.addGridBagComponent(getContentPane(), getSearchPanel(true), 0, 1, 3, 1, 1.0, 0.0, 1);
            // getSearchPanel(true) is called again here and in getSearchResultDialog, expecting
            // the same panel each time.
            JComboBox cmbSearch = getSearchPanel(true).getComboBox();
            cmbSearch.removeAllItems();
            TreeNode node = (TreeNode) myTree.getModel().getRoot();
            int i = 0;
            int n = node.getChildCount();
            for (i = 0; i < n; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                FlowEventWrapper few = (FlowEventWrapper) child.getUserObject();
                cmbSearch.addItem(few);
            }
        }
        // This empty panel takes all horizontal weight in column 0, pushing OK and Cancel to the
        // right.
        FlowGUIUtil.addGridBagComponent(getContentPane(), new JPanel(), 0, 2, 1, 1, 1.0, 0.0, 2);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnOK, 1, 2, 1, 1, 0.0, 0.0, 3, DEFINSETS);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnCancel, 2, 2, 1, 1, 0.0, 0.0, 3, DEFINSETS);

        isFilled = true;
    }

    public Dimension getMinimumSize() {
        return new Dimension(200, 300);
    }

    /**
     * Shows the waiting label unless the state is 2; otherwise it removes the label, fills the
     * window once, shows it if hidden and lays it out again.
     */
    public void show() {
    	if(TENWorkflowSessionCache.getEventListState()!= 2)        	
        {
                    waitingMode = true;    
                    isFilled = false;
                    getContentPane().remove(myScroll);
                    label.setText(getUIManager().getString(TENWorkflowConstant.MSG_WAITFORCOMPONENTS));
                    // Removing the label first keeps it from being added twice when show() runs
                    // repeatedly in waiting mode.
                    getContentPane().remove(label);
                    getContentPane().add(BorderLayout.CENTER, label);
                    btnOK.setEnabled(false);
                    // Marks the dialog as already positioned, so the show() triggered by
                    // eventStateChanged does not re-center it.
                    isCentered = true;
                    if (isSearchResult) {
                        showNoCenter();
                    } else {
                        super.show();
                    }
                    
                    return;
        }
        if (!isCentered && !isSearchResult) {
            FlowGUIUtil.center(this);
        }
        isCentered = false ;
        if (label != null) {
            getContentPane().remove(label);            
            getContentPane().doLayout();
        }
        if (!isFilled) {            
            fillWindow();
        }
        // When eventStateChanged calls show() on a visible dialog, this skips showing again and
        // only refreshes the layout.
        if (!isShowing()) {
            if (isSearchResult) {
                showNoCenter();
            } else {
                super.show();
            }
        }
        getContentPane().doLayout();
        getContentPane().validate();
    }

    /**
     * the TreeWillExpandListener events
     */
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    }

    /**
     * Stores the node before updateSelection because rebuildTree takes its parent node from
     * currSelectedItem, not from the query id string it receives.
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
    	TreePath path = event.getPath();
        currSelectedItem = (DefaultMutableTreeNode) path.getLastPathComponent();
        updateSelection(path);
    }

    /**
     * the valueChanged event
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getPath();
        // noDeploy is true here, so selecting a node only updates the OK button and
        // currSelectedItem; it never loads children.
        updateSelection(path, true);
    }

    protected void updateSelection(TreePath path) {
        updateSelection(path, false);
    }
    
    /**
     * OK is disabled only for a root node; a DlgBOTreeModel placeholder child has no parent, so it
     * also counts as root here and disables OK.
     */
    protected void updateSelection(TreePath path, boolean noDeploy) {
        DefaultMutableTreeNode treeNode = null;
        Object selObj = path.getLastPathComponent();
    	String queryID = "";
        boolean okButtonEnabled = true;
        
        if (selObj instanceof DefaultMutableTreeNode) {
        	treeNode = (DefaultMutableTreeNode) selObj;
            if (treeNode.isRoot()) {
            	okButtonEnabled = false;
            } else {
            	currSelectedItem = selObj;
            	// Assumes every non-root node holds a FlowEventWrapper; a null user object just
            	// skips loading.
            	FlowEventWrapper event = (FlowEventWrapper)treeNode.getUserObject();
            	if (event != null) {
            		queryID = event.getQueryID();
                    if (!FlowUtil.isEmptyString(queryID)) {
                        if (!noDeploy) {
                            rebuildTree(queryID);
                        }
                    }    
            	}
            }
        }
        btnOK.setEnabled(okButtonEnabled);
        myTree.revalidate();
    }

    /**
     * Returns at once unless the state is 2. A TreePath names the parent directly, a Vector
     * replaces the root's children, and any other argument falls back to currSelectedItem or the
     * root.
     */
    public synchronized void rebuildTree(Object selItem) {
        if (TENWorkflowSessionCache.eventlistState != 2) {
            return;
        }
        try {
            FlowGUIUtil.busyStart(this);
            DefaultMutableTreeNode parentNode = null;
            Object parObj = null;
            TreeModel model = myTree.getModel();
            String selStr = "";
            if (selItem instanceof TreePath) {
            	parentNode = (DefaultMutableTreeNode) ((TreePath) selItem).getLastPathComponent();
            	// For a TreePath, the query id comes from the last node's wrapper, so that node
            	// must hold a FlowEventWrapper.
            	selStr = ((FlowEventWrapper)parentNode.getUserObject()).getQueryID();
            } else if (!(selItem instanceof Vector)) {
            	// selStr is still empty here, so this reduces to currSelectedItem != null.
            	// Example: rebuildTree("") with currSelectedItem null leaves parentNode null, so
            	// the root is used with an empty query.
            	if ((selStr.length() == 0) && (currSelectedItem != null)) {
            		if (currSelectedItem instanceof DefaultMutableTreeNode) {
            			parentNode = (DefaultMutableTreeNode) currSelectedItem;
                    	parObj = parentNode.getUserObject();
                    	if (parObj instanceof FlowEventWrapper) {
                    		selStr = ((FlowEventWrapper)parObj).getQueryID();
                    	} else if (parObj instanceof String) {
                    		selStr = (String) parObj;
                    	}
            		}
                }
            }
            if (parentNode == null) {
                parentNode = (DefaultMutableTreeNode) myTree.getModel().getRoot();
            }

            Vector selectableItems = new Vector();
            if (selItem instanceof Vector) {
                selectableItems = (Vector)selItem;
                // A Vector is never paired with a TreePath or currSelectedItem, so parentNode is
                // the root here and all its children are replaced.
                parentNode.removeAllChildren();
            } else if (((selStr.length() == 0) && parentNode.isRoot())
                    || (parentNode.getChildCount() == 0)
                    || !(((DefaultMutableTreeNode) parentNode.getChildAt(0)).getUserObject() instanceof FlowEventWrapper)) {
                // nodes already filled with events are not loaded again
            	try {
                    // Non-root nodes are queried only when the model treats them as non-leaves.
                    // For example, query id "BOINIT" is fetched, but a nine-character "BO" id with
                    // digits at positions 2 to 6 counts as a leaf and is not.
                    if ((parentNode == myTree.getModel().getRoot()) || !model.isLeaf(parentNode)) {
                        selectableItems = TENWorkflowSessionCache.getEventList(selStr);
                    }
            	} catch (Exception e) {
            		 // A failed fetch leaves selectableItems empty, so the method returns just
            		 // below without touching the tree.
            		 e.printStackTrace();
            	}
            }
            if (selectableItems.size() == 0){
                FlowGUIUtil.busyFinish(this);
                return;
            }
            // The list must alternate name and event string; an odd size throws after the finally
            // block ends the busy state.
            if (selectableItems.size() % 2 != 0) {
                throw new IllegalArgumentException("Cannot parse eventlist.");
            }
            DefaultMutableTreeNode tmpNode = null;
            for (int i = 0; i < selectableItems.size() - 1; i+=2) {
            	String eventName = selectableItems.get(i).toString();
                String eventString = selectableItems.get(i+1).toString();
                String eventObject = null;
                FlowEventWrapper newEvent = null;
                if (eventString.length() > 0) {
                    StringTokenizer toky = new StringTokenizer(eventString, ".");
                    if ((toky != null) && (toky.countTokens() != 0)) {
                        // eventObject keeps at most the first two dot-separated tokens: "A.B.C"
                        // gives "A.B" and "A" gives "A"; a string made only of dots has no tokens
                        // and is used whole.
                        eventObject = toky.nextToken();
                        if (toky.hasMoreTokens()) {
                            eventObject += "." + toky.nextToken();            
                        }
                    } else {
                        eventObject = eventString; 
                    }
                    newEvent = FlowEventWrapper.getInstance(eventObject, eventString);
                    newEvent.setName(eventName);
 
                    
                    // The folder is the parent wrapper's object, or element 0 of a non-root
                    // String[] parent; children of the root get "".
                    String folderName = "";
                    parObj = parentNode.getUserObject();
                    if (parObj instanceof FlowEventWrapper) {
                        FlowEventWrapper parentEvent = (FlowEventWrapper)parentNode.getUserObject(); 
                        folderName = parentEvent.getObject();
                    } else if (parObj instanceof String[]) {
                        String[] parentEvent = (String[])parentNode.getUserObject();
                        if (parentNode.getParent() != null) {
                            folderName = parentEvent[0];
                        }
                    }
                    newEvent.setFolderName(folderName);
                } else {
                    // Search hits arrive with "" as their event string, so they take this branch
                    // and keep only their name.
                    newEvent = FlowEventWrapper.getInstance(eventName, "");
                }
                // Only wrappers whose getEvent() is empty become nodes; other pairs are skipped,
                // and tmpNode keeps the last node added.
                if (newEvent.getEvent().length() == 0) {
                	tmpNode = new DefaultMutableTreeNode(newEvent);
                	parentNode.add(tmpNode);
                }
            }
            parObj = tmpNode;
            if (parObj != null) {
                TreePath nodeDeployPath = new TreePath(new Object[]{parentNode, parObj});
                // Collapses the path to the last added child so it starts closed even though the
                // model reports it as expandable.
                myTree.collapsePath(nodeDeployPath);
            }
        } finally {
            FlowGUIUtil.busyFinish(this);
        }
    }
    
    public Object getSelectedItem() {
        return getSelectedItem(true);
    }
    
    public Object getSelectedItem(boolean createVar) {
    	// Search-result dialogs never register the event, whatever the caller passes.
    	createVar = createVar && !isSearchResult;
        // A hit chosen in the search panel takes precedence over the tree selection.
        Object retVal = getSearchResultItem();
        if (retVal == null) {
            TreePath selectedItem = myTree.getSelectionPath();
            if (selectedItem != null)
                retVal = ((DefaultMutableTreeNode)selectedItem.getLastPathComponent()).getUserObject();
        }

        if (createVar && (retVal instanceof FlowEventWrapper)) {
            FlowEventWrapper event = (FlowEventWrapper) retVal;
            if (organizer != null) {
                // Registration needs an organizer; without one the wrapper is returned
                // unregistered.
                event.registerInVariablePool(organizer.sheet);
                organizer.sheet.poolEvent.add(event);
            }
        }
        return retVal;
    }

    private void init(FlowOrganizerView organizer, TENWorkflowSheetProvider provider) {
        this.provider = provider;
        this.organizer = organizer;
    }


    /**
     * Only a state-2 event received while waitingMode is true rebuilds the tree. Any other call
     * sets waitingMode to true, so a repeated 2 turns waiting back on, and a third 2 rebuilds
     * again.
     */
    public void eventStateChanged(int newState) {
        if (waitingMode && (newState == 2)) {
            waitingMode = false;
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) myTree.getModel().getRoot();
            // Clearing the children and currSelectedItem makes rebuildTree("") resolve to the root
            // and reload the top level from scratch.
            root.removeAllChildren();
            currSelectedItem = null;
            rebuildTree("");
            myTree.updateUI();
            if (isShowing()) {
                isCentered = true;
                show();
            }
        } else {
            waitingMode = true;
        }
    }

    public FlowTreeDialog getSearchResultDialog() {
        DlgBOTree dlg = null;
        Vector vecRes = null;
        String searchPattern = getSearchPanel(true).getSearchPattern();
        String sType = "BO";
        JComboBox cmbSearch = getSearchPanel(true).getComboBox();
        FlowEventWrapper few = (FlowEventWrapper)cmbSearch.getSelectedItem();
        // The search type is the first two characters of the selected top-level event's query id.
        sType = few.getQueryID().substring(0, 2);

        vecRes = new Vector();
        if (!TENWorkflowSessionCache.searchForObject(this, vecRes, "EVENT:" + sType, searchPattern)) {
            // A failed search discards the partial results, so no dialog and no message appear and
            // null is returned.
            vecRes = null;
        }
        if (vecRes != null) {
            if (vecRes.size() > 0) {
                int i = 0;
                int n = vecRes.size();
                // Inserts "" after each hit, walking backwards so indexes stay valid: [a, b]
                // becomes [a, b, ""] and then [a, "", b, ""], the pair format rebuildTree expects.
                for (i = n - 1; i >= 0; i--) {
                	vecRes.insertElementAt("", i + 1);
                }
                dlg = new DlgBOTree(FlowGUIUtil.getRootFrame(this), getUIManager());
                dlg.init(organizer, provider);
                // The flag is set before rebuildTree and before the dialog is shown, so fillWindow
                // omits the search panel and show() skips centering.
                dlg.isSearchResult = true;
                dlg.rebuildTree(vecRes);
            } else {
                FlowGUIUtil.showErrorMessage(this, getUIManager().getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTEXT), getUIManager().getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTITLE));
            }
        }
        return dlg;
    }
    
    
}
