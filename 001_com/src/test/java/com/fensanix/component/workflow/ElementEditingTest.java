/*
 * Drives the workflow editor through drops, the condition dialog, condition parsing and the XML
 * converter. setUp points the back end at a temporary folder, keeps one workflow under the id
 * WS00000001, builds the modeler on a signed-in session, opens a new workflow "WF" and adds the
 * pool variable STATUS that the conditions name. Each test works on the view of the organizer that
 * FlowEditor.activeOrganizer holds, a static field the editor changes when it opens a workflow.
 * Conditions are parsed by FlowCondition against view.sheet and read back with getSAPOutPutStream,
 * and those strings are what the tests compare.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.fensanix.component.workflow.WorkflowTestSupport.call;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.dropOnto;
import static com.fensanix.component.workflow.WorkflowTestSupport.enterStatusOpen;
import static com.fensanix.component.workflow.WorkflowTestSupport.keep;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadComponents;
import static com.fensanix.component.workflow.WorkflowTestSupport.modeler;
import static com.fensanix.component.workflow.WorkflowTestSupport.returned;
import static com.fensanix.component.workflow.WorkflowTestSupport.shown;
import static com.fensanix.component.workflow.WorkflowTestSupport.signedIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.texts;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.condition.DlgEditCondition;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.component.workflow.condition.InvalidConditionException;
import com.fensanix.component.workflow.event.ElementDroppedEvent;
import com.fensanix.component.workflow.event.TENWorkflowAdapter;
import com.fensanix.component.workflow.table.FlowTableComponentTextButton;
import com.fensanix.component.workflow.table.FlowTableModel;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Point;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * A workflow edited in the editor with the back-end stand-in: elements dropped onto the view,
 * a condition entered in the condition dialog, condition texts read back, and the workflow XML
 * converted out and in again.
 */
public class ElementEditingTest {
  /**
   * Each test gets a fresh folder, handed to useStore in setUp, so workflows kept by one test do
   * not reach the next.
   */
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  /**
   * Tests that wait on a modal dialog fail after 60 seconds instead of hanging the build.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  /**
   * Both fields are rebuilt in setUp for every test.
   */
  private FlowEditor editor;
  /**
   * Taken from the active organizer right after newWorkflow; a test that opens another workflow
   * with edit must read FlowEditor.activeOrganizer again, because this field keeps the first view.
   */
  private FlowOrganizerView view;

  @Before
  public void setUp() throws Exception {
    // The store is set before anything is kept or the modeler is built.
    useStore(store);
    // a workflow the back end keeps; the converter test opens its XML under this id
    keep(store.getRoot(), "WS00000001", "type=U\nname=WF\ndescription=WF\n",
        "<package><process name=\"WF\"><context/></process></package>");
    // texts() gives the UI manager, signedIn(ui) the session the modeler is built on; only the
    // modeler's editor is kept.
    TENUIManager ui = texts();
    editor = modeler(ui, signedIn(ui), new JPanel()).editor;
    editor.newWorkflow("WF");
    // Read after newWorkflow, which makes the new organizer the active one.
    view = FlowEditor.activeOrganizer.view;
    view.sheet.poolVariables.create("CHAR.SYST-LISEL.N", "STATUS");
  }

  @After
  public void tearDown() throws Exception {
    // JUnit runs this after every test, failed ones included.
    cleanUp();
  }

  /** Drops a palette element of the type at (x, y) onto the view, as a drag from the palette does. */
  private ElementDroppedEvent drop(int type, int x, int y) throws Exception {
    // A one-element array lets the anonymous listener hand the event back; it stays null when no
    // drop event fires, so the caller fails on the returned null.
    final ElementDroppedEvent[] fired = new ElementDroppedEvent[1];
    editor.addListener(new TENWorkflowAdapter() {
      public void elementDropped(ElementDroppedEvent e) {
        fired[0] = e;
      }
    });
    // The type travels as its decimal text, so 10100 becomes "10100". fired[0] is read straight
    // after dropOnto returns, so the event has to be fired before that call ends.
    dropOnto(view, new FlowTransferable(String.valueOf(type), 0), new Point(x, y));
    return fired[0];
  }

