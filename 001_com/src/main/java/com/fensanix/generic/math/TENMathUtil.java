/*
 * Static numeric helpers: digit filtering, a modulo that never returns negatives, angle conversion
 * and a fit scale; the private constructor blocks instantiation.
 */
package com.fensanix.generic.math;

public class TENMathUtil {

  public static final double EULER = 2.718281828;


  private TENMathUtil() {
  }

  public static String getNumberChars(String string) {
    String numberChars = "";
    char tmpChar = ' ';

    for(int i = 0; i < string.length(); i++) {
      tmpChar = string.charAt(i);
      // Keeps digits, commas and periods, so "a1,5b" becomes "1,5".
      if((tmpChar >= '0' && tmpChar <= '9') || tmpChar ==',' || tmpChar == '.') {
        numberChars =  numberChars + tmpChar;
      }
    }

    return numberChars;
  }

  /**
   * exact modulo so n mod d is in [0,d)
   * even if n is negative
   * @param n double
   * @param d double
   * @return double
   */
  public static double mod(double n, double d) {
    // Java's % keeps the dividend's sign, e.g. -1 % 3 = -1, so adding d gives 2; the >= d check
    // catches a tiny negative remainder that rounds up to d after the addition.
    n %= d;
    if(n<0){
      n += d;
      if(n>=d)
        n = 0.0;
    }
    return n;
  }

  //returns the fractional part of d scaled to the int range
  public static int fractAsInt(double d) {
    // d % 1 keeps the sign, so negative inputs give negative results; 0.5 gives 1073741823 after
    // truncation.
    return (int)(d % 1 * (double)Integer.MAX_VALUE);
  }

  public static double degtoRad(double angle) {
    return angle * Math.PI / 180.0;
  }

  public static double radtoDeg(double angleRad) {
    return (angleRad * 180.0) / Math.PI;
  }

  /**
   * A zero or negative scaled extent leaves that axis at 1.0. Every branch picks the smaller
   * ratio: 200x100 into 100x100 gives ratios 2 and 1, result 1.
   */
  public static double getScaleFitted(double extentX, double extentY,
                                      double extentXScaled, double extentYScaled) {
    double scaleX = 1.0;
    double scaleY = 1.0;
    double scale = 1.0;

    if(extentXScaled > 0.0) {
      scaleX = extentX / extentXScaled;
    }

    if(extentYScaled > 0.0) {
      scaleY = extentY / extentYScaled;
    }

    if(((scaleX >= 1.0) && (scaleY >= 1.0)) || ((scaleX <= 1.0) && (scaleY <= 1.0))) {
      if(scaleX >= scaleY) {
        scale = scaleY;
      }
      else {
        scale = scaleX;
      }
    }
    else if((scaleX <= 1.0) && (scaleY >= 1.0)) {
        scale = scaleX;
      }
      else if((scaleX >= 1.0) && (scaleY <= 1.0)) {
        scale = scaleY;
      }

    return scale;
  }
}
