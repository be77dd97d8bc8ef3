package com.fensanix.generic.graphics;

import java.awt.Point;

/*------------------------------------------------------------------------------------*/
/** Decouples positioning algorithms from the component.
 */
public interface TENPositionerI {
    /*----------------------------------------------------------------*/
    /** Adjusts x to a 'pretty' position.
     @param x position
     @return prettified x.
     */    
    public int adjustX(int x);
    /*----------------------------------------------------------------*/
    /** Adjusts y to a 'pretty' position.
     @param y position
     @return prettified y.
     */    
    public int adjustY(int y);
    /*----------------------------------------------------------------*/
    /** Adjusts x,y to a 'pretty' position.
     @param point position
     @return prettified position.
     */    
    public Point adjustPosition(Point point);
    /** Adjusts x,y to a 'pretty' position. */
    public Point adjustPosition(int x, int y);
}
