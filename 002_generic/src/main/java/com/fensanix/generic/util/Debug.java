/*
 * Collects static diagnostic helpers: printers that write tagged lines to System.err or
 * System.out, dumpers for maps and sets that show identity hash codes, string helpers for
 * indentation, replacement, splitting and hex, and stack-trace capture. Stack traces are taken by
 * creating a Throwable, rendering it through printStackTrace into a string, and cutting that
 * string at newline characters to drop leading lines or limit the total. getMaskInfo turns a bit
 * mask into names from parallel arrays. The nested OnlyDoLastTriggered defers work to the Swing
 * event thread and runs it only for the latest trigger.
 */
package com.fensanix.generic.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Provides functions that help debugging.
 */
public final class Debug {
    
    /**
     * Compile-time constants, so code elsewhere that tests them in an if statement is compiled out
     * while they stay false.
     */
    public static final boolean DO_ASSERT = false;
    public static final boolean ASSERT_THROWS_EXCEPTION = false;
    public static final boolean ALLOW_DYNAMIC_EXCEPTIONS = false;
        
    /** use if you need to output information about a throwable */
    public static final boolean DISPLAY_THROWABLES = false;
    
    /**
     * use to output warnings that indicate a failure,
     * but processing can be continued.
     */
    public static final boolean DISPLAY_WARNINGS = false;

    /**
     * use to output errors that indicate a failure,
     * and where processing can not be continued.
     */
    public static final boolean DISPLAY_ERRORS = false;

    /**
     * use if you need to output some interim debug information.
     */
    public static final boolean DISPLAY_DEBUG_INFOS = false;

    /**
     * use if you need to report about something that should be removed.
     */
    public static final boolean DISPLAY_OBSOLETE_INFO = false;

    /** use if you need to report about something that is deprecated. */
    public static final boolean DISPLAY_DEPRECATIONS = false;

    /**
     * use if you need to output information about static initializers.
     */
    public static final boolean DISPLAY_STATIC_INFOS = false;

    /**
     * Hidden constructor.
     */
    private Debug() {
        // prevent instantiation from outside the class
        // (we don't want to have objects of this. always static!)
    }
    
    public static final void printObsoleteInfo( String info) {
        System.err.println("obsolete info: " + info); 
    }
    
    public static final void printDeprecation( String info) {
        System.err.println("deprecation: " + info); 
    }

    public static final void printDebugInfo (String info) {
        System.out.println("debug info: " + info);
    }

    /**
     * Writes the message line first and then the full trace, both to System.err; thrw must be
     * non-null.
     */
    public static final void printThrowable(Throwable thrw) {
        System.err.println("caught exception: " + thrw.getMessage());
        thrw.printStackTrace(System.err);
    }

    public static final void printError(String error) {
        System.err.println("error: " + error);
    }

    public static final void printWarning(String warning) {
        printWarning(warning, false);
    }
 
    /**
     * Prints a warning on system out if <code>onSystemOut</code> is set,
     * otherwise on system err.
     */
    public static final void printWarning(String warning, boolean onSystemOut) {
        if (onSystemOut) {
            System.out.println("warning: " + warning);
        } else {
            System.err.println("warning: " + warning);
        }
    }

    public static final void printStaticInfo(String info) {
        System.err.println("info: " + info);
    }
    
    /**
     * The header shows the map's identity hash, not its hashCode, so two equal maps print
     * different ids.
     */
    public final static void printMap( Map map) {
        System.err.println("map [" + hashcode(map) + "] size=" + map.size() + "{");        
        for( Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            Object value = map.get( key );
            // A null key throws here; a null value prints as "null", as in printMapSorted.
            System.err.println("  " + key.toString() + " => " +
                    (value == null
                            ? "null"
                            : value.toString()));
        }
        System.err.println("}\n");
    }
    
    /**
     * Both sides print identity hashes, which shows which instances are stored rather than their
     * contents; a null key or value prints as 0x00000000.
     */
    public final static void printMapHashcodes( Map map) {
        System.err.println("map [" + hashcode(map) + "] size=" + map.size() + "{");        
        for( Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            Object value = map.get( key );
            System.err.println("  " + hashcode(key) + " => " + hashcode(value));
        }
        System.err.println("}\n");
    }

