/*
 * Combines a combo box with up to two optional buttons, "..." and "More...", in one GridBagLayout
 * panel. The panel adds no actions to the buttons, so callers use the public fields to attach
 * listeners.
 */
package com.fensanix.generic.gui.dialog.control;

import com.fensanix.generic.gui.TENGuiUtil;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class TENComboBoxExt extends JPanel
{

// Variables:
	public JComboBox	comboBox	= new JComboBox()
	{
		// Returning false means keyboard focus traversal never stops on the combo box itself.
		@Override
		public boolean isFocusTraversable()
		{
			return false;
		}
	};
	/**
	 * Each button stays null unless its constructor flag is true, so check for null before use.
	 */
	public JButton	buttonMore,
					buttonNew;

// Constructors:
	public TENComboBoxExt()
	{
		// By default only the "..." button is created, without "More...".
		this(false, true);
	}

	public TENComboBoxExt(final boolean isButtonMore, final boolean isButtonNew)
	{
		super();
		setLayout(new GridBagLayout());
		TENGuiUtil.addComponent(this, comboBox, 1, 0, 0, 1, 1, 1., 1., 0, 0);

		if (isButtonNew)
		{
			buttonNew = new JButton("...");
			buttonNew.setMargin(new Insets(3, 3, 3, 3));
			// Mouse clicks on the button do not request focus, so focus stays where it was.
			buttonNew.setRequestFocusEnabled(false);
			TENGuiUtil.addComponent(this, buttonNew, 3, 1, 0, 1, 1, 0., 1., 0, 0);
		}

		if (isButtonMore)
		{
			buttonMore = new JButton("More...");
			buttonMore.setMargin(new Insets(3, 3, 3, 3));
			buttonMore.setRequestFocusEnabled(false);
			TENGuiUtil.addComponent(this, buttonMore, 3, 2, 0, 1, 1, 0., 1., 0, 0);
		}
	}
} // end class TENComboBoxExt
