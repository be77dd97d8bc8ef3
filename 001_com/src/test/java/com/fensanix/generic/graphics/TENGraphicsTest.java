/*
 * Unit tests for drawing through the graphics environment in logical units and for the small value
 * types that drawing uses. Each test builds its own environment with a unit constant and a dpi.
 * Tests that draw or lay out a label call TENGraphics.initObjects(env) before they create graphics
 * or labels from that environment, and labelOnAPanel makes that same call. The pixel checks use
 * the images' starting colour, black for TYPE_INT_RGB, to show where nothing was drawn.
 */
package com.fensanix.generic.graphics;

import static org.junit.Assert.*;

import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Job: graphics in logical units - colours, paints, strokes and labels drawn through TENGraphics,
 * and the extended environment handing out its Ext types.
 */
public class TENGraphicsTest {

  @Test
  public void paintsInLogicalUnits() {
    // 1 mm at 254 dpi is 10 pixels
    TENGfxEnvironment env = new TENGfxEnvironment(new TENSystemEnvironment(), TENGfxEnvironment.MM_1, 254);
    // Called before any graphics object is created from env, the same order the label helper below
    // keeps.
    TENGraphics.initObjects(env);
    // 5 logical mm at 10 pixels per mm give 50 pixels, and toLog turns the 50 back into 5.
    assertEquals(50, env.toDev(5));
    assertEquals(5, env.toLog(50));
    // Zoom is a public field, so zoomValue(5) at zoom 2 gives 10. It is put back to 1 before
    // drawing, so the pixel positions checked below assume no zoom.
    env.zoom = 2;
    assertEquals(10, env.zoomValue(5));
    env.zoom = 1;

    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    TENGraphics gfx = env.createGraphics(image.getGraphics());
    gfx.use(env.createStroke(TENStroke.STYLE_CONTINUOUS, Color.blue), env.createPaint(TENPaint.FILL_SOLID, Color.red));
    // Logical (2,2) with size 4 covers pixels 20 to 60. Pixel (40,40) lies inside and gets the red
    // fill, (20,40) lies on the left edge and gets the blue stroke, and (70,70) lies outside and
    // keeps the starting black.
    gfx.fillRect(2, 2, 4, 4);
    assertEquals(Color.red.getRGB(), image.getRGB(40, 40));
    assertEquals(Color.blue.getRGB(), image.getRGB(20, 40));
    assertEquals(Color.black.getRGB(), image.getRGB(70, 70));

    // Only a stroke is passed, and STYLE_NONE draws nothing, so the line at logical y 9 (pixel 90)
    // leaves the image black.
    gfx.use(env.createStroke(TENStroke.STYLE_NONE, Color.green));
    gfx.drawLine(0, 9, 9, 9);
    assertEquals(Color.black.getRGB(), image.getRGB(50, 90));
  }

  @Test
  public void labelGrowsWithItsText() {
    TENLabel label = labelOnAPanel(new TENGfxEnvironment(new TENSystemEnvironment(), TENGfxEnvironment.DEVICE, 96));
    // dx is the preferred width measured for the two-letter text "Hi".
    int shortWidth = label.getPreferredSize().dx;
    label.setText("Hello world");
    assertTrue(label.getPreferredSize().dx > shortWidth);
  }

  @Test
  public void extendedEnvironmentMakesExtTypesFromPlainOnes() {
    TENSystemEnvironment envSys = new TENSystemEnvironment();
    TENGfxEnvironment plain = new TENGfxEnvironment(envSys);
    // The Ext environment is given the plain environment's colour factory, and the test expects
    // that factory to come back wrapped as the Ext type.
    TENGfxEnvironmentExt ext = new TENGfxEnvironmentExt(envSys, plain.facColor);
    assertTrue(ext.facColor instanceof TENColorFactoryExt);
    // only the Ext factory turns transparency into alpha
    int index = ext.cacheColor(Color.red);
    // Transparency 50 yields alpha 127 through the Ext factory, while the plain factory ignores it
    // and stays opaque at 255.
    assertEquals(127, ext.getColor(index, 50).getAlpha());
    assertEquals(255, plain.getColor(plain.cacheColor(Color.red), 50).getAlpha());
    // Passing a plain label to the Ext environment returns a label of the Ext type.
    assertTrue(ext.createLabel(plain.createLabel()) instanceof TENLabelExt);
  }

