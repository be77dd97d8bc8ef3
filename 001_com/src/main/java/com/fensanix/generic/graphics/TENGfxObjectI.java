package com.fensanix.generic.graphics;

/** Marker interface for graphics objects. */
public interface TENGfxObjectI
{
	
}
