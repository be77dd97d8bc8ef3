/*
 * Checks how the appearance XML is read into named shape descriptors. A map built from a TENGraph
 * document keeps only the descriptors that have content, addDescriptor settles a name clash by
 * reuse or by a suffix, and broken input surfaces as DOMException or InstantiationException. The
 * global properties' background and the line description a link style needs are covered too, all
 * from inline XML strings parsed here.
 */
package com.fensanix.generic.gui.shapes.laf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Rules of the appearance side of the shape XML: descriptors keyed by name, renamed on a clash,
 * free lines, defaults, and the errors a broken document gives.
 */
public class TENBasicDescriptorMapTest {

  private static final String TRIANGLE =
      "<Points><Point index='0' x='0' y='0'/><Point index='1' x='100' y='0'/><Point index='2' x='50' y='80'/></Points>"
      + "<Lines><Line index='0' start='0' end='1'/><Line index='1' start='1' end='2'/>"
      + "<Line index='2' start='2' end='0'/><Line index='3' start='0' end='2'/></Lines>"
      + "<Areas><Area index='0'><line index='0'/><line index='1'/><line index='2'/></Area></Areas>";

  /**
   * Parses a string into a DOM document and returns its root element, for descriptors built
   * outside a map.
   */
  private static Element element(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
  }

  @Test
  public void descriptorsAreKeyedByNameAndRenamedOnClash() throws Exception {
    TENBasicDescriptorMap map = new TENBasicDescriptorMap("<TENGraph>"
        + "<ShapeDescriptor name='tri' markerStyle='2'>" + TRIANGLE + "</ShapeDescriptor>"
        + "<ShapeDescriptor name='empty'/></TENGraph>", false, getClass());
    // The 'empty' descriptor has no content and is left out, so only 'tri' is counted.
    assertEquals(1, map.size());
    assertNull(map.getDescriptor("empty"));
    TENBasicDescriptorShape tri = map.getDescriptor("tri");
    assertEquals(2, tri.getMarkerStyle());
    assertFalse(tri.hasShadow());
    // Point 2 is (50, 80), and the second column of the points array holds y.
    assertEquals(80, tri.getPoints().getPoints()[2][1]);
    assertArrayEquals(new int[] {3}, tri.getNonAreaLineIndices());
    assertNull(tri.getLabelTable());
    assertNull(tri.getIcon());

    // an equal appearance under a taken name is reused, a different one is renamed
    Element same = element("<ShapeDescriptor name='tri' markerStyle='V_RESIZE_MARKER'>" + TRIANGLE + "</ShapeDescriptor>");
    // Under the same name, a descriptor the map treats as equal to the stored one comes back with
    // the existing name, and nothing is added.
    assertEquals("tri", map.addDescriptor("tri", new TENBasicDescriptorShape(same, null)));
    Element other = element("<ShapeDescriptor name='tri' hasShadow='true'>" + TRIANGLE + "</ShapeDescriptor>");
    TENBasicDescriptorShape renamed = new TENBasicDescriptorShape(other, null);
    // A differing descriptor under a taken name gets the suffixed name "tri0", and that name is
    // also written into its own element.
    assertEquals("tri0", map.addDescriptor("tri", renamed));
    assertEquals("tri0", renamed.getElement().getAttribute("name"));
    assertSame(renamed, map.getDescriptor("tri0"));
    // Without a markerStyle attribute the descriptor takes the default of 5.
    assertEquals(5, renamed.getMarkerStyle());
  }

  @Test
  public void brokenDocumentsAreRefused() throws Exception {
    try {
      // An unterminated root cannot be parsed; the map reports this as a DOMException with
      // WRONG_DOCUMENT_ERR rather than as a parser exception.
      new TENBasicDescriptorMap("<TENGraph>", false, null);
      fail("unparsable document accepted");
    } catch (DOMException e) {
      assertEquals(DOMException.WRONG_DOCUMENT_ERR, e.code);
    }
    try {
      // A Point lacking y fails with a message that names the missing attribute.
      new TENBasicDescriptorMap("<TENGraph><ShapeDescriptor name='a'><Points><Point index='0' x='1'/></Points>"
          + "</ShapeDescriptor></TENGraph>", false, null);
      fail("point without y accepted");
    } catch (InstantiationException e) {
      assertTrue(e.getMessage().contains("y"));
    }
    try {
      // A descriptor refuses any element other than ShapeDescriptor.
      new TENBasicDescriptorShape(element("<ShapeStyle name='a'/>"), null);
      fail("wrong element accepted");
    } catch (InstantiationException e) {
    }
  }

  @Test
  public void globalPropertiesWithoutGraphStyleHaveNoBackground() throws Exception {
    // A Background outside GraphStyle is ignored, so no background style is set.
    TENBasicGlobalProperties none = new TENBasicGlobalProperties(
        new ByteArrayInputStream("<TENGraph><Background color='#FF0000'/></TENGraph>".getBytes("UTF-8")), false, null);
    assertNull(none.getBackgroundStyle());
    TENBasicGlobalProperties some = new TENBasicGlobalProperties(new ByteArrayInputStream(
        "<TENGraph><GraphStyle><Background fill='FILL_GRADIENT' color='#FF0000' colorUp='#0000FF'/></GraphStyle></TENGraph>"
        .getBytes("UTF-8")), false, null);
    // The fill given by field name reads back as 2, and colorUp #0000FF equals Color.blue.
    assertEquals(2, some.getBackgroundStyle().getFill());
    assertEquals(java.awt.Color.blue, some.getBackgroundStyle().getColorUp());
  }

  @Test
  public void linkStyleWithoutLineDescriptionIsRefused() throws Exception {
    // A link style whose Description carries a lineColor loads as a line style.
    TENBasicStyleMap map = new TENBasicStyleMap("<TENGraph><LinkStyle name='l'><Description lineColor='#FF0000'/></LinkStyle></TENGraph>", false, null);
    assertEquals(java.awt.Color.red, ((TENBasicStyleLine) map.getStyle("l")).getLineColor());
    // the modeler's own styles still load
    assertEquals(2, new TENBasicStyleMap(getClass().getResource("/com/fensanix/component/workflow/resource/shape.xml"), false, null).size());
    try {
      // A link style with only an Icon and no line description must be refused.
      new TENBasicStyleMap("<TENGraph><LinkStyle name='l'><Icon image='x.gif'/></LinkStyle></TENGraph>", false, null);
      fail("link style without line description accepted");
    } catch (InstantiationException e) {
    }
  }
}
