/*
 * Measures and paints a multi-line label that can be turned by orientationDegree around the center
 * of its zoomed bounds. getPreferredSize rotates the corners of the plain text extent and returns
 * the width and height of the box around them. paint fills and optionally clips the bounds, then
 * moves the origin to the center and adds the rotation. It lays out a box relative to that center
 * from the orientation and alignment, and calls paintLine once per line. Finally it restores the
 * transform, the translation and the clip in reverse order.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENMathUtil;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorString;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * this child of TENLabel add new ability, like setting orientation into TENLabel
 */
public class TENLabelExt extends TENLabel {
    /**
     * getPreferredSize overwrites this rotation on each call, so its starting angle of 0 only
     * holds until the first measurement; paint builds its own transform and does not read this
     * field.
     */
    public AffineTransform transform = AffineTransform.getRotateInstance(TENMathUtil.radtoDeg(0.0));

    protected TENLabelExt(TENGfxEnvironment envGfx) {
        super(envGfx);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENInsets bounds) {
        super(envGfx, bounds);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENStroke stroke) {
        super(envGfx, stroke);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENPaint paint) {
        super(envGfx, paint);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENFont font) {
        super(envGfx, font);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENPaint paint, TENStroke stroke) {
        super(envGfx, paint, stroke);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENFont font, TENStroke stroke) {
        super(envGfx, font, stroke);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENFont font, TENInsets bounds) {
        super(envGfx, font, bounds);
    }

    protected TENLabelExt(TENGfxEnvironment envGfx, TENFont font, TENPaint paint, TENStroke stroke, TENInsets bounds) {
        super(envGfx, font, paint, stroke, bounds);
    }

    protected TENLabelExt(TENLabel label) {
        super(label);
    }

    /**
     * Only the inherited copy runs here; the transform field of this class is not touched.
     */
    public void set(TENLabelExt label) {
        super.set(label);
    }

    public TENSize2D getPreferredSize(TENVectorString lines) {
        // The text extent is converted to logical units before rotation, so the returned size is
        // logical.
        TENSize2D extText = envGfx.toLog(getSizeLines(lines));
        // Min starts at the largest int and max at the smallest, so the first corner visited sets
        // both.
        TENSize2D extMin = new TENSize2D(Integer.MAX_VALUE, Integer.MAX_VALUE);
        TENSize2D extMax = new TENSize2D(Integer.MIN_VALUE, Integer.MIN_VALUE);

        float cx = extText.dx, cy = extText.dy;
        // The four corners of the unrotated text box as x,y pairs: (0,0), (cx,0), (cx,cy), (0,cy).
        float ptSrc[] = new float[]{0, 0, cx, 0, cx, cy, 0, cy};
        float ptDst[] = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        transform.setToRotation(TENMathUtil.degtoRad(this.orientationDegree));

        transform.transform(ptSrc, 0, ptDst, 0, 4);

        // Visits the corner pairs from the last to the first; order does not matter for min/max,
        // and the int cast truncates toward zero.
        for (int i = 6; i >= 0; i -= 2) {
            extMin.setMinValues((int) ptDst[i], (int) ptDst[i + 1]);
            extMax.setMaxValues((int) ptDst[i], (int) ptDst[i + 1]);
        }
        // For 90 degrees with cx=100 and cy=20, the corners become (0,0), (0,100), (-20,100) and
        // (-20,0), giving dx=20 and dy=100; extText is changed in place and returned.
        extText.dx = extMax.dx - extMin.dx;
        extText.dy = extMax.dy - extMin.dy;
        return extText;
    }