    public final static void printSet( Set set) {
        System.err.println("set [" + hashcode(set) + "] size=" + set.size() + "{");        
        for( Iterator it = set.iterator(); it.hasNext();) {
            Object elem = it.next();
            // Elements must be non-null because toString is called on each one directly.
            System.err.println("  " + hashcode(elem) + " (" + elem.toString() + ")");
        }
        System.err.println("}\n");
    }
    
    public final static void printMapSorted( Map map) {
        System.err.println("map size=" + map.size() + "{");
        List keys = new ArrayList();
        keys.addAll(map.keySet());
        // Sorting needs mutually Comparable keys; mixed key types throw ClassCastException before
        // anything after the header is printed.
        Collections.sort(keys);
        for(Iterator it = keys.iterator(); it.hasNext();) {
            Object key = it.next();
            Object value = map.get( key );
            System.err.println("  " + key.toString() + " => " +
                    (value == null
                            ? "null"
                            : value.toString()));
        }
        System.err.println("}\n");
    }
    
    public final static void printMapSortedHashcodes( Map map) {
        System.err.println("map size=" + map.size() + "{");
        List keys = new ArrayList();
        keys.addAll(map.keySet());
        Collections.sort(keys);
        for(Iterator it = keys.iterator(); it.hasNext();) {
            Object key = it.next();
            Object value = map.get( key );
            // A null value prints as "null" rather than through hashcode, which would give
            // 0x00000000.
            System.err.println("  " + hashcode(key) + " => " +
                    (value == null
                            ? "null"
                            : hashcode(value)));
        }
        System.err.println("}\n");
    }
    
    /**
     * Returns the identity hash code as a zero-padded hex string like "0x0000abcd".
     */
    public final static String hashcode(Object obj) {
        // Example: identity hash 0xabcd gives "abcd", length 4, so 4 zeros are padded and the
        // result is "0x0000abcd". Integer.toHexString never exceeds 8 digits, so the 10 chars are
        // always filled.
        int intHash = System.identityHashCode(obj);
        String strHash = Integer.toHexString(intHash);
        char[] fullHash = new char[10];
        fullHash[0] = '0';
        fullHash[1] = 'x';
        int strHashLen = strHash.length();
        int nZerosToDisplay = 8 - strHashLen;
        for (int i = 0; i < nZerosToDisplay; i++) {
            fullHash[2 + i] = '0';
        }
        int idx = 0;
        for (int i = 0; i < strHashLen; i++) {
            fullHash[2 + nZerosToDisplay + idx++] = strHash.charAt(i); // 2 skips the '0x' prefix
        }
        return new String(fullHash);        
    }
    
    public final static String bits(int i) {
        StringBuffer out = new StringBuffer(32);
        // The probe bit starts at the sign bit and the unsigned shift moves it right until it
        // falls off, giving 32 chars with the most significant bit first; bits(5) is 29 zeros then
        // "101".
        for (int b = Integer.MIN_VALUE; b != 0; b >>>= 1) {
            out.append((i & b) != 0 ? "1" : "0");
        }
        return out.toString();
    }
    
    static final int CHARS_PER_INDENTATION_LEVEL = 4;

    public final static String makeIndent(int depth) {
        // depth 2 gives 8 spaces; a negative depth throws NegativeArraySizeException.
        char[] indent = new char[depth * CHARS_PER_INDENTATION_LEVEL];
        for (int i = 0; i < indent.length; i++) {
            indent[i] = ' ';
        }
        return new String(indent);
    }
    
    /**
     * Lists identity hashes, not element contents, joined by ", "; an empty list gives "empty".
     */
    public static final String list2String( List a) {
        String res = "";
        for( Iterator iter = a.iterator(); iter.hasNext();) {
            Object o = iter.next();
            res = res + hashcode(o) + (iter.hasNext() ? ", " : "");
        }
        if( res.length() == 0) 
            res = "empty";
        return res;
    }
    
    public static final void printBlueStackTrace() {
        // The trace of a Throwable created in printBlueStackTraceFrom starts with the
        // "java.lang.Throwable" header, then the frames of printBlueStackTraceFrom and
        // printBlueStackTrace; skipping 3 lines makes the output start at the caller. maxlines 0
        // means no limit.
        printBlueStackTraceFrom(0, 3);
    }
    
