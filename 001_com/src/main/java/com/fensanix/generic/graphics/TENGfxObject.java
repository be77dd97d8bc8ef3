package com.fensanix.generic.graphics;

/**
 * Base of the graphics objects: holds the environment and a stroke that set() copies field by
 * field.
 */
public abstract class TENGfxObject implements TENGfxObjectI
{
	/** Reference to graphics environment */
	protected TENGfxEnvironment  	envGfx;
	
	/** Basic stroke of object */
	public TENStroke stroke;
	
	/** Constructs and return new object. */
	public TENGfxObject(TENGfxEnvironment envGfx)
	{
		this.envGfx = envGfx;
		this.stroke = envGfx.createStroke();
	}
	
	/** Constructs and return new object. */
	public TENGfxObject(
		TENGfxEnvironment envGfx,
		TENStroke					stroke)
	{
		this.envGfx = envGfx;
		this.stroke = stroke;
	}
	
	/** Copy-constructor */
	public TENGfxObject(
		TENGfxObject 					object)
	{
		this.envGfx   = object.envGfx;
		// Uses a fresh stroke so that set() copies values into it instead of sharing the source's
		// stroke object.
		this.stroke   = envGfx.createStroke();
		set(object);
	}
	
	/** Return the graphics-environment object is using. */
	public TENGfxEnvironment getEnvGfx()
	{
		return envGfx;
	}
	
	/** Sets the new values of this objekt from <code>objGfxObjekt</code>. */
	public void set(TENGfxObject objGfxObjekt)
	{
		envGfx = objGfxObjekt.envGfx;
		// The stroke's values are copied into the existing stroke, which must be non-null; the
		// environment reference itself is shared.
		stroke.set(objGfxObjekt.stroke);
	}
}
