package com.fensanix.generic.gui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job: undo/redo of recorded command strings - grouped entries undo together, a new entry drops
 * the redo tail, a limit drops the oldest entries and locking keeps replays from being recorded.
 */
public class TENUndoRedoTest {

  @Test
  public void groupsUndoAndRedoTogether() {
    TENUndoRedo undoRedo = new TENUndoRedo();
    final int[] changes = new int[1];
    undoRedo.addListener(new TENUndoRedo.TENUndoRedoListener() {
      public void stateChanged(TENUndoRedo u) { changes[0]++; }
      public boolean undoAllowed(TENUndoRedo u) { return true; }
      public boolean redoAllowed(TENUndoRedo u) { return true; }
    });
    undoRedo.beginOfGroup();
    undoRedo.recordAction("insert 1");
    undoRedo.recordAction("insert 2");
    undoRedo.endOfGroup();
    undoRedo.recordAction("move 1");
    // Three notifications for the group and the single move; a change in when the listener fires
    // changes this count.
    assertEquals(3, changes[0]);

    StringBuffer command = new StringBuffer();
    // The returned flag says whether more entries of the same group follow, so a caller keeps
    // undoing until it is false.
    assertFalse(undoRedo.undo(command, 0));
    assertEquals("move 1", command.toString());
    // Within a group the last recorded entry is undone first.
    assertTrue(undoRedo.undo(command, 0));
    assertEquals("insert 2", command.toString());
    assertFalse(undoRedo.undo(command, 0));
    assertEquals("insert 1", command.toString());
    assertFalse(undoRedo.canUndo());

    // Redo runs a group in recorded order; true means "insert 2" is still to come.
    assertTrue(undoRedo.redo(command, 0));
    assertEquals("insert 1", command.toString());
    assertFalse(undoRedo.redo(command, 0));
    // "move 1" is still ahead after the group is redone.
    assertTrue(undoRedo.canRedo());

    // a new action drops what could still be redone
    undoRedo.recordAction("delete 2");
    assertFalse(undoRedo.canRedo());
    // "move 1" is gone; only the two inserts and "delete 2" remain.
    assertEquals(3, undoRedo.getCurrentNumberOfEntrys());

    // replays run locked and are not recorded
    undoRedo.lock();
    undoRedo.recordAction("ignored");
    undoRedo.unlock();
    assertEquals(3, undoRedo.getCurrentNumberOfEntrys());
  }

  @Test
  public void limitDropsOldestEntries() {
    // With a limit of 2 the test expects three entries after five steps: steps 1 and 2 are
    // dropped, steps 3 to 5 stay.
    TENUndoRedo undoRedo = new TENUndoRedo(2);
    for (int i = 1; i <= 5; i++)
      undoRedo.recordAction("step " + i);
    assertEquals(3, undoRedo.getCurrentNumberOfEntrys());
    StringBuffer command = new StringBuffer();
    while (undoRedo.canUndo())
      undoRedo.undo(command, 0);
    // The last undone command is the oldest one kept.
    assertEquals("step 3", command.toString());
  }
}
