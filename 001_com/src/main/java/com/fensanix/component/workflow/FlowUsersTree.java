/*
 * Shows the current user's workflows as a Swing tree of folders and workflow leaves, built from
 * the session cache's user list. update() drives the rebuild: it saves the expansion state,
 * refills the workflows vector from the cache, sorts it, creates folder nodes and then leaf nodes,
 * and restores the state. Most changes to the list end by calling it. Each leaf holds the full
 * separator-joined workflow string as its user object. Unless the tree is built as a dialog tree,
 * leaves can be dragged onto folders, which moves them on the server and in the tree; right-click
 * menus and double clicks hand work to the repository's actions and editor.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree is its own mouse listener, so click handling and the context menus live in mouseClicked
 * and mouseReleased below.
 */
public class FlowUsersTree extends JTree implements MouseListener {

  /**
   * Used for the server-side move in drop; while it is null, localReload leaves the workflow list
   * empty.
   */
  TENWorkflowSheetProvider providerSheets;
  /**
   * Full workflow strings shown in the tree; update swaps in a new, sorted vector on every
   * rebuild.
   */
  Vector workflows = new Vector();
  /**
   * Gives access to the editor, to check whether a workflow is open, and to the action classes
   * used by the menus; it must be non-null once mouse or drag events arrive.
   */
  FlowRepository repository = null;
  /**
   * When true, no drag source or drop target is set up.
   */
  boolean dialogTree;
  TENUIManager uiManager;


  public FlowUsersTree(TENWorkflowSheetProvider providerSheets, TENUIManager uiManager,
                       FlowRepository repository) {
    this(providerSheets, uiManager, repository, false);
  }

