package com.fensanix.generic.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * PropertiesFactory creates and caches {@link PropertiesFile} instances.
 * 
 */
public final class PropertiesFactory {

	/**
	 * The cache map is not synchronized, so concurrent use needs external locking.
	 */
	private static final PropertiesFactory instance = new PropertiesFactory();
	private final Map propertiesByKey = new HashMap();
	
	private static String applicationKey;
	private static String applicationName;
	
	/**
	 * This key must be the full path name of the directory
	 * in which the properties files are stored.
	 * <br>
	 * If it is not set, the user's home directory is used and
	 * the factory creates a sub directory named '.' followed by
	 * the application key, if an application name has been set.
	 */
	public final static String KEY_PROPERTIES_HOME = "fensanix.properties.home";

	private PropertiesFactory() {
		super();		
	}

	public final static PropertiesFactory getInstance() {
		return instance;
	}
	
    /**
     * Set this before the first getPropertiesFile call; the key only affects directories resolved
     * afterwards. For example, "My App" becomes the key "myapp".
     */
    public final static void setApplicationName(final String str) {
        if (	str == null
        	|| str.length() == 0) {
            throw new InvalidArgumentException("No null- or empty string allowed.");
        }
        applicationName = str;
        final String key = str.toLowerCase();
        final String allOneWord = PropertiesFactory.removeSpaces(key);
        if (allOneWord.length() == 0) {
            throw new InvalidArgumentException("the name should at least contain one " +
            								   "non-whitespace character.");
        }
        applicationKey = allOneWord;
    }
	
	/**
	 * Get a {@link PropertiesFile} instance for the given key.<br>
	 * 
	 * @param key Depending on the key's type, the key will differ.<br>
	 *            (1) If a key of type {@link String} is passed, the
	 *            returned {@link PropertiesFile} will have the extension
	 *            '.properties'.
	 * 	(2) If a non-String object is passed, the name of the
	 *            object's class (without package prepending) is used as a
	 *            filename.
	 */
	public final PropertiesFile getPropertiesFile(final Object key)
										throws PropertiesFactoryException {
		PropertiesFile p = (PropertiesFile)propertiesByKey.get(key);
		try {
			if (p == null) {
				if (key instanceof String) {
					p = loadPropertiesFile((String)key);
				} else {
					// Non-String keys share a file by simple class name, so same-named classes in
					// different packages collide.
					p = loadPropertiesFile(getSimpleName(key.getClass().getName()));
				}
			}
		} catch (final SecurityException se) {
			p = new NonPersistentProperties();
		}
		// The entry is re-put even on a cache hit.
		propertiesByKey.put(key, p);
		return p;
	}
	
	/**
	 * Gets a file using a filename. If the system property
	 * "fensanix.properties.home" is found, this property is used to
	 * prepend the filename, otherwise "user.home" is, followed by a
	 * directory named '.' plus the application key if an application
	 * name has been set.
	 *
	 */
	public final File getFile(final String filename) throws PropertiesFactoryException {
		final String homeDirectory = getHomeDirectory();
		// Unlike loadPropertiesFile, no extension is appended and the file is not created.
		String s = homeDirectory + File.separator + filename;
		return new File(s);
	}
	
	private final PropertiesFile loadPropertiesFile(final String filename) throws PropertiesFactoryException {
		final String homeDirectory = getHomeDirectory();
		String s = homeDirectory + File.separator + filename;
		if (!s.endsWith(".properties")) {
		    s += ".properties";
		}
		final File f = new File(s);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (final IOException e) {
				throw new PropertiesFactoryException("Cannot create File => " + s + "\n" +
												 "IOException: " + e.getMessage());
			}
		}
		PropertiesFile properties = null;
		try {
			properties = new Properties(f);
		} catch (final Exception e) {
			throw new PropertiesFactoryException("Cannot create Properties instance." + s + "\n" +
												 "Exception: " + e.getMessage());
		}
		return properties;
	}
	
	private final String getHomeDirectory()
											throws PropertiesFactoryException {
		String s = null;
		// An explicit system property takes precedence and is used exactly as given.
		s = System.getProperty(KEY_PROPERTIES_HOME);
		if (s == null) {
			String userHome = System.getProperty("user.home");
			// Without an application key the path ends in a separator, so the user home itself is
			// used.
			s = userHome + File.separator;
            if (applicationKey != null) {
                s = s += "." + applicationKey;
            }
		}
		File f = new File(s);
		if (!f.exists()) {
			// mkdir creates only the last directory level. A missing parent causes
			// PropertiesFactoryException.
			if (!f.mkdir()) {
				throw new PropertiesFactoryException("Cannot create Directory." + s);
			}
		}
		return s;
	}
	
	/**
	 * Keeps the part after the last dot; a name with no dot comes back unchanged.
	 */
	private final String getSimpleName(String name) {
		if (	name == null
			|| 	name.length() == 0) {
			return name;
		}
		int index = name.lastIndexOf('.');
		return name.substring(index + 1);		
	}
	
    private final static String removeSpaces(String s) {
        if (s.indexOf(" ") == -1) {
            return s;
        }
        int index = -1;
        // Removes one space per pass until none are left. Only ' ' is removed, not tabs.
        while ((index = s.indexOf(" ")) != -1) {
            s = replaceFirst(s, " ", "");
        }
        return s;
    }
    
    private final static String replaceFirst(String source, String find, String replace) {
    	final int start = source.indexOf(find);
    	final int end = start + find.length();
        final String result = source.substring(0, start) + replace +
							  source.substring(end);
        return result;
    }
    
    public static String internalGetApplicationName() {
        return applicationName;
    }
}
