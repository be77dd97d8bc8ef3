package com.fensanix.generic.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessControlException;
import java.util.Properties;

public class Factory
{
	public String findFactory(String attributeName, String defaultName)
	{
		// In case this method has already successfully completed once
		if (factoryName != null) {
			return factoryName;
		}

		// try system properties
		try
		{
			String factoryClassName = System.getProperty(attributeName);
			if (factoryClassName != null) {
				return factoryClassName;
			}
		}
		catch(AccessControlException e)
		{
			return defaultName;
		}
		catch (SecurityException se)
		{
			// swallow exception
		}

		// try <JAVA_HOME>/lib/attribute.properties
		try
		{
			String javah = System.getProperty("java.home");
			String configFile = javah + File.separator + "lib" + File.separator + "attribute.properties";
			File attFile = new File(configFile);
			if (attFile.exists())
			{
				Properties props = new Properties();
				props.load(new FileInputStream(attFile));
				factoryName = props.getProperty(attributeName);
				if (factoryName != null) {
					return factoryName;
				}
			}
		}
		catch (AccessControlException e) {}
		catch (Exception ex) {}

		// try META-INF/services/<attributeName> of the factory class's loader
		String serviceId = "META-INF/services/" + attributeName;
		// try to find services in CLASSPATH
		try {
			InputStream is = null;

			if (factoryClass == null) {
				factoryClass = loadClass("com.fensanix.generic.attribute.AttributeFactory");
			}
			ClassLoader cl = factoryClass.getClassLoader();

			if (cl == null) {
				// If classLoader is null Use the system class loader
				is = ClassLoader.getSystemResourceAsStream(serviceId);
			} else {
				is = cl.getResourceAsStream(serviceId);
			}

			if (is != null) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				factoryName = rd.readLine();
				rd.close();

				if (factoryName != null && !"".equals(factoryName)) {
					return factoryName;
				}
			}
		}
		catch (Exception x) {}

		if (factoryName == null) {
			factoryName = defaultName;
		}
		return defaultName;
	}

	private Class factoryClass;
	private String factoryName;

	/**
	 * Private utility method to avoid having to deal with (ClassNotFound)Exception everywhere.
	 */
	private Class loadClass(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
