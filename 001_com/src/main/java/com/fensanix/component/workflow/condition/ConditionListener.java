/*
 * Declares integer codes for the kinds of expression change that a listener's contentChanged
 * reports.
 */
package com.fensanix.component.workflow.condition;

public interface ConditionListener {
    static final int EXPRESSION_ADDED = 0;
    static final int EXPRESSION_REMOVED = 1;
    static final int EXPRESSION_REPLACED = 2;
    static final int EXPRESSION_ALTERED = 3;

    void contentChanged(int change);
}
