/*
 * Abstract base for styles read from an XML element: the constructors pass the element to the
 * subclass's setElement, then keep it in src, and setName copies the name into that element.
 */
package com.fensanix.generic.gui.shapes.laf;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

abstract public class TENBasicStyle implements TENBasicStyleI {

  protected TENBasicStyle() {}
  
  public TENBasicStyle(String name, Element source, Class classbase)
	 throws InstantiationException
  {
    // This must run before setName, because setName writes to src, which the delegated constructor
    // assigns only after setElement returns.
    this(source,classbase);
    setName(name);
  }

  public TENBasicStyle(Element source, Class classbase)
	 throws InstantiationException
  {
    setElement(source, classbase);
	 this.src = source;
  }

  public String getName() { return name; }
  
  public abstract boolean equals(Object obj);

  public abstract void setElement(Element source, Class classbase) throws InstantiationException;

  public abstract Element getElement();
  
  public abstract Element getElement(Document document);
  
  public void setName(String value)
  {
    src.setAttribute(TENBasicLafConstants.E_SHAPE_STYLE_ATT_NAME, value);
    this.name = value;
  }
  
  /**
   * Style name
   */
  protected String name;
  
  /**
   * Reference to xml element for style.
   */
  protected Element src;
}
