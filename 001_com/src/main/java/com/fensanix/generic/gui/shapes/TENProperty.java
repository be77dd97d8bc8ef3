/*
 * Global, mutable static settings for grid size and straight link layout, shared by every class
 * reading them.
 */
package com.fensanix.generic.gui.shapes;

public class TENProperty {
	public static int gridWidth = 1000;

	// Link straight layout
	public static int linkLayout_GridWidth = 125;

	public static int linkLayout_DistanceToNodesInGridWidth = 2;
	public static int linkLayout_RoundingValue = 70;
	public static int linkLayout_PreferBendingDistance = 700;

	public static boolean SAP_NEW_DEMO = false;
	public static boolean keepLayoutPoints = true;

}
