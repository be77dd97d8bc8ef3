package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Global-Pool for Constraint-Instances.</p>
 *
 */
public class ConstraintPool {

    /**
     * One global, unsynchronised map keyed by each constraint's toString; concurrent parsing
     * shares it without locking.
     */
    private static final Map pool;

    static {
        pool = new HashMap();
    }

    /**
     * No instances allowed.
     */
    private ConstraintPool() {
    }

    /**
     * <p>Returns the Constraint from the pool that fullfills the provided key.</p>
     * @param key string-ID for a previously registered constraint
     * @return Constraint <code>Constraint</code> for the provided string-key or null,
     * if no Constraint is registered for this key in this pool.
     */
    public static final Constraint get(String key) {
        return (Constraint)pool.get(key);
    }

    /**
     * <p>Pools a Constraint to this pool.</p>
     * @param constraint Constraint-object to be registered within this pool, of type
     * Constraint. Argument should not be null.
     */
    public static final void pool(Constraint constraint) {
        if (constraint == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }
        // A later constraint with the same text replaces the earlier one, so two live instances
        // with equal text can exist.
        pool.put(constraint.toString(), constraint);
    }

    /**
     * <p>Outputs all constraints of this pool onto the console.</p>
     */
    public static final void dump() {
        dump(System.err);
    }

    /**
     * <p>Outputs all constraints of this pool onto the provided PringStream.</p>
     * @param out Stream to write content to, of type PrintStream. Argument should
     * not be null.
     */
    public static final void dump(PrintStream out) {
        out.println("constraints ==============================================");
        out.println("count ==> " + pool.size());
        Iterator i = pool.entrySet().iterator();
        Map.Entry entry = null;
        while(i.hasNext()) {
            entry = (Map.Entry)(i.next());
            // The identity hash lets one see whether distinct keys share an instance.
            out.println("pool: \"" + entry.getKey() + "\" => " + System.identityHashCode(entry.getValue()));
        }
    }

    /**
     * <p>Removes any registered Constraint Instance from the
     * internal pool.</p>
     */
    public static final void clear() {
        // Clearing does not affect constraints already handed out; later parses simply build new
        // instances.
        pool.clear();
    }

    /**
     * <p>Returns the current number of Constraint-instances, registered within
     * this pool.</p>
     * @return size
     */
    public static final int size() {
        return pool.size();
    }

}
