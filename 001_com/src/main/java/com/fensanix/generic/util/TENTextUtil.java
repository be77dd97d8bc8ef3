package com.fensanix.generic.util;

import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorString;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.StringTokenizer;

/**
 * Utility methods for cutting text into words and lines and for number conversion.
 */
public class TENTextUtil {

  /**
   * Hex alphabet (lowercase).
   */
  public static char hexAlphabet[] =
    new char[] {
      '0',
      '1',
      '2',
      '3',
      '4',
      '5',
      '6',
      '7',
      '8',
      '9',
      'a',
      'b',
      'c',
      'd',
      'e',
      'f' };

  /**
   * Hex alphabet (uppercase).
   */
  public static char hexAlphabetU[] =
    new char[] {
      '0',
      '1',
      '2',
      '3',
      '4',
      '5',
      '6',
      '7',
      '8',
      '9',
      'A',
      'B',
      'C',
      'D',
      'E',
      'F' };

  /**
   * Keine öffentlichen Konstruktoren.
   */
  private TENTextUtil() {
  }

  /**
  * Getting the size of a text.
  *
  * @param text the text to test.
  * @return     the dimension in lines and char per line.
  */
  public static TENSize2D getDimensionLines(String text) {
    // Lines come from cutToLineFeed, which drops empty tokens, so blank lines are added back by
    // the LF count in the overload.
    return getDimensionLines(cutToLineFeed(text), text);
  }

  /**
   * Getting the size of a text.
   *
   * @param cuttedLines the text related to cutText as lines.
   * @param text        the original text.
   * @return            the dimension in lines and char per line.
   */
  public static TENSize2D getDimensionLines(
    TENVectorString cuttedLines,
    String text) {
    // dx is the length in chars of the longest line and dy is the line count; an empty text gives
    // 0 by 0.
    TENSize2D sizeLines = new TENSize2D();

    // The cursor of cuttedLines is rewound first, so a vector that was read before is measured in
    // full.
    cuttedLines.reset();
    while (cuttedLines.hasMoreElements())
      sizeLines.dx = Math.max(sizeLines.dx, cuttedLines.next().length());
    sizeLines.dy = cuttedLines.getSize();

    // handling for last LF
    int index = text.indexOf("\n");
    // The tokens hold no empty lines, so only a LF before another LF or at the end (an empty last
    // line) adds one: "ab\ncd" gives dy 2, "ab\n\ncd" 3. A LF at position 0 ends the count.
    while (index > 0 && index < text.length()) {
      if (index == text.length() - 1 || text.charAt(index + 1) == '\n')
        sizeLines.dy++;
      index = text.indexOf("\n", index + 1);
    }

    return sizeLines;
  }

  /**
   * Cut a text to words.
   *
   * @return the text as words.
   */
  public static TENVectorString cutToWords(String text) {
    // The spaces are kept as tokens, so joining the words again gives back the original spacing.
    return tokenizeString(text, " ", true);
  }

  /**
   * Cut a text to words.
   *
   * @return the text as words.
   */
  public static TENVectorString cutToWords(TENVectorString text) {
    return tokenizeString(text, " ", true);
  }

  /**
   * Cut a text to lines in relation to LF.
   *
   * @return the text as lines.
   */
  public static TENVectorString cutToLineFeed(String text) {
    // Runs of LF give no empty tokens, so blank lines are dropped.
    return tokenizeString(text, "\n", false);
  }

  /**
   * Cut a text to lines in relation to LF.
   *
   * @return the text as lines.
   */
  public static TENVectorString cutToLineFeed(TENVectorString text) {
    return tokenizeString(text, "\n", false);
  }

