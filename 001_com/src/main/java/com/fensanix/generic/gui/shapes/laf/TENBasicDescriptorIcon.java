package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.util.TENXMLUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * Holds the icon position, its size (-1 when not set) and the image loaded from the "image"
 * attribute.
 */
public class TENBasicDescriptorIcon {
	
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected ImageIcon imgIcon;
	protected String imageSource;
		
	/**
	 * Constructor just for subclasses.
	 */
	protected TENBasicDescriptorIcon() {
	}
	
	/**
	 * Constructs a instance of TENBasicDescriptorIcon from the parameter
	 * which is a xml node. 
	 * @param element Parameter that provides a xmlNode
	 * @param classbase Class referencing for helping to get icons and images.
	 */
	public TENBasicDescriptorIcon(Element element, Class classbase) {
		//get all values
		this.x = TENXMLUtil.getIntAttribute(element, "x", 0);
		this.y = TENXMLUtil.getIntAttribute(element, "y", 0);
		// -1 marks width or height as not set; getDimension passes it on unchanged.
		this.width = TENXMLUtil.getIntAttribute(element, "width", -1);
		this.height = TENXMLUtil.getIntAttribute(element, "height", -1);
		this.imageSource = TENXMLUtil.getTextAttribute(element, "image", "");
		
		// load the image from the path
		try {
			// An absolute URL is tried first. ImageIcon does not throw when the image is missing,
			// so imgIcon is usually non-null after this line.
			this.imgIcon = new ImageIcon(new URL(imageSource));
		} catch (MalformedURLException e) {
			//there is no normal url -> check if it is a resource of classbase
		}
		// A relative path ends up here through the MalformedURLException. If neither lookup finds
		// the image, imgIcon stays null.
		if (this.imgIcon == null && classbase != null) {
			URL imageURL = classbase.getResource(imageSource);
			if (imageURL != null)
				this.imgIcon = new ImageIcon(imageURL) ;			
		}	
	}
	
	/**
	 * Generates the boolean value if this object is equal to the parameter
	 * @param obj
	 * @return
	 */
	public boolean equals (Object obj) {
		// Equality ignores the loaded image and compares the source string, so two icons that load
		// from different classbases can still be equal.
		if ((obj instanceof TENBasicDescriptorIcon) == false)
			return false;
		TENBasicDescriptorIcon inIcon = (TENBasicDescriptorIcon)obj;
		if ((this.x != inIcon.x) || (this.y != inIcon.y) ||
			(this.width != inIcon.width) || (this.height != inIcon.height) ||
			this.imageSource.equals(inIcon.imageSource) == false)
			return false;
		return true;
	}
	
	/**
	 * Gets the height of the icon.
	 * @return height of the icon.
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Gets the width of the icon.
	 * @return width of the icon.
	 */
	public int getWidth() {
		return width; 
	}
	
	/**
	 * Gets the dimension (height, width) of the icon.
	 * @return the dimension (height, width) of the icon.
	 */
	public Dimension getDimension() {
		// Width and height may be -1 when they were not given in the XML.
		return new Dimension(this.getWidth(),this.getHeight());
	}
	
	/**
	 * Null when the image could not be loaded.
	 */
	public ImageIcon getImageIcon() {
		return this.imgIcon;
	}
	
	/**
	 * @return The path to the source of the image which shows the icon.
	 */
	public String getImageSource() {
		return this.imageSource;
	}
	
	/**
	 * @return The relative position of the the icon in its rectangle.
	 */
	public Point getRelativeLocation () {		
		return new Point(x,y);
	}
}
