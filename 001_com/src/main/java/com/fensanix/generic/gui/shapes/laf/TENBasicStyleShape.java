/*
 * A shape style made of paint, stroke and label parts, created through the TENBasicStyle
 * constructors and convertible to and from a ShapeStyle XML element. setElement reads the first
 * PaintStyle, StrokeStyle and LabelStyle elements below the source into the three parts.
 * getElement writes those parts back out as a ShapeStyle element with three children. equals
 * compares the three parts but not the name, which lets TENBasicStyleMap.containsShape find a
 * matching style stored under any name.
 */
package com.fensanix.generic.gui.shapes.laf;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TENBasicStyleShape extends TENBasicStyle implements
    TENBasicStyleI {
  protected TENBasicStyleLabel label;
  protected TENBasicStylePaint paint;
  protected TENBasicStyleStroke stroke;

  protected TENBasicStyleShape() {
  }

  public TENBasicStyleShape(String name, Element src, Class classbase)
      throws InstantiationException {
    super(name, src, classbase);
  }

  public TENBasicStyleShape(Element src, Class classbase)
      throws InstantiationException {
    super(src, classbase);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TENBasicStyleShape))
      return false;
    TENBasicStyleShape in = (TENBasicStyleShape) obj;
    // Each part is compared by its own equals, so only resolved codes and colors count, not the
    // attribute strings.
    if (paint.equals(in.getPaintStyle())
        && label.equals(in.getLabelStyle())
        && stroke.equals(in.getStrokeStyle()))
      return true;
    return false;
  }

  public Element getElement() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Each call builds a fresh empty document. The returned element belongs to that document and
      // must be imported or adopted before it can be added to another one.
      Document doc = builder.newDocument();
      return (getElement(doc));
    } catch (Exception exc) {
      // Returns null on any failure, including a null result from getElement(Document).
      return (null);
    }
  }

  public Element getElement(Document doc) {
    try {
      // The element is created but not attached to anything; the caller appends it where it
      // belongs.
      Element element = doc.createElement("ShapeStyle");
      element.setAttribute("name", getName());

      //Write the stroke definitions.
      Element elementStroke = doc.createElement("StrokeStyle");
      element.appendChild(elementStroke);
      // getRGB packs alpha into the top byte, and dropping the first two hex digits keeps only
      // RGB. For example, opaque red 0xFFFF0000 gives "ffff0000", then "ff0000", and is written as
      // "#ff0000".
      elementStroke.setAttribute("color", "#"
          + Integer.toHexString(stroke.getColor().getRGB()).substring(2));
      if (stroke.getStyleAsString() != null)
        elementStroke.setAttribute("style", stroke.getStyleAsString());
      elementStroke.setAttribute("weight", stroke.getWeightAsString());

      //Write the paint definitions.
      Element elementPaint = doc.createElement("PaintStyle");
      element.appendChild(elementPaint);
      elementPaint.setAttribute("color", "#"
          + Integer.toHexString(paint.getColor().getRGB()).substring(2));
      if (paint.getColorDown() != null)
        elementPaint.setAttribute("colorDown", "#"
            + Integer.toHexString(paint.getColorDown().getRGB()).substring(2));
      if (paint.getColorUp() != null)
        elementPaint.setAttribute("colorUp", "#"
            + Integer.toHexString(paint.getColorUp().getRGB()).substring(2));
      // Written through the percent formatter, so a transparency of 25.0 is stored as a
      // locale-formatted percent such as "25%".
      elementPaint.setAttribute("transparency", paint
          .getTransparencyAsString());
      // The raw strings kept by the paint part are written back, not the resolved codes.
      if (paint.getFillAsString() != null)
        elementPaint.setAttribute("fill", paint.getFillAsString());
      if (paint.getTextureAsString() != null)
        elementPaint.setAttribute("texture", paint.getTextureAsString());
      if (paint.getPatternAsString() != null)
        elementPaint.setAttribute("pattern", paint.getPatternAsString());

      //Write the font definitions.
      Element elementLabel = doc.createElement("LabelStyle");
      element.appendChild(elementLabel);
      elementLabel.setAttribute("font", label.getFontName());
      elementLabel.setAttribute("fontcolor", "#"
          + Integer.toHexString(label.getFontColor().getRGB()).substring(2));
      elementLabel.setAttribute("fontsize", String.valueOf(label.getFontSize()));
      elementLabel.setAttribute("fontstyle", label.getFontStyleAsString());
      if (label.getHAlignAsString() != null)
        elementLabel.setAttribute("halign", label.getHAlignAsString());
      if (label.getVAlignAsString() != null)
        elementLabel.setAttribute("valign", label.getVAlignAsString());
      if (label.getFontStyleAsString() != null)
        elementLabel.setAttribute("fontstyle", label.getFontStyleAsString());
      return (element);
    } catch (Exception exc) {
      // Any exception, for instance a null color in one of the parts, yields null instead of a
      // partial element.
      return (null);
    }
  }

  /**
   * Failures are thrown as InstantiationException; the fields set before the failure keep their
   * new values and the rest keep their old ones.
   */
  public void setElement(Element src, Class classbase) throws InstantiationException {
    try {
      // The parts are read in the order paint, stroke, label.
      if (src == null || !src.getNodeName().equals("ShapeStyle"))
        throw new InstantiationException(new StringBuffer("Invalid element: ")
            .append(src.getNodeName()).toString());

      this.name = src.getAttribute("name");

      // getElementsByTagName searches all descendants in document order, so only the first match
      // of each name is used, even if it is nested deeper.
      Node paintElement = src.getElementsByTagName("PaintStyle").item(0);
      // Node type 1 is ELEMENT_NODE, which makes the cast below valid.
      if (paintElement == null || paintElement.getNodeType() != 1)
        throw new InstantiationException(new StringBuffer(
            "Invalid paint element: ").append(
            (paintElement == null) ? "<unknown>" : paintElement.getNodeName())
            .toString());
      paint = new TENBasicStylePaint((Element) paintElement);

      Node strokeElement = src.getElementsByTagName("StrokeStyle").item(0);
      if (strokeElement == null || strokeElement.getNodeType() != 1)
        throw new InstantiationException(new StringBuffer(
            "Invalid stroke element").append(
            (strokeElement == null) ? "<unknown>" : strokeElement.getNodeName())
            .toString());
      stroke = new TENBasicStyleStroke((Element) strokeElement);

      Node labelElement = src.getElementsByTagName("LabelStyle").item(0);
      if (labelElement == null || labelElement.getNodeType() != 1)
        throw new InstantiationException(new StringBuffer("Invalid element: ")
            .append(
                (labelElement == null) ? "<unknown>" : labelElement
                    .getNodeName()).toString());
      label = new TENBasicStyleLabel((Element) labelElement);
    } catch (Exception exc) {
      // Every Exception, including those from the part constructors, is rethrown as
      // InstantiationException with only the cause's message. Errors such as NoClassDefFoundError
      // are not caught here.
      throw new InstantiationException(exc.getMessage());
    }
  }

  public String getName() {
    return (name);
  }

  public void setName(String name) {
    // Keeps the name attribute of the inherited source element in step with the name field, so
    // writing that element out shows the new name.
    src.setAttribute("name", name);
    this.name = name;
  }

  public TENBasicStylePaint getPaintStyle() {
    return (paint);
  }

  public TENBasicStyleLabel getLabelStyle() {
    return (label);
  }

  public TENBasicStyleStroke getStrokeStyle() {
    return (stroke);
  }
}
