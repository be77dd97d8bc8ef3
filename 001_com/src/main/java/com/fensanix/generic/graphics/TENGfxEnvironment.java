/*
 * Holds the unit code, resolution and zoom shared by this package's graphics objects, and converts
 * lengths between logical units and device units. Each constructor picks a color factory and calls
 * init, which stores the unit code and dpi and derives scaleToDevice. The instance toDev and toLog
 * overloads multiply or divide by that factor, while the static overloads take the unit code and
 * dpi as arguments. Factory methods build strokes, paints, fonts, graphics wrappers and labels
 * around this environment, and the color methods forward to the held TENColorFactory.
 * storeMetricSystem and restoreMetricSystem keep a stack, so a caller can switch units for a while
 * and switch back in reverse order.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorDouble;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class TENGfxEnvironment {

// Constants and Variables

	public static final int DEVICE = -1,
							MM_1   = 0, 
							MM_10  = 1, 
							MM_100 = 2, 
							CM_1   = 10; 
	
	public static final boolean DEBUG_CLASS_USAGE = false;

	public JComponent component;
	public TENSystemEnvironment envSys;
	/**
	 * Every constructor sets this through createFactoryColor. All the color methods below forward
	 * to it.
	 */
	public TENColorFactory facColor;
	
	public TENInsets maxBounds = new TENInsets(0, 0, -1, -1);
	
	public boolean 
		previewPrint = false, 
		checkTT 	 = false;
		
	/**
	 * scaleToDevice is the factor that the instance toDev overloads multiply by and the toLog
	 * overloads divide by, and init recomputes it. zoom starts at 1 and is read by zoomValue,
	 * dezoomValue and the unit-aware toDev and toLog overloads. init leaves zoom unchanged.
	 */
	public double 
		scaleToDevice = 1, 
		zoom 		  = 1;
		
	/**
	 * Within this class, only init writes these two fields.
	 */
	protected int
		mSystem, // metric system ('DEVICE', 'MM_1', ...)		
		dpi; // dots per inch

// Construction

	public TENGfxEnvironment(TENSystemEnvironment envSys){
		// Uses a fresh color factory, the DEVICE unit code and the screen resolution, so
		// scaleToDevice starts at 1.
		this.envSys = envSys;
		
		facColor = createFactoryColor();
                init(DEVICE, TENGraphics.getScreenResolution());
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, TENColorFactory facColor){
		// Builds a new factory from the given one rather than storing the caller's instance.
		this.envSys = envSys;
		
		this.facColor = createFactoryColor(facColor);
                init(DEVICE, TENGraphics.getScreenResolution());
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, Integer mSystem){		
		// Unboxes mSystem, so a null Integer throws NullPointerException.
		this(envSys, mSystem.intValue());
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, TENColorFactory facColor, Integer mSystem){		
		this(envSys, facColor, mSystem.intValue());
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, int mSystem){		
		// Passing null sends construction down the fresh-factory branch of the constructor below.
		this(envSys, null, mSystem);
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, TENColorFactory facColor, int mSystem){		
		this.envSys = envSys;
		
		// A null factory gets a fresh one; otherwise a new factory is built from the one given.
		if (facColor == null)
			this.facColor = createFactoryColor();
		else
			this.facColor = createFactoryColor(facColor);
                init(mSystem, TENGraphics.getScreenResolution());
	}

	
	public TENGfxEnvironment(TENSystemEnvironment envSys, Integer mSystem, Integer dpi){		
		this(envSys, (TENColorFactory)null, mSystem.intValue(), dpi.intValue());
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, TENColorFactory facColor, Integer mSystem, Integer dpi){		
		this(envSys, facColor, mSystem.intValue(), dpi.intValue());
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, int mSystem, int dpi){		
		this(envSys, (TENColorFactory)null, mSystem, dpi);
	}
	
	public TENGfxEnvironment(TENSystemEnvironment envSys, TENColorFactory facColor, int mSystem, int dpi){		
		this.envSys = envSys;
		
		if (facColor == null)
			this.facColor = createFactoryColor();
		else
			this.facColor = createFactoryColor(facColor);
                // Field initializers have already run, so zoom is 1 here. The explicit dpi
                // replaces the screen resolution that the other constructors use.
                init(mSystem, dpi, zoom);
	}

