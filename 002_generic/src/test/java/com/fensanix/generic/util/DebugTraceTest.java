/*
 * Captures standard error while traceMethodCall runs twice, once with true and once with false. It
 * then checks the ">> m" header and that the traced call sites name this test method.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/** Debug tracing prints the call site it is called from. */
public class DebugTraceTest {

    @Test
    public void traceNamesTheCallingMethod() {
        // The original stream is restored in finally, so a failing call cannot leave standard
        // error redirected for later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            DebugTraceUtilities.traceMethodCall("m", true);
            DebugTraceUtilities.traceMethodCall("m", false);
        } finally {
            System.setErr(err);
        }
        // The call-site line of the first call is expected at index 1 and that of the second call
        // at index 4.
        String[] lines = out.toString().split("\r?\n");
        assertEquals(">> m", lines[0]);
        assertTrue(lines[1], lines[1].trim().startsWith("at " + getClass().getName() + ".traceNamesTheCallingMethod("));
        assertTrue(lines[4], lines[4].trim().startsWith("at " + getClass().getName() + ".traceNamesTheCallingMethod("));
    }
}
