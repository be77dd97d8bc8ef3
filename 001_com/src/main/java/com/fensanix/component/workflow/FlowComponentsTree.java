/*
 * Shows the component list from the workflow session cache as a Swing tree of folders and
 * component leaves, and lets the user drag components out, drop them into folders and open a
 * right-click menu for publishing and folder actions. update() clears the root and rebuilds it
 * from componentsVec, which doReload() refills from the session cache once a sheet provider is
 * registered. DragListener turns a selected leaf into a FlowTransferable, while DropListener moves
 * a dropped component through providerSheets.moveToDirectory and then moves its node locally.
 * Expansion state is stored before each rebuild or reload and restored after it.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Cursor;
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class FlowComponentsTree extends JTree implements MouseListener
{						 
        /**
         * Supplies the localized strings for the root label and the popup menu texts.
         */
        TENUIManager uiManager = null;
        /**
         * Stays null until registerProviderSheets runs; doReload() does nothing while it is null,
         * and drop() calls it to move components on the server side.
         */
        TENWorkflowSheetProvider providerSheets = null;
        /**
         * Raw colon-separated entry strings, one per folder or component, which FlowUtil splits
         * into technical, directory, spoken and description parts.
         */
        Vector componentsVec = new Vector();
        /**
         * Passed to every popup action as its owner and context, and its treeUsers is handed to
         * the unpublish action.
         */
        FlowRepository repository = null;
        //************************************************************
	public FlowComponentsTree(TENWorkflowSheetProvider _providerSheets, TENUIManager _uiManager, FlowRepository _repository)
	{		
		// The root's user object is the localized label, so the tooltip and renderer show that
		// text for the root.
		super(new DefaultMutableTreeNode(_uiManager.getString(TENWorkflowConstant.TREE_ELEMENT_COMPONENTS)));//components
		this.addMouseListener(this);
                // Any non-null tooltip text registers the tree with Swing's ToolTipManager, which
                // is what makes it call getToolTipText(MouseEvent) per node.
                this.setToolTipText("ds");
                uiManager = _uiManager;
                repository = _repository;
		setCellRenderer(new FlowComponentsTreeRenderer());
    		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    		DragSource dragSource = DragSource.getDefaultDragSource(); 
    		// Dragging out of the tree is always possible; dropping into it depends on the access
    		// check below.
    		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new DragListener(this));
                // The access check S_WFMODCMP with code 19 is also repeated in dragOver, so the
                // rule holds while a drag is in progress.
                boolean dragAndDrop = TENWorkflowSessionCache.hasAccess("S_WFMODCMP", "19");
                    if (dragAndDrop == true)
                    {
    	                new DropTarget(this, new DropListener(this));
                    }

		// Runs last because doReload() only reads the session cache once providerSheets is set, so
		// the first build needs the provider.
		registerProviderSheets(_providerSheets);
	}

    //**************** getToolTipText **************************************
        public String getToolTipText(MouseEvent e) 
        {
            // Returning null for a point outside any row makes Swing show no tooltip there.
            TreePath curPath = getPathForLocation(e.getX(), e.getY());
            if (curPath == null) return null;   
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) curPath.getLastPathComponent();
            if (node.isRoot() == true)
            {
                if (node.getUserObject() != null)   return node.getUserObject().toString();
                return null;
            }
            Object obj = node.getUserObject();
            // Leaf and folder user objects are entry strings here, and the tooltip is their
            // description field.
            String ret = FlowUtil.getDescription((String)obj);
            // A description of "_" or an empty one counts as none, so no tooltip is shown.
            if (ret != null) if (ret.equals("_") || ret.length() == 0)  ret = null;
            return ret;
        }
	//************************************************************
        void remove(String _workflowName)
        {
            try
            {
                // Only the first entry whose name matches according to FlowUtil.compareWFNames is
                // removed, and the tree is rebuilt right after.
                if (componentsVec == null) return;
                for (int i=0; i<componentsVec.size(); i++)
                    if (FlowUtil.compareWFNames(((String)componentsVec.get(i)), _workflowName) == true)
                    {
                        componentsVec.remove(i);
                        update();
                        return;
                    }
            } catch (Exception ex) {ex.printStackTrace(System.err);}
        }
	//************************************************************
        protected DefaultMutableTreeNode findNode( DefaultMutableTreeNode parent, String name )
        {
            // Depth-first search over the subtree, compared by equals on the user object; the
            // first match in child order wins, and null means no node matched.
            DefaultMutableTreeNode node = null;
            for( int n = parent.getChildCount(), i = 0; i < n; i++ )
            {
                node = ( DefaultMutableTreeNode )parent.getChildAt( i );
                if( node.getUserObject().equals( name ) )
                    return node;
                else if( !node.isLeaf() )
                {
                    node = findNode( node, name );
                    if( node != null )
                        return node;
                }
            }
            return null;
        }
	//************************************************************
        void add(String _workflowName)
        {
            // The argument is not used; the whole tree is rebuilt from the session cache instead.
            update();
        }
	//************************************************************
        class DragListener implements DragSourceListener, DragGestureListener 
        {
            /**
             * Kept to switch the cursor during the potentially slow component lookup.
             */
            private JTree jTree = null;
            DragListener(FlowComponentsTree _tree)
            {
                jTree = _tree;
            }
            public void dragGestureRecognized(DragGestureEvent event) {
                Object o = getLastSelectedPathComponent();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
                if (node == null)
                    return;
                // Only non-root leaves can be dragged; folders and the root start no drag.
                if (node != null && node!=getModel().getRoot())
                {
                    if( node.isLeaf())
                    {
                        Object trans = null;
                        try
                        {
                            String wkfl = null;
                            if (node.getUserObject() instanceof String)
                            {
                                wkfl = (String) node.getUserObject();
                                FlowGUIUtil.busyStart();
                                jTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                String wfID = FlowUtil.getTechnicalName(wkfl);
                                // For a String node the transfer data is fetched only when the
                                // component state is 2; otherwise trans stays null and no drag
                                // starts.
                                if (TENWorkflowSessionCache.getComponentState() == 2)
                                    trans = TENWorkflowSessionCache.getComponentList(wfID, true);
                                FlowGUIUtil.busyFinish();
                                jTree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            }
                            else if (node.getUserObject() instanceof Vector)
                            {
                                wkfl = (String) ((Vector)node.getUserObject()).elementAt(1);
                                // A Vector user object already holds the component data and is
                                // transferred unchanged.
                                trans = (Vector) node.getUserObject();
                            }
                            // A drag starts only for a non-empty Vector, sent with the
                            // FlowTransferable mode argument 1 and this listener as the drag
                            // source listener.
                            if (trans != null)  if (((Vector)trans).size() > 0)
                                event.startDrag( null,  new FlowTransferable((Vector)trans, 1), this );
                        }
                        catch(Exception ex) { }
                    }
                }
            }
            //
            public void dragEnter(DragSourceDragEvent event) {}
            public void dragOver(DragSourceDragEvent event) {}
            public void dragExit(DragSourceEvent event) {}
            public void dropActionChanged(DragSourceDragEvent event) {}
            public void dragDropEnd(DragSourceDropEvent event) { event.getDropSuccess();}
        }
	//************************************************************
        class DropListener implements DropTargetListener
        {
            FlowComponentsTree tree = null;
            /**
             * Row selected before the drag entered, or -1 if none, restored on exit and at drop
             * time.
             */
            int oldSelection = -1;
            public DropListener(FlowComponentsTree _tree)
            {
                tree = _tree;
            }
            //
            public void dragEnter(DropTargetDragEvent dtde) 
            {
                int rows[] = tree.getSelectionRows();
                oldSelection = ((rows != null && rows.length > 0) ? rows[0] : -1);
            }
            public void dragExit(DropTargetEvent dte) 
            {
                tree.setSelectionRow(oldSelection);
            }
            public void dragOver(DropTargetDragEvent dtde) 
            {
              Point pt = dtde.getLocation();
              // The closest path is used, so a drag below the last row still targets the nearest
              // row.
              TreePath path = tree.getClosestPathForLocation(pt.x, pt.y);
              DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
              boolean acceptsFile = dtde.isDataFlavorSupported(FlowTransferable.componentFlavor);
                // Drops are allowed only for component data, with the modify access, and not over
                // the root row itself.
                if ( (acceptsFile == true) && 
                     (TENWorkflowSessionCache.hasAccess("S_WFMODCMP", "19")) && 
                     (treeNode.isRoot() == false) )
                {
                    while (treeNode.isLeaf()) {path = path.getParentPath(); treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();};
                    int row = tree.getRowForPath(path);
                    tree.setSelectionRow(row);
              }
              else
              {
                    dtde.rejectDrag();
              }
            }
            public void drop(DropTargetDropEvent dtde) 
            {
              // Removes the hover highlight set by dragOver before the move is processed.
              tree.setSelectionRow(oldSelection);
              Point pt = dtde.getLocation();
              TreePath path = tree.getClosestPathForLocation(pt.x, pt.y);
              TreeNode treeNode = (TreeNode) path.getLastPathComponent();
                while (treeNode.isLeaf()) {path = path.getParentPath();treeNode = (TreeNode) path.getLastPathComponent();};
                if (treeNode instanceof DefaultMutableTreeNode)
                {
                    DefaultMutableTreeNode dstNode = (DefaultMutableTreeNode)treeNode;
                    String newDir = "";
                    // The root stands for the top level, which is passed on as an empty directory
                    // string.
                    if (treeNode == path.getPathComponent(0))
                    {
                        newDir = "";
                    }
                    else
                    {
                        newDir = (String)dstNode.getUserObject();
                    }
                    DataFlavor [] flavors = dtde.getCurrentDataFlavors();
                    for (int i=0; i<flavors.length; i++)
                    {
                        // Only the first FlowComponentFlavor found is handled; the method returns
                        // after it whether or not the move worked.
                        if (flavors[i] instanceof FlowComponentFlavor)
                        {
                            FlowComponentFlavor componentFlavor = (FlowComponentFlavor)flavors[i];
                            String name = "";
                            try {
                                TreePath treePathFrom;
                                Object obj = dtde.getTransferable().getTransferData(componentFlavor);
                                if (obj instanceof String) name = obj.toString();
                                else
                                   if (obj instanceof Vector)
                                       name = ((Vector) obj).get(0).toString() + ":" +
                                              ((Vector) obj).get(1).toString() + ":" +
                                              ((Vector) obj).get(2).toString() + ":" +
                                              ((Vector) obj).get(3).toString() + ":" +
                                              ((Vector) obj).get(4).toString() ;
                                String folderID = FlowUtil.getFolderID(newDir);
                                String wfID = FlowUtil.getTechnicalName(name);
                                boolean moved = false;
                                FlowGUIUtil.busyStart();
                                Vector retVal;
                                try
                                {
                                    // The "C" argument tells the provider to move a component and
                                    // not a workflow; the busy indicator is cleared in finally
                                    // even if the call throws.
                                    retVal = providerSheets.moveToDirectory(folderID, wfID, "C");
                                }
                                finally
                                {
                                    FlowGUIUtil.busyFinish();
                                }
                                // On failure the provider's messages are reported and the tree is
                                // left untouched.
                                if (FlowUtil.wasSuccessful(retVal) == false)
                                {
                                    FlowUtil.addErrorMessages(retVal);
                                    return;
                                }
                                moved = FlowUtil.wasSuccessful(retVal);
                                if (moved == false)
                                {
                                    FlowUtil.addErrorMessages(retVal);
                                    return;
                                }

                                DefaultMutableTreeNode src = FlowGUIUtil.findNodeByID(tree, (DefaultMutableTreeNode)getModel().getRoot(), wfID, true);
                                DefaultMutableTreeNode parent = (DefaultMutableTreeNode)src.getParent();
                                // Dropping into the folder the node already sits in needs no local
                                // change.
                                if (parent == dstNode) return;
                                DefaultTreeModel tm = (DefaultTreeModel) tree.getModel();
                                String oldName = (String) src.getUserObject();
                                int colonIndex = oldName.indexOf(':');
                                // Keeps everything up to and including the first colon and
                                // rebuilds the rest for the new folder; with oldName
                                // "X:old/Foo:desc:..." and a target folder named "new", it becomes
                                // "X:new/Foo:desc:" followed by the new folder's ID and technical
                                // name.
                                String newUserObject = oldName.substring(0, colonIndex+1) + 
                                                       FlowUtil.getDirectoryName(newDir) + "/" +
                                                       FlowUtil.getSpokenName(oldName) + ":" +
                                                       FlowUtil.getDescription(oldName) + ":" +
                                                       FlowUtil.getFolderID(newDir) + ":" +
                                                       FlowUtil.getFolderTechnicalName(newDir);
                                parent.remove(src);
                                // A folder left without children gets a blank placeholder child so
                                // it stays a non-leaf and is still treated as a folder.
                                if (parent.getChildCount() == 0)
                                    parent.add( new DefaultMutableTreeNode("") );
                                dstNode.add(src);
                                src.setUserObject(newUserObject);

                                Vector state = new Vector();
                                // Expansion state is saved before reload() collapses the model and
                                // reapplied after the moved node is expanded and selected.
                                FlowGUIUtil.storeTreeState(tree, state);
                                tm.reload();
                                treePathFrom = new TreePath(src.getPath());
                                tree.expandRow(tree.getRowForPath(treePathFrom));
                                tree.scrollPathToVisible(treePathFrom);
                                tree.setSelectionPath(treePathFrom);
                                FlowGUIUtil.storeTreeState(tree, state);
                                tree.revalidate();

                                // The cached short list is patched in place so the next rebuild
                                // from the cache shows the node in its new folder.
                                Vector users = TENWorkflowSessionCache.getComponentShortList();
                                int index = users.indexOf(oldName);
                                if (index != -1)
                                    users.set(index, newUserObject);
                            }
                            catch (Exception ex) { ex.printStackTrace();}
                            return;
                        }
                    }
                }
            }
            public void dropActionChanged(DropTargetDragEvent dtde) 
            {
            }
        }//DropListener
	//************************************************************
        public void doReload()
        {
            if (providerSheets != null)
            {
                 // The list object returned by the session cache becomes the source for the next
                 // rebuild.
                 componentsVec = TENWorkflowSessionCache.getComponentShortList();
            }
        }
	//************************************************************
        public void reload() 
        {
            update();
        }
        /**
         *	Interface MouseListener 
         **/
        public void mouseClicked(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) 
        {
            // Reacts only to a plain right-button release, with no modifier keys held.
            if(e.getModifiers() == InputEvent.BUTTON3_MASK)
            {
                TreePath path = getClosestPathForLocation(e.getX(), e.getY());
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                String name = FlowGUIUtil.getNodeName(node);
                // Dummy entries get no menu.
                if (FlowUtil.isDummyWF(name) == true)   return;
                // The clicked row is selected first, because the menu actions work on the current
                // selection.
                setSelectionPath(path);
                JPopupMenu popUpMenu = new JPopupMenu();
                JMenuItem mItem = null;
                AbstractAction action = null;
                if( node.isLeaf() && !( node == getModel().getRoot() ) ) 
                {
                    boolean acc = TENWorkflowSessionCache.hasAccess("S_WFMODCMP", "16");
                    String wfName = null;
                    Object obj = node.getUserObject();
                    if (obj instanceof String) wfName = (String)obj;
                    else if (obj instanceof Vector)
                        wfName = (String) ((Vector)obj).elementAt(0) + ":" +
                                 (String) ((Vector)obj).elementAt(1);
                    String wfID = FlowUtil.getTechnicalName(wfName);
                    Vector result = TENWorkflowSessionCache.getComponentList(wfID);
                    boolean isBuildInModeler = false;
                    // Element 3 of the component list marks a built-in modeler component and may
                    // arrive as a String like "true" or as a Boolean; the menu text depends on it.
                    Object modelerFlag = result.get(3);
                    if (modelerFlag instanceof String) isBuildInModeler = new Boolean((String)modelerFlag).booleanValue();
                    else if (modelerFlag instanceof Boolean) isBuildInModeler = ((Boolean)modelerFlag).booleanValue();
                    mItem = new JMenuItem();
                    mItem.setAction(action = new FlowRepository.UnPublishWFAction(repository, repository, this, repository.treeUsers, false));
                    if (isBuildInModeler == true) mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_UNPUBLISHWF)); //unpublish from buildInModeler
                    else mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_UNPUBLISHCMP)); //unpublish
                    popUpMenu.add(mItem); mItem.setEnabled(acc);
                }
                else  //Directory
                {
                        mItem = new JMenuItem();
                        mItem.setAction(action = new FlowRepository.CreateDirAction( repository, repository, "C"));
                        ((FlowRepository.CreateDirAction)action).dirType = "C";
                        mItem.setText( uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CREATEFOLDER)); //New Folder
                        popUpMenu.add(mItem); 
                        
                        String folderTechName = (node.isRoot() == true)? "": FlowUtil.getFolderTechnicalName((String)node.getUserObject());
                        boolean createEnabled = false;
                        // New folders can be made at the root, or under a folder whose technical
                        // name ends in '*'; it also needs access code 20 and at least one folder
                        // access for type "C".
                        if (node.isRoot() == true) createEnabled = true;
                        else if (folderTechName != null && folderTechName.length()>0 && folderTechName.charAt(folderTechName.length()-1) == '*') createEnabled = true;
                        Vector selections = TENWorkflowSessionCache.getFolderAccesses("C");
                        mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODCMP", "20") && createEnabled && selections != null && selections.size()>0);


                        mItem = new JMenuItem();
                        mItem.setAction(action = new FlowRepository.AddComponentAction(repository, repository));
                        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ADDCOMPONENT)); //new component...
                        popUpMenu.add(mItem); mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODCMP", "17"));

                        // Delete is offered only for empty, non-root folders.
                        if (FlowUtil.isEmptyFolder(node) == true && !node.isRoot())
                        {
                            mItem = new JMenuItem();
                            mItem.setAction(action = new FlowRepository.DeleteDirAction(repository, repository, "C"));
                            ((FlowRepository.DeleteDirAction)action).setFolderID(FlowUtil.getFolderID(node.getUserObject().toString()));
                            mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DELETEFOLDER)); //delete folder
                            popUpMenu.add(mItem); mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODCMP", "22"));
                        }

                        boolean renameable = true;
                        if (node != path.getPathComponent(0) && renameable == true)
                        {
                            mItem = new JMenuItem();
                            mItem.setAction(action = new FlowRepository.RenameDirAction(repository, repository));
                            String dirName = (String)node.getUserObject();
                            // Drops the first field: with user object "A:B:C" the search from
                            // index 1 finds the colon at 1, giving ":B:C", and the result is ":"
                            // plus the folder path plus ":B:C".
                            dirName = dirName.substring(dirName.indexOf(':', 1));
                            dirName = ":" + FlowGUIUtil.getFolderPath(node) + dirName;
                            ((FlowRepository.RenameDirAction)action).dirName = dirName;
                            ((FlowRepository.RenameDirAction)action).dirType = "C";
                            mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEFOLDER)); //rename folder
                            popUpMenu.add(mItem); 
                            mItem.setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODCMP", "21"));
                        }
                        
                }
                if (popUpMenu.getComponentCount() > 0) 
                {
                    // Shown at a far offset first, then moved to the location computed from the
                    // menu and the mouse event.
                    popUpMenu.show( this, 50000, 50000 );
                    Point loc = FlowUtil.computeBestLocationForPopupMenu(popUpMenu, e);
                    popUpMenu.setLocation(loc);
                }
            }
        }
        //****************************************************************
        public void paint(Graphics g)
        {
            // Header buttons are laid out again before every paint.
            FlowGUIUtil.layoutHeaderButtons(this);
            super.paint(g);
            
                
        }
        //****************************************************************
        void update()
        {
            Vector treeState = new Vector();
            // Expansion state is captured before the children are cleared, so it can be reapplied
            // after the rebuild.
            FlowGUIUtil.storeTreeState(FlowComponentsTree.this, treeState);
            
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getModel().getRoot();
            DefaultMutableTreeNode node = null;
            root.removeAllChildren();
            doReload();
            try
            {
                String wkfl = null, name=null, path=null;
                if (componentsVec == null) return;
                // Step 0 adds entries with an empty technical name, which are folders; step 1 adds
                // entries with a name, which are components, so each folder path exists before
                // components are attached to it.
                for (int buildStep=0; buildStep<2; buildStep++)
                {
                    for (int i=0; i<componentsVec.size(); i++)
                    {
                        wkfl = (String) componentsVec.get(i);
                        name = FlowUtil.getTechnicalName(wkfl);
                        path = FlowUtil.getDirectoryName(wkfl);
                        if ( (name.equals("") && buildStep == 0) || (!name.equals("") && buildStep == 1) )
                        {
                            // A folder entry with no directory part uses its spoken name as its
                            // path.
                            if (name.equals("") && path.equals("")) path = FlowUtil.getSpokenName(wkfl);
                            if (path.equals("") == false)
                            {
                                // FlowGUIUtil.assertPath supplies the node for the entry's folder
                                // path; entries without a path hang directly on the root.
                                node = FlowGUIUtil.assertPath(this, root, wkfl);
                            }
                            else  node = root;
                            if (name.equals("") == false)
                            {
                                    DefaultMutableTreeNode child = new DefaultMutableTreeNode(wkfl);
                                    node.add(child);
                            }
                        }
                    }
                }
            } catch (Exception ex) {ex.printStackTrace(System.err);}
            // The tree is tidied, the UI refreshed and the earlier expansion state reapplied, in
            // that order.
            FlowGUIUtil.cleanUpTree(FlowComponentsTree.this);
            updateUI();
            FlowGUIUtil.restoreTreeState(FlowComponentsTree.this, treeState);
        }
	//************************************************************
	//  Register the source for data needed to update the components sheet.
	//
	void registerProviderSheets(TENWorkflowSheetProvider _provider)
	{
            try{
		// The provider must be set before reload(), because doReload() skips the cache while it is
		// null.
		this.providerSheets = _provider;
                reload();
            }
            catch (Exception ex) { ex.printStackTrace(System.err);}
            update();
	}
	//************************************************************	
	boolean isNameUsed(String spoken)
	{
            for (int i=0; i<componentsVec.size(); i++)
            {
                String tmpString = (String) componentsVec.get(i);
                String tmpNameSpoken = FlowUtil.getSpokenName(tmpString);
                // Interning both strings makes the identity test equal to a content comparison, so
                // matching spoken names are found.
                if (tmpNameSpoken.intern() == spoken.intern()) return true;
            }
            return false;
	}
	
}
