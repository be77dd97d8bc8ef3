/*
 * Adds no members; it only exposes TENWorkflowSheetProvider under this package's name.
 */
package com.sap.workflowmodeler.toolkit.component.workflow.data;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;

public interface WorkflowSheetProvider extends TENWorkflowSheetProvider {	
}
