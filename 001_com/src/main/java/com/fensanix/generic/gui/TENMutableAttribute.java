/*
 * Holds a named, changeable value of the same kinds as TENImmutableAttribute, plus any
 * TENPublicableCloneable, behind the TENAttributeI tests and getters. Getters hand back the stored
 * object itself, and copies are made only by clone() and cloneValue(). setValue keeps the parent
 * links of nested lists in step: a list being replaced is detached, and a newly stored list is
 * attached to this attribute. The typed setters such as setInt assign the field directly and skip
 * that bookkeeping.
 */
package com.fensanix.generic.gui;

import com.fensanix.generic.graphics.TENFont;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;

public class TENMutableAttribute implements TENAttributeI
{

  protected String name;
  /**
   * Protected, so subclasses can assign it directly; such writes bypass the parent handling in
   * setValue.
   */
  protected Object value;
  private TENListAttributes parent = null;


  public TENMutableAttribute(String name,Object value) {
    setName(name);
    setValue(value);
    if (isSubList()) {
      ((TENListAttributes)value).setParent(this);
    }
  }

  public TENMutableAttribute(TENAttributeI other) {
    setName(other.getName());
    // When other is a TENMutableAttribute, its stored object is taken as is rather than copied, so
    // both attributes then share one value instance.
    setValue(other.getValue());
    if (isSubList()) {
      ((TENListAttributes)value).setParent(this);
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name=name;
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
    if (isString()) return new String((String)value);
    else return value.toString();
  }

  public Boolean booleanValue() {
    if (isBoolean()) return new Boolean(((Boolean)value).booleanValue());
    else return new Boolean(false);
  }

  public Integer getInt() {
    // Returns the stored Integer itself; only an Integer qualifies, so a stored Long 5 gives
    // Integer.MIN_VALUE.
    if (isInt()) return (Integer)value;
    else return new Integer(Integer.MIN_VALUE);
  }

  public void setInt(Integer value) {
    this.value=value;
  }

  public Float getFloat() {
     if (isFloat()) return (Float)value;
    else return new Float(Float.MIN_VALUE);
  }

  public void setFloat(Float value) {
    this.value=value;
  }

  public Double getDouble() {
     if (isDouble()) return (Double)value;
    else return new Double(Double.MIN_VALUE);
  }

  public void setDouble(Double value) {
    this.value=value;
  }

  public String getString() {
    // A null value throws NullPointerException from toString().
    if (isString())
      return (String)value;
    else return value.toString();
  }

   public Boolean getBoolean() {
    if (isBoolean())
      return (Boolean)value;
    else return new Boolean(false);
  }

  public void setString(String value) {
    this.value=value;
  }

  public void setBoolean(Boolean value) {
    this.value=value;
  }

  public TENStroke getStroke() {
    if (isStroke())
      return (TENStroke)value;
    else return null;
  }

  public TENPaint getPaint() {
    if (isPaint())
      return (TENPaint)value;
    else return null;
  }

  public TENFont getFont() {
    if (isFont())
      return (TENFont)value;
    else return null;
  }

  public TENListAttributes getSubList() {
   if (isSubList())
      return (TENListAttributes)value;
    else return null;
  }

  public Object getValue() {
    // Returns the stored object for every type, never a copy; cloneValue() gives a copy.
    return value;
  }

  public void setValue(Object value) {
    // Order matters: isSubList() reads the field when it is called, so the old list must be
    // detached before the field is overwritten, and the same test afterwards checks the new value.
    if (isSubList())
      ((TENListAttributes)this.value).setParent(null);
    this.value=value;
    // Replacing list A with list B leaves A with parent null and B with this attribute as parent;
    // replacing A with Integer 3 only detaches A.
    if (isSubList()) {
      ((TENListAttributes)this.value).setParent(this);
    }
  }

  public Object clone() {
    // Simple types are copied by value, and strokes, paints and fonts through their own clone().
    if (isInt())
      return new TENMutableAttribute(name,new Integer(intValue()));
    if (isFloat())
      return new TENMutableAttribute(name,new Float(floatValue()));
    if (isDouble())
      return new TENMutableAttribute(name,new Double(doubleValue()));
    if (isString())
      return new TENMutableAttribute(name,new String(stringValue()));
    if (isBoolean())
      return new TENMutableAttribute(name,new Boolean(booleanValue().booleanValue()));
    if (isStroke())
      return new TENMutableAttribute(name,(TENStroke)((TENStroke)value).clone());
    if (isPaint())
      return new TENMutableAttribute(name,(TENPaint)((TENPaint)value).clone());
    if (isFont())
      return new TENMutableAttribute(name,(TENFont)((TENFont)value).clone());
    // Tested before isSubList, so a nested list that also implements TENPublicableCloneable would
    // be copied through its own clone() rather than cloneFrom.
    if (isTENPublicableCloneable()) {
      TENMutableAttribute retVal=new TENMutableAttribute(name,
							 ((TENPublicableCloneable)value).clone());
      // Only this branch and the sublist branch copy the parent link; the other clones start with
      // parent null.
      retVal.setParent(getParent());
      return retVal;
    }
    if (isSubList())
    {
      TENListAttributes listSource=(TENListAttributes)value;
      // A fresh list is filled by cloneFrom; the constructor makes the new attribute its parent,
      // leaving the source list attached to this one.
      TENListAttributes listDest=new TENListAttributes();
      listDest.cloneFrom(listSource);
      TENMutableAttribute retVal=new TENMutableAttribute(name,listDest);
      retVal.setParent(getParent());
      return retVal;
    }
    // Any other value type, including null, produces null instead of an attribute.
    return null;
  }

  private boolean isTENPublicableCloneable() {
    return (value instanceof TENPublicableCloneable);
  }

  /**
   * Follows the same type order as clone() but returns the bare copied value without a name or
   * parent.
   */
  public Object cloneValue() {
    if (isInt())
      return new Integer(intValue());
    if (isFloat())
      return new Float(floatValue());
    if (isDouble())
      return new Double(doubleValue());
    if (isString())
      return new String(stringValue());
    if (isBoolean())
      return new Boolean(booleanValue().booleanValue());
    if (isStroke())
      return ((TENStroke)value).clone();
    if (isPaint())
      return ((TENPaint)value).clone();
    if (isFont())
      return ((TENFont)value).clone();
    if (isTENPublicableCloneable()) {
      return ((TENPublicableCloneable)value).clone();
    }
    if (isSubList())
    {
      TENListAttributes listSource=(TENListAttributes)value;
      TENListAttributes listDest=new TENListAttributes();
      listDest.cloneFrom(listSource);
      return listDest;
    }
    if (isTENPublicableCloneable())
      return ((TENPublicableCloneable)value).clone();
    return null;
  }

  public boolean equals(Object anOther) {
    boolean retVal=true;
    if (anOther instanceof TENMutableAttribute) {
      TENMutableAttribute muAttr=(TENMutableAttribute)anOther;
      // Throws NullPointerException when this name or value is null; otherwise the result depends
      // on the value's own equals.
      retVal=getName().equals(muAttr.getName()) &&
	getValue().equals(muAttr.getValue());
    }
    else retVal=false;
    return retVal;
  }

  public String toString() {
    return getName()+": ["+getValue()+"]";
  }

  public void setParent(TENListAttributes parent) {
    this.parent=parent;
  }

  public TENListAttributes getParent() {
      return parent;
  }
}