    protected void paint(TENGraphics gfx, TENVectorString lines, TENInsets bounds) {
        // The graphics passed in must be a TENGraphicsExt, or this cast throws ClassCastException.
        TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

        Rectangle oldClip = null;
        // get the size of the multi-line label
        TENInsets insPaint = gfx.env.zoom(bounds);
        TENSize2D extLines = getSizeLines(lines);
        int centerX = insPaint.getCenterX();
        int centerY = insPaint.getCenterY();

        // convert the label size to logical units and zoom it
        extLines.dx = envGfx.zoomValue(envGfx.toLog(extLines.dx));
        extLines.dy = envGfx.zoomValue(envGfx.toLog(extLines.dy));

        // The box is made relative to the center because drawing happens after translating to it;
        // zoomed bounds left=100, right=300, top=50, bottom=150 give center (200,100) and a box of
        // -100..100 by -50..50.
        TENInsets tmpBounds = new TENInsets(insPaint.top - centerY, insPaint.left - centerX, insPaint.bottom - centerY, insPaint.right - centerX);

        // Padding is removed on both axes, and the box is then nudged one logical unit to the
        // right.
        tmpBounds.deflate(this.padX, this.padY);
        tmpBounds.offset(envGfx.toLog(1), 0);

        // draw the bounding box
        gfxExt.use(this.stroke, this.paint);
        // The fill happens before the label clip is set, so only an already active clip limits it.
        gfxExt.fillRect(insPaint);

        if (this.clip) {
            oldClip = gfxExt.getClipBounds();
            Rectangle newClip = new Rectangle(insPaint.left, insPaint.top, insPaint.getWidth(), insPaint.getHeight());

            // Intersecting with the existing clip keeps the label from widening a clip set by its
            // caller.
            if (oldClip != null) {
                newClip = newClip.intersection(oldClip);
            }
            gfxExt.setClip(newClip.x, newClip.y, newClip.width, newClip.height);
        }

        // do orientation
        gfxExt.translate(centerX, centerY);

        // The saved transform already includes the centering translation; it is put back before
        // the translation is undone.
        AffineTransform transformSave = gfxExt.getTransform();
        AffineTransform transformNew = new AffineTransform(transformSave);

        // Concatenating applies the rotation after the translation, so text turns about the label
        // center.
        transformNew.concatenate(AffineTransform.getRotateInstance(TENMathUtil.degtoRad(orientationDegree)));
        gfxExt.setTransform(transformNew);

        int heightLine = gfxExt.toLog(this.font.getHeightZoomed());
        int descent = gfxExt.toLog(this.font.getDescentZoomed());
        int widthLinesAll = 0;
        int maxLetterWidth = 0;

        //if vertical draw performed top to bottom
        switch (this.orientation) {
            // Vertical text places each line in its own column, and every column is as wide as the
            // widest single character across all lines; for 3 lines with a widest letter of 12,
            // the block is 36 wide.
            case VERTICAL:
                //get the width of the widest letter
                for (int i = 0; i < lines.getSize(); i++) {
                    String str = (String) lines.getAt(i);

                    for (int j = str.length() - 1; j >= 0; j--) {
                        maxLetterWidth = Math.max(maxLetterWidth, this.font.stringWidthZoomed("" + str.charAt(j)));
                    }
                }

                maxLetterWidth = gfxExt.toLog(maxLetterWidth);
                widthLinesAll = maxLetterWidth * lines.getSize();
                switch (this.alignHorizontal) {
                    case HALIGN_LEFT:
                        tmpBounds.right = tmpBounds.left + widthLinesAll;
                        break;
                    case HALIGN_RIGHT:
                        tmpBounds.left = tmpBounds.right - widthLinesAll;
                        break;
                    default:
                        // Centered columns split the block around the box center; with a center of
                        // 0 and a width of 36, left=-18 and right=18.
                        tmpBounds.left = tmpBounds.getCenterX() - (int) (widthLinesAll / 2.0);
                        tmpBounds.right = tmpBounds.left + widthLinesAll;
                }
                break;
            // Other orientations shrink the box vertically to the text height, trimming the
            // descent and allowing for the stroke weight.
            default:
                // adjust the bounding box according to the vertical alignment
                switch (this.alignVertical) {
                    case VALIGN_TOP:
                        tmpBounds.bottom = tmpBounds.top + extLines.dy -descent+ stroke.weight;
                        break;
                    case VALIGN_BOTTOM:
                        tmpBounds.top = tmpBounds.bottom - extLines.dy+descent - stroke.weight;
                        break;
                    default:
                        tmpBounds.top = tmpBounds.getCenterY() - (int) (extLines.dy / 2.0) - descent / 2;
                        tmpBounds.bottom = tmpBounds.top + extLines.dy - descent;
                }
        }

        //draw line of text
        if (lines != null) {
            // Non-vertical lines advance downward by one line height, while vertical lines advance
            // right by one column width; postfix is appended to each line.
            for (int i = 0; i < lines.getSize(); i++) {
                switch (this.orientation) {
                    case AUTOMATIC:
                    case DOWNWARD:
                    case HORIZONTAL:
                    case UPWARD:
                    case DIAGONALUP:
                    case DIAGONALDOWN:
                    case CUT_PER_ROW:
                        this.paintLine(gfxExt, tmpBounds, new StringBuffer().append(lines.getAt(i)).append(this.postfix).toString(), maxLetterWidth);
                        tmpBounds.top += heightLine;
                        break;
                    case VERTICAL:
                        this.paintLine(gfxExt, tmpBounds, new StringBuffer().append(lines.getAt(i)).append(this.postfix).toString(), maxLetterWidth);
                        tmpBounds.left += maxLetterWidth;
                }
            }
        }

        // restore the transform
        gfxExt.setTransform(transformSave);
        gfxExt.translate(-centerX, -centerY);

        // The previous clip is restored. If there was no prior clip, the label clip is removed from
        // the graphics.
        if (oldClip != null) {
            gfxExt.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
        } else if (this.clip) {
            gfxExt.setClip(null);
        }
    }

