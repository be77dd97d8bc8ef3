package com.fensanix.generic.attribute;

import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.Factory;
import com.fensanix.generic.util.FactoryConfigurationError;

/**
 * set of method to create the different types<br>
 * Definitions
 *
 * @see Factory
 */
public abstract class AttributeFactory {

    /**
     * Resolves the configured factory class name; the fallback is the default implementation.
     */
    private static Factory f = new Factory();

    private static AttributeFactory instance;

    /**
     * returns a newly instantiated Attribute with the specified
     * name and value.
     *
     * @param key   PathName-Key of the attribute
     * @param value the value of the attribute, may be an AttributeSet
     */
    public abstract Attribute newAttribute(String key, Object value)
            throws IllegalNameException, IllegalValueException, ConstraintViolationException;

    /**
     * returns a newly instantiated Attribute, where value may be an AttributeSet
     * or another primitive type
     *
     * @param cns optional - may be null
     */
    public abstract Attribute newAttribute(String key, Object value, Constraint cns)
            throws IllegalNameException, IllegalValueException, ConstraintViolationException;

    /**
     * returns a newly instantiated AttributeSet<br>
     */
    public abstract AttributeSet newAttributeSet();

    /**
     * returns a newly instantiated AttributeList<br>
     */
    public abstract AttributeList newAttributeList();

    /**
     * returns an immutable instance of the specified attribute <br>
     * (to secure an internals of an object to be
     * returned to the outside)
     */
    public abstract Attribute immutableAttribute(Attribute attribute);

    /**
     * returns an immutable instance of the specified attributeSet <br>
     * (to secure an internals of an object to be
     * returned to the outside)
     */
    public abstract AttributeSet immutableAttributeSet(AttributeSet attributeSet);

    /**
     * Returns a new instance of an concrete AttribueFactory.
     * <p/>
     * Only methods of this
     * returned object will lead to the appearance of instances of Attribute et al
     * <br> The default implementation name is
     * <b>com.fensanix.generic.defaultattribute.DefaultAttributeFactory</b>
     * <p/>
     * The factory class is looked up under the key
     * <code>com.fensanix.generic.attribute.AttributeFactory</code>.
     * An instance of the same class is reused.
     * <p/>
     *
     * @see Factory
     */
    public static AttributeFactory newInstance() {
        // The configured name can change between calls, so it is looked up again each time.
        String className = f.findFactory("com.fensanix.generic.attribute.AttributeFactory",
                "com.fensanix.generic.defaultattribute.DefaultAttributeFactory");
        if (className == null) {
            throw new FactoryConfigurationError("no default implementation found");
        }
        // The cached instance is reused only while the configured class name is unchanged;
        // otherwise a new one replaces it. The static field is unsynchronized, so concurrent first
        // calls may each create an instance.
        if (instance != null) {
            if (instance.getClass().getName().equals(className)) {
                return instance;
            }
        }
        AttributeFactory created = null;
        Class clss = null;
        try {
            // Needs a public no-argument constructor. Any reflective failure is rethrown as
            // FactoryConfigurationError.
            clss = Class.forName(className);
            created = (AttributeFactory) clss.newInstance();
            instance = created;
        } catch (ClassNotFoundException e) {
            throw new FactoryConfigurationError(e);
        } catch (IllegalAccessException e) {
            throw new FactoryConfigurationError(e);
        } catch (InstantiationException e) {
            throw new FactoryConfigurationError(e);
        }
        return created;
    }

}
