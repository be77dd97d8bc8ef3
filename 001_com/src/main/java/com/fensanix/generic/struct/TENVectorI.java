package com.fensanix.generic.struct;

/**
 * <p>Title: Fensanix</p>
 * <p>Description: The administrative interface of a vector
   with iterator support</p>
 *
 */


public interface TENVectorI {



	/**
	 * getSize
	 *
	 * @return int
	 */
	int getSize();

	/**
	 * setSize
	 *
	 * @param size int
	 */
	void setSize(int size);

	/**
	 * getGrowBy
	 *
	 * @return int
	 */
	int getGrowBy();

	/**
	 * setGrowBy
	 *
	 * @param growBy int
	 */
	void setGrowBy(int growBy);


	/**
	 * clear
	 */
	void clear();

	/**
	 * removeAll
	 */
	void removeAll();


	/**
	 * releaseElements
	 */
	void releaseElements()  ;


	/**
	 * Returns an independent copy including size, growBy and iteration position.
	 */
	TENVectorI cloneVector();


}
