/*
 * Lays out and draws a block of text inside a rectangle, optionally rotated, wrapped, truncated
 * and padded, and lets the user move or resize that rectangle with the mouse. The text utility
 * wraps the text into a cached list of lines, textFormated, and every size and paint method reads
 * that list. Most setters clear the cache through invalidate. Size methods measure the lines with
 * the font, rotate the extent by the shared transform and add padding. Painting turns orientation
 * and alignment into a start point per line and draws plain strings or, for rotated text, a
 * rotated bitmap. Mouse handling runs as press, then moves and drags, then release: the press
 * fills selection, drags fill tracking and insDragg, and the release writes them back into bounds
 * or the offset.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENMathUtil;
import com.fensanix.generic.math.TENRangeD;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.math.TENTransform2D;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENTextUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * TENLabel
 * 
 * Text label with orientation, alignment and mouse tracking support
 * 
 */
public class TENLabel extends TENGfxObject2D
{
	/**
	 * NONE marks an unset line width or an empty selection or tracking state; LABEL is the
	 * selection and tracking value for the label body, as opposed to one of its resize handles.
	 */
	public static final int NONE = -1;
	public static final int LABEL        = 0;

	/**
	 * Ids of the eight resize handles, four corners here and four edge midpoints below;
	 * isHitTrackPoint maps each to a point on bounds and stores the one that was hit in tracking.
	 */
	public static final int TRACK_SW = 100004;
	public static final int TRACK_SE = 100005;
	public static final int TRACK_NW = 100006;
	public static final int TRACK_NE = 100007;

	public static final int TRACK_N  = 100008;
	public static final int TRACK_S  = 100009;
	public static final int TRACK_W  = 100010;
	public static final int TRACK_E  = 100011;

	/**
	 * Orientation modes; setOrientation maps each to an angle in orientationDegree, and VERTICAL
	 * and CUT_PER_ROW stay at 0 degrees because they change how lines are cut, not the rotation.
	 */
	public static final int AUTOMATIC    = 0;
	public static final int DOWNWARD     = 1;
	public static final int HORIZONTAL   = 2;
	public static final int UPWARD       = 3;
	public static final int VERTICAL     = 4;
	public static final int DIAGONALUP   = 5;
	public static final int DIAGONALDOWN = 6;
	public static final int CUT_PER_ROW  = 7;

	public static final int HALIGN_LEFT        = 1;
	public static final int HALIGN_CENTER      = 2;
	/**
	 * Shares the value 2 with HALIGN_CENTER, so either name selects the same switch branch.
	 */
	public static final int HALIGN_DISTRIBUTED = 2;
	public static final int HALIGN_RIGHT       = 3;
	public static final int HALIGN_JUSTIFY     = 5;

	public static final int VALIGN_TOP         =  0;
	public static final int VALIGN_CENTER      = 16;
	/**
	 * Shares 16 with VALIGN_CENTER, so a switch on alignVertical lists only one of them and the
	 * distributed value falls into the centred branch.
	 */
	public static final int VALIGN_DISTRIBUTED = 16;
	public static final int VALIGN_BOTTOM      = 32;
	public static final int VALIGN_JUSTIFY     = 48;

	/**
	 * Side of the square hit area around each handle in logical units: 150, so the half size is
	 * 75, the big size 4*150/3 = 200 and its half 100.
	 */
	public static final int MARKER_SIZE = 10*15;
	public static final int MARKER_SIZE_HALF = MARKER_SIZE/2;
	public static final int MARKER_SIZE_BIG = 4*MARKER_SIZE/3;
	public static final int MARKER_SIZE_BIG_HALF = MARKER_SIZE_BIG/2;

	/**
	 * Angles that setOrientation assigns and setOrientationDegree recognises again; the UPWARD
	 * modes use negative angles and the DOWNWARD modes positive ones.
	 */
	public static final double DEGREE_UPWARD       = -90.00;
	public static final double DEGREE_DIAGONALUP   = -45.00;
	public static final double DEGREE_DIAGONALDOWN =  45.00;
	public static final double DEGREE_DOWNWARD     =  90.00;

	public static boolean DEBUG_PERFORMANCE = false;
	public static boolean DEBUG_PERFORMANCE_PAINT = false;
	public static boolean DEBUG_PERFORMANCE_WORDWRAP = false;

  /**
   * Used with the stroke by gfx.use before the background rectangle is filled in paint.
   */
  public TENPaint paint;

  /**
   * Measures and draws every line; the constructors point its label field back at this label.
   */
  public TENFont font;

	public boolean visible = true;
	public boolean hasShadow = false;
	public boolean zoomValues = true;
	/**
	 * When set, drawing is limited to bounds, intersected with any clip already on the graphics.
	 */
	public boolean clip = false;

	/**
	 * Alignment of the text block within the padded bounds; a value that matches no listed
	 * constant falls into the centred default branch.
	 */
	public int alignVertical = VALIGN_CENTER;
	public int alignHorizontal = HALIGN_CENTER;

  /**
   * Inner margin per side in logical units: preferred sizes add it twice per axis, and painting
   * shrinks the text area by its zoomed value.
   */
  public int padX = 0;
  public int padY = 0;

	/**
	 * Shift added to bounds while painting, hit testing and testing handles; dragging the label
	 * body changes these values instead of bounds.
	 */
	public int offsetX = 0;
	public int offsetY = 0;

  /**
   * Rotation by orientationDegree, used to rotate the text extent in getPreferredSize and the text
   * bitmap in render, so it must be updated with every change of the angle.
   */
  protected TENTransform2D transform;

	//text renderer
	protected String text = "";
	/**
	 * Appended to the text before it is cut into lines, and to each line when that line is
	 * measured or drawn.
	 */
	protected String postfix = "";
	protected boolean useTextFormat = false;
	protected boolean autoLineWidth = true;

	//orientation renderer
	protected double orientationDegree = 0;
	protected int orientation = HORIZONTAL;
	/**
	 * NONE means lines are cut against the height or width of envGfx.maxBounds instead of a fixed
	 * width; setLineWidth raises anything lower to NONE.
	 */
	protected int lineWidth = NONE;
	/**
	 * Zero or less means no limit; above zero, getFormatedText keeps that many lines and ends the
	 * last one with "...".
	 */
	protected int maxLineCount = 0;
	protected boolean textCutOff = false;
	/**
	 * Cached lines; getFormatedText returns this as it is, whatever width it is given, so any
	 * change to the layout must clear it through invalidate.
	 */
	protected TENVectorString textFormated = null;

	// touch helper
	protected TENInsets insDragg = new TENInsets();

