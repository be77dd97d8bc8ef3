/*
 * A process-wide static registry that maps arbitrary keys to CustomAttributeGenerator instances.
 * fillAttributeSet in AttributePersistenceUtilities uses it to look up the generator for a stored
 * key when recreating custom attributes, so a generator has to be registered before such data is
 * loaded.
 */
package com.fensanix.generic.attribute;

import com.fensanix.generic.util.DynamicException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>CustomAttributeGeneratorRegistry</code> is a registry of
 * generators for generating
 * <code>CustomAttribute</code>s.
 */

public final class CustomAttributeGeneratorRegistry
{
	private static final Map generators = new HashMap();
	
	private CustomAttributeGeneratorRegistry()
	{
	}
	
	/**
	 * Null keys and null generators are rejected with a DynamicException. Registering an existing
	 * key replaces the earlier generator.
	 */
	public static void registerGenerator(Object key, CustomAttributeGenerator generator)
	{
        if (key == null)
            throw new DynamicException("the key for a CustomAttributeGenerator must not be 'null'");
        if (generator == null)
            throw new DynamicException("the CustomAttributeGenerator to register must not be 'null'");
        generators.put(key, generator);
    }
	
	public static void unregisterGenerator(Object key)
	{
        Object generator = generators.get(key);
        if (generator != null)
            generators.remove(key);
	}
	
	/**
	 * Returns null for an unregistered key.
	 */
	public static CustomAttributeGenerator getGenerator(Object key)
	{
       	Object generator = generators.get(key);
        return (CustomAttributeGenerator)generator;
	}
	
	public static boolean contains(Object key)
	{
        return generators.containsKey(key);
	}
	
	/**
	 * The iterator runs over the map's key set view, so removing through it also unregisters the
	 * generator.
	 */
	public static Iterator getKeys()
	{
        return generators.keySet().iterator();
	}
	
	public static void clearRegistry()
	{
		generators.clear();
	}
	
}
