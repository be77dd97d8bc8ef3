/*
 * Static file helpers: sniffing content for an XML declaration or a leading byte prefix,
 * unwrapping gzip transparently, extracting extensions, reading URL text line by line and
 * resolving a Windows link file to its local target. The sniffing methods mark the stream, read a
 * few bytes or one line, and reset, so the caller can read again from the start.
 * redirectWindowsLink walks the link's binary header through readShort, readInt, readLong,
 * readBytes and readString. Each of these advances the shared static position counter, which the
 * method resets at the start and uses to turn stored offsets into skip lengths; that shared
 * counter is why the method is synchronized.
 */
package com.fensanix.generic.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class IOUtil {

    private IOUtil() {
        // prevent instantiation
    }

    public static boolean isXMLFile(final File file)
    {
        try {
            // Buffering gives the stream the mark and reset support that isXMLFile(InputStream)
            // relies on.
            final InputStream is = new BufferedInputStream(new FileInputStream(file));
            try {
                return isXMLFile(is);
            } finally {
                is.close();
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is judged by its name alone, so "data.XML" counts as
            // XML.
            if (file != null)
            {
                String extension = getExtension(file);
                return extension.equalsIgnoreCase("xml");
            }
        } catch (IOException e) {
            // ignored
        }
        return false;
    }

    public static boolean isXMLFile(final InputStream is)
    {
        boolean result = false;


        // The stream must support mark; if it does not, reset throws and the catch leaves the
        // result false. The result is also false if reaching the first line break required reading
        // more than 100000 bytes, because reset then fails.
        is.mark(100000);

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            final String astr = reader.readLine();

            is.reset();

            if (astr != null && astr.length() > 0) {
                // Only a first line that starts exactly with the declaration counts, so any
                // leading whitespace gives false.
                result = astr.startsWith("<?xml version");
            }
        } catch (Exception ex) {
            // ignore
        }
        return result;
    }

    public static boolean isCompressed(final File file) {
        boolean result = false;
        try {
            final InputStream is = new FileInputStream(file);
            try {
                result = isCompressed(is);
            } finally {
                is.close();
            }
        } catch (Exception ex) {
            // ignore
        }
        return result;
    }

    /**
     * Reads up to four bytes, compares them against prefix with matchesPrefix, then resets. A
     * stream without mark support is first wrapped in a BufferedInputStream so that mark and reset
     * are available. Any exception yields false.
     */
    public static boolean isCompressed(InputStream is) {
        boolean result = false;
        try {
            if (!is.markSupported()) {
                is = new BufferedInputStream(is);
            }
            // read first 4 bytes
            byte prefix[] = {};
            byte bytes[] = new byte[4];
            is.mark(10 + bytes.length);
            int ct = is.read(bytes);
            // When nothing was read, the result stays false and no reset is done.
            if (ct > 0) {
                result = matchesPrefix(prefix, bytes, ct);
                is.reset();	// rewind 
            }
        } catch (Exception ex) {
            // ignore
        }
        return result;
    }

    /**
     * The opened FileInputStream becomes owned by the returned stream, so closing the result
     * closes the file.
     */
    public static BufferedInputStream getUncompressedStream(final File file)
            throws IOException {
        InputStream is = new FileInputStream(file);
        return getUncompressedStream(is);
    }

    public static BufferedInputStream getUncompressedStream(InputStream is)
            throws IOException {
        // A BufferedInputStream always supports mark, so this branch always runs. After the peek
        // the stream is reset, and on a match it is read through a GZIPInputStream that is
        // buffered again.
        BufferedInputStream bis = new BufferedInputStream(is);
        if (bis.markSupported()) {
            // read first 4 bytes
            byte prefix[] = {};
            byte bytes[] = new byte[4];
            bis.mark(10 + bytes.length);
            int ct = bis.read(bytes);
            bis.reset();
            boolean compressed = matchesPrefix(prefix, bytes, ct);
            if (compressed) {
                bis = new BufferedInputStream(new GZIPInputStream(bis));
            }
        }
        return bis;
    }

    /**
	 * Check if the first few bytes of a byte sequence (array) match a
	 * reference byte sequence.
	 * 
	 * @param prefix	the reference byte array
	 * @param data	the byte array to be checked
	 * @param length	only the first 'length' bytes of the data array are 
	 * 			used
	 * @return		true, if data starts with prefix
	 */
    private static boolean matchesPrefix(byte[] prefix, byte[] data,
                                         int length) {
        // Data shorter than the prefix never matches, and neither does a read that returned fewer
        // bytes than the prefix length (including -1 at end of stream). Otherwise the bytes are
        // compared pairwise up to prefix.length.
        boolean result = true;
        // check if data array is too short
        if (prefix.length > data.length || prefix.length > length) {
            result = false;
        } else {
            // check, if the first part of the data bytes match the prefix
            for (int i = 0; i < prefix.length; i++) {
                if (prefix[i] != data[i]) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static String getExtension(final File file) {
        String name = file.getName();
        return getExtension(name);
    }

    /**
     * Returns the lower-cased text after the last dot, or "" when that dot is the first or last
     * character. For example, "Report.TXT" gives "txt", "a.tar.gz" gives "gz", and both ".profile"
     * and "name." give "".
     */
    public static String getExtension(final String name) {
        String ext = "";
        int i;
        if ((i = name.lastIndexOf('.')) > 0 &&
                i < name.length() - 1) {
            ext = name.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Each line is followed by CR LF, including the last, so a source holding lines a and b comes
     * back as a, CR LF, b, CR LF. The finally block closes the reader, and with it the URL stream,
     * even when reading fails.
     */
    public static final String getTextContent(final URL url, final String encoding) throws UnsupportedEncodingException, IOException {
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(url.openStream(), encoding));
            String line;

            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\r\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the linked local target when file parses as a link with local path information and
     * that target exists. Otherwise, and on any exception, it returns file unchanged.
     */
    public static final synchronized File redirectWindowsLink(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Given file must not be null!");
        }
        File _file = file;
        // The read helpers add to this static counter, so it must start at zero for each file for
        // the offset arithmetic below to hold.
        position = 0;
        try {
            if (file.exists() && getExtension(file).equalsIgnoreCase("")) {
                final FileInputStream fis = new FileInputStream(file);
                try {
                    final int signature = readInt(fis);
                    if (signature == 76) { // the 'L' signature
                        readBytes(fis, 16);
                        final int flags = readInt(fis);
                        if ((flags & 2) != 0) {
                            // These reads skip fixed-size header fields; their values are
                            // discarded, but each read advances position.
                            readInt(fis);
                            readLong(fis);
                            readLong(fis);
                            readLong(fis);
                            readInt(fis);
                            readInt(fis);
                            readInt(fis);
                            readInt(fis);
                            readInt(fis);
                            readInt(fis);
                            if ((flags & 1) != 0) { // IDL
                                final int n = readShort(fis);
                                // A two-byte length precedes the block that is skipped here.
                                readBytes(fis, Math.abs(n));
                            }
                            // start marks where the following block begins; the offsets read below
                            // are relative to it.
                            int start = position;
                            final int size = Math.abs(readInt(fis));
                            readInt(fis);
                            final int lsflags = readInt(fis);
                            if ((lsflags & 1) != 0) { // LocalInfo
                                // Turns a stored relative offset into an absolute position; for
                                // example, start 120 and a stored value of 28 give 148.
                                final int volumeIDOffset = Math.abs(readInt(fis)) + start;
                                final int localBasePathOffset = Math.abs(readInt(fis)) + start;
                                final int networkVolumeTableOffset = Math.abs(readInt(fis)) + start;
                                final int commonPathSuffixOffset = Math.abs(readInt(fis)) + start;
                                // Skips forward from position to that absolute offset. If the
                                // offset is not ahead of position, readBytes reads nothing and the
                                // string is read from the current position.
                                readBytes(fis, localBasePathOffset - position);
                                final String localBasePath = readString(fis);

                                String localPathSuffix = localBasePath;
                                if ((flags & 8) != 0) { // CR name
                                    readBytes(fis, commonPathSuffixOffset - position);
                                    final int n = readShort(fis);
                                    // The two-byte value before the suffix is read only to step
                                    // over it.
                                    final String commonPathSuffix = readString(fis);
                                    if (commonPathSuffix.length() > 0 && !commonPathSuffix.equals(".")) {
                                        localPathSuffix = localBasePath + "/" + commonPathSuffix;
                                    }
                                }
                                // Replaces File.separator with '/' in the joined path before the
                                // File is built.
                                localPathSuffix = Debug.strReplace(localPathSuffix, File.separator, "/");
                                final File newFile = new File(localPathSuffix);
                                if (newFile.exists()) {
                                    _file = newFile;
                                }
                            }
                        }
                    }
                } finally {
                    fis.close();
                }
            }
        } catch (Exception ex) {
            // ignore
        }
        return _file;
    }

    /**
     * Reads single bytes as chars until a zero byte; end of file before the zero throws. position
     * grows by the string length plus the terminator, so "C:" advances it by 3.
     */
    private static String readString(final FileInputStream fis) throws IOException {
        final StringBuffer str = new StringBuffer();
        char ch = 1;
        while (ch != 0) { // null-terminated
            final int read = fis.read();
            if (read == -1) {
                throw new IOException("End of file!");
            }
            ch = (char) read;
            if (ch != 0) {
                str.append(ch);
            }
        }
        position += str.length() + 1; // the terminator was read too
        return str.toString();
    }

    private static byte[] readBytes(final FileInputStream fis, final int n) throws IOException {
        // A non-positive count reads nothing and returns null, leaving position unchanged. A
        // single read that returns fewer than n bytes is treated as end of file.
        if (n <= 0) {
            return null;
        }
        final byte[] bytes = new byte[n];
        int count;
        if ((count = fis.read(bytes)) == n) {
            position += n;
        } else {
            throw new IOException("End of file!");
        }
        return bytes;
    }

    private static int readShort(final InputStream is) throws IOException {
        int intval = 0;
        final byte[] bytes = new byte[2];
        int count;
        if ((count = is.read(bytes)) == 2) {
            // Two bytes give a value from 0 to 65535, so the result is never negative.
            intval = toLittleEndianInt(bytes);
            position += 2;
        } else {
            throw new IOException("End of file!");
        }
        return intval;
    }

    private static int readInt(final InputStream is) throws IOException {
        int intval = 0;
        final byte[] bytes = new byte[4];
        int count;
        if ((count = is.read(bytes)) == 4) {
            intval = toLittleEndianInt(bytes);
            position += 4;
        } else {
            throw new IOException("End of file!");
        }
        return intval;
    }

    private static int readLong(final InputStream is) throws IOException {
        int intval = 0;
        final byte[] bytes = new byte[8];
        int count;
        if ((count = is.read(bytes)) == 8) {
            // Eight bytes are consumed, but the int result keeps only the low four, which are the
            // first four bytes in file order.
            intval = toLittleEndianInt(bytes);
            position += 8;
        } else {
            throw new IOException("End of file!");
        }
        return intval;
    }

    /**
     * Count of bytes consumed from the current link file. Every read helper updates it, and it is
     * shared static state.
     */
    private static int position;

    /**
     * Treats data[0] as the least significant byte, so {0x34, 0x12} gives 0x1234 = 4660. Four
     * bytes with the top bit set in the last byte give a negative int; the callers take Math.abs
     * of offsets and sizes.
     */
    private static int toLittleEndianInt(final byte[] data) {
        long result = 0;
        for (int i = 0; i < data.length; i++) {
            result = (result << 8) | (0xff & data[data.length - 1 - i]);
        }
        return (int) result;
    }

}
