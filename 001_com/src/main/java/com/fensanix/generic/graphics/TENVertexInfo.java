/*
 * Plain data record for an edge between two point indices. It records what the edge belongs to,
 * its orientation, an adjustment point or divider value, and arrow flags. Each constructor sets
 * the indices and a subset of the other fields, and the rest keep their defaults. The copy
 * constructor copies all eight fields.
 */
package com.fensanix.generic.graphics;

public class TENVertexInfo
{

  public static final int NONE = -1;
  public static final int LINE = 0;
  public static final int POLYGON = 1;
  public static final int ADJUST_PT1_TO_PT2 = 0;
  public static final int ADJUST_PT2_TO_PT1 = 1;

  public boolean  hasArrowAtStart = false;
  public boolean  hasArrowAtEnd = false;
  /**
   * -1 is the default when no divider is given; only the double constructors set it.
   */
  public double   carthesianDevider = -1;

  public int      indexPt1 = -1;
  public int      indexPt2 = -1;
  public int      orientation = POLYGON;
  public int      belongsTo = LINE;
  /**
   * Meant to hold ADJUST_PT1_TO_PT2 or ADJUST_PT2_TO_PT1; -1 is the default.
   */
  public int      adjustmentPoint = -1;


  public TENVertexInfo( int indexPt1, int indexPt2 )
  {
    this.indexPt1 = indexPt1;
    this.indexPt2 = indexPt2;
  }


  public TENVertexInfo( int indexPt1, int indexPt2, int belongsTo )
  {
    this.indexPt1 = indexPt1;
    this.indexPt2 = indexPt2;

    this.belongsTo = belongsTo;
  }


  /**
   * Overload choice depends on the fifth argument's type: an int picks this adjustment
   * constructor, while a double picks the divider one below.
   */
  public TENVertexInfo( int indexPt1,
                        int indexPt2,
                        int belongsTo,
                        int orientation,
                        int adjustmentPoint )
  {
    this.indexPt1 = indexPt1;
    this.indexPt2 = indexPt2;
    this.belongsTo = belongsTo;
    this.orientation = orientation;
    this.adjustmentPoint = adjustmentPoint;
  }


  public TENVertexInfo( int indexPt1,
                        int indexPt2,
                        int belongsTo,
                        int orientation,
                        double carthesianDevider )
  {
    this.indexPt1 = indexPt1;
    this.indexPt2 = indexPt2;
    this.belongsTo = belongsTo;
    this.orientation = orientation;
    this.carthesianDevider = carthesianDevider;
  }


  public TENVertexInfo( int indexPt1,
                        int indexPt2,
                        int belongsTo,
                        int orientation,
                        double carthesianDevider,
                        boolean hasArrowAtStart,
                        boolean hasArrowAtEnd )
  {
    this.indexPt1 = indexPt1;
    this.indexPt2 = indexPt2;
    this.belongsTo = belongsTo;
    this.orientation = orientation;
    this.carthesianDevider = carthesianDevider;

    this.hasArrowAtStart = hasArrowAtStart;
    this.hasArrowAtEnd = hasArrowAtEnd;
  }


  /**
   * Copies every field, so the copy has no link back to the source.
   */
  public TENVertexInfo( TENVertexInfo vertexInfo )
  {
    indexPt1 = vertexInfo.indexPt1;
    indexPt2 = vertexInfo.indexPt2;
    belongsTo = vertexInfo.belongsTo;
    orientation = vertexInfo.orientation;
    adjustmentPoint = vertexInfo.adjustmentPoint;
    carthesianDevider = vertexInfo.carthesianDevider;

    hasArrowAtStart = vertexInfo.hasArrowAtStart;
    hasArrowAtEnd = vertexInfo.hasArrowAtEnd;
  }

}
