package com.fensanix.generic.gui.shapes.laf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Global properties of a graph document, read from its GraphStyle element: the background paint
 * (a Background element with the PaintStyle attributes).
 */
public class TENBasicGlobalProperties {

  protected TENBasicStylePaint backgroundStyle;

  /**
   * Parses the whole stream as one document; validate is passed on to the parser and classbase is
   * not read here.
   */
  public TENBasicGlobalProperties(InputStream inStream, boolean validate,
      Class classbase) throws DOMException, InstantiationException {
    Document doc = TENBasicStyleMap.parseDocument(inStream, validate);

    // Without a GraphStyle or Background element the background stays null.
    Node graphStyle = doc.getElementsByTagName(TENBasicLafConstants.E_GRAPH_STYLE).item(0);
    // item(0) gives null on an empty list, which this instanceof check also rejects.
    if (graphStyle instanceof Element) {
      Node background = ((Element) graphStyle).getElementsByTagName(
          TENBasicLafConstants.E_GRAPH_BACKGROUND).item(0);
      if (background instanceof Element)
        backgroundStyle = new TENBasicStylePaint((Element) background);
    }
  }

  public TENBasicGlobalProperties(URL url, boolean validate, Class classbase)
      throws DOMException, InstantiationException, IOException {
    // Opens the URL and reads its stream with the same validate flag.
    this(url.openConnection().getInputStream(), validate, classbase);
  }

  /**
   * The graph's background paint, or null when the document gives none.
   */
  public TENBasicStylePaint getBackgroundStyle() {
    return (backgroundStyle);
  }
}
