/*
 * Contract for a named style that is parsed from, and exported to, an XML element.
 */
package com.fensanix.generic.gui.shapes.laf;

import org.w3c.dom.Element;

public interface TENBasicStyleI
{
  public boolean equals(Object obj);

  public void setElement(Element source, Class classbase) throws InstantiationException;
  
  public Element getElement();
  
  public String getName();
  
  public void setName(String name);
}
