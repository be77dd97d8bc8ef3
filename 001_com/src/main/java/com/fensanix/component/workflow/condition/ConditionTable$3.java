package com.fensanix.component.workflow.condition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Popup action that appends an empty row.
 */
final class ConditionTable$3 extends AbstractAction {
    final ConditionTable table;

    ConditionTable$3(ConditionTable table, String name) {
        super(name);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        table.addRow();
    }
}
