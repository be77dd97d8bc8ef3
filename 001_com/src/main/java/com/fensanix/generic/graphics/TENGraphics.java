/*
 * Wraps an AWT Graphics so that callers draw in logical units of a metric system held by a
 * TENGfxEnvironment, and each drawing method converts its coordinates with env.toDev unless the
 * metric system is DEVICE. Outlines go to the current TENStroke, fills to the current TENPaint and
 * text to the current TENFont, while ovals and arcs are drawn on awtGfx directly after its color
 * is set from the stroke or paint. The shared static defaults must be created by initObjects
 * before the shorter constructors run, or the stroke, paint and font fields start as null.
 * Translations are tracked in logical units in tcx/tcy and mirrored on awtGfx in device units, and
 * storeMetricSystem/restoreMetricSystem work as a stack, so they must be called in matching pairs.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * TENGraphics provides the proper adaption to the java.awt.Graphics class.
 *
 */
public class TENGraphics
{
	// types of the metric system: logical units or device units
	public static final int DEVICE = -1;
	/**
	 * Metric system codes passed as mSystem to setMetricSystem, storeMetricSystem and the
	 * toDev/toLog overloads that take a system; with DEVICE the drawing methods pass coordinates
	 * through unchanged.
	 */
	public static final int MM_1   =  0;
	public static final int MM_10  =  1;
	public static final int MM_100 =  2;
	public static final int CM_1   = 10;

	// some predefined object
	public static TENStroke STROKE_DEFAULT;
	public static TENStroke STROKE_NULL;
	public static TENStroke STROKE_DRAG;
	public static TENStroke STROKE_CONT;
	public static TENStroke STROKE_BLACK;
	
	public static TENPaint PAINT_DEFAULT;
	public static TENPaint PAINT_NULL;
	public static TENPaint PAINT_SELECT;
	public static TENPaint PAINT_BLACK;
	
	public static TENFont FONT_DEFAULT;

	/**
	 * initializes the static variables with default values.
	 */
	public static void initObjects(TENGfxEnvironment env)
	{
    // check if the initialization was already done
    if (STROKE_DEFAULT == null)
      STROKE_DEFAULT = env.createStroke();
    // Each default is built only while it is still null, so repeated calls keep the objects made
    // by the first call and its environment.
    if (STROKE_NULL == null)
      STROKE_NULL = env.createStroke(-2, -2);
    if (STROKE_DRAG == null)
      STROKE_DRAG = env.createStroke(0, 1, -1);
    if (STROKE_CONT == null)
      STROKE_CONT = env.createStroke(0, 1, -1);
    if (STROKE_BLACK == null)
      STROKE_BLACK = env.createStroke(1, -1);

    // Same null guard as the strokes: a later environment never replaces paints that already
    // exist.
    if (PAINT_DEFAULT == null)
      PAINT_DEFAULT = env.createPaint();
    if (PAINT_NULL == null)
      PAINT_NULL = env.createPaint(-2, -2);
    if (PAINT_SELECT == null)
      PAINT_SELECT = env.createPaint(1, -1);
    if (PAINT_BLACK == null)
      PAINT_BLACK = env.createPaint(1, -1);

    if (FONT_DEFAULT == null)
      FONT_DEFAULT = env.createFont();
	}

  // environment variables with the screen and printer resolutions,
  // the scale to the device and the actual metric system
  public TENGfxEnvironment env;

	// predefined graphics attributes used by the graphics context
	protected TENStroke stroke;
	protected TENPaint paint;
	protected TENFont font;

	// adapted java.awt.Graphics object
	protected Graphics awtGfx;

	/**
	 * Picks up the static defaults as they are at construction time, so initObjects must have run
	 * first; otherwise the first drawLine or fillRect fails on a null stroke or paint.
	 */
	protected TENGraphics(TENGfxEnvironment env, Graphics awtGfx)
	{
		this(env, awtGfx, STROKE_DEFAULT, PAINT_DEFAULT, FONT_DEFAULT);
	}              

