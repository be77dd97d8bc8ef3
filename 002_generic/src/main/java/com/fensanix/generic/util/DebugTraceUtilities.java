/*
 * Writes indented call and event traces to standard error, with caller positions taken from a
 * freshly captured stack trace. Every public method funnels into traceMethodCall, traceEvent or
 * traceLine, and each prefixes its output with indent(), which is driven by the shared static
 * depth counter. An entry call (demarcation true) prints and then indents; the matching exit call
 * outdents before printing, so the two lines of a pair line up. Caller lookup goes through
 * stackTrace(), which splits the printed trace into lines, and callerFrame(), which skips frames
 * that belong to this class.
 */
package com.fensanix.generic.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * Collection of static methods that may be inserted at various places for debug tracing
 * purposes.
 */
public class DebugTraceUtilities {

    /**
     * Nesting level shared by every caller and thread; entry calls raise it and exit calls lower
     * it. Unbalanced calls can drive it below zero, and then indent() gives no indentation.
     */
    private static int depth = 0;

    private DebugTraceUtilities() {
        // prevent instantiation
    }

    public static final void traceMethodCall(boolean demarcation) {
        traceMethodCall(null, null, demarcation);
    }

    public static final void traceMethodCall(boolean demarcation, boolean printCaller) {
        traceMethodCall(null, null, demarcation, printCaller);
    }

    public static final void traceMethodCall(Object object, boolean demarcation) {
        traceMethodCall(object, null, demarcation);
    }

    public static final void traceMethodCall(Object object, boolean demarcation, boolean printCaller) {
        traceMethodCall(object, null, demarcation, printCaller);
    }

    public static final void traceMethodCall(String message, boolean demarcation) {
        traceMethodCall(null, message, demarcation);
    }

    public static final void traceMethodCall(String message, boolean demarcation, boolean printCaller) {
        traceMethodCall(null, message, demarcation, printCaller);
    }

    /**
     * printCaller defaults to true here, so the markers are the plain ">>" and "<<".
     */
    public static final void traceMethodCall(Object object, String message, boolean demarcation) {
        traceMethodCall(object, message, demarcation, true);
    }

    /**
     * printCaller only chooses between the plain marker and the one followed by "|||". The caller
     * frames are printed either way.
     */
    public static final void traceMethodCall(Object object, String message, boolean demarcation, boolean printCaller) {

        // outdent
        if (!demarcation) {
            // Outdenting before printing puts the exit line at the same indent as its entry line.
            // For example, an entry at depth 1 prints one level in and raises depth to 2; the exit
            // lowers depth to 1 and prints one level in.
            depth--;
        }

        String caller = callerFrame(stackTrace(), 0);
        String outl = "";

        if (demarcation) {
            // prepare stack trace
            for (int i = 0; i < 3; i++) {
                // Each pass captures a new trace and takes the i-th frame outside this class. The
                // entry line is therefore followed by up to three caller lines, nearest first,
                // which are empty when the stack is shallower.
                outl = outl + "\r\n" + indent() + "   " + callerFrame(stackTrace(), i);
            }

            // trace out
            if (printCaller) {
                System.err.println(indent() + ">>" + (object != null ? " " + Debug.hashcode(object) : "") + (message != null ? " " + message : "") + outl);
            } else {
                System.err.println(indent() + ">>|||" + (object != null ? " " + Debug.hashcode(object) : "") + (message != null ? " " + message : "") + outl);
            }
        } else {
            // trace out
            if (printCaller) {
                System.err.println(indent() + "   " + caller + "\r\n" + indent() + "<<" + (object != null ? " " + Debug.hashcode(object) : "") + (message != null ? " " + message : ""));
            } else {
                System.err.println(indent() + "   " + caller + "\r\n" + indent() + "<<|||" + (object != null ? " " + Debug.hashcode(object) : "") + (message != null ? " " + message : ""));
            }
        }

        // indent
        if (demarcation) {
            depth++;
        }
    }

    /**
     * Prints the event's toString and the eight nearest frames outside this class, without
     * changing depth. A null event throws NullPointerException.
     */
    public static final void traceEvent(final Object event) {
        System.err.println(indent() + "-->" + event.toString());
        final String[] frames = stackTrace();
        for (int i = 0; i < 8; i++) {
            System.err.println(indent() + "   " + callerFrame(frames, i));
        }
    }

    public static final void traceLine(final String line) {
        traceLine(null, line);
    }

    /**
     * The prefix is joined to the line with no separator. For example, prefix "x=" and line "5"
     * print as "x=5" after the indent and one space.
     */
    public static final void traceLine(final String prefix, final String line) {
        if (prefix != null) {
            System.err.println(indent() + " " + prefix + line);
        } else {
            System.err.println(indent() + " " + line);
        }
    }

    /**
     * Drops everything up to the last dot, so "a.b.Outer$Inner" gives "Outer$Inner". A name
     * without a dot comes back whole, because lastIndexOf yields -1 and the substring starts at 0.
     */
    public static final String getClassName(Object object) {
        String name = object.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1, name.length());
    }

    private static final String indent() {
        String indent = "";
        for (int i = 0; i < depth; i++) {
            indent += "   ";
        }
        return indent;
    }

    /**
     * Captures the current stack by printing a new Throwable into a string and returns its lines.
     * The first token is the Throwable header; the rest are "at ..." frames, including this
     * method's own frame.
     */
    private static final String[] stackTrace() {
        StringWriter stringWriter = new StringWriter(1024);
        PrintWriter printWriter = new PrintWriter(stringWriter);
        Throwable t = new Throwable();
        t.printStackTrace(printWriter);
        printWriter.flush();

        String stackTrace = stringWriter.getBuffer().toString();
        // Splitting on tab as well as CR and LF strips the leading tab of each frame line.
        // Consecutive delimiters produce no empty tokens.
        StringTokenizer st = new StringTokenizer(stackTrace, "\r\n\t");
        int numFrames = st.countTokens();
        String[] frames = new String[numFrames];
        for (int i = 0; i < numFrames && st.hasMoreTokens(); i++) {
            frames[i] = st.nextToken();
        }
        return frames;
    }

    /**
     * Returns the offset-th "at" frame that does not mention this class, or "" when there are too
     * few. tracedCalls counts skipped tokens, so i minus tracedCalls is the position among kept
     * frames. For [header, at DebugTraceUtilities.stackTrace, at DebugTraceUtilities.traceEvent,
     * at app.A.run, at app.Main.main], offset 0 gives A.run at i=3 with three tokens skipped, and
     * offset 1 gives Main.main.
     */
    private static final String callerFrame(String[] frames, int offset) {
        int tracedCalls = 0;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].indexOf("at ") != -1 && frames[i].indexOf("DebugTraceUtilities") == -1) { // position of actual call
                if (i - tracedCalls == offset) {
                    return frames[i];
                }
            } else {
                tracedCalls++;
            }
        }
        return "";
    }
}
