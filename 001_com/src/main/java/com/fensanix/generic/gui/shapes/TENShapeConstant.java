/*
 * Shared integer codes for shape types, the expanded/collapsed state of a collection and text
 * alignment, used by shapes and the attribute factory.
 */
package com.fensanix.generic.gui.shapes;

public class TENShapeConstant {

  public static final int SHAPE_TYPE_LAYER    =   0;
  public static final int SHAPE_TYPE_ABSTRACT = 100;
  public static final int SHAPE_TYPE_LINE     = 101;

  public static final int SHAPE_TYPE_BUTTON = 150;
  public static final int SHAPE_TYPE_GRID   = 151;
  public static final int SHAPE_TYPE_GROUP  = 152;
  public static final int SHAPE_TYPE_TABLE  = 153;

  /**
   * COLLECTION_STATE_COUNT equals the number of collection states, so states run from 0 to 1.
   */
  public static final int COLLECTION_COLLAPSED = 0;
  public static final int COLLECTION_EXPANDED  = 1;
  public static final int COLLECTION_STATE_COUNT  = 2;

  /**
   * ALIGN_CENTER, 0, is the alignment the attribute factory uses for both text directions.
   */
  public static final int ALIGN_CENTER   = 0;
  public static final int ALIGN_LEFT     = 1;
  public static final int ALIGN_RIGHT    = 2;
  public static final int ALIGN_TOP      = 3;
  public static final int ALIGN_BOTTOM   = 4;

}