	protected TENGraphics(TENGfxEnvironment env, Graphics awtGfx, TENStroke stroke)
	{
		this(env, awtGfx, stroke, PAINT_DEFAULT, FONT_DEFAULT);
	}              

	protected TENGraphics(TENGfxEnvironment env, Graphics awtGfx, TENStroke stroke, TENPaint paint)
	{
		this(env, awtGfx, stroke, paint, FONT_DEFAULT);
	}

	/**
	 * initAWTGfx is called last so an override sees env, awtGfx and the attributes already
	 * assigned; fields declared in a subclass are not yet initialized at that point.
	 */
	protected TENGraphics(TENGfxEnvironment env, Graphics awtGfx, TENStroke stroke, TENPaint paint, TENFont font)
	{
		this.awtGfx = awtGfx;
		this.env    = env;
		this.stroke = stroke;
		this.paint  = paint;
		this.font   = font;

		initAWTGfx();
	}              

	/**
	 * The metric system lives in env, not in this object; setMetricSystem switches it through
	 * env.init and leaves tcx/tcy and the AWT translation as they are.
	 */
	public int getMetricSystem() { return env.mSystem; }
	
	public void setMetricSystem(int mSystem) 
	{ 
		env.init(mSystem);
	}
	
	/**
	 * Initializes the AWT graphics object.
	 */
	public void initAWTGfx() { /* hook */ }

	/**
	 * Restores the AWT graphics object.
	 */
	public void restoreAWTGfx(){}

	// internel variables to keep the current translation state
	protected int tcx = 0;
	/**
	 * Sum of all translate calls in current logical units; awtGfx carries the same shift in device
	 * units, and the two must stay in step for storeMetricSystem to undo it exactly.
	 */
	protected int tcy = 0;

	// stores temporarily the translation vector in different metric systems 
	TENVectorInt storedTranslationsX = new TENVectorInt();
	/**
	 * Parallel stacks of the translation saved by each storeMetricSystem and taken back by
	 * restoreMetricSystem.
	 */
	TENVectorInt storedTranslationsY = new TENVectorInt();

	/**
	 * Sets the new metric system and stores the old values.
	 */
	public void storeMetricSystem(int mSystemNew)
	{
		// The old system must be read before env.storeMetricSystem changes it, because logToLog
		// below needs it as the source system.
		int mSystemAct = env.mSystem; // save the actual metric system
		// ensure the right position (at 0/0 in device units)
		awtGfx.translate(env.toDev(-tcx), env.toDev(-tcy));
		// The stored values stay in the old system's units, which is what restoreMetricSystem
		// needs once env is switched back.
		storedTranslationsX.push(tcx); // store old translation
		storedTranslationsY.push(tcy);
		env.storeMetricSystem(mSystemNew); // change the metric system by saving the old transformation
		// transform the old translation vector in new metric system
		tcx = TENGfxEnvironment.logToLog(mSystemAct, mSystemNew, tcx);
		tcy = TENGfxEnvironment.logToLog(mSystemAct, mSystemNew, tcy);
		// ensure the right position in the new metric system
		awtGfx.translate(env.toDev(tcx), env.toDev(tcy));
	}

	public void restoreMetricSystem()
	{
		// Mirror of storeMetricSystem: the shift is removed under the current scale, env is
		// switched back, and the popped old-system values are reapplied under the restored scale.
		awtGfx.translate(env.toDev(-tcx), env.toDev(-tcy));
		env.restoreMetricSystem();
		// restore the old translations
		tcx = storedTranslationsX.pop();
		tcy = storedTranslationsY.pop();
		awtGfx.translate(env.toDev(tcx), env.toDev(tcy));
	}

	public void setPaintMode() { awtGfx.setPaintMode(); }
	public void setXORMode(Color c) { awtGfx.setXORMode(c); }

