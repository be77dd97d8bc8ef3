/*
 * Contract for handing out integer IDs per category number.
 */
package com.fensanix.generic.util;

public interface TENIDGeneratorI {
	public int generateID(int category);
}