  /** The condition of the first if element in the active workflow. */
  private static FlowCondition ifCondition() {
    // Searches the process attributes recursively for attributes named "condition" and takes the
    // value of the first hit; reading the static activeOrganizer lets it follow a workflow opened
    // by edit.
    return (FlowCondition)TENListAttributes.findRecursiveAttributesWithName(
        FlowEditor.activeOrganizer.view.getProcessAttributes(), "condition").getAt(0).getValue();
  }

  /**
   * Returns the text from the opening tag up to, not including, the closing one:
   * "<x><condition>A</condition>" gives "<condition>A". If either tag is missing, indexOf gives -1
   * and substring throws.
   */
  private static String conditionElement(String xml) {
    return xml.substring(xml.indexOf("<condition>"), xml.indexOf("</condition>"));
  }

  @Test
  public void droppingAnElementFiresTheDropEventWithItsIdAndPosition() throws Exception {
    // Computed before the drop through the view's getGfxEnv().toLog, because the event reports
    // logical coordinates, not the 120, 80 handed to the drop.
    Point expected = view.getShapeContainer().getGfxEnv().toLog(new Point(120, 80));

    ElementDroppedEvent event = drop(10100, 120, 80);

    assertEquals(FlowEvent.ELEMENT_DROPPED, event.getID());
    assertSame(view, event.getSource());
    assertEquals(10100, event.getElement().getType());
    assertEquals(expected.x, event.getX());
    assertEquals(expected.y, event.getY());
  }

  @Test
  public void conditionEnteredInTheDialogIsStoredAndReadBackByTheAttributeTable() throws Exception {
    // The group's attributes are put into the table so that the cell looked up below exists.
    final FlowElementGroup ifGroup = (FlowElementGroup)drop(10310, 100, 100).getElement();
    FlowTableModel model = (FlowTableModel)editor.tableAttributes.getModel();
    editor.tableAttributes.setAttributes(ifGroup);
    // getRowColumnOfCell answers a row and column pair; element 0 is the row of cell id 8388609,
    // and the button is in column 1 of that row.
    final int row = model.getRowColumnOfCell(model.getCellByID(8388609, 0))[0];

    // the condition cell's button opens the modal dialog on the caller's thread
    call(() -> {
      // editCellAt must come first: JTable's getEditorComponent gives null while no cell is being
      // edited.
      editor.tableAttributes.editCellAt(row, 1);
      ((FlowTableComponentTextButton)editor.tableAttributes.getEditorComponent()).getJButton().doClick();
    });
    // The dialog is fetched with shown, filled with the condition by enterStatusOpen, and returned
    // is called before any assert.
    DlgEditCondition dlg = shown(DlgEditCondition.class);
    enterStatusOpen(dlg);
    returned();

    assertEquals(DlgEditCondition.CLOSE_OK, dlg.getCloseMode());
    // The condition is read from the first extended attribute list of the group, under
    // "switch.condition", not from the table.
    FlowCondition stored = (FlowCondition)ifGroup.getAttributesExt(0).getByName("switch.condition").getValue();
    assertEquals("STATUS = 'OPEN'", stored.getSAPOutPutStream(view.sheet));
    // The table is given the group again before the cell is read, so the check sees the cell as
    // rebuilt from the stored attribute.
    editor.tableAttributes.setAttributes(ifGroup);
    assertEquals("STATUS = 'OPEN'", model.getCellByID(8388609, 0).getValue().toString());
  }

  @Test
  public void malformedConditionGivesInvalidConditionExceptionAndTheLoaderKeepsWhatItRead() throws Exception {
    try {
      // "STATUS 'OPEN'" lacks a compare operator; fail runs only if parseCondition returns without
      // throwing.
      new FlowCondition(view.sheet).parseCondition("STATUS 'OPEN'");
      fail("no compare operator");
    } catch (InvalidConditionException expected) {
    }
    // A list as a loader holds it: "condition" is a raw string ending in a dangling "and ".
    // generateConditions replaces the value with a FlowCondition, and the expected output drops
    // the trailing " and ".
    TENListAttributes loaded = new TENListAttributes();
    loaded.add(new TENMutableAttribute("condition", "STATUS = 'OPEN' and "));
    FlowUtil.generateConditions(loaded, view.sheet);
    assertEquals("STATUS = 'OPEN'", ((FlowCondition)loaded.getByName("condition").getValue()).getSAPOutPutStream(view.sheet));
  }

