package com.fensanix.generic.util;

import java.util.HashMap;

/**
 * this class provides methods for retrieving keys for operations.
 * these keys are later on associates of specifical keys (shift, ctrl, alt).
 * the use of this class is such that it provides an operation key
 * (copy_on_move for example) and whenever such an operation is
 * performed the matches-method of this class should be used to
 * determine if the operation is to be performed or not.
 * in other words: copy_on_move will be enabled when holding down
 * the assigned modifier key.
 * 
 */
public final class ModifierConfig {
    
    /**
     * Shared static state: setModifier changes behaviour for every caller.
     */
    private static HashMap modifierByKey = new HashMap();
    
    public static final class OperationKey {
        private final String name;
        private OperationKey(final String name) {
            this.name = name;
        }
        
        /**
         * equals is not overridden, so lookups rely on identity of the constants. The hash is only
         * a bucket hint.
         */
        public int hashCode() {
        	return name.hashCode();
        }
    }
    
    /**
     * META_MASK is excluded, so meta never prevents or causes a match.
     */
    public final static int MODIFIER_MASK = KeyStroke.SHIFT_MASK
    | KeyStroke.CTRL_MASK
    | KeyStroke.ALT_MASK
    | KeyStroke.ALT_GRAPH_MASK;    
    
    /** if this operation is performed, it is a copy operation. normally, it is a move operation */
    public final static OperationKey COPY_ON_MOVE = new OperationKey("CopyOnMove");
    /**
     * if this operation is pressed during a click operation, this operation
     * does not de-select any selected items.
     */
    public final static OperationKey TOGGLE_SELECTION = new OperationKey("ToggleSelection");
    /** if this key operation is pressed, this operation enables the function zoom to rectangle */
    public final static OperationKey ZOOM_TO_RECTANGLE = new OperationKey("ZoomToRectangle");    
    
    static {
        setModifier(ModifierConfig.TOGGLE_SELECTION, KeyStroke.SHIFT_MASK);
        setModifier(ModifierConfig.COPY_ON_MOVE, KeyStroke.CTRL_MASK);
        setModifier(ModifierConfig.ZOOM_TO_RECTANGLE, KeyStroke.ALT_MASK);
    }
    
    private ModifierConfig() { 
    }
    
    /**
     * 
     * @param operation One of the operations, which
     * are represented by a constant of this class.
     * @param modifier One of the KeyStroke-modifiers.
     * Example: the modifier SHIFT_MASK is of the KeyStroke-class.
     * 
     * @return True, if the passed operation is assigned to the
     * passed modifier. False otherwise.
     */
    public static final boolean matches(final OperationKey operation,
    									final int modifier) {
        final int conf = ModifierConfig.getModifier(operation);
        // An operation configured with NO_MASK never matches.
        if (conf == KeyStroke.NO_MASK) { return false; }
        // An exact match on the relevant bits, not a subset test. With COPY_ON_MOVE on ctrl, ctrl
        // plus shift (3) masks to 3, which is not 2, so it does not match.
        return (modifier & MODIFIER_MASK) == conf;
    }
    
    public static final int getModifier(final OperationKey operation) {
        // An OperationKey that was never set causes a NullPointerException when the null is
        // unboxed.
        return ((Integer)ModifierConfig.modifierByKey.get(operation)).intValue();
    }
    
    public static final void setModifier(final OperationKey operation,
    										  final int modifier) {
    	ModifierConfig.modifierByKey.put(operation, new Integer(modifier));
    }
    
    public static KeyStroke keyForModifier(final int modifier) {
        KeyStroke k = null;
        switch(modifier) {
            case KeyStroke.SHIFT_MASK:
                k = KeyStroke.SHIFT_KEY;
                break;
            case KeyStroke.CTRL_MASK:
                k = KeyStroke.CTRL_KEY;
                break;
            case KeyStroke.ALT_MASK:
                k = KeyStroke.ALT_KEY;
                break;
            default:
                // A combined or unknown mask yields a fresh stroke with code 0 carrying the mask.
                k = new KeyStroke((char) 0, 0, modifier);
        }
        return k;
    }
    
    /**
     * The inverse of keyForModifier. A bare modifier key is mapped by its key code; any other
     * stroke falls back to its mask.
     */
    public static int modifierForKey(final KeyStroke key) {
        int modifier = 0;
        switch(key.getCode()) {
            case KeyStroke.SHIFT_KEY_CODE:
                modifier = KeyStroke.SHIFT_MASK; 
                break;
            case KeyStroke.CTRL_KEY_CODE:
                modifier = KeyStroke.CTRL_MASK;
                break;
            case KeyStroke.ALT_KEY_CODE:
                modifier = KeyStroke.ALT_MASK;
                break;
            default:
                modifier = key.getModifiers();
        }
        return modifier;
    }
}
