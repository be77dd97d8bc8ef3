package com.fensanix.generic.gui.css;

import static org.junit.Assert.*;

import com.fensanix.generic.gui.TENListAttributes;

import java.awt.Color;

import org.junit.Test;

/**
 * Job: CSS attributes - a style sheet parsed into one attribute list per selector, looked up by
 * name, with colours read from CSS values including rgb(r,g,b).
 */
public class TENCSSAttributeFactoryTest {

  @Test
  public void selectorsBecomeAttributeLists() throws Exception {
    TENCSSAttributeFactory css = new TENCSSAttributeFactory(
        "body { color: #336699; background-color: white }\n.title { font-size: 14pt }");

    // The lookup ignores case: the sheet writes "body" and the test asks for "BODY".
    TENListAttributes body = css.getStyleAttributes("BODY");
    assertNotNull(body);
    assertEquals("#336699", body.getByName("color").stringValue());
    // The stored value stays the CSS text; only stringToColor turns it into a Color.
    assertEquals(new Color(0x336699), css.stringToColor(body.getByName("color").stringValue()));
    assertEquals("14pt", css.getStyleAttributes(".title").getByName("font-size").stringValue());
    // A selector missing from the sheet gives null, not an empty list.
    assertNull(css.getStyleAttributes("table"));

    // every lookup hands out a copy
    assertNotSame(body, css.getStyleAttributes("body"));
  }

  @Test
  public void coloursIncludeRgbValues() throws Exception {
    // An empty sheet still converts colour names.
    TENCSSAttributeFactory css = new TENCSSAttributeFactory("");
    assertEquals(Color.red, css.stringToColor("red"));
    assertEquals(new Color(10, 20, 30), css.stringToColor("rgb(10,20,30)"));
    // forms the style sheet refuses are read by the own rgb parser
    assertEquals(new Color(1, 2, 3), css.stringToColor(" rgb (1,2,3)"));
    // Unreadable and null values give null rather than an exception.
    assertNull(css.stringToColor("nonsense"));
    assertNull(css.stringToColor(null));
  }
}
