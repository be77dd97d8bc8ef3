package com.fensanix.generic.gui.shapes;

/**
 * Interface that defines functions, that can be used by services to demand
 * actions for this shape.
 */
public interface TENShapeDemandableI  {
}
