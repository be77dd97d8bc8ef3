package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.math.TENTransform2D;

public class TENMarker2D extends TENPolygon2D {

    public static final int NONE = -2;
    public static final int AUTOMATIC = -1;
    public static final int SQUARE = 0;
    public static final int DIAMOND = 1;
    public static final int TRIANGLE = 2;
    public static final int X = 3;
    public static final int STAR = 4;
    public static final int DOT = 5;
    public static final int DASH = 6;
    public static final int CIRCLE = 7;
    public static final int PLUS = 8;

    public static final int LE_ARROW_SMALLFILLED = 100;
    public static final int LE_ARROW_MEDIUMFILLED = 101;
    public static final int LE_ARROW_LARGEFILLED = 102;
    public static final int LE_ARROW_SMALLFILLED_LONG = 103;
    public static final int LE_ARROW_MEDIUMFILLED_LONG = 104;
    public static final int LE_ARROW_LARGEFILLED_LONG = 105;
    public static final int LE_ARROW_SMALLFILLED_HALF = 106;
    public static final int LE_ARROW_MEDIUMFILLED_HALF = 107;
    public static final int LE_ARROW_LARGEFILLED_HALF = 108;
    public static final int LE_ARROW_SMALLFILLED_HALFLONG = 109;
    public static final int LE_ARROW_MEDIUMFILLED_HALFLONG = 110;
    public static final int LE_ARROW_LARGEFILLED_HALFLONG = 111;
    public static final int LE_ARROW_SMALLNOTFILLED = 112;
    public static final int LE_ARROW_MEDIUMNOTFILLED = 113;
    public static final int LE_ARROW_LARGENOTFILLED = 114;
    public static final int LE_ARROW_SMALLNOTFILLED_LONG = 115;
    public static final int LE_ARROW_MEDIUMNOTFILLED_LONG = 116;
    public static final int LE_ARROW_LARGENOTFILLED_LONG = 117;
    public static final int LE_SQUARE = 118;
    public static final int LE_DIAMOND = 119;
    public static final int LE_VERTLINE = 120;

