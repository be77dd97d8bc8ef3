/*
 * Tests the workflow repository's tree actions against a back end that keeps its data in a
 * temporary folder. openSession sets the store, the UI texts and a signed-in session, while the
 * helper keep puts workflows into the back end before start builds the modeler, so the trees load
 * what was kept. Most actions run through act, which hands them to call. The test then answers
 * their dialogs with name, answer, setText or click and calls returned before it checks both the
 * provider's lists and the repository's trees.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.answer;
import static com.fensanix.component.workflow.WorkflowTestSupport.call;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.click;
import static com.fensanix.component.workflow.WorkflowTestSupport.entryNamed;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadComponents;
import static com.fensanix.component.workflow.WorkflowTestSupport.modeler;
import static com.fensanix.component.workflow.WorkflowTestSupport.name;
import static com.fensanix.component.workflow.WorkflowTestSupport.returned;
import static com.fensanix.component.workflow.WorkflowTestSupport.setText;
import static com.fensanix.component.workflow.WorkflowTestSupport.shown;
import static com.fensanix.component.workflow.WorkflowTestSupport.signedIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.texts;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The repository's jobs through its tree actions, with the back-end stand-in keeping the
 * workflows in a temporary folder. An action runs on a thread of its own, as from its menu, and
 * its modal dialogs are answered from the test.
 */
public class FlowRepositoryTest {
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  /**
   * The process XML every kept workflow is created with and activated with.
   */
  private static final String XML = "<package><process name=\"x\"><documentation><dublin:identifier>new</dublin:identifier>"
      + "</documentation><context/><sequence/></process></package>";

  /**
   * Set in openSession for every test; repository stays unset until start runs.
   */
  private TENUIManager ui;
  private TENWorkflowSheetProvider provider;
  private TENWorkflowSheetProviderInfo info;
  private FlowRepository repository;

  @Before
  public void openSession() {
    useStore(store);
    ui = texts();
    info = signedIn(ui);
    provider = info.provider;
  }

  @After
  public void tearDown() throws Exception {
    cleanUp();
  }

  /** The modeler as the applet joins and starts it, on what the back end keeps now. */
  private void start() throws Exception {
    // Built after the test has kept its workflows and folders, so the trees are filled from them;
    // loadComponents follows the build.
    repository = modeler(ui, info, new JPanel()).repository;
    loadComponents();
  }

  /** Keeps a user workflow, active if asked; answers its list entry. */
  private String keep(String name, boolean active) {
    // The entry text handed to createWF leaves the field before the first colon empty and puts the
    // name and a description after it. Element 0 of the answer is the list entry the helper
    // returns.
    String entry = (String)provider.createWF(":" + name + ":" + name + " desc::", "", "", XML, "", "", "").get(0);
    // Only active workflows are activated with the same XML; the publish test relies on the
    // difference.
    if (active)
      provider.activateWF(entry, "", "", "", "", XML);
    return entry;
  }

  private void select(JTree tree, String name) {
    // In this file, the last argument is true when a workflow is looked up by name and false when
    // a folder is looked up by its ":Name:" text.
    DefaultMutableTreeNode node = FlowGUIUtil.findNode(tree, null, name, true);
    // The name is the assert message, so a failed lookup says which node was missing.
    assertNotNull(name, node);
    tree.setSelectionPath(new TreePath(node.getPath()));
  }

  private void act(final Action action) {
    // The action gets a null event, as the actions here take no data from it.
    call(() -> action.actionPerformed(null));
  }

