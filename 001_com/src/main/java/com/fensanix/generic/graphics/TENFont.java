/*
 * Describes a text font by family, size, weight, italic, underline and strike-through flags, zoom
 * and device resolution. From these it lazily builds two AWT fonts, one at normal size and one
 * scaled by zoom, together with their metrics. Setters for anything the AWT font depends on call
 * invalidate, which drops the cached fonts and metrics and passes the invalidation on to an
 * attached label. Every metric getter and drawString calls revalidate first to rebuild them.
 * Metrics come from the attached component, so without one the getters return zero or a default
 * size. Drawing uses the zoomed font and paints underline and strike-through lines itself.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENSize2D;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TENFont
        implements Cloneable {

    /**
     * Weight values on a 100-to-900 scale. Only weight >= BOLD counts as bold when building the
     * AWT font, so SEMIBOLD renders plain.
     */
    public static final int NONE = -1;
    public static final int THIN = 100;
    public static final int EXTRALIGHT = 200;
    public static final int LIGHT = 300;
    public static final int NORMAL = 400;
    public static final int MEDIUM = 500;
    public static final int SEMIBOLD = 600;
    public static final int BOLD = 700;
    public static final int EXTRABOLD = 800;
    public static final int HEAVY = 900;
    public static final int DEFAULT_SIZE = 8;

    //debug
    public static int instanceCounter = 0;
    public static boolean DEBUG = false;

    //font attributes
    public Component component;
    /**
     * Holds the text color: drawString(TENGraphics...) takes its color instance, and isVisible
     * asks it.
     */
    public TENStroke stroke;
    protected TENGfxEnvironment envGfx;
    /**
     * A non-null awtFont is the validity flag that revalidate checks; both fonts and both metrics
     * are set and cleared together.
     */
    protected Font awtFont;
    protected Font awtFontZoomed;
    protected String family;
    /**
     * Drawing-only flags that revalidate never reads, which is why their setters do not
     * invalidate.
     */
    protected boolean strikethrough = false;
    protected boolean underline = false;
    protected boolean italic = false;
    protected double zoom = 1.0D;
    protected int size = DEFAULT_SIZE;
    protected int weight = NORMAL;
    /**
     * Attached label, told to invalidate whenever this font does.
     */
    protected TENLabel label;
    //font metrics
    protected FontMetrics fontMetrics;
    /**
     * Null when no component is attached or when getFontMetrics failed; the getters then return 0.
     */
    protected FontMetrics fontMetricsZoomed;
    //font resolution
    protected int awtFontResolution = 72;
    /**
     * Size is treated as given at awtFontResolution (72) and converted to this resolution before
     * the AWT font is built; it starts at the screen resolution.
     */
    protected int devResolution = TENGraphics.getScreenResolution();

    protected TENFont(TENGfxEnvironment envGfx) {
        this.envGfx = envGfx;
        family = "arial";
        stroke = envGfx.createStroke();
        stroke.colorIndex = 1;
    }

    /**
     * Takes size, style and family from an AWT font but does not keep the font itself. revalidate
     * builds a new one, converting the size from 72 to devResolution, with zoom still at 1.
     */
    protected TENFont(TENGfxEnvironment envGfx, Font awtFont) {
        this.envGfx = envGfx;
        size = awtFont.getSize();
        weight = awtFont.isBold() ? BOLD : NORMAL;
        italic = awtFont.isItalic();
        family = awtFont.getName();
        stroke = envGfx.createStroke();
    }

    /**
     * Copies the attributes and builds a new stroke from the source stroke, but not the cached AWT
     * fonts, metrics or label, so the copy rebuilds its fonts on first use.
     */
    protected TENFont(TENFont font) {
        component = font.component;
        envGfx = font.envGfx;
        devResolution = font.devResolution;
        size = font.size;
        weight = font.weight;
        italic = font.italic;
        strikethrough = font.strikethrough;
        underline = font.underline;
        family = font.family;
        zoom = font.zoom;
        stroke = envGfx.createStroke(font.stroke);
    }

    //to get font family
    public String getFamily() {
        return family;
    }

    //to set font family
    public void setFamily(String family) {
        this.family = family;
        invalidate();
    }

    //to get font size
    public int getSize() {
        return size;
    }

    //to set font size
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /**
     * Size after conversion to devResolution, before zoom, truncated to int.
     */
    public int getSizeResolution() {
        return (int) getSizeInternal();
    }

    //to get font weight
    public int getWeight() {
        return weight;
    }

    //to set font weight
    public void setWeight(int weight) {
        this.weight = weight;
        invalidate();
    }

    //to get font resolution
    public int getResolution() {
        return devResolution;
    }

    //to set font resolution
    public void setResolution(int devResolution) {
        this.devResolution = devResolution;
        invalidate();
    }

    //to get font zoom
    public double getZoom() {
        return zoom;
    }

    //to set font zoom
    public void setZoom(double zoom) {
        this.zoom = zoom;
        invalidate();
    }

    //to get font "bold" flag
    public boolean getBold() {
        // True for any weight from BOLD up, for example 700 or 900.
        if (weight >= BOLD)
            return true;
        else
            return false;
    }

    //to set bold flag for font
    public void setBold(boolean on) {
        // Collapses the weight to BOLD or NORMAL, dropping values such as LIGHT or HEAVY.
        weight = on ? BOLD : NORMAL;
        invalidate();
    }

    //to get font "italic" flag
    public boolean getItalic() {
        return italic;
    }

    //to set italic flag for font
    public void setItalic(boolean on) {
        italic = on;
        invalidate();
    }

    //to get font "underline" flag
    public boolean getUnderline() {
        return underline;
    }

    //to set underline flag for font
    public void setUnderline(boolean on) {
        underline = on;
    }

    //to get strike-through flag for font
    public boolean getStrikethrough() {
        return strikethrough;
    }

    //to set strikethrough flag for font
    public void setStrikethrough(boolean on) {
        strikethrough = on;
    }

    //returns true if text created with this font is visible
    public boolean isVisible() {
        return stroke.isVisible();
    }

    //returns standard font ascent
    public int getAscent() {
        revalidate();
        if (fontMetrics != null)
            return fontMetrics.getAscent();
        else
            return 0;
    }

    //returns standard font descent
    public int getDescent() {
        revalidate();
        if (fontMetrics != null)
            return fontMetrics.getDescent();
        else
            return 0;
    }

    //returns standard font leading
    public int getLeading() {
        revalidate();
        if (fontMetrics != null)
            return fontMetrics.getLeading();
        else
            return 0;
    }

    //returns standard font height
    public int getHeight() {
        revalidate();
        // Height without the inter-line leading; getHeightLine includes it.
        if (fontMetrics != null)
            return fontMetrics.getHeight() - fontMetrics.getLeading();
        else
            return 0;
    }

    //returns standard font line height
    public int getHeightLine() {
        revalidate();
        if (fontMetrics != null)
            return fontMetrics.getHeight();
        else
            return 0;
    }

    //returns the standard width of the string
    public int stringWidth(String str) {
        revalidate();
        if (fontMetrics != null)
            return fontMetrics.stringWidth(str);
        else
            return 0;
    }

    /**
     * Returns the width and the full line height, leading included; without metrics, a default
     * TENSize2D is returned.
     */
    public TENSize2D stringSize(String str) {
        revalidate();
        if (fontMetrics != null)
            return new TENSize2D(fontMetrics.stringWidth(str), fontMetrics.getHeight());
        else
            return new TENSize2D();
    }

    //returns zoomed font ascent
    public int getAscentZoomed() {
        // The Zoomed getters read metrics of the font built at size times zoom, and each returns 0
        // when those metrics are missing.
        revalidate();
        if (fontMetricsZoomed != null)
            return fontMetricsZoomed.getAscent();
        else
            return 0;
    }

    //returns zoomed font descent
    public int getDescentZoomed() {
        revalidate();
        if (fontMetricsZoomed != null)
            return fontMetricsZoomed.getDescent();
        else
            return 0;
    }

    //returns zoomed font leading
    public int getLeadingZoomed() {
        revalidate();
        if (fontMetricsZoomed != null)
            return fontMetricsZoomed.getLeading();
        else
            return 0;
    }

    //returns zoomed font height
    public int getHeightZoomed() {
        revalidate();
        if (fontMetricsZoomed != null)
            return fontMetricsZoomed.getHeight() - fontMetricsZoomed.getLeading();
        else
            return 0;
    }

    //returns zoomed font line height
    public int getHeightLineZoomed() {
        revalidate();
        if (fontMetricsZoomed != null)
            return fontMetricsZoomed.getHeight();
        else
            return 0;
    }

    //returns the zoomed width of the string
    public int stringWidthZoomed(String str) {
        revalidate();
        if (fontMetricsZoomed != null)
            return fontMetricsZoomed.stringWidth(str);
        else
            return 0;
    }

    public TENSize2D stringSizeZoomed(String str) {
        revalidate();
        if (fontMetricsZoomed != null)
            return new TENSize2D(fontMetricsZoomed.stringWidth(str), fontMetricsZoomed.getHeight());
        else
            return new TENSize2D();
    }


    //clone the font
    public Object clone() {
        TENFont font = null;
        try {
            // Object.clone copies fields shallowly, so the clone shares the stroke, component,
            // label and cached AWT fonts with this font; changing the shared stroke affects both.
            font = (TENFont) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
        return font;
    }

    //invalidates the font instance
    public void invalidate() {
        // All four are cleared together because revalidate rebuilds only when awtFont is null.
        awtFont = null;
        awtFontZoomed = null;
        fontMetrics = null;
        fontMetricsZoomed = null;

        // Passes the invalidation on to the attached label, if any.
        if (label != null)
            label.invalidate();
    }

    //validates the font instance
    public void revalidate() {
        if (awtFont != null) //check if AWT font is valid
            return;

        // Same bold rule as getBold.
        boolean bold = weight >= BOLD;

        // Maps bold and italic to one of the four AWT style constants. Sizes are truncated, so a
        // converted size of 10.7 becomes 10.
        if (bold && italic) //bold italic
        {
            awtFont = new Font(family, Font.BOLD | Font.ITALIC, (int) getSizeInternal());
            awtFontZoomed = new Font(family, Font.BOLD | Font.ITALIC, (int) getSizeZoomedInternal());
        } else if (bold) //bold
        {
            awtFont = new Font(family, Font.BOLD, (int) getSizeInternal());
            awtFontZoomed = new Font(family, Font.BOLD, (int) getSizeZoomedInternal());
        } else if (italic) //italic
        {
            awtFont = new Font(family, Font.ITALIC, (int) getSizeInternal());
            awtFontZoomed = new Font(family, Font.ITALIC, (int) getSizeZoomedInternal());
        } else //plain
        {
            awtFont = new Font(family, Font.PLAIN, (int) getSizeInternal());
            awtFontZoomed = new Font(family, Font.PLAIN, (int) getSizeZoomedInternal());
        }

        // Metrics are looked up only after both fonts exist. If they come back null, the fonts
        // stay cached and later calls return early, so assigning component afterwards has no
        // effect until invalidate runs.
        fontMetrics = getFontMetrics(awtFont);
        fontMetricsZoomed = getFontMetrics(awtFontZoomed);
    }

    /**
     * Returns null for a null font, when no component is attached, or when the component throws;
     * callers treat null as "no metrics".
     */
    protected FontMetrics getFontMetrics(Font font) {
        if (font == null)
            return null;

        FontMetrics fontMetrics = null;
        try {
            if (component != null)
                fontMetrics = component.getFontMetrics(font);
        } catch (Exception ex) {
        }

        return fontMetrics;
    }

    //returns the AWT font
    public Font getAWTFont() {
        // Rebuilds the font first if needed, so the result is the current font.
        revalidate();
        return awtFont;
    }

    //copy attributes from the font
    public void set(TENFont font) {
        // Copies attributes into this font and into its existing stroke, then invalidates; the
        // label already attached is kept.
        component = font.component;
        devResolution = font.devResolution;
        zoom = font.zoom;

        size = font.size;
        weight = font.weight;
        italic = font.italic;
        strikethrough = font.strikethrough;
        underline = font.underline;
        family = font.family;
        stroke.set(font.stroke);

        invalidate();
    }

    protected float getSizeInternal() {
        return TENGfxEnvironment.devToDev(awtFontResolution, devResolution, size);
    }

    protected float getSizeZoomedInternal() {
        // Zoom is applied to the size before conversion. Example: size 10 at zoom 1.5 converts 15.
        return (float) TENGfxEnvironment.devToDev(awtFontResolution, devResolution, ((double) size) * zoom);
    }

    /**
     * Sets the stroke color and the zoomed font, draws the text with its baseline at y, then
     * paints underline and strike-through across the zoomed string width.
     */
    void drawString(TENGraphics gfx, String str, int x, int y) {
        revalidate();

        //setup font flags
        gfx.awtGfx.setColor(stroke.getColorInstance());
        gfx.awtGfx.setFont(awtFontZoomed);

        //draw the string
        gfx.awtGfx.drawString(str, x, y);

        int stringWidth = stringWidthZoomed(str);

        //draw underline
        if (underline) {
            // Line thickness is the unzoomed size / 8, rounded: 12 gives 2 and 8 gives 1, whatever
            // the zoom.
            TENStroke.paintLineWeighted(gfx.awtGfx, x, y + 1, x + stringWidth, y + 1, (int) Math.round(((double) size) / 8D));
        }

        //draw strike-through
        if (strikethrough) {
            int ascent = getAscentZoomed();

            // Puts the line a little under half the ascent above the baseline. Example: ascent 20
            // gives 10 - 2 = 8; max clamps it at the baseline.
            ascent = Math.max(0, ascent / 2 - ascent / 10);

            //strikethrough line from x,y-ascent to x + stringWidth, y - ascent
            TENStroke.paintLineWeighted(gfx.awtGfx, x, y - ascent, x + stringWidth, y - ascent, (int) Math.round(((double) size) / 8D));
        }
    }

    /**
     * Same drawing for a plain AWT Graphics, but no color is set here, so text and lines use
     * whatever color gfx already has.
     */
    void drawString(Graphics gfx, String str, int x, int y) {
        revalidate();

        //setup font flags
        gfx.setFont(awtFontZoomed);

        //draw the string
        gfx.drawString(str, x, y);

        int stringWidth = stringWidthZoomed(str);

        //draw underline
        if (underline) {
            TENStroke.paintLineWeighted(gfx, x, y + 1, x + stringWidth, y + 1, (int) Math.round(((double) size) / 8D));
        }

        //draw strike-through
        if (strikethrough) {
            int ascent = getAscentZoomed();

            ascent = Math.max(0, ascent / 2 - ascent / 10);

            //strikethrough line from x,y-ascent to x + stringWidth, y - ascent
            TENStroke.paintLineWeighted(gfx, x, y - ascent, x + stringWidth, y - ascent, (int) Math.round(((double) size) / 8D));
        }
    }

    public static String[] getFontNames() {
        // No list is offered here, so callers get null; TENFontExt hides this method with the
        // installed font families.
        return null;
    }

    public static String[] getFontSizes() {
        // The initializer builds a new array on each call, so callers may change it.
        String fontSizes[] = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
        return fontSizes;
    }

    public void setLabel(TENLabel label) {
        this.label = label;
    }

}