	/**
	 * isHit sets selection to LABEL or NONE; tracking holds the drag in progress, LABEL for a move
	 * or a TRACK_ id for a resize, and a release sets it back to NONE.
	 */
	protected int selection = NONE;
	protected int tracking = NONE;

	/**
	 * The shorter constructors fill any missing font, paint, stroke or bounds from envGfx and pass
	 * everything to the full constructor; bounds default to NONE on every side.
	 */
	protected TENLabel(TENGfxEnvironment envGfx)
	{
		this(envGfx,envGfx.createFont(),envGfx.createPaint(-2,1),
				envGfx.createStroke(-2,0),new TENInsets(NONE,NONE,NONE,NONE));
	}

	protected TENLabel(TENGfxEnvironment envGfx,TENInsets bounds)
	{
		this(envGfx,envGfx.createFont(),envGfx.createPaint(-2,1),
				envGfx.createStroke(-2,0),bounds);
	}

	protected TENLabel(TENGfxEnvironment envGfx,TENStroke stroke)
	{
		this(envGfx,envGfx.createFont(),envGfx.createPaint(-2,1),stroke,new TENInsets(NONE,NONE,NONE,NONE));
	}
	
	protected TENLabel(TENGfxEnvironment envGfx,TENPaint paint)
	{
		this(envGfx,envGfx.createFont(),paint,envGfx.createStroke(-2,0),new TENInsets(NONE,NONE,NONE,NONE));
	}

	protected TENLabel(TENGfxEnvironment envGfx,TENFont font)
	{
		this(envGfx,font,envGfx.createPaint(-2,1),
				envGfx.createStroke(-2,0),new TENInsets(NONE,NONE,NONE,NONE));
	}

	protected TENLabel(TENGfxEnvironment envGfx,TENPaint paint,TENStroke stroke)
	{
		this(envGfx,envGfx.createFont(),paint,stroke,new TENInsets(NONE,NONE,NONE,NONE));
	}

	protected TENLabel(TENGfxEnvironment envGfx,TENFont font,TENStroke stroke)
	{
		this(envGfx,font,envGfx.createPaint(-2,1),stroke,new TENInsets(NONE,NONE,NONE,NONE));
	}

	protected TENLabel(TENGfxEnvironment envGfx,TENFont font,TENInsets bounds)
	{
		this(envGfx,font,envGfx.createPaint(-2,2),envGfx.createStroke(-2,0),bounds);
	}

	/**
	 * Links the font back to this label and builds the rotation for the starting angle of 0, so
	 * transform exists before any setter calls setToRotation on it.
	 */
	protected TENLabel(TENGfxEnvironment envGfx,TENFont font,TENPaint paint,TENStroke stroke,TENInsets bounds)
	{
		super(envGfx,stroke,bounds);
		this.paint = paint;
		this.font = font;
    font.label = this;
		transform = TENTransform2D.createRotation(orientationDegree);
	}
	
	/**
	 * Creates this label's own stroke, paint, font, transform and bounds instances, then set
	 * copies the source label's values into them, so none of these fields refers to the source's
	 * objects.
	 */
	protected TENLabel(TENLabel label)
	{
		super(label.envGfx,label.envGfx.createStroke(),new TENInsets(label.bounds));
    paint = envGfx.createPaint();
    font = envGfx.createFont();
    font.label = this;
    transform = new TENTransform2D();
    set(label);
  }

	public int getLineWidth()
	{
		return lineWidth;
	}

	/**
	 * Set line width
	 * 
	 * @param lineWidth
	 */
	public void setLineWidth(int lineWidth)
	{
		// Example: -5 becomes -1, which is NONE; 0 and above are kept as given.
		this.lineWidth = Math.max(lineWidth,NONE);
		invalidate();
	}

	public void setLineCount(int lineCount)
	{
		// No clamping here; zero or a negative count turns off truncation, because getFormatedText
		// truncates only when the count is above zero.
		maxLineCount = lineCount;
		invalidate();
	}

	public int getLineCount()
	{
		return maxLineCount;
	}

	public boolean isLableCutOff()
	{
		return textCutOff;
	}

	public int getSelection()
	{
		return selection;
	}

	public int getOrientation()
	{
		return orientation;
	}

	/**
	 * Set orientation
	 * 
	 * @param orientation
	 */
	public void setOrientation(int orientation)
	{
		// A value outside the listed cases is still stored as orientation but keeps the previous
		// angle.
		this.orientation = orientation;
		switch (orientation)
		{
			case DIAGONALUP:
				orientationDegree = DEGREE_DIAGONALUP;
				break;
			case DIAGONALDOWN:
				orientationDegree = DEGREE_DIAGONALDOWN;
				break;
			case DOWNWARD:
				orientationDegree = 90.00;
				break;
			case HORIZONTAL:
			case AUTOMATIC:
			case VERTICAL:
			case CUT_PER_ROW:
				orientationDegree = 0.00;
				break;
			case UPWARD:
				orientationDegree = -90.00;
				break;
		}
		// Keeps the rotation in step with the angle and drops the cached lines, because VERTICAL
		// and CUT_PER_ROW cut lines differently from the other modes.
		transform.setToRotation(orientationDegree);
		invalidate();
	}

	public double getOrientationDegree()
	{
		return orientationDegree;
	}

	/**
	 * Any angle is accepted, but orientation follows only for exactly -90, -45, 45 or 90; an angle
	 * such as 30 leaves the previous mode, which still decides how lines are cut and which paint
	 * branch draws them.
	 */
	public void setOrientationDegree(double orientationDegree)
	{
		this.orientationDegree = orientationDegree;
		if (orientationDegree == -90.00)
		{
			orientation = UPWARD;
		}
		else if (orientationDegree == -45.00)
		{
			orientation = DIAGONALUP;
		}
		else if (orientationDegree == 45.00)
		{
			orientation = DIAGONALDOWN;
		}
		else if (orientationDegree == 90.00)
		{
			orientation = DOWNWARD;
		}
		transform.setToRotation(orientationDegree);
	}

	public boolean getUseTextFormat()
	{
		return useTextFormat;
	}

	public void setUseTextFormat(boolean useTextFormat)
	{
		this.useTextFormat = useTextFormat;
		invalidate();
	}

	public boolean getAutoLineWidth()
	{
		return autoLineWidth;
	}

	public void setAutoLineWidth(boolean autoLineWidth)
	{
		this.autoLineWidth = autoLineWidth;
		invalidate();
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}

	public String getPostfix()
	{
		return postfix;
	}

	public void setPostfix(String postfix)
	{
		this.postfix = postfix;
		invalidate();
	}

