/*
 * Package-private bundle of plain fields with no methods: four ints, three insets and two flags.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENInsets;

class CLineInfo {
   int id, direction, labelHAlign, labelVAlign;
   TENInsets nodeFrom, nodeTo, labelBounds;
   boolean reverse, detectTextPosition;
}
