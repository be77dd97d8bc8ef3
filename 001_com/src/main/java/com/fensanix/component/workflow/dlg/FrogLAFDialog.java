/*
 * Provides a dialog that, where the running JDialog offers setUndecorated, drops the native frame,
 * paints its own title bar and border, and moves and resizes itself from mouse input. dialogInit
 * runs from the JDialog constructor and decides the undecorated flag. The constructors then call
 * initGUI, which attaches a WindowDragListener only in that mode. getInsets, getWidth and
 * getHeight are enlarged by the painted title bar and border sizes, while getSuperWidth and
 * getSuperHeight give the real window size used when moving and resizing. updateUI reloads the
 * title bar colour and font from UIManager and is called on init, show and packTitle.
 */
package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.FlowGUIUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * The big feature of this dialog is that it enables making undecorated popups
 * on certain VMs
 */
public class FrogLAFDialog extends JDialog
{
    /**
     * Height in pixels of the painted title bar band at the top; a left-button press above this y
     * starts a window move.
     */
    private static final int TITLEBAR_HEIGHT = 20;
    private static final int BORDER_WIDTH = 2;
    private static final int TITLEBAR_OFFSET = 2;
    /**
     * Width in pixels of the strips along the right and bottom inner edges that start a resize and
     * switch the cursor.
     */
    private static final int RESIZE_REGION_SIZE = 5;

    /**
     * Both are reloaded by updateUI from the current look and feel and stay null if it lacks the
     * keys.
     */
    private Font titleBarFont;
    private Color titleBarBackground;

    /**
     * Shared result of getResizePoint; each call overwrites it, so callers read it before calling
     * again.
     */
    private Point resizePoint = new Point();
    boolean layouting;

    /**
     * Set in dialogInit, which the JDialog constructor runs before this class's field
     * initializers; giving this field an initializer would reset it to false afterwards.
     */
    private boolean undecorated;
    
    /**
     * Moves and resizes the enclosing dialog: mousePressed picks dragMode, mouseDragged applies it
     * and mouseReleased clears it, while cursorType tracks the current cursor so setCursor is only
     * called when the zone changes.
     */
    private class WindowDragListener implements MouseListener, MouseMotionListener{
    	
    	public static final int DRAG_NONE = 0;
    	public static final int DRAG_MOVE = 1;
    	public static final int DRAG_RESIZE = 2;
    	public static final int DRAG_RESIZE_HO = 3;
    	public static final int DRAG_RESIZE_VE = 4;
    	
    	public static final int CURSOR_DEFAULT = 0;
    	public static final int CURSOR_RESIZE = 1;
    	public static final int CURSOR_RESIZE_HO = 2;
    	public static final int CURSOR_RESIZE_VE = 3;
    	
    	int mouseDownX = -1;
    	int mouseDownY;
    	int originalX;
    	int originalY;
    	FrogLAFDialog source;
    	private Cursor oldCursor = Cursor.getDefaultCursor();
    	
    	int dragMode = DRAG_NONE;
    	int cursorType = CURSOR_DEFAULT;
    	
    	public WindowDragListener(FrogLAFDialog src){
	    source = src;
	}
	
	public void mousePressed(MouseEvent e) {
	    // remember mouse press position
	    mouseDownX = e.getX();
	    mouseDownY = e.getY();
	    Point ptResize = getResizePoint();
	    
	    // Only left-button presses on the dialog itself pick a mode; other presses leave dragMode
	    // unchanged.
	    if(e.getSource() == source && (e.getModifiers()&InputEvent.BUTTON1_MASK) != 0){
	    	
	    	// Zones are tested in order: title bar band, bottom-right corner, bottom strip, right
	    	// strip. With a resize point of (300, 200), a press at (297, 198) resizes both ways,
	    	// (100, 198) only vertically and (297, 100) only horizontally.
	    	if(mouseDownY < TITLEBAR_HEIGHT){
	    		dragMode = DRAG_MOVE;
	    	}else if(isResizable() && mouseDownY >= ptResize.y - RESIZE_REGION_SIZE && mouseDownX >= ptResize.x - RESIZE_REGION_SIZE){
	    		dragMode = DRAG_RESIZE;
	    	}else if(isResizable() && mouseDownY >= ptResize.y - RESIZE_REGION_SIZE){
	    		dragMode = DRAG_RESIZE_VE;
	    	}else if(isResizable() && mouseDownX >= ptResize.x - RESIZE_REGION_SIZE){
	    		dragMode = DRAG_RESIZE_HO;
	    	}else{
	    		dragMode = DRAG_NONE;
	    	}
	    }
	}
	