    /**
     * One entry per LE_ constant, indexed by constant minus LE_ARROW_SMALLFILLED, so the order
     * here must match the constants 100..120. Each entry holds the x row, the y row (same length)
     * and a row of x scale base, y scale base and a fill flag.
     */
    public static final int[][][] LINE_END = {

        // LE_ARROW_SMALLFILLED:
        {{0, -100, 100}, // x coordinates
        {0, 400, 400}, // y coordinates
        {400, 400, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_MEDIUMFILLED:
        {{0, -150, 150}, // x coordinates
        {0, 400, 400}, // y coordinates
        {400, 400, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_LARGEFILLED:
        {{0, -200, 200}, // x coordinates
        {0, 400, 400}, // y coordinates
        {400, 400, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_SMALLFILLED_LONG:
        {{0, -100, 100}, // x coordinates
        {0, 600, 600}, // y coordinates
        {400, 300, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_MEDIUMFILLED_LONG:
        {{0, -150, 150}, // x coordinates
        {0, 600, 600}, // y coordinates
        {400, 300, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_LARGEFILLED_LONG:
        {{0, -200, 200}, // x coordinates
        {0, 600, 600}, // y coordinates
        {400, 300, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_SMALLFILLED_HALF:
        {{0, -100, 0, 100}, // x coordinates
        {0, 400, 300, 400}, // y coordinates
        {400, 400, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_MEDIUMFILLED_HALF:
        {{0, -150, 0, 150}, // x coordinates
        {0, 400, 300, 400}, // y coordinates
        {400, 400, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_LARGEFILLED_HALF:
        {{0, -200, 0, 200}, // x coordinates
        {0, 400, 300, 400}, // y coordinates
        {400, 400, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_SMALLFILLED_HALFLONG:
        {{0, -100, 0, 100}, // x coordinates
        {0, 600, 400, 600}, // y coordinates
        {400, 300, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_MEDIUMFILLED_HALFLONG:
        {{0, -150, 0, 150}, // x coordinates
        {0, 600, 400, 600}, // y coordinates
        {400, 300, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_LARGEFILLED_HALFLONG:
        {{0, -200, 0, 200}, // x coordinates
        {0, 600, 400, 600}, // y coordinates
        {400, 300, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_SMALLNOTFILLED:
        {{-100, 0, 100}, // x coordinates
        {400, 0, 400}, // y coordinates
        {400, 400, 0}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_MEDIUMNOTFILLED:
        {{-150, 0, 150}, // x coordinates
        {400, 0, 400}, // y coordinates
        {400, 400, 0}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_LARGENOTFILLED:
        {{-200, 0, 200}, // x coordinates
        {400, 0, 400}, // y coordinates
        {400, 400, 0}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_SMALLNOTFILLED_LONG:
        {{-100, 0, 100}, // x coordinates
        {600, 0, 600}, // y coordinates
        {400, 300, 0}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_MEDIUMNOTFILLED_LONG:
        {{-150, 0, 150}, // x coordinates
        {600, 0, 600}, // y coordinates
        {400, 300, 0}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_ARROW_LARGENOTFILLED_LONG:
        {{-200, 0, 200}, // x coordinates
        {600, 0, 600}, // y coordinates
        {400, 300, 0}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_SQUARE:
        {{-100, 100, 100, -100}, // x coordinates
        {0, 0, 200, 200}, // y coordinates
        {200, 200, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_DIAMOND:
        {{0, 150, 0, -150}, // x coordinates
        {0, 150, 300, 150}, // y coordinates
        {300, 300, 1}}, // x scale base, y scale base, filled shape (1) or open line (0)

        // LE_VERTLINE:
        {{-150, 150}, // x coordinates
        {0, 0}, // y coordinates
        {300, 1, 0}} // x scale base, y scale base, filled shape (1) or open line (0)
    };

    /**
     * Multiplies nothing inside this class; paint scales by gfx.env.zoom instead. It is only
     * carried over by set().
     */
    public double zoom = 1;
    /**
     * Rotation angle passed to TENTransform2D.createRotation, applied before the translation to
     * (x, y).
     */
    public double direction = 0;
    /**
     * AUTOMATIC means autoType and autoSize take the place of type and size when painting; NONE
     * suppresses painting.
     */
    public int type = AUTOMATIC;
    public int size = 250;
    public int autoType = NONE;
    public int autoSize = 250;

    public int x = 0;
    public int y = 0;

    public TENMarker2D(TENGfxEnvironment envGfx) {
        this(envGfx, NONE, 250, 2, 1);
    }

    public TENMarker2D(TENGfxEnvironment envGfx, int autoType) {
        this(envGfx, autoType, 250, 2, 1);
    }

    public TENMarker2D(TENGfxEnvironment envGfx, int autoType, int autoSize) {
        this(envGfx, autoType, autoSize, 2, 1);
    }

    /**
     * Leaves the explicit type and colours on AUTOMATIC, so the marker follows the auto values
     * given here.
     */
    public TENMarker2D(TENGfxEnvironment envGfx, int autoType, int autoSize, int autoColorBorder, int autoColorInterior) {
        this(envGfx, AUTOMATIC, 250, AUTOMATIC, AUTOMATIC, autoType, autoSize, autoColorBorder, autoColorInterior);
    }
    
    public TENMarker2D(TENGfxEnvironment envGfx, int type, int size, int colorBorder, int colorInterior, int autoType, int autoSize, int autoColorBorder, int autoColorInterior) {
        super(envGfx);
        this.type = type;
        this.size = size;
        this.autoType = autoType;
        this.autoSize = autoSize;
        stroke.set(colorBorder, autoColorBorder);
        paint.set(colorInterior, autoColorInterior);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the marker settings but not x, y or direction, so a copied marker keeps its own
     * position and rotation.
     */
    public void set(TENMarker2D marker) {
        super.set(marker);
        type = marker.type;
        size = marker.size;
        autoType = marker.autoType;
        autoSize = marker.autoSize;
        zoom = marker.zoom;
    }

    /**
     * Builds the outline in device units around the origin, then rotates by direction and moves it
     * to (x, y). CIRCLE needs no outline. X, STAR and PLUS fill the square first and then draw
     * their strokes over it. Open line ends draw only lines and return early.
     */
    public void paint(TENGraphics gfx) {
        // Nothing is drawn when the marker is switched off, either directly or through its
        // automatic fallback.
        if ((type == NONE) || (type == AUTOMATIC && autoType == NONE)) {
            return;
        }
        boolean automatic = (type == AUTOMATIC);
        int sizeTmp = automatic ? autoSize : size;
        int actType = automatic ? autoType : type;
        // Half the device size, used as the extent from the centre. For example, a size of 250 at
        // zoom 2 becomes 500 in logical units, and half of its device value is the half-width.
        int actSize = (int) envGfx.toDev(sizeTmp * gfx.env.zoom) / 2;
        int actX = envGfx.toDev(x);
        int actY = envGfx.toDev(y);
        TENTransform2D transform = TENTransform2D.createRotation(direction);
        transform.combine(TENTransform2D.createTranslate(actX, actY));
        // Every exit path below has to call restoreMetricSystem to balance this call, including
        // the early return for open line ends.
        gfx.storeMetricSystem(-1);
        switch (actType) {
            case SQUARE:
            case X:
            case STAR:
            case PLUS: {
                setPtCount(4);
                ptX[0] = -actSize;
                ptY[0] = -actSize;
                ptX[1] = -actSize;
                ptY[1] = actSize;
                ptX[2] = actSize;
                ptY[2] = actSize;
                ptX[3] = actSize;
                ptY[3] = -actSize;
                break;
            }
            // The extra unit on each tip keeps the diamond at least 3 pixels across when actSize
            // is 0.
            case DIAMOND: {
                setPtCount(4);
                ptX[0] = 0;
                ptY[0] = -actSize - 1;
                ptX[1] = -actSize - 1;
                ptY[1] = 0;
                ptX[2] = 0;
                ptY[2] = actSize + 1;
                ptX[3] = actSize + 1;
                ptY[3] = 0;
                break;
            }
            case TRIANGLE: {
                setPtCount(3);
                ptX[0] = 0;
                ptY[0] = -actSize - 1;
                ptX[1] = -actSize;
                ptY[1] = actSize;
                ptX[2] = actSize;
                ptY[2] = actSize;
                break;
            }
            // A strip one unit high running from the centre to the right. The rotation by
            // direction turns it into a short ray.
            case DOT: {
                setPtCount(4);
                ptX[0] = 0;
                ptY[0] = -1;
                ptX[1] = actSize;
                ptY[1] = -1;
                ptX[2] = actSize;
                ptY[2] = 0;
                ptX[3] = 0;
                ptY[3] = 0;
                break;
            }
            case DASH: {
                setPtCount(4);
                ptX[0] = -actSize;
                ptY[0] = -1;
                ptX[1] = actSize;
                ptY[1] = -1;
                ptX[2] = actSize;
                ptY[2] = 0;
                ptX[3] = -actSize;
                ptY[3] = 0;
                break;
            }
            // Points are left as they were and no outline is painted; the circle is drawn from
            // actX and actY, without the rotation.
            case CIRCLE: {
                break;
            }
            case LE_ARROW_SMALLFILLED:
            case LE_ARROW_MEDIUMFILLED:
            case LE_ARROW_LARGEFILLED:
            case LE_ARROW_SMALLFILLED_LONG:
            case LE_ARROW_MEDIUMFILLED_LONG:
            case LE_ARROW_LARGEFILLED_LONG:
            case LE_ARROW_SMALLFILLED_HALF:
            case LE_ARROW_MEDIUMFILLED_HALF:
            case LE_ARROW_LARGEFILLED_HALF:
            case LE_ARROW_SMALLFILLED_HALFLONG:
            case LE_ARROW_MEDIUMFILLED_HALFLONG:
            case LE_ARROW_LARGEFILLED_HALFLONG:
            case LE_ARROW_SMALLNOTFILLED:
            case LE_ARROW_MEDIUMNOTFILLED:
            case LE_ARROW_LARGENOTFILLED:
            case LE_ARROW_SMALLNOTFILLED_LONG:
            case LE_ARROW_MEDIUMNOTFILLED_LONG:
            case LE_ARROW_LARGENOTFILLED_LONG:
            case LE_SQUARE:
            case LE_DIAMOND:
            case LE_VERTLINE: {
                // The result ranges from 0 to 20 and selects the matching LINE_END entry.
                int index = actType - LE_ARROW_SMALLFILLED;
                setPtCount(LINE_END[index][0].length);
                System.arraycopy(LINE_END[index][0], 0, ptX, 0, ptX.length);
                System.arraycopy(LINE_END[index][1], 0, ptY, 0, ptY.length);
                TENTransform2D transformTmp = transform;
                // Maps the table units so the scale base spans 2*actSize. For example, with
                // actSize 10, the small arrow's base of 400 gives a scale of 0.05, so its 400-unit
                // length becomes 20 pixels. The scale is applied before the rotation and
                // translation.
                transform = TENTransform2D.createScale(((double) actSize / LINE_END[index][2][0]) * 2, ((double) actSize / LINE_END[index][2][1]) * 2);
                transform.combine(transformTmp);
                // open line ends are drawn as a polyline instead of a filled polygon
                if (LINE_END[index][2][2] == 0) {
                    transform.apply(ptX, ptY);
                    gfx.use(stroke);
                    for (int i = 0; i < ptX.length - 1; i++) {
                        gfx.drawLine(ptX[i], ptY[i], ptX[i + 1], ptY[i + 1]);
                    }
                    gfx.restoreMetricSystem();
                    return;
                }
                break;
            }
            // Unknown types keep the previous points, so the last outline is drawn again.
            default: {
            }
        }
        // Moves the outline into device space in place, so ptX and ptY no longer hold the template
        // shape.
        if (actType != CIRCLE) {
            transform.apply(ptX, ptY);
            super.paint(gfx);
        }
        switch (actType) {
            // setPtCount(4) from the first switch is still in effect here, so four slots are
            // available.
            case X: {
                ptX[0] = -actSize;
                ptY[0] = -actSize;
                ptX[1] = actSize;
                ptY[1] = actSize;
                ptX[2] = actSize;
                ptY[2] = -actSize;
                ptX[3] = -actSize;
                ptY[3] = actSize;
                transform.apply(ptX, ptY);
                gfx.drawLine(ptX[0], ptY[0], ptX[1], ptY[1]);
                gfx.drawLine(ptX[2], ptY[2], ptX[3], ptY[3]);
                break;
            }
            case STAR: {
                // The square only had four slots; STAR needs six for three strokes.
                setPtCount(6);
                ptX[0] = -actSize;
                ptY[0] = -actSize;
                ptX[1] = actSize;
                ptY[1] = actSize;
                ptX[2] = actSize;
                ptY[2] = -actSize;
                ptX[3] = -actSize;
                ptY[3] = actSize;
                ptX[4] = -actSize;
                ptY[4] = 0;
                ptX[5] = actSize;
                ptY[5] = 0;
                transform.apply(ptX, ptY);
                gfx.drawLine(ptX[0], ptY[0], ptX[1], ptY[1]);
                gfx.drawLine(ptX[2], ptY[2], ptX[3], ptY[3]);
                gfx.drawLine(ptX[4], ptY[4], ptX[5], ptY[5]);
                break;
            }
            case PLUS: {
                ptX[0] = -actSize;
                ptY[0] = 0;
                ptX[1] = actSize;
                ptY[1] = 0;
                ptX[2] = 0;
                ptY[2] = -actSize;
                ptX[3] = 0;
                ptY[3] = actSize;
                transform.apply(ptX, ptY);
                gfx.drawLine(ptX[0], ptY[0], ptX[1], ptY[1]);
                gfx.drawLine(ptX[2], ptY[2], ptX[3], ptY[3]);
                break;
            }
            case CIRCLE: {
                gfx.use(stroke, paint);
                // Uses the unrotated centre; a circle does not change under rotation.
                gfx.fillOval(actX - actSize, actY - actSize, actSize * 2, actSize * 2);
                break;
            }
        }
        gfx.restoreMetricSystem();
    }

}