	public Color getColor() { return awtGfx.getColor(); }
	/**
	 * Replaces the stroke and paint with new objects built from c, so shared defaults such as
	 * STROKE_DEFAULT are left unchanged; getColor reads awtGfx directly and therefore does not
	 * necessarily return c.
	 */
	public void setColor(Color c)
	{
		stroke = env.createStroke(0, c);
		paint  = env.createPaint (0, c);
	}

	/**
	 * Metrics come from the AWT font on awtGfx, not from the TENFont held in font.
	 */
	public FontMetrics getFontMetrics() { return awtGfx.getFontMetrics(); }
	public FontMetrics getFontMetrics(Font f) { return awtGfx.getFontMetrics(f); }

	public TENStroke getStroke() { return stroke; }
	public TENPaint  getPaint()  { return paint;  }
	public TENFont   getFont()   { return font;   }

	public TENGfxEnvironment getEnv() { return env; }
	public Graphics getAWTGraphics() { return awtGfx; }

	/**
	 * Offsets are logical; the logical total grows in tcx/tcy while awtGfx is moved by the
	 * converted increment, so translate(10,5) followed by translate(-10,-5) brings tcx and tcy
	 * back to 0.
	 */
	public void translate(int x, int y)
	{ 
		tcx += x;
		tcy += y;
		awtGfx.translate(env.toDev(x), env.toDev(y));
	}

	// **************************************************************************************************
	// converts a value from logical units to device units
	public int    toDev(int ext)         { return env.toDev(ext); }
	public double toDev(double ext)      { return env.toDev(ext); }
	public Point  toDev(Point pt)        { return env.toDev(pt);  }
	public Dimension toDev(Dimension ext){ return env.toDev(ext); }
	public TENSize2D toDev(TENSize2D ext){ return env.toDev(ext); }
	public Rectangle toDev(Rectangle rc) { return env.toDev(rc);  }
	public Insets toDev(Insets ins)      { return env.toDev(ins); }
	public TENInsets toDev(TENInsets ins){ return env.toDev(ins); }

	// converts a value from device units to logical units
	public int    toLog(int ext)         { return env.toLog(ext); }
	public double toLog(double ext)      { return env.toLog(ext); }
	public Point  toLog(Point pt)        { return env.toLog(pt);  }
	public Dimension toLog(Dimension ext){ return env.toLog(ext); }
	public TENSize2D toLog(TENSize2D ext){ return env.toLog(ext); }
	public Rectangle toLog(Rectangle rc) { return env.toLog(rc); }
	public Insets toLog(Insets ins)      { return env.toLog(ins); }
	public TENInsets toLog(TENInsets ins){ return env.toLog(ins); }
	
	// converts a size of metric system <mSystem> to device units
	public int    toDev(int mSystem, int size) { return env.toDev(mSystem, size); }	

	// converts a size from metric system <mSystemFrom> to logical units
	public int    toLog(int mSystemFrom, int size) { return env.toLog(mSystemFrom, size); }	
	public double toLog(int mSystemFrom, double size) { return env.toLog(mSystemFrom, size); }
	// **************************************************************************************************

	public String toString()
	{
		// Font and color are read from awtGfx, so they show the AWT state left by the last drawing
		// call rather than the TEN attributes.
		return new StringBuffer("TENGraphics[dpi=")
		.append(env.dpi).append(", ").append("mSystem=").append(env.mSystem).append(", ").append("font=")
		.append(awtGfx.getFont()).append(", ").append("color=").append(awtGfx.getColor()).append(", ")
		.append("zoom=").append(env.zoom).append("]").toString();
	}

	/**
	 * Sets graphics context's stroke.
	 */
	public void use(TENStroke stroke) { this.stroke = stroke; }

	/**
	 * Sets graphics context's paint.
	 */
	public void use(TENPaint paint)   { this.paint  = paint;  }