  public FlowUsersTree(TENWorkflowSheetProvider providerSheets, TENUIManager uiManager,
                       FlowRepository repository, boolean dialogTree) {
    super(new DefaultMutableTreeNode(uiManager.getString(TENWorkflowConstant.TREE_ELEMENT_WF_USER)));
    this.uiManager = uiManager;
    this.dialogTree = dialogTree;
    this.repository = repository;
    setCellRenderer(new FlowUsersTreeRenderer());
    setAutoscrolls(true);
    // An empty tool tip registers the tree with Swing's tool tip manager, so getToolTipText below
    // is asked for each mouse position.
    setToolTipText("");
    // Single selection lets the drag, edit and menu code work from the one selected node alone.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    if (!dialogTree) {
      DragSource dragSource = DragSource.getDefaultDragSource();
      dragSource.createDefaultDragGestureRecognizer(this,
                                                    DnDConstants.ACTION_COPY_OR_MOVE, new DragListener());
      // The drop target is the inner DropListener, which keeps its own reference to this tree.
      new DropTarget(this, new DropListener(this));
    }
    // Builds the initial tree from the session cache before the mouse listener is attached.
    registerProviderSheets(providerSheets);
    addMouseListener(this);
  }

  /**
   * Stores the provider and rebuilds the tree; an exception during the rebuild is printed to
   * standard error, and update then runs again whether or not it failed.
   */
  void registerProviderSheets(TENWorkflowSheetProvider provider) {
    try {
      providerSheets = provider;
      reload();
    }
    catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
    update();
  }


  /**
   * Refills workflows with the session cache's user list in cache order; sorting happens later in
   * update. The list stays empty when no provider is set or the cache returns null.
   */
  public void localReload() {
    if (workflows != null) {
      workflows.clear();
    }
    if (providerSheets != null) {
      Vector userWorkflows = TENWorkflowSessionCache.getUsersList();
      if (workflows != null && userWorkflows != null) {
        for (int i = 0; i < userWorkflows.size(); i++) {
          String wfFulName = (String)userWorkflows.elementAt(i);
          workflows.add(wfFulName);
        }
      }
    }
  }

  public void reload() {
    update();
  }

  /**
   * Duplicates are skipped by exact string equality before the tree is rebuilt.
   */
  void add(String workflowName) {
    if (!workflows.contains(workflowName)) {
      workflows.add(workflowName);
    }
    update();
  }

  /**
   * Removes only the first entry that compareWFNames matches and rebuilds only in that case;
   * errors are printed rather than thrown.
   */
  void remove(String workflowName) {
    try {
      if (workflows == null) {
        return;
      }
      for (int i = 0; i < workflows.size(); i++) {
        if (FlowUtil.compareWFNames( (String)workflows.get(i), workflowName)) {
          workflows.remove(i);
          update();
          break;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
  }

  void removeDir(String dirName) {
    try {
      if (workflows == null) {
        return;
      }
      // Walking from the end keeps the indices still to be visited valid after a removal.
      for (int i = workflows.size() - 1; i >= 0; i--) {
        // intern() on both sides makes == compare string contents, so every entry whose directory
        // equals dirName is dropped.
        if (FlowUtil.getDirectoryName(workflows.get(i).toString()).intern() == dirName.intern()) {
          workflows.remove(i);
        }
      }
      update();
    }
    catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
  }

  /**
   * Rebuilds the tree from scratch. The expansion state saved first is restored at the end, after
   * cleanUpTree and updateUI, so a rebuild does not collapse what the user had open.
   */
  void update() {
    Vector treeState = new Vector();
    FlowGUIUtil.storeTreeState(this, treeState);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
    DefaultMutableTreeNode node = null;
    // Children are dropped before localReload so that nodes for entries no longer in the cache do
    // not linger.
    root.removeAllChildren();
    localReload();

    try {
      String wkfl = null;
      String name = null;
      String path = null;

      if (workflows == null) {
        return;
      }

      Object[] obj = workflows.toArray();
      // Two entries that both start with ':' sort in descending order; any other pair sorts
      // ascending.
      Arrays.sort(obj, new Comparator() {
        public int compare(Object o1, Object o2) {
          if ( ( (String)o1).startsWith(":") && ( (String)o2).startsWith(":")) {
            return ( (Comparable) (String)o2).compareTo((String)o1);
          }
          else {
            return ( (Comparable) (String)o1).compareTo((String)o2);
          }
        }

        public boolean equals(Object obj) {
          if (this == obj) {
            return true;
          }
          else {
            return false;
          }
        }
      });
      // The sorted array becomes a new vector, so the build loops below walk the entries in sorted
      // order.
      workflows = new Vector(Arrays.asList(obj));


      // Pass 0 handles entries without a technical name and pass 1 those with one, so folder nodes
      // exist before any workflow leaf is placed under them.
      for (int buildStep = 0; buildStep < 2; buildStep++) {

        for (int i = 0; i < workflows.size(); i++) {
          wkfl = (String)workflows.get(i);
          name = FlowUtil.getTechnicalName(wkfl);
          // add nodes only in second run, dir nodes first
          path = FlowUtil.getDirectoryName(wkfl);
          // Each entry is acted on in exactly one pass: an entry with an empty name is skipped in
          // pass 1, and one with a name is skipped in pass 0.
          if (name.equals("") && buildStep == 0 ||
              !name.equals("") && buildStep == 1) {
            // An entry with neither a technical name nor a directory uses its spoken name as the
            // path, so it still yields a node below the root.
            if (name.equals("") && path.equals("")) {
              path = FlowUtil.getSpokenName(wkfl);
            }

            if (!path.equals("")) {
              // assertPath receives the whole entry, not just path, and returns the node that a
              // leaf is hung on.
              node = FlowGUIUtil.assertPath(this, root, wkfl);
            }
            else {
              node = root;
            }

            // Entries without a technical name add no leaf; their node comes from assertPath
            // alone.
            if (!name.equals("")) {
              DefaultMutableTreeNode child = new DefaultMutableTreeNode(wkfl);
              node.add(child);
            }
          } //if
        }
      }
    } //try
    catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
    FlowGUIUtil.cleanUpTree(this);
    updateUI();
    FlowGUIUtil.restoreTreeState(this, treeState);

  }

  /**
   * Returns the visible row of the node whose id equals the entry's technical name, or -1 if no
   * node is found or the node is hidden under a collapsed folder.
   */
  int getRow(String workflowNameTechnical) {
    int row = -1;
    DefaultMutableTreeNode node = FlowGUIUtil.findNodeByID(
        this,
        (DefaultMutableTreeNode)getModel().getRoot(),
        FlowUtil.getTechnicalName(workflowNameTechnical), true);
    if (node != null) {
      row = getRowForPath(new TreePath(node.getPath()));
    }
    return row;
  }


  /**
   * Compares the spoken name of every entry; intern() makes == a content comparison. A null
   * argument throws.
   */
  boolean isNameUsed(String workflowNameSpoken) {
    for (int i = 0; i < workflows.size(); i++) {
      String tmpString = (String)workflows.get(i);
      String tmpNameSpoken = FlowUtil.getSpokenName(tmpString);
      if (tmpNameSpoken.intern() == workflowNameSpoken.intern()) {
        return true;
      }
    }
    return false;
  }

  public void renameWorkflow(String wfSpokenName, String wfNewPathName) {
    if (workflows == null) {
      return;
    }
    String tmpResult = null;
    String oldName = null;
    for (int i = 0; i < workflows.size(); i++) {
      oldName = (String)workflows.get(i);
      if (FlowUtil.compareWFNames(oldName, wfSpokenName)) {
        tmpResult = FlowUtil.replaceWFName( (String)workflows.get(i),
                                           wfNewPathName);
        // When replaceWFName returns null the entry is kept unchanged, but the tree is still
        // rebuilt and the loop ends at this first match.
        if (tmpResult != null) {
          workflows.set(i, tmpResult);
        }
          update();
          break;
         }
      }
  }

  // ********* DragListener **************************************************

  class DragListener implements
      DragSourceListener, DragGestureListener {

    /**
     * Starts a drag only when the selected node is not a dummy workflow, is not open in an editor
     * tab, is not the root and is a leaf. The user object is used as is when it is a String, or
     * its element 1 when it is a Vector.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
      Object o = getLastSelectedPathComponent();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)o;
      if(node != null && !FlowUtil.isDummyWF((String)node.getUserObject())){
      //only workflows that are not opened in the editor can be dragged
      if(repository.editor.getOrganizerIndex((String)node.getUserObject()) < 0){
        if (node != null && node != (DefaultMutableTreeNode)getModel().getRoot()) {
          if (node.isLeaf()) {
            try {
              String wkfl = null;
              if (node.getUserObject() instanceof String) {
                wkfl = (String)node.getUserObject();
              }
              else if (node.getUserObject() instanceof Vector) {
                wkfl = (String)( (Vector)node.getUserObject()).elementAt(1);
              }
              if (wkfl != null) {
                e.startDrag(null, new FlowTransferable(wkfl, 2), this);
              }
            }
            catch (Exception ex) {
              ex.printStackTrace(System.err);
            }
            return;
          }
        }
      }
    }
    }
    public void dragEnter(DragSourceDragEvent e) {}

    public void dragOver(DragSourceDragEvent e) {}

    public void dragExit(DragSourceEvent e) {}

    public void dropActionChanged(DragSourceDragEvent e) {}

    /**
     * The drop result is read and ignored; all tree changes happen on the drop side.
     */
    public void dragDropEnd(DragSourceDropEvent e) {
      e.getDropSuccess();
    }
  }

  // ********* DropListener **************************************************
  class DropListener implements DropTargetListener {
    /**
     * Tree being dropped on; it is the same instance as the enclosing tree.
     */
    FlowUsersTree tree = null;
    /**
     * Selection row at drag entry, or -1 if none, put back when the drag leaves or drops.
     */
    int oldSelection = -1;
    /**
     * Last location handled by dragOver, used to skip repeated events at one point; cleared on
     * drop.
     */
    Point lastDragPos;

    public DropListener(FlowUsersTree tree) {
      this.tree = tree;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
      // remember the current selection to restore it later
      int[] rows = tree.getSelectionRows();
      oldSelection = (rows != null && rows.length > 0 ? rows[0] : -1);
    }

    public void dragExit(DropTargetEvent dte) {
      // dragOver moves the selection to highlight folders, so leaving restores the user's own
      // selection.
      setSelectionRow(oldSelection);
    }

    public void dragOver(DropTargetDragEvent dtde) {
      // Only drags carrying the workflow user flavor are accepted; all other drags are refused
      // here.
      if (!dtde.isDataFlavorSupported(FlowTransferable.userFlavor)) {
        dtde.rejectDrag();
      }
      else {
        Point pt = dtde.getLocation();
        if (lastDragPos != null && lastDragPos.equals(pt)) {
          return;
        }
        lastDragPos = pt;

        TreePath path = tree.getClosestPathForLocation(pt.x, pt.y);
        TreeNode treeNode = (TreeNode)path.getLastPathComponent();

        // Force dropping always on a directory
        while (treeNode.isLeaf()) {
          path = path.getParentPath();
          treeNode = (TreeNode)path.getLastPathComponent();
        }

        int row = tree.getRowForPath(path);
        tree.setSelectionRow(row);
        tree.scrollRowToVisible(row);
      }
    }

    public void drop(DropTargetDropEvent dtde) {
      lastDragPos = null;

      // The highlighted folder was only drag feedback, so the earlier selection comes back before
      // the move.
      setSelectionRow(oldSelection);

      Point pt = dtde.getLocation();
      TreePath path = tree.getClosestPathForLocation(pt.x, pt.y);
      TreeNode treeNode = (TreeNode)path.getLastPathComponent();
      // Force dropping always on a directory
      while (treeNode.isLeaf()) {
        path = path.getParentPath();
        treeNode = (TreeNode)path.getLastPathComponent();
      }
      // Destination DefaultMutableTreeNode
      if(treeNode instanceof DefaultMutableTreeNode) {
	    DefaultMutableTreeNode dst = (DefaultMutableTreeNode)treeNode;
	    String newDir = "";
	    // Path component 0 is the root, so dropping on the root leaves newDir empty.
	    if (treeNode != path.getPathComponent(0)) {
    	  newDir = (String)dst.getUserObject();
	    }
	
	    DataFlavor[] flavors = dtde.getCurrentDataFlavors();
	    for (int i = 0; i < flavors.length; i++) {
      	// Only flavors of type FlowUserFlavor are handled, and each one runs the full move.
      	if (flavors[i] instanceof FlowUserFlavor) {
        	FlowUserFlavor fuf = (FlowUserFlavor)flavors[i];
        	String name = "";
        	try {
          	name = (String)dtde.getTransferable().getTransferData(fuf);
          	String newPath = FlowGUIUtil.getFolderPath(dst);
        	// The folder ID is looked up by folder path in the 'U' directory type used throughout
        	// this tree.
        	String folderID = TENWorkflowSessionCache.getFolderIDByDirName(newPath, "U");
	
          	String wfID = FlowUtil.getTechnicalName(name);
		
          	// The busy indicator is ended in finally, so a failing server call does not leave it
          	// on.
          	FlowGUIUtil.busyStart();
          	Vector retVal;
          	try {
          	  retVal = providerSheets.moveToDirectory(folderID, wfID, "U");
          	} finally {
          	  FlowGUIUtil.busyFinish();
          	}

		    // On failure the server messages are reported and the tree stays unchanged.
		    if (!FlowUtil.wasSuccessful(retVal)){
			  FlowUtil.addErrorMessages(retVal);
			  return;
		    }

          	boolean moved = FlowUtil.wasSuccessful(retVal);
          	if (!moved) {
            	return;
          	}
			
          	// The source node is found by technical name. If its parent is already the
          	// destination, the leaf is where it belongs and the tree is left as is.
          	DefaultMutableTreeNode src = FlowGUIUtil.findNodeByID(
              tree, (DefaultMutableTreeNode)getModel().getRoot(), wfID, true);

          	// If the parents are the same, no change necessary
          	DefaultMutableTreeNode parent = (DefaultMutableTreeNode)src.
              getParent();
          	if (parent == dst) {
            	return;
          	}
          	
          	DefaultTreeModel tm = (DefaultTreeModel)tree.getModel();

          	// Remove from old position
          	// rename (just in workflow list)
          	String oldName = (String)src.getUserObject();
          	// newPath becomes the folder path plus the spoken name; for example, folder path 'A/B'
          	// and spoken name 'Order' give 'A/B/Order', and at the root the result is just
          	// 'Order'.
          	if (!newPath.equals("")) {
            	newPath = newPath + "/";
          	}
          	newPath = newPath + FlowUtil.getSpokenName(oldName);
          	// The new user object joins five fields with SEPARATOR: technical name, new path,
          	// description, folder ID and the destination folder's technical name.
          	String newUserObject = FlowUtil.getTechnicalName(oldName) +
              TENWorkflowSessionCache.SEPARATOR +
              newPath +
              TENWorkflowSessionCache.SEPARATOR +
              FlowUtil.getDescription(oldName) +
              TENWorkflowSessionCache.SEPARATOR + folderID +
              TENWorkflowSessionCache.SEPARATOR + FlowUtil.getFolderTechnicalName(newDir);
          	src.setUserObject(newUserObject);
          	parent.remove(src);
          	// An emptied folder gets an empty placeholder child, so it keeps showing as a folder
          	// and stays a drop target.
          	if (parent.getChildCount() == 0) {
            	parent.add(new DefaultMutableTreeNode(""));
          	}

          	// Now on new position
          	dst.add(src);
          	// The expansion state is saved before the model reload, which would otherwise collapse
          	// the tree, and is restored after the moved node is selected.
          	Vector state = new Vector();
          	FlowGUIUtil.storeTreeState(tree, state);
          	tm.reload();
          	path = new TreePath(src.getPath());
          	tree.expandRow(tree.getRowForPath(path));
	    	tree.scrollPathToVisible(path);
          	tree.setSelectionPath(path);
          	FlowGUIUtil.restoreTreeState(tree, state);
          	tree.revalidate();
	    	//update list
          	Vector users = TENWorkflowSessionCache.getUsersList();
          	int index = users.indexOf(oldName);
          	if (index != -1)
          		users.set(index, newUserObject);
        	}
        	catch (Exception e) {
          	e.printStackTrace();
        	}
      		}
	      }
	    }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {}
  }

  // **************************
  public void mouseClicked(MouseEvent e) {

    TreePath path = this.getClosestPathForLocation(e.getX(), e.getY());
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.
        getLastPathComponent();
    String name = (String)node.getUserObject();
    // Folders always count as not opened, so only leaves are looked up in the editor.
    boolean isNotOpened = !node.isLeaf() ||
         repository.editor.getOrganizerIndex(name) < 0;
	 
    if(FlowUtil.isDummyWF(name))
    	return;

    // getModifiers must equal META_MASK exactly; in AWT this is the same bit as the right mouse
    // button.
    if (e.getModifiers() == InputEvent.META_MASK) { // right mouse button
    }
    else if (e.getClickCount() == 2) { // double click
      if (isNotOpened && node.isLeaf() && node !=
          (DefaultMutableTreeNode)getModel().getRoot()){
           if(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "02")) {
              Action action = repository.new EditWFAction(
                       repository, this);
              action.actionPerformed(null);
           }
       }
       else {
         //switch to needed tab
         if(!isNotOpened) {
           repository.editor.organizers.setSelectedIndex(repository.editor
                     .getOrganizerIndex(name));
         }
       }
     }
   }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  /**
   * Builds a context menu on a right-click; the two debug clicks either delete a workflow outright
   * or copy its string to the clipboard.
   */
  public void mouseReleased(MouseEvent e) {
    TreePath path = getClosestPathForLocation(e.getX(), e.getY());
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.
        getLastPathComponent();
    String name = (String)node.getUserObject();
    boolean isNotOpened = !node.isLeaf() ||
        repository.editor.getOrganizerIndex(name) < 0;
	
    if(FlowUtil.isDummyWF(name))
        	return;
		
    if (e.getModifiers() == InputEvent.META_MASK) { // right mouse button

      // Right-click selects the clicked node first, so it is the tree's selection when an action
      // runs.
      setSelectionPath(path);

      JPopupMenu popUpMenu = new JPopupMenu("Folder");
      JMenuItem mItem = null;
      AbstractAction action = null;
      // Workflow leaves get edit, view, copy and publish items. Delete and rename appear only when
      // the workflow is not open, and both publish items are disabled while it is open. Each
      // item's enabled state checks its own S_WFMODWKF access code.
      if (node.isLeaf() && !node.isRoot()) {
        mItem = new JMenuItem();
        action = repository.new EditWFAction(repository, this);
        mItem.setAction(action);
        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CHANGEWF));
        mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "02"));
        popUpMenu.add(mItem);

        mItem = new JMenuItem();
        action = repository.new ViewWFAction(repository, this);
        mItem.setAction(action);
        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DISPLAYWF));
        mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "03"));
        popUpMenu.add(mItem);

        mItem = new JMenuItem();
        action = new FlowRepository.CopyWFAction(repository, repository);
        ( (FlowRepository.CopyWFAction)action).treeControl = this;
        mItem.setAction(action);
        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_COPYWF));
        popUpMenu.add(mItem);
        mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "04"));

        if (isNotOpened) {
          mItem = new JMenuItem();
          action = new FlowRepository.DeleteWFAction(repository, repository, this);
          mItem.setAction(action);
          mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DELETEWF));
          mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "07"));
          popUpMenu.add(mItem);
        }


        if (isNotOpened) {
          popUpMenu.addSeparator();
          mItem = new JMenuItem();
          action = new FlowRepository.RenameWFAction(repository, repository);
          ( (FlowRepository.RenameWFAction)action).dirType = "U";
          ( (FlowRepository.RenameWFAction)action).oldName =
              (String)node.getUserObject();
          mItem.setAction(action);
          mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEWF));
          mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "08"));
          popUpMenu.add(mItem);
        }
        popUpMenu.addSeparator();
        mItem = new JMenuItem();
        action = new FlowRepository.PublishAction(repository, repository, "T", this, false);
        mItem.setAction(action);
        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_PUBLISHTEMPLATE));
        mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "09") && isNotOpened);
        popUpMenu.add(mItem);

        mItem = new JMenuItem();
        action = new FlowRepository.PublishAction(repository, repository, "C", this, false);
        mItem.setAction(action);
        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_PUBLISHCOMPONENT));
        mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "10") && isNotOpened);
        popUpMenu.add(mItem);

      }
      else {

        // rightclick: dir
        mItem = new JMenuItem();
        action = new FlowRepository.CreateDirAction(repository, repository, "U");
        ( (FlowRepository.CreateDirAction)action).dirType = "U";
        mItem.setAction(action);
        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CREATEFOLDER));
        mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "20"));
        popUpMenu.add(mItem);

        // A folder can be deleted only when it is empty and is not the root; the action gets the
        // folder ID parsed from the user object.
        if (FlowUtil.isEmptyFolder(node) && !node.isRoot()) {
          mItem = new JMenuItem();
          action = new FlowRepository.DeleteDirAction(repository, repository, "U");
          ( (FlowRepository.DeleteDirAction)action).setFolderID(FlowUtil.getFolderID(
              node.getUserObject().toString()));
          mItem.setAction(action);
          mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DELETEFOLDER));
          mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "22"));
          popUpMenu.add(mItem);
        }

        // Comparing with path component 0 keeps the root from being renamed.
        if (node != (DefaultMutableTreeNode)path.getPathComponent(0)) {
          if (popUpMenu.getComponentCount() > 0) {
            popUpMenu.addSeparator();
          }

          mItem = new JMenuItem();
          action = new FlowRepository.RenameDirAction(repository, repository);

          String dirName = (String)node.getUserObject();
          // Keeps the user object from the first ':' after its first character; for example,
          // ':F:rest' under folder path 'A/F' yields ':A/F:rest'. The user object must contain
          // such a ':', or substring throws.
          dirName = dirName.substring(dirName.indexOf(':', 1));

          dirName = ':' + FlowGUIUtil.getFolderPath(node) + dirName;
          ( (FlowRepository.RenameDirAction)action).dirName = dirName;
          ( (FlowRepository.RenameDirAction)action).dirType = "U";

          mItem.setAction(action);
          mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEFOLDER));
          mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "21"));
          popUpMenu.add(mItem);
        }
      }
      if (popUpMenu.getComponentCount() > 0) {
        // Showing the menu far off-screen first gives it a laid-out size, which
        // computeBestLocationForPopupMenu can use before the menu moves to its final spot.
        popUpMenu.show(this, 50000, 50000);
        Point location = FlowUtil.computeBestLocationForPopupMenu(popUpMenu, e);
        popUpMenu.setLocation(location);
      }
    }
    else if (FlowDebugUtil.isDebugMouseClick2(e)) {
      // The cached list entry is deleted and the tree reloaded only when the repository deletion
      // succeeds.
      if (repository.deleteWorkflow(FlowUtil.getTechnicalName(name))) {
        FlowUtil.deleteWorkflow(TENWorkflowSessionCache.getUsersList(),
        		                name);
        reload();
      }
    }
    else if (FlowDebugUtil.isDebugMouseClick(e)) {
      FlowDebugUtil.copyToClipboard(name);
    }

  }

  // *************************
  public String getToolTipText(MouseEvent e) {
    TreePath curPath = getPathForLocation(e.getX(), e.getY());
    if (curPath == null) {
      return null;
    }
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)curPath.
        getLastPathComponent();
    if (node.isRoot()) {
      return (node.getUserObject() != null) ? node.getUserObject().toString() :
          null;
    }
    Object obj = node.getUserObject();
    String ret = FlowUtil.getDescription( (String)obj);
    return ( (ret == null || ret.equals("_") || ret.length() == 0) ? null : ret);
  }

  public void mouseDragged(MouseEvent e) {}

  public void mouseMoved(MouseEvent e) {}

  /**
   * Header buttons are laid out on every paint, before the tree draws itself.
   */
  public void paint(Graphics g) {
    FlowGUIUtil.layoutHeaderButtons(this);
    super.paint(g);
  }

	/**
	 * Finds the first entry whose first ':'-separated field equals id and removes it through
	 * remove, which matches by compareWFNames; an unknown id changes nothing.
	 */
	public void removeById(String id) {
		for(int i = 0; i < workflows.size(); i++){
			String next = workflows.get(i).toString();
			if(FlowUtil.split(next,":")[0].equals(id)) {
			  remove(next);
			  return;
			}
		}
	}
}
