/*
 * Hosts a navigator view in one shape layer: the constructor caches colors, creates the layer and
 * the view, and links them, after which setContentHandler and resetContentHandler attach and
 * detach the shown content through the view.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.graphics.TENViewport;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeLayer;

import java.awt.Color;

class FlowNavigator extends TENShapeContainer
{
	FlowNavigatorView view;
	TENShapeLayer layer;
	
	public FlowNavigator(TENUIManager uiManager)
	{
		super();
		this.uiManager.listItems.add(uiManager.listItems);
		// register colors which are to be cached
		this.envGfx.cacheColor(new Color(0x6699CC));
		this.envGfx.cacheColor(new Color(0xA8CAE1));
		this.envGfx.cacheColor(new Color(0xf5edae));
		this.envGfx.cacheColor(new Color(0xd4e2ee));
		
		// create child components
		this.layer = new TENShapeLayer(this)
		{
			// Reads the view field when layout runs, so layout must come after the view is
			// assigned below; the view is stretched over the layer's insets.
			public void layoutLayer()
			{
				view.setBounds(insLayer.left, insLayer.top, insLayer.right, insLayer.bottom);
			}
		};
		this.view = new FlowNavigatorView(this, this.layer);
		
		// build cross references
		this.listLayer.add(this.layer);
		// The layer joins this container's layer list and the view becomes a shape on that layer.
		this.layer.addShape(this.view);
	}
	
	/**
     * Registers the content shown by the navigator.
     * 
     * @param shapeCollection
     * @param viewport
     */
	void setContentHandler(TENShapeCollectionI shapeCollection, TENViewport viewport)
	{
		this.view.registerContentHandler(shapeCollection, viewport);
	}//setContentHandler(TENShapeCollectionI, TENViewport)

	void resetContentHandler()
	{
		this.view.unregisterContentHandler();
	}//resetContentHandler()
}
