/*
 * Describes a GUI element by an integer id, a bit-flag state and optional text, with queries for
 * the DISABLED and HIDDEN bits. Identity is the id alone: both equals overloads compare only ids,
 * and both set() overloads copy state and text but never the id.
 */
package com.fensanix.generic.gui;

public class TENUIItem {
  // static constants

  public final static int DISABLED = 1;
  public final static int HIDDEN = 2;

  // attributes

  protected int id = -1;		// unique identifier
  /**
   * A bit set of DISABLED (1) and HIDDEN (2); the four query methods test these bits
   * independently.
   */
  protected int state = 0;		// state of a GUI object - menu item, button...
  public String text = "";	// optional text associated with this object

  // constructors

  public TENUIItem() {
    this(-1, 0, "");
  }

  public TENUIItem( int id, int state) {
    this( id, state, "");
  }

  public TENUIItem( int id, String text) {
    this( id, 0, text);
  }

  public TENUIItem( int id, int state, String text) {
    this.id = id;
    this.state = state;
    this.text = text;
  }

  // query item id
  public int getID() {
    return id;
  }

  // query state of item
  public int getState() {
    return state;
  }

  public boolean disabled() {
    // State 3 is both disabled and hidden, while state 2 is enabled but hidden.
    if ( (state & DISABLED) != 0)
      return true;
    return false;
  }

  public boolean enabled() {
    if ( (state & DISABLED) == 0)
      return true;
    return false;
  }

  public boolean hidden() {
    if ( (state & HIDDEN) != 0)
      return true;
    return false;
  }

  public boolean visible() {
    if ( (state & HIDDEN) == 0)
      return true;
    return false;
  }

// value setters

  public void set( int state, String text) {
    this.state = state;
    this.text = text;
  }

   public void set( TENUIItem other) {
    this.state = other.state;
    this.text = other.text;
  }

// comparison

  public boolean equals( int id, int state, String text) {
    // The state and text arguments play no part in the result.
    if (this.id == id)
      return true;
    else
      return false;
  }
  
  public boolean equals( TENUIItem other) {
    if (this.id == other.id) return true;
    else
      return false;
  }

// debugging

  public String toString() {
    // Id 7 with state 1 and text "Open" prints as "7 [state=1, text=Open]".
    return "" + id + " [" + "state=" + state + ", " + "text=" + text + "]";
  }
}
