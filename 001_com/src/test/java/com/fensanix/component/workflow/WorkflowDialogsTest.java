package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.DecisionDialog;
import com.fensanix.component.workflow.dlg.FlowEventSearchResultsDlg;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowOrgListDialog;
import com.fensanix.component.workflow.dlg.FlowSearchResultDlg;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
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
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  private TENUIManager ui;
  private TENWorkflowSheetProviderInfo info;
  private Thread caller;

  @Before
  public void setUp() {
    System.setProperty("workflowmodeler.store", store.getRoot().getPath());
    ui = new TENUIManager();
    ui.listItems.add(ResourceBundle.getBundle("com.fensanix.component.workflow.resource.text"));
    info = new TENWorkflowSheetProviderInfo("com.sap.workflowmodeler.CRM_WF_MOD_ComApplet");
  }

  @After
  public void tearDown() throws Exception {
    // a dialog left open by a failed test is closed, so its caller returns
    SwingUtilities.invokeAndWait(() -> {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i].isShowing())
          windows[i].dispose();
    });
    if (caller != null)
      caller.join(5000);
    System.clearProperty("workflowmodeler.store");
  }

  /** Runs the caller's blocking call on its own thread and waits for the dialog it shows. */
  private <T extends Window> T open(Runnable call, Class<T> type) throws Exception {
    caller = new Thread(call);
    caller.setDaemon(true);
    caller.start();
    return shown(type);
  }

  private static <T extends Window> T shown(Class<T> type) throws Exception {
    for (int n = 0; n < 200; n++) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (type.isInstance(windows[i]) && windows[i].isShowing())
          return type.cast(windows[i]);
      Thread.sleep(50);
    }
    fail(type.getSimpleName() + " not shown");
    return null;
  }

  private void returned() throws Exception {
    caller.join(10000);
    assertFalse(caller.isAlive());
  }

  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]) && children[i].isShowing()
          && (text == null || text.equals(((AbstractButton)children[i]).getText())))
        return type.cast(children[i]);
      if (children[i] instanceof Container) {
        T found = find((Container)children[i], type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  private static void click(Container c, String text) throws Exception {
    final AbstractButton button = find(c, AbstractButton.class, text);
    assertNotNull("button " + text, button);
    SwingUtilities.invokeAndWait(() -> button.doClick());
  }

  @Test
  public void cancelledLoginLeavesTheUserDataAndFails() throws Exception {
    info.sUser = "anna";
    info.sPasswd = "";
    final boolean[] registered = {true};
    DlgUserLogin dlg = open(() -> registered[0] = FlowUtil.registerUserInformation(info, ui, null, ""), DlgUserLogin.class);
    assertEquals(ui.getString(57040), dlg.getTitle());
    assertEquals(ui.getString(50000), dlg.buttonOK.getText());
    click(dlg, ui.getString(50001));
    returned();
    assertFalse(registered[0]);
    assertEquals("anna", info.sUser);
    assertEquals("", info.sPasswd);
  }

  @Test
  public void failedSessionShowsTheBackEndDetailAndCancelGivesUp() throws Exception {
    TENWorkflowSheetProvider failing = (TENWorkflowSheetProvider)Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[]{TENWorkflowSheetProvider.class},
        (proxy, method, args) -> method.getName().equals("openSession") ? "SESSION_FAILED:Host unreachable"
                                 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    info.provider = failing;
    TENWorkflowSessionCache.init(failing);
    final boolean[] opened = {true};
    FlowMessageBox box = open(() -> opened[0] = FlowUtil.openSession(new TENWorkflowLocaleInfo("en", "EN"), info, ui, null, false),
                              FlowMessageBox.class);
    assertEquals(ui.getString(57000), box.getTitle());
    assertEquals("Host unreachable", find(box, JTextArea.class, null).getText());
    assertNotNull(find(box, AbstractButton.class, ui.getString(50004)));
    click(box, ui.getString(50001));
    returned();
    assertFalse(opened[0]);
    assertFalse(info.sessionOpen());
  }

  @Test
  public void decisionAnswersYesWithCloseMode3AndNoWithAnother() throws Exception {
    final DecisionDialog yes = new DecisionDialog("<html>Save <b>Approve</b>?</html>", "Workflow not saved!", null, true);
    open(() -> yes.show(), DecisionDialog.class);
    assertEquals("Workflow not saved!", yes.getTitle());
    assertNotNull(find(yes, AbstractButton.class, ui.getString(50003)));
    click(yes, ui.getString(50002));
    returned();
    assertEquals(3, yes.getCloseMode());

    final DecisionDialog no = new DecisionDialog("<html>Save?</html>", "Workflow not saved!", null, true);
    open(() -> no.show(), DecisionDialog.class);
    click(no, ui.getString(50003));
    returned();
    assertFalse(no.getCloseMode() == 3);
  }

  @Test
  public void organisationObjectIsChosenWithItsTypeInNameAndValue() throws Exception {
    final FlowOrgListDialog dlg = new FlowOrgListDialog(null, ui);
    dlg.init("CHAR.SWFMOD_ORG_ACT.N");
    assertTrue(dlg.wasInit());
    open(() -> { dlg.pack(); dlg.show(); }, FlowOrgListDialog.class);
    assertEquals(ui.getString(55312), dlg.getTitle());
    final JTree tree = find(dlg, JTree.class, null);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("User", tree.getPathForRow(0).getLastPathComponent().toString());
      tree.expandRow(0);
      tree.setSelectionRow(1);
    });
    click(dlg, ui.getString(50000));
    returned();
    assertEquals(1, dlg.getCloseMode());
    FlowNameValue chosen = (FlowNameValue)dlg.getSelectedItem();
    assertEquals("User.John Smith", chosen.getName());
    assertEquals("USJSMITH", chosen.getValue());
  }

  @Test
  public void eventFoundBySearchIsTheEventsDialogChoice() throws Exception {
    TENWorkflowSessionCache.loadEvents();
    while (TENWorkflowSessionCache.getEventListState() != TENWorkflowSessionCache.EVENTLIST_READY)
      Thread.sleep(20);
    final DlgEventsTree dlg = DlgEventsTree.getUsableInstance(info.provider, null, ui);
    open(() -> dlg.show(), DlgEventsTree.class);
    final JTextField pattern = find(dlg.getSearchPanel(false), JTextField.class, null);
    final AbstractButton search = find(dlg, AbstractButton.class, ui.getString(58525));
    SwingUtilities.invokeAndWait(() -> pattern.setText("ord*"));
    SwingUtilities.invokeLater(() -> search.doClick());

    FlowEventSearchResultsDlg results = shown(FlowEventSearchResultsDlg.class);
    assertEquals(ui.getString(58601), results.getTitle());
    final JTree tree = find(results, JTree.class, null);
    SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(2));
    click(results, ui.getString(50000));
    returned();
    assertEquals(1, dlg.getCloseMode());
    assertEquals("BO.ORDER.CREATED", ((FlowEventWrapper)dlg.getSelectedItem()).getEvent());
  }

  @Test
  public void valueSearchListsTheMatchingValuesToChooseFrom() throws Exception {
    JDialog context = new JDialog((Frame)null);
    final FlowSearchResultDlg dlg = FlowUtil.getSearchResultsDlg("CHAR.CRMT_STATUS.N", "in*", context, ui);
    open(() -> dlg.show(), FlowSearchResultDlg.class);
    assertEquals(ui.getString(58600), dlg.getTitle());
    final JTree tree = find(dlg, JTree.class, null);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(2, tree.getRowCount());
      tree.setSelectionRow(1);
    });
    click(dlg, ui.getString(50000));
    returned();
    assertEquals(1, dlg.getCloseMode());
    assertEquals("E0002", ((FlowNameValue)dlg.getSelectedItem()).getValue());
  }
}
