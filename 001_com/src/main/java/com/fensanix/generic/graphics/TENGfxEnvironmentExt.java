package com.fensanix.generic.graphics;

import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

/** Encapsulation of the graphics environment. Maintains
 *  current level of zoom, dpi, etc. as well as access
 *  to primtive shape objects etc.
 */
public class TENGfxEnvironmentExt extends TENGfxEnvironment
{
	/** Current transform of environment */
	public AffineTransform transform;
	
	/**
	 * @param envSys
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment envSys)
	{
		super(envSys);
	}
	/**
	 * @param envSys
	 * @param facColor
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment envSys,
		TENColorFactory 		 facColor)
	{
		super(envSys, facColor);
	}
	/**
	 * @param envSys
	 * @param facColor
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		TENColorFactoryExt 	   facColor)
	{
		super(envSys, facColor);
	}
	/**
	 * @param envSys
	 * @param mSystem
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment envSys,
		Integer mSystem)
	{
		super(envSys, mSystem);
	}
	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment envSys,
		TENColorFactory 		 facColor,
		Integer 						 mSystem)
	{
		super(envSys, facColor, mSystem);
	}
	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		TENColorFactoryExt 	 facColor,
		Integer 						 mSystem)
	{
		super(envSys, facColor, mSystem);
	}
	/**
	 * @param envSys
	 * @param mSystem
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment envSys,
		int 						 mSystem)
	{
		super(envSys, mSystem);
	}
	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment envSys,
		TENColorFactory 		 facColor,
		int 						 mSystem)
	{
		super(envSys, facColor, mSystem);
	}
	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		TENColorFactoryExt 	 facColor,
		int 						 mSystem)
	{
		super(envSys, facColor, mSystem);
	}
	/**
	 * @param envSys
	 * @param mSystem
	 * @param dpi
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		Integer 						 mSystem,
		Integer 						 dpi)
	{
		super(envSys, mSystem, dpi);
	}

	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 * @param dpi
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		TENColorFactory 		 facColor,
		Integer 						 mSystem,
		Integer 						 dpi)
	{
		super(envSys, facColor, mSystem, dpi);
	}

	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 * @param dpi
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		TENColorFactoryExt 	 facColor,
		Integer 						 mSystem,
		Integer 						 dpi)
	{
		super(envSys, facColor, mSystem, dpi);
	}

	/**
	 * @param envSys
	 * @param mSystem
	 * @param dpi
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		int 						 mSystem,
		int 						 dpi)
	{
		super(envSys, mSystem, dpi);
	}
	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 * @param dpi
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		TENColorFactory 		 facColor,
		int 						 mSystem,
		int 						dpi)
	{
		super(envSys, facColor, mSystem, dpi);
	}
	/**
	 * @param envSys
	 * @param facColor
	 * @param mSystem
	 * @param dpi
	 */
	public TENGfxEnvironmentExt(
		TENSystemEnvironment 	 envSys,
		TENColorFactoryExt 	   facColor,
		int 						 mSystem,
		int 						 dpi)
	{
		super(envSys, facColor, mSystem, dpi);
	}

	/**
	 * Implementation of <code>TENGfxEnvironment.init</code>.
	 * @param mSystem
	 * @param dpi
	 * @param zoom
	 */
	protected void init(
		int 					mSystem,
		int						dpi,
		double				zoom)
	{
		// The base init must run first because it computes scaleToDevice, which the transform
		// below is built from; each init call replaces any earlier transform.
		super.init(mSystem, dpi, zoom);
		transform = AffineTransform.getScaleInstance(
			scaleToDevice,
			scaleToDevice);
	}
	
	/**
	 * Method to be used when scaling the enviroment
	 * @param transform
	 */
	public void transform(AffineTransform transform)
	{
		// concatenate changes this environment's transform in place, so the given transform is
		// applied on top of the current one and calls accumulate; it is not a reset.
		this.transform.concatenate(transform);
	}
	
	//	Overwritten methods from TENGfxEnvironment
	//	to enable instantiation of extended classes
	
	@Override
	public TENColorFactory createFactoryColor()
	{
		// Every factory method below returns the Ext subclass so that objects created through this
		// environment share the extended types; code that casts results to an Ext type depends on
		// these overrides.
		return new TENColorFactoryExt();
	}
	@Override
	public TENColorFactory createFactoryColor(TENColorFactory facColor)
	{
		// Builds the new factory from the given one rather than returning the given one, so the
		// caller and the environment keep separate factories.
		return new TENColorFactoryExt(facColor);
	}
	@Override
	public TENStroke createStroke()
	{
		// Passes this environment so the stroke is created in this environment's context.
		return new TENStrokeExt(this);
	}
	@Override
	public TENStroke createStroke(int indexAuto)
	{
		return new TENStrokeExt(this, indexAuto);
	}
	@Override
	public TENStroke createStroke(
		int											index,
		int											indexAuto)
	{
		return new TENStrokeExt(this, index, indexAuto);
	}
	@Override
	public TENStroke createStroke(
		int											style,
		int											index,
		int											indexAuto)
	{
		return new TENStrokeExt(this, style, index, indexAuto);
	}
	@Override
	public TENStroke createStroke(
		int											style,
		Color										color)
	{
		return new TENStrokeExt(this, style, color);
	}
	