// Properties

	public int getMetricSystem(){
          return mSystem;
	}
	
	public void setMetricSystem(int mSystem){
          // Goes through init(int), which re-reads the screen resolution, so a dpi set by
          // setResolution or a dpi constructor is replaced.
          init(mSystem);
        }

        
        public int getResolution(){
          return dpi;
	}
	
	public void setResolution(int dpi){
          // Keeps the current unit code and recomputes scaleToDevice for the new dpi.
          init(mSystem, dpi, zoom);
        }
        
        
        protected void init(int mSystem){
          // Resets dpi to the screen resolution before recomputing the scale.
          init(mSystem, TENGraphics.getScreenResolution(), 1);
        }

        protected void init(int mSystem, double zoom){
          // Used by restoreMetricSystem. Like init(int), it takes the screen resolution as dpi.
          init(mSystem, TENGraphics.getScreenResolution(), zoom);
        }
        
        /**
         * Stores the unit code and dpi and derives scaleToDevice, the number of device units per
         * logical unit. The zoom argument does not enter the result.
         */
        protected void init(int mSystem, int dpi, double zoom){
          this.mSystem = mSystem;
          this.dpi = dpi;

          // Reset first, so that DEVICE and any code not listed below leave a factor of 1.
          scaleToDevice = 1;
          switch(mSystem){
            case DEVICE:
              break;
            // At 96 dpi, MM_1 gives 960/254 ≈ 3.78, MM_10 ≈ 0.378, MM_100 ≈ 0.0378 and CM_1 ≈
            // 37.8. Each code's scale differs from the next by a power of ten.
            case MM_1:
              scaleToDevice = (dpi * 10d) / 254d;
              break;
            case MM_10:
              scaleToDevice = dpi / 254d;
              break;
            case MM_100:
              scaleToDevice = dpi / 2540d;
              break;
            case CM_1:
              scaleToDevice = (dpi * 100d) / 254d;
              break;
          }
        }
        
        /**
         * Parallel stacks: entry i of storedZooms belongs to entry i of storedMSystems, so they
         * are always pushed and popped together.
         */
        private TENVectorInt storedMSystems = new TENVectorInt();
        private TENVectorDouble storedZooms = new TENVectorDouble();
        
        public void storeMetricSystem(int mSystemNew){
          // Saves the current unit code and zoom before switching. Calls can nest, and each one
          // must be matched by one restoreMetricSystem, undone in reverse order.
          storedMSystems.push(mSystem);
          storedZooms.push(zoom);
          init(mSystemNew);
        }
        
        public void restoreMetricSystem(){
          // Pops one entry from each stack and re-inits with the saved unit code. The saved zoom
          // is handed to init, which does not assign it to the zoom field. dpi comes back as the
          // screen resolution, not the value it had before the store.
          init(storedMSystems.pop(), storedZooms.pop());
        }
        
        
        public int zoomValue(int value){
          // Math.round rounds half up. With zoom 1.5, 3 becomes 4.5 and then 5, while -3 becomes
          // -4.5 and then -4.
          return (int)Math.round(value * zoom);
        }
        
        public double zoomValue(double value){
          return value * zoom;
        }
	
	public TENSize2D zoom(TENSize2D ext){
          // Builds a new size and leaves ext unchanged.
          return new TENSize2D(zoomValue(ext.dx), zoomValue(ext.dy));
        }
        
        public TENInsets zoom(TENInsets insets){
          // Returns a new TENInsets and leaves the argument unchanged.
          return new TENInsets(zoomValue(insets.top), zoomValue(insets.left),
                               zoomValue(insets.bottom), zoomValue(insets.right));
        }
        
        
        public int dezoomValue(int value){
          // The inverse of zoomValue, so zoom must not be zero. With zoom 1.5, 5 gives 3.33, which
          // rounds to 3.
          return (int)Math.round(value / zoom);
        }
        
        public double dezoomValue(double value){
          return value / zoom;
        }

