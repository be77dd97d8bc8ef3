/*
 * Declares an empty public class with no fields or methods.
 */
package com.fensanix.generic.gui.shapes.laf;

public class TENBasicPolygonStyle {
}
