package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENVector2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.UIManager;

/**
* Stroke
*
* Stroke includes strokestyle, strokewidth
* and colorindex for own color or automatic stroke
* if color is <code>AUTOMATIC</code> or <code>NONE</code>
* set by <code>set(int)</code> automatic color index is taken
* other wise manual color index
* !!! use <code>getColor...()</code>-methods 
* (the graphics environment returns the color value)
* to get Color instance of drawing color.
*
* 3D Styles are also possible but it is not warrantet
* that all possible sizes or parametes work.
*/
public class TENStroke implements Cloneable {

	/**
	* stroke color propertie: none
	*/
	public static final int NONE = -2;
	
	/**
	* stroke color propertie: automatic
	*/
	public static final int AUTOMATIC = -1;
	
	/**
	* stroke style: NULL (no line)
	*/
	public static final int STYLE_NULL = -1;
	/**
	* stroke style: CONTINUOUS
	*/
	public static final int STYLE_CONTINUOUS = 0;
	/**
	* stroke style: - - - - 
	*/
	public static final int STYLE_DASH = 1;
	/**
	* stroke style: - . - . 
	*/
	public static final int STYLE_DASHDOT = 2;
	/**
	* stroke style: - . . -
	*/
	public static final int STYLE_DASHDOTDOT = 3;
	/**
	* stroke style: . . . .
	*/
	public static final int STYLE_DOT = 4;
	/**
	* stroke style: none
	*/
	public static final int STYLE_NONE = 7;
	/**
	* stroke style: 3D lowered
	*/
	public static final int STYLE_DOWN3D = 12;
	/**
	* stroke style: 3D raised
	*/
	public static final int STYLE_UP3D = 13;
	/**
	* stroke style: 3D embossed
	*/
	public static final int STYLE_FRAME3D = 14;
	/**
	* stroke style: 3D ctl
	*/
	public static final int STYLE_CTL3D = 15;
	/**
	* stroke style: 3D heavy lowered
	*/
	public static final int STYLE_HEAVYDOWN3D = 16;
	/**
	* stroke style: 3D heavy raised
	*/
	public static final int STYLE_HEAVYUP3D = 17;

	/**
	* stroke weight: custom 
	*/
	public static final int WEIGHT_CUSTOM = -1;
	/**
	* stroke weight: hairline
	*/
	public static final int WEIGHT_HAIRLINE = 0;
	/**
	* stroke weight: thin
	*/
	public static final int WEIGHT_THIN = 1;
	/**
	* stroke weight: medium
	*/
	public static final int WEIGHT_MEDIUM = 2;
	/**
	* stroke weight: thick
	*/
	public static final int WEIGHT_THICK = 3;
	/**
	* stroke weight: 25%
	*/
	public static final int WEIGHT_25 = 4;
	/**
	* stroke weight: 50%
	*/
	public static final int WEIGHT_50 = 5;
	/**
	* stroke weight: 75%
	*/
	public static final int WEIGHT_75 = 6;
	/**
	* stroke weight: Md size value (for drawMethods)
	*/
	public static final int WEIGHT_MSYSTEM = WEIGHT_MEDIUM;

	public static int instanceCounter=0;

	/**
	* stroke weight code
	*/
	public int weight = WEIGHT_HAIRLINE;		
	/**
	* stroke style code
	*/
	public int style = STYLE_CONTINUOUS;
	/**
	* color code for stroke color
	*/
	public int colorIndex = -1;
	/**
	* automatic color code for stroke style <code>AUTOMATIC</code>
	*/
	public int colorIndexAutomatic = 1;
	/**
	* custom weight (only if <code>weight==WEIGHT_CUSTOM</code>)
	*/
	public int weightCustom = 25;
	
	/**
	* stored colorinstance
	*/
	protected Color colorSave;

	protected Color colorCustom;

	protected TENGfxEnvironment envGfx;
	
	protected float[] pattern;

	/**
	* Constructor of instance without any stroke apparence.
	*/
	protected TENStroke(TENGfxEnvironment envGfx) {
		super();
		this.envGfx=envGfx;
	}

	/**
	* Constructor for automatic stroke
	* and color are simple ints
	* @param indexAuto automatic color index
	*/
	protected TENStroke(TENGfxEnvironment envGfx,int indexAuto) {
		super();
		this.envGfx=envGfx;
		set(indexAuto);
	}