    public static final void printBlueStackTrace(int maxlines) {
        printBlueStackTraceFrom(maxlines, 3);
    }
    
    public static final void printBlueStackTrace(Throwable thr, int maxlines) {
        // With a given throwable only its header line (class and message) is dropped.
        printTrimmedStackTrace(thr, maxlines, 1);
    }
    
    private static final void printBlueStackTraceFrom(int maxlines, int skipframes) {
        printTrimmedStackTrace(new Throwable(), maxlines, skipframes);
    }
    
    private static final void printTrimmedStackTrace(Throwable thr, int maxlines, int skipframes) {
        String s = getTrimmedStackTrace(thr, maxlines, skipframes);
        System.out.println("Debug stacktrace:\n" + s);
        System.out.flush();
    }
    
    /**
     * Checks if pattern is contained in the stacktrace.
     * @param pattern
     * @return true if pattern was found
     */
    public static final boolean isPartOfStackTrace(String pattern) {
        final int skipframes = 0;
        String stacktrace = getFullStackString(new Throwable());
        // The case-insensitive search runs over the whole rendered trace, including the header
        // naming java.lang.Throwable and this method's own frame, so patterns like "throwable" or
        // "isPartOfStackTrace" match every time.
        int idx = stacktrace.toLowerCase().indexOf(pattern.toLowerCase());
        return (idx != -1);
    }
    
