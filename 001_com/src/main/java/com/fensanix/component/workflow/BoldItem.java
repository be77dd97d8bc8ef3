package com.fensanix.component.workflow;

/**
 * A marker for items that should be rendered as bold
 */
public interface BoldItem {
}
