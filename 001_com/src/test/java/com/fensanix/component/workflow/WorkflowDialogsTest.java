/*
 * Drives the workflow dialogs through the same FlowUtil calls, constructors and factory methods
 * their callers use, then checks titles, button texts, the item chosen and what the blocking call
 * returned. A dialog that blocks is opened through call, which runs the caller's call on a thread
 * of its own, and shown, which waits until a window of the given type appears. The test then
 * clicks or answers the dialog, and returned waits for that thread to finish before results are
 * read. setUp points the support code at a fresh temporary folder and builds the texts and
 * provider info the tests share; cleanUp runs after each test.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.STANDIN;
import static com.fensanix.component.workflow.WorkflowTestSupport.answer;
import static com.fensanix.component.workflow.WorkflowTestSupport.call;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.click;
import static com.fensanix.component.workflow.WorkflowTestSupport.english;
import static com.fensanix.component.workflow.WorkflowTestSupport.find;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadEvents;
import static com.fensanix.component.workflow.WorkflowTestSupport.returned;
import static com.fensanix.component.workflow.WorkflowTestSupport.search;
import static com.fensanix.component.workflow.WorkflowTestSupport.setText;
import static com.fensanix.component.workflow.WorkflowTestSupport.shown;
import static com.fensanix.component.workflow.WorkflowTestSupport.texts;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowEventSearchResultsDlg;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowOrgListDialog;
import com.fensanix.component.workflow.dlg.FlowSearchResultDlg;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Proxy;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The workflow dialogs opened as their callers open them, with the back-end stand-in: their texts,
 * the choice made in them and what the caller receives. Modal dialogs run on a thread of their own
 * and are answered from the test.
 */
public class WorkflowDialogsTest {
  /**
   * A fresh folder per test, handed to useStore in setUp so the support code keeps its data apart
   * from other tests.
   */
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  /**
   * Bounds each test to 60 seconds, so a dialog that is never answered, with its blocking call
   * still waiting, fails the test instead of hanging the run.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  /**
   * Texts for titles and buttons, looked up by number, so the assertions follow whatever language
   * texts() loads.
   */
  private TENUIManager ui;
  /**
   * Built on STANDIN; tests change its user, password, provider and session fields directly.
   */
  private TENWorkflowSheetProviderInfo info;

  @Before
  public void setUp() {
    useStore(store);
    ui = texts();
    info = new TENWorkflowSheetProviderInfo(STANDIN);
  }

  @After
  public void tearDown() throws Exception {
    cleanUp();
  }

  /** Runs the caller's blocking call on its own thread and waits for the dialog it shows. */
  private static <T extends Window> T open(Runnable blocking, Class<T> type) throws Exception {
    // call must come first: shown only waits for the window, and only the blocking call opens it.
    call(blocking);
    return shown(type);
  }

  @Test
  public void cancelledLoginLeavesTheUserDataAndFails() throws Exception {
    info.sUser = "anna";
    info.sPasswd = "";
    // The array lets the lambda on the other thread write the result; it starts true, so the false
    // asserted later can only come from the call.
    final boolean[] registered = {true};
    DlgUserLogin dlg = open(() -> registered[0] = FlowUtil.registerUserInformation(info, ui, null, ""), DlgUserLogin.class);
    assertEquals(ui.getString(57040), dlg.getTitle());
    assertEquals(ui.getString(50000), dlg.buttonOK.getText());
    // Clicking the button with text 50001 closes the dialog; returned then waits until
    // registerUserInformation has come back, so registered is read only after it is set.
    click(dlg, ui.getString(50001));
    returned();
    assertFalse(registered[0]);
    // User name and empty password are unchanged, so nothing from the dialog was written back into
    // info.
    assertEquals("anna", info.sUser);
    assertEquals("", info.sPasswd);
  }

  @Test
  public void failedSessionShowsTheBackEndDetailAndCancelGivesUp() throws Exception {
    // A dynamic proxy provider: openSession answers a string with the SESSION_FAILED prefix,
    // methods returning boolean answer false, and every other method answers null.
    TENWorkflowSheetProvider failing = (TENWorkflowSheetProvider)Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[]{TENWorkflowSheetProvider.class},
        (proxy, method, args) -> method.getName().equals("openSession") ? "SESSION_FAILED:Host unreachable"
                                 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    info.provider = failing;
    // The session cache gets the same proxy that info.provider holds.
    TENWorkflowSessionCache.init(failing);
    final boolean[] opened = {true};
    FlowMessageBox box = open(() -> opened[0] = FlowUtil.openSession(new TENWorkflowLocaleInfo("en", "EN"), info, ui, null, false),
                              FlowMessageBox.class);
    assertEquals(ui.getString(57000), box.getTitle());
    // The box shows only the text after the prefix and its colon.
    assertEquals("Host unreachable", find(box, JTextArea.class, null).getText());
    assertNotNull(find(box, AbstractButton.class, ui.getString(50004)));
    click(box, ui.getString(50001));
    returned();
    assertFalse(opened[0]);
    // After the cancel, info reports no open session.
    assertFalse(info.sessionOpen());
  }

