/*
 * Exercises the shape container end to end on a live Swing frame. setUp builds a container whose
 * command replay only records text into a shared list, gives it one layer holding one large group,
 * and shows it, so each test works on that group. Mouse events are sent on the event thread to
 * select and drag a shape, and undo and redo are checked against the recorded replay list.
 * Printing is checked through the preview and the page count, and a private graph helper is
 * reached by reflection to trace a nested shape's path.
 */
package com.fensanix.generic.gui.shapes;

import static org.junit.Assert.*;

import com.fensanix.generic.gui.shapes.event.TENShapeAdapter;
import com.fensanix.generic.gui.shapes.event.TENShapeDeletedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphUtil;
import com.fensanix.generic.gui.shapes.graph.TENGraphableGroup;
import com.fensanix.generic.gui.shapes.graph.TENGraphablePolygon;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job: the shapes editor - shapes inserted into a group on a container's layer, selected and
 * moved with the mouse, deleted, the container's undo/redo replaying recorded commands, and the
 * container printed page by page.
 */
public class TENShapeContainerTest {

  /**
   * Receives one "undo ..." or "redo ..." entry for every command the container replays; the undo
   * test compares it against exact strings.
   */
  private final List<String> replayed = new ArrayList<String>();
  private TENShapeContainer container;
  private TENShapeLayer layer;
  private TENShapeGroup group;
  private JFrame frame;

  @Before
  public void setUp() throws Exception {
    // Excecute is overridden so replays touch no shapes: the command "fail" throws, and any other
    // text is logged with its direction and reported as done.
    container = new TENShapeContainer() {
      public boolean Excecute(String cmdLine, boolean redo) {
        if (cmdLine.equals("fail"))
          throw new IllegalStateException(cmdLine);
        replayed.add((redo ? "redo " : "undo ") + cmdLine);
        return true;
      }
    };
    // Loads the appearances from the test's own resource so the "app_box" id used by box()
    // resolves.
    container.createAppearanceMap(getClass().getResource("test-shapes.xml"), getClass());
    layer = new TENShapeLayer(container);
    container.addLayer(layer);
    group = new TENShapeGroup(container, layer);
    group.setLocation(0, 0);
    // A group 8000 by 6000 logical units wide covers every box the tests place, so mouse hits on a
    // box also land inside the group.
    group.setSize(8000, 6000);
    layer.addShape(group);
    // The container is shown in a real frame so it has a size and can take dispatched mouse
    // events; tearDown disposes the frame again.
    frame = new JFrame();
    frame.getContentPane().add(container);
    frame.setSize(400, 300);
    frame.setVisible(true);
  }

  @After
  public void tearDown() {
    frame.dispose();
  }

  /**
   * Builds a polygon shape 2000 by 1000 logical units at the given position; callers insert it
   * into the group themselves.
   */
  private TENAbstractPolygonShape box(int x, int y) {
    TENAbstractPolygonShape shape = new TENAbstractPolygonShape(container, layer, 100);
    shape.setAppearanceId("app_box");
    shape.setLocation(x, y);
    shape.setSize(2000, 1000);
    return shape;
  }