  /**
   * Cut a text to lines in relation to a given width in pixels.
   *
   * @return the text as lines.
   */
  public static TENVectorString cutToWidth(
    Font font,
    FontMetrics fontMetrics,
    String text,
    int cutWidth) {

    // When the font or metrics are missing, the text is returned as one unsplit line.
    TENVectorString cuttedText = new TENVectorString();

    if (font == null || fontMetrics == null) {
      cuttedText.add(text);
      return cuttedText;
    }

    // Lines are split on LF first; empty lines are dropped and never show up in the result.
    StringTokenizer tokenizerLines = new StringTokenizer(text, "\n", false);
    int lines = tokenizerLines.countTokens();
    StringTokenizer tokenizerWords;
    int words;
    String tmpWord = "";
    String tmpLine = "";
    int widthLine = 0;
    cuttedText.setGrowBy(5);

    for (int h = 0; h < lines; h++) {
      tokenizerWords = new StringTokenizer(tokenizerLines.nextToken(), " ", true);
      words = tokenizerWords.countTokens();
      tmpLine = "";
      widthLine = 0;
      // The first word is read ahead; each branch below fetches the next one only after the
      // current word has been placed.
      if (words > 0)
        tmpWord = tokenizerWords.nextToken();

      for (int i = 0; i < words;) {
        int widthWord = fontMetrics.stringWidth(tmpWord);
        // A word wider than the whole width is only split char by char when it would start a fresh
        // line. Otherwise the line is flushed first and the word is tried again.
        if (widthLine == 0 && widthWord > cutWidth) {
          for (int j = 0; j < tmpWord.length();) {
            int widthChar = fontMetrics.charWidth(tmpWord.charAt(j));

            // A single char at least as wide as cutWidth gets a line to itself, so the loop always
            // moves on even when cutWidth is 0 or less.
            if (widthLine == 0 && widthChar >= cutWidth) {
              cuttedText.add("" + tmpWord.charAt(j));
              j++;
            } else {
              if (widthLine + widthChar <= cutWidth) {
                tmpLine = tmpLine + tmpWord.charAt(j);
                widthLine += widthChar;
                j++;
              } else {
                // The line is flushed without advancing j, so the same char is retried on the
                // empty line.
                cuttedText.add(tmpLine);
                tmpLine = "";
                widthLine = 0;
              }
            }
          }
          // The last partial line of a split word stays in tmpLine, so the next word can follow it
          // on the same line.
          if (++i < words)
            tmpWord = tokenizerWords.nextToken();
        } else {
          if (widthLine + widthWord <= cutWidth) {
            tmpLine = tmpLine + tmpWord;
            widthLine += widthWord;
            if (++i < words)
              tmpWord = tokenizerWords.nextToken();
          } else {
            // The word does not fit, so the line is flushed and i stays the same. The next pass
            // sees widthLine 0, and the word either starts the new line or is split.
            cuttedText.add(tmpLine);
            tmpLine = "";
            widthLine = 0;
          }
        }
      }
      // The remaining text of this source line is flushed. A line made of zero-width chars only is
      // dropped.
      if (widthLine > 0 && widthLine <= cutWidth)
        cuttedText.add(tmpLine);
    }

    // releaseElements is called on the result before it is returned.
    cuttedText.releaseElements();
    return cuttedText;
  }

  /**
   * Cut a text to lines in relation to a given width in pixels.
   * @return the text as lines.
   */
  public static TENVectorString cutRowToWidth(
    Font font,
    FontMetrics fontMetrics,
    String text,
    int cutWidth) {

    TENVectorString cuttedText = new TENVectorString();

    if (font == null || fontMetrics == null) {
      cuttedText.add(text);
      return cuttedText;
    }

    StringTokenizer tokenizerLines = new StringTokenizer(text, "\n", false);
    String tmpLine = "";
    int widthLine = 0;
    String appendix = "...";
    // The "..." suffix is measured once. A line is cut only when the width leaves room for this
    // suffix.
    int appendixWidth = fontMetrics.stringWidth(appendix);

    while (tokenizerLines.hasMoreElements()) {
      tmpLine = tokenizerLines.nextToken();
      widthLine = fontMetrics.stringWidth(tmpLine);
      // A line of width 0 or less also takes the cut branch.
      if ((widthLine <= 0) || (widthLine > cutWidth)) {
        if (cutWidth > appendixWidth) {
          int newCut = cutWidth - appendixWidth;
          int counter = 0;
          String tmp = "";
          // Chars are added until the prefix reaches the width left after the suffix, so the
          // prefix can end up one char wider than that room. Nothing checks counter against the
          // line length.
          while (newCut > fontMetrics.stringWidth(tmp)) {
            tmp += tmpLine.charAt(counter);
            ++counter;
          }
          // Example: cutWidth 100 and "..." 12 wide leave 88 for the kept prefix, and then "..."
          // is added.
          tmpLine = tmp + appendix;
        }
      }
      cuttedText.add(tmpLine);
    }

    cuttedText.releaseElements();

    return cuttedText;
  }