	/**
	 * Each geometry setter also clears the cached lines, so the next paint or size query cuts the
	 * text into lines again.
	 */
	public void setLeft(int left)
	{
		super.setLeft(left);
		invalidate();
	}

	public void setTop(int top)
	{
		super.setTop(top);
		invalidate();
	}

	public void setRight(int right)
	{
		super.setRight(right);
		invalidate();
	}

	public void setBottom(int bottom)
	{
		super.setBottom(bottom);
		invalidate();
	}

	public void setWidth(int width)
	{
		super.setWidth(width);
		invalidate();
	}

	public void setHeight(int height)
	{
		super.setHeight(height);
		invalidate();
	}

	public void setSize(int dx, int dy)
	{
		super.setSize(dx, dy);
		invalidate();
	}

	public void setBounds(Rectangle bounds)
	{
		super.setBounds(bounds);
		invalidate();
	}

	public void setBounds(Insets bounds)
	{
		super.setBounds(bounds);
		invalidate();
	}

	public void setBounds(TENInsets bounds)
	{
		super.setBounds(bounds);
		invalidate();
	}

	public void setBounds(int left, int top, int right, int bottom)
	{
		super.setBounds(left, top, right, bottom);
		invalidate();
	}

  public TENSize2D getPreferredSize()
  {
    // use line width, rotated line width or available line width
    int tmpLineWidth = lineWidth;
    // Rotated modes cut lines against a height, the others against a width; if maxBounds gives a
    // negative extent, the limit becomes Integer.MAX_VALUE.
    switch(orientation)
		{

			case DOWNWARD:
			case UPWARD:
			case VERTICAL:
				if (tmpLineWidth < 0)
        {
          tmpLineWidth = envGfx.maxBounds.getHeight();
          if (tmpLineWidth < 0)
          {
            tmpLineWidth = Integer.MAX_VALUE;
          }
        }
				break;
			default:
      	if (tmpLineWidth < 0)
        {
          tmpLineWidth = envGfx.maxBounds.getWidth();
          if (tmpLineWidth < 0)
          {
            tmpLineWidth = Integer.MAX_VALUE;
          }
        }
				break;
		}

    // If the cache is still filled, getFormatedText returns it and tmpLineWidth has no effect.
    TENSize2D extText = getPreferredSize(getFormatedText(text,tmpLineWidth));
       // add padding only to non-empty extents
    if (extText.dx != 0)
    {
      // Example: a 120 by 30 extent with padX 4 and padY 2 becomes 128 by 34, while an empty 0 by
      // 0 extent stays 0 by 0.
      extText.dx += padX+padX;
    }
    if (extText.dy != 0)
    {
      extText.dy += padY+padY;
    }

    return extText;
  }
  
	/**
	 * Measures the text as if cut at the given extent without disturbing the lines used for
	 * painting: the cache is saved, cleared so the new extent takes effect, and restored
	 * afterwards.
	 */
	public TENSize2D getPreferredSize(int max_width_or_height)
	{
    TENVectorString textFormatedSave = textFormated;
  		textFormated = null;
			TENSize2D extText;
      // use line width, rotated line width or available line width
  		switch(orientation)
  		{
	
  			case DOWNWARD:
  			case UPWARD:
  			case VERTICAL:
  				// Padding is taken off the extent along the direction the lines run: padY for the
  				// rotated modes and padX otherwise, so 200 with padX 10 cuts at 180.
  				extText = getPreferredSize(getFormatedText(text,max_width_or_height-(2*padY)));
  				break;
  			default:
          extText = getPreferredSize(getFormatedText(text,max_width_or_height-(2*padX)));
  				break;
  		}
      // Unlike the version without arguments, this one adds padding even when an extent is zero.
      extText.dx += padX+padX;
      extText.dy += padY+padY;
        textFormated = textFormatedSave;

      return extText;
  }

	/**
	 * Keeps the current size and moves bounds so its centre lands on (x, y); halves round down, so
	 * a width of 101 centred on 50 gives left 0 and right 101.
	 */
	public void centerTo(int x, int y)
	{
		TENSize2D ext = getSize();
		bounds.left = x - ext.dx / 2;
		bounds.top = y - ext.dy / 2;
		bounds.right = bounds.left + ext.dx;
		bounds.bottom = bounds.top + ext.dy;
	}

	/**
	 * Copies settings and values into this label's existing stroke, paint, font and transform. The
	 * cached layout is cleared.
	 */
	public void set(TENLabel label)
	{
		// maxLineCount, clip, selection and tracking are not copied and keep this label's values.
		padX = label.padX;
		padY = label.padY;
		offsetX = label.offsetX;
		offsetY = label.offsetY;

		alignVertical = label.alignVertical;
		alignHorizontal = label.alignHorizontal;

		lineWidth = label.lineWidth;
		orientation = label.orientation;
		orientationDegree = label.orientationDegree;

		visible = label.visible;
		hasShadow = label.hasShadow;
		useTextFormat = label.useTextFormat;
		autoLineWidth = label.autoLineWidth;
		zoomValues = label.zoomValues;

		text = label.text;
		postfix = label.postfix;

		// Copies into the existing objects instead of reassigning the fields, so this label keeps
		// its own instances.
		stroke.set(label.stroke);
		paint.set(label.paint);
		font.set(label.font);
		transform.set(label.transform);
		// Needed because the cache may still hold lines cut for the previous text or orientation.
		invalidate();
	}

  public void setComponent(Component component)
	{
    font.component = component;
 	}

	/**
	 * Paint
	 *
	 */
	public void paint(TENGraphics gfx)
	{
		// Nothing is drawn, not even the background fill, while the label is hidden or the text is
		// empty.
		if (!visible)
		{
			return;
		}
		if (text.length() == 0)
		{
			return;
		}

		// The offset is added to the shared bounds only for this draw and taken off again, so hit
		// tests and size queries still see the unshifted bounds.
		bounds.offset(offsetX,offsetY);
		paint(gfx,getFormatedText(text), bounds);
		bounds.offset(-offsetX,-offsetY);
	}

	/**
	 * Paint user defined bounds
	 */
	public void paint(TENGraphics gfx,TENInsets insPaint)
	{
		if (!visible)
		{
			return;
		}
		if (text.length() == 0)
		{
			return;
		}

		// Shifts the caller's insets in place for the draw and undoes the shift afterwards.
		insPaint.offset(offsetX,offsetY);
		paint(gfx,getFormatedText(text),insPaint);
		insPaint.offset(-offsetX,-offsetY);
	}

	/**
	 * Returns true if specified point (x,y) is within this object.
	 *
	 * @param x x-position
	 * @param y y-position
	 * @return true if specified point is within this object
	 */
	public boolean isHit(int x, int y)
	{
		return isHit(x,y,envGfx.toLog(2));
	}