  @Test
  public void conditionTextKeepsParenthesesOperatorsConstantsAndVariables() throws Exception {
    // LIMIT is added beside STATUS from setUp, so the right side of AMOUNT > LIMIT names a pool
    // variable.
    view.sheet.poolVariables.create("INT4.SYST-INDEX.N", "LIMIT");
    FlowCondition cond = new FlowCondition(view.sheet);
    cond.parseCondition("(STATUS = 'OPEN' and AMOUNT > LIMIT) or not ORDER EX");

    assertEquals(3, cond.getExpressionSize());
    // toString writes the operators in upper case, while the output stream keeps them lower case
    // and writes EX as != ''. getAllUsedValues lists the operands in the order they appear, with
    // the constant keeping its quotes.
    assertEquals("(STATUS = 'OPEN' AND AMOUNT > LIMIT) OR NOT ORDER EX", cond.toString());
    assertEquals("(STATUS = 'OPEN' and AMOUNT > LIMIT) or not ORDER != ''", cond.getSAPOutPutStream(view.sheet));
    assertEquals(Arrays.asList("STATUS", "'OPEN'", "AMOUNT", "LIMIT", "ORDER"), Arrays.asList(cond.getAllUsedValues()));
  }

  @Test
  public void workflowXmlRunsThroughTheConverterModulesBothWays() throws Exception {
    // The applet object is not kept; it is built only for what its constructor registers, before
    // loadComponents runs.
    new TENWorkflowApplet(); // registers the converter modules
    loadComponents();
    FlowElementGroup ifGroup = (FlowElementGroup)drop(10310, 100, 100).getElement();
    TENListAttributes attributes = ifGroup.getAttributesExt(0);
    FlowCondition cond = new FlowCondition(view.sheet);
    cond.parseCondition("STATUS = 'OPEN' and AMOUNT > '100'");
    ((TENMutableAttribute)attributes.getByName("switch.condition")).setValue(cond);
    // The list is written back at index 0 so that the group takes the changed condition.
    ifGroup.setAttributesExt(attributes, 0);

    // out: the if condition becomes the case's condition element
    String xml = view.getProcessAsString();
    // Only the start of the element is compared here; the full element is compared after the round
    // trip.
    assertTrue(conditionElement(xml).startsWith("<condition>STATUS = 'OPEN' and AMOUNT"));
    // in: opened again, the if element holds the same condition, and it goes out the same way
    editor.edit("WS00000001:WF", xml, "", "", "", "", true, true, false);
    assertEquals("STATUS = 'OPEN' and AMOUNT > '100'", ifCondition().getSAPOutPutStream(FlowEditor.activeOrganizer.view.sheet));
    // The round trip holds when exporting the reloaded workflow gives the same condition element
    // as the first export.
    assertEquals(conditionElement(xml), conditionElement(FlowEditor.activeOrganizer.view.getProcessAsString()));
  }

  @Test
  public void conditionSplitKeepsAnEventFolderNameHoldingAnOperatorWhole() throws Exception {
    // The event's folder name "SALES AND SERVICE" holds the word AND. The split keeps "SALES AND
    // SERVICE = 'X'" whole and turns each lower-case "and" between conditions into its own " AND "
    // part, five parts in all; the list's ", " separator put before " AND " gives the double space
    // in the expected string.
    view.sheet.poolEvent.create("REL", "BO.ORDER", "BO.ORDER.RELEASED", "SALES AND SERVICE");
    view.sheet.poolVariables.create("BO.ORDER.Y", "ORDER");
    assertEquals("[SALES AND SERVICE = 'X',  AND , AMOUNT > '1',  AND , B = '2']",
                 FlowUtil.splitCondition("SALES AND SERVICE = 'X' and AMOUNT > '1' and B = '2'", view.sheet).toString());
  }
}
