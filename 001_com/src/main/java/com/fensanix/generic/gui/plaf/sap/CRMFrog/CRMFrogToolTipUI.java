/*
 * Tooltip look that renders the tip text through a shared JTextArea, optionally wrapped to a fixed
 * pixel or column width, and appends a small-font keyboard shortcut at the right edge. createUI
 * hands every tooltip the same instance, so the delimiter, the small font, the line widths and the
 * last installed tooltip are shared state that installUI overwrites. getPreferredSize rebuilds the
 * static text area from the tip text, and paint then draws that area, so sizing must run before
 * painting. Both sizing and painting call getAcceleratorString to reserve and fill the right-hand
 * shortcut strip.
 */
package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public class CRMFrogToolTipUI extends BasicToolTipUI {
	public static final String LINE_WIDTH_CHARACTER = "LINE_WIDTH_CHARACTER";

	public static final String LINE_WIDTH = "LINE_WIDTH";
	
	static CRMFrogToolTipUI sharedInstance = new CRMFrogToolTipUI();
	private Font smallFont;

	private JToolTip tip;

	public static final int padSpaceBetweenStrings = 12;

	private String acceleratorDelimiter;

	protected CellRendererPane rendererPane;
	
	/**
	 * Pixel width for wrapping, read from the LINE_WIDTH client property; 0 turns this mode off.
	 */
	protected int lineWidth = 0;
	
	/**
	 * Wrap width in columns, read from LINE_WIDTH_CHARACTER; when above 0 it takes precedence over
	 * lineWidth.
	 */
	protected int lineWidthCharacter = 0;
	   
  public CRMFrogToolTipUI() {
    super();
    
    rendererPane = new CellRendererPane();
  }

  /**
   * Ignores the component and returns the shared instance.
   */
  public static ComponentUI createUI(JComponent c) {
    return sharedInstance;
  }

  public void installUI(JComponent c) {
    super.installUI(c);
    tip = (JToolTip) c;
    if (rendererPane == null) {
      rendererPane = new CellRendererPane();
    }
    // The text area is painted through this pane, which is attached to the tooltip.
    c.add(rendererPane);
    Font font = c.getFont();
    // Used for the shortcut text; for example, a 12 point tip font gives a 10 point small font.
    smallFont = new Font(font.getName(), font.getStyle(), font.getSize() - 2);
    // Falls back to a hyphen, so a Ctrl+S stroke reads Ctrl-S.
    acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
    if (acceleratorDelimiter == null) {
      acceleratorDelimiter = "-";
    }
    
    // Values are parsed from their string form, so an Integer or a numeric String both work;
    // non-numeric text throws NumberFormatException.
    Object objLineWidth = c.getClientProperty(LINE_WIDTH);
    if (objLineWidth != null) {
    	lineWidth = Integer.valueOf(objLineWidth.toString());
    }
    
    Object objLineWidthChar = c.getClientProperty(LINE_WIDTH_CHARACTER);
    if (objLineWidthChar != null) {
    	lineWidthCharacter = Integer.valueOf(objLineWidthChar.toString());
    }
    
  }

  /**
   * Clears the pane, so paint does nothing until getPreferredSize or installUI creates a new one.
   */
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    c.remove(rendererPane);
    rendererPane = null;
  }

  public void paint(Graphics g, JComponent c) {
    if (rendererPane != null) {
      String keyText = getAcceleratorString();
      FontMetrics metrics = null;
      int keyStringLength = 0;
      // Measures only when a shortcut exists; otherwise keyStringLength stays 0 and the text area
      // gets the full width.
      if (!keyText.equals("")) {
        Font font = c.getFont();
        metrics = c.getFontMetrics(font);
        keyStringLength = metrics.stringWidth(keyText);
      }
      Dimension size = c.getSize();
      textArea.setBackground(c.getBackground());
      textArea.setFont(c.getFont());
      // The text area is stamped at x 2, y 1; with a 40 pixel shortcut on a 200 pixel tip it gets
      // width 200-1-40 = 159.
      rendererPane.paintComponent(g, textArea, c, 2, 1, size.width - 1
              - keyStringLength, size.height - 1, true);
      if (keyStringLength != 0) {
        // Clears the shortcut strip, plus 12 pixels past the right edge, then draws the shortcut
        // right-aligned; the width comes from the small font, but the baseline uses the tip font's
        // ascent.
        g.setColor(c.getBackground());
        g.fillRect(size.width - keyStringLength, 0, keyStringLength
                + padSpaceBetweenStrings, size.height);
        g.setFont(smallFont);
        g.setColor(CRMFrogLookAndFeel.getControlDarkShadow());
        g.drawString(keyText, size.width
                - c.getFontMetrics(smallFont).stringWidth(keyText), 1 + metrics.getAscent());
      }
    }
  }

  public Dimension getPreferredSize(JComponent c) {
    String tipText = ((JToolTip) c).getTipText();    
    if (tipText == null) {
      return new Dimension(0, 0);
    }
    // Replaces the static text area on every call; paint draws whichever area the last sizing call
    // built.
    textArea = new JTextArea(tipText);
    textArea.setFont(c.getFont());
    if (rendererPane == null) {
      rendererPane = new CellRendererPane();
    }
    rendererPane.removeAll();
    rendererPane.add(textArea);
    textArea.setWrapStyleWord(true);

    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(smallFont);
    
    Dimension d;
    
    // Column mode calls setSize(0, 0) before reading the preferred size, then applies the padded
    // size so the preferred size read again below reflects that width.
    if (lineWidthCharacter > 0) {
		textArea.setColumns(lineWidthCharacter);
		textArea.setSize(0, 0);
		textArea.setLineWrap(true);
		d = textArea.getPreferredSize();
    	d.width += 6; // don't know why we need 6 more pixel. Anyway, otherwise last line will be cutted.
    	d.height += 4;
    	textArea.setSize(d);
    } else if (lineWidth > 0) {
    	textArea.setLineWrap(true);
    	d = textArea.getPreferredSize();
    	d.width = lineWidth + 6; // don't know why we need 6 more pixel. Anyway, otherwise last line will be cutted.
    	d.height += 4;
    	textArea.setSize(d);
    } else {
    	// darf nicht umbrechen.
	  	textArea.setLineWrap(false);
    }
    
    // The final size is read back from the text area, so the branch values matter only through the
    // size they applied.
    d = textArea.getPreferredSize();     

    // For a single line, the width is the smaller of the basic tooltip width and the text area
    // width plus 6.
    if (textArea.getLineCount() == 1) {
    	d.width = Math.min(super.getPreferredSize(c).width, d.width+6 );
     }
    String key = getAcceleratorString();
    int keyTextLength = 0;
    if (!key.equals("")) {
      fm = c.getFontMetrics(smallFont);
      // Reserves the small-font shortcut width plus the 12 pixel gap; for example, a 30 pixel
      // shortcut adds 42.
      d.width += fm.stringWidth(key) + padSpaceBetweenStrings;
    }
    return d;
  }

  /**
   * Uses the tooltip stored by the last installUI, and returns an empty string when it has no
   * owner component or no matching key.
   */
  public String getAcceleratorString() {
    JComponent comp = tip.getComponent();
    if (comp == null) {
      return "";
    }
    KeyStroke[] keys = comp.getRegisteredKeyStrokes();
    String controlKeyStr = "";
    for (int i = 0; i < keys.length; i++) {
      char c = (char) keys[i].getKeyCode();
      int mod = keys[i].getModifiers();
      int condition = comp.getConditionForKeyStroke(keys[i]);
      // Takes the first window-wide binding that has Alt, Ctrl, Shift or Meta; the key code is
      // cast straight to a char, which reads as the letter or digit for keys A to Z and 0 to 9.
      if (condition == JComponent.WHEN_IN_FOCUSED_WINDOW
              && ((mod & InputEvent.ALT_MASK) != 0
                      || (mod & InputEvent.CTRL_MASK) != 0
                      || (mod & InputEvent.SHIFT_MASK) != 0 || (mod & InputEvent.META_MASK) != 0)) {
        controlKeyStr = KeyEvent.getKeyModifiersText(mod)
                + acceleratorDelimiter + ((char) keys[i].getKeyCode());
        break;
      }
    }
    // Fallback for menu items: a mnemonic such as 'F' gives Alt-F with the default delimiter.
    if (controlKeyStr.equals("") && comp instanceof JMenuItem) {
      int mnemonic = ((JMenuItem) comp).getMnemonic();
      if (mnemonic != 0) {
        controlKeyStr = "Alt" + acceleratorDelimiter + ((char) mnemonic);
      }
    }
    return controlKeyStr;
  }

  /**
   * Static, so it is shared by all instances and tooltips, and it stays null until the first
   * getPreferredSize call.
   */
  private static JTextArea textArea = null;
}
