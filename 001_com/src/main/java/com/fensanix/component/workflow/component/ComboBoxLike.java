package com.fensanix.component.workflow.component;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;

/**
 * What the table code needs of a combo box, so a plain JComboBox (through DefaultComboBoxLike)
 * and the combo container FlowTableComponentComboExt can be handled alike.
 */
public interface ComboBoxLike {

	public boolean isEditable();

	public boolean isPopupVisible();

	public ComboBoxEditor getEditor();

	public Object getSelectedItem();

	/**
	 * Typed as DefaultComboBoxModel so callers can change the item list without a cast of their
	 * own.
	 */
	public DefaultComboBoxModel getModel();

	public void setSelectedIndex(int index);
}
