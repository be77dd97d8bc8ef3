package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The session cache with the back-end stand-in: login, loading a kept workflow with its
 * variables, and the background loaders of the component and event lists.
 */
public class TENWorkflowSheetProviderTest {
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  @Rule
  public Timeout timeout = Timeout.seconds(30);

  @Before
  public void useStore() {
    System.setProperty("workflowmodeler.store", store.getRoot().getPath());
  }

  @After
  public void forgetStore() {
    System.clearProperty("workflowmodeler.store");
  }

  private TENWorkflowSheetProviderInfo newInfo(String password) {
    TENWorkflowSheetProviderInfo info = new TENWorkflowSheetProviderInfo("com.sap.workflowmodeler.CRM_WF_MOD_ComApplet");
    info.sUser = "anna";
    info.sPasswd = password;
    return info;
  }

  private void open() {
    assertTrue(FlowUtil.openSession(new TENWorkflowLocaleInfo("en", "EN"), newInfo("secret"), new TENUIManager(), null, false));
  }

  /** Keeps a workflow in the stand-in's folder, as a save leaves it there. */
  private void keep(String id, String type, String name, String xml) throws Exception {
    File dir = new File(store.getRoot(), "workflows");
    dir.mkdirs();
    Files.write(new File(dir, id + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    Files.write(new File(dir, id + ".properties").toPath(),
                ("type=" + type + "\nname=" + name + "\ndescription=" + name + "\n").getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void emptyPasswordIsRefusedAndTheLoginAskedAgain() throws Exception {
    final AtomicBoolean asked = new AtomicBoolean();
    Thread user = new Thread() {
      public void run() {
        while (!asked.get()) {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof DlgUserLogin && windows[i].isShowing()) {
              final DlgUserLogin dlg = (DlgUserLogin)windows[i];
              asked.set(true);
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dlg.edtPassword.setText("secret");
                  dlg.buttonOK.doClick();
                }
              });
            }
          try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
      }
    };
    user.setDaemon(true);
    user.start();

    TENWorkflowSheetProviderInfo info = newInfo("");
    assertTrue(FlowUtil.openSession(new TENWorkflowLocaleInfo("en", "EN"), info, new TENUIManager(), null, false));
    assertTrue(asked.get());
    assertTrue(info.sessionOpen());
    assertTrue(info.provider.sessionAvailable());
  }

  @Test
  public void keptWorkflowComesBackUnchangedWithItsVariablesAsComponentData() throws Exception {
    String xml = "<?xml version='1.0' encoding='UTF-8'?>\n<package targetNamespace=\"urn:wf\">"
        + "<process name=\"Approve\"><documentation><dublin:title>Approve</dublin:title>"
        + "<dublin:identifier>WS00000001</dublin:identifier><dublin:version>0000</dublin:version></documentation>"
        + "<context>\n  <property name=\"APPROVE_ORDER\" type=\"BO.ORDER.Y\" use=\"required\" input=\"true\" output=\"false\"/>"
        + "<property  output=\"true\" input=\"true\" name=\"APPROVE_RESULT\" type=\"CHAR.SYST-LISEL.N\" use=\"optional\"/>"
        + "<property name=\"APPROVE_COUNT\" type=\"INT4.SYST-INDEX.N\" use=\"optional\" input=\"false\" output=\"false\"/>"
        + "</context><sequence><switch condition=\"APPROVE_COUNT < 3\"/></sequence></process></package>";
    keep("WS00000001", "U", "Approve", xml);
    open();

    Vector loaded = TENWorkflowSessionCache.loadWF("WS00000001");
    assertEquals(xml, loaded.get(0));
    assertEquals(Boolean.FALSE, loaded.get(1));

    TENWorkflowSessionCache.getComponentShortList();
    Vector data = TENWorkflowSessionCache.getComponentList("WS00000001");
    assertEquals("WS00000001", data.get(0));
    assertEquals(Arrays.asList(Arrays.asList("APPROVE_ORDER", "BO.ORDER.Y", "true"),
                               Arrays.asList("APPROVE_RESULT", "CHAR.SYST-LISEL.N", "false")), data.get(4));
    assertEquals(Arrays.asList(Arrays.asList("APPROVE_RESULT", "CHAR.SYST-LISEL.N", "false")), data.get(5));
    assertEquals(Arrays.asList(Arrays.asList("APPROVE_COUNT", "INT4.SYST-INDEX.N", "false")), data.get(6));

    assertEquals("FALSE", TENWorkflowSessionCache.loadWF("WS00000099").get(0));
  }

  @Test
  public void componentAndEventListsReachTheLoaders() throws Exception {
    keep("WS00000002", "C", "Notify", "<package><process name=\"Notify\"><context/></process></package>");
    open();

    assertTrue(TENWorkflowSessionCache.getComponentShortList().contains(
        "WS00000002:Notify:Notify:" + FlowUtil.ROOTFOLDERID + ":"));
    TENWorkflowSessionCache.loadComponents();
    TENWorkflowSessionCache.loadEvents();
    while (TENWorkflowSessionCache.getComponentState() != TENWorkflowSessionCache.COMPONENTS_READY
           || TENWorkflowSessionCache.getEventListState() != TENWorkflowSessionCache.EVENTLIST_READY)
      Thread.sleep(20);

    Vector components = TENWorkflowSessionCache.getComponentList("");
    assertEquals(1, components.size());
    assertEquals("WS00000002", ((Vector)components.get(0)).get(0));
    assertEquals(8, ((Vector)components.get(0)).size());
    assertEquals(Arrays.asList("Business objects:BO", "", "Classes:CL", ""), TENWorkflowSessionCache.getEventList(""));
    assertFalse(TENWorkflowSessionCache.getEventList("BO000000ORDER").isEmpty());
  }
}
