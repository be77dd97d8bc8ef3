/*
 * Drives the workflow modeler through Swing in a visible frame, acting only by synthesized mouse
 * events, context-menu items and toolbar buttons as a user would. Each test seeds a temporary
 * store with two components and one callable workflow, then builds the modeler on the event
 * thread. Results are read back two ways: as element-type strings from the active organizer's
 * glass group (shapes(), connectors()) and as the process text (xml(), getProcessAsString()). Most
 * changes are then taken back with Undo and repeated with Redo. Every helper that edits the
 * workflow calls pace() first, and every event-thread job is followed by idle(), so that follow-up
 * work posted by a handler has run before the asserts read state.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.dropOnto;
import static com.fensanix.component.workflow.WorkflowTestSupport.keep;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadComponents;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadEvents;
import static com.fensanix.component.workflow.WorkflowTestSupport.modeler;
import static com.fensanix.component.workflow.WorkflowTestSupport.showing;
import static com.fensanix.component.workflow.WorkflowTestSupport.shown;
import static com.fensanix.component.workflow.WorkflowTestSupport.signedIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.texts;
import static com.fensanix.component.workflow.WorkflowTestSupport.until;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.event.ElementClickedEvent;
import com.fensanix.component.workflow.event.TENWorkflowAdapter;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeAdapter;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The canvas and view jobs in the modeler as the applet joins it, shown in a frame, with the
 * back-end stand-in: elements placed, moved, wrapped, selected, deleted, copied and pasted with the
 * mouse, the context menus and the toolbar buttons, each change checked in the workflow's shapes
 * and XML and taken back by Undo; then zoom, layout, full view, information pane, navigator,
 * objects tree, history and state bar.
 */
public class CanvasViewTest {
  /**
   * A fresh folder for each test, given to useStore before anything is kept in it.
   */
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  /**
   * Each test is ended after 90 seconds; the state-bar test alone sleeps more than seven of them.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(90);

  private JFrame frame;
  private TENWorkflow modeler;
  private FlowEditor editor;
  /**
   * Folder of the store in which the duplicate tests look for a new "<id>.properties" file, or
   * delete one.
   */
  private File workflows;
  /**
   * Static, so it carries over between test methods in one JVM: the first paced action of a test
   * may still sleep if the previous test acted less than 650 ms before.
   */
  private static long lastAction;

  @Before
  public void start() throws Exception {
    // Must come before keep, which writes its entries under store.getRoot().
    useStore(store);
    workflows = store.newFolder("workflows");
    // a component made in the modeler, with an input and an output variable, and an agent component with an output variable
    keep(store.getRoot(), "WS00000001", "type=C\nname=Notify\ndescription=Notifies\n",
        "<package><process name=\"Notify\"><documentation><dublin:identifier>WS00000001</dublin:identifier></documentation>"
        + "<context><property name=\"ORDER\" type=\"BO.ORDER.Y\" input=\"true\"/>"
        + "<property name=\"DONE\" type=\"CHAR.SYST-LISEL.N\" output=\"true\"/></context><sequence/></process></package>");
    // Its output FOUND shows up in a workflow as the variable AGENT_FOUND once the component is
    // dropped, as the delete test checks.
    keep(store.getRoot(), "TS10000009", "type=C\nname=Agent\ndescription=Finds the agent\nagent=true\n",
        "<package><process name=\"Agent\"><documentation><dublin:identifier>TS10000009</dublin:identifier></documentation>"
        + "<context><property name=\"FOUND\" type=\"BO.ORDER.Y\" output=\"true\"/></context><sequence/></process></package>");
    // a user workflow to call as subworkflow
    keep(store.getRoot(), "WS00000002", "type=U\nname=Sub\ndescription=Called\n",
        "<package><process name=\"Sub\"><documentation><dublin:identifier>WS00000002</dublin:identifier></documentation>"
        + "<context/><sequence/></process></package>");

    final TENUIManager ui = texts();
    final TENWorkflowSheetProviderInfo info = signedIn(ui);
    // as TENWorkflowApplet.init and start join it
    SwingUtilities.invokeAndWait(() -> {
      frame = new JFrame();
      modeler = modeler(ui, info, frame.getContentPane());
      // Registers the editor with FlowUtil before the modeler is added to the frame and shown.
      FlowUtil.setFlowEditor(modeler.editor);
      frame.getContentPane().add(modeler);
      frame.setSize(1200, 800);
      frame.setVisible(true);
    });
    editor = modeler.editor;
    // Loaded after the frame is visible; idle() then lets the work they queue finish before a test
    // starts.
    loadComponents();
    loadEvents();
    idle();
  }

  @After
  public void tearDown() throws Exception {
    cleanUp();
  }

  /**
   * The first empty job waits for everything already queued; the second also waits for jobs that
   * those posted with invokeLater while running.
   */
  private static void idle() throws Exception {
    SwingUtilities.invokeAndWait(() -> {});
    SwingUtilities.invokeAndWait(() -> {});
  }

