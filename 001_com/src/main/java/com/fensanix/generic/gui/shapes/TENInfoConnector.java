/*
 * Pairs the two ends of a connector and routes each per-end call by an index, where 0 selects
 * connection1 and 1 selects connection2. For any other index, queries return false, a new empty
 * vector or a point at Integer.MIN_VALUE, and mutators do nothing. Whole-connector calls such as
 * connect, set and unconnect apply to both ends, first connection1 and then connection2.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;

/**
 * encapsulates the current status of connections of a graph edge.
 */




public class TENInfoConnector {
  public TENInfoConnection connection1 = new TENInfoConnection();
  public TENInfoConnection connection2 = new TENInfoConnection();

  public TENInfoConnector() {
  }

  /**
   * Attaches both ends at once, in the same way as the eight-argument connect.
   */
  public TENInfoConnector(TENVectorObject connectables1,
      TENShapeConnectableI connectable1, TENVectorInt index1, int position1,
      TENVectorObject connectables2, TENShapeConnectableI connectable2,
      TENVectorInt index2, int position2) {
    this.connection1
        .connect(connectables1, connectable1, index1, position1);
    this.connection2
        .connect(connectables2, connectable2, index2, position2);
  }

  public TENInfoConnector(TENInfoConnector ic) {
    this.connection1.connect(ic.connection1);
    this.connection2.connect(ic.connection2);
  }

  /**
   * True when either end is attached, so a connector with one loose end still counts as connected.
   */
  public boolean isConnected() {
    if (this.connection1.isConnected() || this.connection2.isConnected())
      return true;
    else
      return false;
  }

  public boolean isConnectedAt(int indexConnection) {
    switch (indexConnection) {
      case 0:
        return this.connection1.isConnected();
      case 1:
        return this.connection2.isConnected();
      default:
        return false;
    }
  }

  /**
   * Matches either end, using each end's rule of comparing the first stored connectable when its
   * store is not empty.
   */
  public boolean isConnectedWith(TENShapeConnectableI connectable) {
    if (this.connection1.isConnectedWith(connectable)
        || this.connection2.isConnectedWith(connectable))
      return true;
    else
      return false;
  }

  public boolean isConnectedWith(int indexConnection,
      TENShapeConnectableI connectable) {
    switch (indexConnection) {
      case 0:
        return this.connection1.isConnectedWith(connectable);
      case 1:
        return this.connection2.isConnectedWith(connectable);
      default:
        return false;
    }
  }

  public void set(TENInfoConnector ic) {
    this.connection1.set(ic.connection1);
    this.connection2.set(ic.connection2);
  }

  /**
   * Gives a new vector object on each call, including for an unknown index.
   */
  public TENVectorObject getConnectables(int indexConnection) {
    TENVectorObject tmpConnectables = null;

    switch (indexConnection) {
      case 0:
        tmpConnectables = this.connection1.getConnectables();
        break;
      case 1:
        tmpConnectables = this.connection2.getConnectables();
        break;
      default:
        tmpConnectables = new TENVectorObject();
    }

    return tmpConnectables;
  }

  public void connect(TENVectorObject connectables1,
      TENShapeConnectableI connectable1, TENVectorInt index1, int position1,
      TENVectorObject connectables2, TENShapeConnectableI connectable2,
      TENVectorInt index2, int position2) {
    this.connection1
        .connect(connectables1, connectable1, index1, position1);
    this.connection2
        .connect(connectables2, connectable2, index2, position2);
  }

  /**
   * An unknown index is ignored, leaving both ends unchanged.
   */
  public void connectAt(int indexConnection, TENVectorObject connectables,
      TENShapeConnectableI connectable, TENVectorInt index, int position) {
    switch (indexConnection) {
      case 0:
        this.connection1.connect(connectables, connectable, index,
            position);
        break;
      case 1:
        this.connection2.connect(connectables, connectable, index,
            position);
        break;
    }
  }

  public void connect(TENInfoConnector ic) {
    this.connection1.connect(ic.connection1);
    this.connection2.connect(ic.connection2);
  }

  /**
   * Clears one end and resets its position to -1, while the other end keeps its attachment.
   */
  public void unconnectAt(int indexConnection) {
    switch (indexConnection) {
      case 0:
        this.connection1.unconnect();
        break;
      case 1:
        this.connection2.unconnect();
        break;
    }
  }

  public void unconnect() {
    this.connection1.unconnect();
    this.connection2.unconnect();
  }

  /**
   * The MIN_VALUE point for an unknown index matches what an unattached end returns.
   */
  public Point getPt(int indexConnection) {
    switch (indexConnection) {
      case 0:
        return this.connection1.getPt();
      case 1:
        return this.connection2.getPt();
      default:
        return new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
  }

  public void store(int indexConnection, TENShapeConnectableI connectable,
      int index) {
    switch (indexConnection) {
      case 0:
        this.connection1.store(connectable, index);
        break;
      case 1:
        this.connection2.store(connectable, index);
        break;
    }
  }

  /**
   * Nothing here checks for an empty store, so each restore must follow a store on the same end;
   * hasStore reports whether one exists.
   */
  public void restore(int indexConnection) {
    switch (indexConnection) {
      case 0:
        this.connection1.restore();
        break;
      case 1:
        this.connection2.restore();
        break;
    }
  }

  public boolean hasStore(int indexConnection) {
    switch (indexConnection) {
      case 0:
        return this.connection1.hasStore();
      case 1:
        return this.connection2.hasStore();
      default:
        return false;
    }
  }

  /**
   * Delegates to the chosen end, which compares against its most recently stored connectable.
   */
  public boolean isLastConnectableInStore(int indexConnection,
      TENShapeConnectableI connectable) {
    switch (indexConnection) {
      case 0:
        return this.connection1.isLastConnectableInStore(connectable);
      case 1:
        return this.connection2.isLastConnectableInStore(connectable);
      default:
        return false;
    }
  }
}
