package com.fensanix.generic.graphics;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/*-----------------------------------------------------------------------------*/
public class TENPixelGrabber implements ImageConsumer {
    // IDLE / INACTIVE
    public final int INACTIVE        = 1;
    // ERROR
    public final int ERROR        = 2;
    // image production aborted
    public final int ABORT         = 4;
    // grabber is alive. 
    public final int GRABBING      = 16;
    // STM changes to accomodate pixel grabbing.
    public final int GRAB_CX     = 256;
    /**
     * GRAB_CX and GRAB_CY are set together as soon as dimensions are known.
     */
    public final int GRAB_CY     = 512;

    ImageProducer producer;
    
    /**
     * Filled in place by setDimensions and setPixels.
     */
    TENRaster raster;
    
    // Image Consumer state
    private int state                               = INACTIVE;
    /*-------------------------------------------------------------------------*/
    public TENPixelGrabber(ImageProducer producer, TENRaster raster) {
        this.producer = producer;
        this.raster = raster;
    }
    /*-------------------------------------------------------------------------*/
    public int getState() {
        return state;
    }
    /*-------------------------------------------------------------------------*/
    /** 
     * Return true if the state of this consumer is valid.
     */
    public boolean isValid() {
        // A grab that timed out still counts as valid, because a timeout sets neither ERROR nor
        // ABORT.
        if (((state & ERROR) == 0) && ((state & ABORT) == 0)) {
            return true;
        }
        return false;
    }
    /*-------------------------------------------------------------------------*/
    /**
       @param width - pixel width
       @param height - pixel height
    */
    public void setDimensions(int width, int height) {
        // The raster is recreated at the producer's size before any pixels arrive.
        state |= GRAB_CX | GRAB_CY;
        raster.create(width, height);
    }
    /*-------------------------------------------------------------------------*/
    public void setProperties(Hashtable props) {
    }
    /*-------------------------------------------------------------------------*/
    /**
       Implement ImageConsumer interface.
    */
    public void setColorModel(ColorModel model) {
    }
    /*-------------------------------------------------------------------------*/
    /**
       The hints of interest to us. 
    */
    public void setHints(int hintflags) {
    }
    /*-------------------------------------------------------------------------*/
    /*
      Set the pixel data from the products
      byte[] version.
      @param x, y, width and height - location and size of bitmap.
      @param model - the colormodel used.
      @param pixels - the bitmap (byte[]).
      @param off - offset in pixel array obj.
      @param scansize - scansize.
    */
    public void setPixels(int x, int y, int w, int h, ColorModel model,
        byte[] pixels, int off, int scansize) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // i and j are absolute image coordinates. The buffer index is relative to (x, y),
                // using the scansize stride.
                raster.set(i, j, model.getRGB((pixels[off + (j - y) * scansize + (i - x)] & 0xff)));
            }
        }
    }
    /*-------------------------------------------------------------------------*/
    /*
      Set the pixel data from the products
      int[] version.
      @param x, y, width and height - location and size of bitmap.
      @param model - the colormodel used.
      @param pixels - the bitmap (int[]).
      @param off - offset in pixel array obj.
      @param scansize - scansize.
    */
    public void setPixels(int x, int y, int w, int h, ColorModel model,
        int[] pixels, int off, int scansize) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                raster.set(i, j, model.getRGB(pixels[off + (j - y) * scansize + (i - x)]));
            }
        }
    }
    /*-------------------------------------------------------------------------*/
    /**
       Invoke this to assist the STM in grabbing pixels off the imagesource.
    */
    public void grab() {
        // A zero timeout waits until the producer finishes.
        grab(0L);
    }
    /*-------------------------------------------------------------------------*/
    /**
       Invoke this to assist the STM in grabbing pixels off the imagesource.
       @param millis - How long to wait
    */
    synchronized public void grab(long millis) {
        // Overwrites every earlier flag, so an ERROR or ABORT from a previous grab is cleared.
        state = GRABBING;
        // The producer may deliver synchronously, so the loop below re-checks the flag rather than
        // assuming it is still set.
        producer.startProduction(this);
        long millisEnd = System.currentTimeMillis() + millis;
        try {
            while ((state & GRABBING) > 0) {
                long timeout = 0;
                if (millis != 0) {
                    timeout = millisEnd - System.currentTimeMillis();
                    // When the deadline passes the loop exits, and the state still becomes
                    // INACTIVE with no error flag.
                    if (timeout <= 0) break;
                }
                // The monitor is released during the wait so imageComplete, which is also
                // synchronized, can enter and notify.
                wait(timeout);
            }
        }
        catch (InterruptedException ex) {
            state &= ~GRABBING;
            state |= ERROR;
            return;
        }
        state &= ~GRABBING;
        // Any ABORT or ERROR set by imageComplete is kept, because only bits are added here.
        state |= INACTIVE;
    }
    /*-------------------------------------------------------------------------*/
    /**
       Implement ImageConsumer interface.
       @param status - the status of the image.
    */
    synchronized public void imageComplete(int status) {
        switch (status) {
            case ImageConsumer.SINGLEFRAMEDONE:
            case ImageConsumer.STATICIMAGEDONE:
              state &= ~GRABBING;
              state |= INACTIVE;
              break;
    
            case ImageConsumer.IMAGEABORTED:
              state &= ~GRABBING;
              state |= ABORT;
              break;
    
            case ImageConsumer.IMAGEERROR:
            default:
              state &= ~GRABBING;
              state |= ERROR;
              break;
        }
        // Called once per completion status, so multi-frame producers stop after the first frame.
        producer.removeConsumer(this);
        notifyAll();
    }
}
