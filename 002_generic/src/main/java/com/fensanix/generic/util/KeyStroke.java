/*
 * Describes one key press or release as a character, a key code, a bitmask of modifier flags and a
 * release flag. The mask constants are separate bits, and toStringModifiers turns a mask into
 * readable text. Equality and hashing use only the code, the mask and the release flag, so strokes
 * that differ only in their character are equal. The three predefined strokes stand for pressing
 * shift, ctrl or alt on its own, with no modifier mask.
 */
package com.fensanix.generic.util;

public class KeyStroke {

	/** Represents a <code>{@link KeyStroke}</code> with mask set to NO_MASK */ 
	public final static int NO_MASK = 0;
	/**
	 * Each mask is a separate bit, so several can be combined with | and tested one at a time with
	 * &.
	 */
	public final static int SHIFT_MASK = 1;
	public final static int CTRL_MASK = 2;
	public final static int META_MASK = 4;
	public final static int ALT_MASK = 8;
	public final static int ALT_GRAPH_MASK = 32;

	public final static int SHIFT_KEY_CODE = 16;
	public final static int ALT_KEY_CODE = 18;
	public final static int CTRL_KEY_CODE = 17;
    
    /**
     * The '?' character is ignored by equals, so these match any stroke with the same code, no
     * mask and press timing.
     */
    public final static KeyStroke SHIFT_KEY = new KeyStroke('?', SHIFT_KEY_CODE, KeyStroke.NO_MASK); 
    public final static KeyStroke CTRL_KEY = new KeyStroke('?', CTRL_KEY_CODE, KeyStroke.NO_MASK); 
    public final static KeyStroke ALT_KEY = new KeyStroke('?', ALT_KEY_CODE, KeyStroke.NO_MASK); 

	private char keyChar;
	private int keyCode;
	private int modifiers;
	private final boolean onKeyRelease;
    
    public KeyStroke(final char keyChar,
    				 final int keyCode,
					 final int modifiers) {
    	this(keyChar, keyCode, modifiers, false);
    }
    
    public KeyStroke(final char keyChar,
    				 final int keyCode,
					 final int modifiers,
					 final boolean onKeyRelease) {
    	this.keyChar = keyChar;
    	this.keyCode = keyCode;
    	this.modifiers = modifiers;
    	this.onKeyRelease = onKeyRelease;
    }
    
    public final char getChar() {
        return this.keyChar;
    }
    
    public final int getCode() {
        return this.keyCode;
    }
    
    public final int getModifiers() {
        return this.modifiers;
    }
    
    /**
     * Names are emitted in a fixed order (shift, ctrl, alt, altgraph, meta), not bit order; e.g.
     * 1|2|8 = 11 gives "shift&ctrl&alt". A mask of 0 yields "", and bits outside the five masks,
     * such as 16, are ignored.
     */
    public static final String toStringModifiers(final int modifiers) {
        char ampersand = '&';
        final StringBuffer buffer = new StringBuffer();
        boolean hit = false;
        if (( modifiers & KeyStroke.SHIFT_MASK ) > 0) {
            // The hit flag puts '&' only between names, never before the first one.
            if (hit) { buffer.append(ampersand); }       
            buffer.append("shift");
            hit = true;
        }
        if (( modifiers & KeyStroke.CTRL_MASK ) > 0) {
            if (hit) { buffer.append(ampersand); }       
            buffer.append("ctrl");
            hit = true;
        }
        if (( modifiers & KeyStroke.ALT_MASK ) > 0) {
            if (hit) { buffer.append(ampersand); }       
            buffer.append("alt");
            hit = true;
        }
        if (( modifiers & KeyStroke.ALT_GRAPH_MASK ) > 0) {
            if (hit) { buffer.append(ampersand); }       
            buffer.append("altgraph");
            hit = true;
        }
        if (( modifiers & KeyStroke.META_MASK ) > 0) {
            if (hit) { buffer.append(ampersand); }            
            buffer.append("meta");
            hit = true;
        }
        return buffer.toString();        
    }
    
    /**
     * Check for equality of keyCode, modifiers and onKeyRelease.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(final Object o) {
        // keyChar is deliberately excluded; a null argument fails instanceof and yields false.
        if (!(o instanceof KeyStroke)) { return false; }
        final KeyStroke ks = (KeyStroke)o;
        return (this.keyCode == ks.keyCode) && (this.modifiers == ks.modifiers) && 
        (this.onKeyRelease == ks.onKeyRelease);
    }
    
    public int hashCode() {
    	// Built from the same three fields as equals, so equal strokes hash equally; e.g. code 17,
    	// mask 0, on press: 2*18*1 + 256 = 292.
    	return 2 * (keyCode + 1) * (modifiers + 1) + (onKeyRelease ? 128 : 256);
    }
    
    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("KeyStroke ");
        buffer.append("(");
        buffer.append(Debug.hashcode(this));
        buffer.append(")");
        buffer.append(" [");
        buffer.append("char=");
        buffer.append(this.keyChar);
        buffer.append(", code=");
        buffer.append(this.keyCode);
        buffer.append(", modifiers=");
        buffer.append(KeyStroke.toStringModifiers(this.modifiers));
        buffer.append(", onKeyRelease=");
        buffer.append(this.onKeyRelease);
        buffer.append("]");
        return buffer.toString();
    }

	public boolean isOnKeyRelease() {
		return onKeyRelease;
	}
}
