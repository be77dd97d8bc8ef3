/*
 * Package-private pair of an AWT Point and an int, with no methods; fields start as null and 0.
 */
package com.fensanix.generic.gui.shapes;

import java.awt.Point;

class CPointInfo {
   Point point;
   int recommendNum;
}