	@Override
	public TENStroke createStroke(TENStroke stroke)
	{
		// The copy is built from the given stroke alone, without this environment being passed.
		return new TENStrokeExt(stroke);
	}
  
	@Override
	public TENPaint createPaint()
	{
		return new TENPaintExt(this);
	}
	@Override
	public TENPaint createPaint(int indexAuto)
	{
		return new TENPaintExt(this, indexAuto);
	}
	@Override
	public TENPaint createPaint(
		int											index,
		int											indexAuto)
	{
		return new TENPaintExt(this, index, indexAuto);
	}
	@Override
	public TENPaint createPaint(
		int											style,
		int											index,
		int											indexAuto)
	{
		return new TENPaintExt(this, style, index, indexAuto);
	}
	@Override
	public TENPaint createPaint(
		int											style,
		Color										color)
	{
		return new TENPaintExt(this, style, color);
	}
	@Override
	public TENPaint createPaint(TENTexture texture)
	{
		return new TENPaintExt(this, texture);
	}
	@Override
	public TENPaint createPaint(
		TENPaint								copy)
	{
		// The copy is built from the given paint alone, without this environment being passed.
		return new TENPaintExt(copy);
	}
  
	@Override
	public TENFont createFont()
	{
		return new TENFontExt(this);
	}
	@Override
	public TENFont createFont(
		Font                    awtFont)
	{
		return new TENFontExt(this, awtFont);
	}
	@Override
	public TENFont createFont(TENFont font)
	{
		// The copy is built from the given font alone, without this environment being passed.
		return new TENFontExt(font);
	}
	
	@Override
	public TENGraphics createGraphics(Graphics awtGfx)
	{
		// Each createGraphics overload wraps the given AWT Graphics in a TENGraphicsExt tied to
		// this environment.
		return new TENGraphicsExt(this, awtGfx);
	}
	
	@Override
	public TENGraphics createGraphics(
		Graphics 								awtGfx,
		TENStroke 							stroke)
	{
		return new TENGraphicsExt(this, awtGfx, stroke);
	}
	@Override
	public TENGraphics createGraphics(
		Graphics 								awtGfx,
		TENStroke 							stroke,
		TENPaint   							paint)
	{
		return new TENGraphicsExt(this, awtGfx, stroke, paint);
	}
	@Override
	public TENGraphics createGraphics(
		Graphics 								awtGfx,
		TENStroke 							stroke,
		TENPaint   							paint,
		TENFont                 font)
	{
		return new TENGraphicsExt(this, awtGfx, stroke, paint, font);
	}
	
	@Override
	public TENLabel createLabel()
	{
		return new TENLabelExt(this);
	}
	@Override
	public TENLabel createLabel(
		TENInsets 							bounds)
	{
		return new TENLabelExt(this, bounds);
	}
	@Override
	public TENLabel createLabel(
		TENStroke 							stroke)
	{
		return new TENLabelExt(this, stroke);
	}
	@Override
	public TENLabel createLabel(
		TENPaint 								paint)
	{
		return new TENLabelExt(this, paint);
	}
	@Override
	public TENLabel createLabel(
		TENFont 								font)
	{
		return new TENLabelExt(this, font);
	}
	@Override
	public TENLabel createLabel(
		TENPaint 								paint,
		TENStroke 							stroke)
	{
		return new TENLabelExt(this, paint, stroke);
	}
	@Override
	public TENLabel createLabel(
		TENFont 								font,
		TENStroke 							stroke)
	{
		return new TENLabelExt(this, font, stroke);
	}
	@Override
	public TENLabel createLabel(
		TENFont 								font,
		TENInsets 							bounds)
	{
		return new TENLabelExt(this, font, bounds);
	}
	@Override
	public TENLabel createLabel(
		TENFont 								font,
		TENPaint 								paint,
		TENStroke 							stroke,
		TENInsets 							bounds)
	{
		return new TENLabelExt(this, font, paint, stroke, bounds);
	}
	@Override
	public TENLabel createLabel(TENLabel label)
	{
		// The copy is built from the given label alone.
		return new TENLabelExt(label);
	}
  
  /** Returns the avaible fonts as string-array. */
  public String[] getFontNames()
  {
    // Delegates to the static font-name list in TENFontExt, so the result does not depend on this
    // environment instance.
    return TENFontExt.getFontNames();
  }

}
