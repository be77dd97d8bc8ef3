package com.fensanix.generic.util;

import com.fensanix.generic.struct.TENVectorLong;

/**
 * General utility methods and debug flags.
 */
public class TENUtil {
  /**
   * Debug flag
   */
  public static final boolean DEBUG = false;

  /**
   * Debug flag for Throwables that will be caught and handled in
   * some way.
   * For Production, this flag should always be FALSE.
   */
  public static final boolean DISPLAY_THROWABLES = false;

  /**
   * Debug to System.out
   * For Production, this flag should always be FALSE.
   */
  public static final boolean DISPLAY_DEBUG_INFOS = false;

  /**
   * Debug to System.out
   * For Production, this flag should always be FALSE.
   */
  public static final boolean DISPLAY_PERFORMANCE = false;

  /**
   * Linefeed.
   */
  public final static String LF =
    System.getProperty("line.separator", "\n");

  /**
   * Ms.
   */
  protected static TENVectorLong storedTimeMillis = new TENVectorLong(5);
  /**
   * actualPos is the number of stored times; the store and restore calls work like a stack and
   * must be called in pairs. The state is static and not synchronized.
   */
  protected static int actualPos = 0;

  /**
   * Storing the actual time in ms. 
   */
  public static void storeCurrentTimeMillis() {
    // Five more slots are added whenever the next slot starts a new block of five. This keeps
    // capacity ahead of actualPos.
    if (((actualPos + 1) % 5 == 0) || (actualPos == 0)) {
      storedTimeMillis.setSize(storedTimeMillis.getSize() + 5);
    }

    storedTimeMillis.setAt(actualPos, System.currentTimeMillis());

    actualPos++;
  }

  /**
   * Getting the stored time value in ms.
   */
  public static long restoreTimeMillis() {
    // A restore with no matching store makes actualPos -1, and getAt is then called with that
    // index.
    actualPos--;
    long tmp = storedTimeMillis.getAt(actualPos);

    // Capacity shrinks by five again at block boundaries, and the vector is cleared once the stack
    // is empty.
    if (((actualPos + 1) % 5) == 0) {
      storedTimeMillis.setSize(storedTimeMillis.getSize() - 5);
    } else {
      if (actualPos == 0) {
        storedTimeMillis.removeAll();
      }
    }

    return tmp;
  }

  /**
   * Getting the delta from stored time (in ms.) and the actual time.
   */
  public static long restoreCurrentTimeMillisDelta() {
    return System.currentTimeMillis() - restoreTimeMillis();
  }

  /**
   * Replace tokens like "(?<!\\)%([0-9]+)" with the n-th parameter in the array params.
   * <br>
   * %1 will be replaced with params[0],<br>
   * %2 will be replaced with params[1] and so on.<br>
   * <br>
   * Example: <br>
   *  String test1 = "3*(32 - 1)";<br>
   *  String test2 = " Q1 ";<br>
   *  strFillTokens('"A %1: (%2)."', new String[]{ test1, test2 });<br>
   * <br>
   * % followed by a cipher will be handled like a token to be replaced.
   * You can prevent this by using the backslash; the backslash in front of
   * \%1 is removed and the token is kept. Tokens without matching values are kept too.<br>
   * @return the filled string.
   */
  public static String strFillTokens(String resStr, Object[] args) {
    String number = null;
    int i = 0;
    int argIndex = 0;
    int startPos = 0;

    //---Check if we have tokens to replace
    startPos = resStr.indexOf('%');

    while (startPos != -1) {
      // A '%' preceded by an odd number of backslashes is escaped. The backslash before it is
      // removed below, and the '%' stays as text.
      if (TENUtil.isQuoted(resStr, startPos) == false) {
        //replace possible token
        for (i = startPos + 1;
          (i < resStr.length())
            && ("0123456789".indexOf(resStr.charAt(i)) != -1);
          ++i)
          ;
        //i is now the first character which is no number

        number = "0" + resStr.substring(startPos + 1, i);

        // Only an index of 1 or more is replaced. "%0", a bare "%" and an index past args.length
        // all leave the token as it is.
        argIndex = -1;
        try {
          if (i > startPos + 1) {
            argIndex = Integer.valueOf(number).intValue() - 1;
          }
        } catch (Exception e) {
        }

        // A null entry in args gives a NullPointerException from toString.
        if ((argIndex > -1) && (argIndex < args.length)) {
          String argText = args[argIndex].toString();
          resStr =
            resStr.substring(0, startPos)
              + argText
              + resStr.substring(i);
          startPos += argText.length() - 1;
        }
      } else { //isQuoted
        resStr =
          resStr.substring(0, (startPos - 1)) + resStr.substring(startPos);

      }

      // The search goes on after the inserted text, so a '%' inside the argument text is not
      // scanned as a token.
      startPos = resStr.indexOf('%', startPos + 1);
    }
    return (resStr);
  }

  public static boolean isQuoted(String str, int charIndex) {
    boolean quoted = false;
    if (charIndex == 0) {
      return false;
    }
    // an odd number of backslashes in front of the character quotes it
    while (charIndex > 0 && str.charAt(--charIndex) == '\\') {
      quoted = !quoted;

    }
    return quoted;
  }

}
