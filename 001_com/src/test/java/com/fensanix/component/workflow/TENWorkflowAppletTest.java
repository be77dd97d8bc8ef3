/*
 * Drives the applet through the AppletStub from hostedApplet against a back-end class whose
 * workflows live in a temporary folder. Calls that block on a modal dialog run through call, and
 * the test answers the dialogs (shown, answer, click, name) and then waits in returned. Timers,
 * session state and the active organizer are reached through the static session cache, FlowEditor
 * and reflection. tearDown closes any dialog still showing before destroying the applet, so a
 * blocked caller thread can end.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.STANDIN;
import static com.fensanix.component.workflow.WorkflowTestSupport.answer;
import static com.fensanix.component.workflow.WorkflowTestSupport.button;
import static com.fensanix.component.workflow.WorkflowTestSupport.call;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.click;
import static com.fensanix.component.workflow.WorkflowTestSupport.componentsReady;
import static com.fensanix.component.workflow.WorkflowTestSupport.hostedApplet;
import static com.fensanix.component.workflow.WorkflowTestSupport.keep;
import static com.fensanix.component.workflow.WorkflowTestSupport.kept;
import static com.fensanix.component.workflow.WorkflowTestSupport.name;
import static com.fensanix.component.workflow.WorkflowTestSupport.returned;
import static com.fensanix.component.workflow.WorkflowTestSupport.setText;
import static com.fensanix.component.workflow.WorkflowTestSupport.shown;
import static com.fensanix.component.workflow.WorkflowTestSupport.texts;
import static com.fensanix.component.workflow.WorkflowTestSupport.until;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.DecisionDialog;
import com.fensanix.generic.gui.TENUIManager;
import com.sap.workflowmodeler.CRM_WF_MOD_ComApplet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The session jobs of the applet as its host runs it (an AppletStub gives the parameters), with
 * the back-end stand-in keeping its workflows in a temporary folder: start, log in, the session
 * time-out, logging in again when the session is obsolete, and leaving with unsaved work. Calls
 * that show modal dialogs run on a thread of their own; the test answers the dialogs.
 */
public class TENWorkflowAppletTest {
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  /**
   * A minimal package with the identifier "new", enough for createWF and for keep to store a
   * workflow that opens.
   */
  private static final String XML = "<package><process name=\"x\"><documentation><dublin:title>_</dublin:title>"
      + "<dublin:identifier>new</dublin:identifier><dublin:version>0000</dublin:version></documentation><context/><sequence/></process></package>";

  /** The stand-in told that its sessions time out, as TENWorkflow(Container, true, ...) tells it. */
  public static class TimingOutBackEnd extends CRM_WF_MOD_ComApplet {
    public TimingOutBackEnd() {
      // The constructor sets the time-out flag, so an applet started on this provider class gets
      // running timers in its TimeOutManager.
      setSessionTimeout(true);
    }
  }

  private TENUIManager ui;
  private TENWorkflowApplet applet;

  @Before
  public void setUp() {
    useStore(store);
  }

  @After
  public void tearDown() throws Exception {
    cleanUp();
    if (applet != null)
      applet.destroy();
  }

  /** The applet with the provider class, English texts and the further parameters (name, value, ...). */
  private TENWorkflowApplet applet(String provider, String... params) {
    // The six fixed entries are name and value pairs for the provider and the locale, and the
    // caller's pairs follow. For example, applet(STANDIN) gives six entries, or three parameters.
    // hostedApplet drops pairs whose value is null.
    String[] all = new String[params.length + 6];
    System.arraycopy(new String[] {"sheet_provider", provider, "sLanguage", "en", "sCountry", "US"}, 0, all, 0, 6);
    System.arraycopy(params, 0, all, 6, params.length);
    applet = hostedApplet(all);
    ui = texts();
    return applet;
  }

  /** Starts the applet as its host does, logged in through the page's parameters. */
  private TENWorkflow started(String provider, String... params) {
    // The user and password pairs come first, so init logs in without showing the login dialog.
    String[] all = new String[params.length + 4];
    System.arraycopy(new String[] {"sUser", "anna", "sPasswd", "secret"}, 0, all, 0, 4);
    System.arraycopy(params, 0, all, 4, params.length);
    applet(provider, all);
    // init opens the session and builds the modeler, and start runs after it, as in a host.
    applet.init();
    applet.start();
    return workflow();
  }

  private TENWorkflow workflow() {
    // The applet shows the modeler as the first child of its content pane; the assertion prints
    // what is there instead.
    Component shown = applet.getContentPane().getComponent(0);
    assertTrue(String.valueOf(shown), shown instanceof TENWorkflow);
    return (TENWorkflow)shown;
  }

