package com.fensanix.generic.gui.shapes;

/**
 * interface to validate a connection between two TENShapeConnectables.
 */

public interface TENConnectionValidator {
  /**
   * Decides whether the connector may start at the given connectable.
   */
  public boolean isValidSource(TENShapeConnectorI connector,
      TENShapeConnectableI connectable);

  /**
   * Decides whether the connector may join the two given connectables.
   */
  public boolean isValidConnection(TENShapeConnectorI connector,
      TENShapeConnectableI from, TENShapeConnectableI to);
}
