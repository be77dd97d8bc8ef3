/*
 * Swing panel that wraps one FlowOrganizer in a GridBagLayout. The organizer is built only when a
 * sheet provider is given, and it takes its antialias settings from the editor.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENProgressListenerI;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

class FlowOrganizerPane extends JPanel {
  FlowOrganizer organizer;

  public FlowOrganizerPane(TENWorkflowSheetProvider providerSheets,
                               TENSystemEnvironment envSys,
                               FlowConversionTables conversionTables,
                               TENProgressListenerI progressListener,
                               int graphType,
                               FlowEditor editor) {
    // Same as the full constructor with fromScratch false.
    this(providerSheets, envSys, conversionTables, progressListener, graphType, editor, false);
  }

  public FlowOrganizerPane(TENWorkflowSheetProvider providerSheets,
                               TENSystemEnvironment envSys,
                               FlowConversionTables conversionTables,
                               TENProgressListenerI progressListener,
                               int graphType,
                               FlowEditor editor, boolean fromScratch) {
    setLayout(new GridBagLayout());
    // With no provider the panel stays empty and organizer stays null, so callers must check it
    // before use.
    if (providerSheets != null) {
      organizer = new FlowOrganizer(providerSheets, envSys, conversionTables, graphType, progressListener, editor, fromScratch);
      // editor is dereferenced here, so it must be non-null whenever providerSheets is.
      organizer.enableAntialias(editor.isAntiAliasOn());
      organizer.enableTextAntialias(editor.isTextAntiAliasOn());

      // Added with GridBagConstraints.BOTH and weights of 1.0 so the organizer grows with the
      // panel.
      TENGuiUtil.addComponent(this, organizer, 1, 0, 4, 1, GridBagConstraints.BOTH, 1.0, 1.0);
    }
  }
}