  private static TENWorkflowSheetProvider provider() {
    return TENWorkflowSessionCache.getSheetProvider();
  }

  /**
   * The timers are private fields of TimeOutManager, so they are read by reflection under their
   * field names.
   */
  private static Timer timer(TimeOutManager manager, String name) throws Exception {
    Field field = TimeOutManager.class.getDeclaredField(name);
    field.setAccessible(true);
    return (Timer)field.get(manager);
  }

  @Test
  public void startShowsTheTreesOfTheBackEndAndAFirstEmptyWorkflow() throws Exception {
    // Kept before start, so the users tree built at start contains "Approve" (type U).
    keep(store.getRoot(), "WS00000001", "type=U\nname=Approve\n", XML);
    try {
      TENWorkflow workflow = started(STANDIN, "bpmlFormat", "0.4");

      assertTrue(provider().sessionAvailable());
      assertEquals(1, workflow.editor.organizers.getTabCount());
      assertEquals(ui.getString(55400), FlowEditor.activeOrganizer.getProcessName());
      assertNotNull(FlowGUIUtil.findNode(workflow.repository.treeUsers, null, "Approve", true));
      // The bpmlFormat parameter "0.4" sets the static output format to 4. The finally block puts
      // back 9, because the field is shared by every test in the JVM.
      assertEquals(4, SIC_XML_Output.format);
      // Waits for the component list that start loads in the background.
      componentsReady();
    } finally {
      SIC_XML_Output.format = 9;
    }
  }