  @Test
  public void savedWorkflowAppearsInTheUsersTreeAndReloads() throws Exception {
    start();
    final FlowEditor editor = repository.editor;
    // Saves the active organizer with type "U"; the description is typed and the name entered in
    // the DlgWorkflowName that opens.
    call(() -> editor.saveWorkflow(FlowEditor.activeOrganizer, true, "U", false));
    setText(shown(DlgWorkflowName.class).edtDesc, "Approves orders");
    name(ui, "Approve");
    returned();

    String entry = entryNamed(provider.getUsersList(), "Approve");
    assertEquals("Approve", FlowUtil.getSpokenName((String)FlowGUIUtil.findNode(repository.treeUsers, null, "Approve", true).getUserObject()));
    // The tooltip is read through a synthetic mouse move 5 pixels inside the bounds of the
    // selected row, so this needs the save to leave the new leaf selected.
    Rectangle leaf = repository.treeUsers.getPathBounds(repository.treeUsers.getSelectionPath());
    assertEquals("Approves orders", repository.treeUsers.getToolTipText(
        new MouseEvent(repository.treeUsers, MouseEvent.MOUSE_MOVED, 0, 0, leaf.x + 5, leaf.y + 5, 0, false)));

    // Removing the open organizer forces EditWFAction to open the workflow from the back end; an
    // index of 0 or more afterwards shows it did.
    editor.organizers.remove(editor.getOrganizerIndex(entry));
    select(repository.treeUsers, "Approve");
    // Called directly rather than through act, so it runs on the test thread and no returned is
    // needed.
    repository.new EditWFAction(repository, repository.treeUsers).actionPerformed(null);
    assertTrue(editor.getOrganizerIndex(entry) >= 0);
    assertEquals(entry, FlowEditor.activeOrganizer.view.getNameInternal());
    assertEquals("Approves orders", FlowEditor.activeOrganizer.getProcessDescription());
    assertEquals(1, FlowEditor.activeOrganizer.view.getMode());
  }

  @Test
  public void copyKeepsTheWorkflowUnderTheNewName() throws Exception {
    String original = keep("Approve", false);
    start();
    FlowRepository.CopyWFAction copy = new FlowRepository.CopyWFAction(repository, repository);
    // Set to the users tree, where the workflow to copy is selected next.
    copy.treeControl = repository.treeUsers;
    select(repository.treeUsers, "Approve");
    act(copy);
    name(ui, "Approve 2");
    returned();

    String copied = entryNamed(provider.getUsersList(), "Approve 2");
    // The copy gets a technical name of its own, and the original entry is still listed.
    assertFalse(FlowUtil.getTechnicalName(copied).equals(FlowUtil.getTechnicalName(original)));
    assertNotNull(FlowGUIUtil.findNodeByID(repository.treeUsers, null, FlowUtil.getTechnicalName(copied), true));
    assertNotNull(entryNamed(provider.getUsersList(), "Approve"));
  }

  @Test
  public void takenNameIsRefusedAndAskedAgain() throws Exception {
    keep("Approve", false);
    keep("Notify", false);
    start();
    FlowRepository.CopyWFAction copy = new FlowRepository.CopyWFAction(repository, repository);
    copy.treeControl = repository.treeUsers;
    select(repository.treeUsers, "Approve");
    act(copy);
    // "Notify" is already taken, so a message follows. answer takes it with texts 57320 and 50000,
    // and the name dialog is then clicked with the text of 50001 instead of a new name.
    name(ui, "Notify");
    answer(ui, 57320, 50000);
    click(shown(DlgWorkflowName.class), ui.getString(50001));
    returned();
    // Three entries in the users list after the refusal show that no copy was added.
    assertEquals(3, provider.getUsersList().size());

    // Creating a workflow under the taken name directly gives "MODIFY_WF".
    assertEquals("MODIFY_WF", repository.createWorkflow(":Notify:_::", "", "", XML, "", "", ""));
  }

  @Test
  public void renameChangesNameAndDescription() throws Exception {
    String entry = keep("Approve", false);
    start();
    FlowRepository.RenameWFAction rename = new FlowRepository.RenameWFAction(repository, repository);
    rename.dirType = "U";
    // The action is given the type and the full old entry rather than a tree selection.
    rename.oldName = entry;
    act(rename);
    setText(shown(DlgWorkflowName.class).edtDesc, "Checks orders");
    name(ui, "Check");
    returned();

    String renamed = entryNamed(provider.getUsersList(), "Check");
    // Renaming keeps the technical name and changes only the name and description.
    assertEquals(FlowUtil.getTechnicalName(entry), FlowUtil.getTechnicalName(renamed));
    assertEquals("Checks orders", FlowUtil.getDescription(renamed));
    assertNotNull(FlowGUIUtil.findNode(repository.treeUsers, null, "Check", true));
    assertNull(FlowGUIUtil.findNode(repository.treeUsers, null, "Approve", true));
  }