  /**
   * Cut a text to lines in relation to a given width in pixels.
   *
   * @return the text as lines.
   */
  public static TENVectorString cutToWidth(
    Font font,
    FontMetrics fontMetrics,
    TENVectorString text,
    int cutWidth) {

    TENVectorString lines = new TENVectorString();

    if (font == null || fontMetrics == null) {
      // Without a font or metrics, a copy of the input lines is returned unwrapped.
      return new TENVectorString(text);
    }

    // Each element is split on LF, so embedded line breaks start new output lines. Empty lines are
    // dropped.
    TENVectorString tmpText = tokenizeString(text, "\n", false);
    tmpText.reset();

    while (tmpText.hasMoreElements()) {
      TENVectorString words = tokenizeString(tmpText.next(), " ", true);

      String actualWord;
      char charTmp;
      String actualLine = "";
      int widthLine = 0;
      int widthWord;
      int widthChar;

      for (int i = 0; i < words.getSize(); ) {
        actualWord = words.getAt(i);
        widthWord = fontMetrics.stringWidth(actualWord);
        if (widthLine == 0 && widthWord > cutWidth) {
          for (int j = 0; j < actualWord.length(); ) {
            charTmp = actualWord.charAt(j);
            widthChar = fontMetrics.charWidth(charTmp);
            // Unlike the String overload, a char exactly as wide as cutWidth goes through the
            // normal path. It still fits, because widthLine + widthChar <= cutWidth holds.
            if (widthLine == 0 && widthChar > cutWidth) {
              lines.add(new String("" + charTmp));
              j++;
            } else {
              if (widthLine + widthChar <= cutWidth) {
                actualLine = actualLine + charTmp;
                widthLine += widthChar;
                j++;
              } else {
                lines.add(actualLine);
                actualLine = "";
                widthLine = 0;
              }
            }
          }
          // The tail of a split word stays in actualLine and widthLine, so the next word can join
          // it.
          i++;
        } else {
          if (widthLine + widthWord <= cutWidth) {
            actualLine = actualLine + actualWord;
            widthLine += widthWord;
            i++;
          } else {
            lines.add(actualLine);
            actualLine = "";
            widthLine = 0;
          }
        }
      }
      if (widthLine > 0 && widthLine <= cutWidth)
        lines.add(actualLine);

    }

    // Unlike the String overload, releaseElements is not called here.
    return lines;
  }

  /**
   * Cut a text to lines in relation to a given height in pixels.
   *
   * @return the text as lines.
   */
  public static TENVectorString cutToHeight(
    Font font,
    FontMetrics fontMetrics,
    String text,
    int cutHeight) {
    TENVectorString cuttedText = new TENVectorString();
    // The height is only the word length times the font height, as if each char were stacked
    // vertically. The text is not split on LF here.
    TENVectorString words = tokenizeString(text, " ", true);

    String actualLine = "";
    int lineHeight = 0;
    // fontMetrics is used without a null check, so a null font or metrics gives a
    // NullPointerException.
    for (int i = 0, letterHeight = fontMetrics.getHeight(); i < words.getSize(); ) {
      int wordHeight = letterHeight * words.getAt(i).length();
      // A word as tall as the limit or taller goes on its own line without being split. The spaces
      // count as tokens too, so each space adds one letter height.
      if (lineHeight == 0 && wordHeight >= cutHeight) {
        cuttedText.add(new String(words.getAt(i)));
        i++;
      } else {
        if (lineHeight + wordHeight <= cutHeight) {
          actualLine = actualLine + words.getAt(i);
          lineHeight += wordHeight;
          i++;
        } else {
          cuttedText.add(new String(actualLine));
          actualLine = "";
          lineHeight = 0;
        }
      }
    }
    // Example: letter height 10 and cutHeight 25 hold "a", " ", "b" (30 in all) only as "a " plus
    // "b".
    if (lineHeight > 0 && lineHeight <= cutHeight)
      cuttedText.add(new String(actualLine));
    return cuttedText;
  }

