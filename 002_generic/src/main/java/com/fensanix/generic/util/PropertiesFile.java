package com.fensanix.generic.util;

import java.io.IOException;
import java.util.Set;

/**
 * This is the interface for different implementations of properties files.
 */
public interface PropertiesFile {

    /**
     * Implementations hold key/value string pairs; clear() empties them before a fresh load or a
     * rebuilt set of entries.
     */
    void clear();

    void load() throws IOException;


    String getProperty(String key);

    String getProperty(String key, String defaultValue);

    String setProperty(String key, String value);

    Object remove(Object key);

    Set keySet();

    void save(String filename) throws java.io.IOException;
}
