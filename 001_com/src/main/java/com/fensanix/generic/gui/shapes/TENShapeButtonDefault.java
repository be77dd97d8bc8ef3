/*
 * A button that draws a built-in arrow, plus or minus symbol in place of its label, chosen by
 * buttonType. The type decides the painting, whether the label is hit-tested and the default
 * preferred size. Symbol types get a fixed 300 by 300 preferred extent, while any other type value
 * falls back to label painting and label sizing, as in TENShapeButton.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENStroke;

import java.awt.Color;

import javax.swing.UIManager;

public class TENShapeButtonDefault extends TENShapeButton {

  public static final int BUTTON_TYPE_ARROW   = 0;
  public static final int BUTTON_TYPE_PLUS    = 1;
  public static final int BUTTON_TYPE_MINUS   = 2;

  /**
   * The preferred width and height given to the three symbol types when no positive preferred size
   * is set.
   */
  public static final int EXTENT_DEFAULT         = 300;

  protected int buttonType = BUTTON_TYPE_ARROW;
  /**
   * Passed straight through to TENGfxUtil.paintArrow and used only for the arrow type.
   */
  protected int buttonDirection = 6;

  private final static Color COLOR_BLACK = new Color(0,0,0);


  public TENShapeButtonDefault(TENShapeContainer container, TENShapeLayer layer) {
    super(container, layer);
  }

  public TENShapeButtonDefault(TENShapeContainer container, TENShapeLayer layer,
      int typeShape) {
    super(container, layer, typeShape);
  }

  /**
   * No range check is done: any value other than 0, 1 or 2 makes the button paint and size itself
   * from its label.
   */
  public void setButtonType(int buttonType) {
    this.buttonType = buttonType;
  }

  public int getButtonDirection() {
    return buttonDirection;
  }

  public void setButtonDirection(int buttonDirection) {
    this.buttonDirection = buttonDirection;
  }

  protected void paintContainer(TENGraphics gfx, TENInsets insContainer) {

		// set stroke and paint of the container
		switch (selection) {
		case SHAPE:
			// shadow styles are painted with a modified stroke while selected
			if (stroke.style >= 12) {
				TENStroke strokeTmp = envGfx.createStroke(stroke);
				if (stroke.style == 17)
					strokeTmp.style = 16;
				else
					strokeTmp.style = 12;
				gfx.use(strokeTmp, paint);
			} else {
				gfx.use(stroke, paint);
			}
			break;

		default:
			gfx.use(stroke, paint);
		}

		TENInsets tmpInsets = envGfx.zoom(insContainer);
		// One logical unit, zoomed, is the label offset and symbol line pad; two units are the
		// symbol inset.
		int tmpPadLabel = envGfx.zoomValue(gfx.toLog(1));
		int tmpPadOperator = envGfx.zoomValue(gfx.toLog(2));

		gfx.fillRect(tmpInsets);

		// set clip area
		activateClipping(gfx, tmpInsets);

		// paint the label
		switch (buttonType) {
		case BUTTON_TYPE_ARROW:
			TENGfxUtil.paintArrow(gfx, tmpInsets, UIManager
					.getColor("controlLtHighlight"), UIManager
					.getColor("controlShadow"), COLOR_BLACK, buttonDirection, true);
			break;

		case BUTTON_TYPE_PLUS:
			// Plus and minus are drawn inside bounds shrunk by two logical units, and inflate
			// restores them afterwards.
			tmpInsets.deflate(tmpPadOperator, tmpPadOperator);
			TENGfxUtil.paintPlus(gfx, tmpInsets, COLOR_BLACK, UIManager
					.getColor("controlShadow"), tmpPadLabel, true);
			tmpInsets.inflate(tmpPadOperator, tmpPadOperator);
			break;

		case BUTTON_TYPE_MINUS:
			tmpInsets.deflate(tmpPadOperator, tmpPadOperator);
			TENGfxUtil.paintMinus(gfx, tmpInsets, COLOR_BLACK, UIManager
					.getColor("controlShadow"), tmpPadLabel, true);
			tmpInsets.inflate(tmpPadOperator, tmpPadOperator);
			break;

		default:
			tmpInsets.offset(tmpPadLabel, tmpPadLabel);
			label.paint(gfx, tmpInsets);
			tmpInsets.offset(-tmpPadLabel, -tmpPadLabel);
			break;
		}

		// reset clip area
		deactivateClipping(gfx);
  }

  public boolean isHit(int x, int y) {
    // Label hit-testing is skipped for the symbol types, since they draw no label.
    switch(buttonType) {
    case BUTTON_TYPE_ARROW:
    case BUTTON_TYPE_PLUS:
    case BUTTON_TYPE_MINUS:
      break;
    default:
      label.isHit(x, y, envGfx.toLog(2));
    }
    return super.isHit(x, y);
  }

  protected void updatePreferredSize() {
    if(this.extPreferred.dx <=0 || this.extPreferred.dy <= 0) {
      // Only the symbol types get the fixed EXTENT_DEFAULT size, e.g. a plus button with no
      // preferred size gets 300 by 300.
      switch(buttonType) {
      case BUTTON_TYPE_ARROW:
      case BUTTON_TYPE_PLUS:
      case BUTTON_TYPE_MINUS:
        this.extPreferred.set(EXTENT_DEFAULT, EXTENT_DEFAULT);
        break;
      default:
        this.extPreferred.set(label.getPreferredSize());
      }
    }
  }
}
