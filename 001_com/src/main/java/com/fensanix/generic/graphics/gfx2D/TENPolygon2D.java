/*
 * Keeps a polygon's vertices in two parallel integer arrays, ptX and ptY, together with an
 * interior paint and the stroke inherited from the base object. Callers fill or resize the arrays
 * with setPtCount and setPoint, may move them in place with a 2D transform, and then paint fills
 * the outline with the stroke and paint. isHit tests a point against the same vertices through
 * java.awt.Polygon, and the bounds queries read the arrays through TENRange. Both arrays are
 * expected to have the same length; where they differ, getPtCount and isHit use the shorter one.
 */
package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxObject2D;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENRange;
import com.fensanix.generic.math.TENTransform2D;

import java.awt.Point;
import java.awt.Polygon;

public class TENPolygon2D extends TENGfxObject2D {

    public TENPaint paint;
    /**
     * Start empty rather than null, so setPtCount and the length checks work before any points are
     * set.
     */
    public int[] ptX = new int[0];
    public int[] ptY = new int[0];

    public TENPolygon2D(TENGfxEnvironment envGfx) {
        super(envGfx);
        paint = envGfx.createPaint();
    }

    public TENPolygon2D(TENGfxEnvironment envGfx, int count) {
        super(envGfx);
        paint = envGfx.createPaint();
        ptX = new int[count];
        ptY = new int[count];
    }

    public TENPolygon2D(TENGfxEnvironment envGfx, int[] ptX, int[] ptY) {
        super(envGfx);
        paint = envGfx.createPaint();
        // The caller's arrays are stored by reference, not copied, so later writes through either
        // reference change this polygon.
        this.ptX = ptX;
        this.ptY = ptY;
    }

    public TENPolygon2D(TENGfxEnvironment envGfx, TENVectorPoint points) {
        super(envGfx);
        paint = envGfx.createPaint();
        ptX = new int[points.getSize()];
        ptY = new int[points.getSize()];
        // Each point's x and y go into the arrays at the same index, so the backwards loop gives
        // the same order as the vector.
        for (int i = points.getSize() - 1; i >= 0; i--) {
            ptX[i] = points.getAt(i).x;
            ptY[i] = points.getAt(i).y;
        }
    }

    public TENPolygon2D(TENPolygon2D polygon) {
        super(polygon);
        // Unlike the array constructor, the copy gets its own paint and arrays, so changing it
        // leaves the source polygon untouched.
        paint = envGfx.createPaint(polygon.paint);
        ptX = new int[polygon.ptX.length];
        ptY = new int[polygon.ptY.length];
        System.arraycopy(polygon.ptX, 0, ptX, 0, polygon.ptX.length);
        System.arraycopy(polygon.ptY, 0, ptY, 0, polygon.ptY.length);
    }

    public int getMinX() {
        return TENRange.getMin(ptX);
    }

    public int getMaxX() {
        return TENRange.getMax(ptX);
    }

    public int getMinY() {
        return TENRange.getMin(ptY);
    }

    public int getMaxY() {
        return TENRange.getMax(ptY);
    }

    public int getMaxWidth() {
        return TENRange.getRange(ptX).getRange();
    }

    public int getMaxHeight() {
        return TENRange.getRange(ptY).getRange();
    }

    public TENRange getMinMaxX() {
        return TENRange.getRange(ptX);
    }

    public TENRange getMinMaxY() {
        return TENRange.getRange(ptY);
    }

    public int getPtCount() {
        return Math.min(ptX.length, ptY.length);
    }

    /**
     * Resizes each array on its own to exactly count, keeping the leading points and zero-filling
     * new slots. For example, growing from 3 to 4 keeps points 0 to 2 and adds (0, 0) as point 3,
     * while shrinking from 4 to 3 drops the last point. An array that already has length count
     * keeps its contents.
     */
    public void setPtCount(int count) {
        if (count != ptX.length) {
            int[] savePtX = ptX;
            ptX = new int[count];
            if (count > savePtX.length) {
                System.arraycopy(savePtX, 0, ptX, 0, savePtX.length);
            } else if (count < savePtX.length) {
                System.arraycopy(savePtX, 0, ptX, 0, ptX.length);
            }
        }
        if (count != ptY.length) {
            int[] savePtY = ptY;
            ptY = new int[count];
            if (count > savePtY.length) {
                System.arraycopy(savePtY, 0, ptY, 0, savePtY.length);
            } else if (count < savePtY.length) {
                System.arraycopy(savePtY, 0, ptY, 0, ptY.length);
            }
        }
    }

    public Point getPoint(int position) {
        return new Point(ptX[position], ptY[position]);
    }

    public void setPoint(int position, int x, int y) {
        ptX[position] = x;
        ptY[position] = y;
    }

    public void setPoint(int position, Point pt) {
        setPoint(position, pt.x, pt.y);
    }

    public void set(TENPolygon2D polygon) {
        super.set(polygon);
        paint.set(polygon.paint);
        ptX = new int[polygon.ptX.length];
        ptY = new int[polygon.ptY.length];
        System.arraycopy(polygon.ptX, 0, ptX, 0, polygon.ptX.length);
        System.arraycopy(polygon.ptY, 0, ptY, 0, polygon.ptY.length);
    }

    public void getSelectionPts(TENVectorPoint pts) {
    }

    /**
     * The points are moved in place with no copy kept, so a caller that needs the original shape
     * must copy it first.
     */
    public void transform(TENTransform2D transform) {
        transform.apply(ptX, ptY);
    }

    public void paint(TENGraphics gfx) {
        // An empty or missing point array draws nothing.
        if (ptX == null || ptY == null || ptX.length == 0 || ptY.length == 0) {
            return;
        }
        gfx.use(stroke, paint);
        gfx.fillPolygon(ptX, ptY);
    }

    public boolean isHit(Point pt, int selectionWeight) {
        return isHit(pt.x, pt.y, selectionWeight);
    }

    public boolean isHit(int x, int y, int selectionWeight) {
        if (ptX == null || ptY == null || ptX.length == 0 || ptY.length == 0) {
            return false;
        }
        // The shorter array length bounds the vertex count, so extra entries in the longer array
        // are ignored; contains reports whether the point lies inside the outline.
        Polygon polygon = new Polygon(ptX, ptY, Math.min(ptX.length, ptY.length));
        return polygon.contains(x, y);
    }

}
