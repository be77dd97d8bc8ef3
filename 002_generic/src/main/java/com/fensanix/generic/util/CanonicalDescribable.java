package com.fensanix.generic.util;

/** 
 * This interface is implemented by all classes that can provide a canonical description hopefully
 * unique.
 */
public interface CanonicalDescribable {

	/**
	 * Returns a string containing a canonical description of this object. The canonical description
	 * of an object consists in all properties of the object which uniquely identify the object.
	 * Thus, the canonical description represents a semantic identifier of the object. Is used for
	 * comparision purposes or to find out, whether two objects are equal.
	 * 
	 * @return A string containing the canonical description and thereby representing a semantic
	 *         identifier for this object. Therefore, two objects are not equal iff their canonical
	 *         descriptions are not equal.
	 */
	public String getCanonicalDescription();

	// the deliminator to cut an canonical string into pieces
	public static final String DELIMITER = ",";

}
