/*
 * Declares the contract for a named, typed attribute kept in a TENListAttributes: type tests,
 * typed getters, cloning and a link back to the owning list.
 */
package com.fensanix.generic.gui;

import com.fensanix.generic.graphics.TENFont;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;

/**
 * Interface TENAttributeI
 *     usable as Attribut for TENAttribute
 */
public interface TENAttributeI
{
    public static final String SUBLIST = "sublist";

    public static final int ATTRIBUTES_DIALOG = 0;
    public static final int ATTRIBUTES_STORAGE = 100;

    //general
    public String getName();
    /**
     * TENCommandParser writes any attribute for which isInt or isNumber is true with the Integer
     * tag, before it tests for Double or Float.
     */
    public boolean isNumber();
    public boolean isInt();
    public boolean isFloat();
    public boolean isDouble();
    public boolean isString();
    public boolean isBoolean();
    public boolean isStroke();
    public boolean isPaint();
    public boolean isFont();
    public boolean isSubList();

    //getters
    public int intValue();
    public float floatValue();
    public double doubleValue();
    public String stringValue();
    public Boolean booleanValue();
    public Integer getInt();
    public Float getFloat();
    public Double getDouble();
    /**
     * TENCommandParser calls length() on this result, so implementations passed to it must not
     * return null here or from getName.
     */
    public String getString();
    public Boolean getBoolean();
    public TENStroke getStroke();
    public TENPaint getPaint();
    public TENFont getFont();
    public TENListAttributes getSubList();
    public Object getValue();

    //other
    public Object clone();
    public Object cloneValue();
    public boolean equals(Object object);
    public void setParent(TENListAttributes parentList);
    public TENListAttributes getParent();
}
