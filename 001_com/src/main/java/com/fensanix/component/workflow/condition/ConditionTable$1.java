package com.fensanix.component.workflow.condition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Popup action that clears the selected cell's entry.
 */
final class ConditionTable$1 extends AbstractAction {
    final ConditionTable table;

    ConditionTable$1(ConditionTable table, String name) {
        super(name);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        table.deleteEntry();
    }
}