	/**
	 * The enlarged getWidth/getHeight and getInsets cancel out, leaving the size inside the base
	 * insets. A real 300x200 undecorated window with zero base insets gives (300, 200), so the
	 * resize zones start at x >= 295 or y >= 195.
	 */
	private Point getResizePoint() {
	    Insets ins = getInsets();
	    int x = getWidth() - ins.right - ins.left;
	    int y = getHeight() - ins.bottom - ins.top;
	    resizePoint.x = x;
	    resizePoint.y = y;
	    return resizePoint;
	}

	public void mouseDragged(MouseEvent e) {
	    // check if we got a valid mouse-down
	    if ((e.getModifiers()&InputEvent.BUTTON1_MASK) != 0 && (e.getSource() == source)) {
		Point pt = e.getPoint();
		// if position didn't change (no mouse movement), do nothing
		if(dragMode == DRAG_MOVE){
			// Moving the window by the pointer's offset brings the pointer back to the same
			// window-relative point, so mouseDownX/Y stay valid for the whole move.
			if (pt.x == mouseDownX && pt.y == mouseDownY) return;
			setBounds(getX()+pt.x-mouseDownX, getY()+pt.y-mouseDownY, getSuperWidth(), getSuperHeight());
		}else if(dragMode == DRAG_RESIZE || dragMode == DRAG_RESIZE_HO || dragMode == DRAG_RESIZE_VE){
			if (pt.x == mouseDownX && pt.y == mouseDownY) return;
			int dx = pt.x - mouseDownX;
			int dy = pt.y - mouseDownY;
			Dimension minSize = getMinimumSize();
			Dimension maxSize = getMaximumSize();
			// Size grows by the pointer's movement since the last anchor, then is clamped to the
			// minimum and maximum sizes.
			int newWidth = getSuperWidth() + dx;
			int newHeight = getSuperHeight() + dy;
			
			if(minSize != null){
				newWidth = Math.max(minSize.width, newWidth);
				newHeight = Math.max(minSize.height, newHeight);
			}
			
			if(maxSize != null){
				newWidth = Math.min(maxSize.width, newWidth);
				newHeight = Math.min(maxSize.height, newHeight);
			}
			
			// Single-axis modes drop the change on the other axis, so a bottom-strip drag never
			// alters width.
			if(dragMode == DRAG_RESIZE_VE) newWidth = getSuperWidth();
			if(dragMode == DRAG_RESIZE_HO) newHeight = getSuperHeight();
			
			// The window origin stays put while resizing, so the pointer's coordinate grows with
			// the window, and the anchor moves only on axes that changed. With width 300, a press
			// at x=297 and a drag to x=310 give width 313 and anchor 310; a further drag to 312
			// adds 2 more. When clamping blocks a change, the anchor stays where it was.
			if(newWidth != getSuperWidth() || newHeight != getSuperHeight()){
			    if(newWidth == getSuperWidth()){
				//vertical drag
				mouseDownY = e.getY();
			    }else if(newHeight == getSuperHeight()){
				// horizontal drag
				mouseDownX = e.getX();
			    }else{
				// free drag
				mouseDownX = e.getX();
				mouseDownY = e.getY();
			    }
			}
			if(newWidth != getSuperWidth() || newHeight != getSuperHeight()){
				setSize(newWidth, newHeight);
				// dispatchEvent runs synchronously, so resize listeners on the dialog react during
				// the drag.
				source.dispatchEvent(new ComponentEvent(source, ComponentEvent.COMPONENT_RESIZED));
			}
		}
	    }
	}