	/**
	 * Returns true if cursor on object
	 *
	 * @param x x-position
	 * @param y y-position
	 * @param selectionWeight selection weight
	 * @return true if specified point is within this object
	 */
	public boolean isHit(int x, int y, int selectionWeight)
	{
		// A hidden label never reports a hit and leaves selection unchanged; otherwise selection
		// is reset first, so a miss leaves NONE.
		if (!visible)
		{
			return false;
		}
		selection = NONE;

		// The test runs in zoomed units: bounds is zoomed and the zoomed offset is taken off the
		// point, which matches shifting the zoomed bounds by the offset.
		TENInsets tmpBounds = envGfx.zoom(bounds);
		if (tmpBounds.contains(x - envGfx.zoomValue(offsetX), y - envGfx.zoomValue(offsetY)))
		{
			selection = LABEL;
			return true;
		}

		return false;
	}

	/**
	 * getSelectionPts
	 */
	public void getSelectionPts(TENVectorPoint selectionPts)
	{
		// upper left corner of rectangle
		selectionPts.add(new Point(bounds.left + offsetX, bounds.top + offsetY));

		// lower left corner of rectangle
		selectionPts.add(new Point(bounds.left + offsetX, bounds.bottom + offsetY));

		// upper right corner of rectangle
		selectionPts.add(new Point(bounds.right + offsetX, bounds.top + offsetY));

		// lower right corner of rectangle
		selectionPts.add(new Point(bounds.right + offsetX, bounds.bottom + offsetY));
	}

	/**
	 * Only clears the cached lines; the next getFormatedText call cuts the text into lines again.
	 */
	public void invalidate()
	{
		textFormated = null;
	}

	/**
	 * Returns preferred size of specified text.
	 */
	public TENSize2D getPreferredSize(TENVectorString lines)
	{
		// The line extent from the font is converted to logical units before it is rotated.
		TENSize2D extText = envGfx.toLog(getSizeLines(lines));
		TENRangeD rangeX = new TENRangeD(Integer.MAX_VALUE,Integer.MIN_VALUE);
		TENRangeD rangeY = new TENRangeD(Integer.MAX_VALUE,Integer.MIN_VALUE);

		// Holds the four corners of the unrotated extent as x,y pairs; the axis-aligned box around
		// the rotated corners is the size, so 100 by 20 at 90 degrees gives 20 by 100, and at 45
		// degrees about 84.8 by 84.8, truncated to 84 by 84.
		double[] pt = { 0,0 ,extText.dx,0  ,extText.dx,extText.dy ,0,extText.dy };
		transform.apply(pt);

		// Visits the pairs starting at 6, 4, 2 and 0, so all four corners count.
		for (int i=6; i >= 0; i-=2)
		{
			rangeX.setMinMax(pt[i]);
			rangeY.setMinMax(pt[i+1]);
		}

		extText.dx = (int)Math.abs(rangeX.getRange());
		extText.dy = (int)Math.abs(rangeY.getRange());

		return extText;
	}
  
	/**
	 * Unzoomed size: stacked lines add up their heights and take the widest line, each measured
	 * with the postfix, while VERTICAL lines become columns as tall as the longest line in letters
	 * and as wide as the widest single letter.
	 */
	protected TENSize2D getSizeLines(TENVectorString lines)
	{
		int i;
		TENSize2D extText = new TENSize2D();
	
		switch(orientation)
		{
			case VERTICAL:
				extText.dy = 0;
				for (i=0; i<lines.getSize(); i++)
				{
					// A column is its letter count times the font height tall, so 5 letters at
					// height 12 give 60.
					extText.dy = Math.max(extText.dy,font.getHeight()*lines.getAt(i).length());
				}
				break;
			default:
				break;
		}
		//retrieve line height
		if (lines != null)
		{
			for (i=0; i<lines.getSize(); i++)
			{
				switch(orientation)
				{
					case VERTICAL:
						int maxLetterWidth = 0;
						for (i=0;i<lines.getSize();i++)
						{
							String str = lines.getAt(i);
							for (int j=str.length()-1;j >=(0);j--)
							{
								maxLetterWidth = Math.max(maxLetterWidth,font.stringWidth(""+str.charAt(j)));
							}
						}
						// Every column gets the width of the widest letter in any line, so 3 lines
						// with a widest letter of 9 give 27.
						extText.dx = maxLetterWidth* lines.getSize();
						break;

					default:
						TENSize2D extString = font.stringSize(lines.getAt(i)+postfix);
						extText.dy += extString.dy;
						extText.dx = Math.max(extText.dx,extString.dx);
						break;
				}
			}
			if (lines.getSize() > 0)
			{
				// One descent is taken off the whole block, so 3 lines of height 12 with a descent
				// of 3 give 33.
				extText.dy -= font.getDescent();
			}
		}
   
		return (extText);
   }

	/**
	 * Same measurement with zoomed font metrics; paint uses it and converts the result to logical
	 * units itself.
	 */
	protected TENSize2D getSizeLinesZoomed(TENVectorString lines)
	{
		int i;
		TENSize2D extText = new TENSize2D();

		switch(orientation)
		{
			case VERTICAL:
				extText.dy = 0;
				for (i=0; i<lines.getSize(); i++)   extText.dy = Math.max(extText.dy,font.getHeightZoomed()*lines.getAt(i).length());
				break;
		}
		//retrieve line height				
		for (i=0; i<lines.getSize(); i++)
		{
			switch(orientation)
			{
				case VERTICAL:
					int maxLetterWidth = 0;
					for (i=0;i<lines.getSize();i++)
					{
						String str = lines.getAt(i);
						for (int j=str.length()-1;j >=(0);j--)
						{
							maxLetterWidth = Math.max(maxLetterWidth,font.stringWidthZoomed(""+str.charAt(j)));
						}
					}
					extText.dx = maxLetterWidth* lines.getSize();
					break;
				default:
					TENSize2D extString = font.stringSizeZoomed(lines.getAt(i)+postfix);
					extText.dy += extString.dy;
					extText.dx = Math.max(extText.dx,extString.dx);
					break;
			}
		}
		if (lines.getSize() > 0)
		{
			extText.dy -= font.getDescentZoomed();
		}
		
   return (extText);
   }