  /**
   * Cut a text to lines in relation to a given height in pixels.
   *
   * @return the text as lines.
   */
  public static TENVectorString cutToHeight(
    Font font,
    FontMetrics fontMetrics,
    TENVectorString text,
    int cutHeight) {

    TENVectorString lines = new TENVectorString();

    String actualWord;
    String actualLine = "";
    int wordHeight;
    int lineHeight = 0;

    // Only font is checked; a null fontMetrics fails at the first getHeight call.
    if (font == null) {
      return new TENVectorString(text);
    }

    text.reset();
    while (text.hasMoreElements()) {
      TENVectorString words = tokenizeString(text.next(), " ", true);

      for (int i = 0; i < words.getSize(); ) {
        actualWord = words.getAt(i);
        wordHeight = fontMetrics.getHeight() * actualWord.length();
        if (lineHeight == 0 && wordHeight > cutHeight) {
          lines.add(new String(words.getAt(i)));
          i++;
        } else {
          if (lineHeight + wordHeight <= cutHeight) {
            actualLine = actualLine + actualWord;
            lineHeight += wordHeight;
            i++;
          } else {
            lines.add(new String(actualLine));
            actualLine = "";
            lineHeight = 0;
          }
        }
      }
      // The counters are reset after each source line, so words of the next line never join this
      // one. Still, a line the loop has just flushed stays empty only until the next word.
      if (lineHeight > 0 && lineHeight <= cutHeight) {
        lines.add(new String(actualLine));
        actualLine = "";
        lineHeight = 0;
      }
    }

    return lines;
  }

  /**
   * @param text String
   * @param delimeters String
   * @param retTokens boolean
   * @return TENVectorString
   */
  public static TENVectorString tokenizeString(
    String text,
    String delimeters,
    boolean retTokens) {
    StringTokenizer tokenizer = new StringTokenizer(text, delimeters, retTokens);
    // The vector is sized to the token count first, so setAt writes into slots that already exist.
    TENVectorString words = new TENVectorString(tokenizer.countTokens());

    for (int i = 0; tokenizer.hasMoreTokens(); ) {
      words.setAt(i++, tokenizer.nextToken());
    }

    return words;
  }

  /**
   * @param text TENVectorString
   * @param delimeters String
   * @param retTokens boolean
   * @return TENVectorString
   */
  public static TENVectorString tokenizeString(
    TENVectorString text,
    String delimeters,
    boolean retTokens) {
    StringTokenizer tokenizer;
    TENVectorString lines = new TENVectorString();
    int count;

    text.reset();
    while (text.hasMoreElements()) {
      tokenizer = new StringTokenizer(text.next(), delimeters, retTokens);
      count = lines.getSize();
      // The size grows by this element's token count before writing, so the tokens of all elements
      // are appended in order.
      lines.setSize(count + tokenizer.countTokens());

      while (tokenizer.hasMoreTokens()) {
        lines.setAt(count++, tokenizer.nextToken());
      }
    }

    return lines;
  }