	/**
	 * Only the corner cursor is restored here; edge cursors stay until mouseMoved changes them.
	 */
	public void mouseReleased(MouseEvent e) {
	    dragMode = DRAG_NONE;
	    if(cursorType  == CURSOR_RESIZE){
    		cursorType = CURSOR_DEFAULT;
    		setCursor(oldCursor);
	    }
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Resets the cursor when the pointer leaves mid-drag with a resize cursor showing.
	 */
	public void mouseExited(MouseEvent e) {
	    if(dragMode != DRAG_NONE && cursorType != CURSOR_DEFAULT){
		setDefaultCursor();
	    }
	}

	/**
	 * Shows the wait cursor instead of the default when FlowGUIUtil.busy returns true for this
	 * dialog, and records CURSOR_DEFAULT either way.
	 */
	private void setDefaultCursor() {
		// set busy cursor or keep it
		if(FlowGUIUtil.busy(FrogLAFDialog.this)){
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}else{
			setCursor(Cursor.getDefaultCursor());				
		}
		cursorType = CURSOR_DEFAULT;
	}

	/**
	 * Uses the same edge zones as mousePressed, but only while no drag runs; the title bar band is
	 * not tested here.
	 */
	public void mouseMoved(MouseEvent e) {
	    if(dragMode == DRAG_NONE){
		Point ptResize = getResizePoint();
		if (isResizable() && e.getY() >= ptResize.y - RESIZE_REGION_SIZE && e.getX() >= ptResize.x - RESIZE_REGION_SIZE) {
			if(cursorType != CURSOR_RESIZE){
	    		cursorType = CURSOR_RESIZE;
				setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
		}else if(isResizable() && e.getX() >= ptResize.x - RESIZE_REGION_SIZE){
			if(cursorType != CURSOR_RESIZE_HO){
	    		cursorType = CURSOR_RESIZE_HO;
				setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			}
		}else if(isResizable() && e.getY() >= ptResize.y - RESIZE_REGION_SIZE){
			if(cursorType != CURSOR_RESIZE_VE){
	    		cursorType = CURSOR_RESIZE_VE;
				setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			}
		}else{
			if(cursorType != CURSOR_DEFAULT){
	    		setDefaultCursor();
			}	
		}
	    }
	}
    }

    public FrogLAFDialog(Dialog owner){
        this(owner, false);
    }

    public FrogLAFDialog(Dialog owner, boolean modal){
        super(owner, modal);
        initGUI();
    }
    
    public FrogLAFDialog(Frame owner){
        this(owner, false);
    }

    public FrogLAFDialog(Frame owner, boolean modal){
        super(owner, modal);
        initGUI();
    }
    
    /**
     * Runs from each constructor after the JDialog constructor has called dialogInit, so
     * undecorated is already settled. A fresh JPanel's background is taken so the uncovered border
     * areas match panel colour.
     */
    protected final void initGUI(){
	if(undecorated){
		setBackground(new JPanel().getBackground());
    	    	WindowDragListener dragListener = new WindowDragListener(this);
	    	addMouseListener(dragListener);
	    	addMouseMotionListener(dragListener);
	}
        updateUI();
    }
    
    /**
     * Adds 24 px on top (2 offset + 20 title bar + 2 border) and 2 px on each other side, so
     * content laid out within the insets leaves room for the painted title bar and border.
     */
    public Insets getInsets(){
	Insets ins = super.getInsets();
	if(undecorated){
	    ins.top += TITLEBAR_OFFSET + TITLEBAR_HEIGHT + BORDER_WIDTH;
	    ins.left += BORDER_WIDTH;
	    ins.right += BORDER_WIDTH;
	    ins.bottom += BORDER_WIDTH;
	}
	return ins;
    }
    
    public void paint(Graphics g){
        super.paint(g);
        if(undecorated){
            g.setColor(titleBarBackground);
            g.fillRect(0, 0, getWidth(), TITLEBAR_HEIGHT);
            // Draw the text...
            // Make sure we only draw in the TitleBar's area: set the clip bounds.
            Rectangle clip = g.getClipBounds();
            // The previous clip, which may be null, is copied so it can be restored after the
            // title is drawn inside a clip limited to the title bar height.
            Rectangle oldClip = clip == null ? null : new Rectangle(clip);
            if (clip==null) clip = new Rectangle(0,0,super.getWidth(),TITLEBAR_HEIGHT);
            else            clip.height=TITLEBAR_HEIGHT;
            g.setClip(clip);
            g.setColor(Color.white);
            g.setFont(titleBarFont);
            // Centres the baseline in the band: with an ascent of 12 the text is drawn at
            // y=(20+12)/2=16, 4 px from the left.
            int y = (TITLEBAR_HEIGHT + g.getFontMetrics().getAscent())/2;
            g.drawString(getTitle(),4,y);
            g.setClip(oldClip);
            BevelBorder bevelBorder = new BevelBorder(BevelBorder.RAISED);
            bevelBorder.paintBorder(this, g, 0, 0, super.getWidth(),super.getHeight()); 
            // Painted after the bevel, so the outermost ring of pixels is black.
            LineBorder lineBorder = new LineBorder(Color.black, 1);
            lineBorder.paintBorder(this, g, 0, 0, super.getWidth(),super.getHeight());            
	}
    }
    
    /**
     * Never returns null, so drawString and getStringBounds always receive a string.
     */
    public String getTitle(){
	String title = super.getTitle();
	if(title == null) title = "";
	return title;
    }
    
    /**
     * When undecorated, reports 26 px more than the real height (2*2 border + 20 title bar + 2
     * offset); getSuperHeight gives the real value.
     */
    public int getHeight(){
	if(undecorated){
	    return super.getHeight() + 2*BORDER_WIDTH + TITLEBAR_HEIGHT + TITLEBAR_OFFSET;
	}else{
	    return super.getHeight();
	}
    }
    
    public int getWidth(){
	if(undecorated){
	    // Reports 4 px more than the real width (2 px border on each side).
	    return super.getWidth() + 2*BORDER_WIDTH;
	}else{
	    return super.getWidth();
	}
    }

    public void show(){
    
      // Reloads colour and font before each show, so look-and-feel changes made since construction
      // take effect.
      updateUI();
      super.show();
    }
    
    protected void dialogInit(){
	// setUndecorated is looked up reflectively, so VMs without it keep a decorated dialog
	try{
		// Runs from the JDialog constructor; if the method is missing or the call throws,
		// undecorated stays false and the native frame is kept.
		Method meth = getClass().getMethod("setUndecorated", new Class[]{boolean.class});
    		meth.invoke(FrogLAFDialog.this, new Object[]{Boolean.TRUE});
    	    	undecorated = true;
	}catch(Exception e){
	}
    	super.dialogInit();
    	updateUI();
    }
    
    /**
     * Real window size, bypassing the enlarged getWidth/getHeight; the drag code passes these to
     * setBounds and setSize.
     */
    protected int getSuperWidth(){
	return super.getWidth();
    }
    
    protected int getSuperHeight(){
	return super.getHeight();
    }
    
    public void pack(){
        super.pack();
	packTitle();
    }
    /**
     * Widens the dialog so the title fits: text width plus the 4 px margin used by paint. A 150 px
     * title on a 120 px undecorated window gives max(154, 124) = 154. Nothing changes when the
     * font is null or getGraphics returns null, as it does while the dialog is not displayable.
     */
    public void packTitle(){
	updateUI();
        if(titleBarFont!= null){
            String title = getTitle();
            if(title==null) title = "";
            Graphics2D g = (Graphics2D) getGraphics();
            if(g!= null){
                FontRenderContext frc = g.getFontRenderContext();
                if(frc != null){
                    Rectangle2D rect = titleBarFont.getStringBounds(title, frc);
                    int width = (int)rect.getWidth() + 4;
                    Dimension dim = getSize();
                    dim.width =  Math.max(width, getWidth());
                    setSize(dim);
                }
            }
        }
    }
    
    /**
     * UIManager returns null for a missing key; packTitle checks the font for that case.
     */
    public void updateUI(){
	titleBarBackground =  UIManager.getColor("Button.focus");
	titleBarFont = UIManager.getFont("InternalFrame.titleFont");
    }
}
