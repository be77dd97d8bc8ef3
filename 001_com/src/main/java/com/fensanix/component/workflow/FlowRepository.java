package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.event.LoadEvent;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The repository at the left of the modeler: tabs with the palette of elements, the components,
 * the templates and the user workflows, the actions of the trees' menus, and the back-end calls
 * that create, save, copy, rename, delete, publish and unpublish workflows and create, rename and
 * delete folders. After a call succeeds, the session cache's list and the tree are changed to
 * match.
 */
public class FlowRepository extends JPanel {

  FlowEditor editor;
  TENUIManager uiManager;
  TENWorkflowSheetProvider providerSheets;

  FlowElementsTree treeElements;
  FlowComponentsTree treeComponents;
  FlowTemplatesTree treeTemplates;
  FlowUsersTree treeUsers;
  JTabbedPane tabsTrees;

  /**
   * The provider may be null; the trees then stay empty until registerProviderSheets is called.
   */
  public FlowRepository(TENWorkflowSheetProvider providerSheets, FlowEditor editor, TENUIManager uiManager) {
    this.providerSheets = providerSheets;
    this.editor = editor;
    this.uiManager = uiManager;

    treeElements = new FlowElementsTree(editor.conversionTables, uiManager);
    // the hidden root was a leaf when the tree was built; only opened does it show the palette
    treeElements.expandAll();
    treeComponents = new FlowComponentsTree(providerSheets, uiManager, this);
    treeTemplates = new FlowTemplatesTree(providerSheets, uiManager, this);
    treeUsers = new FlowUsersTree(providerSheets, uiManager, this);

    tabsTrees = new JTabbedPane();
    tabsTrees.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_ELEMETS), new JScrollPane(treeElements));
    tabsTrees.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_COMPONENTS), new JScrollPane(treeComponents));
    tabsTrees.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_TEMPLATES), new JScrollPane(treeTemplates));
    tabsTrees.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_USERWORKFLOWS), new JScrollPane(treeUsers));

    setLayout(new GridBagLayout());
    TENGuiUtil.addComponent(this, tabsTrees, GridBagConstraints.BOTH, 0, 0, 1, 1, 1.0, 1.0);
    // The editor puts the divider back to this width when it leaves full view.
    setPreferredSize(new Dimension(198, tabsTrees.getPreferredSize().height));
  }

  public JTree getUsersTree() {
    return treeUsers;
  }

  /**
   * Null detaches the trees from the back end.
   */
  public void registerProviderSheets(TENWorkflowSheetProvider provider) {
    providerSheets = provider;
    treeComponents.registerProviderSheets(provider);
    treeTemplates.registerProviderSheets(provider);
    treeUsers.registerProviderSheets(provider);
  }

  /**
   * A spoken name is used at most once among the user workflows, templates and components, so a
   * workflow keeps its name when it is published or unpublished.
   */
  public boolean isNameUsed(String workflowNameSpoken) {
    return treeUsers.isNameUsed(workflowNameSpoken) || treeTemplates.isNameUsed(workflowNameSpoken)
        || treeComponents.isNameUsed(workflowNameSpoken);
  }

  /**
   * Selects the workflow in the users or templates tree, opening its folder; a name that is not
   * there (a workflow never saved) clears the selection.
   */
  public void selectWorkflowInTree(String workflowNameFull, boolean template) {
    // The cast gives the conditional the common type JTree, since the two trees are of different
    // classes.
    JTree tree = template ? (JTree)treeTemplates : treeUsers;
    String techName = FlowUtil.getTechnicalName(workflowNameFull);
    // Dummy workflows are never looked up in the tree; they clear the selection like unknown
    // names.
    DefaultMutableTreeNode node = FlowUtil.isDummyWF(techName) ? null
        : FlowGUIUtil.findNodeByID(tree, null, techName, true);
    if (node == null) {
      tree.clearSelection();
      return;
    }
    TreePath path = new TreePath(node.getPath());
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  /**
   * Opens a workflow given by its ID or full name, for change (as a dragged one is) or for display;
   * dirType "T" opens a template.
   */
  public void editWorkflow(String workflowID, boolean edit, String dirType) {
    // An ID holding a ':' is taken as a full name already. Otherwise the provider is asked for the
    // full name, and null means the workflow was not found.
    String workflowNameFull = workflowID.indexOf(':') != -1 ? workflowID
        : FlowUtil.getFullString(providerSheets, workflowID);
    if (workflowNameFull == null) {
      FlowGUIUtil.showErrorMessage(this, uiManager.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_OPEN_MESSAGE),
                                   uiManager.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_OPEN_SHEET));
      return;
    }
    // Only dirType "T" counts as a template; any other value opens a user workflow. A null dirType
    // throws.
    if (!edit)
      viewWorkflow(workflowNameFull, dirType.equals("T"));
    else if (dirType.equals("T"))
      editor.listenerWorkflow.loadTemplate(new LoadEvent(this, workflowNameFull, FlowEvent.LOAD_TEMPLATE));
    else
      editor.listenerWorkflow.loadProcess(new LoadEvent(this, workflowNameFull, FlowEvent.LOAD_PROCESS));
  }

  /**
   * Opens a workflow in a new tab from what loadWF or viewWF answered:
   * [xml, Boolean active, actionName, actionDesc, actionProfile, actionTransport].
   */
  public void editWorkflow(String workflowNameFull, Vector workflowData, boolean edit, boolean isTemplate) {
    String workflowBPML = (String)workflowData.elementAt(0);
    // Only a Boolean TRUE in element 1 makes the workflow active; anything else, null included,
    // counts as inactive.
    boolean active = workflowData.elementAt(1) instanceof Boolean
        && ((Boolean)workflowData.elementAt(1)).booleanValue();
    if (edit)
      editor.edit(workflowNameFull, workflowBPML, (String)workflowData.elementAt(2), (String)workflowData.elementAt(3),
                  (String)workflowData.elementAt(4), (String)workflowData.elementAt(5), true, active, isTemplate);
    else
      editor.view(workflowNameFull, workflowBPML, (String)workflowData.elementAt(2), (String)workflowData.elementAt(3),
                  (String)workflowData.elementAt(4), (String)workflowData.elementAt(5), true, active, isTemplate);
    // Called after both edit and view, once the new tab is in place.
    editor.updateContainer();
  }

  /**
   * Displays a workflow; one already open only gets its tab selected.
   */
  void viewWorkflow(String workflowNameFull, boolean template) {
    // A non-negative index means the workflow already has a tab, so the back end is not asked
    // again.
    int index = editor.getOrganizerIndex(workflowNameFull);
    if (index >= 0) {
      editor.organizers.setSelectedIndex(index);
      return;
    }
    editor.setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_DISPLAYWF));
    FlowGUIUtil.busyStart();
    Vector workflowData = providerSheets.viewWF(FlowUtil.getTechnicalName(workflowNameFull));
    FlowGUIUtil.busyFinish();

    // On success element 0 is the workflow XML itself, which matches none of the status words
    // below, so it falls through to editWorkflow.
    String status = (String)workflowData.elementAt(0);
    if (status.equalsIgnoreCase("FALSE"))
      FlowGUIUtil.showErrorMessage(this, workflowData.elementAt(6) + uiManager.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_VIEW_MESSAGE),
                                   uiManager.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_VIEW_SHEET));
    else if (status.equalsIgnoreCase("WORKFLOW_IN_USE"))
      FlowGUIUtil.showInfoMessage(this, uiManager.getString(TENWorkflowConstant.ERRMSG_IN_USE_MESSAGE),
                                  uiManager.getString(TENWorkflowConstant.ERRMSG_IN_USE_SHEET));
    else if (status.equalsIgnoreCase("SESSION_OBSOLETE")) {
      // Each time the session is taken up again the view is retried, and the retry can itself meet
      // a lost session again.
      if (!editor.recallDataSheetProviderSession())
        editor.closeDataSheetProviderSession();
      else // logged on again: show it in the new session
        viewWorkflow(workflowNameFull, template);
    }
    else
      editWorkflow(workflowNameFull, workflowData, false, template);
  }

  /**
   * Keeps a new user workflow. Answers its full name, which is then in the users list and tree,
   * or "" / "FALSE" / "SESSION_OBSOLETE" / "MODIFY_WF" (the name is already used) when it was
   * not kept.
   */
  public String createWorkflow(String workflowNameFull, String workflowPackage, String workflowTransport,
                               String workflowBPML, String actionName, String actionDescription,
                               String actionProfile) {
    // Without a back end nothing is kept; "" is the same answer as an empty reply.
    if (providerSheets == null)
      return "";
    FlowGUIUtil.busyStart();
    Vector retVal = providerSheets.createWF(workflowNameFull, workflowPackage, workflowTransport, workflowBPML,
                                            actionName, actionDescription, actionProfile);
    FlowGUIUtil.busyFinish();

    // An empty reply is treated as "" and changes neither the list nor the tree.
    String result = retVal.isEmpty() ? "" : retVal.elementAt(0).toString();
    if (result.equalsIgnoreCase("SESSION_OBSOLETE")) {
      // If logging on again fails, the session is closed and "SESSION_OBSOLETE" is answered to the
      // caller.
      if (!editor.recallDataSheetProviderSession())
        editor.closeDataSheetProviderSession();
      else // logged on again: keep it in the new session
        return createWorkflow(workflowNameFull, workflowPackage, workflowTransport, workflowBPML, actionName,
                              actionDescription, actionProfile);
    }
    else if (result.equalsIgnoreCase("FALSE") || result.equalsIgnoreCase("MODIFY_WF")) {
      FlowUtil.addErrorMessages(retVal);
    }
    else if (result.length() > 0) {
      // Any other non-empty answer is taken as the new full name. It goes into the list and the
      // tree before selectWorkflowInTree runs, which can only find it in the tree.
      TENWorkflowSessionCache.getUsersList().add(result);
      treeUsers.add(result);
      selectWorkflowInTree(result, false);
      // The component cache is keyed by the technical name, not the full name.
      refreshComponentData(FlowUtil.getTechnicalName(result));
    }
    return result;
  }

  /**
   * Keeps a changed workflow. Answers 0 when it was kept, 1 when not, 2 when the session was lost
   * on the way and not taken up again.
   */
  public int saveWorkflow(String workflowNameFull, String workflowPackage, String workflowTransport,
                          String workflowBPML, String actionName, String actionDescription,
                          String actionProfile) {
    if (providerSheets == null)
      return 1;
    FlowGUIUtil.busyStart();
    Vector retVal = providerSheets.saveWF(workflowNameFull, workflowPackage, workflowTransport, workflowBPML,
                                          actionName, actionDescription, actionProfile);
    FlowGUIUtil.busyFinish();

    // A kept workflow's cached component data is read again, so its new variables are seen.
    if (FlowUtil.wasSuccessful(retVal)) {
      refreshComponentData(FlowUtil.getTechnicalName(workflowNameFull));
      return 0;
    }
    // The whole reply is searched for the status word, not just element 0.
    boolean sessionLost = retVal.contains("SESSION_OBSOLETE");
    if (!sessionLost)
      FlowUtil.addErrorMessages(retVal);
    else if (editor.recallDataSheetProviderSession()) // logged on again: keep it in the new session
      return saveWorkflow(workflowNameFull, workflowPackage, workflowTransport, workflowBPML, actionName,
                          actionDescription, actionProfile);
    else
      editor.closeDataSheetProviderSession();
    // 2 is reached only when the session was lost and logging on again failed. A successful logon
    // answers with the retry's result instead.
    return sessionLost ? 2 : 1;
  }

  /**
   * Deletes a workflow in the back end; the caller takes it out of the list and the tree.
   */
  public boolean deleteWorkflow(String workflowID) {
    if (providerSheets == null)
      return false;
    FlowGUIUtil.busyStart();
    Vector retVal = providerSheets.deleteWF(workflowID);
    FlowGUIUtil.busyFinish();
    // Not silent, so a failure is always shown to the user unless the session was lost.
    if (failed(retVal, this, TENWorkflowConstant.ERRMSG_DELETE_SHEET, TENWorkflowConstant.ERRMSG_DELETE_MESSAGE, false))
      return false;
    // The cached component data is dropped only after the back end confirmed the delete.
    forgetComponentData(workflowID);
    return true;
  }

  /**
   * Shows a failed back-end answer in the history and, unless silent, in a message box: the text
   * messageID (none for 0), then the back end's texts. A lost session is taken up again instead.
   * True when the call failed.
   */
  boolean failed(Vector retVal, Component parent, int titleID, int messageID, boolean silent) {
    if (FlowUtil.wasSuccessful(retVal))
      return false;
    // Error texts go to the history even when silent.
    FlowUtil.addErrorMessages(retVal);
    if (!silent && !retVal.contains("SESSION_OBSOLETE")) {
      // Element 0 is the status and is left out. For example, messageID 0 and the reply ["FALSE",
      // "a", "b"] give "a\nb"; a newline is put only between texts that are present.
      StringBuffer text = new StringBuffer(messageID == 0 ? "" : uiManager.getString(messageID));
      for (int i = 1; i < retVal.size(); i++)
        text.append(text.length() == 0 ? "" : "\n").append(retVal.elementAt(i));
      FlowGUIUtil.showErrorMessage(parent, text.toString(), uiManager.getString(titleID));
    }
    return true;
  }

  /**
   * Asks a yes/no question; true for yes.
   */
  boolean ask(Component parent, int titleID, int messageID) {
    FlowMessageBox question = new FlowMessageBox(new TENSystemEnvironment(),
        TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(parent), 3, 1);
    question.setTitle(uiManager.getString(titleID));
    question.setMessage(uiManager.getString(messageID));
    question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES), 1);
    question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO), 2);
    question.pack();
    FlowGUIUtil.center(question);
    question.show();
    // Any value other than 1, as when the box is closed without a button, counts as no.
    return question.buttonClosedWith == 1;
  }

  /**
   * The tree of a list type: "U" user workflows, "T" templates, "C" components.
   */
  JTree getTree(String dirType) {
    // Any dirType other than "T" or "C", "U" included, gives the users tree. A null dirType
    // throws.
    if (dirType.equals("T"))
      return treeTemplates;
    if (dirType.equals("C"))
      return treeComponents;
    return treeUsers;
  }

  /**
   * The session cache's list of a list type, which the trees are built from.
   */
  static Vector getList(String dirType) {
    if (dirType.equals("T"))
      return TENWorkflowSessionCache.getTemplateList();
    if (dirType.equals("C"))
      return TENWorkflowSessionCache.getComponentShortList();
    // As in getTree, every other type gives the users list.
    return TENWorkflowSessionCache.getUsersList();
  }

  /**
   * Once all component data is cached, a kept workflow's data (its variables) is read again.
   */
  static void refreshComponentData(String workflowID) {
    // Before all component data is cached, nothing is read for a single workflow.
    if (TENWorkflowSessionCache.getComponentState() == TENWorkflowSessionCache.COMPONENTS_READY)
      TENWorkflowSessionCache.getComponentListForPersistence(workflowID, true);
  }

  /**
   * Drops a workflow's cached component data, but only once all component data is cached, as
   * refreshComponentData does.
   */
  static void forgetComponentData(String workflowID) {
    if (TENWorkflowSessionCache.getComponentState() == TENWorkflowSessionCache.COMPONENTS_READY)
      TENWorkflowSessionCache.removeComponentData(workflowID);
  }

  /**
   * The full name of the workflow selected in a tree; null for a folder or nothing.
   */
  static String getSelectedWorkflow(JTree tree) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
    // The root and nodes with children are folders and give null; so does a dummy workflow's name.
    if (node == null || node.isRoot() || !node.isLeaf())
      return null;
    String name = FlowGUIUtil.getNodeName(node);
    return FlowUtil.isDummyWF(name) ? null : name;
  }

  /**
   * The folder selected in a tree: the folder of a selected workflow, the root if nothing is.
   */
  static DefaultMutableTreeNode getSelectedFolder(JTree tree) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
    if (node == null)
      return (DefaultMutableTreeNode)tree.getModel().getRoot();
    // A non-root leaf is taken as a workflow, and its parent is the folder.
    if (!node.isRoot() && node.isLeaf())
      return (DefaultMutableTreeNode)node.getParent();
    return node;
  }

  // ********* Actions **************************************************

  /**
   * What the menu actions share: the repository, and the component their dialogs belong to.
   */
  abstract static class RepositoryAction extends AbstractAction {
    FlowRepository repository;
    Component parent;
    TENUIManager uiManager;

    RepositoryAction(FlowRepository repository, Component parent, int nameID) {
      // The action's name is the localized text of nameID.
      super(repository.uiManager.getString(nameID));
      this.repository = repository;
      this.parent = parent;
      this.uiManager = repository.uiManager;
    }

    Frame getFrame() {
      // While the applet is closing, dialogs get no owner frame.
      return TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(parent);
    }
  }

  /**
   * What the tree menus' opening actions share: they open the workflow selected in their tree,
   * and do nothing while none is selected.
   */
  abstract class SelectedWFAction extends RepositoryAction {
    JTree tree;

    SelectedWFAction(FlowRepository repository, JTree tree, int nameID) {
      // The repository itself is the parent of the opening actions' dialogs.
      super(repository, repository, nameID);
      this.tree = tree;
    }

    public void actionPerformed(ActionEvent event) {
      String name = getSelectedWorkflow(tree);
      if (name != null)
        open(name);
    }

    abstract void open(String name);
  }

  /**
   * Opens the selected user workflow for change, as dragging it onto the editor does.
   */
  class EditWFAction extends SelectedWFAction {
    EditWFAction(FlowRepository repository, JTree tree) {
      super(repository, tree, TENWorkflowConstant.TOOLBAR_TOOLTIP_CHANGEWF);
    }

    void open(String name) {
      editor.listenerWorkflow.loadProcess(new LoadEvent(tree, name, FlowEvent.LOAD_PROCESS));
    }
  }

  /**
   * Displays the selected user workflow or template.
   */
  class ViewWFAction extends SelectedWFAction {
    ViewWFAction(FlowRepository repository, JTree tree) {
      super(repository, tree, TENWorkflowConstant.TOOLBAR_TOOLTIP_DISPLAYWF);
    }

    void open(String name) {
      // Whether this is a template follows from which tree the action was made for.
      viewWorkflow(name, tree == treeTemplates);
    }
  }

  /**
   * Starts a new workflow from the selected template, as dragging it onto the editor does.
   */
  class OpenTemplateAction extends SelectedWFAction {
    OpenTemplateAction(FlowRepository repository, JTree tree) {
      super(repository, tree, TENWorkflowConstant.TOOLBAR_TOOLTIP_OPENTEMPLATE);
    }

    void open(String name) {
      editor.listenerWorkflow.loadTemplate(new LoadEvent(tree, name, FlowEvent.LOAD_TEMPLATE));
    }
  }

  /**
   * Copies the user workflow selected in treeControl under a new name, into a folder chosen in the
   * name dialog.
   */
  public static class CopyWFAction extends RepositoryAction {
    /**
     * This must be set before the action runs; it is read on every run.
     */
    public JTree treeControl;

    public CopyWFAction(FlowRepository repository, Component parent) {
      super(repository, parent, TENWorkflowConstant.TOOLBAR_TOOLTIP_COPYWF);
    }

    public void actionPerformed(ActionEvent event) {
      String name = getSelectedWorkflow(treeControl);
      if (name == null)
        return;
      // getWorkflowName leaves the chosen folder at index 0 and the description at index 1 of
      // directories, which the lines after it read.
      Vector directories = FlowGUIUtil.getFolders(repository.treeUsers);
      String newName = FlowUtil.getWorkflowName(directories, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_COPYWF),
                                                repository.providerSheets, repository, uiManager, getFrame(),
                                                FlowUtil.getSpokenName(name), FlowUtil.getDescription(name),
                                                null, true, false, true);
      if (newName.equals(FlowUtil.NAME_DIALOG_CANCELED))
        return;
      String dir = (String)directories.elementAt(0);
      String desc = (String)directories.elementAt(1);
      String folderID = TENWorkflowSessionCache.getFolderIDByDirName(dir, "U");

      FlowGUIUtil.busyStart();
      // The copy goes through the session cache, not straight to providerSheets.
      Vector retVal = TENWorkflowSessionCache.duplicateWF(FlowUtil.getTechnicalName(name), newName, desc, folderID);
      FlowGUIUtil.busyFinish();
      // [newID], or ["FALSE", text]; nothing at all is a silent refusal.
      if (retVal.isEmpty())
        return;
      String newID = retVal.elementAt(0).toString();
      if (newID.equalsIgnoreCase("FALSE")) {
        FlowGUIUtil.showErrorMessage(parent, uiManager.getString(TENWorkflowConstant.ERRMSG_COPY_MESSAGE)
                                     + (retVal.size() > 1 ? "\n" + retVal.elementAt(1) : ""),
                                     uiManager.getString(TENWorkflowConstant.ERRMSG_COPY_SHEET));
        return;
      }
      String folderTechName = TENWorkflowSessionCache.getFolderTechnameByFolderID(folderID, "U");
      // A folder without a technical name gets "" in the built entry.
      String entry = FlowUtil.buildFullName(newID, dir, newName, desc, folderID, folderTechName == null ? "" : folderTechName);
      // The entry goes into the list and the tree before it is selected, since selection looks it
      // up in the tree.
      TENWorkflowSessionCache.getUsersList().add(entry);
      repository.treeUsers.add(entry);
      repository.selectWorkflowInTree(entry, false);
      // The copy's component data is keyed by the new ID.
      refreshComponentData(newID);
    }
  }

  /**
   * Deletes the user workflow selected in the tree, after asking.
   */
  public static class DeleteWFAction extends RepositoryAction {
    JTree tree;

    public DeleteWFAction(FlowRepository repository, Component parent, JTree tree) {
      super(repository, parent, TENWorkflowConstant.TOOLBAR_TOOLTIP_DELETEWF);
      this.tree = tree;
    }

    public void actionPerformed(ActionEvent event) {
      String name = getSelectedWorkflow(tree);
      // Nothing is asked while no workflow is selected.
      if (name == null || !repository.ask(parent, TENWorkflowConstant.QSTMSG_DELETE_SHEET, TENWorkflowConstant.QSTMSG_DELETE_MESSAGE))
        return;
      // The back end gets the technical name; the list entry is removed by the full name. The list
      // changes before the tree is reloaded from it.
      if (repository.deleteWorkflow(FlowUtil.getTechnicalName(name))) {
        FlowUtil.deleteWorkflow(TENWorkflowSessionCache.getUsersList(), name);
        FlowGUIUtil.reloadTree(tree);
      }
    }
  }

  /**
   * Gives the workflow oldName of the list dirType ("U" or "T") a new name and description.
   */
  public static class RenameWFAction extends RepositoryAction {
    /**
     * dirType and oldName must be set before the action runs. A null oldName does nothing, but a
     * null dirType throws.
     */
    public String dirType;
    public String oldName;

    public RenameWFAction(FlowRepository repository, Component parent) {
      super(repository, parent, TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEWF);
    }

    public void actionPerformed(ActionEvent event) {
      if (oldName == null)
        return;
      Vector entries = new Vector();
      entries.add(FlowUtil.getSpokenName(oldName));
      entries.add(FlowUtil.getDescription(oldName));
      // entries goes in holding the old spoken name and description and comes back holding the new
      // ones in the same places.
      FlowUtil.getWorkflowDesc(entries, uiManager.getString(TENWorkflowConstant.RENAME_WORKFLOW_SHEET),
                               repository.providerSheets, repository, uiManager, getFrame(), dirType.equals("C"));
      String newName = (String)entries.elementAt(0);
      String newDesc = (String)entries.elementAt(1);
      if (newName.equals(FlowUtil.NAME_DIALOG_CANCELED))
        return;
      String techName = FlowUtil.getTechnicalName(oldName);

      FlowGUIUtil.busyStart();
      Vector retVal = repository.providerSheets.renameWF(techName, newName, newDesc, dirType);
      FlowGUIUtil.busyFinish();
      // messageID 0: only the back end's texts are shown.
      if (repository.failed(retVal, parent, TENWorkflowConstant.RENAME_WORKFLOW_SHEET, 0, false))
        return;
      Vector list = getList(dirType);
      // The cached list is changed by technical name and only after the back end accepted, so list
      // and tree keep matching the back end.
      FlowUtil.replaceWFName(list, techName, newName, dirType);
      FlowUtil.replaceWFDesc(list, techName, newDesc, dirType);
      FlowGUIUtil.reloadTree(repository.getTree(dirType));
    }
  }

  /**
   * Moves the active user workflow selected in the tree into the templates (dirType "T") or the
   * components ("C"), into a folder chosen in a dialog; components must go into a folder. When
   * silent, refusals and failures only go to the history.
   */
  public static class PublishAction extends RepositoryAction {
    String dirType;
    JTree tree;
    boolean silent;

    public PublishAction(FlowRepository repository, Component parent, String dirType, JTree tree, boolean silent) {
      // Every dirType other than "T" gets the component caption.
      super(repository, parent, dirType.equals("T") ? TENWorkflowConstant.TOOLBAR_TOOLTIP_PUBLISHTEMPLATE
                                                    : TENWorkflowConstant.TOOLBAR_TOOLTIP_PUBLISHCOMPONENT);
      this.dirType = dirType;
      this.tree = tree;
      this.silent = silent;
    }

    public void actionPerformed(ActionEvent event) {
      String name = getSelectedWorkflow(tree);
      if (name == null)
        return;
      String wfID = FlowUtil.getTechnicalName(name);
      boolean template = dirType.equals("T");

      FlowGUIUtil.busyStart();
      // Activity is checked before any dialog opens, so an inactive workflow is refused without
      // asking for a folder.
      Vector active = repository.providerSheets.isWorkflowActive(wfID);
      FlowGUIUtil.busyFinish();
      if (!FlowUtil.isWorkflowActive(active)) {
        refuse(TENWorkflowConstant.ERRMSG_PUBLISHWF_INACTIVE_DLG_TITLE, TENWorkflowConstant.ERRMSG_PUBLISHWF_INACTIVE);
        return;
      }
      JTree target = repository.getTree(dirType);
      Vector directories = FlowGUIUtil.getFolders(target);
      // Only components need an existing folder; a template is offered the dialog even with no
      // folders.
      if (!template && directories.isEmpty()) {
        refuse(TENWorkflowConstant.ERRMSG_PUBLISHWF_NOAVAILABLEPATH_DLG_TITLE, TENWorkflowConstant.ERRMSG_PUBLISHWF_NOAVAILABLEPATH);
        return;
      }
      String spokenName = FlowUtil.getSpokenName(name);
      if (FlowUtil.getWorkflowName(directories, uiManager.getString(TENWorkflowConstant.PUBLISH_WORKFLOW_SHEET),
                                   repository.providerSheets, repository, uiManager, getFrame(), spokenName, null,
                                   wfID, false, !template, false).equals(FlowUtil.NAME_DIALOG_CANCELED))
        return;
      // The dialog leaves the chosen folder at index 0 of directories.
      String dir = (String)directories.elementAt(0);
      String folderID = TENWorkflowSessionCache.getFolderIDByDirName(dir, dirType);

      repository.editor.setMessage(uiManager.getString(template ? TENWorkflowConstant.TOOLBAR_STATEMSG_PUBLISHTEMPLATE
                                                                : TENWorkflowConstant.TOOLBAR_STATEMSG_PUBLISHCOMPONENT));
      FlowGUIUtil.busyStart();
      Vector retVal = repository.providerSheets.publishWF(wfID, dirType, folderID);
      FlowGUIUtil.busyFinish();
      if (repository.failed(retVal, parent, TENWorkflowConstant.PUBLISH_WORKFLOW_SHEET,
                            template ? TENWorkflowConstant.ERRMSG_PUBLISHWF_TO_TEMPLATE : TENWorkflowConstant.ERRMSG_PUBLISHWF_TO_COMPONENT,
                            silent))
        return;
      // The workflow leaves the users list and enters the target list under the same ID, spoken
      // name and description; only the folder changes.
      TENWorkflowSessionCache.removeFromUserWfs(name);
      String folderTechName = TENWorkflowSessionCache.getFolderTechnameByFolderID(folderID, dirType);
      getList(dirType).add(FlowUtil.buildFullName(wfID, dir, spokenName, FlowUtil.getDescription(name), folderID,
                                                  folderTechName == null ? "" : folderTechName));
      // Only components keep cached component data.
      if (!template)
        refreshComponentData(wfID);
      // Both trees are reloaded, since the workflow left one and entered the other.
      FlowGUIUtil.reloadTree(tree);
      FlowGUIUtil.reloadTree(target);
    }

    private void refuse(int titleID, int messageID) {
      if (silent)
        repository.editor.addHistory(uiManager.getString(messageID), 2);
      else
        FlowGUIUtil.showErrorMessage(parent, uiManager.getString(messageID), uiManager.getString(titleID));
    }
  }

  /**
   * Takes the template or component selected in the tree back to the user workflows; a component
   * not made in the modeler just leaves the components. When silent, failures only go to the
   * history.
   */
  public static class UnPublishWFAction extends RepositoryAction {
    JTree tree;
    JTree usersTree;
    boolean silent;

    public UnPublishWFAction(FlowRepository repository, Component parent, JTree tree, JTree usersTree, boolean silent) {
      // Any tree that is not a FlowComponentsTree is treated as the templates tree, here and in
      // actionPerformed.
      super(repository, parent, tree instanceof FlowComponentsTree ? TENWorkflowConstant.TOOLBAR_TOOLTIP_UNPUBLISHCMP
                                                                   : TENWorkflowConstant.TOOLBAR_TOOLTIP_UNPUBLISHWF);
      this.tree = tree;
      this.usersTree = usersTree;
      this.silent = silent;
    }

    public void actionPerformed(ActionEvent event) {
      String name = getSelectedWorkflow(tree);
      if (name == null)
        return;
      String wfID = FlowUtil.getTechnicalName(name);
      String dirType = tree instanceof FlowComponentsTree ? "C" : "T";

      FlowGUIUtil.busyStart();
      Vector retVal = repository.providerSheets.unpublishWF(wfID, dirType);
      FlowGUIUtil.busyFinish();
      if (repository.failed(retVal, parent, TENWorkflowConstant.ERRMSG_UN_PUBLISHWF_DLG_TITLE,
                            dirType.equals("C") ? TENWorkflowConstant.ERRMSG_UNPUBLISHWF_FROM_COMPONENT
                                                : TENWorkflowConstant.ERRMSG_UNPUBLISHWF_FROM_TEMPLATE,
                            silent))
        return;
      // The entry leaves the published list at once; the users side is read again below.
      FlowUtil.deleteWorkflow(getList(dirType), name);
      if (dirType.equals("C"))
        forgetComponentData(wfID);
      // Where the workflow went is the back end's to say, so the user workflows are read again.
      TENWorkflowSessionCache.invalidateUsersList();
      FlowGUIUtil.reloadTree(tree);
      FlowGUIUtil.reloadTree(usersTree);
      repository.editor.addHistory(uiManager.getString(TENWorkflowConstant.HISTORY_ENTRY_UNPUBLISHWF), 1);
    }
  }

  /**
   * Creates a folder in the folder selected in the tree of dirType.
   */
  public static class CreateDirAction extends RepositoryAction {
    public String dirType;

    public CreateDirAction(FlowRepository repository, Component parent, String dirType) {
      super(repository, parent, TENWorkflowConstant.TOOLBAR_TOOLTIP_CREATEFOLDER);
      this.dirType = dirType;
    }

    public void actionPerformed(ActionEvent event) {
      JTree tree = repository.getTree(dirType);
      DefaultMutableTreeNode node = getSelectedFolder(tree);
      String path = FlowGUIUtil.getFolderPath(node);
      // A sub-folder's technical name starts with its parent's, without the '*' that allows it.
      String techName = node.isRoot() ? "" : FlowUtil.getFolderTechnicalName((String)node.getUserObject());
      if (techName.endsWith("*"))
        techName = techName.substring(0, techName.length() - 1);

      DlgCreateFolder dlg = new DlgCreateFolder(getFrame(), null, uiManager, repository.providerSheets, false, path,
                                                techName, dirType, TENWorkflowSessionCache.getFolderAccesses(dirType));
      dlg.pack();
      dlg.show();
      if (dlg.buttonClosedWith != 1)
        return;
      // The root's path is "", so no leading '/' is added. For example, path "a/b" and name "c"
      // give "a/b/c".
      String folderPath = path.length() == 0 ? dlg.getFolderName() : path + "/" + dlg.getFolderName();
      String folderTechName = dlg.getFolderTechName();

      FlowGUIUtil.busyStart();
      Vector retVal = repository.providerSheets.createFolder(folderPath, folderTechName, dirType);
      FlowGUIUtil.busyFinish();
      if (repository.failed(retVal, parent, TENWorkflowConstant.ERRMSG_CREATE_DIR_DLG_TITLE,
                            TENWorkflowConstant.ERRMSG_CREATE_DIR_DLG_MESSAGE, false))
        return;
      // Element 1 of a successful reply is the new folder's ID.
      String folderID = (String)retVal.elementAt(1);
      TENWorkflowSessionCache.addToFolderCache(folderID, folderPath, dirType, folderTechName);
      // The entry has the same ":path::folderID:techName" form that RenameDirAction takes, e.g.
      // ":a/b/c::42:X".
      FlowGUIUtil.addFolderToTree(tree, ":" + folderPath + "::" + folderID + ":" + folderTechName);
    }
  }

  /**
   * Deletes the empty folder folderID of dirType, after asking.
   */
  public static class DeleteDirAction extends RepositoryAction {
    String dirType;
    String folderID;

    public DeleteDirAction(FlowRepository repository, Component parent, String dirType) {
      super(repository, parent, TENWorkflowConstant.TOOLBAR_TOOLTIP_DELETEFOLDER);
      this.dirType = dirType;
    }

    /**
     * The folder to delete must be set before the action runs; while it is null the action does
     * nothing.
     */
    public void setFolderID(String folderID) {
      this.folderID = folderID;
    }

    public void actionPerformed(ActionEvent event) {
      if (folderID == null || !repository.ask(parent, TENWorkflowConstant.QSTMSG_DELETE_FOLDER, TENWorkflowConstant.QSTMSG_DELETE_FOLDER_MESSAGE))
        return;
      FlowGUIUtil.busyStart();
      Vector retVal = repository.providerSheets.deleteFolder(folderID, dirType);
      FlowGUIUtil.busyFinish();
      if (repository.failed(retVal, parent, TENWorkflowConstant.ERRMSG_DELETE_SHEET, 0, false))
        return;
      // The users list may hold bare ":dir:" entries of saves (FlowUtil.assertSubDir); it is read
      // again instead of being changed.
      if (dirType.equals("U"))
        TENWorkflowSessionCache.invalidateUsersList();
      else
        FlowUtil.deleteDir(getList(dirType), folderID);
      FlowGUIUtil.reloadTree(repository.getTree(dirType));
    }
  }

  /**
   * Renames the folder dirName (":path::folderID:techName") of dirType; the folders and workflows
   * in it follow.
   */
  public static class RenameDirAction extends RepositoryAction {
    public String dirName;
    public String dirType;

    public RenameDirAction(FlowRepository repository, Component parent) {
      super(repository, parent, TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEFOLDER);
    }

    public void actionPerformed(ActionEvent event) {
      if (dirName == null)
        return;
      JTree tree = repository.getTree(dirType);
      String oldPath = FlowUtil.getDirectoryName(dirName);
      String newName = FlowUtil.getFolderName(FlowGUIUtil.getFolders(tree), uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_RENAMEFOLDER),
                                              repository.providerSheets, uiManager, getFrame(), oldPath, dirType.equals("C"));
      if (newName.equals(FlowUtil.NAME_DIALOG_CANCELED))
        return;
      // Only the last path segment is renamed. "a/b" renamed to "c" gives "a/c"; a top-level "b"
      // gives "c", since lastIndexOf answers -1.
      String newPath = oldPath.substring(0, oldPath.lastIndexOf('/') + 1) + newName;

      FlowGUIUtil.busyStart();
      // The back end is given the folder ID from dirName and the whole new path.
      Vector retVal = repository.providerSheets.renameFolder(FlowUtil.getFolderID(dirName), newPath, dirType);
      FlowGUIUtil.busyFinish();
      if (repository.failed(retVal, parent, TENWorkflowConstant.ERRMSG_RENAMING_DIRECTORY_DLG_TITLE,
                            TENWorkflowConstant.ERRMSG_RENAMING_DIRECTORY, false))
        return;
      // See DeleteDirAction for why the users list is read again.
      if (dirType.equals("U"))
        TENWorkflowSessionCache.invalidateUsersList();
      else
        FlowUtil.replaceWFDirectory(getList(dirType), oldPath, newPath);
      FlowGUIUtil.reloadTree(tree);
    }
  }

  /**
   * Adds a workflow of the back end, given by its ID, to the components, into the folder selected
   * in the components tree or another one chosen in the dialog.
   */
  public static class AddComponentAction extends RepositoryAction {

    public AddComponentAction(FlowRepository repository, Component parent) {
      super(repository, parent, TENWorkflowConstant.TOOLBAR_TOOLTIP_ADDCOMPONENT);
    }

    public void actionPerformed(ActionEvent event) {
      JTree tree = repository.treeComponents;
      String[] component = FlowUtil.addComponent(FlowGUIUtil.getFolders(tree), uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ADDCOMPONENT),
                                                 repository.providerSheets, repository, uiManager, getFrame(),
                                                 FlowGUIUtil.getFolderPath(getSelectedFolder(tree)), true);
      // [name, ID, folder]; no ID when the dialog was cancelled.
      if (component[1] == null)
        return;
      // The folder is looked up by the path chosen in the dialog, among the component folders
      // only.
      String folderID = TENWorkflowSessionCache.getFolderIDByDirName(component[2], "C");

      repository.editor.setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ADDCOMPONENT));
      FlowGUIUtil.busyStart();
      Vector retVal = repository.providerSheets.addComponent(component[1], folderID);
      FlowGUIUtil.busyFinish();
      if (repository.failed(retVal, parent, TENWorkflowConstant.ERRMSG_CREATE_SHEET,
                            TENWorkflowConstant.ERRMSG_ADDCOMP_INVALID_NAME, false))
        return;
      // Element 1 of a successful reply is the component's list entry.
      String entry = (String)retVal.elementAt(1);
      // The entry goes into the list before the tree, and its component data is read under the ID
      // from the dialog.
      TENWorkflowSessionCache.getComponentShortList().add(entry);
      refreshComponentData(component[1]);
      repository.treeComponents.add(entry);
    }
  }
}
