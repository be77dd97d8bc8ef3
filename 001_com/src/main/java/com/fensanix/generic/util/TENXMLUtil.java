package com.fensanix.generic.util;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * TENXMLUtil is a class with useful functions to handle XML document.
 */
public final class TENXMLUtil {
	/**
	 * Keine öffentlichen Konstruktoren.
	 */
	protected TENXMLUtil() {
	}
	
	/**
	 * Gets attribute with 'name' from 'element'.
	 * @param element Element
	 * @param name String
	 * @return String
	 */
  public static String getTextAttribute(Element element, String name) {
		// Returns null for a missing attribute, so callers can tell missing apart from empty.
		Attr attr = element.getAttributeNode(name);
		if (attr == null) return null;
		return attr.getValue();
	}
	
	/**
	 * Getting a attribute with value type String and the given defaultvalue, if the attribute value
	 * is null.
	 * @param element Element
	 * @param name String
	 * @param defaultValue String
	 * @return String
	 */
	public static String getTextAttribute(
    Element element,
    String name,
    String defaultValue) {
		String attrValue = getTextAttribute(element, name);
		return attrValue == null ? defaultValue : attrValue;
	}

	/**
	 * Getting a attribute with value type Integer and the given defaultvalue, if the attribute-selection
	 * throws a exception.
	 * @param element Element
	 * @param name String
	 * @param defaultValue Integer
	 * @return Integer
	 */
	public static Integer getIntegerAttribute(
    Element element,
    String name,
    Integer defaultValue) {
    String attrValue = element.getAttribute(name);
		try {
			// A missing attribute ("") or non-numeric text gives a NumberFormatException and the
			// default.
			return Integer.valueOf(attrValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Getting a attribute with value type Integer and the given defaultvalue, if the attribute-selection
	 * throws a exception.
	 * @param element Element
	 * @param name String
	 * @param defaultValue Integer
	 * @return int
	 */
	public static int getIntAttribute(
    Element element,
    String name,
    int defaultValue) {
		return getIntegerAttribute(element, name, new Integer(defaultValue)).intValue();
	}

	/**
	 * Getting a attribute with value type Color (HEX) and the given defaultvalue, if the attribute-selection
	 * throws a exception.
	 * @param element Element
	 * @param name String
	 * @param defaultColor Color
	 * @return Color
	 */
	public static Color getColorAttribute(
    Element element,
    String name,
    Color defaultColor) {
		try {
			// A missing attribute gives null, and decode then fails, so the default is used. Both
			// "#RRGGBB" and decimal forms are accepted.
			return Color.decode(getTextAttribute(element, name));
		} catch (Exception e) {
			return defaultColor;
		}
	}

	/**
	 * Getting a attribute with value type double and the given defaultvalue, if the attribute-selection
	 * throws a exception.
	 * @param element Element
	 * @param name String
	 * @param defaultValue double
	 * @return double
	 */
	public static double getPercentageAttribute(
    Element element,
    String name,
    double defaultValue) {
		try {
			// This uses the default locale's percent format, so "50%" gives 0.5, and a value
			// without '%' fails and gives the default.
			return NumberFormat.getPercentInstance().parse(getTextAttribute(element, name)).doubleValue();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Getting a attribute with value type int and the given defaultvalue, if the attribute-selection
	 * throws a exception. This value represents a field in the given class.
	 * @param element Element
	 * @param name String
	 * @param theClass the class with the field with the class of name 'name'.
	 * @param defaultValue int
	 * @return int
	 */
	public static int getIntClassFieldAttribute(
    Element element,
    String name,
    Class theClass,
    int defaultValue) {
		try {
			return getIntClassFieldAttribute(element, name, theClass);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Getting a attribute with value type boolean.
	 * @param element Element
	 * @param name String
	 * @return boolean
	 */
	public static boolean getBoolAttribute(Element element, String name)
			throws Exception {
	  String attrValue = getTextAttribute(element, name);
		if (attrValue == null) {
			throw new Exception("Attribute '" + name + "' not found in " + element.getNodeName() + ".");
		}
		// Any text other than "true" (in any case) gives false.
		return Boolean.valueOf(attrValue).booleanValue();
	}

	/**
	 * Getting a attribute with value type boolean.
	 * @param element Element
	 * @param name String
	 * @param defaultValue boolean
	 * @return boolean
	 */
	public static boolean getBoolAttribute(
			Element element,
			String name,
			boolean defaultValue) {
		try {
			return getBoolAttribute(element, name);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Getting a attribute with value type int. The attribute value names a
	 * static int field of the given class.
	 * @param element Element
	 * @param name String
	 * @param theClass Class
	 * @return int
	 */
	public static int getIntClassFieldAttribute(
			Element element,
			String name,
			Class theClass)
			throws Exception {
		String fieldName = getTextAttribute(element, name);
		if (fieldName == null) {
			throw new Exception("Attribute '" + name + "' not found in " + element.getNodeName() + ".");
		}
		// The attribute value must name a public static int field of theClass. The null receiver
		// only works for static fields.
		return theClass.getField(fieldName).getInt(null);
	}

	/**
	 * Read a stream completely and create a new ByteArrayInputStream with
	 * the content of the given stream.
	 * @param is InputStream
	 * @return InputStream
	 */
	public static InputStream convertStream(InputStream is) throws IOException {
		if (is != null) {
			byte[] dst = readBytesFromStream(is);
			if (dst != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(dst);
				if (bais != null) return bais;
			}
		}
		return null;
	}

	/**
	 * Read a stream completely and returned the whole content of the stream in
	 * a byte array.
	 * @param is InputStream
	 * @return byte[]
	 */
	public static byte[] readBytesFromStream(InputStream is) throws IOException {
		if (is != null) {
			int n = 1;
			int m = 0, k = -1;
			byte[] dst = null, res = null, tmp = null;
			String str = "";
			// This reads until the end of the stream. With no bytes read at all, null is returned,
			// not an empty array.
			while (n >= 0) {
				if (k < Math.max(is.available(), 1)) {
					k = Math.max(is.available(), 1);
					dst = new byte[k];
				}
				n = is.read(dst);
				if (n > 0) {
					tmp = new byte[m + n];
					if (res != null) System.arraycopy(res, 0, tmp, 0, m);
					System.arraycopy(dst, 0, tmp, m, n);
					res = tmp; m += n;
				}
			}
			// The given stream is always closed here, after a full read.
			is.close();
			return res;
		}
		return null;
	}
}