// Operations

	public int cacheColor(Color color){
		// Index handling and storage belong to TENColorFactory; this environment only forwards the
		// call.
		return facColor.cacheColor(color);
	}
	
	public void cacheColor(Color color, int index){
		facColor.cacheColor(color, index);
	}
	
	public int cacheColor(int rgb){
		return facColor.cacheColor(rgb);
	}
        
	public void cacheColor(int rgb, int index){
		facColor.cacheColor(rgb, index);
	}
        
	public Color[] getColorCache(){
		return facColor.getColorCache();
	}
	
	public void setColorCache(Color[] colorCache){
		facColor.setColorCache(colorCache);
	}

	public Color[] getColorCacheCustom(){
		return facColor.getColorCacheCustom();
	}
	
	public void setColorCacheCustom(Color[] colorCacheCustom){
		facColor.setColorCacheCustom(colorCacheCustom);
	}

	
	public Color getColor(int index) {
		return facColor.getColor(index);
	}
	
	public Color getColor(int index, int transparency) {
		return facColor.getColor(index, transparency);
	}

// Operations - External

	public TENColorFactory createFactoryColor() {
		// Called from the constructors, so an override in a subclass runs before that subclass's
		// own field initializers.
		return new TENColorFactory();
	}
	
	public TENColorFactory createFactoryColor(TENColorFactory facColor) {
		return new TENColorFactory(facColor);
	}
	
// Creation - Styles

	public TENStroke createStroke() {
		// Each factory method hands this environment to the new object. The copy overloads, such
		// as createStroke(TENStroke), pass only the source object.
		return new TENStroke(this);
	}
	
	public TENStroke createStroke(int indexAuto) {
		return new TENStroke(this, indexAuto);
	}
	
	public TENStroke createStroke(int index, int indexAuto) {
		return new TENStroke(this, index, indexAuto);
	}
	
	public TENStroke createStroke(int style, int index, int indexAuto){
		return new TENStroke(this, style, index, indexAuto);
	}
	
	public TENStroke createStroke(int style, java.awt.Color color){
                return new TENStroke(this, style, color); 
	}

	public TENStroke createStroke(TENStroke stroke){
		return new TENStroke(stroke);
	}

// Creation - Value-oriented

	public TENPaint createPaint() {
		return new TENPaint(this);
	}
	
	public TENPaint createPaint(int indexAuto) {
		return new TENPaint(this, indexAuto);
	}
	
	public TENPaint createPaint(int index, int indexAuto) {
		return new TENPaint(this, index, indexAuto);
	}
	
	public TENPaint createPaint(int style, int index, int indexAuto){
		return new TENPaint(this, style, index, indexAuto);
	}
	
	public TENPaint createPaint(int style, Color color){
          return new TENPaint(this, style, color);
	}
	
	public TENPaint createPaint(TENTexture texture) {
		return new TENPaint(this, texture);
	}
	
	public TENPaint createPaint(TENPaint paint){
		return new TENPaint(paint);
	}

	
	public TENFont createFont() {
		return new TENFont(this);
	}

	public TENFont createFont(Font awtFont) {
		return new TENFont(this, awtFont);
	}
	
	public TENFont createFont(TENFont font) {
		return new TENFont(font);
	}

	
	public TENGraphics createGraphics(Graphics awtGfx){
		return new TENGraphics(this, awtGfx);
	}
	
	public TENGraphics createGraphics(Graphics awtGfx, TENStroke stroke){
		return new TENGraphics(this, awtGfx, stroke);
	}
	
	public TENGraphics createGraphics(Graphics awtGfx, TENStroke stroke, TENPaint paint){
		return new TENGraphics(this, awtGfx, stroke, paint);
	}
	
	public TENGraphics createGraphics(Graphics awtGfx, TENStroke stroke, TENPaint paint, TENFont font){
		return new TENGraphics(this, awtGfx, stroke, paint, font);
	}
		

// Creation - Components

	public TENLabel createLabel(){
		return new TENLabel(this);
	}
	
	public TENLabel createLabel(TENInsets bounds){
		return new TENLabel(this, bounds);
	}
	
	public TENLabel createLabel(TENStroke stroke){
		return new TENLabel(this, stroke);
	}
	
	public TENLabel createLabel(TENPaint paint){
		return new TENLabel(this, paint);
	}
	
	public TENLabel createLabel(TENFont font){
		return new TENLabel(this, font);
	}
	
	public TENLabel createLabel(TENPaint paint, TENStroke stroke){
		return new TENLabel(this, paint, stroke);
	}
	
	public TENLabel createLabel(TENFont font, TENStroke stroke){
		return new TENLabel(this, font, stroke);
	}
	
	public TENLabel createLabel(TENFont font, TENInsets bounds){
		return new TENLabel(this, font, bounds);
	}
	
	public TENLabel createLabel(TENFont font, TENPaint paint, TENStroke stroke, TENInsets bounds){
		return new TENLabel(this, font, paint, stroke, bounds);
	}

	public TENLabel createLabel(TENLabel label){
		return new TENLabel(label);
	}
	

