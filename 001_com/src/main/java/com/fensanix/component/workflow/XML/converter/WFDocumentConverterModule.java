package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;

import org.w3c.dom.Document;

/**
 * One conversion step that WFDocumentConverter.convertDocument runs on a workflow document: it
 * gets the sheet first, then rewrites the document for the task: 1 when a workflow is written out
 * as BPML, 2 when one is read in.
 */
public interface WFDocumentConverterModule {

	/**
	 * Called before convertDocument, so a module can use the sheet while it rewrites the document.
	 */
	public void setFlowSheet(FlowSheet sheet);

	/**
	 * @return true when the module handled the task
	 */
	public boolean convertDocument(Document doc, int taskID) throws WFDCConverterException;
}