  /**
   * Get numbers from string.
   * @param value used to build a number.
   * @return the int creates from string.
   */
  public static int getInt(String value) {
    char[] chars = value.toCharArray();
    boolean neg = false;
    int lengthNew = 0;

    // First pass: count the kept chars (digits, '.' and ','). A '-' anywhere in the string makes
    // the result negative.
    for (int i = chars.length - 1; i >= 0; --i) {
      if (chars[i] == '0'
        || chars[i] == '1'
        || chars[i] == '2'
        || chars[i] == '3'
        || chars[i] == '4'
        || chars[i] == '5'
        || chars[i] == '6'
        || chars[i] == '7'
        || chars[i] == '8'
        || chars[i] == '9'
        || chars[i] == '.'
        || chars[i] == ',')
        ++lengthNew;
      else
        if (chars[i] == '-')
          neg = true;
    }

    if (lengthNew > 0) {
      // Second pass: fill from the end, so the kept chars stay in their original order.
      char[] charsNew = new char[lengthNew];

      for (int i = chars.length - 1; i >= 0; --i) {
        if (chars[i] == '0'
          || chars[i] == '1'
          || chars[i] == '2'
          || chars[i] == '3'
          || chars[i] == '4'
          || chars[i] == '5'
          || chars[i] == '6'
          || chars[i] == '7'
          || chars[i] == '8'
          || chars[i] == '9'
          || chars[i] == '.'
          || chars[i] == ',')
          charsNew[--lengthNew] = chars[i];
      }

      // ',' is treated as a decimal point. Several separators, as in "1.234,5", become "1.234.5",
      // which fails to parse and gives 0.
      String tmp = new String(charsNew).replace(',', '.');
      try {
        // The value is truncated toward zero. Example: "-3,7 kg" gives "3.7", then 3, then -3.
        return neg
          ? -Double.valueOf(tmp).intValue()
          : Double.valueOf(tmp).intValue();
      } catch (NumberFormatException e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Get numbers from string.
   * @param value used to build a number.
   * @return the double creates from string.
   */
  public static double getDouble(String value) {
    char[] chars = value.toCharArray();
    boolean neg = false;

    int lengthNew = 0;

    for (int i = chars.length - 1; i >= 0; --i) {
      // '-' is kept here, so the second '-' check is never reached and neg stays false. Signs are
      // handled by Double.valueOf instead: "-2,5" gives -2.5, but "5-3" fails to parse and gives
      // 0.
      if (chars[i] == '0'
        || chars[i] == '1'
        || chars[i] == '2'
        || chars[i] == '3'
        || chars[i] == '4'
        || chars[i] == '5'
        || chars[i] == '6'
        || chars[i] == '7'
        || chars[i] == '8'
        || chars[i] == '9'
        || chars[i] == '.'
        || chars[i] == ','
        || chars[i] == '-')
        ++lengthNew;
      else
        if (chars[i] == '-')
          neg = true;
    }

    if (lengthNew > 0) {
      char[] charsNew = new char[lengthNew];

      for (int i = chars.length - 1; i >= 0; --i) {
        if (chars[i] == '0'
          || chars[i] == '1'
          || chars[i] == '2'
          || chars[i] == '3'
          || chars[i] == '4'
          || chars[i] == '5'
          || chars[i] == '6'
          || chars[i] == '7'
          || chars[i] == '8'
          || chars[i] == '9'
          || chars[i] == '.'
          || chars[i] == ','
          || chars[i] == '-')
          charsNew[--lengthNew] = chars[i];
      }

      String tmp = new String(charsNew).replace(',', '.');
      try {
        return neg
          ? -Double.valueOf(tmp).doubleValue()
          : Double.valueOf(tmp).doubleValue();
      } catch (NumberFormatException e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Converting an int value into the hex (lowercase) representation.
   *
   * @param hexNumber    array to store the representation.
   * @param number       number to convert.
   */
  public static void toHexChar(char[] hexNumber, int number) {
    toHexChar(hexNumber, number, true);
  }

  /**
   * Converting an int value into the hex (lowercase) representation.
   *
   * @param hexNumber    array to store the representation.
   * @param number       number to convert.
   * @param inverse      true, reverse order.
   */
  public static void toHexChar(char[] hexNumber, int number, boolean inverse) {
    int digits = 0;

    // digits is the count of hex digits without leading zeros; 0 gives 0 digits. The unsigned
    // shift makes a negative number give all 8 digits.
    for (int numberTmp = number; numberTmp != 0; numberTmp >>>= 4) {
      digits++;
    }

    // Positions not used by digits are filled with '0': at the front in inverse order, at the end
    // in forward order.
    for (int i = hexNumber.length - digits - 1; i >= 0; --i) {
      hexNumber[inverse ? i : hexNumber.length - 1 - i] = '0';
    }

    // Digits come out least significant first. Inverse writes them from the end of the array, so
    // 0x2a in a 4-char array gives "002a". The array must hold at least as many chars as there are
    // digits.
    for (int i = 0, numberTmp = number; numberTmp != 0; numberTmp >>>= 4) {
      if (inverse) {
        hexNumber[hexNumber.length - (i) - 1] = hexAlphabet[numberTmp & 0xf];
      } else {
        hexNumber[(i)] = hexAlphabet[numberTmp & 0xf];
      }
      i++;
    }
  }

  /**
   * Converting an int value into the hex (uppercase) representation.
   *
   * @param hexNumber    array to store the representation.
   * @param number       number to convert.
   */
  public static void toHexCharU(char[] hexNumber, int number) {
    toHexCharU(hexNumber, number, true);
  }

  /**
   * Converting an int value into the hex (uppercase) representation.
   *
   * @param hexNumber    array to store the representation.
   * @param number       number to convert.
   * @param inverse      true, reverse order.
   */
  public static void toHexCharU(char[] hexNumber, int number, boolean inverse) {
    int digits = 0;

    // Same rules as toHexChar, with uppercase digits: 0x2a in 4 chars gives "002A".
    for (int numberTmp = number; numberTmp != 0; numberTmp >>>= 4) {
      digits++;
    }

    for (int i = hexNumber.length - digits - 1; i >= 0; --i) {
      hexNumber[inverse ? i : hexNumber.length - 1 - i] = '0';
    }

    for (int i = 0, numberTmp = number; numberTmp != 0; numberTmp >>>= 4) {
      if (inverse) {
        hexNumber[hexNumber.length - (i) - 1] = hexAlphabetU[numberTmp & 0xf];
      } else {
        hexNumber[(i)] = hexAlphabetU[numberTmp & 0xf];
      }
      i++;
    }
  }
}
