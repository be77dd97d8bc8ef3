package com.fensanix.generic.persistence;

/**
 * Contains the constants used for creating XML elements.
 */
public final class XMLConstants {

	/**
	 * The element 'ELEMTYPE_ATTRIBUTE' holds one simple type value.
	 */
	static final String ELEMTYPE_ATTRIBUTE = "attribute";
        
    /**
     * The element 'ELEMTYPE_SET' holds a set (unordered simple collection).
     */
    static final String ELEMTYPE_SET = "set";
        
    /**
     * The element 'ELEMTYPE_CONSTRAINT' holds a constraint.
     */
    static final String ELEMTYPE_CONSTRAINT = "constraint";
	
	/**
	 * The element 'ELEMTYPE_LIST' refers to an attribute list. 
	 */
	static final String ELEMTYPE_LIST = "list";

	/**
	 * The attribute 'ELEMATTR_NAME' is always NECESSARY for any element.
	 */
	static final String ELEMATTR_NAME = "name";

	/**
	 * The attribute 'ELEMATTR_MUTABLE' is necessary if an attribute has been set immutable.
	 */
	static final String ELEMATTR_MUTABLE = "mutable";
	
	/**
	 * The attribute 'ELEMATTR_TYPE' is NECESSARY for
	 * any attribute which is not of the type "java.lang.String".
	 */
	static final String ELEMATTR_TYPE = "type";
	
	/**
	 * The attribute 'ELEMATTR_VALUE' carries the String description.
	 */
	static final String ELEMATTR_VALUE = "value";

	/**
	 * The attribute 'ELEMATTR_EXPRESSION' carries an expression.
	 */
    static final String ELEMATTR_EXPRESSION = "expr";

	/**
	 * The class holds constants only and is never instantiated. Its fields are package-private, so
	 * only this package can use the element and attribute names.
	 */
	private XMLConstants() {
	}
}
