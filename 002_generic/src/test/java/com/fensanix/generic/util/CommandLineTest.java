/*
 * Parses argument arrays against a specification in which each option has a mandatory flag, a
 * default and a help text. The type of the default decides how an option is read: a Boolean
 * default makes a flag that takes no value, an Integer default converts the following argument,
 * and a String default keeps it as text.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import org.junit.Test;

/** Command-line parsing against a specification of possible values. */
public class CommandLineTest {

    private static CommandLinePossibleValues spec() {
        CommandLinePossibleValues vs = new CommandLinePossibleValues();
        // force and count are optional with defaults; out is mandatory with an empty default.
        vs.addParameter("force", false, Boolean.FALSE, "Force generation");
        vs.addParameter("count", false, new Integer(1), "Number of runs");
        vs.addParameter("out", true, "", "Output file");
        return vs;
    }

    @Test
    public void optionsAreParsedByTheTypeOfTheirDefault() throws Exception {
        CommandLine cl = new CommandLine(
            new String[] { "-force", "-count", "5", "-unknown", "-out", "model.xml" }, spec());
        assertTrue(cl.booleanValue("force"));
        assertEquals(new Integer(5), cl.get("count"));
        assertEquals("model.xml", cl.get("out"));
        assertFalse(cl.containsKey("unknown"));

        // Options left out take their default values, false and 1.
        cl = new CommandLine(new String[] { "-out", "x" }, spec());
        assertFalse(cl.booleanValue("force"));
        assertEquals(new Integer(1), cl.get("count"));

        ByteArrayOutputStream usage = new ByteArrayOutputStream();
        // Each usage line begins with the given prefix and joins name and description with " - ".
        cl.dumpUsage("\t", usage);
        assertTrue(usage.toString().indexOf("\tcount - Number of runs") >= 0);
    }

    @Test(expected = ParseException.class)
    public void aMissingMandatoryOptionFails() throws Exception {
        // out is mandatory, so leaving it out raises ParseException.
        new CommandLine(new String[] { "-force" }, spec());
    }
}
