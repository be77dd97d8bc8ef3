/*
 * Builds a fixed, non-floating Swing toolbar of buttons made from Actions; each button's text and
 * action command come from the action's NAME, and its tooltip from SHORT_DESCRIPTION.
 * registerToolbarItem stores the action in a caller's table under that name, then adds the button.
 * updateItem and updateItemIcon later find buttons by comparing their action command with the
 * action's name, so an item must be added before it can be updated.
 */
package com.fensanix.component.workflow;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

class FlowToolBar extends JToolBar {
	
	/**
	 * Item type codes for addItem; any other value creates no button.
	 */
	final static int ITEM_TOGGLEBUTTON = 1;
	final static int ITEM_BUTTON = 2;

	/**
	 * Creates a toolbar for the workflow diagram.
	 */
	public FlowToolBar() {
		super();
		setFloatable(false);
	}


	protected void addItem(Action a, int itemtype) {
		addItem(null, a, itemtype);
	}


	protected void addItem(ButtonGroup group, Action a, int itemtype) {
		AbstractButton b = null;
		Font oldFont = null;
		switch (itemtype) {
			case ITEM_TOGGLEBUTTON :
				b = new JToggleButton() {
					// A Y alignment of 0.5 centres the button vertically among the toolbar's other
					// items.
					public float getAlignmentY() {
						return 0.5f;
					}
				};
				oldFont = b.getFont();
				b.setFont(new Font("Dialog", Font.BOLD, 9));
				break;
			case ITEM_BUTTON :
				b = new JButton() {
					public float getAlignmentY() {
						return 0.5f;
					}
				};
				oldFont = b.getFont();
				b.setFont(new Font("Dialog", Font.BOLD, 9));
				break;
		}
		if (group != null) {
			group.add(b);
		}

		if (b != null) {
			b.setMargin(new Insets(0, 0, 0, 1));
			if (a != null) {
				// Using the name as the action command is what lets the update methods find this
				// button again.
				b.setActionCommand((String) a.getValue(Action.NAME));
				b.setToolTipText((String) a.getValue(Action.SHORT_DESCRIPTION));
				b.setText((String) a.getValue(Action.NAME));
				b.addActionListener(a);
				// A 5x5 separator is placed before each button that has an action.
				super.addSeparator(new Dimension(5, 5));
			} else {
				b.setEnabled(false);
			}

			b.setRequestFocusEnabled(false);
			super.add(b);
		}
	}


	void registerToolbarItem(Hashtable actions, Action a, int itemtype) {
		actions.put((String) a.getValue(Action.NAME), a);
		addItem(a, itemtype);
	}


	protected void updateItem(Action a, boolean enable, boolean selected) {
		if (a == null) {
			return;
		}

		String tmpCommand = (String) a.getValue(Action.NAME);

		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof AbstractButton) {
				AbstractButton item = (AbstractButton) getComponent(i);
				String actionComm = item.getActionCommand();
				// Every button whose command matches is updated, not just the first one.
				if (actionComm.equals(tmpCommand)) {
					item.setEnabled(enable);
					item.setSelected(selected);
				}
			}
		}
	}


	protected void updateItemIcon(Action a) {
		if (a == null) {
			return;
		}

		String tmpCommand = (String) a.getValue(Action.NAME);

		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof AbstractButton) {
				AbstractButton item = (AbstractButton) getComponent(i);
				if (item.getActionCommand().equals(tmpCommand)) {
					item.setIcon((ImageIcon) a.getValue(Action.SMALL_ICON));
				}
			}
		}
	}

}