    private static final String getFullStackString( Throwable thr) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        thr.printStackTrace(pw);
        // The PrintWriter must be flushed before reading, or buffered text would be missing from
        // the string.
        pw.flush();
        return sw.getBuffer().toString();
    }
    
    public static String getThrowableStackString(Throwable thr) {
        return getThrowableStackString(thr, 0);
    }
    
    public static String getThrowableStackString(Throwable thr, int maxlines) {
        return getTrimmedStackTrace(thr, maxlines, 0);
    }
    
    private static String getTrimmedStackTrace(Throwable thr, int maxlines, int skipframes) {
        String stacktrace = getFullStackString(thr);
        int i = -1;
        // Each pass moves i to the next newline, so skipframes lines are removed. If the trace has
        // fewer newlines, indexOf returns -1 and substring(i+1) keeps everything.
        for (int n = 0; n < skipframes; n++) {
            i = stacktrace.indexOf('\n', i+1);
        }
        String s = stacktrace.substring(i+1);
        // i ends at the maxlines-th newline; with maxlines 2 the first two lines are kept and
        // "\n\t..." is appended. If the trace has no more lines than that, it is returned uncut.
        if (maxlines > 0) {
            i = s.indexOf('\n');
            while (--maxlines > 0 && i != -1) {
                i = s.indexOf('\n', i+1);
            }
            if (i != -1) {
                s = s.substring(0, i) + "\n\t...";
            }
        }
        return s;
    }
    
    public static String toIndentedString(String str, int level) {
        String indent = makeIndent(level);
        str = indent + str;
        // Every line after a newline gets the indent too; "a\nb" at level 1 becomes "    a\n
        // b", and a trailing newline leaves an indented empty last line.
        str = strReplace(str, "\n", "\n" + indent);
        return str;
    }
    
    /**
     * Indents each line by the nesting depth given by the open and close characters.
     */
    public static String createIndentation(String str, char open, char close) {
        int level = 0;
        StringBuffer res = new StringBuffer(str.length());
        StringTokenizer st = new StringTokenizer(str, "\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            char[] l = token.toCharArray();
            int op = 0;
            int cl = 0;
            for (int i = 0; i < l.length; i++) {
                if (l[i] == open) op++;
                else if (l[i] == close) cl++;
            }
            // Closing characters outdent the line that holds them and opening characters indent
            // only the following lines, so lines "{", "x", "}" get levels 0, 1 and 0. Blank lines
            // vanish because StringTokenizer merges adjacent newlines, and more closes than opens
            // makes the level negative, which makeIndent rejects.
            level -= cl;
            String tmp = toIndentedString(token, level);
            level += op;
            res.append(tmp + '\n');
        }
        return res.toString();
    }
    
    public static String strReplace(String str, String search, String newstr) {
        String res = str;
        int idx = str.indexOf(search);
        while (idx > -1) {
            res = str.substring(0, idx);
            res += newstr;
            if (str.length() > idx + search.length() ) {
                res += str.substring(idx + search.length());
            }
            str = res;
            // The search resumes after the inserted text, so a replacement that itself contains
            // the search string, such as "\n" to "\n    ", is not replaced again.
            idx = res.indexOf(search, idx + newstr.length());
        }
        return res;
    }
    
    public final static String[] strSplit(String str, String delim) {
        // delim is a set of single delimiter characters, not a whole string; empty tokens are
        // dropped, and countTokens sizes the array exactly.
        StringTokenizer st = new StringTokenizer(str, delim);
        int i = 0;
        String[] tokenArr = new String[st.countTokens()];
        while (st.hasMoreTokens()) {
            tokenArr[i++] = st.nextToken();
        }
        return tokenArr;
    }
    
    public static String hexStr(int val, int zeros) {
        String str = Integer.toHexString(val);
        // Pads with leading zeros up to the given width but never truncates; hexStr(255, 4) gives
        // "00ff", and hexStr(0x12345, 2) keeps all five digits.
        while (str.length() < zeros) {
            str = "0" + str;
        }
        return str;
    }
    
    /**
     * Get a string representation for combined mask values.
     *
     * @param  mask     the combined mask to get information for
     *
     * @param  values   the single values contained in the combined mask
     * @param  names    the value names
     */
    public final static
    String getMaskInfo (
        int mask, int values[], String names[])
    {
        StringBuffer buf = new StringBuffer();
        int remainingBits = mask;
        if (mask == 0) {
            buf.append("(none)");
        } else {
            for (int idx = 0; idx < values.length; ++idx) {
                // An entry is named if it shares any bit with what remains, and its bits are then
                // cleared, so table order decides which name wins for overlapping values. Example:
                // values {1, 2}, names {"A", "B"}, mask 7 gives "A|B|(unknown)" because bit 4 is
                // left.
                if ((remainingBits & values[idx]) != 0) {
                    if (buf.length() > 0) {
                        buf.append("|");
                    }
                    buf.append(names[idx]);
                    remainingBits &= ~values[idx];
                }
            }
        }
        if (remainingBits != 0) {
            if (buf.length() > 0) {
                buf.append("|");
            }
            buf.append("(unknown)");
        }
        return buf.toString();
    }
    
    /**
     * These three only forward to Comparison, so both classes give the same null handling.
     */
    public static final boolean safeEquals( Object a, Object b ) {
        return Comparison.safeEquals( a, b );            
    }
    
    public static final boolean safeEqualsIgnoreCase( String a, String b ) {
        return Comparison.safeEqualsIgnoreCase( a, b );
    }  
    
    public static final int safeHashCode( Object a ) {
        return Comparison.safeHashCode( a );
    }
        
    /**
     * Utility class that allows to debounce repeated event invocations. If it is repeatedly
     * triggered, it only runs the last time it was triggered, i.e. when the queue became empty.
     */
    public static abstract class OnlyDoLastTriggered {
        private int m_sequenceNumber=0;

        public final void trigger(final Object value) {
            // The counter wraps from Integer.MAX_VALUE to 1 instead of overflowing, so it stays
            // within 1..MAX_VALUE.
            m_sequenceNumber = m_sequenceNumber % Integer.MAX_VALUE + 1;

            final int sequenceNumber = m_sequenceNumber;

            // Capture the caller's stack before the deferred run
            final Throwable trace = new Throwable();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // A later trigger has already changed m_sequenceNumber by the time earlier
                    // runnables execute on the event thread, so only the runnable of the latest
                    // trigger calls doIt.
                    if (sequenceNumber == m_sequenceNumber) {
                        doIt(value,trace);
                    }
                }
            });
        }

        /**
         * Receives the value passed to the latest trigger and the Throwable created in that call,
         * so an implementation can print where the trigger came from.
         */
        protected abstract void doIt(Object that, Throwable trace);
    }
    
}
