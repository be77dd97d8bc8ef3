package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxObject2D;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENVector2D;
import com.fensanix.generic.struct.TENVectorDouble;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * <b>Desc:</b><br>
 *   Graphical Container for Query-representation and Symbols and Lines
 *   Für Endpunkt wird die untere rechte Koordinate angegeben
 */
public class TENLine2D
    extends TENGfxObject2D {

  /** Line Style */
  public static final int NONE = -1;

  /** Line Style */
  public static final int LINEAR = 1;

  /** Line Style */
  public static final int CUBIC = 3;

  /**
   * Selects the step layout used by the carthesian model: 0 horizontal, 1 vertical; NONE yields an
   * empty path there.
   */
  public int direction = NONE;

  /** Line Model calculating all informations needed */
  protected TENLineModel2DI model;

  /** First Reference-point, used at Bezier/Cubic Line Models */
  protected Point referencePt1 = new Point( -1, -1);

  /** Second Reference-point, used at Bezier/Cubic Line Models */
  protected Point referencePt2 = new Point( -1, -1);

  /**
   * Constructor
   * @param envGfx TENGfxEnvironment
   */
  public TENLine2D(TENGfxEnvironment envGfx) {
    this(envGfx, LINEAR, 0);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param style int
   */
  public TENLine2D(TENGfxEnvironment envGfx, int style) {
    this(envGfx, style, 0);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param style int
   * @param transformation int
   */
  public TENLine2D(TENGfxEnvironment envGfx, int style, int transformation) {
    super(envGfx);

    // Any style other than LINEAR or CUBIC leaves model null, and the following setLine call then
    // throws NullPointerException.
    switch (style) {
      case LINEAR:
        this.model = new TENLineLinearModel2D();
        break;
      case CUBIC:
        this.model = new TENLineCubicModel2D(transformation);
        break;
    }
    model.setLine(this);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param pt1 Point
   * @param pt2 Point
   */
  public TENLine2D(TENGfxEnvironment envGfx, Point pt1, Point pt2) {
    this(envGfx, pt1.x, pt1.y, pt2.x, pt2.y);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param x1 int
   * @param y1 int
   * @param x2 int
   * @param y2 int
   */
  public TENLine2D(TENGfxEnvironment envGfx, int x1, int y1, int x2, int y2) {
    // Endpoints are kept in bounds: left/top is point 1 and right/bottom is point 2, so right may
    // be less than left.
    this(envGfx, new TENLineLinearModel2D(), x1, y1, x2, y2);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param model TENLineModel2DI
   * @param pt1 Point
   * @param pt2 Point
   */
  public TENLine2D(TENGfxEnvironment envGfx, TENLineModel2DI model, Point pt1, Point pt2) {
    this(envGfx, model, pt1.x, pt1.y, pt2.x, pt2.y);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param model TENLineModel2DI
   * @param x1 int
   * @param y1 int
   * @param x2 int
   * @param y2 int
   */
  public TENLine2D(TENGfxEnvironment envGfx,
                  TENLineModel2DI model, int x1, int y1, int x2, int y2) {
    // Delegates first so the model is attached before the endpoints are written.
    this(envGfx, model);

    bounds.left = x1;
    bounds.top = y1;
    bounds.right = x2;
    bounds.bottom = y2;
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param pt1 Endpoint1
   * @param pt2 Endpoint2
   * @param ptRef1 Referenz-Punkt 1
   * @param ptRef2 Referenz-Punkt 2
   */
  public TENLine2D(TENGfxEnvironment envGfx, Point pt1, Point pt2,
                  Point ptRef1, Point ptRef2) {
    this(envGfx, pt1.x, pt1.y, pt2.x, pt2.y, ptRef1.x, ptRef1.y,
         ptRef2.x, ptRef2.y);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param x1 Endpoint1
   * @param y1 Endpoint1
   * @param x2 Endpoint2
   * @param y2 Endpoint2
   * @param x1ref Referenz-Punkt 1
   * @param y1ref Referenz-Punkt 1
   * @param x2ref Referenz-Punkt 2
   * @param y2ref Referenz-Punkt 2
   */
  public TENLine2D(TENGfxEnvironment envGfx, int x1, int y1, int x2, int y2,
                  int x1ref, int y1ref, int x2ref, int y2ref) {
    // Supplying reference points implies a cubic model.
    this(envGfx, new TENLineCubicModel2D(), x1, y1, x2, y2, x1ref, y1ref,
         x2ref, y2ref);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param model TENLineModel2DI
   * @param pt1 Endpoint1
   * @param pt2 Endpoint2
   * @param ptRef1 Referenz-Punkt 1
   * @param ptRef2 Referenz-Punkt 2
   */
  public TENLine2D(TENGfxEnvironment envGfx, TENLineModel2DI model,
                  Point pt1, Point pt2, Point ptRef1, Point ptRef2) {
    this(envGfx, model, pt1.x, pt1.y, pt2.x, pt2.y, ptRef1.x, ptRef1.y,
         ptRef2.x, ptRef2.y);
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param model TENLineModel2DI
   * @param x1 Endpoint1
   * @param y1 Endpoint1
   * @param x2 Endpoint2
   * @param y2 Endpoint2
   * @param x1ref Referenz-Punkt 1
   * @param y1ref Referenz-Punkt 1
   * @param x2ref Referenz-Punkt 2
   * @param y2ref Referenz-Punkt 2
   */
  public TENLine2D(TENGfxEnvironment envGfx,
                  TENLineModel2DI model, int x1, int y1, int x2, int y2,
                  int x1ref, int y1ref, int x2ref, int y2ref) {
    // Reference points are written after the endpoints, into the Point objects the fields already
    // hold.
    this(envGfx, model, x1, y1, x2, y2);

    this.referencePt1.x = x1ref;
    this.referencePt1.y = y1ref;
    this.referencePt2.x = x2ref;
    this.referencePt2.y = y2ref;
  }

  /**
   * @param envGfx TENGfxEnvironment
   * @param model TENLineModel2DI
   */
  public TENLine2D(TENGfxEnvironment envGfx, TENLineModel2DI model) {
    super(envGfx);

    this.model = model;
    this.model.setLine(this);
  }

  /**
   * @param line TENLine2D
   */
  public TENLine2D(TENLine2D line) {
    super(line);

    // Copies the model by its concrete type; any model that is neither cubic nor carthesian is
    // cast to the linear one, so another model type throws ClassCastException.
    if (line.model instanceof TENLineCubicModel2D) {
      model = new TENLineCubicModel2D( (TENLineCubicModel2D) line.model);
      model.setLine(this);

      // Reference points are copied only for cubic models; otherwise they keep their initial value
      // of (-1, -1).
      referencePt1.x = line.referencePt1.x;
      referencePt1.y = line.referencePt1.y;
      referencePt2.x = line.referencePt2.x;
      referencePt2.y = line.referencePt2.y;
    }
    else if (line.model instanceof TENLineCarthesianModel2D) {
      TENLineCarthesianModel2D carthesian = new TENLineCarthesianModel2D();
      carthesian.deviderAt = ( (TENLineCarthesianModel2D) line.model).deviderAt;
      model = carthesian;
      model.setLine(this);
      direction = line.direction;
    }
    else {
      model = new TENLineLinearModel2D( (TENLineLinearModel2D) line.model);
      model.setLine(this);
    }
  }

  /**
   * Return current line style
   * @return int
   */
  public int getStyle() {
    // The style is read back from the model's degree, so it matches LINEAR or CUBIC only for those
    // models; the carthesian model reports -1.
    return model.getDegree();
  }

  /**
   * Set Line-Style
   * @param style int (according to line model)
   */
  public void setStyle(int style) {
    // Unknown styles are ignored and the current model is kept.
    switch (style) {
      case LINEAR:
        setModel(new TENLineLinearModel2D());
        break;
      case CUBIC:
        setModel(new TENLineCubicModel2D());
        break;
    }
  }

  /**
   * Set Line-Style
   * @param style int (according to line model)
   * @param transform int (according to transformations !)
   */
  public void setStyleExt(int style, int transform) {
    switch (style) {
      case LINEAR:
        setModel(new TENLineLinearModel2D());
        break;
      case CUBIC:
        setModel(new TENLineCubicModel2D(transform));
        break;
    }
  }

  public boolean isValid() {
    // A line without a model is never valid.
    if (model != null)
      return model.isValid();

    return false;
  }

  /**
   * returns the line's first point
   * @return Point
   */
  public Point getPt1() {
    return new Point(bounds.left, bounds.top);
  }

  /**
   * sets the line's first point
   * @param pt Point
   */
  public void setPt1(Point pt) {
    setPt1(pt.x, pt.y);
  }

  /**
  * sets the line's first point
  * @param x intvalue
  * @param y intvalue
  */
 public void setPt1(int x, int y) {
   bounds.left = x;
   bounds.top = y;
 }

  /**
   * returns the line's Second point
   * @return Point
   */
  public Point getPt2() {
    return new Point(bounds.right, bounds.bottom);
  }

  /**
   * sets the line's Second point
   * @param pt Point
   */
  public void setPt2(Point pt) {
    setPt2(pt.x, pt.y);
  }

  /**
  * sets the line's Second point
  * @param x intvalue
  * @param y intvalue
  */
 public void setPt2(int x, int y) {
   bounds.right = x;
   bounds.bottom = y;
 }

  /**
   * returns the line's first reference point
   * @return Point
   */
  public Point getReferencePt1() {
    // Returns a copy, so callers cannot move the stored reference point.
    return new Point(referencePt1);
  }

  /**
   * sets the line's first reference point
   * @param pt Point
   */
  public void setReferencePt1(Point pt) {
    setReferencePt1(pt.x, pt.y);
  }

  /**
  * sets the line's first reference point
  * @param x intvalue
  * @param y intvalue
  */
 public void setReferencePt1(int x, int y) {
   referencePt1.x = x;
   referencePt1.y = y;
 }

  /**
   * returns the line's Second reference point
   * @return Point
   */
  public Point getReferencePt2() {
    return new Point(referencePt2);
  }

  /**
   * sets the line's Second reference point
   * @param pt Point
   */
  public void setReferencePt2(Point pt) {
    setReferencePt2(pt.x, pt.y);
  }

  /**
  * sets the line's Second reference point
  * @param x intvalue
  * @param y intvalue
  */
 public void setReferencePt2(int x, int y) {
   referencePt2.x = x;
   referencePt2.y = y;
 }

  /**
   * @return TENLineModel2DI
   */
  public TENLineModel2DI getModel() {
    return this.model;
  }

  /**
   * @param model TENLineModel2DI
   */
  public void setModel(TENLineModel2DI model) {
    this.model = model;
    // The new model must be told its line, because it reads the endpoints from the line.
    this.model.setLine(this);
  }

  /**
   * Sets line'S Start end endpoints
   * @param x1 int
   * @param y1 int
   * @param x2 int
   * @param y2 int
   */
  public void set(int x1, int y1, int x2, int y2) {
    setPt1(x1,y1);
    setPt2(x2,y2);
  }

  /**
   * Sets line'S Start end endpoints
   * @param x1 int
   * @param y1 int
   * @param x2 int
   * @param y2 int
   * @param xref1 int
   * @param yref1 int
   * @param xref2 int
   * @param yref2 int
   */
  public void set(int x1, int y1, int x2, int y2,
                  int xref1, int yref1, int xref2, int yref2) {
    setPt1(x1,y1);
    setPt2(x2,y2);
    setReferencePt1(xref1, yref1);
    setReferencePt2(xref2, yref2);
  }

  /**
   * Devides the line in two singular ones over the line's delta-value (x// y//)
   * with new reference-points
   * @param lineLeft TENLine2D - The left sub-line
   * @param lineRight TENLine2D - The right sub-line
   * @param lineDelta double - the relative vlue of line's devider-point
   */
  public void devideLineAt(TENLine2D lineLeft, TENLine2D lineRight, double lineDelta) {
    model.devideLineAt(lineLeft, lineRight, lineDelta);
  }

  /**
   * Determines the intersection point(s) with the specified line
   * @param lineIntersect TENLine2D who's intersections are requested
   * with this
   * @param intersections TENVectorDouble where to store the x,y intersections
   * @param lineIntersections TENVectorDouble where to store the relative
   *  line-intersections
   * @return boolean
   */
  public boolean intersectionsWith(TENLine2D lineIntersect,
                                  TENVectorDouble intersections,
                                  TENVectorDouble lineIntersections) {
    return model.intersectionsWith(lineIntersect, intersections,
                                   lineIntersections);
  }

  public Point getPt(double lineDelta) {
    return model.getPt(lineDelta);
  }

  public void paint(TENGraphics gfx) {
    if (model == null)
      return;

    if (!stroke.isVisible())
      return;

    // The path is recomputed by the model on every paint.
    TENVectorPoint linePath = model.getPath();

    gfx.use(stroke);
    // Curves are drawn as polylines through the model's path points.
    gfx.drawPolyline(linePath.valuesX(), linePath.valuesY());
  }

  public void getSelectionPts(TENVectorPoint pts) {
    // Only the two endpoints are offered as selection handles, never the reference points.
    pts.add(getPt1());
    pts.add(getPt2());
  }

  /**
   * Checks, if Coordinate x/y is hits the line-model
   * @param x int
   * @param y int
   * @param selectionWeight int
   * @return boolean
   */
  public boolean isHit(int x, int y, int selectionWeight) {
    if (model == null)
      return false;

    TENVectorPoint linePath = model.getPath();
    Point linePt1;
    Point linePt2;
    // Tests each consecutive path segment; a path with fewer than two points never hits.
    for (int i = 0; i < linePath.getSize() - 1; ++i) {
      linePt1 = linePath.getAt(i);
      linePt2 = linePath.getAt(i + 1);

      if (isHitLine(linePt1, linePt2, x, y, selectionWeight))
        return true;
    }

    return false;
  }

  /**
   * @param linePt1
   * @param linePt2
   * @param x
   * @param y
   * @param selectionWeight
   * @return
   */
  public static boolean isHitLine(Point linePt1, Point linePt2,
                                  int x, int y, int selectionWeight) {
    return isHitLine(linePt1.x, linePt1.y, linePt2.x, linePt2.y,
                     x,y,selectionWeight);
  }
  
  public static boolean isHitLine(int x1, int y1, int x2, int y2,
                                  int x, int y, int selectionWeight) { 
    
    // A cheap rectangle test first, enlarged by selectionWeight on every side, rejects far-away
    // points before the vector math.
    int minX = Math.min(x1, x2);
    int minY = Math.min(y1, y2);    
     // check boundaries first
     Rectangle lineBounds = new Rectangle(minX - selectionWeight,
                                          minY - selectionWeight,
                                          Math.max(x1, x2) - minX +  selectionWeight * 2,
                                          Math.max(y1, y2) - minY + selectionWeight * 2);
     
     if (!lineBounds.contains(x, y))
       return false;
     
     // Projecting the point's offset onto the segment direction and subtracting it leaves the
     // perpendicular offset from the infinite line through both points.
     TENVector2D projectOn = new TENVector2D(x - x1, y - y1);
     TENVector2D projectTo = new TENVector2D(x2 - x1, y2 - y1);
     projectOn.setProjectionOn(projectTo);
     
     TENVector2D distance = new TENVector2D(x - x1 - projectOn.x,
                                           y - y1 - projectOn.y);
     
     // The distance is truncated to int, so e.g. 2.9 counts as 2 and hits with selectionWeight 3.
     if ( (int) distance.getAmount() < selectionWeight)
       return true;
     
     return false;
  }
}