	/**
	 * The extent is lineWidth when it is set, otherwise the maxBounds height for rotated modes and
	 * the width for the others; unlike getPreferredSize, there is no Integer.MAX_VALUE fallback
	 * here.
	 */
	protected TENVectorString getFormatedText(String text)
	{
		//get extent	
		switch(orientation)
		{
			case DOWNWARD:
			case UPWARD:
			case VERTICAL:
				return getFormatedText(text,lineWidth >= 0 ? lineWidth : envGfx.maxBounds.getHeight());
			default:
				return getFormatedText(text,lineWidth >= 0 ? lineWidth : envGfx.maxBounds.getWidth());
		}
	}

	/**
	 * Returns the cache if it is filled; otherwise cuts text plus postfix at the extent, converted
	 * to device units plus one, stores the lines in the cache and then applies maxLineCount.
	 */
	public TENVectorString getFormatedText(String text,int width_or_height)
	{
		if (textFormated != null)
		{
			return (textFormated);
		}

		if (text != null)
		{
			if (text.length() > 0)
			{
				String textTmp = text;
				font.revalidate();
				textTmp = textTmp + postfix;

				switch(orientation)
				{
					case VERTICAL:
						// VERTICAL cuts against a height, CUT_PER_ROW uses the row cutter, and
						// every other mode cuts against a width.
						textFormated = TENTextUtil.cutToHeight(font.awtFont,font.getFontMetrics(font.awtFont),textTmp,envGfx.toDev(width_or_height)+1);
						break;
					case CUT_PER_ROW:
						textFormated = TENTextUtil.cutRowToWidth(font.awtFont,font.getFontMetrics(font.awtFont),textTmp,envGfx.toDev(width_or_height)+1);
						break;
					default:
						textFormated = TENTextUtil.cutToWidth(font.awtFont,font.getFontMetrics(font.awtFont),textTmp,envGfx.toDev(width_or_height)+1);
						break;
				}
			}
			else
			{
				// Empty text still yields one empty line, so later code sees a size of 1.
				textFormated = new TENVectorString(new String[] {text});
			}
		}
			
		// Example: with maxLineCount 2, four lines are cut down to the first two and textCutOff is
		// set; a result of two lines or fewer leaves textCutOff false.
		textCutOff = (maxLineCount > 0) && (textFormated.getSize() > maxLineCount);
		if (textCutOff)
		{
			textFormated.setSize(maxLineCount);
			String tmpLine = textFormated.getAt(maxLineCount-1);
			int widthLine = font.getFontMetrics(font.awtFont).stringWidth(tmpLine+"...");
			// If the last line plus "..." is too wide, three characters are dropped once before
			// "..." is added, or the whole line if it has three or fewer, so "abcdef" becomes
			// "abc...".
			if (widthLine > envGfx.toDev(width_or_height))
			{
				if (tmpLine.length() > 3)
				{
					tmpLine = tmpLine.substring(0,tmpLine.length()-3);
				}
				else
				{
					tmpLine = "";
				}
			}
			textFormated.setAt(maxLineCount-1,tmpLine+"...");
		}

		return textFormated;
	}

