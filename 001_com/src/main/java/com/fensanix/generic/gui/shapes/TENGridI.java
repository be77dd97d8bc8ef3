/*
 * Declares a grid that paints itself and snaps shapes and coordinates to it. Implementations hold
 * its horizontal and vertical spacing, three snap flags, and line visibility, color and zooming.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;

/**
 * interface describing grid on which shapes can be posed.
 */

public interface TENGridI {
  public void paint(TENGraphics gfx);

  /**
   * Each setting is declared as a setter and getter pair; implementations decide how paint and the
   * snap methods use them.
   */
  public void setGridHDistance(int grid_h_distance);

  public int getGridHDistance();

  public void setGridVDistance(int grid_v_distance);

  public int getGridVDistance();

  public void setSnapShapeCenter(boolean snap_shape_center);

  public boolean getSnapShapeCenter();

  public void setSnapShapeVertical(boolean snap_shape_vertical);

  public boolean getSnapShapeVertical();

  public void setSnapShapeHorizontal(boolean snap_shape_horizontal);

  public boolean getSnapShapeHorizontal();

  public void setGridLinesVisible(boolean grid_lines_visible);

  public boolean getGridLinesVisible();

  public void snapShape(TENAbstractShape shape);

  public TENInsets getSnapInsets(TENInsets container);

  /**
   * Horizontal snapping maps one x position and vertical snapping one y position, independent of
   * any shape.
   */
  public int getSnapHorizontal(int x_position);

  public int getSnapVertical(int y_position);

  public void setGridLinesColor(int grid_lines_color);

  public int getGridLinesColor();

  public void setGridLinesZooming(boolean grid_lines_zooming);

  public boolean getGridLinesZooming();

}
