package com.fensanix.generic.graphics;

import static org.junit.Assert.*;

import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;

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
    TENGraphics.initObjects(env);
    assertEquals(50, env.toDev(5));
    assertEquals(5, env.toLog(50));
    env.zoom = 2;
    assertEquals(10, env.zoomValue(5));
    env.zoom = 1;

    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    TENGraphics gfx = env.createGraphics(image.getGraphics());
    gfx.use(env.createStroke(TENStroke.STYLE_CONTINUOUS, Color.blue), env.createPaint(TENPaint.FILL_SOLID, Color.red));
    gfx.fillRect(2, 2, 4, 4);
    assertEquals(Color.red.getRGB(), image.getRGB(40, 40));
    assertEquals(Color.blue.getRGB(), image.getRGB(20, 40));
    assertEquals(Color.black.getRGB(), image.getRGB(70, 70));

    gfx.use(env.createStroke(TENStroke.STYLE_NONE, Color.green));
    gfx.drawLine(0, 9, 9, 9);
    assertEquals(Color.black.getRGB(), image.getRGB(50, 90));
  }

  @Test
  public void labelGrowsWithItsText() {
    TENGfxEnvironment env = new TENGfxEnvironment(new TENSystemEnvironment(), TENGfxEnvironment.DEVICE, 96);
    TENGraphics.initObjects(env);
    TENLabel label = env.createLabel();
    // text is measured through the font metrics of the component the label is shown on
    label.setComponent(new javax.swing.JPanel());
    label.setText("Hi");
    int shortWidth = label.getPreferredSize().dx;
    label.setText("Hello world");
    assertTrue(label.getPreferredSize().dx > shortWidth);
  }

  @Test
  public void extendedEnvironmentMakesExtTypesFromPlainOnes() {
    TENSystemEnvironment envSys = new TENSystemEnvironment();
    TENGfxEnvironment plain = new TENGfxEnvironment(envSys);
    TENGfxEnvironmentExt ext = new TENGfxEnvironmentExt(envSys, plain.facColor);
    assertTrue(ext.facColor instanceof TENColorFactoryExt);
    // only the Ext factory turns transparency into alpha
    int index = ext.cacheColor(Color.red);
    assertEquals(127, ext.getColor(index, 50).getAlpha());
    assertEquals(255, plain.getColor(plain.cacheColor(Color.red), 50).getAlpha());
    assertTrue(ext.createLabel(plain.createLabel()) instanceof TENLabelExt);
  }
}
