/*
 * Constraint for the like operator that matches an object's text against a pattern with a
 * filename-style PatternMatcher, rejecting null.
 */
package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.PatternMatcher;

/**
 * <p>Representation of a constraint-type for pattern expressions.</p>
 */
public final class LikeConstraint extends AbstractConstraint {

    private final String pattern;
    private final PatternMatcher matcher;

    LikeConstraint(String pattern) {
        this.pattern = pattern;
        matcher = new PatternMatcher(PatternMatcher.STYLE_FILENAME);
    }

    public boolean validate(Object object) {
        if (object == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }
        if (object instanceof String) {
            return matcher.check(pattern, (String)object);
        }
        // Non-strings are matched by their toString text, e.g. Integer 42 is checked as 42.
        return matcher.check(pattern, object.toString());
    }

    public String toString() {
        return "(value like '" + pattern + "')";
    }

}