// Operations - Text
	
	public String[] getFontNames(){
		return TENFont.getFontNames();
	}

	public String[] getFontSizes(){
		return TENFont.getFontSizes();
	}

// Operations - Conversion
	
	public int toDev(int ext) {
          // Multiplies in float and rounds half up. With MM_10 at 96 dpi (scale ≈ 0.378), 254
          // becomes 96. zoom is not applied here.
          return Math.round((float)ext * (float)scaleToDevice);
	}
	
	public double toDev(double ext) {
          // No rounding here, so toLog(double) undoes it up to floating-point error.
          return ext * scaleToDevice;
	}
	
	public Point toDev(Point pt) {
		// Changes the caller's object in place and returns that same object, as do the other
		// object overloads. Copy the argument first if the original is still needed.
		pt.x = Math.round((float)pt.x * (float)scaleToDevice);
		pt.y = Math.round((float)pt.y * (float)scaleToDevice);
		return pt;
	}
	
	public Dimension toDev(Dimension ext) {
		ext.width  = Math.round((float)ext.width * (float)scaleToDevice);
		ext.height = Math.round((float)ext.height  * (float)scaleToDevice);
		return ext;
	}
        
        public TENSize2D toDev(TENSize2D ext) {
		ext.dx  = Math.round((float)ext.dx * (float)scaleToDevice);
		ext.dy = Math.round((float)ext.dy  * (float)scaleToDevice);
		return ext;
	}
	
	public Rectangle toDev(Rectangle rc) {
		rc.x 	   = Math.round((float)rc.x      * (float)scaleToDevice);
		rc.y 	   = Math.round((float)rc.y      * (float)scaleToDevice);
		rc.width  = Math.round((float)rc.width * (float)scaleToDevice);
		rc.height = Math.round((float)rc.height    * (float)scaleToDevice);
		return rc;
	}
	
	public Insets toDev(Insets ins) {
		ins.left   = Math.round((float)ins.left * (float)scaleToDevice);
		ins.top    = Math.round((float)ins.top * (float)scaleToDevice);
		ins.right   = Math.round((float)ins.right * (float)scaleToDevice);
		ins.bottom = Math.round((float)ins.bottom * (float)scaleToDevice);
		return ins;
	}
        
        public TENInsets toDev(TENInsets ins) {
		ins.left   = Math.round((float)ins.left * (float)scaleToDevice);
		ins.top    = Math.round((float)ins.top * (float)scaleToDevice);
		ins.right   = Math.round((float)ins.right * (float)scaleToDevice);
		ins.bottom = Math.round((float)ins.bottom * (float)scaleToDevice);
		return ins;
	}


	public int toLog(int ext) {
          // Divides by scaleToDevice. With MM_1 at 96 dpi (scale ≈ 3.78), a device length of 96
          // gives 25.4 and rounds to 25, and toDev of 25 gives 94, so a round trip need not return
          // the starting value.
          return Math.round((float)ext / (float)scaleToDevice);
	}
	
	public double toLog(double ext) {
          return ext / scaleToDevice;
	}
	
	public Point toLog(Point pt) {
		// Mutates and returns the argument, like the toDev object overloads.
		pt.x = Math.round((float)pt.x / (float)scaleToDevice);
		pt.y = Math.round((float)pt.y / (float)scaleToDevice);
		return pt;
	}
	
	public Dimension toLog(Dimension ext) {
		ext.width  = Math.round((float)ext.width / (float)scaleToDevice);
		ext.height = Math.round((float)ext.height  / (float)scaleToDevice);
		return ext;
	}
        
        public TENSize2D toLog(TENSize2D ext) {
		ext.dx  = Math.round((float)ext.dx / (float)scaleToDevice);
		ext.dy = Math.round((float)ext.dy  / (float)scaleToDevice);
		return ext;
	}
	
	public Rectangle toLog(Rectangle rc) {
		rc.x 	   = Math.round((float)rc.x      / (float)scaleToDevice);
		rc.y 	   = Math.round((float)rc.y      / (float)scaleToDevice);
		rc.width  = Math.round((float)rc.width / (float)scaleToDevice);
		rc.height = Math.round((float)rc.height    / (float)scaleToDevice);
		return rc;
	}
	
	public Insets toLog(Insets ins) {
		ins.left   = Math.round((float)ins.left / (float)scaleToDevice);
		ins.top    = Math.round((float)ins.top / (float)scaleToDevice);
		ins.right   = Math.round((float)ins.right / (float)scaleToDevice);
		ins.bottom = Math.round((float)ins.bottom / (float)scaleToDevice);
		return ins;
	}
        
        public TENInsets toLog(TENInsets ins) {
		ins.left   = Math.round((float)ins.left / (float)scaleToDevice);
		ins.top    = Math.round((float)ins.top / (float)scaleToDevice);
		ins.right   = Math.round((float)ins.right / (float)scaleToDevice);
		ins.bottom = Math.round((float)ins.bottom / (float)scaleToDevice);
		return ins;
	}
		
	
	public int toDev(int mSystem, int size){
		// Applies zoom first, then converts from the given unit code with this environment's dpi,
		// rounding once at the end.
		return toDev(mSystem, dpi, zoomValue((double)size));
	}
	
	public int toLog(int mSystemFrom, int size){
		// Converts a length in mSystemFrom into this environment's current unit code.
		// zoomValue(int) rounds before logToLog rounds again, whereas toLog(int, double) keeps
		// full precision.
		return logToLog(mSystemFrom, mSystem, dpi, zoomValue(size));
	}
	
	public double toLog(int mSystemFrom, double size){
		return logToLog(mSystemFrom, mSystem, dpi, zoomValue(size));
	}
	
	public static Point toDev(int mSystem, int dpi, Point pt) {
		// Each field is converted on its own, so rounding happens per field.
		pt.x = toDev(mSystem, dpi, pt.x);
		pt.y = toDev(mSystem, dpi, pt.y);
		return pt;
	}
	
	public static Dimension toDev(int mSystem, int dpi, Dimension ext) {
		ext.width  = toDev(mSystem, dpi, ext.width);
		ext.height = toDev(mSystem, dpi, ext.height);
		return ext;
	}
        
        public static TENSize2D toDev(int mSystem, int dpi, TENSize2D ext) {
		ext.dx = toDev(mSystem, dpi, ext.dx);
		ext.dy = toDev(mSystem, dpi, ext.dy);
		return ext;
	}
	
	public static Rectangle toDev(int mSystem, int dpi, Rectangle rc) {
		rc.x 	  = toDev(mSystem, dpi, rc.x);
		rc.y 	  = toDev(mSystem, dpi, rc.y);
		rc.width  = toDev(mSystem, dpi, rc.width);
		rc.height = toDev(mSystem, dpi, rc.height);
		return rc;
	}
	
	public static Insets toDev(int mSystem, int dpi, Insets ins) {
		ins.left   = toDev(mSystem, dpi, ins.left);
		ins.top    = toDev(mSystem, dpi, ins.top);
		ins.right  = toDev(mSystem, dpi, ins.right);
		ins.bottom = toDev(mSystem, dpi, ins.bottom);
		return ins;
	}
        
        public static TENInsets toDev(int mSystem, int dpi, TENInsets ins) {
		ins.left   = toDev(mSystem, dpi, ins.left);
		ins.top    = toDev(mSystem, dpi, ins.top);
		ins.right  = toDev(mSystem, dpi, ins.right);
		ins.bottom = toDev(mSystem, dpi, ins.bottom);
		return ins;
	}
	
	public static Point toLog(int mSystem, int dpi, Point pt) {
		pt.x = toLog(mSystem, dpi, pt.x);
		pt.y = toLog(mSystem, dpi, pt.y);
		return pt;
	}
	
	public static Dimension toLog(int mSystem, int dpi, Dimension ext) {
		ext.width  = toLog(mSystem, dpi, ext.width);
		ext.height = toLog(mSystem, dpi, ext.height);
		return ext;
	}
        
        public static TENSize2D toLog(int mSystem, int dpi, TENSize2D ext) {
		ext.dx = toLog(mSystem, dpi, ext.dx);
		ext.dy = toLog(mSystem, dpi, ext.dy);
		return ext;
	}
	
	public static Rectangle toLog(int mSystem, int dpi, Rectangle rc) {
		rc.x 	  = toLog(mSystem, dpi, rc.x);
		rc.y 	  = toLog(mSystem, dpi, rc.y);
		rc.width  = toLog(mSystem, dpi, rc.width);
		rc.height = toLog(mSystem, dpi, rc.height);
		return rc;
	}
	
	public static Insets toLog(int mSystem, int dpi, Insets ins) {
		ins.left   = toLog(mSystem, dpi, ins.left);
		ins.top    = toLog(mSystem, dpi, ins.top);
		ins.right  = toLog(mSystem, dpi, ins.right);
		ins.bottom = toLog(mSystem, dpi, ins.bottom);
		return ins;
	}
        
        public static TENInsets toLog(int mSystem, int dpi, TENInsets ins) {
		ins.left   = toLog(mSystem, dpi, ins.left);
		ins.top    = toLog(mSystem, dpi, ins.top);
		ins.right  = toLog(mSystem, dpi, ins.right);
		ins.bottom = toLog(mSystem, dpi, ins.bottom);
		return ins;
	}
	
	
	public static int toDev(int mSystem, int dpi, int size) {
          // Widens to double so that int and double inputs share one formula.
          return toDev(mSystem, dpi, (double)size);
	}
	
	public static int toDev(int mSystem, int dpi, double size) {
          // DEVICE and any unknown code cut size toward zero instead of rounding it: 2.7 gives 2
          // and -2.7 gives -2. The other codes multiply size by the same scale init would derive,
          // so at 96 dpi MM_10 maps 254 to 96.
          switch (mSystem) {
            case DEVICE:
              return (int)size;
            case MM_1:
              return (int)Math.round((size * dpi * 10) / 254d);
            case MM_10:
              return (int)Math.round((size * dpi) / 254d);
            case MM_100:
              return (int)Math.round((size * dpi) / 2540d);
            case CM_1:
              return (int)Math.round((size * dpi * 100) / 254d);
          }
          return (int)size;
        } 
	
	public static int toLog(int mSystem, int dpi, int size) {
          return toLog(mSystem, dpi, (double)size);
	}
	
	public static int toLog(int mSystem, int dpi, double size) {
          // Each case is the inverse of the matching toDev case. At 96 dpi, MM_1 maps 96 to 96 ×
          // 25.4 / 96 = 25.4, which rounds to 25.
          switch (mSystem) {
            case DEVICE:
              return (int)size;
            case MM_1:
              return (int)Math.round((size * 25.4) / dpi);
            case MM_10:
              return (int)Math.round((size * 254) / dpi);
            case MM_100:
              return (int)Math.round((size * 2540) / dpi);
            case CM_1:
              return (int)Math.round((size * 2.54) / dpi);
          }
          return (int)size;
	}
	
	public static int devToDev(int dpiFrom, int dpiTo, int size) {
          // Rescales a device length between two resolutions, so 100 at 96 dpi becomes 200 at 192
          // dpi. dpiFrom must not be zero.
          return (int)Math.round(((double)size * dpiTo) / dpiFrom);
	}
	
	public static double devToDev(double dpiFrom, double dpiTo, double size) {
          return (size * dpiTo) / dpiFrom;
	}
	
	
	public static int logToLog(int mSystemFrom, int mSystemTo, int size) {
          // The screen resolution only affects the result when one side is DEVICE.
          return logToLog(mSystemFrom, mSystemTo, TENGraphics.getScreenResolution(), size);
	}
	
	public static int logToLog(int mSystemFrom, int mSystemTo, int dpi, int size){
          // The outer switch picks the source code and the inner switch the target. The same code
          // on both sides, or any unknown code, breaks out and returns size unchanged.
          switch (mSystemFrom) {
            case DEVICE:
              switch (mSystemTo) {
                case MM_1:
                  // From DEVICE these are the static toLog formulas, so at 96 dpi a length of 96
                  // becomes 254 in MM_10.
                  return (int)Math.round((size * 25.4) / dpi);
                case MM_10:
                  return (int)Math.round((size * 254) / dpi);
                case MM_100:
                  return (int)Math.round((size * 2540) / dpi);
                case CM_1:
                  return (int)Math.round((size * 2.54) / dpi);
              }
              break;
            case MM_1:
              switch (mSystemTo) {
                case DEVICE:
                  // Casting size to double first keeps size * dpi * 10 from being evaluated in
                  // int.
                  return (int)Math.round(((double)size * dpi * 10) / 254);
                case MM_10:
                  // Conversions between non-DEVICE codes ignore dpi. Enlarging ones multiply
                  // exactly in int, while shrinking ones round: MM_1 to CM_1 turns 15 into 1.5 and
                  // then 2.
                  return (int)(size * 10);
                case MM_100:
                  return (int)(size * 100);
                case CM_1:
                  return (int)Math.round((double)size / 10);
              }
              break;
            case MM_10:
              switch (mSystemTo) {
                case DEVICE:
                  return (int)Math.round(((double)size * dpi) / 254);
                case MM_1:
                  return (int)Math.round((double)size / 10);
                case MM_100:
                  return (int)(size * 10);
                case CM_1:
                  return (int)Math.round((double)size / 100);
              }
              break;
            case MM_100:
              switch (mSystemTo) {
                case DEVICE:
                  return (int)Math.round(((double)size * dpi) / 2540);
                case MM_1:
                return (int)Math.round((double)size / 100);
                case MM_10:
                  return (int)Math.round((double)size / 10);
                case CM_1:
                  // Dividing by 1000 turns 1499 into 1.499, which rounds to 1.
                  return (int)Math.round((double)size / 1000);
              }
              break;
            case CM_1:
              switch (mSystemTo) {
                case DEVICE:
                  return (int)Math.round(((double)size * dpi * 100 )/ 254);
                case MM_1:
                  return (int)(size * 10);
                case MM_10:
                  return (int)(size * 100);
                case MM_100:
                  return (int)(size * 1000);
              }
              break;
          }
          return size;
	}
	
	public static double logToLog(int mSystemFrom, int mSystemTo, double size) {
          return logToLog(mSystemFrom, mSystemTo, TENGraphics.getScreenResolution(), size);
	}
	
	public static double logToLog(int mSystemFrom, int mSystemTo, int dpi, double size){
          // The same table as the int version, but results stay fractional, so chained conversions
          // add no integer rounding.
          switch (mSystemFrom) {
            case DEVICE:
              switch (mSystemTo) {
                case MM_1:
                  return (size * 25.4) / dpi;
                case MM_10:
                  return (size * 254) / dpi;
                case MM_100:
                  return (size * 2540) / dpi;
                case CM_1:
                  return (size * 2.54) / dpi;
              }
              break;
            case MM_1:
              switch (mSystemTo) {
                case DEVICE:
                  // size is already a double here, so no cast is needed before multiplying by dpi.
                  return (size * dpi * 10) / 254;
                case MM_10:
                  return size * 10.0;
                case MM_100:
                  return size * 100.0;
                case CM_1:
                  return size / 10;
              }
              break;
            case MM_10:
              switch (mSystemTo) {
                case DEVICE:
                  return (size * dpi) / 254;
                case MM_1:
                  return  size / 10;
                case MM_100:
                  return size * 10;
                case CM_1:
                  return  size / 100;
              }
              break;
            case MM_100:
              switch (mSystemTo) {
                case DEVICE:
                  return (size * dpi) / 2540;
                case MM_1:
                  return size / 100;
                case MM_10:
                  return size / 10;
                case CM_1:
                  return size / 1000;
              }
              break;
            case CM_1:
              switch (mSystemTo) {
                case DEVICE:
                  return (size * dpi * 100 )/ 254;
                case MM_1:
                  return size * 10;
                case MM_10:
                  return size * 100;
                case MM_100:
                  return size * 1000;
              }
              break;
          }
          // Reached when the codes match or are not listed. size is returned unchanged.
          return size;
	}
	
}
