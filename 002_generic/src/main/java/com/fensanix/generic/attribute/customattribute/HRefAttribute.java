/*
 * Holds a link value together with a target frame, which defaults to "_new", and stores both as
 * one string. getStringRepresentation joins them with a line feed, and HRefAttributeGenerator
 * splits such a string back into a new attribute. setValue cuts a value at its first line feed and
 * setTargetFrame rejects CR or LF, so values set through them keep the two-line format intact. The
 * type is fixed to the String class through the nested HRefAttributeType, whose setter does
 * nothing, and the name cannot change after construction.
 */
package com.fensanix.generic.attribute.customattribute;

import com.fensanix.generic.attribute.CustomAttribute;
import com.fensanix.generic.attribute.CustomAttributeEditor;
import com.fensanix.generic.attribute.CustomAttributeGenerator;
import com.fensanix.generic.attribute.CustomAttributeRenderer;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.UnsupportedMethodException;

public class HRefAttribute implements CustomAttribute {

    /** key to be used for attribute map */
    public static final String GENERATOR_KEY = "HRefAttribute";
    private final String name;
    private String value;
    private Constraint constraint;
    private AttributeType type;
    private boolean mutable;
    private String targetFrame = "_new";

    public HRefAttribute(String name, String value) {
        this.type = new HRefAttributeType();
        this.mutable = true;

        this.name = name;
        this.value = value;
    }

    public CustomAttributeEditor getEditor() {
        return null;
    }

    public boolean useDefaultEditor() {
        return true;
    }

    public CustomAttributeRenderer getRenderer() {
        return null;
    }

    /**
     * Value and frame are joined by a line feed. For example, value "page" with frame "_top" gives
     * "page\n_top", which the generator reads back into the same pair.
     */
    public String getStringRepresentation() {
        return value + "\n" + getTargetFrame();
    }

    public Object newValueInstance() {
        throw new UnsupportedMethodException();
    }

    public String getGeneratorKey() {
        return GENERATOR_KEY;
    }

    public AttributeType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object v) throws IllegalValueException,
            ConstraintViolationException {
        // Any non-String, including null, is rejected with InvalidArgumentException. A string like
        // "page\n_top" is stored as "page", and its second line is dropped rather than taken as a
        // frame.
        if (!(v instanceof String)) {
            throw new InvalidArgumentException(
                    "Value has to be of type String!");
        }

        String s = (String) v;
        if (s.indexOf("\n") != -1) {
            s = s.substring(0, s.indexOf("\n"));
        }

        value = s;
    }

    /**
     * Returns the same String instance, since strings are immutable.
     */
    public Object cloneValue() throws CloneNotSupportedException {
        return value;
    }

    public boolean isMutable() {
        return mutable;
    }

    public void setMutable(boolean b) {
        this.mutable = b;
    }

    public void setConstraint(Constraint c) {
        this.constraint = c;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    public Object clone() throws CloneNotSupportedException {
        // Name, value, target frame, constraint and mutability are copied. The type starts with
        // its default.
        HRefAttribute copy = new HRefAttribute(getName(), (String) cloneValue());
        copy.targetFrame = targetFrame;
        copy.constraint = constraint;
        copy.mutable = mutable;
        return copy;
    }

    public void setName(String name) {
        // The name field is final, so renaming is not supported.
        throw new UnsupportedMethodException();
    }

    public String getTargetFrame() {
        return targetFrame;
    }

    public void setTargetFrame(String name) {
        if (name.indexOf("\n") == -1 && name.indexOf("\r") == -1) {
            this.targetFrame = name;
        } else {
            throw new IllegalArgumentException(
                    "Name of target frame must not contain linefeeds!");
        }
    }
    /**
     * Cache for the String class, filled lazily by HRefAttributeType. classForName turns a
     * ClassNotFoundException into NoClassDefFoundError.
     */
    static Class stringClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (
                ClassNotFoundException not_found)
                {
            throw new NoClassDefFoundError(not_found.getMessage());
        }
    }
    private static class HRefAttributeType implements AttributeType {
        public Class getTypeConstant() {
            if(stringClass==null)
                stringClass=classForName("java.lang.String");
            return stringClass;
        }

        /**
         * Ignored, so the type constant stays the String class.
         */
        public void setTypeConstant(Class p) {
        }

    }

    public static class HRefAttributeGenerator implements
            CustomAttributeGenerator {

        public CustomAttribute generateCustomAttribute(String name,
                                                       String value) {

            // remove all trailing cr or lf
            while (value.endsWith("\n") || value.endsWith("\r")) {
                value = value.substring(0, value.length() - 1);
            }

            // The frame stays null, leaving the default "_new", when no line feed remains. An
            // empty frame written as "page\n" is stripped to "page" above and so comes back as
            // "_new".
            String targetFrame = null;
            int index = value.indexOf("\n");
            if (index != -1) {
                targetFrame = value.substring(index + 1);
                value = value.substring(0, index);
            }

            HRefAttribute attr = new HRefAttribute(name, value);
            if (targetFrame != null)
                attr.setTargetFrame(targetFrame);

            return attr;
        }
    }
}
