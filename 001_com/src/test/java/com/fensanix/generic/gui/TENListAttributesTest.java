/*
 * Tests for attribute lists, which hold named, typed values that may be mutable or immutable and
 * may nest other lists as SUBLIST entries. They check deep copying, copying values by name,
 * searching sublists by their first entry (skipping empty ones), and writing through a flattened
 * name. They also check the "$type$name$value" text form that TENCommandParser writes and reads
 * back, and its pipe-separated command lines.
 */
package com.fensanix.generic.gui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job: attribute lists - typed, nestable name/value lists, deep copies, sub-list lookup, and their
 * text form used by undo commands.
 */
public class TENListAttributesTest {

  /**
   * Builds a list with immutable "id" 3, mutable "name" and one sublist whose first entry is type
   * "connection".
   */
  private static TENListAttributes element() {
    TENListAttributes connection = new TENListAttributes();
    connection.add(new TENMutableAttribute("type", "connection"));
    connection.add(new TENMutableAttribute("target", Integer.valueOf(7)));
    TENListAttributes list = new TENListAttributes();
    list.add(new TENImmutableAttribute("id", Integer.valueOf(3)));
    list.add(new TENMutableAttribute("name", "Approve"));
    list.add(new TENMutableAttribute(TENAttributeI.SUBLIST, connection));
    return list;
  }

  @Test
  public void listsCopyNestAndFind() {
    TENListAttributes original = element();
    TENListAttributes copy = new TENListAttributes();
    copy.cloneFrom(original);
    ((TENMutableAttribute) copy.getAt(2).getSubList().getByName("target")).setInt(Integer.valueOf(9));
    assertEquals(7, original.getAt(2).getSubList().getByName("target").intValue());
    assertTrue(copy.isImmutable(0));
    assertTrue(copy.isSubList(2));

    // The search returns the same sublist object, not a copy, and it returns null when the first
    // entry's value differs.
    assertSame(original.getAt(2).getSubList(),
        TENListAttributes.findSubListWithFirstEntryOf(original, "type", "connection"));
    assertNull(TENListAttributes.findSubListWithFirstEntryOf(original, "type", "other"));

    // copyFrom writes values into mutable attributes only
    TENListAttributes target = element();
    TENListAttributes source = new TENListAttributes();
    source.add(new TENMutableAttribute("id", Integer.valueOf(99)));
    source.add(new TENMutableAttribute("name", "Reject"));
    // Values are matched by name. The immutable "id" keeps 3 and the mutable "name" takes
    // "Reject".
    TENListAttributes.copyFrom(source, target, 0);
    assertEquals(3, target.getByName("id").intValue());
    assertEquals("Reject", target.getByName("name").stringValue());
  }

  @Test
  public void emptySublistsAreSkippedAndTheElementTextIsReached() {
    TENListAttributes text = new TENListAttributes();
    text.add(new TENMutableAttribute("<XML TextAttribute>", "Approve order"));
    TENListAttributes task = new TENListAttributes();
    task.add(new TENMutableAttribute("<XML Element Name>", "task"));
    // Empty sublists are placed ahead of the wanted ones in both task and sequence, so the
    // searches must step over them.
    task.add(new TENMutableAttribute(TENAttributeI.SUBLIST, new TENListAttributes()));
    task.add(new TENMutableAttribute(TENAttributeI.SUBLIST, text));
    TENListAttributes sequence = new TENListAttributes();
    sequence.add(new TENMutableAttribute(TENAttributeI.SUBLIST, new TENListAttributes()));
    sequence.add(new TENMutableAttribute(TENAttributeI.SUBLIST, task));

    assertSame(text, TENListAttributes.findSubListWithFirstEntryOf(task, "<XML TextAttribute>"));
    TENListAttributes found = new TENListAttributes();
    // The search goes into the sublists of sequence and collects task exactly once.
    TENListAttributes.findAllListsWithFirstEntryOf(sequence, found, "<XML Element Name>", "task");
    assertEquals(1, found.getSize());

    // the flattened name of the element's text writes back into its text entry
    TENListAttributes flat = new TENListAttributes();
    flat.add(new TENMutableAttribute("task.text", "Reject order"));
    // The write lands in the same text list object that task holds, so the assert below reads it
    // from text directly.
    TENListAttributes.copyFromFlatt(flat, task, 0);
    assertEquals("Reject order", text.getByName("<XML TextAttribute>").stringValue());
  }

  @Test
  public void textFormRoundTrips() {
    TENListAttributes list = new TENListAttributes();
    list.add(new TENMutableAttribute("x", Integer.valueOf(120)));
    list.add(new TENMutableAttribute("label", "Start"));
    // The text uses the "$type$name$value" form seen in the update calls below.
    // stringToNewAttributeSet builds the entries in an empty list.
    String text = TENCommandParser.attributeSetToString(list);

    TENListAttributes read = new TENListAttributes();
    assertTrue(TENCommandParser.stringToNewAttributeSet(text, read));
    assertEquals(120, read.getByName("x").intValue());
    assertEquals("Start", read.getByName("label").stringValue());

    // a boolean entry keeps the entries after it in step
    list.add(new TENMutableAttribute("visible", Boolean.TRUE));
    list.add(new TENMutableAttribute("note", "Late"));
    TENListAttributes readBack = new TENListAttributes();
    TENCommandParser.stringToNewAttributeSet(TENCommandParser.attributeSetToString(list), readBack);
    assertEquals("true", readBack.getByName("visible").stringValue());
    assertEquals("Late", readBack.getByName("note").stringValue());

    // known names are updated in place; an unknown one stops with false
    assertTrue(TENCommandParser.stringToAttributeSet("$Integer$x$5", list));
    assertEquals(5, list.getByName("x").intValue());
    assertFalse(TENCommandParser.stringToAttributeSet("$Integer$y$5", list));

    TENCommandParser parser = new TENCommandParser();
    // The spaces around the line are dropped, and "move" is the command. The count reported is 4,
    // while index 0 is the first value after the command. 3.9 is read as the int 3, and an index
    // past the end yields "".
    parser.setCommandLine(" move|12|3.9|true ");
    assertEquals("move", parser.getCommand());
    assertEquals(4, parser.getNumberOfParameter());
    assertEquals(12, parser.getParamInt(0));
    assertEquals(3, parser.getParamInt(1));
    assertTrue(parser.getParamBoolean(2));
    assertEquals("", parser.getParamString(5));
  }

  @Test
  public void textWithAnIncompleteEntryIsRefused() {
    TENListAttributes list = new TENListAttributes();
    list.add(new TENMutableAttribute("x", Integer.valueOf(120)));
    // An entry without its value is refused, and the existing value 120 is left unchanged.
    assertFalse(TENCommandParser.stringToAttributeSet("$Integer$x", list));
    assertEquals(120, list.getByName("x").intValue());
    // The same incomplete text is refused when building a new list.
    assertFalse(TENCommandParser.stringToNewAttributeSet("$Integer$x", new TENListAttributes()));
  }
}
