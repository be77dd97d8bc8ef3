package com.fensanix.generic.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is a collection of some reflection utilities.
 */
public final class ReflectUtilities {
    private ReflectUtilities() {
    }

    /**
     * Invokes a public method w/o parameters from an object
     * 
     * @param obj
     * @param methodName
     */
    public static final Object invoke(Object obj, String methodName) {
        // Passing null types and arguments selects and calls the public method that takes no
        // parameters.
        return invoke(obj, methodName, null, null);
    }

    /**
     * Invokes a public method w/ parameters from an object
     * 
     * @param obj
     * @param methodName
     * @param parameterTypes
     * @param parameters
     * 
     * @return The return object of the invoked method, or null if it could not be invoked
     */
    public static final Object invoke(Object obj,
                                      String methodName,
                                      Class[] parameterTypes,
                                      Object[] parameters) {
        Object returnObject = null;

        try {
            // A null obj throws NullPointerException here, since only reflection exceptions are
            // caught below.
            Class clazz = obj.getClass();
            // Only public methods, including inherited ones, are found; the parameter types must
            // match the declared ones exactly.
            Method method = clazz.getMethod(methodName, parameterTypes);
            returnObject = method.invoke(obj, parameters);
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        }

        return returnObject;
    }

}
