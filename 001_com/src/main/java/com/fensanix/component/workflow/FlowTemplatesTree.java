/*
 * Shows the template workflows as a folder tree and lets the user open, view, rename, unpublish
 * and move them. update rebuilds the tree from the session cache's template list: doReload refills
 * the workflows vector, then folder entries are added before workflow entries, and the expand
 * state is saved and restored around the rebuild. Dragging a leaf carries its name; dropping it on
 * a folder asks the sheet provider to move it, then moves the node and rewrites its user object
 * and its entry in the template list in place. A right click builds a context menu of repository
 * actions, each item enabled by an access check.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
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
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class FlowTemplatesTree extends JTree implements MouseListener {
  TENWorkflowSheetProvider providerSheets;
  TENUIManager uiManager;
  FlowRepository repository = null;
  /**
   * Full template entries the tree is built from; update calls doReload, which clears this vector
   * and refills it from the session cache's template list.
   */
  Vector workflows = new Vector();
  JButton curDown;
  JButton curUp;
  JPanel ButtonPanel;

  /**
   * Starts a drag only for a leaf workflow that is not the root, not a dummy entry and not open in
   * an organizer tab.
   */
  class DragListener implements DragSourceListener, DragGestureListener {
    public void dragGestureRecognized(DragGestureEvent event) {
      Object o = getLastSelectedPathComponent();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
      // An empty selection returns before any cast; the dummy check and the organizer lookup both
      // cast the user object to String.
      if (node == null
          || FlowUtil.isDummyWF((String) node
              .getUserObject())) return;
      // A template already open in the editor's organizers cannot be dragged.
      if (repository.editor.getOrganizerIndex((String) node
          .getUserObject()) >= 0)
        return;
      if (node != null && node != getModel().getRoot()) {
        if (node.isLeaf()) {
          try {
            String wkfl = null;
            if (node.getUserObject() instanceof String) {
              wkfl = (String) node.getUserObject();
            } else if (node.getUserObject() instanceof Vector) {
              wkfl = (String) (((Vector) node
                  .getUserObject()).elementAt(1));
            }
            if (wkfl != null) {
              Transferable transferable = new FlowTransferable(wkfl, 3);
              // The null cursor leaves the platform default in place, and this listener receives
              // the drag source events.
              event.startDrag(null, transferable, this);
            }
          } catch (Exception ex) {
            ex.printStackTrace(System.err);
          }
        }
      }
    }

    // No implementation
    public void dragEnter(DragSourceDragEvent arg0) {
    }

    public void dragOver(DragSourceDragEvent arg0) {
    }

    public void dragExit(DragSourceEvent arg0) {
    }

    public void dropActionChanged(DragSourceDragEvent arg0) {
    }

    public void dragDropEnd(DragSourceDropEvent event) {
      event.getDropSuccess();
    }
  }

  /**
   * While a template is dragged over the tree it highlights the folder under the pointer; on exit
   * or drop it puts back the selection that was there when the drag entered.
   */
  class DropListener implements DropTargetListener {
    FlowTemplatesTree tree = null;
    /**
     * First selected row when the drag entered, or -1 when nothing was selected.
     */
    int          oldSelection = -1;
    /**
     * Last pointer location handled in dragOver, so the highlight is only recomputed when the
     * pointer moves; drop clears it.
     */
    Point lastDragPos;

    public DropListener(FlowTemplatesTree tree) {
      this.tree = tree;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
      int[] rows = this.tree.getSelectionRows();
      oldSelection = (rows != null && rows.length > 0) ? rows[0] : -1;
    }

    public void dragExit(DropTargetEvent dte) {
      this.tree.setSelectionRow(oldSelection);
    }

    public void dragOver(DropTargetDragEvent dtde) {
      // Try to select the correct tree node
      Point pt = dtde.getLocation();
      TreePath path = this.tree.getClosestPathForLocation(pt.x, pt.y);
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
      // Only template flavor data is accepted, and never onto the root or without the modify
      // access that also governs creation of the drop target.
      if (!dtde.isDataFlavorSupported(FlowTransferable.templateFlavor)) {
        dtde.rejectDrag();
        return;
      }
      
      if (!TENWorkflowSessionCache.hasAccess("S_WFMODTMP", "19")
          || treeNode.isRoot()) {
        dtde.rejectDrag();
        return;
      }
            
      if (lastDragPos == null || !lastDragPos.equals(pt)) {
        lastDragPos = pt;
        // Climbs from a leaf to its folder, so hovering over a workflow in folder A highlights A's
        // row, not the workflow.
        while (treeNode.isLeaf()) {
          path = path.getParentPath();
          treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        }
        int row = this.tree.getRowForPath(path);
        this.tree.setSelectionRow(row);
        this.tree.scrollRowToVisible(row);
      }
    }

    public void drop(DropTargetDropEvent dtde) {
      lastDragPos = null;
      // The highlight set in dragOver was only feedback, so the selection from before the drag is
      // put back first.
      this.tree.setSelectionRow(oldSelection);

      Point pt = dtde.getLocation();
      TreePath path = this.tree.getClosestPathForLocation(pt.x, pt.y);
      TreeNode treeNode = (TreeNode) path.getLastPathComponent();
      // The target folder is found as in dragOver, by climbing from a leaf to its parent.
      while (treeNode.isLeaf()) {
        path = path.getParentPath();
        treeNode = (TreeNode) path.getLastPathComponent();
      }
      
      if (treeNode instanceof  DefaultMutableTreeNode) {
        DefaultMutableTreeNode mutTreeNode = (DefaultMutableTreeNode) treeNode;
        String newDir = "";
        // newDir stays empty when the target is the root, the first component of the path.
        if (treeNode != path.getPathComponent(0))
          newDir = (String) mutTreeNode.getUserObject();
        DataFlavor[] flavors = dtde.getCurrentDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
          // Only the first FlowTemplateFlavor among the offered flavors is handled, since every
          // branch inside returns.
          if (flavors[i] instanceof FlowTemplateFlavor) {
            FlowTemplateFlavor templateFlavor = (FlowTemplateFlavor) flavors[i];
            String name = "";
            try {
              Transferable t = dtde.getTransferable();
              name = (String) t.getTransferData(templateFlavor);
              // The server move uses the folder ID looked up from the folder's full path with type
              // T, and identifies the workflow by its technical name.
              String newPath = FlowGUIUtil.getFolderPath(mutTreeNode);
              String folderID = TENWorkflowSessionCache.getFolderIDByDirName(newPath, "T");
              String wfID = FlowUtil.getTechnicalName(name);
              // busyFinish sits in the finally block so the busy state ends even when the move
              // throws.
              FlowGUIUtil.busyStart();
              Vector retVal;
              try {
                retVal = providerSheets.moveToDirectory(folderID, wfID, "T");
              } finally {
                FlowGUIUtil.busyFinish();
              }
              // On failure the returned messages are shown and the tree is left unchanged.
              if (!FlowUtil.wasSuccessful(retVal)) {                
                FlowUtil.addErrorMessages(retVal);  
                return;
              }
              boolean moved = FlowUtil.wasSuccessful(retVal);

              if (!moved) return;

              // Finds the dragged node by technical name; if it already sits in the target folder
              // the tree is left as is after the server move.
              DefaultMutableTreeNode src = FlowGUIUtil.findNodeByID(this.tree, (DefaultMutableTreeNode) getModel().getRoot(), wfID, true);
              DefaultMutableTreeNode parent = (DefaultMutableTreeNode) src.getParent();
              if (parent == mutTreeNode) return;
              DefaultTreeModel tm = (DefaultTreeModel) this.tree.getModel();
              String oldName = (String) src.getUserObject();
              // The new path is the folder path plus the spoken name: folder path A/B and spoken
              // name Orders give A/B/Orders, and at the root it is just Orders.
              if (!newPath.equals("")) newPath += "/";
              newPath += FlowUtil.getSpokenName(oldName);

              // The new user object joins technical name, new path, description, folder ID and
              // folder technical name with the session cache separator.
              String newUserObject = FlowUtil.getTechnicalName(oldName)
                  + TENWorkflowSessionCache.SEPARATOR + newPath
                  + TENWorkflowSessionCache.SEPARATOR + FlowUtil.getDescription(oldName)
                  + TENWorkflowSessionCache.SEPARATOR + folderID
                  + TENWorkflowSessionCache.SEPARATOR + FlowUtil.getFolderTechnicalName(newDir);
              src.setUserObject(newUserObject);
              parent.remove(src);
              // A folder left without children gets a blank leaf, which keeps it a non-leaf node
              // so it still renders and drops as a folder.
              if (parent.getChildCount() == 0) parent.add(new DefaultMutableTreeNode(""));
              mutTreeNode.add(src);
              Vector state = new Vector();
              // Expand state is saved before reload, which collapses the tree, and restored after
              // the moved node is expanded and selected.
              FlowGUIUtil.storeTreeState(this.tree, state);
              tm.reload();
              path = new TreePath(src.getPath());
              this.tree.expandRow(this.tree.getRowForPath(path));
              this.tree.scrollPathToVisible(path);
              this.tree.setSelectionPath(path);
              FlowGUIUtil.restoreTreeState(this.tree, state);
              this.tree.revalidate();
              // The cached template list is updated in place, matching the old string exactly, so
              // a later doReload shows the new location.
              Vector users = TENWorkflowSessionCache.getTemplateList();
              int index = users.indexOf(oldName);
              if (index != -1)
                users.set(index, newUserObject);
              return;
            } catch (Exception e) {
              e.printStackTrace();
              return;
            }
          }
        }
      }

    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
      System.out.println("dropActionChanged(" + dtde + ")");
    }
  }

  /**
   * The drag gesture recognizer is always installed, the drop target only with the modify access;
   * registerProviderSheets then stores the provider and builds the tree.
   */
  public FlowTemplatesTree(TENWorkflowSheetProvider providerSheets,
      TENUIManager uiManager, FlowRepository repository) {
    super(new DefaultMutableTreeNode(uiManager
        .getString(TENWorkflowConstant.TREE_ELEMENT_WF_TEMPLATE)));
    this.uiManager = uiManager;
    this.repository = repository;
    setCellRenderer(new FlowTemplatesTreeRenderer(providerSheets));
    setAutoscrolls(true);
    // A non-null tooltip text registers the tree with the tooltip manager, so
    // getToolTipText(MouseEvent) is asked for each node.
    setToolTipText("");
    getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    DragListener dragListener = new DragListener();
    DragSource dragSource = DragSource.getDefaultDragSource();
    dragSource.createDefaultDragGestureRecognizer(this,
        DnDConstants.ACTION_COPY_OR_MOVE, dragListener);
    boolean dragAndDrop = TENWorkflowSessionCache
        .hasAccess("S_WFMODTMP", "19");
    if (dragAndDrop) {
      new DropTarget(this, new DropListener(this));
    }

    registerProviderSheets(providerSheets);
    addMouseListener(this);

  }

  @Override
  public String getToolTipText(MouseEvent e) {
    TreePath curPath = getPathForLocation(e.getX(), e.getY());
    if (curPath == null)
      return null;

      DefaultMutableTreeNode node = (DefaultMutableTreeNode) curPath
          .getLastPathComponent();
      Object obj = node.getUserObject();

      if (node.isRoot()) {
        if (node.getUserObject() != null)
          return node.getUserObject().toString();
        else
          return null;
      }

      String ret = FlowUtil.getDescription((String) obj);
      if (ret != null && (ret.equals("_") || ret.length() == 0))
        ret = null;
      return ret;
    }

  /**
   * reload already runs update, so the tree is built twice here, the second time even if the first
   * threw.
   */
  void registerProviderSheets(TENWorkflowSheetProvider provider) {
    try {
      providerSheets = provider;
      reload();
    } catch (Exception ex) {
      ex.printStackTrace(System.err);
    }

    update();
  }

  void add(String workflowName) {
    // Duplicates are skipped by exact string match.
    if (!workflows.contains(workflowName)) workflows.add(workflowName);
    update();
  }

  // creates tree from vector, workflows, containing
  // the names of the template workflows
  void update() {
    // Expand state is saved before the children are removed and restored after updateUI, so the
    // user's open folders survive a rebuild.
    Vector treeState = new Vector();
    FlowGUIUtil.storeTreeState(this, treeState);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    DefaultMutableTreeNode node = null, child = null;
    root.removeAllChildren();

    doReload(); // reload the workflow names 

    try {

      String wkfl = null, name = null, path = null;
      if (workflows == null) return;

      for (int buildStep = 0; buildStep < 2; buildStep++)
        // first step (buildStep == 0) handles the entries without technical
        // name (folders), second (buildStep == 1) adds the workflows

        for (int i = 0; i < workflows.size(); i++) {
          wkfl = (String) workflows.get(i);
          name = FlowUtil.getTechnicalName(wkfl);
          path = FlowUtil.getDirectoryName(wkfl);

          if ((name.equals("") && buildStep == 0)
              || (!name.equals("") && buildStep == 1)) {
            // A folder entry with an empty directory name uses its spoken name as the path, so it
            // still gets a node under the root.
            if (name.equals("") && path.equals("")) {
              path = FlowUtil.getSpokenName(wkfl);
            }

            // build the tree
            if (!path.equals(""))
              node = FlowGUIUtil.assertPath(this, root, wkfl);
            else node = root;
            // Only entries with a technical name become leaves; folder entries add no node here
            // beyond what assertPath creates.
            if (!name.equals("")) {
              child = new DefaultMutableTreeNode(wkfl);
              node.add(child);
            }

          }
        }
    } catch (Exception ex) {
      ex.printStackTrace(System.err);

    }
    FlowGUIUtil.cleanUpTree(this);

    // reload the tree
    this.updateUI();
    FlowGUIUtil.restoreTreeState(this, treeState);
  }

  /**
   * Removes only the first entry compareWFNames matches, then rebuilds from the session cache.
   */
  void remove(String workflowName) {
    try {

      if (workflows == null) return;
      for (int i = 0; i < workflows.size(); i++) {
        if (FlowUtil.compareWFNames((String) workflows.get(i), workflowName)) {
          workflows.remove(i);
          update();
          return;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
  }

  /**
   * On a double click that is not a plain right click, an unopened leaf template is opened through
   * OpenTemplateAction and an opened one has its organizer tab selected; folders do nothing.
   */
  public void mouseClicked(MouseEvent e) {
    // getClosestPathForLocation picks the nearest row even for clicks in empty space below the
    // last row.
    TreePath path = getClosestPathForLocation(e.getX(), e.getY());
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
        .getLastPathComponent();
    String name = (String) node.getUserObject();
    // isNotOpened is true for folders, and for leaves with no organizer index.
    boolean isNotOpened = !node.isLeaf() || repository.editor.getOrganizerIndex(name) < 0;
    // getModifiers is compared exactly, so a right click with a modifier key held does not match
    // BUTTON3_MASK.
    if (e.getModifiers() != InputEvent.BUTTON3_MASK
        && e.getClickCount() == 2) {
      if ((isNotOpened) && node.isLeaf() && node != getModel().getRoot()) {
        // we have leaves
        Action action = repository.new OpenTemplateAction(repository,
            this);
        action.actionPerformed(null);
      } else {
        if (!isNotOpened)
          repository.editor.organizers.setSelectedIndex(repository.editor
              .getOrganizerIndex(name));
      }
    }

  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    
    TreePath path = getClosestPathForLocation(e.getX(), e.getY());
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode)path.getLastPathComponent();
    String name = (String)node.getUserObject();
    boolean isNotOpened =
        !node.isLeaf() || repository.editor.getOrganizerIndex(name) < 0;
    // The context menu is built on release of a plain right click; dummy entries get no menu.
    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
      if (FlowUtil.isDummyWF(name))
        return;
      // select the subtree under mouse cursor and add the corresponding popup
      // menu
      setSelectionPath(path);

      JPopupMenu popUpMenu = new JPopupMenu();
      JMenuItem mItem = null;
      AbstractAction action = null;

      // Leaves get open-as-pattern and view items, plus rename and unpublish only while not open
      // in the editor.
      if (node.isLeaf() && !node.isRoot()) {
        mItem = new JMenuItem();
        action = repository.new OpenTemplateAction(repository, this);
        mItem.setAction(action);
        
        mItem.setText(uiManager
            .getString(TENWorkflowConstant.CONTEXT_MENU_USEASPATTERN));
        mItem.setEnabled(TENWorkflowSessionCache
            .hasAccess("S_WFMODTMP", "15"));
        popUpMenu.add(mItem);

          mItem = new JMenuItem();
            action = repository.new ViewWFAction(repository, 
                this);
            mItem.setAction(action);
            mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DISPLAYWF));
            mItem.setEnabled(TENWorkflowSessionCache
                .hasAccess("S_WFMODTMP", "14"));

          popUpMenu.add(mItem);

          if (isNotOpened) {
            popUpMenu.addSeparator();
            mItem = new JMenuItem();
            action = new FlowRepository.RenameWFAction(repository, repository);
            ((FlowRepository.RenameWFAction) action).dirType = "T";
            ((FlowRepository.RenameWFAction) action).oldName = (String) node.getUserObject();
            mItem.setAction(action);
            mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEWF));
            mItem.setEnabled(TENWorkflowSessionCache.hasAccess(
                "S_WFMODTMP", "08"));
            popUpMenu.add(mItem);
            popUpMenu.addSeparator();

            mItem = new JMenuItem();
            action = new FlowRepository.UnPublishWFAction(repository, repository,
              this, repository.treeUsers, false);
            mItem.setAction(action);
            mItem
                .setText(uiManager
                    .getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_UNPUBLISHWF));
            mItem.setEnabled(TENWorkflowSessionCache
                .hasAccess("S_WFMODTMP", "16")
                    && isNotOpened);
            popUpMenu.add(mItem);

          }

      } else {
        String folderTechName = node.isRoot() ? ""
            : FlowUtil.getFolderTechnicalName((String) node.getUserObject());
        // Creating a folder is allowed at the root or in a folder whose technical name ends with
        // '*', so "F1*" allows it and "F1" does not.
        boolean createEnabled = node.isRoot()
            || (folderTechName != null && folderTechName.length() > 0 && folderTechName
                .charAt(folderTechName.length() - 1) == '*');

        mItem = new JMenuItem();
        action = new FlowRepository.CreateDirAction(repository, repository,
            "T");
        ((FlowRepository.CreateDirAction) action).dirType = "T";
        mItem.setAction(action);
        mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CREATEFOLDER));
        // Folder creation also needs at least one template folder access from the session cache.
        Vector selections = TENWorkflowSessionCache
            .getFolderAccesses("T");
        mItem.setEnabled(TENWorkflowSessionCache
            .hasAccess("S_WFMODTMP", "20")
            && createEnabled && selections != null && selections.size() > 0);
        popUpMenu.add(mItem);

        // Delete is offered only for a non-root folder that FlowUtil.isEmptyFolder accepts.
        if (FlowUtil.isEmptyFolder(node) && !node.isRoot()) {
          mItem = new JMenuItem();
          action = new FlowRepository.DeleteDirAction(repository, repository,
              "T");
          ((FlowRepository.DeleteDirAction) action).setFolderID(FlowUtil.getFolderID(node
              .getUserObject().toString()));
          mItem.setAction(action);
          mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DELETEFOLDER));
          mItem.setEnabled(TENWorkflowSessionCache
              .hasAccess("S_WFMODTMP", "22"));
          popUpMenu.add(mItem);

        }
        // Rename is offered for every folder except the root.
        if (node != path.getPathComponent(0)) {
          if (popUpMenu.getComponentCount() > 0) popUpMenu.addSeparator();

          mItem = new JMenuItem();
          action = new FlowRepository.RenameDirAction(repository, repository);
          String dirName = (String) node.getUserObject();
          // Keeps the user object from its first ':' past index 0 and prefixes ':' plus the full
          // folder path, so "x:rest" under path A/B gives ":A/B:rest".
          dirName = dirName.substring(dirName.indexOf(':', 1));
          dirName = ":" + FlowGUIUtil.getFolderPath(node) + dirName;

          ((FlowRepository.RenameDirAction) action).dirName = dirName;
          ((FlowRepository.RenameDirAction) action).dirType = "T";
          mItem.setAction(action);
          mItem.setText(uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEFOLDER));
          mItem.setEnabled(TENWorkflowSessionCache.hasAccess(
              "S_WFMODTMP", "21"));
          popUpMenu.add(mItem);

        }

      }
      if (popUpMenu.getComponentCount() > 0) {
        popUpMenu.show(this, 50000, 50000);
        // <- needed for correct size
        // calculation
        Point location = FlowUtil.computeBestLocationForPopupMenu(popUpMenu, e);
        popUpMenu.setLocation(location);
      }
    }

    else if (FlowDebugUtil.isDebugMouseClick(e)) {
      // copy workflow name to clip board
      FlowDebugUtil.copyToClipboard(name);

    }
  }

  /**
   * Leaves workflows empty when no provider is set or the cached template list is null.
   */
  public void doReload() {
    if (workflows != null) workflows.clear();
    if (providerSheets != null) {
      Vector templateWorkflows = TENWorkflowSessionCache.getTemplateList();
      if (workflows != null && templateWorkflows != null) {
        for (int i = 0; i < templateWorkflows.size(); i++) {
          String wfFulName = (String) templateWorkflows.elementAt(i);
          workflows.add(wfFulName);
        }

      }
    }
  }

  public void reload() {
    update();
  }

  /**
   * Returns -1 when no node has that technical name, and getRowForPath also gives -1 for a node
   * hidden inside a collapsed folder.
   */
  int getRow(String workflowNameTechnical) {
    int row = -1;
    DefaultMutableTreeNode node = FlowGUIUtil
        .findNodeByID(this, (DefaultMutableTreeNode) getModel().getRoot(),
            FlowUtil.getTechnicalName(workflowNameTechnical), true);
    if (node != null) row = getRowForPath(new TreePath(node.getPath()));
    return row;
  }

  public void paint(Graphics g) {
    // Header buttons are laid out on every paint, before the tree itself is drawn.
    FlowGUIUtil.layoutHeaderButtons(this);
    super.paint(g);
  }


  boolean isNameUsed(String workflowNameSpoken) {
    String tmpString, tmpNameSpoken;
    for (int i = 0; i < workflows.size(); i++) {
      tmpString = (String) workflows.get(i);
      tmpNameSpoken = FlowUtil.getSpokenName(tmpString);
      // Interned strings compare equal only when their contents match exactly, so "Order" and
      // "order" count as different names.
      if (tmpNameSpoken.intern() == workflowNameSpoken.intern()) return true;
    }
    return false;
  }

  
  /**
   * Only direct children of the root are listed, folders and workflows alike, each reduced to its
   * directory name.
   */
  public Vector getDirectories() {
    Vector ret = new Vector();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
    for (int i = 0; i < node.getChildCount(); i++) {
      String userObject = ((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject().toString();
      ret.add(FlowUtil.getDirectoryName(userObject));
    }
    return ret;
  }
}
