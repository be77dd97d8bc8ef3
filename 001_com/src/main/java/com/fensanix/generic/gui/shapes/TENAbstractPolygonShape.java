/*
 * Implements a polygon shape that is moved, resized, painted, hit-tested and labelled inside a
 * shape container. Its outline lives in ptsShape in a design space of extentX by extentY, and
 * every paint, hit test and selection marker scales it to the current size extShape at location,
 * so resizing never rewrites the points. updateShapeAppearance rebuilds the points from the
 * container's appearance descriptor through initPolygonPts, then builds the label with setupTable
 * and places it with adjustLabelPosition. Mouse press, drag and release track a rubber rectangle
 * in insDragg and commit it on release as moved and resized events. processShapeEvent turns those
 * events into revalidation, layout and the x, y, width and height attributes.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENLabel;
import com.fensanix.generic.graphics.TENLabelMatrix;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENPattern;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENTexture;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.graphics.TENVertexInfo;
import com.fensanix.generic.graphics.gfx2D.TENLine2D;
import com.fensanix.generic.graphics.gfx2D.TENPolygon2D;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeResizedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeUnselectedEvent;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorArea;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorIcon;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorLabelTable;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorLine;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorPoint;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorShape;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleLabel;
import com.fensanix.generic.gui.shapes.laf.TENBasicStylePaint;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleShape;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleStroke;
import com.fensanix.generic.math.TENSize2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public class TENAbstractPolygonShape
        extends TENAbstractShape
{

  /**
   * Track codes for the eight resize handles. They run without gaps from 100004 to 100011, so the
   * drag code's range check tracking >= TRACK_SW && tracking <= TRACK_E covers all of them, while
   * tracking 0 means a plain move.
   */
  public static final int TRACK_SW = 100004;
  public static final int TRACK_SE = 100005;
  public static final int TRACK_NW = 100006;
  public static final int TRACK_NE = 100007;
  public static final int TRACK_N = 100008;
  public static final int TRACK_S = 100009;
  public static final int TRACK_W = 100010;
  public static final int TRACK_E = 100011;

  /**
   * Shadow displacement in logical units; paintPolygon passes it through envGfx.zoomValue, so the
   * shadow offset scales with the zoom.
   */
  public final static int SHADOW_OFFSET_X = 85;
  public final static int SHADOW_OFFSET_Y = 80;

  /**
   * Marker styles taken from the appearance descriptor. internalGetSelectionPts switches on them
   * to decide which selection handles to produce, and any other value yields no handles.
   */
  public final static int AREA_BORDER_MARKER = 0;
  public final static int H_RESIZE_MARKER = 1;
  public final static int V_RESIZE_MARKER = 2;
  public final static int D_RESIZE_MARKER = 3;
  public final static int HV_RESIZE_MARKER = 4;
  public final static int HVD_RESIZE_MARKER = 5;

  /**
   * Outline rows of {x, y, flag} in design coordinates. initPolygonPts writes flag 1 at the start
   * of each area line, 2 for later points of a flattened arc, 3 on the last point of an area once
   * the next area starts, and 0 for the two end points of a free line; paintPolygon and
   * internalIsHitPolygon skip rows flagged 0.
   */
  protected int[][] ptsShape;

  /**
   * Design extent that the points in ptsShape are measured against; every scaling step divides by
   * these values.
   */
  protected double extentX;
  protected double extentY;

  /**
   * Both flags are read from the label table in setupTable. The first makes adjustLabelPosition
   * size the shape around its label; the second limits an inside label to the shape size minus
   * labelInsets.
   */
  protected boolean fitShapeToLabel;
  protected boolean clipLabel;

  protected int markerStyle;
  protected TENPolygon2D polygon;
  protected TENLine2D line;

  /**
   * Rubber rectangle (top, left, bottom, right in logical units) for a drag in progress. It is set
   * from the current bounds on press and on each drag event, then committed to location and
   * extShape on release.
   */
  protected TENInsets insDragg = new TENInsets();

  /**
   * Label placement read in setupTable. With useXY the styleLabel values give an offset and size
   * already scaled to extShape, where a width or height of -1 means the label's preferred size;
   * otherwise the alignment codes and the extern flags are used.
   */
  protected boolean useXY;
  protected boolean hAlignExtern;
  protected boolean vAlignExtern;
  protected int hAlign;
  protected int vAlign;
  protected int styleLabelPosX;
  protected int styleLabelPosY;
  protected int styleLabelWidth;
  protected int styleLabelHeight;
  /**
   * Icon with its offset and size relative to location. A negative offset centers the icon in the
   * bounds on that axis, and a negative size falls back to the image's own size.
   */
  protected ImageIcon icon;
  protected int iconX;
  protected int iconY;

  protected int iconWidth;
  protected int iconHeight;

  /**
   * Free lines kept outside the areas. Each entry points at two rows of ptsShape and is drawn as a
   * single line by paintVertex.
   */
  protected TENVertexInfo[] vertices;

  /**
   * Current size in logical units. Together with location it forms the shape's bounds, and it
   * differs from extentX and extentY once the shape is resized.
   */
  protected TENSize2D extShape;

  /**
   * Top-left corner in logical units; getLocation returns a copy, so callers cannot move the shape
   * without going through the setters and their events.
   */
  protected Point location;

  /**
   * Margins between the shape edge and its label, used by adjustLabelPosition.
   */
  protected TENInsets labelInsets;
  /**
   * While true, initPolygonPts reports the outline's extent so updateShapeAppearance can reset
   * extentX and extentY. It is cleared after the first sizing unless the shape fits itself to its
   * label.
   */
  protected boolean resetShapeSize;




  /**
   * Creates the shape and fires a created event.
   */
  public TENAbstractPolygonShape(TENShapeContainer shapeContainer, TENShapeLayer shapeLayer, int typeShape)
  {
     this(shapeContainer, shapeLayer, typeShape, true );
  }

  /**
   * Sets up a default four-point rectangular outline with a 2000 by 1000 design extent and
   * publishes the initial geometry attributes. The created event is fired last, so listeners see a
   * fully initialised shape; passing createEvent false skips it.
   */
  public TENAbstractPolygonShape(TENShapeContainer shapeContainer, TENShapeLayer shapeLayer, int typeShape, boolean createEvent )
  {
    super(shapeContainer, shapeLayer, typeShape);
    vertices = new TENVertexInfo[0];
    extShape = new TENSize2D();
    location = new Point();
    ptsShape = new int[0][0];
    extentX = -1;
    extentY = -1;
    fitShapeToLabel = false;
    clipLabel = true;
    markerStyle = HVD_RESIZE_MARKER;
    labelInsets = new TENInsets(100, 100, 100, 100);
    resetShapeSize = true;

    // The line object draws the free-line vertices with the shape's stroke.
    line = new TENLine2D(envGfx);
    line.stroke = stroke;

    polygon = new TENPolygon2D(envGfx);

    // Default outline rows, each flagged 1, used until an appearance descriptor supplies the real
    // points.
    ptsShape = new int[4][3];

    ptsShape[0] = new int[3];
    ptsShape[0][0] = 0;
    ptsShape[0][1] = 0;
    ptsShape[0][2] = 1;

    ptsShape[1] = new int[3];
    ptsShape[1][0] = 200;
    ptsShape[1][1] = 0;
    ptsShape[1][2] = 1;

    ptsShape[2] = new int[3];
    ptsShape[2][0] = 200;
    ptsShape[2][1] = 100;
    ptsShape[2][2] = 1;

    ptsShape[3] = new int[3];
    ptsShape[3][0] = 0;
    ptsShape[3][1] = 100;
    ptsShape[3][2] = 1;

    extentX = 2000;
    extentY = 1000;

    // The attributes mirror location and the design extent, so attribute readers see the initial
    // geometry before any resize.
    setAttributeValue("x", new Integer(location.x));
    setAttributeValue("y", new Integer(location.y));
    setAttributeValue("width", new Integer((int)extentX));
    setAttributeValue("height", new Integer((int)extentY));

    // A label width and height of -1 means the label's preferred size is used.
    styleLabelPosY = 0;
    styleLabelPosX = 0;
    styleLabelHeight = -1;
    styleLabelWidth = -1;

    iconHeight = 0;
    iconWidth = 0;
    iconY = 0;
    iconX = 0;

    if ( createEvent )
    {
      processShapeEvent(new TENShapeCreatedEvent(this));
    }
  }


  /**
   * Returns the points of line Idx, where lines[Idx] holds indices into points. A two-index line
   * gives its two end points; a longer one becomes an arc through getArcPts, with the third index
   * as first control point and the fourth, if present, as second control point (otherwise the
   * third again). With gfx null, every line is returned as its two end points, which
   * initPolygonPts relies on for free lines.
   */
  protected int[][] getLinePoints(TENGraphics gfx, int[][] points, int[][] lines, int Idx)
  {
    // straight lines (or no graphics to flatten arcs with) yield just the two end points
    if( lines[Idx].length == 2 || gfx == null)
    {
      int[][] result = new int[][] {
                       {points[lines[Idx][0]][0], points[lines[Idx][0]][1]},
                       {points[lines[Idx][1]][0],  points[lines[Idx][1]][1]}};
      return result;
    }else
    {
      return getArcPts(gfx,
                       points[lines[Idx][0]][0], points[lines[Idx][0]][1],
                       points[lines[Idx][1]][0], points[lines[Idx][1]][1],
                       points[lines[Idx][2]][0], points[lines[Idx][2]][1],
                       lines[Idx].length>3 ? points[lines[Idx][3]][0] : points[lines[Idx][2]][0],
                       lines[Idx].length>3 ? points[lines[Idx][3]][1] : points[lines[Idx][2]][1] );
    }
  }

  /**
   * Rebuilds ptsShape and vertices from the descriptor's points, lines and areas. While
   * resetShapeSize holds, it returns the largest x and y of all points as the new design extent;
   * it returns null if any of the three parts is missing or resetShapeSize is false. index is the
   * next free row in ptsShape, which grows by copying for each line.
   */
  protected TENSize2D initPolygonPts(TENGraphics gfx, TENBasicDescriptorShape appearanceDescriptor)
  {
    TENBasicDescriptorPoint descriptorPoint = appearanceDescriptor.getPoints();
    TENBasicDescriptorLine  descriptorLine  = appearanceDescriptor.getLines();
    TENBasicDescriptorArea  descriptorArea  = appearanceDescriptor.getAreas();

    if (descriptorPoint == null || descriptorLine == null || descriptorArea == null)
    {
      return null;
    }

    int index = 0;
    int[] linesOfArea;

    int[][] linePoints;
    int[][] pts = descriptorPoint.getPoints();
    int[][] descLines = descriptorLine.getLines();

    // Each area is a sequence of line indices. Every line contributes all its points except the
    // last, because the next line starts where it ends.
    for(int ai=0; ai<descriptorArea.getAreas().length; ai++)
    {
      // mark the last point of the previous area
      if(index > 0)
        ptsShape[index-1][2] = 3;

      linesOfArea = descriptorArea.getArea(ai);
      for(int li=0; li<linesOfArea.length; li++)
      {
        // Arc lines are flattened with gfx, so the point count depends on the current zoom and
        // device.
        linePoints = getLinePoints(gfx, pts, descLines, linesOfArea[li]);

        if(linePoints.length > 2 && resetShapeSize)
          super.invalidateAppearance();

        // The new array holds the rows written so far plus this line's points minus its end point;
        // any rows beyond index in the old array are dropped. Example: index 4 and an arc of 6
        // points gives 9 rows, of which rows 4 to 8 are filled below.
        int[][] tmp = new int[index+linePoints.length-1][3];
        System.arraycopy(ptsShape, 0, tmp, 0, index);
        ptsShape = tmp;

        // An arc's first point is flagged 1 and its inner points 2; a straight line adds only its
        // start point, flagged 1.
        if(linePoints.length != 2)
        {
          for(int i=0; i<linePoints.length-1; i++)
          {
            ptsShape[index] = new int[3];
            ptsShape[index][0] = linePoints[i][0];
            ptsShape[index][1] = linePoints[i][1];
            ptsShape[index++][2] = (i == 0 ? 1 : 2);
          }
        }else
        {
          ptsShape[index] = new int[3];
          ptsShape[index][0] = linePoints[0][0];
          ptsShape[index][1] = linePoints[0][1];
          ptsShape[index++][2] = 1;
        }
      }
    }

    // lines that do not belong to an area are kept as separate vertices
    int[] addlines = appearanceDescriptor.getNonAreaLineIndices();
    // One vertex slot is reserved per free line, in the order of the descriptor's indices.
    vertices = new TENVertexInfo[addlines.length];

    if(addlines.length > 0)
    {
      for(int li=0; li<addlines.length; li++)
      {
        // A free line is kept as one vertex between its two end points, so it is not flattened.
        linePoints = getLinePoints(null, pts, descLines, addlines[li]);
        int[][] tmp = new int[index+linePoints.length][3];
        System.arraycopy(ptsShape, 0, tmp, 0, index);
        ptsShape = tmp;

        // getLinePoints with null graphics always gives two points, so each free line becomes one
        // vertex whose rows are flagged 0, keeping them out of the filled areas.
        if(linePoints.length == 2)
        {
          vertices[li] = new TENVertexInfo(index, index+1, 0);
          ptsShape[index] = new int[3];
          ptsShape[index][0] = linePoints[0][0];
          ptsShape[index][1] = linePoints[0][1];
          ptsShape[index++][2] = 0;

          ptsShape[index] = new int[3];
          ptsShape[index][0] = linePoints[1][0];
          ptsShape[index][1] = linePoints[1][1];
          ptsShape[index++][2] = 0;
        }
      }
    }

    if(resetShapeSize)
    {
      // The extent starts at -1, so an outline with no rows yields -1 by -1; otherwise it is the
      // maximum x and y, with no minimum subtracted. Example: points (0,0), (2000,0) and
      // (2000,1000) give 2000 by 1000.
      TENSize2D shapeSize = new TENSize2D(-1, -1);

      for(int i=0; i<ptsShape.length; i++)
      {
        shapeSize.dx = Math.max(shapeSize.dx, ptsShape[i][0]);
        shapeSize.dy = Math.max(shapeSize.dy, ptsShape[i][1]);
      }
      return shapeSize;
    }else
      return null;
  }

  /**
   * Reapplies the appearance descriptor named by getAppearanceId. Graphics are created only when
   * the container has them; without them, the base update is skipped and arcs are kept as their
   * end points. Points are rebuilt before setupTable because setupTable scales the label rectangle
   * by extentX and extShape, and the label is positioned last.
   */
  protected void updateShapeAppearance()
  {
    TENSize2D shapeSize = null;
    TENGraphics gfx = null;

    if(shapeContainer.getGraphics() != null)
      gfx = envGfx.createGraphics(shapeContainer.getGraphics());

    TENBasicDescriptorShape appearanceDescriptor = shapeContainer.getAppearance(getAppearanceId());
    if (appearanceDescriptor != null)
    {
      if (gfx != null)
        super.updateShapeAppearance();

      hasShadow = appearanceDescriptor.hasShadow();
      markerStyle = appearanceDescriptor.getMarkerStyle();
      shapeSize = initPolygonPts(gfx, appearanceDescriptor);

      // The new extent becomes the design space. extShape takes it over only when a dimension is
      // still zero, which fires a resized event carrying the whole size as its delta.
      if(shapeSize != null && resetShapeSize)
      {
        extentX = shapeSize.dx;
        extentY = shapeSize.dy;

        if(extShape.dx == 0 || extShape.dy == 0)
        {
          extShape.dx = (int) extentX;
          extShape.dy = (int) extentY;

          processShapeEvent(new TENShapeResizedEvent(this, extShape.dx, extShape.dy));
        }
      }

      setupTable();

      adjustLabelPosition();

      // After one sizing pass, the extent stays fixed so later resizes are not undone; shapes that
      // fit to their label keep recomputing it.
      if(shapeSize != null && resetShapeSize && !fitShapeToLabel)
        resetShapeSize = false;

      // An icon from the descriptor replaces any icon set through setIcon.
      TENBasicDescriptorIcon descriptorIcon = appearanceDescriptor.getIcon();
      if (descriptorIcon != null)
      {
        icon = descriptorIcon.getImageIcon();
        Point pt = descriptorIcon.getRelativeLocation();
        iconX = pt.x;
        iconY = pt.y;
        Dimension dim = descriptorIcon.getDimension();
        iconWidth = dim.width;
        iconHeight = dim.height;
      }
    }
  }

  /**
   * Writes the font's name, size and style into the container's default label style, then rebuilds
   * the shape so setupTable reads them back. A null font, appearance or label table returns
   * without any change.
   */
  public void setFont(Font f)
  {
    if(f == null)
      return;
    TENBasicDescriptorShape appearanceDescriptor = shapeContainer.getAppearance(appearanceId);

    if(appearanceDescriptor == null) return;

    TENBasicDescriptorLabelTable descriptorTable = appearanceDescriptor.getLabelTable();

    if(descriptorTable == null) return;

    TENBasicStyleShape defStyle = shapeContainer.getShapeStyle(descriptorTable.getDefaultStyleName());

    if(defStyle != null)
    {
      TENBasicStyleLabel labelStyle = defStyle.getLabelStyle();
      labelStyle.setFontName(f.getFontName());
      labelStyle.setFontSize(f.getSize());
      labelStyle.setFontStyle(f.getStyle());
    }

    invalidateAppearance();
    revalidateShape();
  }

  public void setIcon(ImageIcon icon)
  {
    this.icon = icon;
  }

  /**
   * Sets the icon and its offset from location. The offset takes effect at the next paint, and a
   * negative value centers the icon on that axis.
   */
  public void setIcon(ImageIcon icon, int x, int y)
  {
    this.icon = icon;
    iconX = x;
    iconY = y;
  }

  public void setIcon(ImageIcon icon, Point pt)
  {
    setIcon(icon, pt.x, pt.y);
  }

  /**
   * Flattens an arc into design-space points. Each path point of the line model is mapped to
   * device pixels using the current location, size and zoom, and a point is kept only when its
   * pixel differs from the last kept one; kept points retain their design coordinates. gfx must
   * not be null, which getLinePoints ensures.
   */
  protected int[][] getArcPts(TENGraphics gfx, int x1, int y1, int x2, int y2, int r1x, int r1y, int r2x, int r2y)
  {
    TENLine2D line = new TENLine2D(envGfx, x1, y1, x2, y2, r1x, r1y, r2x, r2y);
    TENVectorPoint pts = line.getModel().getPath();

    int[][] tmp = new int[pts.getSize()][2];
    int index = 0;
    Point lastPoint = new Point(-1, -1), newPoint = new Point(-1, -1);

    // keep only path points that fall on distinct device pixels
    for(int i=0; i<pts.getSize(); i++)
    {
      // Scaling uses extShape once it is set and the design extent before that. Example:
      // extShape.dx 0 and extentX 2000 give a factor of 2000 / 2000, which is 1.
      newPoint.x = envGfx.zoomValue(location.x) + (int) Math.round((pts.getAt(i)).x *
                                                                  envGfx.zoomValue((extShape.dx == 0 ? extentX : extShape.dx)) / extentX );
      newPoint.y = envGfx.zoomValue(location.y) + (int) Math.round((pts.getAt(i)).y *
                                                                  envGfx.zoomValue((extShape.dy == 0 ? extentY : extShape.dy)) / extentY );
      newPoint = gfx.toDev(newPoint);

      if(newPoint.x != lastPoint.x || newPoint.y != lastPoint.y)
      {
          tmp[index][0] = (int) ((pts.getAt(i))).getX();
          tmp[index++][1] = (int) ((pts.getAt(i))).getY();
          lastPoint.x = newPoint.x;
          lastPoint.y = newPoint.y;
      }
    }

    int[][] result = new int[index][2];
    System.arraycopy(tmp, 0, result, 0, index-1);
    return result;
  }

   /**
    * Builds the label from the appearance's label table. The table's default style supplies font,
    * fill, pattern and border; without that style, a small grey translucent default is used. With
    * at least one row, the label is replaced by a matrix whose cells take their text from the
    * attributes named by the table, and then the fit, clip and placement settings are read for
    * adjustLabelPosition.
    */
   protected void setupTable()
   {
     TENBasicDescriptorShape appearanceDescriptor = shapeContainer.getAppearance(getAppearanceId());
     if(appearanceDescriptor == null) return;

     TENBasicDescriptorLabelTable descriptorTable = appearanceDescriptor.getLabelTable();
     if(descriptorTable == null) return;

     // Padding and the style settings below are written into the current label, which the matrix
     // copies through set before it replaces the label.
     label.padX = 60;
     label.padY = 30;
     String textKey;
     Object value;

     TENBasicStyleShape defStyle = shapeContainer.getShapeStyle(descriptorTable.getDefaultStyleName());

     if(defStyle != null)
     {
       TENBasicStyleLabel labelStyle = defStyle.getLabelStyle();
       label.font = shapeContainer.getGfxEnv().createFont(new Font(labelStyle.getFontName(),
                                                                   labelStyle.getFontStyle(),
                                                                   labelStyle.getFontSize()));
       label.font.stroke.setColorInstanceCustom(labelStyle.getFontColor());

       TENBasicStylePaint paintStyle = defStyle.getPaintStyle();
       label.paint.setColorInstanceCustom(paintStyle.getColor());
       label.paint.style = paintStyle.getFill();
       label.paint.transparency = (int)paintStyle.getTransparency();
       label.paint.transparent = label.paint.transparency > 0 ;

       int pattern = paintStyle.getPattern();
       // A non-zero pattern forces paint style 3, whatever fill the style names.
       if(pattern != 0)
       {
         label.paint.pattern = new TENPattern(pattern);
         label.paint.style  = 3;
       }

       label.visible = true;

       TENBasicStyleStroke lineStyle = defStyle.getStrokeStyle();
       label.stroke.style = lineStyle.getStyle();
       label.stroke.setColorInstanceCustom( lineStyle.getColor());
       label.stroke.weight = lineStyle.getWeight();
     }else
     {
       label.font.setSize(8);
       label.paint.setColorInstanceCustom(0xDCDCDC);
       label.paint.style = 0;
       label.paint.transparency = 60;
       label.paint.transparent = true;
       label.visible = true;

       label.stroke.style = 0;
       label.stroke.weight = 50;
       label.stroke.setColorInstanceCustom(0);
     }

     label.font.component = shapeContainer;

     if (descriptorTable.getRowCount() > 0)
     {
       TENLabelMatrix labelMatrix = new TENLabelMatrix(shapeContainer.getGfxEnv());
       labelMatrix.set(label);

       for (int row = 0; row < descriptorTable.getRowCount(); row++)
       {
         for (int col = 0; col < descriptorTable.getCellCount(row); col++)
         {
           TENLabel cell = labelMatrix.insertLabel(row, col);

           cell.alignVertical = descriptorTable.getVAlign();
           cell.alignHorizontal = descriptorTable.getHAlign();

           textKey = descriptorTable.getTextKeyAt(row, col);
           value = getAttributeExtValue(textKey);

           // A missing attribute value leaves the cell's text as the matrix created it.
           if (value != null)
             cell.setText(value.toString());
         }
       }
       label = labelMatrix;
     }

     fitShapeToLabel = descriptorTable.fitShapeToLabel();
     clipLabel = descriptorTable.clipLabel();

     useXY = descriptorTable.useXY();

     // The table rectangle is in design units and is scaled to the current size. Example: rect.x
     // 400 with extShape.dx 1000 and extentX 2000 gives an offset of 200. A width or height of -1
     // is kept unscaled to mean preferred size.
     if (useXY)
     {
       Rectangle rect = descriptorTable.getRectangle();
       styleLabelPosX = (int) ((double) rect.x * (double)extShape.dx / extentX);
       styleLabelPosY = (int) ((double) rect.y * (double)extShape.dy / extentY);
       styleLabelWidth = rect.width == -1 ? rect.width : (int) ((double) rect.width * (double)extShape.dx / extentX);
       styleLabelHeight = rect.height == -1 ? rect.height : (int) ((double) rect.height * (double)extShape.dy / extentY);
     }else
     {
       hAlignExtern = descriptorTable.hAlignExtern();
       vAlignExtern = descriptorTable.vAlignExtern();
       hAlign = descriptorTable.getHAlign();
       vAlign = descriptorTable.getVAlign();
     }
  }



  public int getLeft()
  {
    return location.x;
  }

  /**
   * Public setters delegate to the internal versions with events enabled, so listeners are told;
   * the internal two-argument forms change geometry silently.
   */
  public void setLeft(int left)
  {
    internalSetLeft(left, true);
  }

  public int getTop()
  {
    return location.y;
  }

  public void setTop(int top)
  {
    internalSetTop(top, true);
  }

  /**
   * Right and bottom are derived from location plus extShape, not stored.
   */
  public int getRight()
  {
    return location.x + extShape.dx;
  }

  public void setRight(int right)
  {
    internalSetRight(right, true);
  }

  public int getBottom()
  {
    return location.y + extShape.dy;
  }

  public void setBottom(int bottom)
  {
    internalSetBottom(bottom, true);
  }

  public int getWidth()
  {
    return extShape.dx;
  }

  public void setWidth(int width)
  {
    internalSetWidth(width, true);
  }

  public int getHeight()
  {
    return extShape.dy;
  }

  public void setHeight(int height)
  {
    internalSetHeight(height, true);
  }

  public Point getLocation()
  {
    return new Point(location);
  }

  public void setLocation(int x, int y)
  {
    internalSetLocation(x, y, true);
  }

  public TENSize2D getSize()
  {
    return new TENSize2D(extShape);
  }

  public void setSize(int dx, int dy)
  {
    internalSetSize(dx, dy, true);
  }

  /**
   * Width comes only from the design extent, while height grows to the label's preferred height.
   */
  public TENSize2D getPreferredSize()
  {
    TENSize2D extPreferred = new TENSize2D((int)extentX, (int)extentY);
    TENSize2D extLabel = label.getPreferredSize();
    extPreferred.dy = Math.max(extPreferred.dy, extLabel.dy);
    return extPreferred;
  }

  /**
   * TENInsets takes top, left, bottom, right, the same order used for insDragg.
   */
  public TENInsets getBounds()
  {
    return new TENInsets(location.y, location.x, location.y + extShape.dy, location.x + extShape.dx);
  }

  public void setBounds(int left, int top, int right, int bottom)
  {
    internalSetBounds(left, top, right, bottom, true);
  }

  /**
   * Moves the shape so its center lands on (x, y) in logical units, keeping the size, and fires a
   * moved event. Example: a 200 by 100 shape centered on (500, 300) gets location (400, 250).
   */
  public void centerTo(int x, int y)
  {
    int dx = x - location.x;
    int dy = y - location.y;

    location.x = x - extShape.dx / 2;
    location.y = y - extShape.dy / 2;

    processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
  }

  /**
   * Returns a copy made row by row, so changes to the result do not reach ptsShape.
   */
  public int[][] getShapePts()
  {
    int[][] tmpPts = new int[ptsShape.length][];

    for(int i=0; i<ptsShape.length; i++)
    {
      tmpPts[i] = new int[ptsShape[i].length];
      System.arraycopy(ptsShape[i], 0, tmpPts[i], 0, ptsShape[i].length);
    }

    return tmpPts;
  }

  /**
   * Each vertex is copied through its copy constructor into a new array.
   */
  public TENVertexInfo[] getVertices()
  {
    TENVertexInfo[] tmpVertices = new TENVertexInfo[vertices.length];

    for(int i=0; i<vertices.length; i++)
    {
      tmpVertices[i] = new TENVertexInfo(vertices[i]);
    }
    return tmpVertices;
  }

  /**
   * Draws the outline only, with the graphics' current stroke and no fill or shadow.
   */
  public void paintStroked(TENGraphics gfx)
  {
    paintPolygonStroked(gfx, ptsShape, location.x, location.y, extShape.dx, extShape.dy);
  }

  public void paintHighlighted(TENGraphics gfx)
  {
    paintPolygonHighlighted(gfx, ptsShape, location.x, location.y, extShape.dx, extShape.dy);
  }

  public void paintHighlighted(TENGraphics gfx, TENPaint paint)
  {
    paintPolygonHighlighted(gfx, paint, ptsShape, location.x, location.y, extShape.dx, extShape.dy);
  }

  /**
   * Paints the filled outline at a different zoom for a navigator view. x and y are divided by
   * zoom and added to location, and envGfx.zoom is swapped in for the call and put back
   * afterwards. Example: x 50 at zoom 0.25 shifts the shape by 200 logical units.
   */
  public void paintNavigatorView(TENGraphics gfx, TENPaint paint, TENStroke stroke, double zoom, int x, int y)
  {
    double z = envGfx.zoom;
    envGfx.zoom = zoom;
    paintPolygon(gfx, ptsShape, location.x+ (int)Math.round((x) / zoom), location.y + (int)Math.round((y) / zoom), extShape.dx, extShape.dy, stroke, paint, false);
    envGfx.zoom = z;
  }

  /**
   * Always reports the shape as invalid.
   */
  protected boolean isInvalid()
  {
    return true;
  }


  protected void internalSetLeft(int left)
  {
    internalSetLeft(left, false);
  }

  /**
   * Sets the left edge, keeping the width, and reports the shift as the moved delta when event is
   * true. Example: location.x 100 set to 150 gives dx 50.
   */
  protected void internalSetLeft(int left, boolean event)
  {
    int dx = left - location.x;
    location.x = left;

    if (event)
      processShapeEvent(new TENShapeMovedEvent(this, dx, 0));
  }

  protected void internalSetTop(int top)
  {
    internalSetTop(top, false);
  }

  protected void internalSetTop(int top, boolean event)
  {
    int dy = top - location.y;
    location.y = top;

    if (event)
      processShapeEvent(new TENShapeMovedEvent(this, 0, dy));
  }

  protected void internalSetRight(int right)
  {
    internalSetRight(right, false);
  }

  /**
   * Moves the right edge by changing the width while the left edge stays fixed; an unchanged width
   * does nothing. Example: left 100, width 50 and right 200 give width 100 and a resized delta of
   * 50.
   */
  protected void internalSetRight(int right, boolean event)
  {
    int tmpWidth = (right - location.x);

    if (extShape.dx != tmpWidth)
    {
      int cx = (tmpWidth - extShape.dx);

      extShape.dx = tmpWidth;

      if (event)
        processShapeEvent(new TENShapeResizedEvent(this, cx, 0));
    }
  }

  protected void internalSetBottom(int bottom)
  {
    internalSetBottom(bottom, false);
  }

  protected void internalSetBottom(int bottom, boolean event)
  {
    int tmpHeight = (bottom - location.y);

    if (extShape.dy != tmpHeight)
    {
      int cy = (tmpHeight - extShape.dy);

      extShape.dy = tmpHeight;

      if (event)
        processShapeEvent(new TENShapeResizedEvent(this, 0, cy));
    }
  }

  protected void internalSetWidth(int width)
  {
    internalSetWidth(width, false);
  }

  /**
   * The resized event carries the change in width, not the new width.
   */
  protected void internalSetWidth(int width, boolean event)
  {
    if (extShape.dx != width)
    {
      int cx = (width - extShape.dx);

      extShape.dx = width;

      if (event)
        processShapeEvent(new TENShapeResizedEvent(this, cx, 0));
    }
  }

  protected void internalSetHeight(int height)
  {
    internalSetHeight(height, false);
  }

  protected void internalSetHeight(int height, boolean event)
  {
    if (extShape.dy != height)
    {
      int cy = (height - extShape.dy);

      extShape.dy = height;

      if (event)
        processShapeEvent(new TENShapeResizedEvent(this, 0, cy));
    }
  }

  protected void internalSetLocation(int x, int y)
  {
    internalSetLocation(x, y, false);
  }

  protected void internalSetLocation(int x, int y, boolean event)
  {
    int dx = x - location.x;
    int dy = y - location.y;

    location.x = x;
    location.y = y;

    if (event)
      processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
  }

  protected void internalSetSize(int dx, int dy)
  {
    internalSetSize(dx, dy, false);
  }

  /**
   * Both sizes are stored in any case, but an event follows only a real change.
   */
  protected void internalSetSize(int dx, int dy, boolean event)
  {
    boolean change = extShape.dx != dx || extShape.dy != dy;
    int cx = dx - extShape.dx;
    int cy = dy - extShape.dy;

    extShape.dx = dx;
    extShape.dy = dy;

    if (change && event)
      processShapeEvent(new TENShapeResizedEvent(this, cx, cy));
  }

  protected void internalSetBounds(int left, int top, int right, int bottom)
  {
    internalSetBounds(left, top, right, bottom, false);
  }

  /**
   * Accepts the corners in either order and normalises them before storing. Example: left 300 and
   * right 100 give location.x 100 and width 200. Moved and resized events are fired only for the
   * parts that changed, moved first.
   */
  protected void internalSetBounds(int left, int top, int right, int bottom, boolean event)
  {
    int tmpLeft = Math.min(left, right);
    int tmpTop = Math.min(top, bottom);
    int tmpRight  = Math.max(left, right);
    int tmpBottom = Math.max(top, bottom);

    int tmpWidth = (tmpRight - tmpLeft);
    int tmpHeight = (tmpBottom - tmpTop);

    int dx = left - location.x;
    int dy = top - location.y;

    int cx = extShape.dx - tmpWidth;
    int cy = extShape.dy - tmpHeight;

    boolean changePos = (location.x != tmpLeft || location.y != tmpTop);
    boolean changeSize = (extShape.dx != tmpWidth || extShape.dy != tmpHeight);

    location.x = tmpLeft;
    location.y = tmpTop;

    extShape.dx = tmpWidth;
    extShape.dy = tmpHeight;

    if (event && changePos)
      processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
    if (event && changeSize)
      processShapeEvent(new TENShapeResizedEvent(this, cx, cy));
  }

  /**
   * Sets the design extent and the current size to the same values, which makes the scale factor
   * one, and updates the width and height attributes without events.
   */
  protected void interalSetInitialExtend(double extentX, double extentY)
  {
    this.extentX = extentX;
    this.extentY = extentY;

    extShape.dx = (int) extentX;
    extShape.dy = (int) extentY;

    setAttributeValue("width", new Integer(extShape.dx));
    setAttributeValue("height", new Integer(extShape.dy));
  }

  /**
   * Replaces the outline with a row-by-row copy of pts. vertices still index into ptsShape, so the
   * rows they use must exist.
   */
  protected void interalSetShapePts(int[][] pts)
  {
    ptsShape = new int[pts.length][];

    for(int i=0; i<pts.length; i++)
    {
      ptsShape[i] = new int[pts[i].length];
      System.arraycopy(pts[i], 0, ptsShape[i], 0, pts[i].length);
    }
  }

  protected void interalSetShapeVertices(TENVertexInfo[] vertices)
  {
    this.vertices = new TENVertexInfo[vertices.length];

    for(int i=0; i<vertices.length; i++)
    {
      this.vertices[i] = new TENVertexInfo(vertices[i]);
    }
  }


  /**
   * Left empty; the preferred size is computed on demand in getPreferredSize.
   */
  protected void updatePreferredSize()
  {
  }

  /**
   * Applies the style named by styleId to paint, stroke and label; without a style id nothing
   * changes and invalidateStyle stays set. The down color is applied after the base color and so
   * overrides it as the custom color, while the up color becomes the fore color.
   */
  protected void updateShapeStyle()
  {
    if (styleId != null)
    {
      invalidateStyle = false;
      TENBasicStyleShape style = getShapeContainer().getShapeStyle(styleId);

      if (style != null)
      {
        TENBasicStylePaint paintStyle = style.getPaintStyle();
        paint.setColorInstanceCustom(paintStyle.getColor());
        paint.style = paintStyle.getFill();
        paint.transparency = (int)paintStyle.getTransparency();
        paint.transparent = paint.transparency > 0;

        int pattern = paintStyle.getPattern();

        if (pattern != 0)
        {
          paint.pattern = new TENPattern(pattern);
          paint.style = 3;
        }

        Color cu = paintStyle.getColorUp();
        Color cd = paintStyle.getColorDown();

        if (cu != null)
          paint.setColorInstanceFore(cu);
        if (cd != null)
          paint.setColorInstanceCustom(cd);

        TENBasicStyleStroke lineStyle = style.getStrokeStyle();
        stroke.style = lineStyle.getStyle();
        stroke.setColorInstance(lineStyle.getColor());
        stroke.setColorInstanceCustom(lineStyle.getColor());
        stroke.weight = lineStyle.getWeight();

        TENBasicStyleLabel labelStyle = style.getLabelStyle();
        label.alignHorizontal = labelStyle.getHAlign();
        label.alignVertical = labelStyle.getVAlign();

        label.font = getShapeContainer().getGfxEnv().createFont(new Font(labelStyle.getFontName(),
                                                                       labelStyle.getFontStyle(),
                                                                       labelStyle.getFontSize()));
        label.stroke.set(-2);
        label.stroke.setColorInstance(labelStyle.getFontColor());
        label.stroke.setColorInstanceCustom(labelStyle.getFontColor());
      }
    }
  }

  /**
   * Computes the label bounds from the shape bounds. With fitShapeToLabel, the label sits at the
   * top left inside half the stroke and the insets, and the shape is silently resized to wrap it;
   * example: a 500 by 200 label, stroke weight 50 and insets of 100 give a 750 by 450 shape.
   * Otherwise a styled shape uses the table's offsets or alignment, and an unstyled shape centers
   * the label.
   */
  public void adjustLabelPosition()
  {
    int top, left, right, bottom;
    TENSize2D labelSize = label.getPreferredSize();

    if(fitShapeToLabel)
    {
      left = (location.x + stroke.weight / 2 + labelInsets.left);
      right = left + labelSize.dx;
      top = (location.y + stroke.weight / 2 + labelInsets.top);
      bottom = top + labelSize.dy;

      label.setBounds(left, top, right, bottom);
      internalSetSize(right - left + stroke.weight + labelInsets.left + labelInsets.right,
                      bottom - top + stroke.weight + labelInsets.top + labelInsets.bottom);
    }else
    {
      if (getStyleId() != null)
      {
        if (useXY)
        {
          label.setBounds(new TENInsets(location.y + styleLabelPosY,
                                        location.x + styleLabelPosX,
                                        location.y + (styleLabelHeight > -1 ? styleLabelHeight : labelSize.dy) + styleLabelPosY,
                                        location.x + (styleLabelWidth > -1 ? styleLabelWidth : labelSize.dx) + styleLabelPosX)
                         );
        }else
        {

          // Clipping applies only to a label inside the shape; an extern label keeps its full
          // preferred size.
          if(!vAlignExtern && !hAlignExtern && clipLabel)
          {
            labelSize.dx = Math.min(labelSize.dx, extShape.dx - labelInsets.left - labelInsets.right);
            labelSize.dy = Math.min(labelSize.dy, extShape.dy - labelInsets.top - labelInsets.bottom);
          }

          int centerX = 0, centerY = 0;

          // vAlign 0 puts the label at the top, 32 at the bottom, and any other value centers it.
          // With vAlignExtern, the label is placed outside the shape, above or below it by the
          // inset.
          switch (vAlign)
          {
            case 0:
              top = location.y + stroke.weight + labelInsets.top;
              if(vAlignExtern) top = location.y - labelInsets.top - labelSize.dy;
              bottom = top + labelSize.dy;
              break;
            case 32:
              bottom = location.y + extShape.dy - stroke.weight - labelInsets.bottom;
              if(vAlignExtern)  bottom = location.y + extShape.dy + labelInsets.bottom + labelSize.dy;
              top = bottom - labelSize.dy;
              break;
            default:
              centerY = location.y + extShape.dy / 2;
              int yHalf = labelSize.dy / 2;
              top = centerY - yHalf;
              bottom = centerY + yHalf;
              break;
          }

          // hAlign 1 aligns left, 3 aligns right, and any other value centers. With hAlignExtern,
          // the label sits outside the left or right edge.
          switch (hAlign)
          {
            case 1:
              left = (location.x + stroke.weight + labelInsets.left);
              if(hAlignExtern) left = location.x - labelSize.dx - stroke.weight - labelInsets.left;
              right = left + labelSize.dx;
              break;
            case 3:
              right = location.x + extShape.dx - stroke.weight - labelInsets.right;
              if(hAlignExtern)  right = location.x + labelInsets.right + extShape.dx + labelSize.dx;
              left = right - labelSize.dx;
              break;
            default:
              centerX = location.x + extShape.dx / 2;
              int xHalf = labelSize.dx / 2;
              left = centerX - xHalf;
              right = centerX + xHalf;
              break;
          }
          label.setBounds(left, top, right, bottom);
        }
      } else
      {
        int centerX = location.x + extShape.dx / 2;
        int centerY = location.y + extShape.dy / 2;
        int yHalf = labelSize.dy / 2;
        int xHalf = labelSize.dx / 2;
        label.setBounds(centerX - xHalf, centerY - yHalf, centerX + xHalf, centerY + yHalf);
      }
    }
  }

  /**
   * The font zoom is set first, so the label size used by adjustLabelPosition matches the current
   * zoom; then the areas are filled, with their shadow.
   */
  protected void paintShape(TENGraphics gfx)
  {
    label.font.setZoom(envGfx.zoom);

    adjustLabelPosition();

    paintPolygon(gfx, ptsShape);

    // details are only painted above a minimum zoom
    if(envGfx.zoom > 0.2d)
    {
      gfx.use(stroke, TENGraphics.PAINT_NULL);

      // Only vertices with belongsTo 0 are drawn, which is how initPolygonPts creates them for
      // free lines.
      for(int i=0; i<vertices.length; i++)
      {
        if(vertices[i].belongsTo == 0)
          paintVertex(gfx, vertices[i]);
      }

      if (icon != null)
        paintIcon(gfx, icon.getImage());
      label.paint(gfx);
    }
  }

  /**
   * Fills a rectangle at (x, y) in logical units with the image as texture. A width or height of
   * zero or less is replaced by the image's own size converted to logical units. The texture color
   * index ends at max(1, -1), which is 1.
   */
  protected void paintIcon(TENGraphics gfx, Image img, int x, int y, int width, int height)
  {
    TENTexture iconTexture = new TENTexture(TENGfxUtil.getRaster(img));
    if(iconTexture != null)
    {
      int dx = width;
      int dy = height;

      if (dx <= 0)
        dx = envGfx.toLog(img.getWidth(null));
      if (dy <= 0)
        dy = envGfx.toLog(img.getHeight(null));

      TENPaint paintIcon = envGfx.createPaint(iconTexture);
      paintIcon.styleTextureCustom = 2;

      switch(paint.colorIndex)
      {
        case -1:
          paintIcon.colorIndexTextureCustom = -1;
        break;
      }

      paintIcon.colorIndexTextureCustom = -1;

      paintIcon.colorIndexTextureCustom = Math.max(1, paintIcon.colorIndexTextureCustom);
      gfx.use(TENGraphics.STROKE_NULL, paintIcon);
      gfx.fillRect(envGfx.zoomValue(x), envGfx.zoomValue(y), envGfx.zoomValue(dx), envGfx.zoomValue(dy));
    }
  }

  /**
   * Chooses the icon rectangle. A negative stored size uses the image size, and the icon is
   * centered in the bounds unless iconX or iconY is non-negative, in which case it counts from
   * location. Example: 400-wide bounds starting at 0 with a 100-wide icon give x 150. A stored
   * size of 0 passes through and is replaced by the image size in the overload.
   */
  protected void paintIcon(TENGraphics gfx, Image img)
  {
    int zIW = iconWidth;
    int zIH = iconHeight;

    if(zIW < 0)
      zIW = envGfx.toLog(img.getWidth(null));
    if(zIH < 0)
      zIH = envGfx.toLog(img.getHeight(null));

    // centered by default, unless an explicit icon offset is set
    TENInsets bounds = getBounds();
    int x = bounds.getCenterX() - (zIW / 2);
    int y = bounds.getCenterY() - (zIH / 2);

    if (iconX >= 0)
      x = location.x + iconX;
    if (iconY >= 0)
      y = location.y + iconY;

    paintIcon(gfx, img, x, y, zIW, zIH);
  }

  /**
   * Fills pts with selection handles in design coordinates, replacing any previous content. The
   * border style takes each distinct row flagged 1 or 3, which are the line starts and area ends;
   * the other styles use the corners and edge midpoints of the design extent. Example:
   * HV_RESIZE_MARKER with a 2000 by 1000 extent gives (0,500), (2000,500), (1000,0) and
   * (1000,1000).
   */
  protected void internalGetSelectionPts(TENVectorPoint pts)
  {
    pts.removeAll();

    switch(markerStyle)
    {
      case AREA_BORDER_MARKER:
      {
        for(int i=0; i<ptsShape.length; i++)
        {
          if(ptsShape[i][2] == 0 || ptsShape[i][2] == 2) continue;

          Point newPoint = new Point(ptsShape[i][0], ptsShape[i][1]);
          boolean exist = false;
          Point pt;
          // The list is scanned from its start for each candidate, so a point already added is not
          // added twice.
          pts.reset();
          while(pts.hasMoreElements() && !exist)
          {
            pt = pts.next();
            if(newPoint.x == pt.x && newPoint.y == pt.y)
              exist = true;
          }

          if(!exist)
            pts.add(newPoint);
        }

        break;
      }
      case H_RESIZE_MARKER:
      {
        pts.add(new Point(0, (int) extentY / 2));
        pts.add(new Point((int) extentX, (int) extentY / 2));
        break;
      }
      case V_RESIZE_MARKER:
      {
        pts.add(new Point((int) extentX / 2, 0));
        pts.add(new Point((int) extentX / 2, (int) extentY));
        break;
      }
      case D_RESIZE_MARKER:
      {
        pts.add(new Point(0, 0));
        pts.add(new Point((int) extentX, 0));
        pts.add(new Point(0, (int) extentY));
        pts.add(new Point((int) extentX, (int) extentY));
        break;
      }
      case HV_RESIZE_MARKER:
      {
        pts.add(new Point(0, (int) extentY / 2));
        pts.add(new Point((int) extentX, (int) extentY / 2));
        pts.add(new Point((int) extentX / 2, 0));
        pts.add(new Point((int) extentX / 2, (int) extentY));
        break;
      }
      case HVD_RESIZE_MARKER:
      {
        pts.add(new Point(0, 0));
        pts.add(new Point((int) extentX, 0));
        pts.add(new Point(0, (int) extentY));
        pts.add(new Point((int) extentX, (int) extentY));
        pts.add(new Point(0, (int) extentY / 2));
        pts.add(new Point((int) extentX, (int) extentY / 2));
        pts.add(new Point((int) extentX / 2, 0));
        pts.add(new Point((int) extentX / 2, (int) extentY));
        break;
      }
      default:
        break;
    }
  }

  /**
   * Maps each handle from design space to zoomed coordinates and paints a marker there.
   */
  protected void paintShapeSelection(TENGraphics gfx)
  {
    TENVectorPoint pts = new TENVectorPoint();
    Point pt;

    internalGetSelectionPts(pts);

    for (int i = 0; i < pts.getSize(); i++)
    {
      pt = pts.getAt(i);

      paintSelectionMarker(gfx,
                           envGfx.zoomValue(location.x) + (int) Math.round(pt.x * envGfx.zoomValue(extShape.dx) / extentX),
                           envGfx.zoomValue(location.y) + (int) Math.round(pt.y * envGfx.zoomValue(extShape.dy) / (int) extentY));
    }
  }

  /**
   * Adds the handle positions to selectionPts only while the whole shape is selected, skipping
   * positions already in the list.
   */
  protected void addShapeSelectionPts(TENVectorPoint selectionPts)
  {
    switch (selection)
    {
      case SHAPE:
      {
        TENVectorPoint pts = new TENVectorPoint();
        Point pt;

        internalGetSelectionPts(pts);

        for (int i = 0; i < pts.getSize(); i++)
        {
          pt = pts.getAt(i);
          int tmpX = envGfx.zoomValue(location.x) + (int) Math.round(pt.x * envGfx.zoomValue(extShape.dx) / extentX);
          int tmpY = envGfx.zoomValue(location.y) + (int) Math.round(pt.y * envGfx.zoomValue(extShape.dy) / extentY);
          if (!selectionPts.hasElement(tmpX, tmpY))
            selectionPts.add(new Point(tmpX, tmpY));
        }
      }
    }
  }

  /**
   * Hit test that also updates selection state. A track handle hit counts first; then an outline
   * or label hit returns true and fires a selected event when the selection changed, while a miss
   * on a shape that was selected fires an unselected event. Invisible shapes are never hit.
   */
  protected boolean isShapeHit(int x, int y)
  {
    if (!getVisible()) return false;

    if (getTrackable())
    {
      if (isHitTrackPoint(x, y))
        return true;
    }

    if (getSelectable())
    {
      if (isHitPolygon(x, y, ptsShape) || isLabelHit(x, y))
      {
        if (selection != selectionOld)
        {
          if (selection == NONE && selectionOld == SHAPE)
            processShapeEvent(new TENShapeUnselectedEvent(this));
          else if (selection != NONE)
            processShapeEvent(new TENShapeSelectedEvent(this));
        }
        return true;
      }

      if (selectionOld == SHAPE)
        processShapeEvent(new TENShapeUnselectedEvent(this));
    }
    return false;
  }

  /**
   * Hit test on the outline or label that does not touch the selection.
   */
  protected boolean internalIsHitShape(int x, int y)
  {
    if (!getVisible()) return false;
    return internalIsHitPolygon(x, y, ptsShape);
  }

  protected void paintVertex(TENGraphics gfx, TENVertexInfo info)
  {
    paintVertex(gfx, info, 0, 0, 0, 0);
  }

  /**
   * Draws the line between the vertex's two rows, scaled from design space; the offsets shift each
   * end in logical units before zooming.
   */
  protected void paintVertex(TENGraphics gfx, TENVertexInfo info, int offX1, int offY1, int offX2, int offY2)
  {
    line.set(envGfx.zoomValue(location.x + offX1) + (int) Math.round(ptsShape[info.indexPt1][0] * envGfx.zoomValue(extShape.dx) / extentX),
             envGfx.zoomValue(location.y + offY1) + (int) Math.round(ptsShape[info.indexPt1][1] * envGfx.zoomValue(extShape.dy) / extentY),
             envGfx.zoomValue(location.x + offX2) + (int) Math.round(ptsShape[info.indexPt2][0] * envGfx.zoomValue(extShape.dx) / extentX),
             envGfx.zoomValue(location.y + offY2) + (int) Math.round(ptsShape[info.indexPt2][1] * envGfx.zoomValue(extShape.dy) / extentY));
    line.paint(gfx);
  }

  protected void paintPolygon(TENGraphics gfx, int[][] ptsPolygon)
  {
    paintPolygon(gfx, ptsPolygon, location.x, location.y, extShape.dx, extShape.dy, stroke, paint, true);
  }

  /**
   * Paints each area as its own polygon, scaled from design space into the rectangle (_x, _y, _dx,
   * _dy). Per-area point counts come from TENShapeUtil.getPolyAreaPtCount, and lastIndex walks
   * ptsPolygon across areas. The shared polygon object is reused, and its arrays are cleared at
   * the end.
   */
  protected void paintPolygon(TENGraphics gfx, int[][] ptsPolygon, int _x, int _y, int _dx, int _dy, TENStroke _stroke, TENPaint _paint, boolean paintShadow)
  {
    int[] ptCount = TENShapeUtil.getPolyAreaPtCount(ptsPolygon);
    int lastIndex = 0;

    for(int area=0; area<ptCount.length; area++)
    {
      polygon.ptX = new int[ptCount[area]];
      polygon.ptY = new int[ptCount[area]];

      for(int i=0, pt=0; i<ptCount[area]; i++, lastIndex++)
      {
        // Rows flagged 0 are free-line ends and are not part of any filled area.
        if(ptsPolygon[lastIndex][2] != 0)
        {
          polygon.ptX[pt] = envGfx.zoomValue(_x)  + (int) Math.round(ptsPolygon[lastIndex][0] * envGfx.zoomValue(_dx) / extentX);
          polygon.ptY[pt] = envGfx.zoomValue(_y)  + (int) Math.round(ptsPolygon[lastIndex][1] * envGfx.zoomValue(_dy) / extentY);
          pt++;
        }
      }

      // The shadow is drawn first at an offset; then the points are shifted back so the shape
      // itself is drawn in place over it.
      if (hasShadow && paintShadow)
      {
        for (int i = 0; i < polygon.ptX.length; i++)
        {
          polygon.ptX[i] += envGfx.zoomValue(SHADOW_OFFSET_X);
          polygon.ptY[i] += envGfx.zoomValue(SHADOW_OFFSET_Y);
        }
        polygon.stroke = TENGraphics.STROKE_NULL;
        polygon.paint = TENShapeUtil.PAINT_SHADOW;
        polygon.paint(gfx);

        for (int i = 0; i < polygon.ptX.length; i++)
        {
          polygon.ptX[i] -= envGfx.zoomValue(SHADOW_OFFSET_X);
          polygon.ptY[i] -= envGfx.zoomValue(SHADOW_OFFSET_Y);
        }
      }

      polygon.stroke = _stroke;
      polygon.paint = _paint;
      polygon.paint(gfx);
    }
    polygon.ptX = null;
    polygon.ptY = null;
  }

  protected void paintPolygonStroked(TENGraphics gfx, TENInsets insPolygon, int[][] ptsPolygon)
  {
    paintPolygonStroked(gfx, ptsPolygon, insPolygon.left, insPolygon.top, insPolygon.getWidth(), insPolygon.getHeight());
  }

  /**
   * Draws the outline with the graphics' current stroke, no fill and no shadow.
   */
  protected void paintPolygonStroked(TENGraphics gfx, int[][] ptsPolygon, int x, int y, int dx, int dy)
  {
    paintPolygon(gfx, ptsPolygon, x, y, dx, dy, gfx.getStroke(), TENGraphics.PAINT_NULL, false);
  }

  /**
   * Fills the outline with the shape's own paint and no stroke, then restores the graphics' stroke
   * and paint.
   */
  protected void paintPolygonHighlighted(TENGraphics gfx, int[][] ptsPolygon, int x, int y, int dx, int dy)
  {

    TENPaint savePaint = gfx.getPaint();
    TENStroke saveStroke = gfx.getStroke();


    paintPolygon(gfx, ptsPolygon, x, y, dx, dy, TENGraphics.STROKE_NULL, paint, false);

    gfx.use(saveStroke, savePaint);
  }

  protected void paintPolygonHighlighted(TENGraphics gfx, TENPaint paint, int[][] ptsPolygon, int x, int y, int dx, int dy)
  {

    TENPaint savePaint = gfx.getPaint();
    TENStroke saveStroke = gfx.getStroke();
    paintPolygon(gfx, ptsPolygon, x, y, dx, dy, TENGraphics.STROKE_NULL, paint, false);
    gfx.use(saveStroke, savePaint);
  }

  /**
   * No track handles are defined here, so a handle never takes a hit.
   */
  protected boolean isHitTrackPoint(int x, int y)
  {
    return false;
  }

  protected boolean isHitTrackPoint(int x, int y, int position)
  {
    return false;
  }


  /**
   * Marks the whole shape as selected on a hit.
   */
  protected boolean isHitPolygon(int x, int y, int[][] ptsPolygon)
  {
    if (internalIsHitPolygon(x, y, ptsPolygon))
    {
      selection = SHAPE;
      return true;
    }
    return false;
  }

  /**
   * Tests each area in turn with a tolerance of three device pixels converted to logical units; a
   * label hit also counts. Returns at the first hit.
   */
  protected boolean internalIsHitPolygon(int x, int y, int[][] ptsPolygon)
  {
    boolean hit = false;
    int[] ptCount = TENShapeUtil.getPolyAreaPtCount(ptsPolygon);
    int lastIndex = 0;

    for(int area=0; area<ptCount.length && !hit; area++)
    {
      polygon.ptX = new int[ptCount[area]];
      polygon.ptY = new int[ptCount[area]];

      for(int i=0, pt=0; i<ptCount[area]; i++, lastIndex++)
      {
        if(ptsPolygon[lastIndex][2] != 0)
        {
          polygon.ptX[pt] = envGfx.zoomValue(location.x) + (int) Math.round(ptsPolygon[lastIndex][0] * envGfx.zoomValue(extShape.dx) / extentX);
          polygon.ptY[pt] = envGfx.zoomValue(location.y) + (int) Math.round(ptsPolygon[lastIndex][1] * envGfx.zoomValue(extShape.dy) / extentY);
          pt++;
        }
      }

      if(polygon.isHit(x, y, envGfx.toLog(3)) || isLabelHit(x, y))
      {
        return true;
      }
    }
    polygon.ptX = null;
    polygon.ptY = null;
    return hit;
  }

  /**
   * With event handling off in the container, events are dropped here and never reach the base
   * class. Resize and move update layout and the geometry attributes before the event is passed
   * on.
   */
  protected void processShapeEvent(TENShapeEvent event)
  {
    if (!shapeContainer.isEventHandlingEnable()) return;

    switch (event.getID())
    {
      case TENShapeEvent.RESIZED:
        revalidateShape();
        layoutShape();
        setAttributeValue("width", new Integer(extShape.dx));
        setAttributeValue("height", new Integer(extShape.dy));
        break;
      case TENShapeEvent.MOVED:
        // The move delta is kept as the last drag offset, and automatic layout is switched off
        // once the shape has been moved.
        TENShapeMovedEvent movedEvent = (TENShapeMovedEvent) event;
        lastDraggDX = movedEvent.getDeltaX();
        lastDraggDY = movedEvent.getDeltaY();

        layoutAuto = false;
        revalidateShape();

        {
          layoutShape();
          setAttributeValue("x", new Integer(location.x));
          setAttributeValue("y", new Integer(location.y));
        }
        break;
    }

    super.processShapeEvent(event);
  }

  /**
   * Handles click, press and release. Press snapshots the current bounds into insDragg; a button-0
   * release without shift commits the tracked rectangle as a move, or for a handle as a move plus
   * resize, and then ends tracking. A released event follows on every release over the shape.
   */
  public void processMouseEvent(TENGfxMouseEvent event)
  {
    switch (event.id())
    {
      case MouseEvent.MOUSE_CLICKED:
        switch (selection)
        {
          case SHAPE:
            fireShapeEvent(new TENShapeClickedEvent(this, event));
            break;
        }
        break;
      case MouseEvent.MOUSE_PRESSED:
        insDragg.set(location.y,
                     location.x,
                     location.y + extShape.dy,
                     location.x + extShape.dx);

        if (internalIsHitShape(event.x(), event.y()))
          fireShapeEvent(new TENShapePressedEvent(this, event));

        break;
      case MouseEvent.MOUSE_RELEASED:
        switch (event.buttonType)
        {
          case 0:
            if (!event.isShiftDown())
            {
              boolean processMoved = false;
              boolean processResized = false;
              int dx = 0, dy = 0, cx = 0, cy = 0;

              switch (tracking)
              {
                case 0:
                  if (event.repaint())
                  {
                    insDragg.normalize();

                    // An unchanged position leaves the tracking switch without a move event.
                    if (location.x == insDragg.left && location.y == insDragg.top)
                      break;

                    dx = insDragg.left - location.x;
                    dy = insDragg.top - location.y;

                    location.x = insDragg.left;
                    location.y = insDragg.top;
                    processMoved = true;
                  }
                  break;
                case TRACK_SW:
                case TRACK_SE:
                case TRACK_NW:
                case TRACK_NE:
                case TRACK_N:
                case TRACK_S:
                case TRACK_W:
                case TRACK_E:
                  if (event.repaint())
                  {
                    insDragg.normalize();

                    if (location.x != insDragg.left || location.y != insDragg.top)
                    {
                      dx = insDragg.left - location.x;
                      dy = insDragg.top - location.y;

                      location.x = insDragg.left;
                      location.y = insDragg.top;
                      processMoved = true;
                    }

                    // Width and height are compared separately, so a handle that moves only one
                    // edge reports a delta only on that axis.
                    if (extShape.dx != insDragg.getWidth())
                    {
                      cx = insDragg.getWidth() - extShape.dx;
                      extShape.dx = insDragg.getWidth();
                      processResized = true;
                    }

                    if (extShape.dy != insDragg.getHeight())
                    {
                      cy = insDragg.getHeight() - extShape.dy;
                      extShape.dy = insDragg.getHeight();
                      processResized = true;
                    }
                  }
                  break;
              }

              // The move is reported before the resize.
              if (processMoved)
                processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
              if (processResized)
                processShapeEvent(new TENShapeResizedEvent(this, cx, cy));

              deactivateTracking();

              switch (selection)
              {
                case SHAPE:
                  break;
              }
            }
            break;
        }
        if (internalIsHitShape(event.x(), event.y()))
          fireShapeEvent(new TENShapeReleasedEvent(this, event));
        break;
    }
  }

  /**
   * Handles mouse motion. A plain move over a selected, trackable shape ends tracking when no
   * handle is under the pointer. A button-0 drag of the selected shape without shift starts a move
   * if none is active, recomputes insDragg from the committed bounds, and paints the feedback.
   */
  public void processMouseMotionEvent(TENGfxMouseEvent event)
  {
    switch (event.id())
    {
      case MouseEvent.MOUSE_MOVED:
        if (getTrackable())
        {
          switch (selection)
          {
            case SHAPE:

              // isHitTrackPoint returns false in this class, so here every move over a selected
              // trackable shape ends tracking.
              boolean hit = !isTrackingActive() && isHitTrackPoint(event.x(), event.y());
              if (!hit)
              {
                deactivateTracking();
              }
              break;
          }
        }
        break;
      case MouseEvent.MOUSE_DRAGGED:
        switch (event.buttonType)
        {
          case 0:
            switch (selection)
            {
              case SHAPE:
                if (!event.isShiftDown())
                {
                  // tracking -1 means nothing is tracked; a moveable shape starts a plain move (0)
                  // on its first drag.
                  if (getMoveable() && tracking == -1)
                    activateTracking(0);

                  // erase the previous drag outline
                  if (event.repaint() && (tracking == 0 || (tracking >= TRACK_SW && tracking <= TRACK_E) ) &&
                      !transparentDraggingEnabled())
                  {
                    paintPolygonStroked(event.gfx, insDragg, ptsShape);
                  }

                  // insDragg is rebuilt from the committed bounds on every event, so the offsets
                  // below apply relative to where the shape is, not to the last feedback
                  // rectangle.
                  insDragg.set(location.y,
                               location.x,
                               location.y + extShape.dy,
                               location.x + extShape.dx);

                  switch (tracking)
                  {
                    case 0:
                      // The pointer offset is dezoomed into logical units, snapped by the event
                      // and, with checkMaxBounds, clamped using the width; right and bottom then
                      // keep the size.
                      insDragg.left += envGfx.dezoomValue(event.cXnow);
                      insDragg.left = event.adjustX(insDragg.left);

                      if(checkMaxBounds)
                        insDragg.left = event.adjustXMinMax(insDragg.left, extShape.dx);

                      insDragg.top += envGfx.dezoomValue(event.cYnow);
                      insDragg.top = event.adjustY(insDragg.top);

                      if(checkMaxBounds)
                        insDragg.top = event.adjustYMinMax(insDragg.top, extShape.dy);

                      insDragg.right = insDragg.left + extShape.dx;
                      insDragg.bottom = insDragg.top + extShape.dy;
                      break;
                    // Handle drags set only the edges that handle owns to the dezoomed pointer
                    // position; the other edges stay at the committed bounds.
                    case TRACK_SW:
                      if(checkMaxBounds)
                      {
                        insDragg.left = event.adjustXMinMax(envGfx.dezoomValue(event.x()), 0);
                        insDragg.bottom = event.adjustYMinMax(envGfx.dezoomValue(event.y()), 0);
                      }else
                      {
                        insDragg.left = envGfx.dezoomValue(event.x());
                        insDragg.bottom = envGfx.dezoomValue(event.y());
                      }
                      break;
                    case TRACK_SE:
                      if(checkMaxBounds)
                      {
                        insDragg.right = event.adjustXMinMax(envGfx.dezoomValue(event.x()), 0);
                        insDragg.bottom = event.adjustYMinMax(envGfx.dezoomValue(event.y()), 0);
                      }else
                      {
                        insDragg.right = envGfx.dezoomValue(event.x());
                        insDragg.bottom = envGfx.dezoomValue(event.y());
                      }
                      break;
                    case TRACK_NW:
                      if(checkMaxBounds)
                      {
                        insDragg.left = event.adjustXMinMax(envGfx.dezoomValue(event.x()), 0);
                        insDragg.top = event.adjustYMinMax(envGfx.dezoomValue(event.y()), 0);
                      }else
                      {
                        insDragg.left = envGfx.dezoomValue(event.x());
                        insDragg.top = envGfx.dezoomValue(event.y());
                      }
                      break;
                    case TRACK_NE:
                      if(checkMaxBounds)
                      {
                        insDragg.right = event.adjustXMinMax(envGfx.dezoomValue(event.x()), 0);
                        insDragg.top = event.adjustYMinMax(envGfx.dezoomValue(event.y()), 0);
                      }else
                      {
                        insDragg.right = envGfx.dezoomValue(event.x());
                        insDragg.top = envGfx.dezoomValue(event.y());
                      }
                      break;
                    case TRACK_N:
                      if(checkMaxBounds)
                        insDragg.top = event.adjustYMinMax(envGfx.dezoomValue(event.y()), 0);
                      else
                        insDragg.top = envGfx.dezoomValue(event.y());
                      break;
                    case TRACK_S:
                      if(checkMaxBounds)
                        insDragg.bottom = event.adjustYMinMax(envGfx.dezoomValue(event.y()), 0);
                      else
                        insDragg.bottom = envGfx.dezoomValue(event.y());
                      break;
                    case TRACK_W:
                      if(checkMaxBounds)
                        insDragg.left = event.adjustXMinMax(envGfx.dezoomValue(event.x()), 0);
                      else
                        insDragg.left = envGfx.dezoomValue(event.x());
                      break;
                    case TRACK_E:
                      if(checkMaxBounds)
                        insDragg.right = event.adjustXMinMax(envGfx.dezoomValue(event.x()), 0);
                      else
                        insDragg.right = envGfx.dezoomValue(event.x());
                      break;
                  }
                  paintDraggingShape(event, insDragg);
                }
                break;
            }
            break;
        }
        break;
    }
  }

  /**
   * Draws drag feedback for a move or handle drag; a grid that snaps, or grid edit mode, counts as
   * a grid. With transparent dragging, the shape is painted translucent at the raw position and,
   * with a grid, an outline is added at the snapped position; otherwise only the snapped outline
   * is drawn. Reassigning the insDragg parameter does not reassign the field.
   */
  public void paintDraggingShape(TENGfxMouseEvent event, TENInsets insDragg)
  {
    TENGridI grid = shapeContainer.getGrid();
    boolean hasGrid = grid != null &&
                        (grid.getSnapShapeCenter() ||
                         grid.getSnapShapeHorizontal() ||
                         grid.getSnapShapeVertical() ) || shapeContainer.getGridEditMode();

    if (tracking == 0 || (tracking >= TRACK_SW && tracking <= TRACK_E) )
    {
      if (transparentDraggingEnabled())
      {

        if(hasGrid)
        {
          paintTransparentShape(event.gfx, insDragg.left, insDragg.top, true);
          insDragg = shapeContainer.adjustInsets(insDragg);

          // The outline is drawn with the event graphics' environment and a fresh stroke, then
          // envGfx is put back.
          TENGfxEnvironment oldEnv = envGfx;
          envGfx = event.gfx.env;

          event.gfx.setPaintMode();

          TENStroke lineStroke = envGfx.createStroke();
          paintPolygon(event.gfx, ptsShape, insDragg.left, insDragg.top, insDragg.getWidth(), insDragg.getHeight(), lineStroke, TENGraphics.PAINT_NULL, false);

          envGfx = oldEnv;
        } else
        {
          paintTransparentShape(event.gfx, insDragg.left, insDragg.top, true);
        }
      } else
      {
        insDragg = shapeContainer.adjustInsets(insDragg);
        paintPolygonStroked(event.gfx, insDragg, ptsShape);
      }
    }
  }

  /**
   * Paints the whole shape at (x, y) without moving it. envGfx, location, the shadow and, when
   * transparent, the paint's transparency are swapped for the call and restored afterwards.
   * Transparency is halved, or set to 50 for an opaque paint; example: 60 becomes 30.
   */
  public void paintTransparentShape(TENGraphics gfx, int x, int y, boolean transparent)
  {
    TENGfxEnvironment oldEnv = envGfx;
    envGfx = gfx.env;

    Point oldPos = new Point(location.x, location.y);

    location.x = x;
    location.y = y;

    boolean hadShadow = hasShadow;
    hasShadow = false;

    boolean wasTransparent = paint.transparent;
    int oldTransparency = paint.transparency;

    if(transparent)
    {
      paint.transparency = (wasTransparent ? oldTransparency / 2 : 50);
      paint.transparent = true;
    }

    paintShape(gfx);

    if(transparent)
    {
      paint.transparency = oldTransparency;
      paint.transparent = wasTransparent;
    }

    hasShadow = hadShadow;

    location.x = oldPos.x;
    location.y = oldPos.y;

    envGfx = oldEnv;
  }

  /**
   * Uses the same temporary swap as paintTransparentShape, and also sets paint style -2 for the
   * call and restores it.
   */
  public void paintStrokedShape(TENGraphics gfx, int x, int y, boolean transparent)
  {
    TENGfxEnvironment oldEnv = envGfx;
    envGfx = gfx.env;

    Point oldPos = new Point(location.x, location.y);

    location.x = x;
    location.y = y;

    int oldStyle = paint.style;
    paint.style = -2;

    boolean hadShadow = hasShadow;
    hasShadow = false;

    boolean wasTransparent = paint.transparent;
    int oldTransparency = paint.transparency;

    if (transparent)
    {
      paint.transparency = (wasTransparent ? oldTransparency / 2 : 50);
      paint.transparent = true;
    }

    paintShape(gfx);

    if (transparent)
    {
      paint.transparency = oldTransparency;
      paint.transparent = wasTransparent;
    }
    paint.style = oldStyle;

    hasShadow = hadShadow;

    location.x = oldPos.x;
    location.y = oldPos.y;

    envGfx = oldEnv;
  }

  /**
   * Paints at the current location.
   */
  public void paintTransparentShape(TENGraphics gfx, boolean transparent)
  {
    paintTransparentShape(gfx, location.x, location.y, transparent);
  }
}
