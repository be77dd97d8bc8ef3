/*
 * Keeps a global, append-only registry that maps an int type to a TENAttributeFactory, and
 * declares the two attribute-list queries every factory must answer.
 */
package com.fensanix.generic.gui;

public abstract class TENAttributeFactory
{
    private static Object[][] registeredFactories = new Object[0][0];

    /**
     * Each call copies all existing pairs into an array one row longer and appends the new pair.
     */
    public static void registerFactory(int factoryType, TENAttributeFactory factory)
    {
	Object[][] tmpFactories = registeredFactories;
	registeredFactories = new Object[tmpFactories.length+1][];
	for(int i=0; i<tmpFactories.length; i++)
	{
	    registeredFactories[i] = new Object[2];
	    registeredFactories[i][0] = tmpFactories[i][0];
	    registeredFactories[i][1] = tmpFactories[i][1];
	}
	registeredFactories[tmpFactories.length] = new Object[2];
	registeredFactories[tmpFactories.length][0] = new Integer(factoryType);
	registeredFactories[tmpFactories.length][1] = factory;
    }

    /**
     * Scans in registration order and returns the first match, so a later factory registered under
     * an already used type is never returned; null when the type is unknown.
     */
    public static TENAttributeFactory getFactory(int factoryType)
    {
	for(int i=0; i<registeredFactories.length; i++)
	{
	    if(registeredFactories[i]!=null && 
	       ((Integer)registeredFactories[i][0]).intValue()==factoryType)
	    {
		return (TENAttributeFactory)registeredFactories[i][1];
	    }
	}
	return null;
    }

    public abstract TENListAttributes getAttributes(int type);
    public abstract TENListAttributes getAttributesExtended(int type);
}
