package com.fensanix.generic.util;

import com.fensanix.generic.struct.TENVectorObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class TENSystemEnvironment implements TENIDGeneratorI {

	// system related
	public static final int UNKNOWN = -1;
	public static final int JDK_11	=  0;
	public static final int JDK_12	=  1;
	public static final int JDK_13	=  2;

	/** This is a different kind of debug state flag. This is statically compiled into the
	  * application on granularity base. The values of the constants is compiled and
	  * cannot be changed on runtime.
	  */
	public static final boolean DEBUG = true;
	
	/** Statical debug flag for dynamic class usage.
	 */
	public static final boolean DEBUG_CLASS_USAGE = false;
	
	/** Statical debug flag for dynamic method usage.
	 */
	public static final boolean DEBUG_METHOD_USAGE = false;
	

	/**
	 * Each row holds the category as Integer and its next counter as Integer.
	 */
	Object[][] mapUnigueIDs = new Object[0][];
	
	/**
	 * Counters start at 0 per category and increase by one per call: the first id of any category
	 * is 0. Not synchronized.
	 */
	public int generateID(int category) {
		
		if (!hasValue(mapUnigueIDs, category)) mapUnigueIDs = growArray(mapUnigueIDs, category);
		
		Object[] tmpID = findValue(mapUnigueIDs, category);
		if (tmpID == null) return -1;
		
		Integer tmpIDCounter = (Integer)tmpID[1];
		tmpID[1] = new Integer(tmpIDCounter.intValue()+1);
		
		return tmpIDCounter.intValue();
	}

	/**
	 * Returns a copy one row longer holding value with counter 0; the given array is not changed.
	 */
	protected Object[][] growArray(Object[][] array, int value) {
		
		Object[][] tmpArray = array;
		array = new Object[tmpArray.length+1][];
		TENVectorObject.copy(tmpArray, array);
		
		array[tmpArray.length] = new Object[2];
		array[tmpArray.length][0] = new Integer(value);
		array[tmpArray.length][1] = new Integer(0);
		
		return array;
	}

	protected boolean hasValue(Object[][] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (((Integer)array[i][0]).intValue() == value) return true;
		}
		return false;
	}

	protected Object[] findValue(Object[][] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (((Integer)array[i][0]).intValue() == value) return array[i];
		}
		return null;
	}

	/**
	 * Builds the environment by reflection; returns null if the class or a constructor matching
	 * the exact runtime classes of the parameters cannot be found or fails.
	 */
	public Object createGfxEnvironment(Object[] parameters) {
		
		Class clsEnv = null;
		Object env = null;
		
		try {                                                                              
			clsEnv = Class.forName("com.fensanix.generic.graphics.TENGfxEnvironmentExt");
           
			// The environment itself is always passed as the first constructor argument.
			Class[] paraConstruct = new Class[parameters.length + 1];
            Object[] paraInstance = new Object[parameters.length + 1];
				
			paraConstruct[0] = this.getClass();
			paraInstance[0] = this;
			
			for(int i = 0; i < parameters.length; i++) {
				// Null parameters are not allowed here, since getClass() is called on each.
				paraConstruct[i+1] = parameters[i].getClass();
				paraInstance[i+1] = parameters[i];
			}
                
			Constructor constructor = clsEnv.getConstructor(paraConstruct);
			env = constructor.newInstance(paraInstance);
			
		} catch (ClassNotFoundException e) {	
		} catch (NoSuchMethodException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}

		return env;
	}
}