  @Test
  public void sessionOpenThatThrowsEndsBusyShowsTheFailureBoxAndRetryOpensAgain() throws Exception {
    // One pass in which needsLoginInformation answers false and one in which it answers true.
    for (final boolean login : new boolean[] {false, true}) {
      final int[] opens = {0};
      info.provider = (TENWorkflowSheetProvider)Proxy.newProxyInstance(
          getClass().getClassLoader(), new Class[]{TENWorkflowSheetProvider.class}, (proxy, method, args) -> {
            if (method.getName().equals("needsLoginInformation"))
              return login;
            // opens counts openSession calls; only the first throws, so after one retry the count
            // must be exactly 2.
            if (method.getName().equals("openSession") && opens[0]++ == 0)
              throw new IllegalStateException("Host unreachable");
            return "SESSION_OK";
          });
      TENWorkflowSessionCache.init(info.provider);
      // Empties sessionOpened so the second pass starts from the same field value as the first.
      info.sessionOpened = "";
      // The busy count before the call; after the exception and the retry it must be back at this
      // value.
      int busy = FlowGUIUtil.getBusyCounter(FlowGUIUtil.busyComponent);
      final boolean[] opened = {false};
      call(() -> opened[0] = FlowUtil.openSession(english(), info, ui, null, false));
      // answer finds the box titled by text 57000 and presses its button 50004, after which
      // openSession tries again and succeeds.
      answer(ui, 57000, 50004);
      returned();
      assertTrue(opened[0]);
      assertEquals(2, opens[0]);
      assertEquals(busy, FlowGUIUtil.getBusyCounter(FlowGUIUtil.busyComponent));
    }
  }

  @Test
  public void organisationObjectIsChosenWithItsTypeInNameAndValue() throws Exception {
    final FlowOrgListDialog dlg = new FlowOrgListDialog(null, ui);
    // wasInit then confirms the init with the type string before the dialog is shown.
    dlg.init("CHAR.SWFMOD_ORG_ACT.N");
    assertTrue(dlg.wasInit());
    // pack and show run on the helper thread because show blocks until the dialog closes.
    open(() -> { dlg.pack(); dlg.show(); }, FlowOrgListDialog.class);
    assertEquals(ui.getString(55312), dlg.getTitle());
    final JTree tree = find(dlg, JTree.class, null);
    // Tree access runs on the event thread; row 0 is the type node, and expanding it puts its
    // first object at row 1.
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("User", tree.getPathForRow(0).getLastPathComponent().toString());
      tree.expandRow(0);
      tree.setSelectionRow(1);
    });
    click(dlg, ui.getString(50000));
    returned();
    assertEquals(1, dlg.getCloseMode());
    FlowNameValue chosen = (FlowNameValue)dlg.getSelectedItem();
    // The chosen item's name joins the type node's text and the object's name with a dot; its
    // value is the object's key.
    assertEquals("User.John Smith", chosen.getName());
    assertEquals("USJSMITH", chosen.getValue());
  }

  @Test
  public void technicalNameTypedOverTheWholeFieldOfASubFolderKeepsItsParentsPrefixInFront() throws Exception {
    // The constructor gets the parent folder name and the prefix that the asserted technical name
    // begins with.
    final DlgCreateFolder dlg = new DlgCreateFolder(null, null, ui, null, false, "Sales", "SALES_", "C", null);
    open(() -> { dlg.pack(); dlg.show(); }, DlgCreateFolder.class);
    setText(dlg.edtName, "East");
    // Typed twice over the whole field; the second text replaces the first, yet SALES_ must still
    // lead, giving SALES_EAST*.
    setText(dlg.edtTechName, "WEST");
    setText(dlg.edtTechName, "EAST");
    click(dlg, ui.getString(50000));
    returned();
    assertEquals("SALES_EAST*", dlg.getFolderTechName());
  }

  @Test
  public void eventFoundBySearchIsTheEventsDialogChoice() throws Exception {
    loadEvents();
    final DlgEventsTree dlg = DlgEventsTree.getUsableInstance(info.provider, null, ui);
    open(() -> dlg.show(), DlgEventsTree.class);
    // search enters the pattern in the events dialog; the results dialog then opens by itself and
    // shown waits for it.
    search(dlg, ui, "ord*");

    FlowEventSearchResultsDlg results = shown(FlowEventSearchResultsDlg.class);
    assertEquals(ui.getString(58601), results.getTitle());
    final JTree tree = find(results, JTree.class, null);
    // Row 2 is selected on the event thread; its event becomes the events dialog's choice once the
    // results dialog is confirmed with 50000.
    SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(2));
    click(results, ui.getString(50000));
    returned();
    assertEquals(1, dlg.getCloseMode());
    assertEquals("BO.ORDER.CREATED", ((FlowEventWrapper)dlg.getSelectedItem()).getEvent());
  }

  @Test
  public void valueSearchListsTheMatchingValuesToChooseFrom() throws Exception {
    // An owner dialog with no frame, passed as the context the results dialog is built for.
    JDialog context = new JDialog((Frame)null);
    final FlowSearchResultDlg dlg = FlowUtil.getSearchResultsDlg("CHAR.CRMT_STATUS.N", "in*", context, ui);
    open(() -> dlg.show(), FlowSearchResultDlg.class);
    assertEquals(ui.getString(58600), dlg.getTitle());
    final JTree tree = find(dlg, JTree.class, null);
    SwingUtilities.invokeAndWait(() -> {
      // Exactly two rows are shown; row 1 is selected, and its value E0002 becomes the choice.
      assertEquals(2, tree.getRowCount());
      tree.setSelectionRow(1);
    });
    click(dlg, ui.getString(50000));
    returned();
    assertEquals(1, dlg.getCloseMode());
    assertEquals("E0002", ((FlowNameValue)dlg.getSelectedItem()).getValue());
  }
}
