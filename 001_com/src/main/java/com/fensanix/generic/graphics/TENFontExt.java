/*
 * Builds its AWT fonts from a TextAttribute map instead of style constants, and draws text through
 * a Graphics2D in device coordinates. Both drawString versions reset the transform to translation
 * only, convert the position with toDev, and draw. They then restore the original transform before
 * painting underline and strike-through in logical coordinates. The angled version adds a rotation
 * and a separate path for printing.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENMathUtil;
import com.fensanix.generic.math.TENSize2D;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public class TENFontExt
        extends TENFont {

    protected AffineTransform transform;

    protected TENFontExt(TENGfxEnvironment envGfx) {
        super(envGfx);
        // Capitalized default family, replacing the value set by the base constructor.
        family = "Arial";
    }

    protected TENFontExt(TENGfxEnvironment envGfx, Font awtFont) {
        super(envGfx, awtFont);
    }

    protected TENFontExt(TENFont font) {
        super(font);
    }

    //validates the font instance
    public void revalidate() {
        if (awtFont != null) //check if AWT font is valid
            return;

        // Sizes go into this map as floats, so unlike in the base class they are not truncated.
        HashMap map = new HashMap();

        boolean bold = weight >= 700;
        map.put(TextAttribute.FAMILY, family);
        if (bold)
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        // Italic uses the oblique posture.
        if (italic)
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);

        map.put(TextAttribute.SIZE, new Float(getSizeInternal()));
        awtFont = new Font(map);
        // Reusing the map changes only the size, so both fonts share family, weight and posture.
        map.put(TextAttribute.SIZE, new Float(getSizeZoomedInternal()));
        awtFontZoomed = new Font(map);

        fontMetrics = getFontMetrics(awtFont);
        fontMetricsZoomed = getFontMetrics(awtFontZoomed);
    }

    void drawString(TENGraphics gfx, String str, int x, int y) {
        revalidate();

        TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;
        AffineTransform transformSave = gfxExt.awtGfx2D.getTransform();
        // Keeps only the translation, so the current scale does not apply to the text; the
        // position is converted with toDev instead.
        AffineTransform transformNew = AffineTransform.getTranslateInstance(transformSave.getTranslateX(), transformSave.getTranslateY());
        gfxExt.awtGfx2D.setTransform(transformNew);

        //setup font flags
        gfxExt.awtGfx2D.setColor(stroke.getColorInstance());
        gfxExt.awtGfx2D.setFont(awtFontZoomed);

        //draw the string
        gfxExt.awtGfx2D.drawString(str, gfx.toDev(x), gfx.toDev(y));

        gfxExt.awtGfx2D.setTransform(transformSave);
        //stroke
        java.awt.Stroke strokeSave = gfxExt.awtGfx2D.getStroke();
        // The width is measured in device pixels and brought back with toLog, because the lines
        // are drawn under the restored transform. The line width is the zoomed size / 12, so 24
        // gives 2.0.
        int stringWidth = gfx.toLog(stringWidthZoomed(str));

        //set the stroke width
        gfxExt.awtGfx2D.setStroke(new BasicStroke(getSizeZoomedInternal() / 12, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        //draw underline
        if (underline) {
            gfxExt.awtGfx2D.drawLine(x, y + 1, x + stringWidth, y + 1);
        }


        //draw strike-through
        if (strikethrough) {
            int ascent = getAscentZoomed();

            ascent = Math.max(0, ascent / 2 - ascent / 10);

            //strikethrough line from x,y-ascent to x + stringWidth, y - ascent
            gfxExt.awtGfx2D.drawLine(x, y - ascent, x + stringWidth, y - ascent);
        }

        //restore the stroke
        gfxExt.awtGfx2D.setStroke(strokeSave);
    }

    void drawString(TENGraphics gfx, String str, int x, int y, double angle) {
        revalidate();

        TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;
        AffineTransform transformSave = gfxExt.awtGfx2D.getTransform();
        AffineTransform transformNew = AffineTransform.getTranslateInstance(transformSave.getTranslateX(), transformSave.getTranslateY());
        // The rotation is applied about the translated origin in the device frame, so the
        // converted position rotates with the text.
        if (angle != 0) {
            AffineTransform rotate = AffineTransform.getRotateInstance(TENMathUtil.degtoRad(angle));
            transformNew.concatenate(rotate);
        }
        gfxExt.awtGfx2D.setTransform(transformNew);

        //setup font flags
        gfxExt.awtGfx2D.setColor(stroke.getColorInstance());
        gfxExt.awtGfx2D.setFont(awtFontZoomed);

        //draw the string
        if (gfx.isPrinting()) {
            //when printing, draw with the metric system switched off
            int xp, yp;
            xp = gfx.toDev(x);
            yp = gfx.toDev(y);
            // Device coordinates are computed before the metric system is switched with -1, and it
            // is restored right after drawing.
            gfxExt.storeMetricSystem(-1);
            gfxExt.awtGfx2D.drawString(str, xp, yp);
            gfxExt.restoreMetricSystem();
        } else {
            gfxExt.awtGfx2D.drawString(str, gfx.toDev(x), gfx.toDev(y));
        }

        // Restored before the lines are drawn, so underline and strike-through are not rotated by
        // angle.
        gfxExt.awtGfx2D.setTransform(transformSave);
        //stroke
        Stroke strokeSave = gfxExt.awtGfx2D.getStroke();
        TENSize2D size = stringSizeZoomed(str);
        int stringWidth = gfx.toLog(size.dx);
        int stringHeihght = gfx.toLog(size.dy);

        //set the stroke width
        float strokeHeight = ((float) stringHeihght) * 0.1f;
        gfxExt.awtGfx2D.setStroke(new BasicStroke(strokeHeight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        // Underline offset below the baseline, at least 1. Example: string height 34 gives a
        // stroke of 3.4 and an offset of 3; height 6 gives 0.6 and an offset of 1.
        int corrY = (int) strokeHeight > 0 ? (int) strokeHeight : 1;

        //draw underline
        if (underline) {
            gfxExt.awtGfx2D.drawLine(x, y + corrY, x + stringWidth, y + corrY);
        }

        //draw strike-through
        if (strikethrough) {
            // Uses the unzoomed ascent converted to logical units, whereas the unrotated version
            // uses the zoomed ascent as it is.
            int ascent = gfxExt.toLog(getAscent());
            ascent = Math.max(0, ascent / 2 - ascent / 10);
            //strikethrough line from x,y-ascent to x + stringWidth, y - ascent
            gfxExt.awtGfx2D.drawLine(x, y - ascent, x + stringWidth, y - ascent);
        }

        //restore the stroke
        gfxExt.awtGfx2D.setStroke(strokeSave);
    }

    /**
     * Hides the base method, returning the family names installed in the local graphics
     * environment.
     */
    public static String[] getFontNames() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getAvailableFontFamilyNames();
    }

}
