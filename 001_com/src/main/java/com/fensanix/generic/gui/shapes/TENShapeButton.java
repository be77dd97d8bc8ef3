/*
 * A selectable, non-movable, non-tracked container shape that draws a filled box with a text label
 * and turns mouse presses and releases into shape events. Text, padding, alignment, orientation
 * and font are all held by the label. paintContainer picks a stroke based on the selection state,
 * fills the zoomed bounds and paints the label inside a clip. processMouseEvent fires a pressed
 * event when a press lands inside the shape, and a released event when the release comes while the
 * shape is selected.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENFont;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
import java.awt.event.MouseEvent;

public class TENShapeButton extends TENAbstractContainerShape {

	public TENShapeButton(TENShapeContainer container, TENShapeLayer layer) {
		this(container, layer, TENShapeConstant.SHAPE_TYPE_BUTTON);
	}

	public TENShapeButton(TENShapeContainer container, TENShapeLayer layer,
			int typeShape) {
		super(container, layer, typeShape);

		// Because trackable is false, isShapeHit never tests track points unless a subclass
		// enables them.
		selectable = true;
		moveable = false;
		trackable = false;

		stroke.set(-1, 1);
		paint.set(-1, 14);

		// The label is built from the shape's own insets and tied to the container;
		// registerToShapeLayer ties it again after a layer change.
		label = envGfx.createLabel(insShape);
		this.label.setComponent(shapeContainer);
	}

	public int getPadX() {
		return label.padX;
	}

	public void setPadX(int padX) {
		label.padX = padX;
	}

	public int getPadY() {
		return label.padY;
	}

	public void setPadY(int padY) {
		label.padY = padY;
	}

	public void setPads(int padX, int padY) {
		label.padX = padX;
		label.padY = padY;
	}

	public int getOrientation() {
		return label.getOrientation();
	}

	public void setOrientation(int orientation) {
		label.setOrientation(orientation);
	}

	public int getAlignHorizontal() {
		return label.alignHorizontal;
	}

	public void setAlignHorizontal(int alignHorizontal) {
		label.alignHorizontal = alignHorizontal;
	}

	public int getAlignVertical() {
		return label.alignVertical;
	}

	public void setAlignVertical(int alignVertical) {
		label.alignVertical = alignVertical;
	}

	public String getText() {
		return label.getText();
	}

	/**
	 * Only text changes call invalidate; the pad, alignment and font setters write to the label
	 * without it.
	 */
	public void setText(String text) {
		label.setText(text);
		invalidate();
	}

	public TENFont getFont() {
		return label.font;
	}

	public void setFont(TENFont font) {
		label.font = font;
	}

	protected void paintContainer(TENGraphics gfx, TENInsets insContainer) {

		// set stroke and paint of the container
		switch (selection) {
		case SHAPE:
			// shadow styles are painted with a modified stroke while selected
			if (stroke.style >= 12) {
				// A copy is changed so the shape's own stroke keeps its style once the selection
				// ends.
				TENStroke strokeTmp = envGfx.createStroke(stroke);
				if (stroke.style == 17) {
					strokeTmp.style = 16;
				} else {
					strokeTmp.style = 12;
				}
				gfx.use(strokeTmp, paint);
			} else {
				gfx.use(stroke, paint);
			}
			break;

		default:
			gfx.use(stroke, paint);
		}

		// Painting uses a zoomed copy of the insets, so the offset below is undone on that copy
		// before the clip is removed.
		TENInsets tmpInsets = envGfx.zoom(insContainer);
		gfx.fillRect(tmpInsets);

		// set clip area
		activateClipping(gfx, tmpInsets);

		// paint the label
		int pad1 = envGfx.zoomValue(gfx.toLog(1));
		tmpInsets.offset(pad1, pad1);
		label.paint(gfx, tmpInsets);
		tmpInsets.offset(-pad1, -pad1);

		// reset clip area
		deactivateClipping(gfx);
	}

	public void paintSelection(TENGraphics gfx, TENInsets bounds) {

	}

	public boolean isHit(int x, int y) {
		if (!getVisible()) {
			return false;
		}

		// calculate shape coordinates
		x = envGfx.dezoomValue(x);
		y = envGfx.dezoomValue(y);

		label.isHit(x, y, envGfx.toLog(2));
		return super.isHit(x, y);
	}

	protected void updatePreferredSize() {
		// The label's preferred size is used only while either preferred extent is zero or
		// negative, so a size set explicitly is kept.
		if (this.extPreferred.dx <= 0 || this.extPreferred.dy <= 0) {
			this.extPreferred.set(label.getPreferredSize());
		}
	}

	protected void revalidateShape() {
		super.revalidateShape();
	}

	protected boolean isShapeHit(int x, int y) {
		if (!getVisible()) {
			return false;
		}

		boolean hit = false;

		if (this.trackable && this.isHitTrackPoint(x, y)) {
			hit = true;
		}
		if (this.selectable && this.isHitContainer(x, y, insShape)) {
			hit = true;
		}
		// reset the selection state if the shape is not hit
		if (!hit) {
			// A miss clears the selection, so a later release outside the button fires no released
			// event.
			this.selection = NONE;
		}

		return hit;
	}

	protected void registerToShapeLayer(TENShapeLayer shapeLayer) {
		super.registerToShapeLayer(shapeLayer);

		this.label.setComponent(this.shapeContainer);
	}

	public void processMouseEvent(TENGfxMouseEvent event) {
		super.processMouseEvent(event);

		switch (event.id()) {

		// mouse pressed
		case MouseEvent.MOUSE_PRESSED:

			// if the shape bound is hit, fire the pressed event
			if (this.insShape.contains(event.x(), event.y())) {
				// The repaint happens for strokes with style 12 or higher, whose look changes when
				// the shape is selected.
				if (stroke.style >= 12) {
					this.shapeContainer.repaint();
				}

				// activate pressed event
				this.processShapeEvent(new TENShapePressedEvent(this, event));
			}
			break;

		// mouse released: unset corresponding selection state
		case MouseEvent.MOUSE_RELEASED:
			switch (this.selection) {
			case SHAPE:
				// activate release event
				this.selection = NONE;
				this.processShapeEvent(new TENShapeReleasedEvent(this, event));
				break;

			default:
				break;
			}
			break;
		}
	}

}
