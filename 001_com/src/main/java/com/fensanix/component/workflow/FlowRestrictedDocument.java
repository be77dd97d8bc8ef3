/*
 * Document for a single JTextField that filters text as it is inserted. A whole insertion is
 * rejected if any character is outside the allowed set, which is letters, digits and underscore,
 * plus space when allowed. Text can be forced to upper case, and total length is capped. A fixed
 * leading prefix cannot be typed before or deleted. Lengths are read from the field passed in, so
 * this document must be the one installed on that field.
 */
package com.fensanix.component.workflow;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FlowRestrictedDocument extends PlainDocument {

  /**
   * Replaceable through setAllowedChars; a null set turns off the character check.
   */
  private String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
  private JTextField cf;
  protected String fixText;
  private int maxLength;
  private boolean onlyUpperCase;
  private boolean spaceAllowed;


  public FlowRestrictedDocument(JTextField cf,
                                    String fixText,
                                    boolean onlyUpperCase,
                                    int maxLength,
                                    boolean spaceAllowed) {
    super();
    this.cf = cf;
    this.fixText = fixText;
    this.maxLength = maxLength;
    this.onlyUpperCase = onlyUpperCase;
    this.spaceAllowed = spaceAllowed;
  }

  public FlowRestrictedDocument(JTextField cf, String fixText, boolean onlyUpperCase, int maxLength) {
    this(cf, fixText, onlyUpperCase, maxLength, false);
  }

  public FlowRestrictedDocument(JTextField cf, String fixText, boolean onlyUpperCase) {
    this(cf, fixText, onlyUpperCase, Integer.MAX_VALUE);
  }

  public FlowRestrictedDocument(JTextField cf, String fixText) {
    // Defaults to upper case only, no length limit and no spaces.
    this(cf, fixText, true);
  }

  public FlowRestrictedDocument(JTextField cf, String fixText, int maxLength) {
    this(cf, fixText, true, maxLength);
  }

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    char cur;
    // Upper-casing happens before the character check, so typed lower-case letters pass as
    // capitals.
    if (onlyUpperCase)
      str = str.toUpperCase();
    // Each character of the inserted text is checked against the allowed characters.
    for (int i = 0; i < str.length(); i++) {
      cur = str.charAt(i);
      if ((allowedChars != null) && (allowedChars.indexOf(cur) == -1) &&
              !(spaceAllowed && (cur == ' ')))
        return;
    }
    // Truncates instead of rejecting; for example with maxLength 5 and "AB" present, inserting
    // "CDEF" gives 2+4>5, length 3, and "CDE" is inserted.
    if (getText().length() + str.length() > maxLength) {
      int length = maxLength - cf.getText().length();
      if (length <= 0)
        return;
      str = str.substring(0, length);
    }
    // Once the fixed prefix is in, text is inserted after it, never before or inside it.
    if (fixText != null && offs < fixText.length() && getLength() >= fixText.length())
      offs = fixText.length();
    super.insertString(offs, str, a);
  }

  public void remove(int offs, int len) throws BadLocationException {
    // A deletion starting inside the fixed prefix removes only the part after the prefix.
    if (fixText != null && offs < fixText.length()) {
      // For example with a prefix of length 2, removing 3 characters from offset 1 becomes
      // removing 2 from offset 2.
      len -= fixText.length() - offs;
      offs = fixText.length();
    }
    super.remove(offs, len);
  }

  public boolean isValid() {
    // True only once something has been typed after the fixed prefix; with no prefix, any
    // non-empty text counts.
    if (getText().length() > (fixText != null ? fixText.length() : 0))
      return true;
    else
      return false;
  }

  public void setAllowedChars(String chars) {
    this.allowedChars = chars;
  }

  public String getText() {
    return cf.getText();
  }
}