	/**
	 * Paint label
	 *
	 */
	protected void paint(TENGraphics gfx, TENVectorString lines, TENInsets bounds)
	{
		// The steps run in order: fill the background, set the optional clip, find the text box in
		// rotated space, align it, draw line by line, and restore the clip.
		gfx.use(stroke, paint);

		int i, j;
		gfx.fillRect(bounds);

		Rectangle clip_bounds = null;
		Rectangle oldClip = null;
		if (clip)
		{
			oldClip = gfx.getClipBounds();
			// The clip reaches one device pixel, expressed in logical units, past the right and
			// bottom edges.
			clip_bounds = new Rectangle(bounds.left, bounds.top, bounds.getWidth() + gfx.toLog(1), bounds.getHeight() + gfx.toLog(1));
			if (oldClip != null)
			{
				clip_bounds = clip_bounds.intersection(oldClip);
			}
			gfx.setClip(clip_bounds.x, clip_bounds.y, clip_bounds.width, clip_bounds.height);
		}

		Point ptText;
		TENTransform2D transformIns;
		TENTransform2D transformText = null;

		TENInsets insLines = new TENInsets(bounds);
		// Size of the text block in zoomed device units, converted to logical units for the layout
		// below.
		TENSize2D sizeLines = getSizeLinesZoomed(lines);
		sizeLines.dx = envGfx.toLog(sizeLines.dx);
		sizeLines.dy = envGfx.toLog(sizeLines.dy);
		// Zoomed padding is taken off each side, then the box moves one logical unit to the right.
		insLines.deflate(envGfx.zoomValue(padX),envGfx.zoomValue(padY));
		insLines.offset(envGfx.toLog(1),0);

		int[] ptX = insLines.valuesX();
		int[] ptY = insLines.valuesY();

		switch(orientation) {
			case DOWNWARD:
			case UPWARD:
			case DIAGONALUP:
			case DIAGONALDOWN:
			case HORIZONTAL:
			case AUTOMATIC:
			case CUT_PER_ROW:
			{
				// For these modes the corners of the padded box are rotated by the negative angle
				// about the centre of bounds; VERTICAL keeps the unrotated corners.
				transformIns = TENTransform2D.createTranslate(-bounds.getCenterX(),-bounds.getCenterY());
				transformIns.combine(TENTransform2D.createRotation(-orientationDegree));
				transformIns.combine(TENTransform2D.createTranslate(bounds.getCenterX(),bounds.getCenterY()));

				transformText = TENTransform2D.createTranslate(-bounds.getCenterX(),-bounds.getCenterY());
				transformText.combine(TENTransform2D.createRotation(orientationDegree));
				transformText.combine(TENTransform2D.createTranslate(bounds.getCenterX(),bounds.getCenterY()));

				transformIns.apply(ptX, ptY);
				break;
			}
		}

		TENInsets boundsTmp = new TENInsets();
		
		switch (orientation)
		{
			// Picks two corners by index from the arrays: DOWNWARD and UPWARD use indices 1 and 3
			// in opposite roles, the upright modes use 0 and 2.
			case DOWNWARD: {

				boundsTmp.left = Math.round(ptX[1]);
				boundsTmp.top = Math.round(ptY[1]);
				boundsTmp.right = Math.round(ptX[3]);
				boundsTmp.bottom = Math.round(ptY[3]);

				break;
			}
			case UPWARD: {

				boundsTmp.left = Math.round(ptX[3]);
				boundsTmp.top = Math.round(ptY[3]);
				boundsTmp.right = Math.round(ptX[1]);
				boundsTmp.bottom = Math.round(ptY[1]);

				break;
			}
			case HORIZONTAL:
			case AUTOMATIC:
			case VERTICAL:
				boundsTmp.left = Math.round(ptX[0]);
				boundsTmp.top = Math.round(ptY[0]);
				boundsTmp.right = Math.round(ptX[2]);
				boundsTmp.bottom = Math.round(ptY[2]);
				break;
			case DIAGONALUP:
			case DIAGONALDOWN:
				// Diagonal text gets a box the size of the unrotated text block, centred on
				// bounds.
				boundsTmp.left = bounds.getCenterX() - sizeLines.dx/2;
				boundsTmp.top = bounds.getCenterY() - sizeLines.dy/2;
				boundsTmp.right = boundsTmp.left + sizeLines.dx;
				boundsTmp.bottom = boundsTmp.top + sizeLines.dy;
				break;
		}
		int heightLine = gfx.toLog(font.getHeightZoomed());
		int descent = gfx.toLog(font.getDescentZoomed());

		int maxLetterWidth = 0;

//here the align is done. if vertical then width of v adjusted

		switch(orientation)
		{
			case DOWNWARD:
			case UPWARD:
			case DIAGONALUP:
			case DIAGONALDOWN:
			case HORIZONTAL:
			case AUTOMATIC:
				// Sets the top and bottom of the block, which is sizeLines.dy tall less one
				// descent; with a box from 0 to 100, a block of 33 and a descent of 3, the centred
				// case gives top 50 - 16 - 1 = 33 and bottom 63.
				switch(alignVertical)
				{
					case VALIGN_TOP:
						boundsTmp.bottom = boundsTmp.top + sizeLines.dy - descent;
						break;
					case VALIGN_BOTTOM:
						boundsTmp.top = boundsTmp.bottom - sizeLines.dy + descent;
						break;
					case VALIGN_DISTRIBUTED:
					default:
						boundsTmp.top = boundsTmp.getCenterY() - (int)(sizeLines.dy/2.0) - descent/2;
						boundsTmp.bottom = boundsTmp.top + sizeLines.dy - descent;
						break;
				}
				break;
			case VERTICAL:
				// VERTICAL aligns horizontally instead: columns as wide as the widest zoomed
				// letter, so 3 lines at 9 give 27, placed left, right or centred.
				for (i=0;i<lines.getSize();i++)
				{
					String str = lines.getAt(i);
					for (j=str.length()-1;j >=(0);j--)
					{
						maxLetterWidth = Math.max(maxLetterWidth,font.stringWidthZoomed(""+str.charAt(j)));
					}
				}
				maxLetterWidth = gfx.toLog(maxLetterWidth);
				int widthLinesAll = maxLetterWidth * lines.getSize();

				switch (alignHorizontal)
				{
					case HALIGN_LEFT:
						boundsTmp.right = boundsTmp.left + widthLinesAll;
						break;
					case HALIGN_RIGHT:
						boundsTmp.left = boundsTmp.right - widthLinesAll;
						break;
					case HALIGN_CENTER:
					default:
						boundsTmp.left = boundsTmp.getCenterX() - (int)(widthLinesAll/2.0);
						boundsTmp.right = boundsTmp.left + widthLinesAll;
						break;
				}
				break;
		}
		ptText = new Point();
		String line;

		// Each pass draws one line, then moves boundsTmp.top down by one line height, or for
		// VERTICAL moves boundsTmp.left right by one column.
		for(i=0; i<lines.getSize(); i++)
		{
			line = lines.getAt(i)+postfix;
			// Size of the line with its postfix, measured zoomed and converted to logical units.
			TENSize2D sizeText = envGfx.toLog(new TENSize2D(font.stringWidthZoomed(line),font.getHeightZoomed()));

			switch (orientation)
			{
				case AUTOMATIC:
				case HORIZONTAL:
				{
					// ptText.x starts as the line centre for the alignment, and taking off half
					// the width below turns it into the left end; right alignment at 300 with a
					// width of 80 gives 300 - 40 - 40 = 260.
					switch (alignHorizontal)
					{
						case HALIGN_LEFT:
							ptText.x = boundsTmp.left + sizeText.dx/2;
							break;
						case HALIGN_RIGHT:
							ptText.x = boundsTmp.right - sizeText.dx/2;
							break;
						case HALIGN_CENTER:
						default:
							ptText.x = boundsTmp.getCenterX();
							break;
					}
					switch (alignVertical)
					{
						default:
							// The two halves added here make the baseline top plus the full line
							// height, minus descent and leading, even for an odd height: 6 + 7 for
							// 13.
							ptText.y = boundsTmp.top + sizeText.dy/2;
							ptText.x -= sizeText.dx/2;
							ptText.y += (int)Math.round(sizeText.dy / 2.0);
							ptText.y -= envGfx.toLog(font.getDescentZoomed());
							ptText.y -= envGfx.toLog(font.getLeadingZoomed());
							gfx.use(font);
							gfx.drawString(line,ptText.x, ptText.y);
							boundsTmp.top += heightLine;
							break;
					}
				}
				break;
				case DOWNWARD:
				case DIAGONALDOWN:
				{
					// Rotated lines are drawn as bitmaps by render, and x starts as the left end
					// for the chosen alignment.
					switch (alignHorizontal)
					{
						case HALIGN_LEFT:
							ptText.x = boundsTmp.left;
							break;
						case HALIGN_RIGHT:
							ptText.x = boundsTmp.right - sizeText.dx;
							break;
						case HALIGN_CENTER:
						default:
							ptText.x = boundsTmp.getCenterX() - sizeText.dx/2;
							break;
					}
					switch (alignVertical)
					{
						default:
							// Starts at the line's baseline and then moves up by the height times
							// the cosine of the angle: about zero at 90 degrees, and 14 for a
							// 20-unit line at 45 degrees.
							ptText.y = boundsTmp.top + sizeText.dy - gfx.toLog(font.getDescentZoomed()+font.getLeadingZoomed());
							ptText.x -= gfx.toLog(2);
							ptText.y -= (int)Math.round(sizeText.dy*Math.cos(TENMathUtil.degtoRad(orientationDegree)));
							render(gfx,sizeText,line,ptText.x,ptText.y);
							boundsTmp.top += heightLine;
							break;
					}
				}
				break;
				case UPWARD:
				case DIAGONALUP:
				{
					switch (alignHorizontal)
					{
						case HALIGN_LEFT:
							ptText.x = boundsTmp.left + sizeText.dx;
							break;
						case HALIGN_RIGHT:
							ptText.x = boundsTmp.right;
							break;
						case HALIGN_CENTER:
						default:
							ptText.x = boundsTmp.getCenterX() + sizeText.dx/2;
							break;
					}
					switch (alignVertical)
					{
						default:
							ptText.y = boundsTmp.top;
							// x moves left by the width times the cosine of the angle: about zero
							// at -90 degrees, and 57 for an 80-unit line at -45 degrees.
							ptText.x -= (int)Math.round(sizeText.dx*Math.cos(TENMathUtil.degtoRad(orientationDegree)));
							render(gfx,sizeText,line,ptText.x,ptText.y);
							boundsTmp.top += heightLine;
							break;
					}
				}
				break;
				case VERTICAL:
				{
					// A column is the widest letter wide and its letter count times the font
					// height tall.
					sizeText = new TENSize2D(maxLetterWidth,gfx.toLog(font.getHeightZoomed()*line.length()));

					switch (alignHorizontal)
					{
						default:
							ptText.x = boundsTmp.left + sizeText.dx/2;

							// ptText.y starts at the vertical anchor of the column, then moves up
							// by half the column and down by one letter height, which puts it at
							// the bottom of the first letter.
							switch (alignVertical)
							{
								case VALIGN_CENTER:
									ptText.y = boundsTmp.getCenterY();
									break;
								case VALIGN_BOTTOM:
									ptText.y = boundsTmp.bottom - sizeText.dy/2;
									break;
								default:
									ptText.y = boundsTmp.top + sizeText.dy/2;
									break;
							}

							int letterHeight = gfx.toLog(font.getHeightZoomed());
							int letterDescent = gfx.toLog(font.getDescentZoomed());
              ptText.y -= Math.round(sizeText.dy/2);
              ptText.y += letterHeight;
							gfx.use(font);
							// draw one letter per row, centered on the column
							for (j=0;j<line.length();j++)
							{
								// Each letter is centred on the column's x and drawn on its
								// baseline, the bottom of the letter minus the descent.
								gfx.drawString(""+line.charAt(j),ptText.x-gfx.toLog(font.stringWidthZoomed(""+line.charAt(j))/2)
										,ptText.y - letterDescent);
								ptText.y += letterHeight;
							}
							boundsTmp.left += maxLetterWidth;
							break;
					}
				}
				break;
			}
		}
		// The previous clip is restored; with no prior clip the label clip is removed.
		if (oldClip != null)
	gfx.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
		else if (clip)
	gfx.awtGfx.setClip(null);
	}