	/**
	* Constructor of instance
	* and color are simple ints
	* @param index color index for own color ,
	* color index for automatic color
	*/
	protected TENStroke(TENGfxEnvironment envGfx,int index, int indexAuto) {
		super();
		this.envGfx=envGfx;
		set(index,indexAuto);
	}

	/**
	* Constructor of instance
	* and color are simple ints
	* @param style stroke style 
	* @param index color index for own color or AUTOMATIC
	* @param indexAuto color index for automatic color
	*/
	protected TENStroke(TENGfxEnvironment envGfx,int style, int index, int indexAuto) {
		super();
		this.envGfx=envGfx;
		set(style,index,indexAuto);
	}

	/**
	* Constructor of instance with stroke style
	* and custom color
	*/
	protected TENStroke(TENGfxEnvironment envGfx,int style, Color color) {
		super();
		this.envGfx=envGfx;
		this.style=style;
		this.colorCustom=color;
	}

	/**
	* Copy constructor
	*/
	protected TENStroke(TENStroke stroke) {
		super();
		set(stroke);
	}

	/**
	 * Visible only for a drawing style whose color does not resolve to NONE; 3D styles count as
	 * visible whatever the color, because they take their colors from the UIManager.
	 */
	public boolean isVisible() {
		if ((this.style != STYLE_NULL) &&
			(this.style != STYLE_NONE) &&
			(((this.colorIndex != NONE) && (this.colorIndex != AUTOMATIC || this.colorIndexAutomatic != NONE)) ||
			(this.style >= STYLE_DOWN3D))) {
			return true;
		}
		return false;
	}
		
	public boolean is3D() {
		switch (style) {
			case STYLE_DOWN3D:
			case STYLE_UP3D:
			case STYLE_FRAME3D:
			case STYLE_CTL3D:
			case STYLE_HEAVYDOWN3D:
			case STYLE_HEAVYUP3D:
				return true;
			default:
				return false;
		}
	}
		
	/**
	* Returns Java.Color corresponding to <code>colorIndex</code>
	* from the graphics environment
	* @return Color color object instance of stroke object instance
	*/
	public Color getColorInstance() {
		// A custom color always wins over colorIndex and colorIndexAutomatic, so setting an index
		// has no effect on drawing while colorCustom is non-null.
		if (this.colorCustom != null) {
			return this.colorCustom;
		}
		// AUTOMATIC redirects to colorIndexAutomatic; every other index, including NONE, goes
		// straight to the graphics environment.
		switch (colorIndex) {
			case AUTOMATIC:
				return envGfx.getColor(colorIndexAutomatic);
			default:
				return envGfx.getColor(colorIndex);
		}
	}

	/**
	* Sets colorinstance
	* Method uses the graphics environment to register
	* the color and to create index for it
	* @param rgb colorinstance as a value
	*/
	public void setColorInstance(int rgb) {
		this.colorIndex=envGfx.cacheColor(rgb);
	}

	/**
	* Sets colorinstance
	* Method uses the graphics environment to register
	* Color object and to create index for Color object
	* @param color colorinstance
	*/
	public void setColorInstance(Color color) {
		this.colorIndex=envGfx.cacheColor(color);
	}
	
	/**
	* Sets a custom color from an rgb value
	*/
	public void setColorInstanceCustom(int rgb) {
		setColorInstanceCustom(new Color(rgb));
	}

	/**
	* Sets a custom color
	*/
	public void setColorInstanceCustom(Color color) {
		this.colorCustom=color;
	}
	
	/**
	* Returns the custom color
	*/
	public Color getColorInstanceCustom() {
		return this.colorCustom;
	}

	/**
	* Sets color for automatic strokes
	* i.e. automatic and none
	*/
	public void set(int indexAuto) {
		// NONE leaves colorIndexAutomatic untouched, so a later switch back to AUTOMATIC restores
		// the previous automatic color.
		if (indexAuto == NONE) {
			this.colorIndex=NONE;
		}
		else {
			this.colorIndex=AUTOMATIC;
			this.colorIndexAutomatic=indexAuto;
		}
	}

	/**
	* Sets colors 
	* one for own color and one for automatic
	*/
	public void set(int index, int indexAuto) {
		this.colorIndex=index;
		this.colorIndexAutomatic=indexAuto;
	}

	/**
	* Sets stroke style and colors
	*/
	public void set(int style, int index, int indexAuto) {
		this.style=style;
		this.colorIndex=index;
		this.colorIndexAutomatic=indexAuto;
	}