	/**
	 * Sets graphics context's stroke and paint.
	 */
	public void use(TENStroke stroke, TENPaint paint)
	{
		// Only the references change; the next drawing call uses these objects as passed.
		this.stroke = stroke;
		this.paint  = paint;
	}

	/**
	 * Sets graphics context's font.
	 */
	public void use(TENFont font) { this.font   = font;  }


	/**
	 * Unpacks the points and takes the same conversion path as the int overload.
	 */
	public void drawLine(Point pt1, Point pt2)
	{
		drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
	}
	
	/**
	 * Nothing is drawn when the stroke is invisible; otherwise each endpoint is converted
	 * separately and the stroke receives this context plus device coordinates and does the
	 * drawing.
	 */
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		if(stroke.isVisible())
		{
			if (env.mSystem != DEVICE)
				stroke.drawLine(this, env.toDev(x1), env.toDev(y1), env.toDev(x2), env.toDev(y2));
			else
				stroke.drawLine(this, x1, y1, x2, y2);
		}
	}

  /**
   * Works on a copy so the caller's insets are not replaced; min and abs order the edges, so left
   * and right may be given in either order.
   */
  public void drawRect(TENInsets ins)
  {
    TENInsets insPaint = new TENInsets(ins);
    if (env.mSystem != DEVICE) insPaint = env.toDev(insPaint);
    if (stroke.isVisible())
    {
      stroke.drawRect(this,
      		Math.min(insPaint.left, insPaint.right), Math.min(insPaint.top, insPaint.bottom),
      		Math.abs(insPaint.getWidth()), Math.abs(insPaint.getHeight()));
    }
  }

  /**
   * Edges are ordered first and then converted one by one, so the width is
   * toDev(right)-toDev(left); for example left=30, right=10, top=5, bottom=25 gives x=10, y=5,
   * width=20, height=20 in logical units.
   */
  public void drawRect(Insets ins)
  {
    int tmpLeft   = Math.min(ins.left, ins.right);
    int tmpTop    = Math.min(ins.top, ins.bottom);
    int tmpRight  = Math.max(ins.left, ins.right);
    int tmpBottom = Math.max(ins.top, ins.bottom);
    if (env.mSystem != DEVICE)
    {
      tmpLeft   = env.toDev(tmpLeft);
      tmpTop    = env.toDev(tmpTop);
      tmpRight  = env.toDev(tmpRight);
      tmpBottom = env.toDev(tmpBottom);
    }
    if (stroke.isVisible())
      stroke.drawRect(this, tmpLeft, tmpTop, tmpRight - tmpLeft, tmpBottom - tmpTop);
  }

  /**
   * Works on a copy of the rectangle; unlike the insets versions it does not reorder a negative
   * width or height.
   */
  public void drawRect(Rectangle rc)
  {
    Rectangle rcPaint = new Rectangle(rc);
    if (env.mSystem != DEVICE) rcPaint = env.toDev(rcPaint);
    if (stroke.isVisible())
      stroke.drawRect(this, rcPaint.x, rcPaint.y, rcPaint.width, rcPaint.height);
  }

	/**
	 * Width and height are converted on their own rather than derived from converted corners.
	 */
	public void drawRect(int x, int y, int width, int height)
	{
		if(stroke.isVisible())
		{
			if (env.mSystem != DEVICE)
				stroke.drawRect(this, env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height));
			else
				stroke.drawRect(this, x, y, width, height);
		}
	}

	/**
	 * Sets the AWT color to the stroke color and leaves it that way after the call.
	 */
	public void drawOval(int x, int y, int width, int height)
	{
		if(!stroke.isVisible())
			return;
		
		awtGfx.setColor(stroke.getColorInstance());
		if (env.mSystem != DEVICE)
			awtGfx.drawOval(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height));
		else
			awtGfx.drawOval(x, y, width, height);
	}

	/**
	 * Only the bounding box is converted; the start and arc angles are degrees and pass through
	 * unchanged.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		if(!stroke.isVisible())
			return;

		awtGfx.setColor(stroke.getColorInstance());
		if (env.mSystem != DEVICE)
			awtGfx.drawArc(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height), startAngle, arcAngle);
		else
			awtGfx.drawArc(x, y, width, height, startAngle, arcAngle);
	}
	
	/**
	 * Converts into new arrays, so the caller's arrays keep their logical values; the loop runs
	 * over x.length, so y must be at least as long as x.
	 */
	public void drawPolyline(int[] x, int[] y)
	{
  	if(stroke.isVisible())
  	{
  		if(env.mSystem != DEVICE)
  		{
				int[] xPt = new int[x.length];
				int[] yPt = new int[y.length];
				
				for(int i = x.length - 1 ; i >= 0 ; i--)
				{
					xPt[i] = env.toDev(x[i]);
					yPt[i] = env.toDev(y[i]);
				}
				
  			stroke.drawPolyline(this, xPt, yPt);
  		} else
  			stroke.drawPolyline(this, x, y);
  	}
	}
	
	/**
	 * Same conversion as drawPolyline, with the stroke closing the shape.
	 */
	public void drawPolygon(int[] x, int[] y)
	{
  	if(stroke.isVisible())
  	{
  		if(env.mSystem != DEVICE)
  		{
				int[] xPt = new int[x.length];
				int[] yPt = new int[y.length];
				
				for(int i = x.length - 1 ; i >= 0 ; i--)
				{
					xPt[i] = env.toDev(x[i]);
					yPt[i] = env.toDev(y[i]);
				}
				
  			stroke.drawPolygon(this, xPt, yPt);
  		} else
  			stroke.drawPolygon(this, x, y);
  	}
	}
	
  /**
   * Fill first, then the outline, so the border is drawn on top of the filled area; either part is
   * skipped when its attribute is invisible.
   */
  public void fillRect(TENInsets ins)
  {
    TENInsets insPaint = new TENInsets(ins);
    if (env.mSystem != DEVICE) insPaint = env.toDev(insPaint);
    if (paint.isVisible())
      paint.drawRect(this, Math.min(insPaint.left, insPaint.right), Math.min(insPaint.top, insPaint.bottom),
          Math.abs(insPaint.getWidth()), Math.abs(insPaint.getHeight()));
    if (stroke.isVisible())
    {
      stroke.drawRect(this, Math.min(insPaint.left, insPaint.right), Math.min(insPaint.top, insPaint.bottom),
          Math.abs(insPaint.getWidth()), Math.abs(insPaint.getHeight()));
    }
  }

  /**
   * Same edge ordering and per-edge conversion as drawRect(Insets), used for both the fill and the
   * outline.
   */
  public void fillRect(Insets ins)
  {
    int tmpLeft   = Math.min(ins.left, ins.right);
    int tmpTop    = Math.min(ins.top, ins.bottom);
    int tmpRight  = Math.max(ins.left, ins.right);
    int tmpBottom = Math.max(ins.top, ins.bottom);
    if (env.mSystem != DEVICE)
    {
      tmpLeft   = env.toDev(tmpLeft);
      tmpTop    = env.toDev(tmpTop);
      tmpRight  = env.toDev(tmpRight);
      tmpBottom = env.toDev(tmpBottom);
    }
    if (paint.isVisible())
    {
      paint.drawRect(this, tmpLeft, tmpTop, tmpRight - tmpLeft,
          tmpBottom - tmpTop);
    }
    if (stroke.isVisible())
    {
      stroke.drawRect(this, tmpLeft, tmpTop, tmpRight - tmpLeft, tmpBottom - tmpTop);
    }
  }

  /**
   * The converted copy is shared by both passes, so the fill and the outline cover the same device
   * rectangle.
   */
  public void fillRect(Rectangle rc)
  {
    Rectangle rcPaint = new Rectangle(rc);
    if (env.mSystem != DEVICE) rcPaint = env.toDev(rcPaint);
    if (paint.isVisible())
    {
      paint.drawRect(this, rcPaint.x, rcPaint.y, rcPaint.width,
          rcPaint.height);
    }
    if (stroke.isVisible())
    {
      stroke.drawRect(this, rcPaint.x, rcPaint.y, rcPaint.width, rcPaint.height);
    }
  }

	/**
	 * Each pass does its own conversion and checks only its own attribute, so a fill with an
	 * invisible stroke draws no border.
	 */
	public void fillRect(int x, int y, int width, int height)
	{
		if(paint.isVisible())
		{
      if (env.mSystem != DEVICE)
      {
        paint.drawRect(this, env.toDev(x), env.toDev(y), env.toDev(width),
            env.toDev(height));
      } else
      {
        paint.drawRect(this, x, y, width, height);
      }
		}
    if (stroke.isVisible())
    {
      if (env.mSystem != DEVICE)
      {
        stroke.drawRect(this, env.toDev(x), env.toDev(y), env.toDev(width),
            env.toDev(height));
      } else
      {
        stroke.drawRect(this, x, y, width, height);
      }
    }
	}

	/**
	 * The AWT color is set before each pass, because the fill and outline colors come from
	 * different objects; the outline color stays set afterwards.
	 */
	public void fillOval(int x, int y, int width, int height)
	{
		if(paint.isVisible())
		{
			awtGfx.setColor(paint.getColorInstance());
			if (env.mSystem != DEVICE)
				awtGfx.fillOval(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height));
			else
				awtGfx.fillOval(x, y, width, height);
		}	
		if(stroke.isVisible())
		{
			awtGfx.setColor(stroke.getColorInstance());
			if (env.mSystem != DEVICE)
				awtGfx.drawOval(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height));
			else
				awtGfx.drawOval(x, y, width, height);
		}	
	}

	/**
	 * As with fillOval, the angles are not converted, and the outline pass draws only the arc
	 * curve over the filled wedge.
	 */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		if(paint.isVisible())
		{
			awtGfx.setColor(paint.getColorInstance());
			if (env.mSystem != DEVICE)
				awtGfx.fillArc(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height), startAngle, arcAngle);
			else
				awtGfx.fillArc(x, y, width, height, startAngle, arcAngle);
		}		
		if(stroke.isVisible())
		{
			awtGfx.setColor(stroke.getColorInstance());
			if (env.mSystem != DEVICE)
				awtGfx.drawArc(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height), startAngle, arcAngle);
			else
				awtGfx.drawArc(x, y, width, height, startAngle, arcAngle);
		}	
	}

	/**
	 * Coordinates are converted once and the same arrays are used for both passes; in DEVICE mode
	 * the caller's arrays go to the paint and stroke as they are.
	 */
	public void fillPolygon(int[] x, int[] y)
	{
		int[] xTmp = x;
		int[] yTmp = y;

		if(env.mSystem != DEVICE)
		{
			xTmp = new int[x.length];
			yTmp = new int[y.length];

			for(int i = xTmp.length - 1 ; i >= 0 ; i--)
			{
				xTmp[i] = env.toDev(x[i]);
				yTmp[i] = env.toDev(y[i]);
			}
		}
		
  	if(paint.isVisible())
  		paint.drawPolygon(this, xTmp, yTmp);
  	
  	if(stroke.isVisible())
  		stroke.drawPolygon(this, xTmp, yTmp);
	}


	/**
	 * Only the anchor point is converted; the text and how it is rendered are left to the TENFont,
	 * and nothing is drawn when it is invisible.
	 */
	public void drawString(String str, int x, int y)
	{
		if(font.isVisible())
		{
			if (env.mSystem != DEVICE)
				font.drawString(this, str, env.toDev(x), env.toDev(y));
			else
				font.drawString(this, str, x, y);
		}
	}
		
	/**
	 * Only the position is converted, so the image is drawn at its own pixel size; the result is
	 * the AWT result, false while the image is not yet fully loaded.
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		if (env.mSystem != DEVICE)
			return awtGfx.drawImage(img, env.toDev(x), env.toDev(y), observer);
		else
			return awtGfx.drawImage(img, x, y, observer);
	}
		
	/**
	 * The target size is converted too, so AWT scales the image to the device box.
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		if (env.mSystem != DEVICE)
			return awtGfx.drawImage(img, env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height), observer);
		else
			return awtGfx.drawImage(img, x, y, width, height, observer);
	}
		
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		if (env.mSystem != DEVICE)
			return awtGfx.drawImage(img, env.toDev(x), env.toDev(y), bgcolor, observer);
		else
			return awtGfx.drawImage(img, x, y, bgcolor, observer);
	}
		
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		if (env.mSystem != DEVICE)
			return awtGfx.drawImage(img, env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height), bgcolor, observer);
		else
			return awtGfx.drawImage(img, x, y, width, height, bgcolor, observer);
	}
		
	/**
	 * Destination and source corners are both passed through env.toDev when not in DEVICE mode.
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{
		if (env.mSystem != DEVICE)
			return awtGfx.drawImage(img, env.toDev(dx1), env.toDev(dy1), env.toDev(dx2), env.toDev(dy2), env.toDev(sx1), env.toDev(sy1), env.toDev(sx2), env.toDev(sy2), observer);
		else
			return awtGfx.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}
		
	/**
	 * Same conversion as the previous overload, with bgcolor filling the transparent pixels.
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{
		if (env.mSystem != DEVICE)
			return awtGfx.drawImage(img, env.toDev(dx1), env.toDev(dy1), env.toDev(dx2), env.toDev(dy2), env.toDev(sx1), env.toDev(sy1), env.toDev(sx2), env.toDev(sy2), bgcolor, observer);
		else
			return awtGfx.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}
			
	/**
	 * No DEVICE branch here: every value goes through env.toDev, as in copyArea, clipRect and
	 * setClip.
	 */
	public void clearRect(int x, int y, int width, int height)
	{
		awtGfx.clearRect(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height));
	}
	
	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
		// The shift dx/dy is converted like the area, so it is given in logical units.
		awtGfx.copyArea(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height), env.toDev(dx), env.toDev(dy));
	}	                                                                                

	/**
	 * The clip bounds are returned in logical units; null when awtGfx has no clip.
	 */
	public Rectangle getClipBounds() { Rectangle rc = awtGfx.getClipBounds(); return rc != null ? env.toLog(rc) : null; }	
	/**
	 * AWT intersects this box with the current clip, so the clip can only shrink; setClip below
	 * replaces it.
	 */
	public void clipRect(int x, int y, int width, int height)
	{
		awtGfx.clipRect(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height));
	}	                                                                                

	public void setClip(int x, int y, int width, int height)
	{
		awtGfx.setClip(env.toDev(x), env.toDev(y), env.toDev(width), env.toDev(height));
	}

	/**
	 * Returns the resolution of the screen device in dots per inch.
	 * @return the resolution in dots-per-inch of this Toolkit
	 */
	public static int getScreenResolution()
	{
		// Read from the default toolkit on every call and independent of env.dpi.
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}
	
	/**
	 * Set and cleared only by startPrinting and endPrinting; this class reads it nowhere except
	 * isPrinting().
	 */
	protected boolean isPrinting = false;
	
	public void startPrinting()
	{
	  isPrinting = true;
	}
	
	public void endPrinting()
	{
	  isPrinting = false;
	}
	
	public boolean isPrinting()
	{
	  return isPrinting;
	}
	
	
}
