package com.fensanix.generic.constraint;

/**
 * <p>Marker-Interface for binary type constraints.</p>
 *
 */
public interface BinaryConstraint extends Constraint {

}
