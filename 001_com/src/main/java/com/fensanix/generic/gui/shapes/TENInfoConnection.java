/*
 * Tracks where one end of a connector attaches: the current connectable, its index path and
 * position, and a stack of earlier connectables. store pushes onto that stack and restore pops it,
 * each with a matching index entry. connect, set and the copy constructor overwrite all four
 * fields, and unconnect clears them and resets position to -1.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;

/**
 * info for a connection
 */


public class TENInfoConnection {
  public TENVectorObject connectables = new TENVectorObject();
  public TENShapeConnectableI connectable;
  public TENVectorInt index = new TENVectorInt();
  public int position = -1;

  public TENInfoConnection() {
  }

  public TENInfoConnection(TENShapeConnectableI connectable, int index,
      int position) {
    this.connectable = connectable;
    this.index.push(index);
    this.position = position;
  }

  public TENInfoConnection(TENInfoConnection ic) {
    this.connectables.set(ic.connectables);
    this.connectable = ic.connectable;
    this.index.set(ic.index);
    this.position = ic.position;
  }

  /**
   * Needs a current connectable, at least one index and a non-negative position, so a new empty
   * instance reports false.
   */
  public boolean isConnected() {
    if (this.connectable != null && this.index.getSize() > 0
        && this.position >= 0)
      return true;
    else
      return false;
  }

  /**
   * With a non-empty store, compares the bottom entry, the first one saved, instead of the current
   * connectable.
   */
  public boolean isConnectedWith(TENShapeConnectableI connectable) {
    if (this.connectables.getSize() > 0) {
      if (this.connectables.getAt(0) == connectable)
        return true;
      else
        return false;
    }
    else {
      if (this.connectable == connectable)
        return true;
      else
        return false;
    }
  }

  public void set(TENInfoConnection ic) {
    this.connectables.set(ic.connectables);
    this.connectable = ic.connectable;
    this.index.set(ic.index);
    this.position = ic.position;
  }

  /**
   * Returns a new vector holding the stored connectables in push order, followed by the current
   * one if it is set.
   */
  public TENVectorObject getConnectables() {
    TENVectorObject tmpConnectables = new TENVectorObject(this.connectables);
    if (this.connectable != null)
      tmpConnectables.add(this.connectable);

    return tmpConnectables;
  }

  public void connect(TENVectorObject connectables,
      TENShapeConnectableI connectable, TENVectorInt index, int position) {
    this.connectables.set(connectables);
    this.connectable = connectable;
    this.index.set(index);
    this.position = position;
  }

  public void connect(TENInfoConnection ic) {
    this.connectables.set(ic.connectables);
    this.connectable = ic.connectable;
    this.index.set(ic.index);
    this.position = ic.position;
  }

  public void unconnect() {
    this.connectables.removeAll();
    this.connectable = null;
    this.index.removeAll();
    this.position = -1;
  }

  /**
   * With store [A, B] and current C: C gives B's ID, B gives A's ID, and A or an unrelated
   * connectable falls through to C's ID. The result is -1 when nothing is current and nothing else
   * matched.
   */
  public int getAncesterID(TENShapeConnectableI connectable) {
    if (this.connectable == connectable && this.connectables.getSize() > 0)
      return ((TENShapeConnectableI) this.connectables
          .getAt(this.connectables.getSize() - 1)).getID();

    for (int i = this.connectables.getSize() - 1; i >= 1; i--)
      if (this.connectables.getAt(i) == connectable)
        return ((TENShapeConnectableI) this.connectables.getAt(i - 1)).getID();

    if (this.connectable != null)
      return this.connectable.getID();

    return -1;
  }

  /**
   * An unattached end yields a point with both coordinates at Integer.MIN_VALUE.
   */
  public Point getPt() {
    if (this.connectable != null)
      return this.connectable.getPoint(this.index, this.position);
    else
      return new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * Saves the current connectable, even when it is null, then makes the argument current and
   * appends index; position is left unchanged.
   */
  public void store(TENShapeConnectableI connectable, int index) {
    this.connectables.push(this.connectable);
    this.connectable = connectable;
    this.index.push(index);
  }

  public void restore() {
    this.connectable = (TENShapeConnectableI) this.connectables.pop();
    this.index.pop();
  }

  public boolean hasStore() {
    if (this.connectables.getSize() > 0)
      return true;
    else
      return false;
  }

  /**
   * Compares identity with the top entry at size minus one; on an empty store that position is -1.
   */
  public boolean isLastConnectableInStore(TENShapeConnectableI connectable) {
    if (connectable == this.connectables
        .getAt(this.connectables.getSize() - 1))
      return true;
    else
      return false;
  }
}
