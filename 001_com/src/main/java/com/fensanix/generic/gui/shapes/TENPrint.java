/*
 * Manages printing of a Printable through one lazily created PrinterJob and PageFormat shared by
 * the page-setup dialog, print and on-screen preview. print runs the page-setup dialog first and
 * continues only when it returns a new format, then builds a Book holding that many copies of the
 * Printable as the container reports pages, and finally runs the system print dialog. The printing
 * flag is true only while PrinterJob.print runs. paintPreview draws only after openPreviewPrint
 * and renders page 0 at half scale over an orange background.
 */
package com.fensanix.generic.gui.shapes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class TENPrint {
  private PrinterJob printerJob = null;
  private PageFormat pageFormat = null;
  private Printable printable = null;
  private boolean printing = false; 
  private boolean printPreviewActive = false;
  public boolean FitToPage = false;
  public double scale = 0.6;
   
  public TENPrint(Printable printable) {
    this.printable = printable;
    printing = false;
  }
  
  /**
   * PrinterJob.pageDialog returns the same object when the dialog is cancelled and a new one when
   * it is confirmed, so the reference comparison yields true only on confirmation; the confirmed
   * format replaces the stored one either way.
   */
  public boolean showPageSetupDialog() {
    if (this.printerJob == null) {
      this.printerJob = PrinterJob.getPrinterJob();
    }
        
    if (this.pageFormat == null){
      this.pageFormat = this.printerJob.defaultPage();
    }      	    
        
    Object orgPageFormat = this.pageFormat;
    this.pageFormat = this.printerJob.pageDialog(this.pageFormat);
    
    return (this.pageFormat != orgPageFormat);
  }
  
	public double getScale() {
		return this.scale;
	}
  
	public void setScale(double scale) {
		this.scale = scale;
	}

  public boolean isPrinting(){
	  return this.printing;
  }
  
  public PageFormat getPageFormat(){
	  return this.pageFormat;
  }
	
  /**
   * The Printable must be a TENShapeContainer, otherwise the cast throws ClassCastException; each
   * of the pageCount pages uses the same Printable and PageFormat, so a count of 0 gives an empty
   * Book.
   */
  private Book getBook() {
    Book book = new Book();

    int pageCount = ((TENShapeContainer)this.printable).getPrintingNumberOfPage();
    for (int i=0; i<pageCount; i++){
      book.append(this.printable, this.pageFormat);
    }
    
    return book;
  }
  
  public void print(String jobName) {
    if (this.printerJob == null) {
      this.printerJob = PrinterJob.getPrinterJob();
    }
  
    // A null or empty name falls back to a fixed job title.
    if ((jobName == null) || (jobName.length() == 0)) {
      jobName = "TEN Graph Document";
    }    

    if (this.showPageSetupDialog()){    
      this.printerJob.setJobName(jobName);
      this.printerJob.setPrintable(this.printable, this.getPageFormat());
      this.printerJob.setPageable(getBook());
      
      if (this.printerJob.printDialog()){
        try {
          // The flag is cleared on both the success and PrinterException paths, so isPrinting is
          // true only during the print call.
          this.printing = true;
          this.printerJob.print();
          this.printing = false;
        } catch (PrinterException ex){
          this.printing = false;
        }
      }
    }
  }
  
  public void openPreviewPrint(){
	  this.printPreviewActive = true;
  }

  public void closePreviewPrint(){
	  this.printPreviewActive = false;
  }
  
  public boolean isPreviewPrint(){
	  return this.printPreviewActive;
  }
  
  /**
   * Returns at once unless openPreviewPrint was called; otherwise it creates the job and default
   * page on first use, just as showPageSetupDialog does.
   */
  protected void paintPreview(Graphics gfx, TENShapeContainer container) {
    if (!this.printPreviewActive){
      return;
    }
          
    if (this.printerJob == null) {
      this.printerJob = PrinterJob.getPrinterJob();
    }
  
    if (this.pageFormat == null){
      this.pageFormat = this.printerJob.defaultPage();
    }
    
    Graphics2D gfx2D = (Graphics2D)gfx;
    gfx2D.setColor(new Color(0xffaa00));
    // The fill leaves a 10 pixel margin on every side, e.g. a 400x300 container gets a 380x280
    // rectangle at (10,10).
    gfx2D.fillRect(10, 10, container.getWidth()-20, container.getHeight()-20);
    
    // The scale is applied before print, so the page is drawn at half size on top of the filled
    // area.
    gfx2D.scale(0.5, 0.5);
    try {
      this.printable.print(gfx, this.pageFormat, 0);
    } catch (PrinterException e) {}
  }

  /**
   * return number of DPI value
   * 
   * @return DPI value 
   */
  public int getPageResolution(){
	  return 300;
  }
  
}
