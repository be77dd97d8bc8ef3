package com.fensanix.generic.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Job: little-endian record streams - nested records written with declared lengths and read back,
 * skipping what a reader does not want.
 */
public class TENRecordStreamTest {

  /**
   * Maps record ids to names for actualRecordName and for error messages.
   */
  private static final Object[][] NAMES = { {Integer.valueOf(1), "document"}, {Integer.valueOf(2), "shape"} };

  private byte[] write() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    TENRecordOutputStream out = new TENRecordOutputStream(bytes);
    out.registerRecordSet(NAMES);
    // 33 = 2 for the short + 24 for the inner record (4 header + 20 declared) + 7 for "hello" (2 +
    // 5).
    out.openRecord(1, 2 + 24 + 7);
    out.writeShort((short) 7);
    // declared 20 bytes, 12 written: the record is padded up to its length
    out.openRecord(2, 20);
    // 8 for the double + 4 for the int boolean = 12 of the 20 declared bytes.
    out.writeDouble(2.5);
    out.writeIntBoolean(true);
    out.closeRecord();
    out.writeString("hello");
    out.closeRecord();
    out.openRecord(2, 2);
    out.writeShort((short) 9);
    out.closeRecord();
    out.flush();
    return bytes.toByteArray();
  }

  @Test
  public void recordsAreReadBackAndSkipped() throws IOException {
    byte[] data = write();
    // Two 4-byte headers, 33 bytes for record 1 and 2 bytes for record 2: 43 in all.
    assertEquals(4 + 2 + 4 + 20 + 2 + 5 + 4 + 2, data.length);
    // little endian: id 1, then length 33
    assertEquals(1, data[0]);
    // The id takes bytes 0 and 1, the length starts at byte 2, low byte first.
    assertEquals(33, data[2]);

    TENRecordInputStream in = new TENRecordInputStream(new ByteArrayInputStream(data));
    in.registerRecordSet(NAMES);
    in.openRecord(1);
    assertEquals(7, in.readShort());
    assertEquals(2, in.openNextRecord());
    assertEquals("shape", in.actualRecordName());
    assertEquals(2.5, in.readDouble(), 0);
    assertTrue(in.readIntBoolean());
    // 8 padding bytes of the inner record are still unread.
    assertFalse(in.isRecordEndReached());
    // Closing skips the unread padding, so the string is read next.
    in.closeRecord();
    assertEquals("hello", in.readString());
    // the record after one that held a nested record
    in.closeRecord();
    assertEquals(2, in.openNextRecord());
    assertEquals(9, in.readShort());

    // a reader that does not want the inner record skips it whole
    in = new TENRecordInputStream(new ByteArrayInputStream(data));
    in.openRecord(1);
    in.readShort();
    in.openRecord(2);
    // Closing unread skips all 20 bytes of the inner record.
    in.closeRecord();
    assertEquals("hello", in.readString());

    // a reader that looks at the next id first opens that record under it, then its inner one
    in = new TENRecordInputStream(new ByteArrayInputStream(data));
    // openNextRecord reads the header and returns its id; after freezeRecord, openRecord(1) does
    // not read a further header, so the short 7 comes next.
    assertEquals(1, in.openNextRecord());
    in.freezeRecord();
    in.openRecord(1);
    assertEquals(7, in.readShort());
    in.openRecord(2);
    assertEquals(2.5, in.readDouble(), 0);
  }

  @Test
  public void wrongRecordsAndLengthsAreRefused() throws IOException {
    TENRecordInputStream in = new TENRecordInputStream(new ByteArrayInputStream(write()));
    in.registerRecordSet(NAMES);
    try {
      // The message names the expected record by its registered name.
      in.openRecord(2);
      fail("record 1 read as record 2");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("expected record is : shape"));
    }

    TENRecordOutputStream out = new TENRecordOutputStream(new ByteArrayOutputStream());
    out.registerRecordSet(NAMES);
    // Declared 0 for the outer record; the failure comes from the inner one.
    out.openRecord(1, 0);
    out.openRecord(2, 2);
    out.writeInt(1);
    try {
      // 4 bytes were written into a record declared with 2.
      out.closeRecord();
      fail("4 bytes written into a record of 2");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("actual record is : shape"));
    }
  }
}