  private static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
    idle();
  }

  /**
   * Waits until the last change is more than the undo's grouping time (600 ms) ago, so that an
   * Undo takes back one change, as a user's.
   */
  private static void pace() throws Exception {
    // Example: lastAction 10,000 and now 10,200 gives wait 450 ms, so it sleeps; now 11,000 gives
    // -350, so it goes on at once.
    long wait = lastAction + 650 - System.currentTimeMillis();
    if (wait > 0)
      Thread.sleep(wait);
    // Stamped after any sleep, so the next action measures its gap from this one.
    lastAction = System.currentTimeMillis();
  }

  /**
   * The organizer of the selected tab; it changes when a tab is opened or selected, so the helpers
   * look it up on each call and never cache it.
   */
  private static FlowOrganizer organizer() {
    return FlowEditor.activeOrganizer;
  }

  private static FlowOrganizerView view() {
    return organizer().view;
  }

  private static FlowGlassGroup sequence() {
    return view().getGlassGroup();
  }

  /** The workflow's sequence as it goes out, blanks folded. */
  private static String xml() throws Exception {
    String xml = view().getProcessAsString();
    // Keeps the text from the first "<sequence" up to the last "</process>", so the variables of
    // the context stay outside, and folds each whitespace run to one space; substring throws if
    // either mark is missing.
    return xml.substring(xml.indexOf("<sequence"), xml.lastIndexOf("</process>")).replaceAll("\\s+", " ");
  }

  /** Element types of the group's children in order, blocks with their content in brackets; start, stop and connectors left out. */
  private static String shapes(TENShapeGroup group) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < group.getShapeCount(); i++) {
      TENAbstractShape shape = group.getShapeAt(i);
      // The cast assumes every child that is no connector is a TENWorkflowElement. Only type 12000
      // is dropped, so the 12001 to 12003 children of blocks do show.
      if (shape instanceof FlowElementConnector || ((TENWorkflowElement)shape).getType() == 12000)
        continue;
      text.append(text.length() > 0 ? " " : "").append(((TENWorkflowElement)shape).getType());
      // Example: a block with two empty branches reads "10300[12001 12002 10340[] 10340[]]".
      if (shape instanceof FlowElementGroup)
        text.append('[').append(shapes((TENShapeGroup)shape)).append(']');
    }
    return text.toString();
  }

  private static String shapes() {
    return shapes(sequence());
  }

  /** The connectors of the sequence: one more than its elements. */
  private static int connectors() {
    int count = 0;
    // A sequence with one element has two connectors, one on each side of it.
    for (int i = 0; i < sequence().getShapeCount(); i++)
      count += sequence().getShapeAt(i) instanceof FlowElementConnector ? 1 : 0;
    return count;
  }

  /** The element of the sequence at the index, start not counted. */
  private static TENAbstractShape element(int index) {
    // Shape 0 of the glass group is start; element(i), place and between all read the elements as
    // the children that follow it, in order.
    return sequence().getShapeAt(index + 1);
  }

  /** The device point of a logical point of the view. */
  private static Point device(int x, int y) {
    // Scales the logical value by the zoom and rounds it, subtracts the viewport offset and hands
    // the result to toDev. Example: x 200 at zoom 1.5 gives 300; with offset 40 that is 260 before
    // toDev.
    return new Point(organizer().toDev((int)Math.round(x * view().getZoomValue()) - view().viewport.getViewportOffsetX()),
                     organizer().toDev((int)Math.round(y * view().getZoomValue()) - view().viewport.getViewportOffsetY()));
  }

  private static Point centre(TENAbstractShape shape) {
    TENInsets b = shape.getBounds();
    // Integer midpoint: bounds 101 to 150 give 125.
    return device((b.left + b.right) / 2, (b.top + b.bottom) / 2);
  }

  /** The point on the connector between two neighbours. */
  private static Point between(TENAbstractShape left, TENAbstractShape right) {
    TENInsets a = left.getBounds(), b = right.getBounds();
    // Horizontally halfway from the left shape's right edge to the right shape's left edge, at the
    // vertical middle of the left shape.
    return device((a.right + b.left) / 2, (a.top + a.bottom) / 2);
  }

  /** A point of the canvas below the workflow. */
  private static Point besideWorkflow() {
    TENInsets b = sequence().getBounds();
    // 50 in from the left and 300 below the workflow, a spot no element covers, so a right-click
    // there opens the canvas's own menu, which offers SELECT_ALL.
    return device(b.left + 50, b.bottom + 300);
  }

  /** Drops what a drag from a repository tree carries at the point, as the drag does. */
  private static void drop(final Transferable data, final Point at) throws Exception {
    pace();
    // dropOnto runs on the event thread and idle() lets the modeler's follow-up work finish.
    onEdt(() -> dropOnto(view(), data, at));
  }

  /** Drops a palette element into the sequence after the element at the index (-1: first). */
  private static void place(int type, int after) throws Exception {
    // after -1 drops between start and the first element; after 0 between the first and second.
    // The transferable carries the type as text with kind 0, where component() sends a Vector with
    // kind 1.
    drop(new FlowTransferable(String.valueOf(type), 0), between(sequence().getShapeAt(after + 1), sequence().getShapeAt(after + 2)));
  }

  /** Drags the component of the components tree into the sequence after the element at the index. */
  private void component(String name, int after) throws Exception {
    DefaultMutableTreeNode node = FlowGUIUtil.findNode(modeler.repository.treeComponents, null, name, true);
    // Fails with the name as its message when the components tree has no such node.
    assertNotNull(name, node);
    // what FlowComponentsTree's drag carries
    java.util.Vector data = TENWorkflowSessionCache.getComponentList(FlowUtil.getTechnicalName((String)node.getUserObject()), true);
    drop(new FlowTransferable(data, 1), between(sequence().getShapeAt(after + 1), sequence().getShapeAt(after + 2)));
  }

  private static void mouse(Component target, int id, Point at, int modifiers, int clicks) throws Exception {
    // The button is BUTTON3 when BUTTON3_MASK is set and BUTTON1 otherwise, also for drags; the
    // popup-trigger flag is passed as false.
    onEdt(() -> target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, at.x, at.y, clicks,
        false, (modifiers & InputEvent.BUTTON3_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
  }

  private static void mouse(int id, Point at, int modifiers, int clicks) throws Exception {
    mouse(organizer(), id, at, modifiers, clicks);
  }

  private static void click(Component target, Point at, int modifiers, int clicks) throws Exception {
    // Pressed, released and clicked, each dispatched and followed by idle() before the next.
    mouse(target, MouseEvent.MOUSE_PRESSED, at, modifiers, clicks);
    mouse(target, MouseEvent.MOUSE_RELEASED, at, modifiers, clicks);
    mouse(target, MouseEvent.MOUSE_CLICKED, at, modifiers, clicks);
  }

  /** Clicks the element, with Shift to add it to the selection. */
  private static void select(TENAbstractShape shape, boolean add) throws Exception {
    // Without Shift the click replaces the selection.
    click(organizer(), centre(shape), InputEvent.BUTTON1_MASK | (add ? InputEvent.SHIFT_MASK : 0), 1);
  }

  /** Drags with the left button from one point to another. */
  private static void drag(Point from, Point to, int modifiers) throws Exception {
    // Paced, because a drag can move an element and so count as an undo step.
    pace();
    mouse(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_MASK | modifiers, 1);
    // One drag event at the midpoint and one at the target: from (100, 100) to (400, 300) goes
    // through (250, 200). Drag events carry a click count of 0.
    mouse(MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), InputEvent.BUTTON1_MASK | modifiers, 0);
    mouse(MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_MASK | modifiers, 0);
    mouse(MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_MASK | modifiers, 1);
  }

  /** Right-clicks at the point and answers the context menu shown. */
  private static JPopupMenu menuAt(Point at) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, at, InputEvent.BUTTON3_MASK, 1);
    mouse(MouseEvent.MOUSE_RELEASED, at, InputEvent.BUTTON3_MASK, 1);
    // showing finds the popup menu that the right-click opened.
    return showing(JPopupMenu.class);
  }

  /** Chooses the item with the command (or the text) from the context menu at the point; the item runs later when it opens a dialog. */
  private static void choose(Point at, String command, boolean later) throws Exception {
    final JPopupMenu menu = menuAt(at);
    for (int i = 0; i < menu.getComponentCount(); i++) {
      Component item = menu.getComponent(i);
      // Matches the action command, as with "DELETE", or the item text, as with the text of key
      // 55006.
      if (item instanceof JMenuItem && (command.equals(((JMenuItem)item).getActionCommand()) || command.equals(((JMenuItem)item).getText()))) {
        pace();
        // The menu is hidden first, then the item is clicked.
        Runnable run = () -> { menu.setVisible(false); ((JMenuItem)item).doClick(0); };
        // An item that opens a modal dialog runs with invokeLater, since invokeAndWait would block
        // until the dialog closes; the test then waits for the dialog with shown().
        if (later)
          SwingUtilities.invokeLater(run);
        else
          onEdt(run);
        return;
      }
    }
    // Reached only when no item of the menu matches.
    throw new AssertionError(command + " not offered");
  }

  private static void choose(Point at, String command) throws Exception {
    choose(at, command, false);
  }

  private AbstractButton button(int nameText) {
    // The key gives the text that both toolbars use as the action command of their buttons.
    String name = editor.uiManager.getString(nameText);
    FlowToolBar[] bars = {editor.tbEditor, editor.tbWorkflow};
    for (int b = 0; b < bars.length; b++)
      for (int i = 0; i < bars[b].getComponentCount(); i++)
        if (bars[b].getComponent(i) instanceof AbstractButton && name.equals(((AbstractButton)bars[b].getComponent(i)).getActionCommand()))
          return (AbstractButton)bars[b].getComponent(i);
    throw new AssertionError(name + " not in the toolbars");
  }

  /** Presses the toolbar button named by the text. */
  private void press(int nameText) throws Exception {
    final AbstractButton button = button(nameText);
    // Fails on a disabled button instead of clicking it to no effect.
    assertTrue(button.getText() + " disabled", button.isEnabled());
    // Only these three of the editing keys pace; Undo and Redo must not, or their own timing would
    // disturb the step being checked, and Copy changes nothing.
    if (nameText == DELETE || nameText == CUT || nameText == PASTE)
      pace();
    onEdt(() -> button.doClick(0));
  }

  /** The first element of the type in the workflow, blocks searched depth first. */
  private static TENAbstractShape find(TENShapeGroup group, int type) {
    for (int i = 0; i < group.getShapeCount(); i++) {
      TENAbstractShape shape = group.getShapeAt(i);
      // A match is returned before its own children are searched; null comes back when the whole
      // tree has no such type.
      if (shape instanceof TENWorkflowElement && ((TENWorkflowElement)shape).getType() == type)
        return shape;
      TENAbstractShape inner = shape instanceof TENShapeGroup ? find((TENShapeGroup)shape, type) : null;
      if (inner != null)
        return inner;
    }
    return null;
  }

  /**
   * Text keys of the editing buttons, resolved by button() through the UI manager.
   */
  private static final int COPY = 58513, CUT = 58514, PASTE = 58515, DELETE = 58516, UNDO = 58517, REDO = 58518;

  @Test
  public void everyPaletteElementDropsIntoTheSequenceAndUndoAndRedoFollow() throws Exception {
    DefaultMutableTreeNode palette = (DefaultMutableTreeNode)modeler.repository.treeElements.getModel().getRoot();
    // the palette shows its items
    assertEquals(palette.getChildCount(), modeler.repository.treeElements.getRowCount());
    String types = "", empty = xml();
    for (int i = 0; i < palette.getChildCount(); i++) {
      int type = ((FlowInfoElement)((DefaultMutableTreeNode)palette.getChildAt(i)).getUserObject()).type;
      types += (i > 0 ? " " : "") + type;
      place(type, -1);
      // Only the outer type is compared: "10300[...]" reads as "10300".
      assertEquals(String.valueOf(type), shapes().replaceAll("\\[.*", ""));
      assertEquals(2, connectors());
      String placed = xml();
      press(UNDO);
      assertEquals("undo " + type, "", shapes());
      assertEquals(empty, xml());
      press(REDO);
      // a block gets a new internal number
      assertEquals("redo " + type, placed.replaceAll("mod\\d+", "#"), xml().replaceAll("mod\\d+", "#"));
      // Undone again so that each type is placed into an empty sequence.
      press(UNDO);
    }
    assertEquals("10100 10200 10204 10205 10208 10206 10300 10310 10320 10330", types);
    place(10206, -1);
    // The backreference \1 requires the same number in the subworkflow name and in both message
    // names.
    assertTrue(xml(), xml().matches(".*<subworkflow name=\"mod(\\d+)\">.*<output message=\"mod\\1output\"/> <input message=\"mod\\1input\"/> </subworkflow>.*"));
  }

  @Test
  public void componentDraggedFromItsTreeBecomesAnOperationWithItsVariablesAndUndoRedoFollow() throws Exception {
    String empty = view().getProcessAsString();
    component("Notify", -1);
    // The component appears as an element of type 11000 between two connectors.
    assertEquals("11000", shapes());
    assertEquals(2, connectors());
    String placed = xml();
    assertTrue(placed, placed.contains("<SAP:TASK>WS00000001</SAP:TASK>"));
    // the output variable is the workflow's, under the component's name
    assertTrue(placed, placed.contains("<input message=\"mod0000000000input\"> <assign select=\"DONE\" target=\"NOTIFY_DONE\"/>"));
    String whole = view().getProcessAsString();
    // The variable itself is declared outside the sequence, so it is checked in the whole process
    // text.
    assertTrue(whole.contains("name=\"NOTIFY_DONE\""));
    // undo takes its variables and messages too, redo brings them back
    press(UNDO);
    // Undo takes back the variable and messages too, so the whole process text matches the empty
    // workflow again.
    assertEquals(empty, view().getProcessAsString());
    press(REDO);
    assertEquals(whole, view().getProcessAsString());
  }

  @Test
  public void deletedComponentComesBackWithItsVariablesAndMessagesOnUndo() throws Exception {
    String before = view().getProcessAsString();
    String[] names = {"Notify", "Agent"}, variables = {"NOTIFY_DONE", "AGENT_FOUND"};
    for (int i = 0; i < names.length; i++) {
      component(names[i], -1);
      String placed = view().getProcessAsString();
      assertTrue(placed, placed.contains("name=\"" + variables[i] + "\""));
      select(element(0), false);
      press(DELETE);
      assertEquals(names[i], before, view().getProcessAsString());
      press(UNDO);
      assertEquals(names[i], placed, view().getProcessAsString());
      press(REDO);
      // Redo deletes it again, so the next component is dropped into the empty workflow once more.
      assertEquals(names[i], before, view().getProcessAsString());
    }
  }

  @Test
  public void deletedBlockComesBackWithTheVariablesAndMessagesOfItsComponentOnUndo() throws Exception {
    String before = view().getProcessAsString();
    component("Notify", -1);
    String[] items = {"CREATE_LOOP", "CREATE_IF_TRUE"};
    for (int i = 0; i < items.length; i++) {
      // Wraps the component in a block by the item's action command.
      choose(centre(element(0)), items[i]);
      String wrapped = view().getProcessAsString();
      // the block selected at its label
      TENInsets label = element(0).getLabel().getBounds();
      click(organizer(), device((label.left + label.right) / 2, (label.top + label.bottom) / 2), InputEvent.BUTTON1_MASK, 1);
      // The click on the label selected the block, not the component inside it, so the whole block
      // is deleted.
      press(DELETE);
      assertEquals(items[i], before, view().getProcessAsString());
      press(UNDO);
      assertEquals(items[i], wrapped, view().getProcessAsString());
      press(REDO);
      assertEquals(items[i], before, view().getProcessAsString());
      // Two undos: the first brings the block back, the second unwraps the component, so the next
      // item wraps it again.
      press(UNDO);
      press(UNDO);
    }
  }

  @Test
  public void selectedElementDraggedOntoAnEarlierConnectorMovesThereAndUndoTakesItBack() throws Exception {
    place(10100, -1);
    place(10200, 0);
    String before = xml();
    select(element(1), false);
    // Onto the connector between start and the first element, so the second element becomes the
    // first.
    drag(centre(element(1)), between(sequence().getShapeAt(0), element(0)), 0);
    assertEquals("10200 10100", shapes());
    assertEquals(3, connectors());
    // The move is kept in the XML order as well as on the canvas.
    assertTrue(xml().indexOf("<complete>") < xml().indexOf("<assign "));
    press(UNDO);
    assertEquals(before, xml());
  }

  @Test
  public void clickOnAnElementReachesTheCanvasShapeListenersAndEveryWorkflowListenerThoughOneFails() throws Exception {
    place(10100, -1);
    // A TreeSet prints in sorted order, whichever listener runs first.
    final Set<String> heard = new TreeSet<>();
    onEdt(() -> {
      ((TENShapeContainer)organizer()).addListener(new TENShapeAdapter() {
        public void shapePressed(TENShapePressedEvent e) { heard.add("pressed"); }
      });
      modeler.addListener(new TENWorkflowAdapter() {
        public void elementClicked(ElementClickedEvent e) { heard.add("clicked"); }
      });
      modeler.addListener(new TENWorkflowAdapter() {
        // Registered last; the assert below needs both other listeners to have been reached
        // despite its exception.
        public void elementClicked(ElementClickedEvent e) { throw new IllegalStateException("failing listener"); }
      });
    });
    select(element(0), false);

    assertEquals("[clicked, pressed]", heard.toString());
  }

  @Test
  public void wrapItemsOfTheContextMenusBuildBlocksAroundOneOrSeveralElements() throws Exception {
    String[] items = {"CREATE_ALL", "CREATE_IF_TRUE", "CREATE_IF_FALSE", "CREATE_CASE_CONDITION", "CREATE_CASE_OTHERWISE", "CREATE_LOOP"};
    // X stands for the wrapped elements: "10200" when one is wrapped, "10100 10200" when both are.
    // Example: CREATE_IF_TRUE around one gives "10100 10310[12001 12002 10311[10340[10200]]
    // 10312[10340[]]]".
    String[] blocks = {"10300[12001 12002 10340[] 10340[X]]", "10310[12001 12002 10311[10340[X]] 10312[10340[]]]",
        "10310[12001 12002 10311[10340[]] 10312[10340[X]]]", "10320[12001 12002 10322[10340[]] 10321[10340[X]]]",
        "10320[12001 12002 10322[10340[X]] 10321[10340[]]]", "10330[12003 X 10331[10332[10203]]]"};
    place(10100, -1);
    place(10200, 0);
    String before = xml();
    for (int i = 0; i < items.length; i++) {
      // one element: the sequence's menu
      choose(centre(element(1)), items[i]);
      assertEquals(items[i], "10100 " + blocks[i].replace("X", "10200"), shapes());
      press(UNDO);
      assertEquals(before, xml());
      // two elements: the menu of the selection, which keeps their order
      select(element(0), false);
      select(element(1), true);
      choose(centre(element(1)), items[i]);
      // The block holds both elements in their sequence order.
      assertEquals(items[i], blocks[i].replace("X", "10100 10200"), shapes());
      press(UNDO);
      assertEquals(before, xml());
    }
    // an element in a block: the block's menu; each later change is an undo step of its own
    choose(centre(element(0)), "CREATE_ALL");
    // find reaches the 10100 inside the new block, whose menu wraps it in turn.
    choose(centre(find(sequence(), 10100)), "CREATE_LOOP");
    String wrapped = xml();
    assertEquals("10300[12001 12002 10340[] 10340[10330[12003 10100 10331[10332[10203]]]]] 10200", shapes());
    // Notify goes behind 10200 and Agent behind Notify, each a paced step of its own.
    component("Notify", 1);
    component("Agent", 2);
    press(UNDO);
    // One undo removes only Agent.
    assertTrue(shapes().endsWith("]]]]] 10200 11000"));
    press(UNDO);
    assertEquals(wrapped, xml());
  }

  @Test
  public void selectAllSelectsEveryElementOfTheWorkflow() throws Exception {
    place(10100, -1);
    place(10310, 0);
    place(10200, 1);
    choose(besideWorkflow(), "SELECT_ALL");
    // The selection value 2 is the one that SELECT_ALL gives here.
    assertEquals(2, view().getSelection());
    java.util.Vector selected = view().getSelectedFlowElements();
    // Three top-level elements; the 10310 block counts as one, its branches not as elements of
    // their own.
    assertEquals(3, selected.size());
    for (int i = 0; i < 3; i++)
      assertTrue(selected.contains(element(i)));
    assertTrue(button(COPY).isEnabled() && button(CUT).isEnabled() && button(DELETE).isEnabled());
  }

  @Test
  public void deleteRemovesTheSelectedElementsAndUndoBringsThemBack() throws Exception {
    place(10100, -1);
    place(10310, 0);
    place(10200, 1);
    String before = xml();
    // one element, with its menu
    choose(centre(element(1)), "DELETE");
    assertEquals("10100 10200", shapes());
    // Two elements left, so three connectors.
    assertEquals(3, connectors());
    press(UNDO);
    assertEquals(before, xml());
    // two, with the toolbar button
    select(element(0), false);
    select(element(1), true);
    press(DELETE);
    assertEquals("10200", shapes());
    assertEquals(2, connectors());
    press(UNDO);
    assertEquals(before, xml());
  }

  @Test
  public void deleteRemovesASubworkflowStepThatCallsNoWorkflowYetAndTheStepsAfterIt() throws Exception {
    place(10206, -1);
    place(10100, 0);
    String before = xml();
    choose(besideWorkflow(), "SELECT_ALL");
    press(DELETE);
    // Select all and delete empties the sequence, the first step with no called workflow included.
    assertEquals("", shapes());
    press(UNDO);
    assertEquals(before, xml());
  }

  @Test
  public void copiedAndCutElementsArePastedBeforeAfterAndIntoABranch() throws Exception {
    place(10100, -1);
    place(10300, 0);
    String before = xml(), parallel = "10300[12001 12002 10340[] 10340[]]";
    select(element(0), false);
    press(COPY);
    assertTrue(button(PASTE).isEnabled());
    choose(centre(element(1)), "PASTE_BEFORE");
    // PASTE_BEFORE on the block puts the copy in front of it, behind the original.
    assertEquals("10100 10100 " + parallel, shapes());
    // split drops no part here, because the sequence never ends with "<assign ": two occurrences
    // give three parts, so 2.
    assertEquals(2, xml().split("<assign ").length - 1);
    press(UNDO);
    assertEquals(before, xml());
    choose(centre(element(1)), "PASTE_BEHIND");
    assertEquals("10100 " + parallel + " 10100", shapes());
    press(UNDO);
    // Pasted into the first empty branch of the block, found depth first.
    choose(centre(find((TENShapeGroup)element(1), 10340)), "PASTE_IN");
    assertEquals("10100 10300[12001 12002 10340[10100] 10340[]]", shapes());
    press(UNDO);
    assertEquals(before, xml());
    // cut, and pasted with the block selected: behind it
    select(element(0), false);
    press(CUT);
    // The cut takes the element out at once.
    assertEquals(parallel, shapes());
    select(element(0), false);
    // With the block selected, Paste puts the element behind it.
    press(PASTE);
    assertEquals(parallel + " 10100", shapes());
    press(UNDO);
    // Two undos: one for the paste, one for the cut.
    press(UNDO);
    assertEquals(before, xml());
  }

  @Test
  public void undoTakesBackOneActionAfterAnotherAndRedoRepeatsThem() throws Exception {
    // The XML after each action, index 0 being the empty workflow.
    java.util.Vector states = new java.util.Vector();
    states.add(xml());
    place(10100, -1);
    states.add(xml());
    component("Notify", 0);
    states.add(xml());
    place(10206, 1);
    states.add(xml());
    select(element(2), false);
    // Moves the 10206 step to the front; it is element 2 behind 10100 and the component.
    drag(centre(element(2)), between(sequence().getShapeAt(0), element(0)), 0);
    states.add(xml());
    choose(centre(element(1)), "CREATE_IF_TRUE");
    states.add(xml());
    assertEquals("10206 10310[12001 12002 10311[10340[10100]] 10312[10340[]]] 11000", shapes());
    for (int i = states.size() - 1; i > 0; i--) {
      press(UNDO);
      // Each undo lands exactly on the state before the action it takes back.
      assertEquals("undo to " + (i - 1), states.get(i - 1), xml());
    }
    // Off once every action is undone, so the history holds just these five steps.
    assertFalse(button(UNDO).isEnabled());
    for (int i = 1; i < states.size(); i++) {
      press(REDO);
      assertEquals("redo to " + i, states.get(i), xml());
    }
    assertFalse(button(REDO).isEnabled());
  }

  @Test
  public void undoAndRedoOfWrappingAndDeletingKeepBlocksWholeAndTheWorkflowReopensAsShown() throws Exception {
    // a loop, a condition, a case and a parallel block, each around a wait
    String[] items = {"CREATE_LOOP", "CREATE_IF_TRUE", "CREATE_CASE_CONDITION", "CREATE_ALL"};
    place(10100, -1);
    for (int i = 0; i < items.length; i++) {
      String before = xml();
      // Each new 10204 goes behind the blocks built so far, which the last undo of each round
      // keeps, so it is element i + 1.
      place(10204, i);
      choose(centre(element(i + 1)), items[i]);
      String built = xml();
      press(UNDO);
      press(REDO);
      assertEquals(items[i], built, xml());
      select(element(i + 1), false);
      press(DELETE);
      assertEquals(items[i], before, xml());
      press(UNDO);
      assertEquals(items[i], built, xml());
      press(REDO);
      assertEquals(items[i], before, xml());
      // Restores the block, so the next round builds on it and the workflow ends with 10100 and
      // four blocks.
      press(UNDO);
    }
    // all of them at once; the toolbar's Delete is off while branches are selected too
    String all = xml(), canvas = shapes();
    choose(besideWorkflow(), "SELECT_ALL");
    // The menu's Delete is used because the toolbar's is off when branches are selected too.
    choose(centre(element(0)), "DELETE");
    assertEquals("", shapes());
    press(UNDO);
    assertEquals(all, xml());
    // saved and opened again
    final String saved = view().getProcessAsString();
    // Opens the saved text under a new name in the editor; the canvas must show the same shapes as
    // before the delete.
    onEdt(() -> editor.edit("WS00000003:WF", saved, "", "", "", "", true, true, false));
    assertEquals(canvas, shapes());
  }

  @Test
  public void navigateIntoOpensTheCalledSubworkflowOrComponentInATabOfItsOwnOnce() throws Exception {
    place(10206, -1);
    // the subworkflow called, as picked in the attribute table
    onEdt(() -> {
      // Sets the called workflow through attribute set 0 of the step, then writes the set back.
      com.fensanix.generic.gui.TENListAttributes task = element(0).getAttributesExt(0);
      ((com.fensanix.generic.gui.TENMutableAttribute)task.getByName("subworkflow.SAP:extension.SAP:data.SAP:TASK.text")).setValue("WS00000002");
      element(0).setAttributesExt(task, 0);
    });
    // Item text of key 55006: opens what the step calls.
    choose(centre(element(0)), editor.uiManager.getString(55006));
    assertEquals(2, editor.organizers.getTabCount());
    assertEquals("WS00000002", FlowUtil.getTechnicalName(view().getNameInternal()));
    // The called workflow is opened in change mode and marked as a subworkflow.
    assertEquals(FlowOrganizerView.MODE_CHANGE, view().getMode());
    assertEquals(FlowOrganizer.SPECTYPE_SUBWORKFLOW, organizer().getSpecialType());
    onEdt(() -> editor.organizers.setSelectedIndex(0));
    // Dropped in front, so element(0) is the component and the 10206 step is now element 1.
    component("Notify", -1);
    FlowOrganizer caller = organizer();
    choose(centre(element(0)), editor.uiManager.getString(55006));
    assertEquals(3, editor.organizers.getTabCount());
    assertNotEquals(caller, organizer());
    assertEquals("WS00000001", FlowUtil.getTechnicalName(view().getNameInternal()));
    // The component opens in display mode, marked as a component.
    assertEquals(FlowOrganizerView.MODE_DISPLAY, view().getMode());
    assertEquals(FlowOrganizer.SPECTYPE_COMPONENT, organizer().getSpecialType());
    // again from the calling workflow: the open tab is selected
    FlowOrganizer called = organizer();
    onEdt(() -> editor.organizers.setSelectedIndex(0));
    assertSame(caller, organizer());
    choose(centre(element(0)), editor.uiManager.getString(55006));
    // No third tab for the same component: its open tab is selected again.
    assertEquals(3, editor.organizers.getTabCount());
    assertSame(called, organizer());
  }

  @Test
  public void duplicateInsertsTheNamedCopyOfTheAgentComponentBehindIt() throws Exception {
    component("Notify", -1);
    // Agent goes behind Notify, so element(1) is Agent.
    component("Agent", 0);
    // Item text of key 55007; run later because it opens a modal dialog.
    choose(centre(element(1)), editor.uiManager.getString(55007), true);
    final DlgDuplicateWorkflow dialog = shown(DlgDuplicateWorkflow.class);
    onEdt(() -> {
      WorkflowTestSupport.find(dialog.getContentPane(), JTextField.class, null).setText("Agent copy");
      dialog.buttonOK.doClick(0);
    });
    // The dialog's work is finished only when a third 11000 stands in the sequence, behind Agent.
    until(() -> "11000 11000 11000".equals(shapes()), "the copy inserted");
    assertEquals(4, connectors());
    // The last operation of the sequence is the inserted copy.
    String copy = xml().substring(xml().lastIndexOf("<operation "));
    assertTrue(copy, copy.contains("<SAP:short>Agent copy</SAP:short>"));
    // The component number taken from the copy's SAP:TASK.
    String id = copy.replaceAll(".*<SAP:TASK>(\\w+)</SAP:TASK>.*", "$1");
    assertNotEquals("TS10000009", id);
    // The copy is written to the store under its new number.
    assertTrue(new File(workflows, id + ".properties").exists());
  }

  @Test
  public void altDragScrollsTheViewAndLeavesTheWorkflowAlone() throws Exception {
    place(10100, -1);
    String before = xml();
    TENInsets bounds = element(0).getBounds();
    Point position = view().getViewPosition(), from = besideWorkflow();
    // Alt held, so the drag scrolls the view instead of selecting or moving.
    drag(from, new Point(from.x - 40, from.y - 30), InputEvent.ALT_MASK);
    // the view follows the hand: dragged up and left, it shows what lies further right and down
    assertTrue(view().getViewPosition().x > position.x);
    assertTrue(view().getViewPosition().y > position.y);
    // The elements keep their logical bounds; only the view moved.
    assertEquals(bounds, element(0).getBounds());
    assertEquals(before, xml());
  }

  @Test
  public void zoomButtonsZoomInOutToOriginalSizeToFitAndToADrawnArea() throws Exception {
    place(10100, -1);
    place(10300, 0);
    double zoom = view().getZoomValue();
    // 58519 raises the zoom and 58520 lowers it; two presses of 58520 go below the starting value.
    // 58521 sets 1.0.
    press(58519);
    assertTrue(view().getZoomValue() > zoom);
    press(58520);
    press(58520);
    assertTrue(view().getZoomValue() < zoom);
    press(58521);
    assertEquals(1.0, view().getZoomValue(), 0.0);
    // 1:1 from the largest and from the smallest zoom: both zoom buttons usable again
    while (button(58519).isEnabled())
      press(58519);
    press(58521);
    assertTrue(button(58519).isEnabled() && button(58520).isEnabled());
    while (button(58520).isEnabled())
      press(58520);
    press(58521);
    assertTrue(button(58519).isEnabled() && button(58520).isEnabled());
    // 58522 fits the workflow into the view.
    press(58522);
    // fit: the whole workflow in the view
    TENInsets bounds = sequence().getBounds();
    Point topLeft = device(bounds.left, bounds.top), bottomRight = device(bounds.right, bounds.bottom);
    assertTrue(topLeft.x >= 0 && topLeft.y >= 0);
    assertTrue(bottomRight.x <= organizer().getWidth() && bottomRight.y <= organizer().getHeight());
    // Fit fills at least nine tenths of one dimension: of a 1000-pixel-wide organizer, more than
    // 900.
    assertTrue(bottomRight.x - topLeft.x > organizer().getWidth() * 9 / 10 || bottomRight.y - topLeft.y > organizer().getHeight() * 9 / 10);
    // the area drawn after the lasso button fills the view
    press(58521);
    // 54036 is the lasso button; a plain click then must not change the zoom.
    press(54036);
    // a plain click draws no area: the zoom stays
    click(organizer(), new Point(400, 300), InputEvent.BUTTON1_MASK, 1);
    assertEquals(1.0, view().getZoomValue(), 0.0);
    drag(new Point(100, 100), new Point(400, 300), 0);
    // A 300 by 200 area fills the view within 0.1: for a 900 by 600 organizer, min(3.0, 3.0) =
    // 3.0.
    assertEquals(Math.min(organizer().getWidth() / 300.0, organizer().getHeight() / 200.0), view().getZoomValue(), 0.1);
  }

  @Test
  public void layoutButtonTurnsTheWorkflowUprightAndBack() throws Exception {
    place(10100, -1);
    String before = xml();
    TENInsets start = sequence().getShapeAt(0).getBounds();
    // Before: the element lies right of start.
    assertTrue(element(0).getBounds().left > start.right);
    press(58510);
    // After 58510 the direction is 2 and the element lies below start, with the XML unchanged.
    assertEquals(2, view().getLayoutDirection());
    assertTrue(button(58510).isSelected());
    start = sequence().getShapeAt(0).getBounds();
    assertTrue(element(0).getBounds().top > start.bottom);
    assertEquals(before, xml());
    press(58510);
    // Pressed again: direction 0 and the button no longer selected.
    assertEquals(0, view().getLayoutDirection());
    assertFalse(button(58510).isSelected());
    assertTrue(element(0).getBounds().left > sequence().getShapeAt(0).getBounds().right);
  }

  @Test
  public void fullViewHidesRepositoryAndInformationPaneUntilPressedAgainOrAnElementIsDoubleClicked() throws Exception {
    place(10100, -1);
    int width = organizer().getWidth(), height = organizer().getHeight();
    // 58511 is the full view.
    press(58511);
    assertTrue(button(58511).isSelected());
    assertFalse(modeler.repository.isVisible());
    assertFalse(editor.pnlInformation.isVisible());
    // validate lays the frame out again, so the organizer's new size can be read.
    onEdt(() -> frame.validate());
    assertTrue(organizer().getWidth() > width && organizer().getHeight() > height);
    press(58511);
    assertTrue(modeler.repository.isVisible() && editor.pnlInformation.isVisible());
    press(58511);
    // A double click on an element also ends the full view.
    click(organizer(), centre(element(0)), InputEvent.BUTTON1_MASK, 2);
    assertFalse(button(58511).isSelected());
    assertTrue(modeler.repository.isVisible() && editor.pnlInformation.isVisible());
  }

  @Test
  public void hidePaneButtonHidesAndShowsTheInformationPane() throws Exception {
    int height = organizer().getHeight();
    // 58512 hides the information pane alone; the repository stays.
    press(58512);
    assertTrue(button(58512).isSelected());
    assertFalse(editor.pnlInformation.isVisible());
    assertTrue(modeler.repository.isVisible());
    onEdt(() -> frame.validate());
    assertTrue(organizer().getHeight() > height);
    press(58512);
    assertFalse(button(58512).isSelected());
    assertTrue(editor.pnlInformation.isVisible());
  }

  @Test
  public void navigatorCentresTheViewOnADoubleClickAndSetsOriginalSizeOnARightClick() throws Exception {
    place(10100, -1);
    place(10300, 0);
    place(10200, 1);
    // the workflow larger than the view
    for (int i = 0; i < 25; i++)
      press(58519);
    final FlowNavigator navigator = editor.navigator;
    // Double clicks on the left, then the right quarter of the navigator move the viewport to the
    // right.
    click(navigator, new Point(navigator.getWidth() / 4, navigator.getHeight() / 2), InputEvent.BUTTON1_MASK, 2);
    int left = view().viewport.getViewportOffsetX();
    click(navigator, new Point(navigator.getWidth() * 3 / 4, navigator.getHeight() / 2), InputEvent.BUTTON1_MASK, 2);
    assertTrue(view().viewport.getViewportOffsetX() > left);
    // the view's rectangle as the navigator draws it (its border colour) is centred on the point double clicked, in both layouts
    Point at = new Point(navigator.getWidth() / 2 + 10, navigator.getHeight() * 5 / 8);
    for (int layout = 0; layout < 2; layout++) {
      if (layout == 1)
        press(58510);
      click(navigator, at, InputEvent.BUTTON1_MASK, 2);
      final BufferedImage image = new BufferedImage(navigator.getWidth(), navigator.getHeight(), BufferedImage.TYPE_INT_RGB);
      onEdt(() -> navigator.paint(image.getGraphics()));
      // A negative size makes the first add() set the location to that pixel with zero size; each
      // later add() grows the box.
      Rectangle drawn = new Rectangle(-1, -1);
      for (int x = 0; x < image.getWidth(); x++)
        for (int y = 0; y < image.getHeight(); y++)
          if ((image.getRGB(x, y) & 0xffffff) == 0x5b0ccc)
            drawn.add(x, y);
      // The drawn rectangle's centre must lie within 2 pixels of the double click.
      assertEquals("layout " + layout, at.x, drawn.getCenterX(), 2);
      assertEquals("layout " + layout, at.y, drawn.getCenterY(), 2);
    }
    assertTrue(view().getZoomValue() > 1.0);
    // A right-click restores zoom 1.0.
    click(navigator, new Point(navigator.getWidth() / 2, navigator.getHeight() / 2), InputEvent.BUTTON3_MASK, 1);
    assertEquals(1.0, view().getZoomValue(), 0.0);
  }

  @Test
  public void objectsTreeListsTheElementsAndSelectsThePickedOneInTheView() throws Exception {
    place(10100, -1);
    place(10300, 0);
    place(10200, 1);
    // the workflow scrolled out of sight
    drag(new Point(organizer().getWidth() - 10, 10), new Point(10, 10), InputEvent.ALT_MASK);
    assertTrue(centre(element(2)).x < 0);
    // Child 0 of the objects tree root lists the three elements in order.
    DefaultMutableTreeNode elements = (DefaultMutableTreeNode)((DefaultMutableTreeNode)editor.treeObjects.getModel().getRoot()).getChildAt(0);
    assertEquals(3, elements.getChildCount());
    final DefaultMutableTreeNode complete = (DefaultMutableTreeNode)elements.getChildAt(2);
    assertEquals("complete", complete.toString());
    onEdt(() -> editor.treeObjects.setSelectionPath(new TreePath(complete.getPath())));
    // Picking the node in the tree selects that element in the view.
    assertSame(element(2), TENShapeUtil.findSelectedShape(view()));
    // scrolled to it
    Point at = centre(element(2));
    // The view scrolled so the element's centre lies inside the organizer.
    assertTrue(at.x > 0 && at.x < organizer().getWidth() && at.y > 0 && at.y < organizer().getHeight());
  }

  @Test
  public void stateBarShowsNameStateAndPassingMessagesAndTheHistoryAFailure() throws Exception {
    // Components 0, 1 and 2 of the state bar: message, name and state labels.
    JLabel message = (JLabel)editor.statebar.getComponent(0), name = (JLabel)editor.statebar.getComponent(1),
        state = (JLabel)editor.statebar.getComponent(2);
    assertEquals(editor.uiManager.getString(55400), name.getText());
    assertEquals(editor.uiManager.getString(55355), state.getText());
    press(58519);
    // A zoom press shows the message of key 54033 followed by "..".
    assertEquals(editor.uiManager.getString(54033) + "..", message.getText());
    // 7.3 seconds later, and after idle(), the message is empty again.
    Thread.sleep(7300);
    idle();
    assertEquals("", message.getText());
    // the back end refuses to duplicate a component it lost
    component("Agent", -1);
    // Deleting the entry's file makes the duplicate fail.
    new File(workflows, "TS10000009.properties").delete();
    choose(centre(element(0)), editor.uiManager.getString(55007), true);
    final DlgDuplicateWorkflow dialog = shown(DlgDuplicateWorkflow.class);
    onEdt(() -> {
      WorkflowTestSupport.find(dialog.getContentPane(), JTextField.class, null).setText("Agent copy");
      dialog.buttonOK.doClick(0);
    });
    until(() -> editor.tableHistoryModel.getRowCount() > 0, "the failure in the history");
    // The failure is row 0 of the history, column 1 holding its text.
    assertEquals(" Workflow TS10000009 does not exist", editor.tableHistoryModel.getValueAt(0, 1).toString());
    // The information pane switches to the history tab.
    assertSame(editor.tableHistoryScroll, editor.mapInformation.getSelectedComponent());
    // The workflow keeps the single component; nothing was inserted.
    assertEquals("11000", shapes());
  }
}
