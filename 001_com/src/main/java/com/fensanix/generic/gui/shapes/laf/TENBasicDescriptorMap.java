package com.fensanix.generic.gui.shapes.laf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Map from appearance name to TENBasicDescriptorShape, read from the ShapeDescriptor elements of a
 * shape XML document (the appearance side of what TENBasicStyleMap reads for styles).
 */
public class TENBasicDescriptorMap extends HashMap {
  /**
   * Raw map from a descriptor name to its TENBasicDescriptorShape.
   */
  public TENBasicDescriptorMap() {
  }

  public TENBasicDescriptorMap(String inString, boolean validate, Class resourceBase)
      throws DOMException, InstantiationException {
    this(new ByteArrayInputStream(inString.getBytes(StandardCharsets.UTF_8)), validate, resourceBase);
  }

  public TENBasicDescriptorMap(InputStream inStream, boolean validate,
      Class classbase) throws DOMException, InstantiationException {
    Document doc = TENBasicStyleMap.parseDocument(inStream, validate);
    // Finds ShapeDescriptor elements at any depth, in document order, so "later" means later in
    // the document.
    NodeList descriptors = doc.getElementsByTagName(TENBasicLafConstants.E_SHAPE_DESC);

    int count = descriptors.getLength();
    for (int i = 0; i < count; i++) {
      Element curElement = (Element) descriptors.item(i);
      // Empty descriptor elements are skipped; a later descriptor with the same name replaces an
      // earlier one. A broken descriptor fails the whole document.
      if (curElement.hasChildNodes()) {
        TENBasicDescriptorShape ds = new TENBasicDescriptorShape(curElement, classbase);
        put(ds.getName(), ds);
      }
    }
  }

  public TENBasicDescriptorMap(URL url, boolean validate, Class classbase)
      throws DOMException, InstantiationException, IOException {
    this(url.openConnection().getInputStream(), validate, classbase);
  }

  /**
   * The descriptor stored under the name, or null.
   */
  public TENBasicDescriptorShape getDescriptor(String key) {
    return ((TENBasicDescriptorShape) get(key));
  }

  /**
   * On a name clash with a different descriptor, "0" is appended and retried, as
   * TENBasicStyleMap.addShapeStyle does; the descriptor is renamed in place and the final key is
   * returned. An equal descriptor already stored is reused under its own name.
   */
  public String addDescriptor(String key, TENBasicDescriptorShape newDescriptor) {
    TENBasicDescriptorShape prevDescriptor = getDescriptor(key);
    if (prevDescriptor != null) {
      // Equality ignores the name, so an equal descriptor with a different name counts as already
      // present.
      if (prevDescriptor.equals(newDescriptor))
        return (prevDescriptor.getName());
      // For example, if "box" holds a different descriptor, the key "box0" is tried, then "box00",
      // until a key is free or holds an equal descriptor.
      String newKey = key + "0";
      // Renames the descriptor's XML element as well.
      newDescriptor.setName(newKey);
      return (addDescriptor(newKey, newDescriptor));
    }
    put(key, newDescriptor);
    return (key);
  }
}
