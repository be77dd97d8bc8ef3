package com.fensanix.generic.gui.shapes;

import static org.junit.Assert.*;

import com.fensanix.generic.gui.shapes.graph.TENGraphGroup;

import java.awt.Color;
import java.net.URL;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Job: shape styles and appearances read from a shape XML, applied by the container to its
 * shapes (outline, arc, free line, marker style, shadow, paint, stroke) and to a graph's background.
 */
public class TENShapeAppearanceTest {

  private TENShapeContainer loadContainer() throws Exception {
    // The XML is loaded from beside the test class.
    URL url = getClass().getResource("test-shapes.xml");
    TENShapeContainer container = new TENShapeContainer();
    // Appearances, styles and global properties are all read from the same file.
    container.createAppearanceMap(url, getClass());
    container.createStyleMap(url, getClass());
    container.loadGlobalProperties(url, getClass());
    return container;
  }

  /**
   * Sets the ids, adds the shape to the layer, then invalidates style and appearance so revalidate
   * rebuilds the shape from them.
   */
  private TENAbstractPolygonShape shape(TENShapeContainer container, TENShapeLayer layer, String appearance) {
    TENAbstractPolygonShape shape = new TENAbstractPolygonShape(container, layer, 100);
    shape.setAppearanceId(appearance);
    shape.setStyleId("st_box");
    shape.setText("Hello");
    layer.addShape(shape);
    shape.invalidateStyle();
    shape.invalidateAppearance();
    shape.revalidate();
    return shape;
  }

  @Test
  public void shapesTakeOutlineAndStyleFromXml() throws Exception {
    TENShapeContainer container = loadContainer();
    TENShapeLayer layer = new TENShapeLayer(container);
    container.addLayer(layer);
    // arcs are only flattened while the container can hand out graphics, i.e. is shown
    JFrame frame = new JFrame();
    frame.getContentPane().add(container);
    frame.setSize(300, 200);
    frame.setVisible(true);
    try {
      TENAbstractPolygonShape box = shape(container, layer, "app_box");
      assertEquals(TENAbstractPolygonShape.HV_RESIZE_MARKER, box.markerStyle);
      assertTrue(box.hasShadow);
      // The box outline from the XML has four points.
      assertEquals(4, box.ptsShape.length);
      assertArrayEquals(new int[] {2000, 1000, 1}, box.ptsShape[2]);
      // Paint and stroke come from the style "st_box", not from the appearance.
      assertEquals(new Color(0x94B2C6), box.paint.getColorInstanceCustom());
      assertEquals(com.fensanix.generic.graphics.TENStroke.STYLE_DASH, box.stroke.style);

      // the round side is flattened through the cubic line model; the free line becomes a vertex pair
      TENAbstractPolygonShape round = shape(container, layer, "app_round");
      assertEquals(TENAbstractPolygonShape.HVD_RESIZE_MARKER, round.markerStyle);
      assertFalse(round.hasShadow);
      int[][] pts = round.ptsShape;
      // The curved side is flattened into many points, so the outline has far more than its
      // corners.
      assertTrue(pts.length > 6);
      int maxX = 0;
      for (int i = 0; i < pts.length; i++)
        maxX = Math.max(maxX, pts[i][0]);
      // the Bezier with both control points at (2000,500) bulges to x = 1875
      assertTrue("bulge " + maxX, maxX > 1800 && maxX < 2000);
      // The free line is kept as the last two points, after the outline.
      assertArrayEquals(new int[] {0, 500, 0}, pts[pts.length - 2]);
      assertArrayEquals(new int[] {1500, 500, 0}, pts[pts.length - 1]);

      // an unknown appearance leaves the default outline alone
      TENAbstractPolygonShape plain = shape(container, layer, "app_unknown");
      assertEquals(4, plain.ptsShape.length);
      // Point 1 still at x = 200 shows the default outline was kept.
      assertEquals(200, plain.ptsShape[1][0]);
    } finally {
      frame.dispose();
    }
  }

  @Test
  public void graphBackgroundComesFromGlobalProperties() throws Exception {
    TENShapeContainer container = loadContainer();
    TENShapeLayer layer = new TENShapeLayer(container);
    container.addLayer(layer);
    TENGraphGroup graph = new TENGraphGroup(container, layer, 150, 151, 0);
    layer.addShape(graph);
    graph.invalidateStyle();
    graph.revalidate();
    // The graph's paint comes from the GraphStyle background in the global properties: colour,
    // transparent flag and a transparency of 25.
    assertEquals(new Color(0xE0E8F0), graph.paint.getColorInstanceCustom());
    assertTrue(graph.paint.transparent);
    assertEquals(25, graph.paint.transparency);
  }
}
