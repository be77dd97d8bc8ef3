/*
 * Binds an in-memory java.util.Properties table to one file, which checkFile requires to exist and
 * to be readable and writable. Reads and writes go to the table; load and save move it to and from
 * the file. Both open a buffered stream, close it in finally and re-raise any IOException message
 * as a new IOException. Subclasses can override checkFile to accept other arguments, as
 * NonPersistentProperties does for null.
 */
package com.fensanix.generic.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

class Properties implements PropertiesFile {

	private java.util.Properties properties;
	private File file;

	public Properties(final File file) {
	    // The check runs before any field is set, so an override sees the raw argument; a failure
	    // leaves no half-built instance.
	    this.checkFile(file);
		this.file = file;
		this.properties = new java.util.Properties();
	}

	protected void checkFile(final File file) {
	    if (file == null) {
	        throw new InvalidArgumentException("Passed file is null.");
	    }
	    if (!file.isFile()) {
	        throw new InvalidArgumentException("Passed file is not a file.");
	    }	  
	    if (!file.canRead()) {
	        throw new InvalidArgumentException("Passed file is not readable.");
	    }
	    if (!file.canWrite()) {
	        throw new InvalidArgumentException("Passed file is not writable.");
	    }
	}
	
	public void clear() {
		this.properties.clear();
	}

	/**
	 * java.util.Properties.load adds to existing entries without clearing them, so keys gone from
	 * the file stay until clear() is called.
	 */
	public void load() throws IOException {
		InputStream i = null;
		String exception = null;
		try {
			i = new BufferedInputStream(new FileInputStream(this.file));
			this.properties.load(i);
		} catch (final IOException e) {
			exception = e.getMessage();
		} finally {
			// The stream is closed before the captured failure is rethrown.
			if (i != null) i.close();
		}
		if (exception != null) throw new IOException(exception);
	}

	public String getProperty(final String key) {
		return this.properties.getProperty(key);
	}

	public String getProperty(final String key, final String defaultValue) {	
		return this.properties.getProperty(key, defaultValue);
	}

	public String setProperty(final String key, final String value) {
		// Goes through put, so the previous value, or null, comes back cast to String.
		return (String)this.properties.put(key, value);
	}
	
	public Object remove(final Object key) {
		return this.properties.remove(key);
	}
	
	public Set keySet() {
	    return this.properties.keySet();
	}

	public void save(final String header) throws IOException {
	    OutputStream o = null;
	    String exception = null;
	    try {
	        // FileOutputStream truncates the file, so save rewrites it completely from the current
	        // table.
	        o = new BufferedOutputStream(new FileOutputStream(this.file));
	        this.properties.store(o, header);
	    } catch (final IOException e) {
	        exception = e.getMessage();
	    } finally {
	        if (o != null) { o.close(); }
	    }
	    if (exception != null) { throw new IOException(exception); }
	}
	
}