  @Test
  public void deleteAsksAndRemovesTheWorkflow() throws Exception {
    keep("Approve", false);
    start();
    select(repository.treeUsers, "Approve");
    act(new FlowRepository.DeleteWFAction(repository, repository, repository.treeUsers));
    // The delete question is answered with texts 57500 and 50002.
    answer(ui, 57500, 50002);
    returned();

    assertNull(entryNamed(provider.getUsersList(), "Approve"));
    assertNull(FlowGUIUtil.findNode(repository.treeUsers, null, "Approve", true));
  }

  @Test
  public void publishMovesActiveWorkflowsToTemplatesAndIntoAComponentFolder() throws Exception {
    keep("Approve", true);
    keep("Notify", true);
    keep("Draft", false);
    // A component folder "Sales" with pattern SALES* is created before start so that the component
    // tree shows it.
    provider.createFolder("Sales", "SALES*", "C");
    start();
    select(repository.treeUsers, "Approve");
    act(new FlowRepository.PublishAction(repository, repository, "T", repository.treeUsers, false));
    // name is called with null, so no new name is typed before the dialog is closed.
    name(ui, null);
    returned();
    select(repository.treeUsers, "Notify");
    act(new FlowRepository.PublishAction(repository, repository, "C", repository.treeUsers, false));
    name(ui, null);
    returned();

    assertNotNull(entryNamed(provider.getTemplateList(), "Approve"));
    assertNotNull(FlowGUIUtil.findNode(repository.treeTemplates, null, "Approve", true));
    // Notify is published as a component and lands in folder Sales; Approve, published as a
    // template, leaves the users tree.
    assertTrue(entryNamed(provider.getComponentShortList(), "Notify").contains(":Sales/Notify:"));
    assertEquals("Sales", FlowGUIUtil.getFolderPath((DefaultMutableTreeNode)
        FlowGUIUtil.findNode(repository.treeComponents, null, "Notify", true).getParent()));
    assertNull(FlowGUIUtil.findNode(repository.treeUsers, null, "Approve", true));

    select(repository.treeUsers, "Draft");
    // Draft was kept without activation; publishing it brings up message 57841, answered with
    // 50000, and it stays in the users list.
    act(new FlowRepository.PublishAction(repository, repository, "T", repository.treeUsers, false));
    answer(ui, 57841, 50000);
    returned();
    assertNotNull(entryNamed(provider.getUsersList(), "Draft"));
  }

  @Test
  public void unpublishReturnsTemplatesAndDropsComponentsOfTheBackEnd() throws Exception {
    String entry = keep("Approve", true);
    // Approve is published as a template to the root folder, and component TS10000001 is added
    // from the back end, both before start.
    provider.publishWF(FlowUtil.getTechnicalName(entry), "T", FlowUtil.ROOTFOLDERID);
    provider.addComponent("TS10000001", FlowUtil.ROOTFOLDERID);
    start();
    select(repository.treeTemplates, "Approve");
    act(new FlowRepository.UnPublishWFAction(repository, repository, repository.treeTemplates, repository.treeUsers, false));
    returned();
    select(repository.treeComponents, "Send order confirmation");
    // Unpublishing from the components tree removes the component, and unlike the template, it
    // does not appear in the users list.
    act(new FlowRepository.UnPublishWFAction(repository, repository, repository.treeComponents, repository.treeUsers, false));
    returned();

    assertNotNull(FlowGUIUtil.findNode(repository.treeUsers, null, "Approve", true));
    assertNull(FlowGUIUtil.findNode(repository.treeTemplates, null, "Approve", true));
    assertNull(entryNamed(provider.getComponentShortList(), "Send order confirmation"));
    assertNull(entryNamed(provider.getUsersList(), "Send order confirmation"));
  }

