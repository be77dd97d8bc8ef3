package com.fensanix.generic.constraint;

/**
 * <p>Representation of a binary <code>AND</code> Constraint.</p>
 *
 */
public final class AndConstraint extends AbstractConstraint
    implements BinaryConstraint {

    /** Left operand */
    private final Constraint left;
    /** Right operand */
    private final Constraint right;

    /**
     * Constructor, holds the operands of a binary &amp; expression
     * @param left left operand of type <code>Constraint</code>
     * @param right right operand of type <code>Constraint</code>
     */
    AndConstraint (Constraint left, Constraint right) {
        this.left = left;
        this.right = right;
    }

    // BEGIN -- class Constraint --------------------------------
    public boolean validate(Object obj) {
        // Short-circuits: the right operand is not validated when the left fails, so its lastError
        // may be stale.
        if (left.validate(obj)) {
            return right.validate(obj);
        }
        return false;
    }

    /**
     * Traces both sides regardless, so a buffer may contain the right side's message from an
     * earlier call.
     */
    public void trace(StringBuffer buffer) {
        left.trace(buffer);
        right.trace(buffer);
    }
    // END -- class Constraint ----------------------------------

    public String toString() {
        // Parentheses around the pair make the text unambiguous, for example "((value < 3.0) &&
        // (value > 1.0))", which also serves as the pool key.
        StringBuffer buffer = new StringBuffer(24);
        buffer.append('(');
        buffer.append(left.toString());
        buffer.append(" && ");
        buffer.append(right.toString());
        buffer.append(')');
        return buffer.toString();
    }

}