    /**
     * Draws a single line inside bounds: vertical text is stacked one character per row, and any
     * other orientation is drawn as one string at orientationDegree.
     */
    protected void paintLine(TENGraphicsExt gfx, TENInsets bounds, String text, int letterWidth) {
        switch (this.orientation) {
            case VERTICAL:
                // The column is one letter wide and one font height per character tall, with the
                // conversion to logical units done after multiplying.
                TENSize2D sizeText = new TENSize2D(letterWidth, gfx.toLog(this.font.getHeightZoomed() * text.length()));

                int positionX, positionY;

                // Only a default case exists, so every horizontal alignment centers the column on
                // bounds.left plus half its width.
                switch (this.alignHorizontal) {
                    default:
                        positionX = (int) Math.round(bounds.left + sizeText.dx / 2.0);
                        switch (this.alignVertical) {
                            case VALIGN_CENTER:
                                positionY = bounds.getCenterY();
                                break;
                            case VALIGN_BOTTOM:
                                positionY = (int) Math.round(bounds.bottom - sizeText.dy / 2.0);
                                break;
                            default:
                                positionY = (int) Math.round(bounds.top + sizeText.dy / 2.0);
                        }

                        int letterHeight = gfx.toLog(this.font.getHeightZoomed());
                        int letterDescent = gfx.toLog(this.font.getDescentZoomed());
                        // This moves from the column center to its top and then down one letter
                        // height; with a center of 100, dy=60 and a height of 20, the first row
                        // sits at 90 minus the descent.
                        positionY -= (int) Math.round(sizeText.dy / 2.0);
                        positionY += letterHeight;
                        gfx.use(this.font);
                        for (int i = 0; i < text.length(); i++) {
                            // Each character is centered on positionX using its own zoomed width.
                            gfx.drawString("" + text.charAt(i), positionX - (int) gfx.toLog(this.font.stringWidthZoomed("" + text.charAt(i)) / 2.0), positionY - letterDescent);
                            positionY += letterHeight;
                        }
                        break;
                }
                break;
            default:
                sizeText = gfx.toLog(new TENSize2D(this.font.stringWidthZoomed(text), this.font.getHeightZoomed()));
                // positionX is the horizontal center of the text, and the draw call converts it
                // back to the left edge.
                switch (this.alignHorizontal) {
                    case HALIGN_LEFT:
                        positionX = bounds.left + sizeText.dx / 2;
                        break;
                    case HALIGN_RIGHT:
                        positionX = bounds.right - sizeText.dx / 2;
                        break;
                    default:
                        positionX = bounds.getCenterX();
                }

                // Only a default case exists, so alignVertical has no effect here and the text
                // center sits half its height below bounds.top.
                switch (this.alignVertical) {
                    default:
                        positionY = bounds.top + sizeText.dy / 2;
                        // At -90 degrees, -sin gives 1, so positionY moves up by half the font
                        // height.
                        if (orientationDegree == -90) {
                            positionY -= -Math.sin(TENMathUtil.degtoRad(this.orientationDegree)) * gfx.toLog(this.font.getHeightZoomed() / 2);
                        } else if (orientationDegree < 0) {
                            positionY -= -Math.sin(TENMathUtil.degtoRad(this.orientationDegree)) * gfx.toLog(this.font.getDescentZoomed());
                            positionX -= Math.cos(TENMathUtil.degtoRad(this.orientationDegree)) * gfx.toLog(this.font.getHeightZoomed() / 2);
                        }
                        gfx.use(this.font);
                        // Converts the center to the left edge and baseline: x minus half the
                        // width, and y plus half the height minus the descent.
                        gfx.drawString(text, positionX - sizeText.dx / 2, positionY + sizeText.dy / 2 - gfx.toLog(this.font.getDescentZoomed()), this.orientationDegree);
                }
        }
    }
}
