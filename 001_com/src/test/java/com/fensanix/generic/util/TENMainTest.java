/*
 * Starts TENMain in a separate JVM, so its System.exit cannot end the test run, and checks where
 * the child command's output lands. The classpath is the code location of TENMain itself. The
 * launched JVM's standard error is merged into its standard output, so the test reads one echo
 * stream that holds everything TENMain printed.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * TENMain runs in a child JVM (its wrong-argument path calls System.exit): it copies the command's
 * standard output and error into the two files named.
 */
public class TENMainTest {

  static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

  static Process start(String... args) throws Exception {
    // The code source location is the directory or jar holding TENMain; going through a URI
    // decodes escaped characters in the path.
    String cp = new File(TENMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    String[] cmd = new String[4 + args.length];
    cmd[0] = JAVA; cmd[1] = "-cp"; cmd[2] = cp; cmd[3] = TENMain.class.getName();
    System.arraycopy(args, 0, cmd, 4, args.length);
    // With the error stream merged, a single read drains the child, and there is no separate error
    // pipe that could fill up.
    return new ProcessBuilder(cmd).redirectErrorStream(true).start();
  }

  @Test
  public void copiesOutputAndErrorsIntoTheirFiles() throws Exception {
    File out = File.createTempFile("tenmain", ".out");
    File err = File.createTempFile("tenmain", ".err");
    Process p = start(JAVA + " -XshowSettings:vm --version", out.getPath(), err.getPath());
    // Reading to end of stream before waitFor keeps the child from stalling on a full output pipe.
    String echo = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor());
    String o = new String(Files.readAllBytes(out.toPath()));
    String e = new String(Files.readAllBytes(err.toPath()));
    assertTrue(o, o.contains(System.getProperty("java.version")));
    // The two files must keep standard output and error apart, while the echo holds both.
    assertFalse(o, o.contains("VM settings"));
    assertTrue(e, e.contains("VM settings"));
    assertTrue(echo, echo.contains("VM settings") && echo.contains(System.getProperty("java.version")));
    out.delete();
    err.delete();
  }

  @Test
  public void fewerThanThreeArgumentsPrintsUsageAndExitsWith1() throws Exception {
    // Two arguments instead of three; the last check confirms that no file named by the second
    // argument is created in the working directory.
    Process p = start("java -version", "only-one-file");
    String echo = new String(p.getInputStream().readAllBytes());
    assertEquals(1, p.waitFor());
    assertTrue(echo, echo.startsWith("USAGE: TENMain"));
    assertFalse(new File("only-one-file").exists());
  }
}
