package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Singleton-Registry for <code>CustomizedConstraint</code>-Implementations.</p>
 * <p>Use this class to register application-specific constraints to the constraint-language.
 * Custom-constraints can be referenced using the keyword <b>apply</b>, followed by
 * the key the custom-constraint was registered with.
 * </p>
 *
 * @see com.fensanix.generic.constraint.CustomizedConstraint
 */
public class CustomConstraintRegistry {

    /**
     * Global, unsynchronised map shared by all parsed apply constraints.
     */
    private static final Map registry;

    static {
        registry = new HashMap();
    }

    /**
     * no instances allowed
     */
    private CustomConstraintRegistry() {}

    /**
     * <p>Registers the customizedconstraint to this registry. Use the keyname
     * to retrieve the customrestriction using the keyword <b>apply</b>, followed by
     * the key identifying the custom-constraint.</p>
     * @param key key-name of the custom-constraint of type <code>String</code>.
     * Argument should not be null.
     * @param constraint reference to CustomizedConstraint-implementation to register.
     */
    public static final void register(String key, CustomizedConstraint constraint) {
        if ((key == null) || (constraint == null)) {
            throw new InvalidArgumentException("None of the arguments may be null.");
        }
        // Registering an existing key replaces the previous implementation, which affects already
        // parsed constraints.
        registry.put(key, constraint);
    }

    /**
     * <p>Removes the custom-constraint with the provided key-name from this registry.</p>
     * @param key key-name of the CustomizedConstraint of type <code>String</code> to be
     * removed. The argument should not be null.
     */
    public static final void unregister(String key) {
        if (key == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }
        // Constraints using a removed key throw on their next validate.
        registry.remove(key);
    }

    /**
     * <p>Returns the constraint-implementation, registered for the provided key.</p>
     * @param key key-name for the requested CustomizedConstraint-implementation of type
     * <code>String</code>.
     * @return <code>CustomizedConstraint</code> reference to the registered
     * CustomizedConstraint-implementation for the key, or <code>null</code> if no
     * constraint is registered for this key.
     */
    static final CustomizedConstraint lookup(String key) {
        return (CustomizedConstraint)registry.get(key);
    }

}