	/**
	 * Draws text rotated by transform: paints it into a temporary image, turns that image into a
	 * raster, rotates the raster and draws the result at (x, y).
	 */
	protected void render(TENGraphics gfx, TENSize2D sizeText, String text, int x, int y)
	{

		Color colorFont = font.stroke.getColorInstance();
		// The font colour is made opaque, so 0x80FF0000 becomes 0xFFFF0000.
		int rgbFont = (colorFont.getRGB() & 0xFFFFFF) | 0xFF000000;

		int sizeX = font.stringWidthZoomed(text);
		int sizeY = font.getHeightZoomed();

		Image tmpImage = TENGfxUtil.getImage(sizeX,sizeY);
		Graphics tmpGfx = tmpImage.getGraphics();

		// A black font is drawn black on white and any other colour white on black, so text and
		// background pixels always differ; the colour list given to TENRaster below follows the
		// same choice, background first.
		tmpGfx.setColor(rgbFont == 0xFF000000 ? Color.white : Color.black);
		tmpGfx.fillRect(0, 0, sizeX, sizeY);

		tmpGfx.setColor(rgbFont == 0xFF000000 ? Color.black : Color.white);

		font.drawString(tmpGfx,text, 0, sizeY - font.getDescentZoomed());

		TENRaster tmpRaster = new TENRaster(0,0,new int[] {rgbFont == 0xFF000000 ? 0xFFFFFF : 0, rgbFont == 0xFF000000 ? 0 : 0xFFFFFF});
		tmpRaster.receive(tmpImage.getSource());
		// The text entry is then replaced by the real font colour, and after the rotation
		// everything except that colour is cleared.
		tmpRaster.colors[1] = rgbFont & 0xFFFFFF;
		tmpRaster = tmpRaster.transform(transform);
		tmpRaster.directIndexedRGBs();
		tmpRaster.clearAllButColor(rgbFont & 0xFFFFFF);

		gfx.drawImage(TENGfxUtil.getImage(tmpRaster),x,y,null);
  }

	/**
	 * Tracking / Tracking with mouse
	 *
	 * @param x mouse button x-position
	 * @param y mouse button y-position
	 * @return true if any track point is hit
	 */
	protected boolean isHitTrackPoint(int x, int y)
	{
		// Tests the handles in the order NW, N, NE, W, E, SW, S, SE and stops at the first hit,
		// which is stored in tracking; where squares overlap on a small label, the earlier handle
		// wins.
		if (isHitTrackPoint(x, y, TRACK_NW)
				|| isHitTrackPoint(x, y, TRACK_N)
				|| isHitTrackPoint(x, y, TRACK_NE)

				|| isHitTrackPoint(x, y, TRACK_W)
				|| isHitTrackPoint(x, y, TRACK_E)

				|| isHitTrackPoint(x, y, TRACK_SW)
				|| isHitTrackPoint(x, y, TRACK_S)
				|| isHitTrackPoint(x, y, TRACK_SE))
		{
			return (true);
		} else
		{
			return (false);
		}
	}

	/**
	 *
	 * @param x mouse button x-position
	 * @param y mouse button y-position
	 * @param position track point to test
	 * @return true if the given track point is hit
	 */
	protected boolean isHitTrackPoint(int x, int y, int position)
	{
		int trackX = -1;
		int trackY = -1;

		switch (position)
		{
			case TRACK_SW:
				trackX = bounds.left;
				trackY = bounds.bottom;
				break;
			case TRACK_SE:
				trackX = bounds.right;
				trackY = bounds.bottom;
				break;
			case TRACK_NW:
				trackX = bounds.left;
				trackY = bounds.top;
				break;
			case TRACK_NE:
				trackX = bounds.right;
				trackY = bounds.top;
				break;

			case TRACK_N:
				trackX = bounds.getCenterX();
				trackY = bounds.top;
				break;
			case TRACK_S:
				trackX = bounds.getCenterX();
				trackY = bounds.bottom;
				break;
			case TRACK_W:
				trackX = bounds.left;
				trackY = bounds.getCenterY();
				break;
			case TRACK_E:
				trackX = bounds.right;
				trackY = bounds.getCenterY();
				break;
		}

		// The hit square is MARKER_SIZE wide around the handle point shifted by the offset, with
		// no zoom; a handle at x 1000 with offsetX 0 covers x from 925 up to but not including
		// 1075.
		Rectangle selectionArea = new Rectangle(trackX + offsetX - MARKER_SIZE_HALF, trackY + offsetY - MARKER_SIZE_HALF,
				MARKER_SIZE, MARKER_SIZE);

		if (selectionArea.contains(x, y))
		{
			// Only a hit changes tracking; a miss leaves it as it was.
			tracking = position;
			return (true);
		}
		return (false);
	}
 
