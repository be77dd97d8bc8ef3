/*
 * Mirrors an Action's name and enabled changes onto one menu item, copying the new text or flag on
 * each event and ignoring all other properties.
 */
package com.fensanix.generic.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class TENMenuActionChangeListener implements PropertyChangeListener
{
  JMenuItem menuItem;

  /**
   * Package-private, so only classes in this package can create the listener.
   */
  TENMenuActionChangeListener(JMenuItem menuItem) {
    this.menuItem=menuItem;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String propName = evt.getPropertyName();
    if ( propName.equals(Action.NAME) ) {
      String text = (String) evt.getNewValue();
      menuItem.setText(text);
    }
    else if (propName.equals("enabled")) {
      // Unboxing throws NullPointerException if the event carries no new value.
      Boolean enabledState = (Boolean) evt.getNewValue();
      menuItem.setEnabled(enabledState.booleanValue());
    }
  }

}
