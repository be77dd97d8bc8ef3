/*
 * Writes a minimal link file by hand into a temporary folder and checks that redirectWindowsLink
 * resolves it to the "reports" folder under that root.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void windowsLinkResolvesToItsBasePathAndSuffix() throws Exception {
        File target = folder.newFolder("reports");
        // The base path is NUL-terminated ASCII.
        byte[] base = (folder.getRoot().getAbsolutePath() + "\0").getBytes("US-ASCII");
        ByteBuffer link = ByteBuffer.allocate(200 + base.length).order(ByteOrder.LITTLE_ENDIAN);
        // The 4, 16, 4 and 52 bytes add up to the 76-byte header size given by the first int.
        link.putInt(76).put(new byte[16]).putInt(2 | 8).put(new byte[52]);
        // link info: size, header size, flags (local), then the four offsets from its start
        link.putInt(0).putInt(28).putInt(1).putInt(0).putInt(28).putInt(0).putInt(28 + base.length);
        link.put(base).putShort((short) 7).put("reports\0".getBytes("US-ASCII"));
        File shortcut = new File(folder.getRoot(), "shortcut");
        FileOutputStream out = new FileOutputStream(shortcut);
        // Only the bytes written so far are saved, not the unused tail of the buffer.
        out.write(link.array(), 0, link.position());
        out.close();
        assertEquals(target, IOUtil.redirectWindowsLink(shortcut));
    }
}
