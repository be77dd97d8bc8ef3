/*
 * Draws TENStroke lines, polylines, polygons and rectangles through Java 2D, building a
 * BasicStroke from the stroke's style, screen weight and dash pattern. Each draw method saves the
 * Graphics2D stroke, calls initStroke to install its own, sets the colour, draws, and then
 * restores the saved stroke. Most draw methods cast the graphics to TENGraphicsExt, so they need
 * that subclass. 3D rectangle styles are passed on to drawRect3D instead of being stroked here.
 */
package com.fensanix.generic.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class TENStrokeExt extends TENStroke
{
  /**
   * One-unit stroke with round caps and joins, used for zero-weight continuous lines and for all
   * 3D styles.
   */
  public static final BasicStroke STROKE_HAIRLINE = new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);


  protected TENStrokeExt( TENGfxEnvironment envGfx )
  {
    super( envGfx );
  }


  protected TENStrokeExt( TENGfxEnvironment envGfx, int indexAuto )
  {
    super( envGfx, indexAuto );
  }


  protected TENStrokeExt( TENGfxEnvironment envGfx,
                          int               index,
                          int               indexAuto )
  {
    super( envGfx, index, indexAuto );
  }


  protected TENStrokeExt( TENGfxEnvironment envGfx,
                          int               style,
                          int               index,
                          int               indexAuto )
  {
    super( envGfx, style, index, indexAuto );
  }


  protected TENStrokeExt( TENGfxEnvironment envGfx,
                          int               style,
                          Color             color )
  {
    super( envGfx, style, color );
  }


  protected TENStrokeExt( TENStroke stroke )
  {
    super( stroke );
  }


  void drawLine( TENGraphics gfx, int x1, int y1, int x2, int y2 )
  {
    // Throws ClassCastException unless gfx is a TENGraphicsExt; the colour set below is left on
    // the graphics and is not restored, unlike the stroke.
    TENGraphicsExt gfxExt = (TENGraphicsExt)gfx;
    Stroke  strokeSave = gfxExt.awtGfx2D.getStroke();

    initStroke( gfx );

    gfxExt.awtGfx2D.setColor( getColorInstance() );
    gfxExt.awtGfx2D.drawLine( x1, y1, x2, y2 );

    gfxExt.awtGfx2D.setStroke( strokeSave );
  }


  void drawPolyline( TENGraphics gfx, int[] x, int[] y )
  {
    // Reaches Graphics2D by casting gfx.awtGfx rather than through TENGraphicsExt, so it needs a
    // Java 2D graphics underneath but no TENGraphicsExt.
    Stroke  strokeSave = ((Graphics2D)gfx.awtGfx).getStroke();

    initStroke( gfx );

    gfx.awtGfx.setColor( getColorInstance() );
    gfx.awtGfx.drawPolyline( x, y, Math.min( x.length, y.length ) );

    ((Graphics2D)gfx.awtGfx).setStroke( strokeSave );
  }


  void drawPolygon( TENGraphics gfx, int[] x, int[] y )
  {
    TENGraphicsExt gfxExt = (TENGraphicsExt)gfx;
    Stroke  strokeSave = gfxExt.awtGfx2D.getStroke();

    initStroke( gfx );

    gfx.awtGfx.setColor( getColorInstance() );
    gfx.awtGfx.drawPolygon( x, y, Math.min( x.length, y.length ) );

    gfxExt.awtGfx2D.setStroke( strokeSave );
  }


  void drawRect( TENGraphics gfx, int x, int y, int cx, int cy )
  {
    // A zero width or height draws nothing; negative sizes are flipped so the rectangle spans the
    // same area, e.g. x=10, cx=-4 becomes x=6, cx=4.
    if ( cx == 0 || cy == 0 )
      return;

    if ( cx < 0 )
    {
      cx = Math.abs( cx );
      x -= cx;
    }
    if ( cy < 0 )
    {
      cy = Math.abs( cy );
      y -= cy;
    }

    // Any style outside these two groups draws nothing.
    switch( style )
    {
      // plain line styles
      case STYLE_CONTINUOUS:
      case STYLE_DASH:
      case STYLE_DASHDOT:
      case STYLE_DASHDOTDOT:
      case STYLE_DOT:
        {
          TENGraphicsExt gfxExt = (TENGraphicsExt)gfx;
          Stroke  strokeSave = gfxExt.awtGfx2D.getStroke();

          initStroke( gfx );

          gfx.awtGfx.setColor( getColorInstance() );
          gfx.awtGfx.drawRect( x, y, cx, cy );

          gfxExt.awtGfx2D.setStroke( strokeSave );
        }
        break;

      // 3D line styles
      case STYLE_DOWN3D:
      case STYLE_UP3D:
      case STYLE_FRAME3D:
      case STYLE_CTL3D:
      case STYLE_HEAVYDOWN3D:
      case STYLE_HEAVYUP3D:
        // The 3D drawing gets the normalised rectangle plus three values converted through
        // envGfx.toLog.
        drawRect3D( gfx,
                    style,
                    x, y, cx, cy,
                    envGfx.toLog(1),
                    envGfx.toLog(2),
                    envGfx.toLog(3) );
        break;
    }
  }




  void initStroke( TENGraphics gfx )
  {
    super.initStroke( gfx );

    int      i;

    // Each dash entry is rewritten in place, converting it through logToLog for the graphics
    // environment's mSystem.
    if ( pattern != null )
      for ( i = 0; i < pattern.length; i++ )
        pattern[i] = (float)TENGfxEnvironment.logToLog( -1, gfx.env.mSystem, pattern[i] );

    TENGraphicsExt gfxExt = (TENGraphicsExt)gfx;
    // The screen weight converted through toLog is clamped to at least 0, so a negative result
    // falls back to the hairline for continuous lines.
    float          weight = Math.max( 0, gfx.env.toLog( 2, getWeightScreen() ) );

    switch ( style )
    {
      case STYLE_CONTINUOUS:
        if ( weight == 0.0f )
          gfxExt.awtGfx2D.setStroke( STROKE_HAIRLINE );
        else
          gfxExt.awtGfx2D.setStroke( new BasicStroke( weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
        break;
      case STYLE_DASH:
      case STYLE_DASHDOT:
      case STYLE_DASHDOTDOT:
      case STYLE_DOT:
        // Dashed styles use the weight as it stands, even 0, with the converted pattern as the
        // dash array starting at phase 0.
        gfxExt.awtGfx2D.setStroke( new BasicStroke(
                                       weight,
                                       BasicStroke.CAP_ROUND,
                                       BasicStroke.JOIN_ROUND,
                                       0.0f,
                                       pattern,
                                       0.0f ) );
        break;
      case STYLE_DOWN3D:
      case STYLE_UP3D:
      case STYLE_FRAME3D:
      case STYLE_CTL3D:
      case STYLE_HEAVYDOWN3D:
      case STYLE_HEAVYUP3D:
        gfxExt.awtGfx2D.setStroke( STROKE_HAIRLINE );
        break;
    }
  }



}
