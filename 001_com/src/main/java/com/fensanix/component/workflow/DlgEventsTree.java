/*
 * Shows the server's event list as a tree inside a dialog, so the user can pick one event. One
 * cached instance is reused for as long as the provider and parent frame stay the same. Until the
 * session cache reports event list state 2, the dialog shows a waiting label and listens for the
 * state change. Expanding a folder node loads its children from the cache by query ID through
 * rebuildTree. Selecting an event with a non-empty object enables OK, and getSelectedItem
 * registers the chosen event in the active organizer's sheet.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowEventSearchResultsDlg;
import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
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
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <code>DlgEventsTree</code> is used specifically
 * to navigate the event list of the server.
 * 
 */
public class DlgEventsTree 
    extends FlowTreeDialog 
    implements TreeWillExpandListener, TreeSelectionListener, 
               TENWorkflowSessionCache.EventListStateListener {
    /**
     * Shows the waiting message while the event list is not ready; it is hidden whenever the tree
     * is filled.
     */
    private JLabel label = new JLabel();
    /**
     * True while the dialog waits for the event list; eventStateChanged only acts while this is
     * set.
     */
    private boolean waitingMode = true;
    
    /**
     * Static, so each constructor overwrites it with the localized title and every instance shares
     * the last value.
     */
    private static String ROOT_STRING = "Selectable Objects";
    TENWorkflowSheetProvider provider;
    JTree myTree;
    JScrollPane myScroll;
    
    // for resuming the last state
    Object currSelectedItem = null;
    
    /**
     * Cached dialog that getUsableInstance hands out instead of building a new one on each call.
     */
    private static DlgEventsTree currInstance = null;

	/**
	 * Set once the tree and search combo hold real data; fillForWait clears it, and show reloads
	 * only while it is false.
	 */
	private boolean filledForEdit;
    /**
     * A single instance of this Tree is sufficient.
     * 
     * @param provider
     * @param frameIn
     * @param uiManager
     */
    public static DlgEventsTree getUsableInstance(
            TENWorkflowSheetProvider provider, 
            Frame frameIn, TENUIManager uiManager) {
        // A new dialog is built when none exists yet, or when the provider or parent frame is a
        // different object (identity comparison); otherwise the cached one and its loaded tree are
        // reused.
        boolean isNewInstance = false;
        if(currInstance==null || 
           currInstance.provider!=provider || 
           currInstance.getParent()!=frameIn) {
            currInstance = new DlgEventsTree(frameIn, uiManager);
            isNewInstance = true;
        }
        currInstance.init(provider);
        if(isNewInstance) {
            // A String argument makes rebuildTree fall back to the root, because currSelectedItem
            // is still null on a new instance; nothing loads if the event list is not ready.
            currInstance.rebuildTree("");
        }
        currInstance.getSearchPanel(true).resetSearchParameter();
        return currInstance;
    }
    
    /**
     * Constructor for DlgEventsTree
     */
    private DlgEventsTree(Frame frameIn, TENUIManager uiManager) {
        super(frameIn, uiManager);
        // OK stays disabled until an event is selected
        
        btnOK.setEnabled(false);
        myScroll = new JScrollPane();
        ROOT_STRING = uiManager.getString(TENWorkflowConstant.MSGBOX_EVENTS_TITLE);
        setTitle(ROOT_STRING);
        // The root's user object is a String array whose first entry rebuildTree would use as a
        // folder name only for a node that has a parent, so the root itself yields an empty folder
        // name.
        DefaultMutableTreeNode root = 
            new DefaultMutableTreeNode(
                    new String[]{"root", ROOT_STRING}
            );
        myTree = new JTree();
        // A single click expands or collapses folders; double clicks on leaves are handled by the
        // listener below.
        myTree.setToggleClickCount(1);
        
        // add a mouse listener to react on double clicks
        // same logic as when pressing the OK button
        myTree.addMouseListener(new java.awt.event.MouseAdapter() {
           public void mouseClicked(MouseEvent ev) {
               if (ev.getClickCount() != 2) { 
                   return;
               }
               // Uses the closest row, so a double click beside the text still picks the nearest
               // node.
               TreePath path = myTree.getClosestPathForLocation(
                        ev.getX(), ev.getY()
               );
               if(path==null) {
                   return;
               }
               // Selecting the path first fires valueChanged, which enables or disables OK for
               // this node before the button is clicked.
               if(path.getLastPathComponent()!=myTree.getModel().getRoot() && 
                       ((TreeNode)path.getLastPathComponent()).isLeaf()) {
                   myTree.setSelectionPath(path);
                   btnOK.doClick();
               }
           }
        });
        
        // The custom model reports folder nodes as expandable even before their children are
        // loaded.
        myTree.setModel(new DlgEventsTreeModel(root));
        myTree.addTreeSelectionListener(this);
        myTree.addTreeWillExpandListener(this);
        myTree.putClientProperty("NOT_SEPARATED", "TRUE");
        myTree.putClientProperty("ALIGN_LEAF_ICON_TO_PARENT", "TRUE");
        // Reinstalls the UI delegate after the client properties are set.
        myTree.updateUI();
        myTree.setCellRenderer(new FlowBuObjectsTreeRenderer());
        myTree.setShowsRootHandles(false);
        // With the root hidden and no root handles, the top-level events are the first visible
        // rows.
        myTree.setRootVisible(false);
        // fillForEdit(true) only makes the tree and search panel visible; no data is loaded here.
        fillWindow();
        fillForEdit(true);
        pack();
        FlowGUIUtil.center(this);
    }
    
    protected void fillWindow() {
        // Clears the content pane so the grid is rebuilt from scratch. The rows are: 0 for the
        // label, 1 for the scrolling tree, 2 for the search panel, and 3 for a filler, OK and
        // Cancel.
        getContentPane().removeAll();
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new GridBagLayout());
        TENGuiUtil.addComponent(tmpPanel, myTree, 1, 0, 0, 1, 1, 1.0, 
                1.0, 2, 2);
        myScroll.setPreferredSize(new Dimension(500,300));
        myScroll.setViewportView(tmpPanel);
        FlowGUIUtil.addGridBagComponent(getContentPane(), label,0, 0, 3, 1, 
                1d, 1.0, GridBagConstraints.BOTH);
        label.setVisible(false);
        FlowGUIUtil.addGridBagComponent(getContentPane(), myScroll, 0, 1, 3, 1, 
                1.0, 1.0, GridBagConstraints.BOTH);
        FlowGUIUtil.addGridBagComponent(getContentPane(), getSearchPanel(true), 
                0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.BOTH);
        FlowGUIUtil.addGridBagComponent(getContentPane(), new JPanel(), 0, 3, 
                1, 1, 1.0, 0.0, 
                GridBagConstraints.HORIZONTAL);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnOK, 1, 3, 1, 1, 0.0, 
                0.0, GridBagConstraints.VERTICAL, DEFINSETS);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnCancel, 2, 3, 1, 
                1, 0.0, 0.0, GridBagConstraints.VERTICAL, DEFINSETS);
    }
    
    public void show() {
        // State 2 means the event list is available. The listener is registered before showing, so
        // eventStateChanged can switch the visible dialog to the tree once loading finishes.
        if(!(TENWorkflowSessionCache.getEventListState()==2)) {
            TENWorkflowSessionCache.addEventStateListener(this);
            waitingMode = true;
            fillForWait();
        } else {
            waitingMode = false;
            // A tree already filled for a ready list is kept, along with its expanded folders and
            // current selection.
            if(!filledForEdit) {
            	fillForEdit();
            }
        }
        getContentPane().doLayout();
        getContentPane().validate();
        super.showSilent();
        // The listener is dropped once showSilent returns.
        TENWorkflowSessionCache.removeEventStateListener(this);
    }

    /**
    * In this implementation,
    * collapse request will always
    * suceed, so do nothing here.
    */
    public void treeWillCollapse(TreeExpansionEvent event)
                  throws ExpandVetoException {}

    /** 
     * Request expansion of <code>TreeNode</code> in 
     * <code>TreeExpansionEvent</code>; the expanded node becomes
     * the current selection and its children are loaded.
     */
    public void treeWillExpand(TreeExpansionEvent event)
                  throws ExpandVetoException
    {
        // currSelectedItem is set first because rebuildTree, reached with a String query ID, reads
        // the folder node from it. updateSelection without noDeploy then loads the folder's
        // children.
        TreePath path = event.getPath();
        currSelectedItem = 
            (DefaultMutableTreeNode)path.getLastPathComponent();
        updateSelection(path);
    }
    
    /**
     * Plain selection passes noDeploy, so only expansion loads children.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getPath();
        updateSelection(path, true);
    }
    
    /**
     * Method updateSelection.
     * @param path
     */
    protected void updateSelection(TreePath path) {
        updateSelection(path, false);
    }
    /**
     * Works out the OK state from the last node of the path and, unless noDeploy is set, loads the
     * children of a folder. The busy indicator is ended in finally, even if loading throws.
     */
    protected void updateSelection(TreePath path, boolean noDeploy) {
        try {
            FlowGUIUtil.busyStart(DlgEventsTree.this);
            DefaultMutableTreeNode treeNode = null;
            Object selObj = path.getLastPathComponent();
            String queryID = "";
            boolean okButtonEnabled = false;
            
            if(selObj instanceof DefaultMutableTreeNode) {
                treeNode = (DefaultMutableTreeNode)selObj;
                if(treeNode.isRoot()){
                    okButtonEnabled=false;
                } else {
                    currSelectedItem = selObj;
                    // The model's placeholder child holds a null user object, so it lands in the
                    // null check and leaves OK disabled.
                    FlowEventWrapper event = 
                        (FlowEventWrapper)treeNode.getUserObject();
                    if (event != null){
                        queryID = event.getQueryID();
                        // A non-empty query ID marks a folder, the same test the tree model uses
                        // to show a node as expandable.
                        if(queryID.length() > 0) { // it is a folder
                            // retrieve node for event
                            if(!noDeploy) {
                                rebuildTree(queryID);
                            }
                        }
                        else if(event.getObject().length() > 0) {
                            // Only leaves with a non-empty object are choosable; for example, an
                            // event string "A.B" gives object "A.B" and enables OK.
                            okButtonEnabled = true;
                        }
                    }
                }
            }
            btnOK.setEnabled(okButtonEnabled);
            myTree.revalidate();
        } finally {
        	FlowGUIUtil.busyFinish(DlgEventsTree.this);
        }
    }
    
    /**
     * It is important that only one thread at a time
     * calls this method.
     */
    public synchronized void rebuildTree(Object selItem) {
        // Without a ready event list there is nothing to load, so the tree is left unchanged.
        if(!(TENWorkflowSessionCache.eventlistState==2)) {
            // we cannot do anything, no eventlist 
            // yet available anyway.
            return;
        }
        try {
            FlowGUIUtil.busyStart(DlgEventsTree.this);
            DefaultMutableTreeNode parentNode = null;
            TreeModel model = myTree.getModel();
            String selStr = "";
            // Only a TreePath names the parent directly. A String argument is ignored, and the
            // parent and query ID come from currSelectedItem.
            if (selItem instanceof TreePath) {
                parentNode = 
                    (DefaultMutableTreeNode)((TreePath)selItem)
                            .getLastPathComponent();
                selStr = 
                    ((FlowEventWrapper)
                            parentNode.getUserObject()).getQueryID();
            } else if(selStr.length()==0 && currSelectedItem != null) {
                if(currSelectedItem instanceof DefaultMutableTreeNode) {
                    parentNode = (DefaultMutableTreeNode)currSelectedItem;
                    Object parObj = parentNode.getUserObject();
                    if(parObj instanceof FlowEventWrapper)
                        selStr = ((FlowEventWrapper)parObj).getQueryID();
                    else if (parObj instanceof String)
                        selStr = (String) parObj;
                }
            }
            // With no usable parent, children are added to the root.
            if (parentNode == null)
                parentNode = (DefaultMutableTreeNode)
                    myTree.getModel().getRoot();
            
            Vector selectableItems = new Vector();
            
            // Fetches only for the root with an empty query, a node without children, or a node
            // whose first child is not an event. An already loaded folder fetches nothing and
            // returns below, so children are never added twice.
            if( (selStr.length()==0 && parentNode.isRoot()) || 
                parentNode.getChildCount()==0 ||
                !(((DefaultMutableTreeNode)parentNode.getChildAt(0))
                        .getUserObject() instanceof FlowEventWrapper)) { 
                
                try {
                    // A failing fetch is printed and leaves the list empty, so the method returns
                    // without changes.
                    selectableItems = TENWorkflowSessionCache.getEventList(selStr);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            if( selectableItems.size() == 0)
                return;
            
            // The list holds name and event-string pairs, so its size must be even.
            if(selectableItems.size()%2!=0) {
                throw new IllegalArgumentException(
                        "Cannot parse eventlist.");
            }
            
            DefaultMutableTreeNode tmpNode = null;
            for ( int i = 0; i < selectableItems.size() - 1; i += 2 ){		   
                String eventName = selectableItems.get(i).toString();
                String eventString = selectableItems.get(i+1).toString();
                String eventObject = null;
                FlowEventWrapper newEvent = null;
                // The object is the first dot-separated token, or the first two joined: "A.B.C"
                // gives "A.B" and "A" gives "A". A string made only of dots has no tokens and is
                // used whole.
                if(eventString.length()>0){
                    StringTokenizer toky = 
                        new StringTokenizer(eventString, ".");
                    if(toky!=null && toky.countTokens()!=0) {
                        eventObject = toky.nextToken();
                        if(toky.hasMoreTokens()) {
                            eventObject = new StringBuffer(eventObject).
                            append(".").append(toky.nextToken()).toString();
                        }
                    }
                    else {
                        eventObject = eventString;
                    }

                    newEvent = FlowEventWrapper.getInstance(eventObject, eventString);
                    newEvent.setName(eventName);
                    String folderName = "";
                    // The folder name is the parent event's object. A String array parent
                    // contributes its first entry only when it is not the top of the tree.
                    Object parentUserObject = parentNode.getUserObject();
                    if(parentUserObject instanceof FlowEventWrapper ) {
                        FlowEventWrapper parentEvent = 
                            (FlowEventWrapper)parentUserObject;
                        folderName = parentEvent.getObject(); 
                    } else if(parentUserObject instanceof String [] ) {
                        //from the root
                        String[] parentEvent = 
                            (String [])parentUserObject;
                        if( parentNode.getParent() != null )
                            folderName = parentEvent[0];
                    }
                    newEvent.setFolderName( folderName );
                } else {
                    // An entry with an empty event string passes its name in the object position,
                    // so its node has no query ID and its object is the name.
                    newEvent = FlowEventWrapper.getInstance(eventName, "");
                }
                tmpNode = new DefaultMutableTreeNode(newEvent);
                parentNode.add( tmpNode );
            }
            
            // Holds the last node added. After reload, the path from the parent to that node is
            // collapsed.
            Object lastElem = tmpNode;
            ((DefaultTreeModel)model).reload();
            TreePath nodeDeployPath = 
                new TreePath(new Object[] {parentNode, lastElem});
            myTree.collapsePath(nodeDeployPath);
        } finally {
            FlowGUIUtil.busyFinish(DlgEventsTree.this);
        }
    }
    
    /** 
     * Method getSelectedItem. 
     * @return Object
     */
    public Object getSelectedItem() {
        // A pick from the search result dialog takes precedence over the tree selection.
        Object retVal = getSearchResultItem();
        if(retVal==null) {
            // No Item was selected in the Search-Result-Dialog
            TreePath selectedItem = myTree.getSelectionPath();
            if(selectedItem!=null) {
                retVal = ((DefaultMutableTreeNode) 
                       selectedItem.getLastPathComponent()).getUserObject();
            }
        }
        // Registration happens on every call that yields an event, as long as an organizer is
        // active.
        if(retVal instanceof FlowEventWrapper) {
            FlowEventWrapper event = (FlowEventWrapper)retVal;
            if(FlowEditor.activeOrganizer!=null) {
                event.registerInVariablePool(
                        FlowEditor.activeOrganizer.view.sheet);
                FlowEditor.activeOrganizer.view.sheet.poolEvent.add(event);
            }
        }
        return retVal;
    }
    
    /** 
     * Method init. 
     * @param provider
     */
    private void init(TENWorkflowSheetProvider provider) {
        this.provider = provider;
    }
    
	/**
	 * Reacts only while waiting and only to state 2. If the dialog is hidden at that moment, show
	 * fills the tree later, because filledForEdit is still false.
	 */
	public void eventStateChanged(int newState) {
		if(waitingMode) {
			if(newState == 2) {
				waitingMode = false;
	            if(isShowing())
	            	fillForEdit();
			}
		}
	}
	
	private void fillForEdit() {
		fillForEdit(false);
	}
	
	/**
	 * With noData only visibility is switched. Otherwise the root's children are cleared and
	 * reloaded, and the search combo is refilled with the top-level events.
	 */
	private void fillForEdit(boolean noData) {
        if(!noData) {
            ((DefaultMutableTreeNode) 
        		myTree.getModel().getRoot()).removeAllChildren();
            // Cleared so that rebuildTree("") adds the new children to the root rather than to an
            // old selection.
            currSelectedItem = null;
            rebuildTree("");
        }
    	label.setVisible(false);
    	getSearchPanel(true).setVisible(true);
    	myScroll.setVisible(true);
    	if(!noData) {
            Vector vecItems = new Vector();
            JComboBox cmbSearch = getSearchPanel(true).getComboBox();
            cmbSearch.removeAllItems();
            
            TreeNode node = (TreeNode) myTree.getModel().getRoot();
            int i=0,n = node.getChildCount();
            for(i=0;i<n;i++) {
                DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) 
                    node.getChildAt(i);
                // The top-level nodes built by rebuildTree all hold FlowEventWrapper objects.
                FlowEventWrapper few = (FlowEventWrapper) n1.getUserObject();
                vecItems.add(few);
            }
            cmbSearch.setModel(new DefaultComboBoxModel(vecItems));
        }
    	if(!noData)
    	    filledForEdit = true;
	}
	
	/**
	 * Hides the tree and search panel behind the waiting label and disables OK. Clearing
	 * filledForEdit makes the next ready state reload everything.
	 */
	private void fillForWait() {
    	label.setText(getUIManager().getString(TENWorkflowConstant.MSG_WAITFORCOMPONENTS));
    	label.setVisible(true);
    	getSearchPanel(true).setVisible(false);
    	myScroll.setVisible(false);
    	btnOK.setEnabled(false);
        filledForEdit = false;
	}

	public FlowTreeDialog getSearchResultDialog() {
        FlowTreeDialog dlg = null;
        Vector vecRes = null;
        String searchPattern = getSearchPanel(true).getSearchPattern();
        
        String sType = "BO";
        JComboBox cmbSearch = getSearchPanel(true).getComboBox();
        FlowEventWrapper few = (FlowEventWrapper) cmbSearch.getSelectedItem();
        // The first two characters of the selected top-level event's query ID give the search
        // type; for example, "AB12" searches "EVENT:AB". An item must be selected, and its query
        // ID must have at least two characters.
        sType = few.getQueryID().substring(0,2);
        vecRes = new Vector();
        if (!TENWorkflowSessionCache.searchForObject(
                this, 
                vecRes, 
                new StringBuffer("EVENT:").append(sType).toString(), 
                searchPattern
              )
        ){
            // A failed search gives no dialog and no message.
            vecRes = null;
        }
        if(vecRes != null) {
            if(vecRes.size()>0) {
                int i=0,n = vecRes.size();
                // Inserting an empty string after each result, working backwards so the earlier
                // indices stay valid, turns [a, b] into [a, "", b, ""]. This matches the name and
                // string pairs of the event list.
                for(i=n-1;i>=0;i--){
                   vecRes.insertElementAt("", i+1);
                }
                dlg = new FlowEventSearchResultsDlg(vecRes, n==1,
        				(Frame)getParent(), getUIManager(), provider,
        				getSearchPanel(true).getComboBox().getSelectedItem().toString());
            } else {
                // A successful search with no hits shows an error, and the method then returns
                // null.
                FlowGUIUtil.showErrorMessage(DlgEventsTree.this, 
                        getUIManager().getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTEXT), 
                        getUIManager().getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTITLE));
            }
        }
	
		// Null unless the search found at least one result.
		return dlg;
	}
}