  /**
   * Sends one left-button event; press and drag carry the button-down mask and the release carries
   * none, as a real mouse would.
   */
  private static void mouse(Component c, int id, int x, int y) {
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
        id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void shapesAreInsertedSelectedMovedAndDeleted() throws Exception {
    final List<Object> events = new ArrayList<Object>();
    container.addListener(new TENShapeAdapter() {
      public void shapeMoved(TENShapeMovedEvent e) { events.add(e); }
      public void shapeDeleted(TENShapeDeletedEvent e) { events.add(e.getSource()); }
    });
    final TENAbstractPolygonShape first = box(500, 500), second = box(3500, 500);
    // Inserting first at index 0 after second pushes second to index 1.
    group.insertShape(second, 0);
    group.insertShape(first, 0);
    assertEquals(1, group.getShapeIndex(second));

    // press on the second box selects it, dragging moves it by the dragged distance
    final int x = container.toDev(4500), y = container.toDev(1000);
    // Logical point (4500, 1000) lies inside the second box, which spans 3500..5500 by 500..1500,
    // so the press hits it and not the first box; the events run on the event thread, where Swing
    // expects them.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        mouse(container, MouseEvent.MOUSE_PRESSED, x, y);
        // Four drag steps of (5, 10) device pixels end at the release point, 20 by 40 pixels from
        // the press.
        for (int i = 1; i <= 4; i++)
          mouse(container, MouseEvent.MOUSE_DRAGGED, x + 5 * i, y + 10 * i);
        mouse(container, MouseEvent.MOUSE_RELEASED, x + 20, y + 40);
      }
    });
    assertSame(second, group.getSelected());
    Point moved = second.getLocation();
    // The expected move is the 20-pixel drag turned back into logical units; a tolerance of two
    // logical pixels allows for rounding in toDev and toLog.
    assertEquals(3500 + container.toLog(20), moved.x, 2 * container.toLog(1));
    assertEquals(500 + container.toLog(40), moved.y, 2 * container.toLog(1));
    // The first box must stay where it was: only the selected shape moves.
    assertEquals(new Point(500, 500), first.getLocation());
    assertFalse(events.isEmpty());

    // Deleting the selection removes second, fires a deleted event whose source is that shape, and
    // clears the selection.
    group.deleteSelected();
    assertEquals(1, group.getShapeCount());
    assertSame(first, group.getShapeAt(0));
    assertSame(second, events.get(events.size() - 1));
    assertNull(group.getSelected());
  }

  @Test
  public void undoReplaysAGroupOfCommands() {
    // Two groups are recorded, a group of one command and then a group of two; undo and redo act
    // on whole groups.
    container.getUndoRedo().beginOfGroup();
    container.getUndoRedo().recordAction("create 1");
    container.getUndoRedo().endOfGroup();
    container.getUndoRedo().beginOfGroup();
    container.getUndoRedo().recordAction("move 1");
    container.getUndoRedo().recordAction("resize 1");
    container.getUndoRedo().endOfGroup();
    assertTrue(container.canUndo());

    // Undo replays the last group newest command first, while redo replays it in recorded order.
    container.undo();
    assertEquals("[undo resize 1, undo move 1]", replayed.toString());
    container.redo();
    assertEquals("[undo resize 1, undo move 1, redo move 1, redo resize 1]", replayed.toString());
    // After the redo the last group is current again, so nothing is left to redo.
    assertFalse(container.canRedo());
    // replays are not recorded again
    assertEquals(3, container.getUndoRedo().getCurrentNumberOfEntrys());

    // a replay that fails does not stop later edits from being recorded
    container.getUndoRedo().recordAction("fail");
    // Undoing the "fail" entry makes Excecute throw, yet undo must not let the exception out,
    // since the test goes on; the later "delete 1" must still be recorded and undone.
    container.undo();
    container.getUndoRedo().recordAction("delete 1");
    container.undo();
    assertEquals("undo delete 1", replayed.get(replayed.size() - 1));
  }

  @Test
  public void printsThePagesOfTheFirstLayer() throws Exception {
    group.insertShape(box(500, 500), 0);
    BufferedImage preview = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    // the preview sets up the default page and paints page 0
    container.openPreviewPrint();
    // print is the container's print helper field; paintPreview draws into an off-screen image, so
    // no printer is needed.
    container.print.paintPreview(preview.getGraphics(), container);
    PageFormat page = container.print.getPageFormat();
    assertNotNull(page);

    int pages = container.getPrintingNumberOfPage();
    assertTrue(pages >= 1);
    BufferedImage printed = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
    // Page indices run from 0 to pages - 1: the last one exists and the one past it does not.
    assertEquals(Printable.PAGE_EXISTS, container.print(printed.getGraphics(), page, pages - 1));
    assertEquals(Printable.NO_SUCH_PAGE, container.print(printed.getGraphics(), page, pages));

    // With fit-to-page on, the whole layer goes onto a single page.
    container.print.FitToPage = true;
    assertEquals(1, container.getPrintingNumberOfPage());
  }

  @Test
  public void nestedConnectableIsFoundOutermostFirst() throws Exception {
    // Builds outer holding [polygon, inner] and inner holding [target], so target sits at index 1
    // in outer and at index 0 in inner.
    TENGraphableGroup outer = new TENGraphableGroup(container, layer, null, 100);
    TENGraphableGroup inner = new TENGraphableGroup(container, layer, null, 100);
    TENGraphablePolygon target = new TENGraphablePolygon(container, layer, null, 100);
    outer.addShape(new TENGraphablePolygon(container, layer, null, 100));
    outer.addShape(inner);
    inner.addShape(target);
    // recoverConnectableTree is private, so it is looked up and opened by reflection; being
    // static, it is invoked with a null receiver.
    Method recover = TENGraphUtil.class.getDeclaredMethod("recoverConnectableTree", TENShapeConnectableI.class,
        TENShapeConnectableI.class, TENVectorObject.class, TENVectorInt.class);
    recover.setAccessible(true);
    TENVectorObject connectables = new TENVectorObject();
    TENVectorInt indices = new TENVectorInt();
    // It reports true when target is found and fills the path outermost first: the containers go
    // into one vector and each child index into the other.
    assertEquals(Boolean.TRUE, recover.invoke(null, outer, target, connectables, indices));
    assertSame(outer, connectables.getAt(0));
    assertSame(inner, connectables.getAt(1));
    assertEquals(1, indices.getAt(0));
    assertEquals(0, indices.getAt(1));
  }
}