	/**
	* Sets this stroke by copying all parameters of given stroke
	*/
	public void set(TENStroke stroke) {
		// The pattern is not copied because initStroke rebuilds it from style before every draw
		// call.
		envGfx=stroke.envGfx;
		style=stroke.style;
		weight=stroke.weight;
		weightCustom=stroke.weightCustom;
		colorIndex=stroke.colorIndex;
		colorIndexAutomatic=stroke.colorIndexAutomatic;
		colorCustom=stroke.colorCustom;
	}

	/**
	 * Shallow copy: the clone shares envGfx, colorCustom and the pattern array with this stroke.
	 */
	public Object clone() {

		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			// do nothing
		}
		
		// Reached only if Object.clone refuses, which cannot happen while this class implements
		// Cloneable.
		throw new InternalError();
	}

	void drawLine(TENGraphics gfx, int iX1, int iY1, int iX2, int iY2) {

		// The color must be set before drawing because every paint helper below draws with the
		// current AWT color.
		gfx.awtGfx.setColor(getColorInstance());
		// initStroke must run before the style switch so that the dashed branches see the pattern
		// for the current style.
		initStroke(gfx);
		switch (style) {
			case STYLE_DASH: case STYLE_DASHDOT: case STYLE_DASHDOTDOT: case STYLE_DOT:
				paintLineDashed(gfx.awtGfx,iX1,iY1,iX2,iY2,pattern);
				break;
			default:
				// Hairlines use the native one-pixel line; every other weight is filled as
				// polygons plus round caps.
				if (weight==WEIGHT_HAIRLINE)
					gfx.awtGfx.drawLine(iX1, iY1, iX2, iY2);
				else {
					// The screen weight is converted by the environment and clamped at zero, so
					// the helper never receives a negative thickness.
					paintLineWeighted(gfx.awtGfx,iX1,iY1,iX2,iY2,Math.max(0,gfx.env.toDev(2,getWeightScreen())));
				}
		}

	}

	void drawPolyline(TENGraphics gfx, int[] x, int[] y) {

		gfx.awtGfx.setColor(getColorInstance());
		initStroke(gfx);
		switch (style) {
			case STYLE_DASH: case STYLE_DASHDOT: case STYLE_DASHDOTDOT: case STYLE_DOT:
				paintPolyLineDashed(gfx.awtGfx,x,y,pattern);
				break;
			default:
				if (weight==WEIGHT_HAIRLINE)
					gfx.awtGfx.drawPolyline(x,y,Math.min(x.length,y.length));
				else {
					paintPolyLineWeighted(gfx.awtGfx,x,y,Math.max(0,gfx.env.toDev(2,getWeightScreen())));
				}
		}

	}

	void drawPolygon(TENGraphics gfx, int[] x, int[] y) {

		gfx.awtGfx.setColor(getColorInstance());
		initStroke(gfx);

		switch (style) {
			case STYLE_DASH: case STYLE_DASHDOT: case STYLE_DASHDOTDOT: case STYLE_DOT:
				// The returned offset lets the closing edge continue the dash phase instead of
				// restarting it.
				double offset = paintPolyLineDashed(gfx.awtGfx,x,y,pattern);
				// The closing edge is added only for an open outline; an outline that already
				// returns to its first point would otherwise get a zero-length edge. The arrays
				// must hold at least one point.
				if (x[0] != x[x.length-1] || y[0] != y[y.length-1]) {
					offset = paintLineDashed(gfx.awtGfx,x[x.length-1],y[y.length-1],x[0],y[0],pattern, offset);
				}
				break;
			default:
				if (weight==WEIGHT_HAIRLINE)
					gfx.awtGfx.drawPolygon(x,y,Math.min(x.length,y.length));
				else {
					paintPolyLineWeighted(gfx.awtGfx,x,y,Math.max(0,gfx.env.toDev(2,getWeightScreen())));
					if (x[0] != x[x.length-1] || y[0] != y[y.length-1]) {
						paintLineWeighted(gfx.awtGfx,x[x.length-1],y[y.length-1],x[0],y[0],Math.max(0,gfx.env.toDev(2,getWeightScreen())));
					}
				}

		}

	}

	void drawRect(TENGraphics gfx, int x, int y, int cx, int cy) {

		// A zero width or height draws nothing at all, not even a line.
		if (cx==0 || cy==0) return;
		// A negative extent is turned into a positive one anchored at the other corner, e.g. x=10,
		// cx=-4 becomes x=6, cx=4.
		if (cx < 0) {
			cx=Math.abs(cx);
			x=x-cx;
		}
		if (cy < 0) {
			cy=Math.abs(cy);
			y=y-cy;
		}
		
		gfx.awtGfx.setColor(getColorInstance());
		initStroke(gfx);

		switch (style) {
			case STYLE_DASH: case STYLE_DASHDOT: case STYLE_DASHDOTDOT: case STYLE_DOT:
				double offset = 0;

				// The offset is carried from edge to edge so that dashes run continuously around
				// the corners in clockwise order.
				offset = paintLineDashed(gfx.awtGfx,x,y,x+cx,y,pattern,offset);
				offset = paintLineDashed(gfx.awtGfx,x+cx,y,x+cx,y+cy,pattern,offset);
				offset = paintLineDashed(gfx.awtGfx,x+cx,y+cy,x,y+cy,pattern,offset);
				offset = paintLineDashed(gfx.awtGfx,x,y+cy,x,y,pattern,offset);
				break;

			case STYLE_DOWN3D:
			case STYLE_UP3D:
			case STYLE_FRAME3D:
			case STYLE_CTL3D:
			case STYLE_HEAVYDOWN3D:
			case STYLE_HEAVYUP3D:
				// The padding values 1, 2 and 3 give the inner bevel lines their pixel distance
				// from the outer edge.
				drawRect3D(gfx,style,x,y,cx,cy,1,2,3);
				break;

			default:
				if (weight==WEIGHT_HAIRLINE) {
					gfx.awtGfx.drawLine(x,y,x+cx,y);
					gfx.awtGfx.drawLine(x+cx,y,x+cx,y+cy);
					gfx.awtGfx.drawLine(x,y,x,y+cy);
					gfx.awtGfx.drawLine(x,y+cy,x+cx,y+cy);
				}
				else {
					paintLineWeighted(gfx.awtGfx,x,y,x+cx,y,Math.max(0,gfx.env.toDev(2,getWeightScreen())));
					paintLineWeighted(gfx.awtGfx,x+cx,y,x+cx,y+cy,Math.max(0,gfx.env.toDev(2,getWeightScreen())));
					paintLineWeighted(gfx.awtGfx,x,y,x,y+cy,Math.max(0,gfx.env.toDev(2,getWeightScreen())));
					paintLineWeighted(gfx.awtGfx,x,y+cy,x+cx,y+cy,Math.max(0,gfx.env.toDev(2,getWeightScreen())));
				}
		}

	}
	
	void initStroke(TENGraphics gfx) {
		// Cleared first so that solid and 3D styles never reuse a pattern left by an earlier
		// dashed draw.
		pattern=null;
		/* we handle patterns by ourself */
		switch (style) {
			// Patterns alternate drawn and skipped lengths: even indices are dashes and odd
			// indices are gaps, as paintLineDashed expects.
			case STYLE_DASH  :	pattern = new float[]{18f, 6f};				break;
			case STYLE_DASHDOT  :	pattern = new float[]{9f, 6f, 3.5f, 6f};		break;
			case STYLE_DASHDOTDOT  :	pattern = new float[]{9f, 3.5f, 3.5f, 3.5f, 3.5f, 3.5f};		break;
			case STYLE_DOT  :	pattern = new float[]{3.5f, 3.5f};		break;
		}
	}
	
	/**
	 * Colors come from UIManager keys, so these bevels follow the current look and feel and ignore
	 * the stroke color.
	 */
	void drawRect3D(TENGraphics gfx, int style, int x, int y, int cx, int cy, int pad1, int pad2, int pad3) {
		/* 3D colors are taken from the Swing UIManager */
		switch (style) {
			case STYLE_DOWN3D:
				gfx.awtGfx.setColor(UIManager.getColor("controlShadow"));
				gfx.awtGfx.drawLine(x,y,x,y+cy);
				gfx.awtGfx.drawLine(x+pad1,y,x+cx,y);
				gfx.awtGfx.setColor(UIManager.getColor("controlLtHighlight"));
				gfx.awtGfx.drawLine(x+pad1,y+cy,x+cx,y+cy);
				gfx.awtGfx.drawLine(x+cx,y+pad1,x+cx,y+cy-pad1);
				break;
			case STYLE_UP3D:
				gfx.awtGfx.setColor(UIManager.getColor("controlLtHighlight"));
				gfx.awtGfx.drawLine(x,y,x,y+cy);
				gfx.awtGfx.drawLine(x+pad1,y,x+cx,y);
				gfx.awtGfx.setColor(UIManager.getColor("controlShadow"));
				gfx.awtGfx.drawLine(x+pad1,y+cy,x+cx,
y+cy);
				gfx.awtGfx.drawLine(x+cx,y+pad1,x+cx,y+cy-pad1);
			break;
			case STYLE_FRAME3D:
				gfx.awtGfx.setColor(UIManager.getColor("controlLtHighlight"));
				gfx.awtGfx.drawRect(x+pad1,y+pad1,cx-pad1,cy-pad1);
				gfx.awtGfx.setColor(UIManager.getColor("controlShadow"));
				gfx.awtGfx.drawRect(x,y,cx-pad1,cy-pad1);
				break;
			case STYLE_CTL3D:
				gfx.awtGfx.setColor(UIManager.getColor("controlShadow"));
				gfx.awtGfx.drawLine(x,y,x,y+cy);
				gfx.awtGfx.drawLine(x+pad1,y,x+cx,y);

				gfx.awtGfx.setColor(Color.black);
				gfx.awtGfx.drawLine(x+pad1,y+pad1,x+pad1,y+cy-pad1);
				gfx.awtGfx.drawLine(x+pad2,y+pad1,x+cx-pad2,y+pad1);

				gfx.awtGfx.setColor(UIManager.getColor("controlLtHighlight"));
				gfx.awtGfx.drawLine(x+pad1,y+cy,x+cx-pad1,y+cy);
				gfx.awtGfx.drawLine(x+cx,y,x+cx,y+cy);

				gfx.awtGfx.setColor(UIManager.getColor("control"));
				gfx.awtGfx.drawLine(x+pad2,y+cy-pad1,x+cx-pad1,y+cy-pad1);
				gfx.awtGfx.drawLine(x+cx-pad1,y+pad1,x+cx-pad1,y+cy-pad2);
				break;

			case STYLE_HEAVYDOWN3D:
				gfx.awtGfx.setColor(UIManager.getColor("controlShadow"));
				gfx.awtGfx.drawLine(x,y,x,y+cy);
				gfx.awtGfx.drawLine(x+pad1,y,x+cx,y);

				gfx.awtGfx.drawLine(x+pad1,y+pad1,x+pad1,y+cy-pad1);
				gfx.awtGfx.drawLine(x+pad2,y+pad1,x+cx-pad1,y+pad1);

				gfx.awtGfx.setColor(UIManager.getColor("controlLtHighlight"));
				gfx.awtGfx.drawLine(x+pad1,y+cy,x+cx,y+cy);
				gfx.awtGfx.drawLine(x+cx,y,x+cx,y+cy-pad1);

				gfx.awtGfx.drawLine(x+pad2,y+cy-pad1,x+cx-pad2,y+cy-pad1);
				gfx.awtGfx.drawLine(x+cx-pad1,y+pad1,x+cx-pad1,y+cy-pad1);
				break;

			case STYLE_HEAVYUP3D:
				gfx.awtGfx.setColor(UIManager.getColor("controlLtHighlight"));
				gfx.awtGfx.drawLine(x,y,x,y+cy);
				gfx.awtGfx.drawLine(x+pad1,y,x+cx,y);

				gfx.awtGfx.drawLine(x+pad1,y+pad1,x+pad1,y+cy-pad1);
				gfx.awtGfx.drawLine(x+pad2,y+pad1,x+cx-pad1,y+pad1);

				gfx.awtGfx.setColor(UIManager.getColor("controlShadow"));
				gfx.awtGfx.drawLine(x+pad1,y+cy,x+cx,y+cy);
				gfx.awtGfx.drawLine(x+cx,y,x+cx,y+cy-pad1);

				gfx.awtGfx.drawLine(x+pad2,y+cy-pad1,x+cx-pad2,y+cy-pad1);
				gfx.awtGfx.drawLine(x+cx-pad1,y+pad1,x+cx-pad1,y+cy-pad1);
		}

	}

	/**
	 * Only STYLE_CONTINUOUS maps the weight code to a size; every other style and any unknown
	 * weight gives 25. WEIGHT_HAIRLINE never reaches this method from the draw methods.
	 */
	protected int getWeightScreen() {
		
		switch (style) {
			case STYLE_CONTINUOUS:
				switch (this.weight) {
					case WEIGHT_25: return 25;
					case WEIGHT_50: return 50;
					case WEIGHT_75: return 75;
					case WEIGHT_THIN: return 100;
					case WEIGHT_MEDIUM: return 200;
					case WEIGHT_THICK: return 300;
					case WEIGHT_CUSTOM: return weightCustom;
					default:
						return 25;
				}
		}
		return 25;
	}

	protected static void paintLineDashed(Graphics gfx,Point pt1,Point pt2,float[] pattern) {
		paintLineDashed(gfx,pt1.x,pt1.y,pt2.x,pt2.y,pattern);
	}

	protected static void paintLineDashed(Graphics gfx,int x1,int y1,int x2,int y2,float[] pattern) {
		paintLineDashed(gfx,x1,y1,x2,y2,pattern,0);
	}

	/**
	 * Each segment is walked from point i back to point i-1, and the offset left by one segment
	 * seeds the next. Fewer than two points draws nothing and returns 0.
	 */
	protected static double paintPolyLineDashed(Graphics gfx,int[] x,int[] y,float[] pattern) {
		double offset    = 0.0;
		for (int i=1;i<x.length;i++) {
			offset = paintLineDashed(gfx,x[i],y[i],x[i-1],y[i-1],pattern,offset);
		}
		return offset;
	}
	/**
	* Paints a dashed line from (x1,y1) to (x2,y2) starting at the given pattern offset
	* and returns the pattern offset reached at the end of the line
	*/
	protected static double paintLineDashed(Graphics gfx,int x1,int y1,int x2,int y2,float[] pattern, double offset) {

		TENVector2D vtrLine = new TENVector2D(x2-x1,y2-y1);
		TENVector2D vtrLineAct = new TENVector2D();
		TENVector2D vtrTmp = new TENVector2D();

		double amountPattern = 0.0;
		double amountPhase = 0.0;
		double amountLine = vtrLine.getAmount();
		double degreeLine = vtrLine.getAngleBetweenX();

		// A zero-length segment draws nothing and passes the incoming offset through unchanged.
		if (amountLine==0.0) return offset;

		/* Pattern and Offset-Amount */
		double amountTmp = 0;
		// amountTmp is the length of one full pattern cycle, e.g. 18+6 = 24 for STYLE_DASH.
		for (int i=0;i<pattern.length;i++) amountTmp += pattern[i];
		
		/* Offset-Amount correct ? */
		if (offset > 0) {
			/* adjust offset */
			for (int i=0;i<pattern.length;i++) {
				amountPhase = pattern[i];
				/* offset is too small */
				if (amountPattern<offset && amountPattern + pattern[i] > offset) { 
					amountPhase = Math.min(amountPattern + pattern[i] - offset,amountLine);
					vtrTmp.set(amountPhase,0.0);
					vtrTmp.setAngle(degreeLine);
					// Even pattern indices are dashes and are drawn; odd ones only advance the
					// position.
					if (Math.IEEEremainder(i,2) == 0.0) { 
						gfx.drawLine(
							x1+(int)Math.round(vtrLineAct.x),
							y1+(int)Math.round(vtrLineAct.y),
							x1+(int)Math.round(vtrLineAct.x+vtrTmp.x),
							y1+(int)Math.round(vtrLineAct.y+vtrTmp.y));
					}
					vtrLineAct.x+=vtrTmp.x;
					vtrLineAct.y+=vtrTmp.y;
					amountPhase = pattern[i];
				}
				else { 
					if (amountPattern>=offset && amountPattern-offset<amountLine) { /* offset is too big */
						if (amountPattern-offset+pattern[i] > amountLine) {
							amountPhase = amountLine - (amountPattern-offset);
						}
						vtrTmp.set(amountPhase,0.0);
						vtrTmp.setAngle(degreeLine);
						if (Math.IEEEremainder(i,2) == 0.0) { 
							gfx.drawLine(
								x1+(int)Math.round(vtrLineAct.x),
								y1+(int)Math.round(vtrLineAct.y),
								x1+(int)Math.round(vtrLineAct.x+vtrTmp.x),
								y1+(int)Math.round(vtrLineAct.y+vtrTmp.y));
						}
						vtrLineAct.x+=vtrTmp.x;
						vtrLineAct.y+=vtrTmp.y;
						amountPhase = pattern[i];
					}
				}
				amountPattern+=amountPhase;
			}
			/* line so short that we could not go ONE loop through pattern with offset */
			if (amountLine-(amountTmp-offset)<=0.0) return (offset+amountLine) % amountTmp;
			/* line is longer... reset drawline amount for part without offset */
			amountLine-=amountTmp-offset;
		}
		// The rest of the line is painted in whole cycles from phase zero, clipping the last
		// element at the end of the line.
		amountPattern = 0.0;
		/* paint the line without offset now */
		while (amountPattern<amountLine) {
			for (int i=0;i<pattern.length;i++) {
				amountPhase = pattern[i];
				if (amountPattern < amountLine && amountPattern + pattern[i] > amountLine) { /* last paint-patternamount */
					amountPhase = amountLine-amountPattern;
					vtrTmp.set(amountPhase,0);
					vtrTmp.setAngle(degreeLine);
					if (Math.IEEEremainder(i,2) == 0.0) { 
						gfx.drawLine(
							x1+(int)Math.round(vtrLineAct.x),
							y1+(int)Math.round(vtrLineAct.y),
							x1+(int)Math.round(vtrLineAct.x+vtrTmp.x),
							y1+(int)Math.round(vtrLineAct.y+vtrTmp.y));
					}
					vtrLineAct.x+=vtrTmp.x;
					vtrLineAct.y+=vtrTmp.y;
				}
				else { 
					if (amountPattern < amountLine && amountPattern + pattern[i] <= amountLine) { /* normal paint-amount */
						vtrTmp.set(amountPhase,0.0);
						vtrTmp.setAngle(degreeLine);
						if (Math.IEEEremainder(i,2) == 0.0) { 
							gfx.drawLine(
								x1+(int)Math.round(vtrLineAct.x),
								y1+(int)Math.round(vtrLineAct.y),
								x1+(int)Math.round(vtrLineAct.x+vtrTmp.x),
								y1+(int)Math.round(vtrLineAct.y+vtrTmp.y));
						}
						vtrLineAct.x+=vtrTmp.x;
						vtrLineAct.y+=vtrTmp.y;
					}
				}
				amountPattern+=amountPhase;
			}
		}
		// The returned offset is the remaining length modulo one cycle, e.g. length 30 with cycle
		// 24 returns 6.
		return amountLine % amountTmp;
	}
	/**
	* method paints the line pt1 pt2 with normal size of weighted thickness
	* @param gfx the graphics for painting
	* @param pt1 start point
	* @param pt2 end point
	* @param thickness line width
	*/
	protected static void paintLineWeighted(Graphics gfx,Point pt1,Point pt2,int thickness) {
		paintLineWeighted(gfx,pt1.x,pt1.y,pt2.x,pt2.y,thickness);
	}
