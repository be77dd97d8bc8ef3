/*
 * Records a path of shapes through nested groups, with the index chosen at each level, in two
 * parallel lists that change together. Constructors and set copy another path and may append one
 * level, so a child path is built from its parent. The last entry is the selected shape and the
 * one before it the enclosing group. Comparisons use shape identity.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.struct.TENVectorI;
import com.fensanix.generic.struct.TENVectorInt;

/**
 * info about an item in a selection.
 */

public class TENInfoSelection implements TENVectorI {
  /**
   * Entry i of shapetree pairs with entry i of indices.
   */
  private TENListShapes shapetree = new TENListShapes();
  private TENVectorInt indices = new TENVectorInt();

  public TENInfoSelection() {
  }

  public TENInfoSelection(TENListShapes shapetree, TENVectorInt indices,
      TENAbstractShape next_shape, int next_index) {
    this.shapetree.set(shapetree);
    this.indices.set(indices);
    this.shapetree.add(next_shape);
    this.indices.add(next_index);
  }

  public TENInfoSelection(TENInfoSelection other) {
    this.shapetree.set(other.shapetree);
    this.indices.set(other.indices);
  }

  public TENInfoSelection(TENInfoSelection other,
      TENAbstractShape next_shape, int next_index) {
    this.shapetree.set(other.shapetree);
    this.indices.set(other.indices);
    this.shapetree.add(next_shape);
    this.indices.add(next_index);
  }

  // TENVectorI
  // ###############################################################
  public int getSize() {
    // Reports the shorter list, so only complete levels are counted.
    return Math.min(this.shapetree.getSize(), this.indices.getSize());
  }

  public void setSize(int size) {
    this.shapetree.setSize(size);
    this.indices.setSize(size);
  }

  /**
   * The grow step is fixed at 1, and setGrowBy has no effect.
   */
  public int getGrowBy() {
    return 1;
  }

  public void setGrowBy(int grow_by) {
    // ignore
  }

  public void clear() {
    this.shapetree.clear();
    this.indices.removeAll();
  }

  public void removeAll() {
    this.clear();
  }

  public void releaseElements() {
    // ignore
  }

  public TENVectorI cloneVector() {
    return new TENInfoSelection(this);
  }

  // ###############################################################
  public int getIndexAt(int index) {
    return this.indices.getAt(index);
  }

  /**
   * Needs at least one level; getLastGroupIndex and getLastGroup read the second-to-last entry and
   * need two.
   */
  public int getSelectedIndex() {
    return this.indices.getAt(this.indices.getSize() - 1);
  }

  public int getLastGroupIndex() {
    return this.indices.getAt(this.indices.getSize() - 2);
  }

  public TENAbstractShape getShapeAt(int index) {
    return this.shapetree.getAt(index);
  }

  public TENAbstractShape getSelectedShape() {
    return this.shapetree.getAt(this.shapetree
        .getSize() - 1);
  }

  /**
   * The entry above the selected shape must be a TENShapeGroup, or the cast throws
   * ClassCastException.
   */
  public TENShapeGroup getLastGroup() {
    return (TENShapeGroup) this.shapetree.getAt(this.shapetree
        .getSize() - 2);
  }

  /**
   * Copy of this path with the last level dropped, which is the path to the enclosing group.
   */
  public TENInfoSelection getLastGroupInfo() {
    TENInfoSelection lastGroupSelection = new TENInfoSelection(this);
    lastGroupSelection.setSize(this.getSize() - 1);
    return lastGroupSelection;
  }

  /**
   * Compares shapes by identity at each level; indices are not compared.
   */
  public boolean equals(TENInfoSelection other) {
    if (this.getSize() != other.getSize())
      return false;

    for (int i = 0; i < this.shapetree.getSize(); i++)
      if (this.shapetree.getAt(i) != other.shapetree.getAt(i))
        return false;
    return true;
  }

  /**
   * True when this path is other plus one more level: sizes differ by one, the shared shapes and
   * indices match, and the last entry holds next_shape at next_index.
   */
  public boolean equals(TENInfoSelection other,
      TENAbstractShape next_shape, int next_index) {
    if ((this.getSize() - 1) != other.getSize())
      return false;

    for (int i = 0; i < this.shapetree.getSize() - 1; i++)
      if (this.shapetree.getAt(i) != other.shapetree.getAt(i))
        return false;

    if (this.getSelectedShape() != next_shape)
      return false;

    for (int i = 0; i < this.indices.getSize() - 1; i++)
      if (this.indices.getAt(i) != other.indices.getAt(i))
        return false;

    if (this.getSelectedIndex() != next_index)
      return false;

    return true;
  }

  /**
   * True when other is a strict prefix of this path by shape identity; a path of equal length
   * gives false.
   */
  public boolean isSubTreeSelection(TENInfoSelection other) {
    if (this.shapetree.getSize() <= other.shapetree.getSize())
      return false;

    for (int i = 0; i < other.shapetree.getSize(); i++)
      if (this.shapetree.getAt(i) != other.shapetree.getAt(i))
        return false;
    return true;
  }

  /**
   * Requires exactly sub_level extra levels, so sub_level 0 tests equality of the shapes.
   */
  public boolean isSubTreeSelection(TENInfoSelection other,
      int sub_level) {
    if (this.shapetree.getSize() != (other.shapetree.getSize() + sub_level))
      return false;

    for (int i = 0; i < other.shapetree.getSize(); i++)
      if (this.shapetree.getAt(i) != other.shapetree.getAt(i))
        return false;
    return true;
  }

  public void add(TENAbstractShape next_shape, int next_index) {
    this.shapetree.add(next_shape);
    this.indices.add(next_index);
  }

  public void set(TENListShapes shapetree, TENVectorInt indices,
      TENAbstractShape next_shape, int next_index) {
    this.shapetree.set(shapetree);
    this.indices.set(indices);
    this.shapetree.add(next_shape);
    this.indices.add(next_index);
  }

  public void set(TENInfoSelection other) {
    this.shapetree.set(other.shapetree);
    this.indices.set(other.indices);
  }

  /**
   * Shapes printing as p.A and p.B with indices 2 and 0 give TENInfoSelection : A[2];B[0].
   */
  public String toString() {
    String str = "TENInfoSelection : ";

    int actualPosition = 0;
    if (actualPosition < this.shapetree.getSize()
        && actualPosition < this.indices.getSize()) {
      str += ""
          + getClassName("" + this.shapetree.getAt(actualPosition)) + "["
          + this.indices.getAt(actualPosition) + "]";
      actualPosition++;
    }

    for (; actualPosition < this.shapetree.getSize()
        && actualPosition < this.indices.getSize(); actualPosition++) {
      str += ";"
          + getClassName(""
              + TENInfoSelection.this.shapetree.getAt(actualPosition))
          + "[" + this.indices.getAt(actualPosition) + "]";
    }

    return str;
  }

  /**
   * Strips text up to each dot in turn, so a.b.C becomes C; stripping stops once the remaining
   * text begins with a dot.
   */
  private String getClassName(String className) {
    int index;
    index = className.indexOf('.');
    while (index > 0) {
      className = className.substring(index + 1, className.length());
      index = className.indexOf('.');
    }
    return className;
  }
}
