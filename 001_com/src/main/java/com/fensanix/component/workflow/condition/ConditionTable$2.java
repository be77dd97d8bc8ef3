package com.fensanix.component.workflow.condition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Popup action that removes the selected row's whole expression.
 */
final class ConditionTable$2 extends AbstractAction {
    final ConditionTable table;

    ConditionTable$2(ConditionTable table, String name) {
        super(name);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        table.deleteExpression();
    }
}