/**
 * Paints the line (x1,y1) (x2,y2) with the given thickness.
 *
 * @param gfx a <code>Graphics</code> value
 * @param x1 an <code>int</code> value
 * @param y1 an <code>int</code> value
 * @param x2 an <code>int</code> value
 * @param y2 an <code>int</code> value
 * @param thickness an <code>int</code> value
 */
	protected static void paintLineWeighted(Graphics gfx,int x1,int y1,int x2,int y2,int thickness) {

		/* adjust thickness so that fillOval matches the line width */
		if (thickness <4 || Math.IEEEremainder(thickness,2) != 0.0) --thickness;
		int radius = thickness / 2;

		// Thicknesses of 1 to 3 give radius 0 after that adjustment and fall back to a plain
		// one-pixel line.
		if (radius==0) {
			gfx.drawLine(x1, y1, x2, y2);
			return;
		}
		
		/* Circle + Polygon with same coordinates
		 * whenever polygon only has been drawn there may be oblique edges 
		 * on the other hand a circle with center point and radius at least 1
		 * must always be drawn - no matter how short line is
		 */
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		double lineAmount = TENVector2D.getAmount( (x2 - x1), (y2 - y1) );

		/* now generate 2 polygons one to the left side of circle, the other to
		 * the right side of circle, so perpendicular distance to start point 
		 * in pt1 is half of thickness
		 */
		double scale = (double)thickness/2/lineAmount;
		TENVector2D tmpVtr1 = new TENVector2D((x2-x1) * scale, (y2-y1) * scale);
		TENVector2D tmpVtr2 = new TENVector2D((x2-x1) * scale, (y2-y1) * scale);
		tmpVtr1.setAngle(tmpVtr1.getAngleBetweenX()+90);
		tmpVtr2.setAngle(tmpVtr2.getAngleBetweenX()-90);
		/* round caps at both ends */
		gfx.fillOval(x1-radius, y1-radius, thickness, thickness);
		gfx.fillOval(x2-radius, y2-radius, thickness, thickness);
		/* line starts in pt1 */
		xPoints[0] = x1;
		yPoints[0] = y1;
		xPoints[1] = x1 + (int)tmpVtr1.x ;
		yPoints[1] = y1 + (int)tmpVtr1.y ;
		xPoints[2] = x2 + (int)tmpVtr1.x ;
		yPoints[2] = y2 + (int)tmpVtr1.y ;
		xPoints[3] = x2;
		yPoints[3] = y2;
		// Each half of the band is a quadrilateral running from the center line out to one side,
		// and the two halves together make the full width.
		gfx.fillPolygon(xPoints, yPoints, 4);
		/* other side now */
		xPoints[0] = x1;
		yPoints[0] = y1;
		xPoints[1] = x1 + (int)tmpVtr2.x ;
		yPoints[1] = y1 + (int)tmpVtr2.y ;
		xPoints[2] = x2 + (int)tmpVtr2.x ;
		yPoints[2] = y2 + (int)tmpVtr2.y ;
		xPoints[3] = x2;
		yPoints[3] = y2;
		gfx.fillPolygon(xPoints, yPoints, 4);
	}

	/**
	* method paints the polyline with normal size of weighted thickness
	* @param gfx the graphics for painting
	* @param x an array of x positions for painting the polyline
	* @param y an array of y positions for painting the polyline
	* @param thickness line width
	*/
	protected static void paintPolyLineWeighted(Graphics gfx,int[] x,int[] y,int thickness) {

		/* adjust thickness so that fillOval matches the line width */
		if (thickness <4 || Math.IEEEremainder(thickness,2) == 0.0) --thickness;
		
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		double lineAmount;
		TENVector2D tmpVtr1;
		TENVector2D tmpVtr2;
		double scale;
			
		// see paintLineWeighted for explanation
		int radius = thickness / 2;
	
		// The start cap is drawn once; each segment then adds only its end cap, so a shared vertex
		// gets one oval.
		if (radius > 0) gfx.fillOval(x[0] - radius, y[0] - radius, thickness, thickness);
		for(int ix=1;ix<x.length;ix++) {

			if (radius==0) {
				gfx.drawLine(x[ix-1],y[ix-1],x[ix],y[ix]);
			}
			else {
			
				lineAmount = TENVector2D.getAmount( (x[ix] - x[ix-1]), (y[ix] - y[ix-1]) );
				// A repeated point gives scale 0 instead of dividing by zero.
				scale = lineAmount==0 ? 0 : (double)thickness/(2*lineAmount);
				tmpVtr1 = new TENVector2D((x[ix]-x[ix-1]) * scale,(y[ix]-y[ix-1]) * scale);
				tmpVtr2 = new TENVector2D((x[ix]-x[ix-1]) * scale,(y[ix]-y[ix-1]) * scale);
				tmpVtr1.setAngle(tmpVtr1.getAngleBetweenX()+90);
				tmpVtr2.setAngle(tmpVtr2.getAngleBetweenX()-90);
	
				gfx.fillOval(x[ix] - radius, y[ix] - radius, thickness, thickness);
				xPoints[0] = x[ix-1];
				yPoints[0] = y[ix-1];
				xPoints[1] = x[ix-1] + (int)tmpVtr1.x;
				yPoints[1] = y[ix-1] + (int)tmpVtr1.y;
				xPoints[2] = x[ix] + (int)tmpVtr1.x;
				yPoints[2] = y[ix] + (int)tmpVtr1.y;
				xPoints[3] = x[ix];
				yPoints[3] = y[ix];
				gfx.fillPolygon(xPoints, yPoints, 4);
				xPoints[0] = x[ix-1];
				yPoints[0] = y[ix-1];
				xPoints[1] = x[ix-1] + (int)tmpVtr2.x;
				yPoints[1] = y[ix-1] + (int)tmpVtr2.y;
				xPoints[2] = x[ix] + (int)tmpVtr2.x;
				yPoints[2] = y[ix] + (int)tmpVtr2.y;
				xPoints[3] = x[ix];
				yPoints[3] = y[ix];
				gfx.fillPolygon(xPoints, yPoints, 4);
			}
		}
		
	}

}
