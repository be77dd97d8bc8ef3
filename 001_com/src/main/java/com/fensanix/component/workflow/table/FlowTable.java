package com.fensanix.component.workflow.table;

import com.fensanix.generic.gui.TENUIManager;

//----------------------------------------------------------------------
/**
 * This interface describes a table for Flow Component like ValuationTable or DescriptionTable.
 * Important: A FlowTable ensures that he has the same UI Manager like the enclosed FlowTableModel.
 */
public interface FlowTable {

	/**
     * To be called from the model, if some data was changed.
     */
	public void valueChanged();

	/**
     * Stops cell editing. Called from Controller if table is lost focus or
     * some action occurred, to save edited values.
     */
	public void stopEditing();

	/**
     * The UI Manager.
     */
	public TENUIManager getUiManager();

}
