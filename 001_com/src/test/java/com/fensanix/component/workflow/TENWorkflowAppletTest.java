package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.DecisionDialog;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.generic.gui.TENUIManager;
import com.sap.workflowmodeler.CRM_WF_MOD_ComApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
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

  private static final String STANDIN = "com.sap.workflowmodeler.CRM_WF_MOD_ComApplet";
  private static final String XML = "<package><process name=\"x\"><documentation><dublin:title>_</dublin:title>"
      + "<dublin:identifier>new</dublin:identifier><dublin:version>0000</dublin:version></documentation><context/><sequence/></process></package>";

  /** The stand-in told that its sessions time out, as TENWorkflow(Container, true, ...) tells it. */
  public static class TimingOutBackEnd extends CRM_WF_MOD_ComApplet {
    public TimingOutBackEnd() {
      setSessionTimeout(true);
    }
  }

  private TENUIManager ui;
  private TENWorkflowApplet applet;
  private Thread caller;

  @Before
  public void useStore() {
    System.setProperty("workflowmodeler.store", store.getRoot().getPath());
  }

  @After
  public void tearDown() throws Exception {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
      if (windows[i].isShowing())
        windows[i].dispose();
    if (caller != null)
      caller.join(5000);
    if (applet != null)
      applet.destroy();
    System.clearProperty("workflowmodeler.store");
  }

  /** The applet with the provider class, English texts and the further parameters (name, value, ...). */
  private TENWorkflowApplet applet(String provider, String... params) {
    final Hashtable values = new Hashtable();
    values.put("sheet_provider", provider);
    values.put("sLanguage", "en");
    values.put("sCountry", "US");
    for (int i = 0; i + 1 < params.length; i += 2)
      values.put(params[i], params[i + 1]);
    applet = new TENWorkflowApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return (String)values.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    ui = new TENUIManager();
    ui.listItems.add(java.util.ResourceBundle.getBundle("com.fensanix.component.workflow.resource.text"));
    return applet;
  }

  /** Starts the applet as its host does, logged in through the page's parameters. */
  private TENWorkflow started(String provider, String... params) {
    String[] all = new String[params.length + 4];
    System.arraycopy(new String[] {"sUser", "anna", "sPasswd", "secret"}, 0, all, 0, 4);
    System.arraycopy(params, 0, all, 4, params.length);
    applet(provider, all);
    applet.init();
    applet.start();
    return workflow();
  }

  private TENWorkflow workflow() {
    Component shown = applet.getContentPane().getComponent(0);
    assertTrue(String.valueOf(shown), shown instanceof TENWorkflow);
    return (TENWorkflow)shown;
  }

  private static TENWorkflowSheetProvider provider() {
    return TENWorkflowSessionCache.getSheetProvider();
  }

  private void run(Runnable call) {
    caller = new Thread(call);
    caller.setDaemon(true);
    caller.start();
  }

  private void returned() throws Exception {
    caller.join(20000);
    assertFalse(caller.isAlive());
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

  private static AbstractButton button(Container c, String text) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof AbstractButton && text.equals(((AbstractButton)children[i]).getText()))
        return (AbstractButton)children[i];
      AbstractButton inner = children[i] instanceof Container ? button((Container)children[i], text) : null;
      if (inner != null)
        return inner;
    }
    return null;
  }

  private static void click(Container c, String text) throws Exception {
    final AbstractButton button = button(c, text);
    assertNotNull("button " + text, button);
    SwingUtilities.invokeAndWait(() -> button.doClick());
  }

  /** Answers the message box that has this title with this button. */
  private void answer(int titleID, int buttonID) throws Exception {
    FlowMessageBox box = shown(FlowMessageBox.class);
    assertEquals(ui.getString(titleID), box.getTitle());
    click(box, ui.getString(buttonID));
  }

  /** The text of a file the stand-in keeps. */
  private String kept(String name) throws Exception {
    return new String(Files.readAllBytes(new File(store.getRoot(), "workflows/" + name).toPath()), StandardCharsets.UTF_8);
  }

  private static Timer timer(TimeOutManager manager, String name) throws Exception {
    Field field = TimeOutManager.class.getDeclaredField(name);
    field.setAccessible(true);
    return (Timer)field.get(manager);
  }

  @Test
  public void startShowsTheTreesOfTheBackEndAndAFirstEmptyWorkflow() throws Exception {
    File kept = store.newFolder("workflows");
    Files.write(new File(kept, "WS00000001.xml").toPath(), XML.getBytes(StandardCharsets.UTF_8));
    Files.write(new File(kept, "WS00000001.properties").toPath(), "type=U\nname=Approve\n".getBytes(StandardCharsets.UTF_8));
    try {
      TENWorkflow workflow = started(STANDIN, "bpmlFormat", "0.4");

      assertTrue(provider().sessionAvailable());
      assertEquals(1, workflow.editor.organizers.getTabCount());
      assertEquals(ui.getString(55400), FlowEditor.activeOrganizer.getProcessName());
      assertNotNull(FlowGUIUtil.findNode(workflow.repository.treeUsers, null, "Approve", true));
      assertEquals(4, SIC_XML_Output.format);
      while (TENWorkflowSessionCache.getComponentState() != TENWorkflowSessionCache.COMPONENTS_READY)
        Thread.sleep(20);
    } finally {
      SIC_XML_Output.format = 9;
    }
  }

  @Test
  public void emptyPasswordIsAskedAgainThenTheLoginIsTaken() throws Exception {
    applet(STANDIN);
    run(() -> applet.init());
    final DlgUserLogin login = shown(DlgUserLogin.class);
    final int[] shownAgain = new int[1];
    login.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) { shownAgain[0]++; }
    });
    SwingUtilities.invokeAndWait(() -> login.setUsername("anna"));
    click(login, ui.getString(50000));
    while (shownAgain[0] == 0 || !login.isShowing())
      Thread.sleep(20);
    assertFalse(provider().sessionAvailable());

    SwingUtilities.invokeAndWait(() -> login.edtPassword.setText("secret"));
    click(login, ui.getString(50000));
    returned();

    assertTrue(provider().sessionAvailable());
    workflow();
  }

  @Test
  public void timeOutWarnsKeepsTheSessionAndLogsOnAgainAfterExpiry() throws Exception {
    final TimeOutManager manager = started(TimingOutBackEnd.class.getName()).editor.getTimeOutManager();
    final Timer warning = timer(manager, "timerReactivate"), expiry = timer(manager, "timerTimeOut");
    assertTrue(expiry.isRunning());

    run(() -> manager.actionPerformed(new ActionEvent(warning, ActionEvent.ACTION_PERFORMED, null)));
    answer(57010, 50002);
    returned();
    assertTrue(warning.isRunning() && expiry.isRunning());

    provider().closeSession(); // the back end ends the session, as its time-out does
    run(() -> manager.actionPerformed(new ActionEvent(expiry, ActionEvent.ACTION_PERFORMED, null)));
    answer(57020, 50002);
    returned();
    assertTrue(provider().sessionAvailable());
    assertTrue(warning.isRunning() && expiry.isRunning());
    assertEquals(1, workflow().editor.organizers.getTabCount());
  }

  @Test
  public void obsoleteSessionIsTakenUpAgainAndTheWorkflowOpens() throws Exception {
    final TENWorkflow workflow = started(STANDIN);
    final String entry = (String)provider().createWF(":Approve:_::", "", "", XML, "", "", "").get(0);
    provider().closeSession(); // the back end ends the session

    run(() -> workflow.repository.editWorkflow(entry, true, "U"));
    answer(57030, 50002);
    returned();

    assertTrue(provider().sessionAvailable());
    assertTrue(workflow.editor.getOrganizerIndex(entry) >= 0);
  }

  @Test
  public void leavingAsksForEachChangedWorkflowAndSavesOnYes() throws Exception {
    final TENWorkflow workflow = started(STANDIN);
    final String entry = (String)provider().createWF(":Approve:_::", "", "", XML, "", "", "").get(0);
    workflow.repository.editWorkflow(entry, true, "U");
    FlowEditor.activeOrganizer.setActionName("Approve order");
    workflow.editor.organizers.setSelectedIndex(0);
    FlowEditor.activeOrganizer.setActionName("Notify");

    run(() -> applet.prepareForClosing());
    click(shown(DecisionDialog.class), ui.getString(50002));
    final DlgWorkflowName name = shown(DlgWorkflowName.class);
    SwingUtilities.invokeAndWait(() -> name.edtName.setText("Notify"));
    click(name, ui.getString(50000));
    click(shown(DecisionDialog.class), ui.getString(50002));
    returned();

    assertTrue(TENWorkflowApplet.isClosing());
    Vector users = provider().getUsersList();
    assertEquals(users.toString(), 3, users.size());
    assertTrue(kept("WS00000001.xml").contains(">WS00000001<"));  // its own workflow, not the one shown last
    assertTrue(kept("WS00000001.properties").contains("Approve order"));
  }
}
