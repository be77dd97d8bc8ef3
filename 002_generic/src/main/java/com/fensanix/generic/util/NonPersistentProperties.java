package com.fensanix.generic.util;

import java.io.File;
import java.io.IOException;

/**
 * If properties access by a PropertiesFactory fails because of a
 * SecurityException, a NonPersistentProperties instance will be created.
 */
public class NonPersistentProperties extends Properties {

	public NonPersistentProperties() {
		// A null file is accepted only because checkFile is overridden to do nothing. The
		// superclass constructor calls it before anything else.
		super(null);
	}
	
	/**
	 * Does nothing, so changes are lost when the instance is discarded.
	 */
	public void save(String header) throws IOException {
	}
	
	public void load() throws IOException {
	}
	
	protected void checkFile(File file) {
	}
}