  @Test
  public void folderIsCreatedRenamedAndDeleted() throws Exception {
    start();
    // Type "U" creates the folder in the users tree; its name is typed into DlgCreateFolder and
    // confirmed.
    act(new FlowRepository.CreateDirAction(repository, repository, "U"));
    DlgCreateFolder create = shown(DlgCreateFolder.class);
    setText(create.edtName, "Sales");
    click(create, ui.getString(50000));
    returned();
    assertTrue(FlowGUIUtil.getFolders(repository.treeUsers).contains("Sales"));

    DefaultMutableTreeNode folder = FlowGUIUtil.findNode(repository.treeUsers, null, ":Sales:", false);
    FlowRepository.RenameDirAction rename = new FlowRepository.RenameDirAction(repository, repository);
    rename.dirType = "U";
    // The folder's user object text is the rename target; its folder id is read from it again
    // below.
    rename.dirName = (String)folder.getUserObject();
    act(rename);
    name(ui, "Orders");
    returned();
    assertEquals(FlowGUIUtil.getFolders(repository.treeUsers).toString(), "[Orders]");
    // Entry 1 of the users list is the folder entry; after the rename it holds the new name and
    // the same folder id as before.
    assertEquals(":Orders::" + FlowUtil.getFolderID(rename.dirName) + ":", provider.getUsersList().get(1));

    FlowRepository.DeleteDirAction delete = new FlowRepository.DeleteDirAction(repository, repository, "U");
    // The delete action is given the folder id directly instead of a tree selection.
    delete.setFolderID(FlowUtil.getFolderID(rename.dirName));
    act(delete);
    click(shown(FlowMessageBox.class), ui.getString(50002));
    returned();
    assertTrue(FlowGUIUtil.getFolders(repository.treeUsers).isEmpty());
    // One entry remains in the users list once the folder is gone.
    assertEquals(1, provider.getUsersList().size());
  }

  @Test
  public void droppedWorkflowMovesIntoTheFolder() throws Exception {
    final String entry = keep("Approve", false);
    provider.createFolder("Sales", "", "U");
    start();
    JTree tree = repository.treeUsers;
    TreePath folder = new TreePath(FlowGUIUtil.findNode(tree, null, ":Sales:", false).getPath());
    tree.makeVisible(folder);
    Rectangle row = tree.getPathBounds(folder);
    // Aims 5 pixels inside the folder's row with a move action; the anonymous subclass supplies
    // the user flavor and a FlowTransferable for the kept entry, as a real drag would.
    DropTargetDropEvent drop = new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
        new Point(row.x + 5, row.y + 5), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
      public DataFlavor[] getCurrentDataFlavors() {
        return new DataFlavor[] {FlowTransferable.userFlavor};
      }
      public Transferable getTransferable() {
        return new FlowTransferable(entry, FlowTransferable.FLAVOR_USER);
      }
    };
    // The drop is handed straight to the tree's DropTarget, so no real drag takes place.
    tree.getDropTarget().drop(drop);

    assertTrue(entryNamed(provider.getUsersList(), "Approve").contains(":Sales/Approve:"));
    assertEquals("Sales", FlowGUIUtil.getFolderPath((DefaultMutableTreeNode)FlowGUIUtil.findNode(tree, null, "Approve", true).getParent()));
  }

  @Test
  public void componentOfTheBackEndIsAddedByItsID() throws Exception {
    start();
    act(new FlowRepository.AddComponentAction(repository, repository));
    DlgWorkflowName dlg = shown(DlgWorkflowName.class);
    // The component is added by typing its back-end id TS10000002 and confirming the dialog.
    setText(dlg.edtID, "TS10000002");
    click(dlg, ui.getString(50000));
    returned();

    assertEquals("TS10000002:Check credit limit:Checks the credit limit of the sold-to party:" + FlowUtil.ROOTFOLDERID + ":",
                 entryNamed(provider.getComponentShortList(), "Check credit limit"));
    assertNotNull(FlowGUIUtil.findNode(repository.treeComponents, null, "Check credit limit", true));
    // Element 3 of the second element in the component's list is checked to be FALSE.
    assertEquals(Boolean.FALSE, ((Vector)provider.getComponentList("TS10000002").get(1)).get(3));
  }
}