  @Test
  public void emptyPasswordIsAskedAgainThenTheLoginIsTaken() throws Exception {
    applet(STANDIN);
    // init blocks on the modal login dialog when no password is given, so it runs on the caller
    // thread.
    call(() -> applet.init());
    final DlgUserLogin login = shown(DlgUserLogin.class);
    // An array, because the listener can only change an effectively final variable. It counts
    // componentShown events, so the test sees the same dialog shown a second time.
    final int[] shownAgain = new int[1];
    login.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) { shownAgain[0]++; }
    });
    SwingUtilities.invokeAndWait(() -> login.setUsername("anna"));
    click(login, ui.getString(50000));
    until(() -> shownAgain[0] > 0 && login.isShowing(), "login asked again");
    // An empty password opened no session.
    assertFalse(provider().sessionAvailable());

    setText(login.edtPassword, "secret");
    click(login, ui.getString(50000));
    // init returns only after the second login, with the session open.
    returned();

    assertTrue(provider().sessionAvailable());
    workflow();
  }

  @Test
  public void timeOutWarnsKeepsTheSessionAndLogsOnAgainAfterExpiry() throws Exception {
    // TimingOutBackEnd switches the timers on; the STANDIN provider class would leave expiry
    // stopped.
    final TimeOutManager manager = started(TimingOutBackEnd.class.getName()).editor.getTimeOutManager();
    final Timer warning = timer(manager, "timerReactivate"), expiry = timer(manager, "timerTimeOut");
    assertTrue(expiry.isRunning());

    // Firing actionPerformed with the warning timer as source plays that timer's tick. It shows a
    // modal box, so it runs on the caller thread.
    call(() -> manager.actionPerformed(new ActionEvent(warning, ActionEvent.ACTION_PERFORMED, null)));
    answer(ui, 57010, 50002);
    returned();
    // After the warning is answered, both timers run again and the session stays open.
    assertTrue(warning.isRunning() && expiry.isRunning());

    provider().closeSession(); // the back end ends the session, as its time-out does
    // The expiry tick on a closed session asks to log on again; answering reopens the session and
    // restarts both timers.
    call(() -> manager.actionPerformed(new ActionEvent(expiry, ActionEvent.ACTION_PERFORMED, null)));
    answer(ui, 57020, 50002);
    returned();
    assertTrue(provider().sessionAvailable());
    assertTrue(warning.isRunning() && expiry.isRunning());
    // Logging on again keeps the one open tab and adds none.
    assertEquals(1, workflow().editor.organizers.getTabCount());
  }

  @Test
  public void obsoleteSessionIsTakenUpAgainAndTheWorkflowOpens() throws Exception {
    final TENWorkflow workflow = started(STANDIN);
    // createWF returns a Vector whose first element is the entry of the new workflow, which
    // editWorkflow takes.
    final String entry = (String)provider().createWF(":Approve:_::", "", "", XML, "", "", "").get(0);
    final String shown = (String)provider().createWF(":Notify:_::", "", "", XML, "", "", "").get(0);
    provider().closeSession(); // the back end ends the session

    // Opening for change on a closed session shows message 57030; answering it takes up a session
    // again and the open goes on.
    call(() -> workflow.repository.editWorkflow(entry, true, "U"));
    answer(ui, 57030, 50002);
    returned();

    assertTrue(provider().sessionAvailable());
    // A non-negative organizer index means a tab holds the workflow.
    assertTrue(workflow.editor.getOrganizerIndex(entry) >= 0);

    provider().closeSession(); // the same when it is only shown
    // false opens the workflow for display only, which goes through the same message.
    call(() -> workflow.repository.editWorkflow(shown, false, "U"));
    answer(ui, 57030, 50002);
    returned();
    assertTrue(workflow.editor.getOrganizerIndex(shown) >= 0);
  }

  /** The started modeler with a kept workflow open for change in a second tab, its action name changed. */
  private TENWorkflow startedWithAChangedWorkflow() {
    TENWorkflow workflow = started(STANDIN);
    // editWorkflow opens the kept workflow in a second tab and makes it the active organizer, so
    // setActionName changes that workflow and not the first, empty one.
    workflow.repository.editWorkflow((String)provider().createWF(":Approve:_::", "", "", XML, "", "", "").get(0), true, "U");
    FlowEditor.activeOrganizer.setActionName("Approve order");
    return workflow;
  }

  @Test
  public void obsoleteSessionIsTakenUpAgainAndSaveAndSaveAsKeepTheWorkflow() throws Exception {
    final TENWorkflow workflow = startedWithAChangedWorkflow();
    provider().closeSession(); // the back end ends the session
    // The toolbar may not be showing, so button looks the button up by its text whether shown or
    // not. doClick may show modal dialogs, hence call.
    call(() -> button(workflow.editor.tbEditor, ui.getString(58504)).doClick());
    answer(ui, 57030, 50002);
    returned();

    // With the new workflow selected, the second button saves it under a new name.
    workflow.editor.organizers.setSelectedIndex(0); // the first, new workflow
    provider().closeSession();
    call(() -> button(workflow.editor.tbEditor, ui.getString(58505)).doClick());
    // The name dialog comes before the session message here, so the answers follow that order.
    name(ui, "Notify");
    answer(ui, 57030, 50002);
    returned();

    assertEquals(2, workflow.editor.organizers.getTabCount());
    // Ids come in creation order, so WS00000001 is the changed workflow and WS00000002 the one
    // saved as "Notify".
    assertTrue(kept(store.getRoot(), "WS00000001.properties").contains("Approve order"));
    assertTrue(kept(store.getRoot(), "WS00000002.properties").contains("Notify"));
  }

  @Test
  public void obsoleteSessionOnSaveIsTakenUpAgainInAHostThatSetsNoEditorForFlowUtil() throws Exception {
    final TENWorkflow workflow = startedWithAChangedWorkflow();
    FlowUtil.setFlowEditor(null); // as in a host that embeds TENWorkflow
    provider().closeSession(); // the back end ends the session
    call(() -> button(workflow.editor.tbEditor, ui.getString(58504)).doClick());
    answer(ui, 57030, 50002);
    returned();

    // Saving still keeps both tabs and writes the changed action name, although FlowUtil has no
    // editor.
    assertEquals(2, workflow.editor.organizers.getTabCount());
    assertTrue(kept(store.getRoot(), "WS00000001.properties").contains("Approve order"));
  }

  @Test
  public void leavingAsksForEachChangedWorkflowAndSavesOnYes() throws Exception {
    final TENWorkflow workflow = startedWithAChangedWorkflow();
    workflow.editor.organizers.setSelectedIndex(0);
    // Changing the first tab too leaves two changed workflows, so leaving asks twice.
    FlowEditor.activeOrganizer.setActionName("Notify");

    call(() -> applet.prepareForClosing());
    // The first yes is for the new workflow, so a name dialog follows before the second question,
    // which is for the kept workflow.
    click(shown(DecisionDialog.class), ui.getString(50002));
    name(ui, "Notify");
    click(shown(DecisionDialog.class), ui.getString(50002));
    returned();

    // isClosing is static and reports that prepareForClosing went through.
    assertTrue(TENWorkflowApplet.isClosing());
    Vector users = provider().getUsersList();
    assertEquals(users.toString(), 3, users.size());
    assertTrue(kept(store.getRoot(), "WS00000001.xml").contains(">WS00000001<"));  // its own workflow, not the one shown last
    assertTrue(kept(store.getRoot(), "WS00000001.properties").contains("Approve order"));
  }
}
