/*
 * Describes how an area is filled (solid color, built-in texture, custom texture, gradient or
 * pattern) and draws rectangles and polygons with that fill. Colors are mostly held as indexes
 * into the TENGfxEnvironment palette (colorIndex, colorIndexAutomatic, colorIndexFore) and
 * resolved at draw time by getColorInstance, unless a custom java.awt.Color is set, which takes
 * precedence. drawRect and drawPolygon normalize the area, then switch on style to one paint*
 * method. That method builds a TENPaintSolid, TENPaintGradient, TENPaintPattern or TENPaintTexture
 * helper and has it paint onto the AWT graphics. Transparency is a percentage from 0 (opaque) to
 * 100 and is passed as 0 whenever transparent is false.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENRange;

import java.awt.Color;
import java.awt.Insets;

public class TENPaint implements Cloneable
{
	// attributes
	/////////////////////////////////////////////////////////////////////////////////////////
	// special colors (-1 to -2)
	// ------------------
	public static final int NONE = -2;
	/**
	 * When colorIndex is AUTOMATIC, the effective palette index is taken from colorIndexAutomatic;
	 * NONE means no fill, and isVisible reports false for it outside the built-in texture style.
	 */
	public static final int AUTOMATIC = -1;
	/////////////////////////////////////////////////////////////////////////////////////////
	// fill style
	// ------------------
	public static final int FILL_NONE = -1;
	/**
	 * Style values are switched on by drawRect, drawPolygon and equals; FILL_NONE matches no case
	 * there, so such a paint draws nothing and equals returns false for it.
	 */
	public static final int FILL_SOLID = 0;
	public static final int FILL_TEXTURE = 1;
	public static final int FILL_GRADIENT = 2;
	public static final int FILL_PATTERN = 3;
	public static final int FILL_TEXTURE_CUSTOM = 4;
	/////////////////////////////////////////////////////////////////////////////////////////
	// pattern list
	// ------------------
	public static final int PATTERN_SOLID = 0;
	public static final int PATTERN_GRAY75 = 1;
	public static final int PATTERN_GRAY50 = 2;
	public static final int PATTERN_GRAY25 = 3;
	public static final int PATTERN_GRAY16 = 4;
	public static final int PATTERN_GRAY8 = 5;
	public static final int PATTERN_HORIZONTAL = 6;
	public static final int PATTERN_VERTICAL = 7;
	public static final int PATTERN_DOWN = 8;
	public static final int PATTERN_UP = 9;
	public static final int PATTERN_CHECKER = 10;
	public static final int PATTERN_SEMIGRAY75 = 11;
	public static final int PATTERN_LIGHTHORIZONTAL = 12;
	public static final int PATTERN_LIGHTVERTICAL = 13;
	public static final int PATTERN_LIGHTDOWN = 14;
	public static final int PATTERN_LIGHTUP = 15;
	public static final int PATTERN_GRID = 16;
	public static final int PATTERN_CRISSCROSS = 17;
	/////////////////////////////////////////////////////////////////////////////////////////
	// texture list
	// ------------------
	public static final int TEXTURE_BRIGHTMARBLE = 0;
	public static final int TEXTURE_MEDIUMMARBLE = 1;
	public static final int TEXTURE_DARKMARBLE = 2;
	public static final int TEXTURE_BLUEMARBLE = 3;
	public static final int TEXTURE_GRANITE = 4;
	public static final int TEXTURE_BRIGHTSTRUCTURE = 5;
	public static final int TEXTURE_SANDSTONE = 6;
	public static final int TEXTURE_PINKPAPER = 7;
	public static final int TEXTURE_WOVEN = 8;
	public static final int TEXTURE_WHITEBRICKS = 9;
	public static final int TEXTURE_GREYSTONE = 10;
	public static final int TEXTURE_BLACKSTONE = 11;
	public static final int TEXTURE_BUBBLES = 12;
	public static final int TEXTURE_WAVES = 13;
	public static final int TEXTURE_CIRCUIT = 14;
	public static final int TEXTURE_CANVAS = 15;
	/////////////////////////////////////////////////////////////////////////////////////////
	// instance counter
	//-----------
	public static int instanceCounter = 0;
	/////////////////////////////////////////////////////////////////////////////////////////
	// members
	//--------------
	/** Paint pattern */
	public TENPattern pattern;
	/** Default textured mode */
	public TENTexture texture;
	/** Custom textured mode */
	public TENTexture textureCustom;
	/** Custom texture path */
	public String textureCustomPath = "";

	/** Transparent paint */
	public boolean transparent = false;
	/** Smooth (blended) texture painting */
	public boolean textureSmooth = true;
	
	/** Transparency value */
	public int transparency = 50; // 0 = totally opaque, 100 = totally transparent
	/** Fill style */
	public int style = TENPaint.FILL_SOLID;
	/** Custom texture style */
	public int styleTextureCustom = 2;
	/** Paint solid color index */
	public int colorIndex = TENPaint.AUTOMATIC;
	/** Paint color index = AUTOMATIC */
	public int colorIndexAutomatic = 0;
	/** Paint color index = FORE */
	public int colorIndexFore = 1;
	/** Custom texture color index for the back */
	public int colorIndexTextureCustom = 0;
	/** Gradient type */
	public int gradientType = 0;

	/////////////////////////////////////////////////////////////////////////////////////////
	// Protected members
	//-----------------
	/** The graphics environment */
	protected TENGfxEnvironment envGfx;

	/** Temporary fore color */
	protected Color colorSave;
	/** Custom color instance */
	protected Color colorCustom;

	/////////////////////////////////////////////////////////////////////////////////////////
	// constructors
	//-----------------------
	protected TENPaint(TENGfxEnvironment envGfx)
	{
		// keep environment
		this.envGfx = envGfx;
		// objects
		pattern = new TENPattern();
		// Every paint owns its own pattern and built-in texture objects, and textureCustom stays
		// null until a custom texture is given; set(TENPaint) copies into these objects rather
		// than replacing them.
		texture = new TENTexture(-1);
	}

	/**
	 * Paint fill
	 *@param envGfx
	 */
	protected TENPaint(TENGfxEnvironment envGfx, int indexAuto)
	{
		// Passing NONE leaves the paint without fill; any other value makes colorIndex AUTOMATIC
		// with that index as the automatic one.
		this(envGfx);
		set(indexAuto);
	}

	/**
	 * Paint color
	 *@param envGfx
	 */
	protected TENPaint(TENGfxEnvironment envGfx, int index, int indexAuto)
	{
		this(envGfx);
		set(index, indexAuto);
	}

	/**
	 * Paint style
	 *@param envGfx
	 */
	protected TENPaint(TENGfxEnvironment envGfx, int style, int index, int indexAuto)
	{
		this(envGfx);
		set(style, index, indexAuto);
	}

	/**
	 * Paint color
	 *@param envGfx
	 */
	protected TENPaint(TENGfxEnvironment envGfx, int style, java.awt.Color color)
	{
		this(envGfx);
		// colorCustom overrides the palette indexes in getColorInstance and isVisible; colorIndex
		// stays AUTOMATIC with automatic index 0.
		this.style = style;
		this.colorCustom = color;
	}

	/**
	 * Paint texture
	 *@param envGfx
	 */
	protected TENPaint(TENGfxEnvironment envGfx, TENTexture textureCustom)
	{
		this(envGfx);
		style = TENPaint.FILL_TEXTURE_CUSTOM;
		this.textureCustom = textureCustom;
		// The path is cleared because the texture is given as an object, not loaded from a path as
		// set(String) does.
		this.textureCustomPath = "";
	}

	/**
	 * Copy constructor
	 */
	protected TENPaint(TENPaint paint)
	{
		// Starting from fresh pattern and texture objects lets set(paint) fill this paint's own
		// instances.
		this(paint.envGfx);
		set(paint);
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// API Methods
	//------------
	/**
	 * Return true if visible
	 */
	public boolean isVisible()
	{
		// Built-in texture fills count as visible regardless of color; otherwise a custom color
		// makes the paint visible, and it is invisible only when the effective index is NONE,
		// directly or through AUTOMATIC. For example, colorIndex AUTOMATIC with
		// colorIndexAutomatic NONE gives false.
		if (style != FILL_TEXTURE)
		{
			if (colorCustom == null)
			{
				if (colorIndex == NONE || (colorIndex == AUTOMATIC && colorIndexAutomatic == NONE))
					return false;
			}
		}
		return true;
	}

	/**
	 * Return true if instances are equivalent
	 */
	public boolean equals(TENPaint paint)
	{
		// This overloads rather than overrides Object.equals, so it is picked only when the
		// argument's static type is TENPaint. Style must match first; colorCustom, transparency
		// and the fields of a custom texture are never compared.
		if (paint.style != style)
			return false;
		switch (style)
		{
			case TENPaint.FILL_SOLID :
				// When the other paint is AUTOMATIC, the indexes match only if this one is
				// AUTOMATIC too, and then the automatic indexes decide; an explicit index is
				// compared alone.
				if (paint.colorIndex == TENPaint.AUTOMATIC)
				{
					if (paint.colorIndex == colorIndex
						&& paint.colorIndexAutomatic == colorIndexAutomatic)
						return true;
					else
						return false;
				}
				else
				{
					if (paint.colorIndex == colorIndex)
						return true;
					else
						return false;
				}
			case TENPaint.FILL_TEXTURE :
				return paint.texture.equals(this.texture);
			case TENPaint.FILL_GRADIENT :
				if (paint.colorIndex == TENPaint.AUTOMATIC)
				{
					if (paint.gradientType == gradientType
						&& paint.colorIndexAutomatic == colorIndexAutomatic
						&& paint.colorIndexFore == colorIndexFore)
						return true;
					else
						return false;
				}
				else
				{
					if (paint.gradientType == gradientType
						&& paint.colorIndex == colorIndex
						&& paint.colorIndexFore == colorIndexFore)
						return true;
					else
						return false;
				}
			case TENPaint.FILL_PATTERN :
				return paint.pattern.equals(pattern);
			// FILL_NONE, FILL_TEXTURE_CUSTOM and any unknown style land here, so such paints never
			// compare equal, not even a paint with itself.
			default :
				return false;
		}
	}

	/**
	 * Color instances
	 */
	//-----------------------------------------------------------------------------------------
	/**
	 * Fill color
	 */
	public java.awt.Color getColorInstance()
	{
		// A custom color gets its alpha from transparency: with transparent set and transparency
		// 50, alpha = (100 - 50) * 255 / 100 = 127.5, truncated to 127; otherwise it is fully
		// opaque at 255.
		if (colorCustom != null)
			return new java.awt.Color(
				colorCustom.getRed(),
				colorCustom.getGreen(),
				colorCustom.getBlue(),
				transparent ? (int) ((100.0 - transparency) * 255.0 / 100.0) : 255);
		// Palette colors are resolved by the environment, which receives the transparency
		// percentage (0 when not transparent); AUTOMATIC reads colorIndexAutomatic instead of
		// colorIndex.
		switch (colorIndex)
		{
			case TENPaint.AUTOMATIC :
				return envGfx.getColor(colorIndexAutomatic, transparent ? transparency : 0);
			default :
				return envGfx.getColor(colorIndex, transparent ? transparency : 0);
		}
	}

	/**
	 * Solid fill color
	 */
	public void setColorInstance(int rgb)
	{
		// cacheColor yields the palette index that becomes the explicit fill index; a colorCustom
		// set earlier still takes precedence in getColorInstance.
		colorIndex = envGfx.cacheColor(rgb);
	}

	/**
	 * Solid fill color
	 */
	public void setColorInstance(java.awt.Color color)
	{
		colorIndex = envGfx.cacheColor(color);
	}

	/**
	 * Solid custom fill color
	 */
	public void setColorInstanceCustom(int rgb)
	{
		// Color(int) takes the low 24 bits as RGB and makes the color opaque; alpha is applied
		// later from transparency in getColorInstance.
		setColorInstanceCustom(new java.awt.Color(rgb));
	}

	/**
	 * Solid custom fill color
	 */
	public void setColorInstanceCustom(java.awt.Color color)
	{
		colorCustom = color;
	}

	/**
	 * Fill color FORE
	 */
	public java.awt.Color getColorInstanceFore()
	{
		// The fore color is the second color of gradient and pattern fills and follows the same
		// transparency rule as the main color.
		return envGfx.getColor(colorIndexFore, transparent ? transparency : 0);
	}

	/**
	 * Fill color FORE
	 */
	public void setColorInstanceFore(java.awt.Color color)
	{
		colorIndexFore = envGfx.cacheColor(color);
	}

	/**
	 * Custom fill color
	 */
	public java.awt.Color getColorInstanceCustom()
	{
		return colorCustom;
	}

	/**
	 * Copy methods
	 *
	 * @param colorIndexAutomatic automatic color index, or NONE
	 */
	//-----------------------------------------------------------------------------------------
	public void set(int colorIndexAutomatic)
	{
		// standard color (if NONE there is no background)
		if (colorIndexAutomatic == TENPaint.NONE)
			colorIndex = TENPaint.NONE;
		else
		{
			// automatic color
			colorIndex = TENPaint.AUTOMATIC;
			// Only this branch touches colorIndexAutomatic, so a NONE argument leaves the old
			// automatic index in place.
			this.colorIndexAutomatic = colorIndexAutomatic;
		}
	}

	/**
	 * Copy methods
	 *
	 */
	//-----------------------------------------------------------------------------------------
	public void set(int colorIndex, int colorIndexAutomatic)
	{
		// standard color (if NONE there is no background)
		this.colorIndex = colorIndex;
		// Unlike set(int), there is no NONE check here: colorIndex may be NONE, AUTOMATIC or a
		// palette index, and the automatic index is stored as given.
		this.colorIndexAutomatic = colorIndexAutomatic;
	}

	//-----------------------------------------------------------------------------------------
	public void set(String texturePath)
	{
		// custom fill
		style = TENPaint.FILL_TEXTURE_CUSTOM;
		// custom texture
		textureCustom = new TENTexture(texturePath);
		// custom texture path
		textureCustomPath = texturePath;
	}

	//-----------------------------------------------------------------------------------------
	public void set(TENTexture textureCustom)
	{
		// custom fill
		style = TENPaint.FILL_TEXTURE_CUSTOM;
		// custom texture
		this.textureCustom = textureCustom;
		// custom texture path
		textureCustomPath = "";
	}

	//-----------------------------------------------------------------------------------------
	public void set(int style, int colorIndex, int colorIndexAutomatic)
	{
		// Style and both indexes are replaced without touching colorCustom, pattern or textures,
		// so settings from a previous style remain in place.
		this.style = style;
		this.colorIndex = colorIndex;
		this.colorIndexAutomatic = colorIndexAutomatic;
	}

	//-----------------------------------------------------------------------------------------
	public void set(TENPaint paint)
	{
		// envGfx and colorCustom are taken by reference (Color instances are immutable), while the
		// scalar fields below are copied.
		envGfx = paint.envGfx;
		// paint
//-----------------------------------------------------------------------------------------
		style = paint.style;
		colorIndex = paint.colorIndex;
		colorIndexAutomatic = paint.colorIndexAutomatic;
		colorCustom = paint.colorCustom;
		colorIndexFore = paint.colorIndexFore;
		colorIndexTextureCustom = paint.colorIndexTextureCustom;
		// parameters
//-----------------------------------------------------------------------------------------
		transparent = paint.transparent;
		transparency = paint.transparency;
		gradientType = paint.gradientType;
		styleTextureCustom = paint.styleTextureCustom;
		textureCustomPath = paint.textureCustomPath;
		// objects
//-----------------------------------------------------------------------------------------
		pattern.set(paint.pattern);
		// Pattern and built-in texture are copied into this paint's existing objects through their
		// set methods.
		texture.set(paint.texture);
		// The custom texture is reused when both sides have one, built with the copy constructor
		// when only the source has one, and dropped when the source has none.
		if (paint.textureCustom != null)
		{
			if (textureCustom == null)
				textureCustom = new TENTexture(paint.textureCustom);
			else
				textureCustom.set(paint.textureCustom);
		}
		else
			textureCustom = null;
	}

	/**
	 * Shallow copy of this paint
	 */
	//-----------------------------------------------------------------------------------------
	public Object clone()
	{
		try
		{
			// Object.clone copies fields only, so the clone shares pattern, texture, textureCustom
			// and envGfx with this paint; the copy constructor gives separate pattern and texture
			// objects.
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Unreachable because the class implements Cloneable; throwing InternalError keeps the
			// checked exception out of the signature.
			throw new InternalError();
		}
	}

	/**
	 * Paint rectangle methods
	 */
	//-----------------------------------------------------------------------------------------
	void drawRect(TENGraphics gfx, Insets insRect)
	{
		// The Insets carry absolute edges here, not margins: width is right minus left, e.g. left
		// 10 and right 50 give width 40.
		drawRect(
			gfx,
			insRect.left,
			insRect.top,
			insRect.right - insRect.left,
			insRect.bottom - insRect.top);
	}

	//-----------------------------------------------------------------------------------------
	void drawRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		// A zero width or height draws nothing.
		if (width == 0 || height == 0)
			return;
		// A negative extent is flipped around the given edge: x 10 with width -4 becomes x 6 with
		// width 4.
		if (width < 0)
		{
			width = Math.abs(width);
			x -= width;
		}
		if (height < 0)
		{
			height = Math.abs(height);
			y -= height;
		}
		// paint fill
		switch (style)
		{
			case TENPaint.FILL_SOLID :
				paintSolidRect(gfx, x, y, width, height);
				break;
			// Both texture styles share one method, which picks the built-in or the custom texture
			// by style.
			case TENPaint.FILL_TEXTURE :
			case TENPaint.FILL_TEXTURE_CUSTOM :
				paintTextureRect(gfx, x, y, width, height);
				break;
			case TENPaint.FILL_GRADIENT :
				paintGradientRect(gfx, x, y, width, height);
				break;
			case TENPaint.FILL_PATTERN :
				paintPatternRect(gfx, x, y, width, height);
				break;
		}
	}

	//-----------------------------------------------------------------------------------------
	void drawPolygon(TENGraphics gfx, int[] ptX, int[] ptY)
	{
		// check
		if (ptX.length <= 0 || ptY.length <= 0)
			return;
		// bounding box rect
		int x = TENRange.getMin(ptX);
		int y = TENRange.getMin(ptY);
		// Empty coordinate arrays have returned before this point. The bounding box is the minimum
		// point plus the span TENRange reports on each axis, and it is passed to the helpers along
		// with the points.
		int width = TENRange.getRange(ptX).getRange();
		int height = TENRange.getRange(ptY).getRange();
		// paint
		switch (style)
		{
			case TENPaint.FILL_SOLID :
				paintSolidPolygon(gfx, ptX, ptY, x, y, width, height);
				break;
			case TENPaint.FILL_TEXTURE :
			case TENPaint.FILL_TEXTURE_CUSTOM :
				paintTexturePolygon(gfx, ptX, ptY, x, y, width, height);
				break;
			case TENPaint.FILL_GRADIENT :
				paintGradientPolygon(gfx, ptX, ptY, x, y, width, height);
				break;
			case TENPaint.FILL_PATTERN :
				paintPatternPolygon(gfx, ptX, ptY, x, y, width, height);
				break;
		}
	}

	/**
	 * Fill rectangle methods
	 */
	//-----------------------------------------------------------------------------------------
	void paintSolidRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		// Each call builds a fresh helper from the current color and transparency, so field
		// changes take effect on the next draw.
		TENPaintSolid paint =
			new TENPaintSolid(getColorInstance(), transparent ? transparency : 0);
		// The helper gets the extent grown by one in each direction, e.g. width 10 becomes 11.
		paint.paint(gfx.awtGfx, x, y, width + 1, height + 1);
	}

	//-----------------------------------------------------------------------------------------
	void paintGradientRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		// For gradients the fore color goes first and the main color second, with gradientType
		// passed through to the helper.
		TENPaintGradient paint =
			new TENPaintGradient(
				getColorInstanceFore(),
				getColorInstance(),
				gradientType,
				transparent ? transparency : 0);
		paint.paint(gfx.awtGfx, x, y, width + 1, height + 1);
	}

	//-----------------------------------------------------------------------------------------
	void paintPatternRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		// Pattern fills pass the pattern with the main color first and the fore color second.
		TENPaintPattern paint =
			new TENPaintPattern(
				pattern,
				getColorInstance(),
				getColorInstanceFore(),
				transparent ? transparency : 0);
		paint.paint(gfx.awtGfx, x, y, width + 1, height + 1);
	}

	//-----------------------------------------------------------------------------------------
	void paintTextureRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		TENPaintTexture paint;
		if (style == TENPaint.FILL_TEXTURE_CUSTOM)
		{
			// The background color is written into the custom texture object itself before
			// painting: a palette color, or null when the index is NONE.
			if (colorIndexTextureCustom != TENPaint.NONE)
			{
				textureCustom.colorBack = envGfx.getColor(colorIndexTextureCustom);
			}
			else
			{
				textureCustom.colorBack = null;
			}
			// Custom textures use styleTextureCustom (default 2), while the built-in texture below
			// always uses style 1.
			paint =
				new TENPaintTexture(
					textureCustom,
					styleTextureCustom,
					transparent ? transparency : 0);
		}
		else
			paint = new TENPaintTexture(texture, 1, transparent ? transparency : 0);
		paint.paint(gfx.awtGfx, x, y, width + 1, height + 1);
	}

	/**
	 * Paint polygon methods
	 */
	//-----------------------------------------------------------------------------------------
	void paintSolidPolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		TENPaintSolid paint =
			new TENPaintSolid(getColorInstance(), transparent ? transparency : 0);
		// As with rectangles, the bounding box handed to the helper is grown by one in each
		// direction.
		paint.paint(gfx.awtGfx, ptX, ptY, x, y, width + 1, height + 1);
	}

	//-----------------------------------------------------------------------------------------
	void paintGradientPolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		TENPaintGradient paint =
			new TENPaintGradient(
				getColorInstanceFore(),
				getColorInstance(),
				gradientType,
				transparent ? transparency : 0);
		paint.paint(gfx.awtGfx, ptX, ptY, x, y, width + 1, height + 1);
	}

	//-----------------------------------------------------------------------------------------
	void paintPatternPolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		TENPaintPattern paint =
			new TENPaintPattern(
				pattern,
				getColorInstance(),
				getColorInstanceFore(),
				transparent ? transparency : 0);
		paint.paint(gfx.awtGfx, ptX, ptY, x, y, width + 1, height + 1);
	}

	//-----------------------------------------------------------------------------------------
	void paintTexturePolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		TENPaintTexture paint;
		if (style == TENPaint.FILL_TEXTURE_CUSTOM)
		{
			// The custom texture's background is set exactly as in paintTextureRect, changing the
			// texture object held by this paint.
			if (colorIndexTextureCustom != TENPaint.NONE)
			{
				textureCustom.colorBack = envGfx.getColor(colorIndexTextureCustom);
			}
			else
			{
				textureCustom.colorBack = null;
			}
			paint =
				new TENPaintTexture(
					textureCustom,
					styleTextureCustom,
					transparent ? transparency : 0);
		}
		else
			paint = new TENPaintTexture(texture, 1, transparent ? transparency : 0);
		paint.paint(gfx.awtGfx, ptX, ptY, x, y, width + 1, height + 1);
	}
}