  @Test
  public void pointVectorGrowingInStepsHoldsOnlyItsPoints() {
    TENVectorPoint pts = new TENVectorPoint();
    // With a grow step of 4, six adds, one removal and three more adds cross the capacity steps.
    // valuesX must still return exactly the eight live x values 1 to 8, with no stale slots.
    pts.setGrowBy(4);
    for (int i = 0; i < 6; i++)
      pts.add(new Point(i, 10 * i));
    pts.removeAt(0);
    for (int i = 6; i < 9; i++)
      pts.add(new Point(i, 10 * i));
    assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8}, pts.valuesX());
    TENVectorPoint copy = new TENVectorPoint();
    // set copies the points of pts into copy, so the y values are read from the second vector.
    copy.set(pts);
    assertArrayEquals(new int[] {10, 20, 30, 40, 50, 60, 70, 80}, copy.valuesY());
  }

  @Test
  public void rasterKeepsItsColours() throws Exception {
    // This raster is built from a two-entry colour array, and setting pixel (1,0) to red uses the
    // second entry.
    TENRaster indexed = new TENRaster(2, 1, new int[] {0xff0000ff, 0xffff0000});
    indexed.set(1, 0, 0xffff0000);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    indexed.toStream(new DataOutputStream(bytes));
    // read back into a raster that was in direct-colour mode
    TENRaster read = new TENRaster(1, 1, 1000);
    // Reading the stream takes over the written raster's size and colours, so pixel (1,0) exists
    // in read even though it was built 1 by 1.
    read.fromStream(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(0xffff0000, read.get(1, 0));

    TENRaster direct = new TENRaster(1, 1, 1000);
    // The red, green and blue components come back as one opaque ARGB value: 0,255,0 gives
    // 0xff00ff00.
    direct.set(0, 0, 0, 255, 0);
    assertEquals(0xff00ff00, direct.get(0, 0));
  }

  @Test
  public void texturePaintStretchesAndCentresTheTexture() {
    // 100x100 texture, red in its left half, blue in its right half
    TENRaster raster = new TENRaster(100, 100, 1000);
    for (int y = 0; y < 100; y++)
      for (int x = 0; x < 100; x++)
        raster.set(x, y, x < 50 ? 0xffff0000 : 0xff0000ff);
    TENTexture texture = new TENTexture(raster);
    BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    Graphics2D gfx = image.createGraphics();
    // STRETCHTOFIT scales the 100 by 100 texture onto the 10 by 10 rectangle, so column 0 shows
    // the red half and column 9 the blue half.
    gfx.setPaint(new TENPaintTextureExt(new Rectangle(0, 0, 10, 10), texture, TENPaintTextureExt.STRETCHTOFIT, 0));
    gfx.fillRect(0, 0, 10, 10);
    assertEquals(0xffff0000, image.getRGB(0, 5));
    assertEquals(0xff0000ff, image.getRGB(9, 5));

    // a 4x4 texture centred unscaled in 10x10 starts with its first column at x 3
    TENRaster small = new TENRaster(4, 4, 1000);
    for (int y = 0; y < 4; y++)
      for (int x = 0; x < 4; x++)
        small.set(x, y, x == 0 ? 0xffff0000 : 0xff0000ff);
    gfx.setPaint(new TENPaintTextureExt(new Rectangle(0, 0, 10, 10), new TENTexture(small), TENPaintTextureExt.SIZE, 0));
    gfx.fillRect(0, 0, 10, 10);
    // (10 - 4) / 2 = 3, so the red first column lands at x 3 and blue begins at x 4.
    assertEquals(0xffff0000, image.getRGB(3, 5));
    assertEquals(0xff0000ff, image.getRGB(4, 5));
  }

  @Test
  public void viewportScrollsWithoutChangingItsSize() {
    TENViewport viewport = new TENViewport();
    viewport.setViewportBounds(0, 0, 100, 50);
    // The target lies beyond the view's far corner, so the view moves only until its far edges
    // meet the target's: 80 - 50 = 30 and 200 - 100 = 100. The span of 50 by 100 is kept.
    viewport.scrollInsetsToView(new TENInsets(60, 150, 80, 200));
    assertEquals(new TENInsets(30, 100, 80, 200), viewport.getViewportBounds());
    // This target lies before the view, so the near edges align at 10 and 20, and the far edges
    // follow at 10 + 50 and 20 + 100.
    viewport.scrollInsetsToView(new TENInsets(10, 20, 20, 40));
    assertEquals(new TENInsets(10, 20, 60, 120), viewport.getViewportBounds());
    // Moving the position to (5,5) keeps the same 50 by 100 span.
    viewport.setViewPosition(5, 5);
    assertEquals(new TENInsets(5, 5, 55, 105), viewport.getViewportBounds());
  }

  @Test
  public void clippedLabelRemovesItsClipFromAnUnclippedGraphics() {
    TENGfxEnvironment env = new TENGfxEnvironment(new TENSystemEnvironment(), TENGfxEnvironment.DEVICE, 96);
    TENLabel label = labelOnAPanel(env);
    // clip is a public field, and the bounds set next give the label a 40 by 20 area.
    label.clip = true;
    label.setBounds(0, 0, 40, 20);
    Graphics2D awt = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
    label.paint(env.createGraphics(awt));
    // The AWT graphics started with no clip, and it must have no clip again after the label has
    // painted.
    assertNull(awt.getClip());
  }

  private static TENLabel labelOnAPanel(TENGfxEnvironment env) {
    // The same order as in paintsInLogicalUnits: initObjects first, then createLabel.
    TENGraphics.initObjects(env);
    TENLabel label = env.createLabel();
    // text is measured through the font metrics of the component the label is shown on
    label.setComponent(new javax.swing.JPanel());
    label.setText("Hi");
    return label;
  }
}
