package com.fensanix.generic.util;

import java.util.HashMap;
import java.util.Map;

public final class IndexMap 
{
  private IndexMap()
      {  }


	/**
	 * A client supplies an object array, <code>objects</code>,
	 * to this method and receives in return a map where all 
	 * the array entries are mapped each to their respective 
	 * index i. Thus,   
	 * 
	 * <code>objects[i] </code> is mapped to <code>i</code> for
	 * all index valid i.  
	 *   
	 * 
	 */
	public static final Map buildMap(Object[] objects)
	{
		if(objects==null)
			throw new InvalidArgumentException
			("IndexMap.buildMap ->  argument may not be <<null>>.");

		Map map = new HashMap();
		
		for(int i=0;i<objects.length;i++)
			{ map.put(objects[i],new Integer(i)); }
		
		return map;
	}
}
