/*
 * Forwards each ComboBoxLike call to the one wrapped JComboBox, so table code can read the editing
 * state, editor, selection and model of a plain combo box the same way as with any other
 * ComboBoxLike.
 */
package com.fensanix.component.workflow.component;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * ComboBoxLike around a plain JComboBox; its model must be a DefaultComboBoxModel.
 */
public class DefaultComboBoxLike implements ComboBoxLike {

	private JComboBox comboBox;

	public DefaultComboBoxLike(JComboBox comboBox) {
		this.comboBox = comboBox;
	}

	public boolean isEditable() {
		return comboBox.isEditable();
	}

	public boolean isPopupVisible() {
		return comboBox.isPopupVisible();
	}

	public ComboBoxEditor getEditor() {
		return comboBox.getEditor();
	}

	public Object getSelectedItem() {
		return comboBox.getSelectedItem();
	}

	/**
	 * The cast throws ClassCastException while the box holds a model of any other type.
	 */
	public DefaultComboBoxModel getModel() {
		return (DefaultComboBoxModel) comboBox.getModel();
	}

	public void setSelectedIndex(int index) {
		comboBox.setSelectedIndex(index);
	}
}
