package com.fensanix.generic.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**The Assert class is a utility class useful for doing assertion tests. 
 * This is done typically by testing something assumed to be true. If it
 * is not, a failure message and a stack trace are printed and the
 * program exits.
 *
 * */
public final class Assert
{
    /**input argument must be >=0.*/
    public static final String NON_NEGATIVE_ARGUMENT= "input argument must not be negative";
    
    /**input argument must be > 0.*/
    public static final String POSITIVE_ARGUMENT= "input argument must be greater zero";
    
    /**class is utility class.*/
    private Assert()
    {
    }

    /**input object must not be null.*/
    public static final String NON_NULL_ARGUMENT= "input object must not be null";

    /**no argument in argument list of method may be null.*/
    public static final String NON_NULL_ARGUMENTS= "none of the given arguments may be null";

    /**expression would lead to a divide-by-zero.*/
    public static final String DIVIDE_BY_ZERO= "divide by zero ahead";
    
    /**array has wrong length.*/
    public static final String ILLEGAL_ARRAY_LENGTH = "input array has wrong length";

    /**illegal object type.*/
    public static final String ILLEGAL_TYPE = "expected type not met";

    /**illegal value.*/
    public static final String ILLEGAL_VALUE = "illegal value given";
    
    /**fail with a default reason.*/
    public static final void fail()
    {
        fail("assertion failure");
    }
    
    /**fail with the given reason.*/
    public static final void fail(final String reason)
    {
        reportFailure(reason);
    }

    public static final void check( final boolean test )
    {
        if ( test == false ) reportFailure("assertion failed");
    }
    
    /**do a check leading to failure if test is <code>false</code>.
     * @param test test result to be <code>true</code>.
     * @param reason reason to print in case of failure.*/
    public static final void check( final boolean test,
                                    final String reason )
    {
        if ( test == false ) reportFailure(reason);
    }
    
    /**perform failure reporting in a mostly robust way.
     * @param reason reason of failure.*/
    private static final void reportFailure(final String reason)
    {
        // Writes to System.err and then exits with status 1, so check and fail never return when a
        // test fails.
        if (reason!=null)
        {
            System.err.println("assertion failed: " + reason);
        }
        else
        {
            System.err.println("assertion failed: no reason specified");
        }

        // A fresh Throwable records the current call stack for printing.
        final Throwable tracer = new Throwable();
        final ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
        final PrintWriter printer = new PrintWriter(bytearray);
        try
        {
            tracer.printStackTrace(printer);
            printer.close();
            bytearray.close();

            final String tracestr=bytearray.toString();

            // printStackTrace ends lines with the line.separator property. "\r\n" is used if that
            // property cannot be read.
            String linebreak = "\r\n";
            try
            {
                // for paranoic security checks
                final String lineb = System.getProperties().getProperty("line.separator");
                if ( lineb != null ) linebreak = lineb;
            }
            catch ( final Exception exception )
            {
                // this is ok.
            }

            // get rid of this obsolete part of stack - first 3 lines.
            int lhspos = 0;
            // Skips three lines: the Throwable header, the frame of reportFailure and the frame of
            // the Assert method that called it.
            int count = 0;
            while ( lhspos != -1 && count < 3 )
            {
                final int pos = lhspos + tracestr.substring(lhspos).indexOf(linebreak);
                lhspos = pos + linebreak.length();
                count++;
            }
            if ( lhspos != -1 )
            {
                System.err.println(tracestr.substring(lhspos));
            }
            else
            {
                System.err.println("a" + bytearray.toString());
            }
        }
        catch (final Throwable problem)
        {
            // Catching Throwable ensures that problems while formatting the trace still lead to
            // the exit below.
            System.err.println("exception during assertion trace generation:" +
                               problem);
        }

        // terminate the program
        System.exit(1);
    }
}
