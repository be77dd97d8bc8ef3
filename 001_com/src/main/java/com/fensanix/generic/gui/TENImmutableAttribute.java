/*
 * Holds a named value that is fixed at construction: an integer, float, double, string, boolean,
 * stroke, paint, font or nested attribute list. The value is exposed through the TENAttributeI
 * type tests and getters. Each is*() test is an instanceof check on the stored value, and the
 * getters use these tests to pick a cast or fall back to a marker such as Integer.MIN_VALUE, false
 * or null. Stroke, paint and font getters return clones rather than the stored instance, while a
 * nested list is handed out as is. When the value is a nested list, both constructors register
 * this attribute as that list's parent; this attribute's own parent list is set separately through
 * setParent.
 */
package com.fensanix.generic.gui;

import com.fensanix.generic.graphics.TENFont;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;

public class TENImmutableAttribute implements TENAttributeI
{

  private String name;
  private Object value;
  /**
   * The list that contains this attribute; null until setParent is called, and carried over by
   * clone().
   */
  private TENListAttributes parent = null;

  public TENImmutableAttribute(String name,Object value) {
    this.name=name;
    this.value=value;
    if (isSubList()) {
      ((TENListAttributes)this.value).setParent(this);
    }
  }

  /**
   * The other attribute's parent is not taken over, so the new attribute starts with parent null.
   */
  public TENImmutableAttribute(TENAttributeI other) {
    this.name=other.getName();
    // Copies through getValue(), so a stroke, paint or font is cloned, while an unsupported
    // type comes back as null.
    this.value=other.getValue();
    if (isSubList()) {
      ((TENListAttributes)this.value).setParent(this);
    }
  }

  public String getName() {
    return name;
  }

  public boolean isNumber() {
    return (value instanceof Number);
  }

  public boolean isInt() {
    return (value instanceof Integer);
  }

  public boolean isFloat() {
    return (value instanceof Float);
  }

  public boolean isDouble() {
    return (value instanceof Double);
  }

  public boolean isString() {
    return (value instanceof String);
  }

   public boolean isBoolean() {
    return (value instanceof Boolean);
  }

  public boolean isStroke() {
    return (value instanceof TENStroke);
  }

  public boolean isPaint() {
    return (value instanceof TENPaint);
  }

  public boolean isFont() {
    return (value instanceof TENFont);
  }

  public boolean isSubList() {
    return (value instanceof TENListAttributes);
  }

  public int intValue() {
    // A non-number yields Integer.MIN_VALUE as a marker, while a stored Double 3.7 gives 3 through
    // Number.intValue truncation.
    if (isNumber()) return ((Number)value).intValue();
    else return Integer.MIN_VALUE;
  }

  public float floatValue() {
    if (isNumber()) return ((Number)value).floatValue();
    else return Float.MIN_VALUE;
  }

  public double doubleValue() {
    if (isNumber()) return ((Number)value).doubleValue();
    else return Double.MIN_VALUE;
  }

  public String stringValue() {
    // A non-string falls back to toString(), so Integer 42 gives "42" and a null value throws
    // NullPointerException.
    if (isString()) return new String((String)value);
    else return value.toString();
  }

  public Boolean booleanValue() {
    if (isBoolean()) return new Boolean(((Boolean)value).booleanValue());
    else return new Boolean(false);
  }

  public Integer getInt() {
    // Only an Integer qualifies here: a stored Double 2.0 is a Number but gives Integer.MIN_VALUE,
    // whereas intValue() would give 2.
    if (isInt()) return new Integer(intValue());
    else return new Integer(Integer.MIN_VALUE);
  }

  public Float getFloat() {
     if (isFloat()) return new Float(floatValue());
    else return new Float(Float.MIN_VALUE);
  }

   public Double getDouble() {
     if (isDouble()) return new Double(doubleValue());
    else return new Double(Double.MIN_VALUE);
  }

  public String getString() {
    if (isString())
      return new String(stringValue());
    return value.toString();
  }

   public Boolean getBoolean() {
    if (isBoolean())
      return (Boolean)value;
    return new Boolean(false);
  }

  public TENStroke getStroke() {
    // Returns a clone instead of the stored stroke; any other value type gives null.
    if (isStroke())
      return (TENStroke)((TENStroke)value).clone();
    else
      return null;
  }

  public TENPaint getPaint() {
    if (isPaint())
      return (TENPaint)((TENPaint)value).clone();
    else
      return null;
  }

  public TENFont getFont() {
    if (isFont())
      return (TENFont)((TENFont)value).clone();
    else return null;
  }

  public TENListAttributes getSubList() {
  if (isSubList())
    {
    // Unlike stroke, paint and font, the nested list itself is returned, so changes made to it
    // change this attribute's content.
    return (TENListAttributes)value;
    }
    else return null;
  }

  /**
   * Only these types pass through; any other value makes this return null.
   */
  public Object getValue() {
    if (isInt()) return getInt();
    if (isFloat()) return getFloat();
    if (isDouble()) return getDouble();
    if (isString()) return getString();
    if (isBoolean()) return getBoolean();
    if (isStroke()) return getStroke();
    if (isPaint()) return getPaint();
    if (isFont()) return getFont();
    if (isSubList()) return getSubList();
    return null;
  }

  public Object clone() {
    // For a nested list, getValue() passes the same list object, and the constructor then makes
    // the clone that list's parent.
    TENImmutableAttribute retVal= new TENImmutableAttribute(name,getValue());
    // The clone only records the same parent list; it is not inserted into that list here.
    retVal.setParent(getParent());
    return retVal;
  }

  public Object cloneValue() {
    return getValue();
  }

  public boolean equals(Object anOther) {
    boolean retVal=true;
    if (anOther instanceof TENImmutableAttribute) {
      TENImmutableAttribute immAttr=(TENImmutableAttribute)anOther;
      // Throws a NullPointerException when the name or the value is null, including an
      // unsupported value type, since getValue() returns null for it.
      retVal=getName().equals(immAttr.getName()) &&
	getValue().equals(immAttr.getValue());
    }
    else retVal=false;
    return retVal;
  }

  public String toString() {
    // A null or unsupported value prints as "null", for example "width: [null]".
    return getName()+": ["+getValue()+"]";
  }

  public void setParent(TENListAttributes parent) {
    this.parent=parent;
  }

  public TENListAttributes getParent() {
    return parent;
  }
}