	/**
	 * A press resets the drag box and runs the hit test to fill selection; a release commits the
	 * drag prepared in processMouseMotionEvent when event.repaint() is true.
	 */
	public void processMouseEvent(TENGfxMouseEvent event)
	{
		switch (event.id())
		{
			case MouseEvent.MOUSE_PRESSED: // mouse pressed

				// Sets -1 on every side to mark the drag box as not yet moved.
				insDragg.left =-1;
				insDragg.top = -1;
				insDragg.right = -1;
				insDragg.bottom = -1;

				isHit(event.x(),event.y(),envGfx.toLog(2));

				break;
			case MouseEvent.MOUSE_RELEASED: // mouse released

				switch(tracking)
				{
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
							// rescale to final bounds
							bounds.offset(offsetX, offsetY);

							// insDragg includes the offset, so bounds is shifted by the offset
							// before it is compared and copied and shifted back afterwards; bounds
							// ends up as the drag box minus the offset.
							if (!insDragg.equalLocation(bounds,0))
							{
								// A new position moves bounds without resizing it; right and
								// bottom are set before left and top because they read the old
								// width and height.
								bounds.right = insDragg.left + bounds.getWidth();
								bounds.left = insDragg.left;
								bounds.bottom = insDragg.top + bounds.getHeight();
								bounds.top = insDragg.top;
							}
							// Width and height then follow the drag box, measured from the new
							// left and top.
							if (!insDragg.equalWidth(bounds))
							{
								bounds.right = bounds.left + insDragg.getWidth();
							}
							if (!insDragg.equalHeight(bounds))
							{
								bounds.bottom = bounds.top + insDragg.getHeight();
							}

							bounds.offset(-offsetX, -offsetY);
						}
						// Cleared whether or not the drag was committed.
						tracking = NONE;
						break;

					case LABEL:
						if (event.repaint())
						{
							// A body drag is committed to the offset, not to bounds, using the
							// drag distance in cXnow and cYnow.
							offsetX += event.cXnow;
							offsetY += event.cYnow;
						}
						tracking = NONE;
						break;
				}
				break;
		}
	}

	/**
	 * Moves test the handles only while the label is selected, and clear tracking when no handle
	 * is under the cursor; drags while selected update insDragg for a move or for the tracked
	 * handle and draw it.
	 */
	public void processMouseMotionEvent(TENGfxMouseEvent event)
	{
		switch (event.id())
		{
			case MouseEvent.MOUSE_MOVED: // mouse moved

				if (selection == LABEL)
        {
          if (!isHitTrackPoint(event.x(),event.y()))
          {
              tracking = NONE;
          }
				}

				break;

			case MouseEvent.MOUSE_DRAGGED: // mouse dragged

				switch(selection)
				{
					case LABEL:

						// A drag that did not start on a handle becomes a move of the whole label.
						if (tracking == NONE)
						{
							tracking = LABEL;
						}

						// The drag box is drawn with its old value before the update and again
						// with the new value after it.
						event.gfx.drawRect(insDragg);
						switch(tracking)
						{
							case LABEL:
								// Example: with maxBounds from 0 to 1000, a width of 200 and a
								// target left of 900, the result is min(800, 900) = 800, which
								// keeps the whole box inside.
								insDragg.left = bounds.left + offsetX + event.cXnow;
								insDragg.left = Math.max(event.gfxEnv.maxBounds.left,insDragg.left);
								insDragg.left = Math.min(event.gfxEnv.maxBounds.right-bounds.getWidth(),insDragg.left);

								insDragg.top = bounds.top + offsetY + event.cYnow;
								insDragg.top = Math.max(event.gfxEnv.maxBounds.top,insDragg.top);
								insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom-bounds.getHeight(),insDragg.top);

								insDragg.right = insDragg.left + bounds.getWidth();
								insDragg.bottom = insDragg.top + bounds.getHeight();
								break;
							case TRACK_SW:
								// Handle drags start from bounds plus the offset and move only the
								// edges that handle owns to the cursor, limited to maxBounds.
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.left = Math.max(event.gfxEnv.maxBounds.left,event.x());
								insDragg.left = Math.min(event.gfxEnv.maxBounds.right,insDragg.left);
								insDragg.bottom = Math.max(event.gfxEnv.maxBounds.top,event.y());
								insDragg.bottom = Math.min(event.gfxEnv.maxBounds.bottom,insDragg.bottom);
								break;
							case TRACK_SE:
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.right = Math.max(event.gfxEnv.maxBounds.left,event.x());
								insDragg.right = Math.min(event.gfxEnv.maxBounds.right,insDragg.right);
								insDragg.bottom = Math.max(event.gfxEnv.maxBounds.top,event.y());
								insDragg.bottom = Math.min(event.gfxEnv.maxBounds.bottom,insDragg.bottom);
								break;
							case TRACK_NW:
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.left = Math.max(event.gfxEnv.maxBounds.left,event.x());
								insDragg.left = Math.min(event.gfxEnv.maxBounds.right,insDragg.left);
								insDragg.top = Math.max(event.gfxEnv.maxBounds.top,event.y());
								insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom,insDragg.top);
								break;
							case TRACK_NE:
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.right = Math.max(event.gfxEnv.maxBounds.left,event.x());
								insDragg.right = Math.min(event.gfxEnv.maxBounds.right,insDragg.right);
								insDragg.top = Math.max(event.gfxEnv.maxBounds.top,event.y());
								insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom,insDragg.top);
								break;
							case TRACK_N:
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.top = Math.max(event.gfxEnv.maxBounds.top,event.y());
								insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom,insDragg.top);
								break;
							case TRACK_S:
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.bottom = Math.max(event.gfxEnv.maxBounds.top,event.y());
								insDragg.bottom = Math.min(event.gfxEnv.maxBounds.bottom,insDragg.bottom);
								break;
							case TRACK_W:
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.left = Math.max(event.gfxEnv.maxBounds.left,event.x());
								insDragg.left = Math.min(event.gfxEnv.maxBounds.right,insDragg.left);
								break;
							case TRACK_E:
								insDragg.set(bounds);
								insDragg.offset(offsetX,offsetY);
								insDragg.right = Math.max(event.gfxEnv.maxBounds.left,event.x());
								insDragg.right = Math.min(event.gfxEnv.maxBounds.right,insDragg.right);
								break;
						}
						event.gfx.drawRect(insDragg);

						break;
				}

				break;
		}
	}
}
