/*
 * Checks that CRMFrogLookAndFeel takes its colours from a CSSCRMFrogTheme built from a stylesheet
 * in a temporary file. The theme is static state set through setCurrentTheme, and the tests set it
 * before installing the look and feel. After each test it is reset to null and the previous look
 * and feel is restored, so other tests see neither. The border test paints a NodgedBorder into an
 * image and reads pixels for the enabled and disabled colours.
 */
package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CRMFrogLookAndFeel with a CSSCRMFrogTheme read from a stylesheet file: Swing components and the
 * CRMFrog border take the stylesheet's colours.
 */
public class CRMFrogLookAndFeelTest {
  /**
   * Saved before each test so the After method can put it back.
   */
  private LookAndFeel previous;

  @Before
  public void rememberLookAndFeel() {
    previous = UIManager.getLookAndFeel();
  }

  @After
  public void restoreLookAndFeel() throws Exception {
    // The theme is cleared before the previous look and feel is reinstalled.
    CRMFrogLookAndFeel.setCurrentTheme((CRMFrogTheme) null);
    UIManager.setLookAndFeel(previous);
  }

  /**
   * Writes the css to a temp file deleted at JVM exit and returns its file URL, which is what the
   * theme constructor takes.
   */
  private static URL sheet(String css) throws IOException {
    File file = File.createTempFile("crmfrog", ".css");
    file.deleteOnExit();
    FileWriter out = new FileWriter(file);
    out.write(css);
    out.close();
    return file.toURI().toURL();
  }

  @Test
  public void componentsTakeTheStylesheetColours() throws Exception {
    CRMFrogLookAndFeel laf = new CRMFrogLookAndFeel();
    // .primary3 feeds the panel background, .text1 the text field foreground and .treeLevel2 the
    // Tree.level2 key, as the assertions below check.
    CRMFrogLookAndFeel.setCurrentTheme(new CSSCRMFrogTheme(sheet(
        ".primary3 { color: #123456; }\n.text1 { color: #654321; }\n.treeLevel2 { color: #ABCDEF; }\n")));
    UIManager.setLookAndFeel(laf);

    assertEquals(new Color(0x123456), new JPanel().getBackground());
    assertEquals(new Color(0x654321), new JTextField().getForeground());
    assertTrue(new JTree().getUI() instanceof CRMFrogTreeUI);
    assertEquals(new Color(0xABCDEF), UIManager.getColor("Tree.level2"));
    // A class the sheet leaves out keeps the default theme's colour.
    assertEquals(new DefaultCRMFrogTheme().getTreeLevel3(), UIManager.getColor("Tree.level3"));
  }

  @Test
  public void nodgedBorderFramesBelowTheStripInTheBorderColour() throws Exception {
    CRMFrogLookAndFeel.setCurrentTheme(new CSSCRMFrogTheme(sheet(
        ".border { color: #FF0000; }\n.borderDisabled { color: #00FF00; }\n")));
    Border border = new CRMFrogBorders.NodgedBorder(22, true);
    JPanel panel = new JPanel();
    BufferedImage image = new BufferedImage(50, 60, BufferedImage.TYPE_INT_RGB);

    border.paintBorder(panel, image.getGraphics(), 0, 0, 50, 60);
    // Row 40 on the left edge and the bottom row get the border colour, while row 10 stays black,
    // that is, unpainted. The frame starts below the top strip, and the top inset is 0.
    assertEquals(0xFF0000, image.getRGB(0, 40) & 0xFFFFFF);
    assertEquals(0xFF0000, image.getRGB(25, 59) & 0xFFFFFF);
    assertEquals(0, image.getRGB(0, 10) & 0xFFFFFF);
    assertEquals(0, border.getBorderInsets(panel).top);

    panel.setEnabled(false);
    // Repainting the same image after disabling the panel switches the edge to the .borderDisabled
    // colour.
    border.paintBorder(panel, image.getGraphics(), 0, 0, 50, 60);
    assertEquals(0x00FF00, image.getRGB(0, 40) & 0xFFFFFF);
  }
}
