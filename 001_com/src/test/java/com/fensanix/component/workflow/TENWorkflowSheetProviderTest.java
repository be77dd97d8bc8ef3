/*
 * Checks the static session cache on the back-end class with its store in a temporary folder. Each
 * test keeps workflow files through keep, opens a session with signedIn, then reads back through
 * TENWorkflowSessionCache. Background lists are awaited with loadComponents and loadEvents before
 * they are asked for.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadComponents;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadEvents;
import static com.fensanix.component.workflow.WorkflowTestSupport.signedIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.generic.gui.TENUIManager;

import java.util.Arrays;
import java.util.Vector;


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
  public void setUp() {
    useStore(store);
  }

  @After
  public void tearDown() throws Exception {
    cleanUp();
  }

  /** Keeps a workflow in the stand-in's folder, as a save leaves it there. */
  private void keep(String id, String type, String name, String xml) throws Exception {
    // The description repeats the name, so the short list shows both fields with one value.
    WorkflowTestSupport.keep(store.getRoot(), id, "type=" + type + "\nname=" + name + "\ndescription=" + name + "\n", xml);
  }

  @Test
  public void keptWorkflowComesBackUnchangedWithItsVariablesAsComponentData() throws Exception {
    // The property attributes come in different orders and the condition holds an unescaped "<",
    // so equality with the loaded text shows the XML comes back exactly as kept.
    String xml = "<?xml version='1.0' encoding='UTF-8'?>\n<package targetNamespace=\"urn:wf\">"
        + "<process name=\"Approve\"><documentation><dublin:title>Approve</dublin:title>"
        + "<dublin:identifier>WS00000001</dublin:identifier><dublin:version>0000</dublin:version></documentation>"
        + "<context>\n  <property name=\"APPROVE_ORDER\" type=\"BO.ORDER.Y\" use=\"required\" input=\"true\" output=\"false\"/>"
        + "<property  output=\"true\" input=\"true\" name=\"APPROVE_RESULT\" type=\"CHAR.SYST-LISEL.N\" use=\"optional\"/>"
        + "<property name=\"APPROVE_COUNT\" type=\"INT4.SYST-INDEX.N\" use=\"optional\" input=\"false\" output=\"false\"/>"
        + "</context><sequence><switch condition=\"APPROVE_COUNT < 3\"/></sequence></process></package>";
    keep("WS00000001", "U", "Approve", xml);
    signedIn(new TENUIManager());

    Vector loaded = TENWorkflowSessionCache.loadWF("WS00000001");
    assertEquals(xml, loaded.get(0));
    // The second element of the loaded Vector is false for this kept workflow.
    assertEquals(Boolean.FALSE, loaded.get(1));

    // The short list is read first, before the component data of one workflow is asked for.
    TENWorkflowSessionCache.getComponentShortList();
    Vector data = TENWorkflowSessionCache.getComponentList("WS00000001");
    assertEquals("WS00000001", data.get(0));
    // Index 4 holds the input variables as name, type and whether use is "required". APPROVE_ORDER
    // (required) gives "true" and APPROVE_RESULT (optional) gives "false". APPROVE_RESULT is also
    // an output, so it is in index 5 too.
    assertEquals(Arrays.asList(Arrays.asList("APPROVE_ORDER", "BO.ORDER.Y", "true"),
                               Arrays.asList("APPROVE_RESULT", "CHAR.SYST-LISEL.N", "false")), data.get(4));
    assertEquals(Arrays.asList(Arrays.asList("APPROVE_RESULT", "CHAR.SYST-LISEL.N", "false")), data.get(5));
    // APPROVE_COUNT is neither input nor output, so it is listed only at index 6.
    assertEquals(Arrays.asList(Arrays.asList("APPROVE_COUNT", "INT4.SYST-INDEX.N", "false")), data.get(6));

    // An unknown id gives the string "FALSE" as the first element.
    assertEquals("FALSE", TENWorkflowSessionCache.loadWF("WS00000099").get(0));
  }

  @Test
  public void componentAndEventListsReachTheLoaders() throws Exception {
    keep("WS00000002", "C", "Notify", "<package><process name=\"Notify\"><context/></process></package>");
    signedIn(new TENUIManager());

    // A short-list entry joins id, name, description and the root folder id with colons, with an
    // empty last field.
    assertTrue(TENWorkflowSessionCache.getComponentShortList().contains(
        "WS00000002:Notify:Notify:" + FlowUtil.ROOTFOLDERID + ":"));
    loadComponents();
    loadEvents();

    Vector components = TENWorkflowSessionCache.getComponentList("");
    // One kept workflow gives one component entry with eight fields, its id first.
    assertEquals(1, components.size());
    assertEquals("WS00000002", ((Vector)components.get(0)).get(0));
    assertEquals(8, ((Vector)components.get(0)).size());
    // The empty key gives the top of the event tree as alternating "text:key" and empty entries; a
    // business object key gives its own events.
    assertEquals(Arrays.asList("Business objects:BO", "", "Classes:CL", ""), TENWorkflowSessionCache.getEventList(""));
    assertFalse(TENWorkflowSessionCache.getEventList("BO000000ORDER").isEmpty());
  }
}
