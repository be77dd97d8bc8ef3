/*
 * Holds named shape and link styles read from an XML document, keyed by each style's name. The
 * stream constructor parses through parseDocument. It turns every ShapeStyle element that has
 * children into a TENBasicStyleShape and every such LinkStyle element into a TENBasicStyleLine.
 * Each one is stored through the overridden put, which rejects values that are not TENBasicStyle
 * or whose name differs from the key. The String and URL constructors only turn their input into a
 * stream, and addShapeStyle merges a style in, reusing an equal entry or renaming on a clash.
 */
package com.fensanix.generic.gui.shapes.laf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TENBasicStyleMap extends HashMap {
  public TENBasicStyleMap() {
  }

  public TENBasicStyleMap(String inString, boolean validate, Class resourceBase)
      throws DOMException, InstantiationException {
    // getBytes encodes the text in the platform default charset before it is parsed.
    this(new ByteArrayInputStream(inString.getBytes()), validate, resourceBase);
  }

  /**
   * Parses the stream into a DOM document; the style, descriptor and global property readers of
   * this package all read their documents through here.
   */
  static Document parseDocument(InputStream inStream, boolean validate) throws DOMException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(validate);
      factory.setNamespaceAware(true);
      // do not resolve external general entities
      try {
        // If the parser does not support this feature, the exception is swallowed and parsing goes
        // on with the parser's defaults.
        factory.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
      } catch (Exception featureExc) {
      }

      DocumentBuilder parser = factory.newDocumentBuilder();
      return (parser.parse(inStream));
    } catch (Exception exc) {
      // Every configuration, I/O or parse failure is reported as this same DOMException, and the
      // cause is not passed on.
      throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "Invalid document.");
    }
  }

  public TENBasicStyleMap(InputStream inStream, boolean validate,
      Class classbase) throws DOMException, InstantiationException {
    Document doc = parseDocument(inStream, validate);
    NodeList shapeStyles = doc.getElementsByTagName("ShapeStyle");
    NodeList linkStyles = doc.getElementsByTagName("LinkStyle");

    int shapeStylesCount = shapeStyles.getLength();
    for (int i = 0; i < shapeStylesCount; i++) {
      Element curElement = (Element) shapeStyles.item(i);
      // Elements without child nodes are skipped. A later style with the same name replaces an
      // earlier one, and link styles are read after shape styles, so a link style wins on a shared
      // name.
      if (curElement.hasChildNodes()) {
        TENBasicStyleI ss = new TENBasicStyleShape(curElement, classbase);
        put(ss.getName(), ss);
      }
    }

    int linkStylesCount = linkStyles.getLength();
    for (int i = 0; i < linkStylesCount; i++) {
      Element curElement = (Element) linkStyles.item(i);
      if (curElement.hasChildNodes()) {
        TENBasicStyleI ss = new TENBasicStyleLine(curElement, classbase);
        put(ss.getName(), ss);
      }
    }
  }

  public TENBasicStyleMap(URL url, boolean validate, Class classbase)
      throws DOMException, InstantiationException, IOException {
    this(url.openConnection().getInputStream(), validate, classbase);
  }

  /**
   * Returns the value that was under the key before, or null. Keeping every key equal to its
   * style's name is what lets getStyle and addShapeStyle look a style up by name. A null key, a
   * non-TENBasicStyle value or a mismatched name throws IllegalArgumentException and leaves the
   * map unchanged.
   */
  public Object put(Object key, Object value) {
    Object ret = get(key);
    if (value instanceof TENBasicStyle
        && (key != null && key.equals(((TENBasicStyleI) value).getName()))) {
      super.put(key, value);
    } else
      throw new IllegalArgumentException(
          "Value not of type TENBasicStyleI or key doesn't match shape style's name.");
    return (ret);
  }

  public TENBasicStyle getStyle(Object key) {
    return ((TENBasicStyle) get(key));
  }
  
  /**
   * Scans every value with equals, so the cost grows with the map's size. When an equal style is
   * stored, the method returns the argument, not the stored instance; otherwise it returns null.
   */
  public TENBasicStyleI containsShape(TENBasicStyleI style){
    Iterator valIter = values().iterator();
    while(valIter.hasNext()){
      TENBasicStyleI curStyle = (TENBasicStyleI)valIter.next();
      if(curStyle.equals(style))
        return(style);  //shapestyle is already contained, return it
    }
    return(null);  //shapestyle is not contained in our style set
  }
  
  /**
   * Example: if "A" holds a different style, the new style is renamed "A0" and the call is
   * retried. If "A0" is also taken by a different style, it becomes "A00", and so on until a free
   * key or an equal style is found. Returns the key actually used, or the name of the equal stored
   * style.
   */
  public String addShapeStyle(String key, TENBasicStyle newShapeStyle) {
    //check if some shapestyle with the same key is already contained in our list of shapestyles
    TENBasicStyle prevShapeStyle = (TENBasicStyle)get(key);
    if(prevShapeStyle != null){
      if (prevShapeStyle.equals(newShapeStyle))
        return (prevShapeStyle.getName());
      String newKey = key + "0";
      newShapeStyle.getElement().setAttribute("name", newKey);
      newShapeStyle.setName(newKey);
      return(addShapeStyle(newKey,newShapeStyle));
    }
    put(key,newShapeStyle);
    return(key);
  }
}
