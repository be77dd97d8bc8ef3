/*
 * Keeps a grid of variable-size columns and rows in logical coordinates and lays a diagram's nodes
 * and orthogonal links out on it. Each shape carries a column and row index. init and layout size
 * every cell to fit its occupant, recompute cell positions and centre shapes in their cells. They
 * then route each attached link as ten points, first in cell indices and then in logical
 * coordinates. Link routing searches nearby rows or columns for a free path and shifts shapes to
 * make room, then spreads overlapping segments apart. A listener registered by open re-runs the
 * placement when a shape changes; the grid arrays, counts and shapesBounds are state shared by
 * almost every method.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.graphics.TENViewport;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeDeletedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEditedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeListenerI;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeResizedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeScrolledEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectionChangeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeTextChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeUnselectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphableConnector;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Color;
import java.awt.Point;

public class TENGridEditor
{
	//The nodeMargin is the margin between the node to the nearly rows whithout links!
	private int nodeMargin = 400;

	//The default cell width in logical coord.
	// (defult=2500)
	private int cellDefaultWidth = 2500;

	//The default cell height in logical coord.
	// (defult=1000)
	private int cellDefaultHeight = 1000;

	//The min distance between parrel links in logical coord.
	// (defult=400)
	private int linksMinDistance = 400;

	//The links bends rounding factor in logical coord.
	//- defult = 110
	private int bendsRoundingFactor = 110;
	/**
	 * 
	 * the array of the rows is allocated with growBy gape for the future extending to the
	 * botton. each entry is 2 integer {Y.,H..}
	 */
	private int[][] row = new int[0][2];

	/**
	 * 
	 * the array of the columns is allocated with growBy gape for the future extending to the
	 * right. each entry is 2 integer {X.,W..}
	 */
	private int[][] col = new int[0][2];
	/**
	 * X and Y are both index 0 and W and H both index 1 because a column entry is {left, width}
	 * and a row entry is {top, height}; the pairs only make access read as col[i][X] or row[i][H].
	 */
	private final static int X = 0, Y = 0, W = 1, H = 1;
	/**
	 * Point indices into a full ten-point link: moveLink ranges from SECOND_BEND to FOURTH_BEND
	 * cover points 3 to 6, THIRD_BEND to FIFTH_BEND cover points 5 to 8, and points 3 and 5 bound
	 * the middle segment the obstacle checks examine.
	 */
	private final static int SECOND_BEND = 3, THIRD_BEND = 5, FOURTH_BEND = 7, FIFTH_BEND = 9;
	/**
	 * Marks a shape or link that has no cell; the obstacle checks also return it when the path is
	 * clear.
	 */
	private final static int NONE = -1;
	/**
	 * Live counts of rows and columns; entries at or past these in row and col are ignored by
	 * painting and hit tests. A row_size of 0 makes the next init rebuild the grid from scratch.
	 */
	private int row_size = 0, col_size = 0;
	/**
	 * Allocated lengths of row and col; manageMemory reallocates with growBy spare entries once a
	 * live count reaches them.
	 */
	private int row_alloc_size = 0, col_alloc_size = 0;
	private int growBy = 10;
	/**
	 * True routes links from a node's right side into the target's left side, false from bottom to
	 * top side; set by open(boolean, int).
	 */
	private boolean horizontalLayout = true;
	/**
	 * Padding kept between a node and its cell edges, copied from nodeMargin at construction and
	 * again by setNodeMargin.
	 */
	private int nodeHMargin = nodeMargin;
	private int nodeVMargin = nodeMargin;
	private TENShapeContainer shapeContainer = null;
	/**
	 * Working set of shapes placed on the grid: the first child of shapeCollection when that child
	 * is itself a collection, otherwise shapeCollection itself.
	 */
	private TENShapeCollectionI shapeList = null;
	/**
	 * Source of the overall bounds read by updateShapesBounds.
	 */
	private TENShapeCollectionI shapeCollection = null;
	/**
	 * Listener created on the first call to open and registered on the container.
	 */
	private ColletionAdapter adaptCollection = null;
	private TENViewport viewport = null;
	/**
	 * Union of all shape bounds shifted up and left by the node margins; its left and top anchor
	 * column 0 and row 0, and the hit tests move its edges when they add rows or columns outside
	 * the grid.
	 */
	private TENInsets shapesBounds = null;
	/**
	 * When false, paint draws nothing.
	 */
	public boolean showGridLines = false;
	private boolean open;
	private TENStroke stroke;
	/**
	 * Obstacle kinds reported by obstacleOnHorzWay: a node, an unrelated link, or a link sharing
	 * both end cells (RELATIVE); the arrange helpers test for the literal 3.
	 */
	private static final int NODE = 1, LINK = 2, RELATIVE = 3;
	
	/**
	 * Picks the working shape list and creates the grid-line stroke; the grid stays empty until
	 * init runs.
	 */
	public TENGridEditor(TENShapeContainer container, TENShapeCollectionI shapeCollection, TENViewport viewport)
	{
		this.viewport = viewport;
		this.shapeContainer = container;
		this.shapeCollection = shapeCollection;
		// A nested collection at index 0 is treated as the layer of diagram shapes, so placement
		// works on its children while bounds still come from the outer collection.
		if (shapeCollection.getShapeCount() > 0
			&& (shapeCollection.getShapeAt(0) instanceof TENShapeCollectionI))
		{
			shapeList = (TENShapeCollectionI)shapeCollection.getShapeAt(0);
		}
		else
		{
			shapeList = shapeCollection;
		}
		
		
		// Width 4 in light gray; setGridLinesColor replaces the colour later.
		stroke = container.envGfx.createStroke(4,
											   new Color(219, 219, 219));
	}

	public void setGridLinesColor(int rgb)
	{
		stroke.setColorInstance(rgb);
	}
	/**
	 * Builds the grid on first use and refits it otherwise. Cell sizes are reset to the defaults
	 * and widened to fit each occupant, then X and Y are recomputed, and only then are shapes
	 * centred, because centring reads the final positions. A full layout at the end reroutes the
	 * links.
	 */
	public void init()
	{
		this.updateShapesBounds();
		// With no shapes and an empty container there is nothing to anchor the grid to, so the
		// counts stay as they were.
		if (shapesBounds.isEmpty())
		{
			return;
		}
		// Either count at zero means no grid yet, which is also how UpdateForce forces a rebuild.
		boolean firstInit = (row_size == 0 || col_size == 0);
		int[] maxRow = new int[1];
		int[] maxCol = new int[1];
		if (firstInit)
		{
			// When shapes already carry cell indices the grid is sized from the largest ones;
			// otherwise the cell count comes from the bounds divided by the default cell size, and
			// updateModified then gives each shape the cell its top-left corner falls in.
			if (getGridDimension(shapeList, maxRow, maxCol))
			{
				create(maxCol[0] + 1, maxRow[0] + 1);
			}
			else
			{
				create((int)Math.ceil(shapesBounds.getWidth() / cellDefaultWidth + 1),
						(int)Math.ceil(shapesBounds.getHeight() / cellDefaultHeight + 1));
				updateModified(shapeList);
			}
			// A first layout routes links and may add rows or columns before the general refit
			// below.
			layout();
		}
		resetCellSize();
		update(shapeList, false, true);
		updateColumnsX();
		updateRowsY();
		update(shapeList, true, false);
		layout();
	}

	/**
	 * Scans visible non-connector shapes for their largest column and row and writes them into the
	 * one-element arrays. Returns false when no such shape has an index of 0 or more, as with an
	 * empty list or shapes all at -1.
	 */
	private boolean getGridDimension(TENShapeCollectionI collection, int[] col, int[] row)
	{
		TENAbstractShape shape = null;
		row[0] = -1;
		col[0] = -1;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				if ( !(collection.getShapeAt(i) instanceof TENGraphableConnector))
				{
					shape = collection.getShapeAt(i);
					col[0] = Math.max(col[0], shape.getColumn());
					row[0] = Math.max(row[0], shape.getRow());
				}
			}
		}
		if (col[0] == -1 || row[0] == -1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Zeroes row_size so init takes its first-use path and rebuilds the grid from the shapes'
	 * indices; every setter below goes through here.
	 */
	private void UpdateForce()
	{
		row_size = 0;
		init();
	}



	/**
	 * Returns the first column after startCol used by no visible shape, node or link label alike,
	 * or col_size when all are used so callers can shift up to the grid end. Example: columns 4
	 * and 5 used and 6 free make getNextEmptyColumn(3) return 6.
	 */
	private int getNextEmptyColumn(int startCol)
	{
		for (int c = startCol + 1; c < col_size; c++)
		{
			if (isColumnOccupied(shapeList, c) == 0)
			{
				return c;
			}
		}
		return col_size;
	}

	/**
	 * Row counterpart of getNextEmptyColumn, returning row_size when every later row is used.
	 */
	private int getNextEmptyRow(int startRow)
	{
		for (int r = startRow + 1; r < row_size; r++)
		{
			if (isRowOccupied(shapeList, r) == 0)
			{
				return r;
			}
		}
		return row_size;
	}

	/**
	 * layoutDirection 0 selects horizontal routing and any other value vertical; with update set
	 * the grid is refitted before the listener is attached.
	 */
	public void open(boolean update, int layoutDirection)
	{
		horizontalLayout = layoutDirection == 0;
		if (update)
		{
			init();
		}
		open();
	}

	/**
	 * Registers the adapter so shape changes trigger a relayout; removing it before adding again
	 * keeps repeated calls to a single registration.
	 */
	public void open()
	{
		if (shapeContainer != null)
		{
			if (adaptCollection == null)
			{
				adaptCollection = new ColletionAdapter(this);
			}
			else
			{
				shapeContainer.removeListener(adaptCollection);
			}
			shapeContainer.addListener(adaptCollection);
			open = true;
		}
	}

	/**
	 * Detaches the adapter, so shape changes no longer reach the grid until open is called again.
	 */
	public void close()
	{
		if (shapeContainer != null)
		{
			shapeContainer.removeListener(adaptCollection);
			open = false;
		}

	}

	/**
	 * Keeps the arrays longer than row_size and col_size. When a count reaches the allocation, it
	 * reallocates with growBy spares, copies the old entries and gives new ones the default size
	 * with position 0 until updateRowsY or updateColumnsX runs. Example: row_size 12 with 10
	 * allocated gives 22 entries, rows 10 to 21 at cellDefaultHeight.
	 */
	private final void manageMemory()
	{
		if (row_size >= row_alloc_size)
		{
			row_alloc_size = row_size + growBy;

			int[][] tmp = new int[row_alloc_size][2];
			System.arraycopy(row, 0, tmp, 0, row.length);
			for (int r = row.length; r < row_alloc_size; r++)
			{
				tmp[r][H] = cellDefaultHeight;
			}
			row = tmp;
		}

		if (col_size >= col_alloc_size)
		{
			col_alloc_size = col_size + growBy;
			int[][] tmp = new int[col_alloc_size][2];
			System.arraycopy(col, 0, tmp, 0, col.length);
			for (int r = col.length; r < col_alloc_size; r++)
			{
				tmp[r][W] = cellDefaultWidth;
			}
			col = tmp;
		}
	}

	/*
	 * Generate new grid
	 */

	private void create(int columnCount, int rowCount)
	{
		// One spare row and column are kept past the requested counts, so create(4, 3) gives
		// col_size 5 and row_size 4; cells are then placed edge to edge from the shapesBounds
		// corner using the widths and heights already stored.
		row_size = rowCount + 1;
		col_size = columnCount + 1;
		manageMemory();
		int x = shapesBounds.left;
		int y = shapesBounds.top;
		for (int i = 0; i < col_size; i++)
		{
			col[i][X] = x;
			x += col[i][W];
		}
		for (int i = 0; i < row_size; i++)
		{
			row[i][Y] = y;
			y += row[i][H];
		}
	}

	/**
	 * Only grows the count and storage; updateRowsY must run before the new rows' Y is read.
	 */
	private void addRow(int count)
	{
		row_size += count;
		manageMemory();
	}

	private void addColumn(int count)
	{
		col_size += count;
		manageMemory();
	}

	/**
	 * Makes room at rownr by appending rows and raising the row index of every visible shape at or
	 * below rownr by count; the row array is not shifted, so each stored height stays with its
	 * index.
	 */
	private void insertRow(int rownr, int count)
	{
		addRow(count);
		moveShapesVert(rownr, count, shapeList);
	}

	private void insertColumn(int colnr, int count)
	{
		addColumn(count);
		moveShapesHorz(colnr, count, shapeList);
	}

	/*
	 * Topology Manipulation
	 */

	private void moveLink(TENGraphableConnector link, int dx, int dy, int iStart, int iEnd)
	{
		Point pt;
		// Shifts points iStart up to but not including iEnd by dx and dy; in cell-index space a dy
		// of 1 is one row.
		for (int i = iStart; i < iEnd; i++)
		{
			pt = link.getPoint(i);
			pt.y += dy;
			pt.x += dx;
			link.setPoint(i, pt);
		}
	}

	/**
	 * Grows the grid so every index-space point of the link names an existing cell; a point at
	 * column 7 with col_size 5 adds 3 columns.
	 */
	private void updateMatrix(TENGraphableConnector link)
	{
		Point pt;
		for (int i = 0; i < link.getPointCount(); i++)
		{
			pt = link.getPoint(i);
			if (pt.x >= col_size)
			{
				addColumn(pt.x - col_size + 1);
			}
			if (pt.y >= row_size)
			{
				addRow(pt.y - row_size + 1);
			}
		}
	}

	/**
	 * Works in logical coordinates, not cell indices: everything whose x is at or right of
	 * devicePos moves right by delta. That covers each point and the label of every visible
	 * connector with both ends attached, and the location of every other shape; unattached visible
	 * connectors are skipped. Event handling is switched off for the loop and back on after it.
	 */
	private void moveDeviceHorizontal(int devicePos, int delta, TENShapeCollectionI collection)
	{
		TENGraphableConnector connector = null;
		TENAbstractShape shape = null;
		Point pt = null;
		TENInfoConnector info;
		shapeContainer.enableEventHandling(false);
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			shape = collection.getShapeAt(i);
			if ( (shape instanceof TENGraphableConnector) && shape.getVisible())
			{
				connector = (TENGraphableConnector)shape;
				info = connector.getInfo();
				if (info.connection1.connectable == null || info.connection2.connectable == null)
				{
					continue;
				}
				for (int j = 0; j < connector.getPointCount(); j++)
				{
					pt = connector.getPoint(j);
					if (pt.x >= devicePos)
					{
						pt.x += delta;
						connector.setPoint(j, pt);
					}
				}
				pt = connector.getLabel().getLocation();
				if (pt.x >= devicePos)
				{
					connector.getLabel().setLocation(pt.x + delta, pt.y);
				}
			}
			else
			{
				pt = shape.getLocation();
				if (pt.x >= devicePos)
				{
					pt.x += delta;
					shape.setLocation(pt);
				}
			}
		}
		shapeContainer.enableEventHandling(true);
	}

	/**
	 * Vertical twin of moveDeviceHorizontal, shifting by delta everything whose y is at or below
	 * devicePos.
	 */
	private void moveDeviceVertical(int devicePos, int delta, TENShapeCollectionI collection)
	{
		TENGraphableConnector connector = null;
		TENAbstractShape shape = null;
		Point pt = null;
		TENInfoConnector info;
		shapeContainer.enableEventHandling(false);
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			shape = collection.getShapeAt(i);
			if ( (shape instanceof TENGraphableConnector) && shape.getVisible())
			{
				connector = (TENGraphableConnector)shape;
				info = connector.getInfo();
				if (info.connection1.connectable == null || info.connection2.connectable == null)
				{
					continue;
				}
				for (int j = 0; j < connector.getPointCount(); j++)
				{
					pt = connector.getPoint(j);
					if (pt.y >= devicePos)
					{
						pt.y += delta;
						connector.setPoint(j, pt);
					}
				}
				pt = connector.getLabel().getLocation();
				if (pt.y >= devicePos)
				{
					connector.getLabel().setLocation(pt.x, pt.y + delta);
				}
			}
			else
			{
				pt = shape.getLocation();
				if (pt.y >= devicePos)
				{
					pt.y += delta;
					shape.setLocation(pt);
				}
			}
		}
		shapeContainer.enableEventHandling(true);
	}

	/**
	 * Index-space shift of the column band from devicePos up to devicePos2 by delta. Shapes other
	 * than visible connectors move their column index, growing the grid when the new index equals
	 * col_size. A visible ten-point connector with a label column moves parts of its route: points
	 * 1 to 6 when point 1 is in the band, points 7 and 8 when point 8 is, or points 3 to 5 when
	 * only point 3 is; moving 1 to 6 or 3 to 5 also advances its label column by one.
	 */
	private void moveItemsHorizontal(int devicePos, int devicePos2,
									 TENShapeCollectionI collection, int delta)
	{
		TENGraphableConnector connector = null;
		TENAbstractShape shape = null;
		Point pt = null;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			shape = collection.getShapeAt(i);
			if ( (shape instanceof TENGraphableConnector) && shape.getVisible())
			{
				connector = (TENGraphableConnector)shape;
				if (shape.getColumn() != NONE && connector.getPointCount() == 10)
				{ //a full connector
					boolean bend1ConnectedToNodeS = connector.getPoint(1).x >= devicePos
						&& connector.getPoint(1).x < devicePos2;
					boolean bend4ConnectedToNodeE = connector.getPoint(8).x >= devicePos
						&& connector.getPoint(8).x < devicePos2;
					boolean bend2ConnectedToNode = connector.getPoint(SECOND_BEND).x >= devicePos
						&& connector.getPoint(SECOND_BEND).x < devicePos2;
					if (bend1ConnectedToNodeS)
					{
						for (int index = 1; index <= 6; index++)
						{
							pt = connector.getPoint(index);
							// A moved point may land past the grid, so columns are added first; x
							// 4 plus delta 2 with col_size 5 adds 2 columns, making index 6 valid.
							if (col_size <= pt.x + delta)
							{
								addColumn(pt.x + delta - col_size + 1);
							}
							pt.x += delta;
							connector.setPoint(index, pt);
						}
						connector.setColumn(connector.getColumn() + 1);
					}
					if (bend4ConnectedToNodeE)
					{
						for (int index = FOURTH_BEND; index < FIFTH_BEND; index++)
						{
							pt = connector.getPoint(index);
							if (col_size <= pt.x + delta)
							{
								addColumn(pt.x + delta - col_size + 1);
							}
							pt.x += delta;
							connector.setPoint(index, pt);
						}
					}
					// The middle segment is moved on its own only when neither end bend lies in
					// the band.
					if (bend2ConnectedToNode && !bend1ConnectedToNodeS && !bend4ConnectedToNodeE)
					{
						for (int index = SECOND_BEND; index < 6; index++)
						{
							pt = connector.getPoint(index);
							if (col_size <= pt.x + delta)
							{
								addColumn(pt.x + delta - col_size + 1);
							}
							pt.x += delta;
							connector.setPoint(index, pt);
						}
						connector.setColumn(connector.getColumn() + 1);
					}
				}
			}
			else
			{
				int c = shape.getColumn();
				if (c >= devicePos && c < devicePos2)
				{
					if (col_size == c + delta)
					{
						addColumn(delta);
					}
					shape.setColumn(c + delta);
				}
			}
		}
	}


	/**
	 * Row counterpart of moveItemsHorizontal; it also recomputes row tops at the end because rows
	 * may have been added.
	 */
	private void moveItemsVertical(int devicePos, int devicePos2, TENShapeCollectionI collection, int delta)
	{
		TENGraphableConnector connector = null;
		TENAbstractShape shape = null;
		Point pt = null;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			shape = collection.getShapeAt(i);
			if ( (shape instanceof TENGraphableConnector) && shape.getVisible())
			{
				connector = (TENGraphableConnector)shape;
				if (shape.getRow() != NONE && connector.getPointCount() == 10)
				{ //a full connector
					boolean bend1ConnectedToNodeS = connector.getPoint(1).y >= devicePos
						&& connector.getPoint(1).y < devicePos2;
					boolean bend4ConnectedToNodeE = connector.getPoint(8).y >= devicePos
						&& connector.getPoint(8).y < devicePos2;
					boolean bend2ConnectedToNode = connector.getPoint(SECOND_BEND).y >= devicePos
						&& connector.getPoint(SECOND_BEND).y < devicePos2;
					if (bend1ConnectedToNodeS)
					{
						for (int index = 1; index <= 6; index++)
						{
							pt = connector.getPoint(index);
							if (row_size <= pt.y + delta)
							{
								addRow(pt.y + delta - row_size + 1);
							}
							pt.y += delta;
							connector.setPoint(index, pt);
						}
						connector.setRow(connector.getRow() + 1);
					}
					if (bend4ConnectedToNodeE)
					{
						for (int index = FOURTH_BEND; index < FIFTH_BEND; index++)
						{
							pt = connector.getPoint(index);
							if (row_size <= pt.y + delta)
							{
								addRow(pt.y + delta - row_size + 1);
							}
							pt.y += delta;
							connector.setPoint(index, pt);
						}
					}
					if (bend2ConnectedToNode && !bend1ConnectedToNodeS && !bend4ConnectedToNodeE)
					{
						for (int index = SECOND_BEND; index < 6; index++)
						{
							pt = connector.getPoint(index);
							if (row_size <= pt.y + delta)
							{
								addRow(pt.y + delta - row_size + 1);
							}
							pt.y += delta;
							connector.setPoint(index, pt);
						}
						connector.setRow(connector.getRow() + 1);
					}
				}
			}
			else
			{
				int r = shape.getRow();
				if (r >= devicePos && r < devicePos2)
				{
					if (row_size == r + delta)
					{
						addRow(delta);
					}
					shape.setRow(r + delta);
				}
			}
		}
		updateRowsY();
	}

	/**
	 * Raises the row index of each visible shape at or past fromRow by delta, connectors included
	 * through their label row; shapes at NONE stay off the grid.
	 */
	private void moveShapesVert(int fromRow, int delta, TENShapeCollectionI collection)
	{
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				int r = collection.getShapeAt(i).getRow();
				if (r != NONE && r >= fromRow)
				{
					collection.getShapeAt(i).setRow(r + delta);
				}
			}
		}
	}

	/**
	 * Column counterpart of moveShapesVert.
	 */
	private void moveShapesHorz(int fromCol, int delta, TENShapeCollectionI collection)
	{
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				int c = collection.getShapeAt(i).getColumn();
				if (c != NONE && c >= fromCol)
				{
					collection.getShapeAt(i).setColumn(c + delta);
				}
			}
		}
	}

	/**
	 * Places rows edge to edge from shapesBounds.top: top 0 with heights 1000, 1400 and 1000 gives
	 * tops 0, 1000 and 2400. Must run after any height change or row insertion before Y is read.
	 */
	private void updateRowsY()
	{
		int y = shapesBounds.top;
		for (int i = 0; i < row_size; i++)
		{
			row[i][Y] = y;
			y += row[i][H];
		}
	}

	/**
	 * Column counterpart of updateRowsY, starting at shapesBounds.left.
	 */
	private void updateColumnsX()
	{
		int x = shapesBounds.left;
		for (int i = 0; i < col_size; i++)
		{
			col[i][X] = x;
			x += col[i][W];
		}
	}

	/**
	 * Returns every live row and column to the default size so the following resize pass can
	 * regrow them to the current occupants; without it cells could only grow.
	 */
	private void resetCellSize()
	{
		for (int i = 0; i < row_size; row[i++][H] = cellDefaultHeight)
		{
			;
		}
		for (int i = 0; i < col_size; col[i++][W] = cellDefaultWidth)
		{
			;
		}
	}

	/**
	 * Returns the logical centre of a cell, creating it if needed. Indices past the end append
	 * rows or columns; a negative index inserts that many at the front, renumbering every shape,
	 * and the answer is for the new index 0. Example: colnr -2 raises all shape columns by 2 and
	 * returns the centre of column 0.
	 */
	public Point getCellCenter(int colnr, int rownr)
	{
		if (colnr >= col_size)
		{
			addColumn(colnr - col_size + 1);
			updateColumnsX();
		}
		if (colnr < 0)
		{
			insertColumn(0, -colnr);
			updateColumnsX();
			colnr = 0;
		}
		if (rownr >= row_size)
		{
			addRow(rownr - row_size + 1);
			updateRowsY();
		}
		if (rownr < 0)
		{
			insertRow(0, -rownr);
			updateRowsY();
			rownr = 0;
		}
		return new Point(col[colnr][X] + col[colnr][W] / 2,
						 row[rownr][Y] + row[rownr][H] / 2);
	}

	/**
	 * Same growth rules as getCellCenter, returning the cell's top-left corner instead.
	 */
	public Point getCellTopLeft(int colnr, int rownr)
	{
		if (colnr >= col_size)
		{
			addColumn(colnr - col_size + 1);
			updateColumnsX();
		}
		if (colnr < 0)
		{
			insertColumn(0, -colnr);
			updateColumnsX();
			colnr = 0;
		}
		if (rownr >= row_size)
		{
			addRow(rownr - row_size + 1);
			updateRowsY();
		}
		if (rownr < 0)
		{
			insertRow(0, -rownr);
			updateRowsY();
			rownr = 0;
		}
		return new Point(col[colnr][X], row[rownr][Y]);
	}

	/**
	 * Maps a logical y to a row, growing the grid when y is outside. Above the first row it
	 * inserts default-height rows at the top, moves shapesBounds.top up and returns 0: first top
	 * 1000, y -700 and default 1000 give ceil(1700/1000) = 2 rows and top -1000. Below the last
	 * row it appends rows and returns the new last row. Inside, it searches from prev and returns
	 * -1 on no match, also for y exactly on the last row's bottom edge.
	 */
	public int getHitRow(int prev, int y)
	{
		if (y < row[0][Y])
		{
			int diff = (int)Math.ceil( (double) (Math.abs(row[0][Y] - y)) / cellDefaultHeight);
			if (diff != 0)
			{
				insertRow(0, diff);
				shapesBounds.top -= diff * cellDefaultHeight;
				updateRowsY();
			}
			return 0;
		}
		if (y > row[row_size - 1][Y] + row[row_size - 1][H])
		{
			int diff = (int)Math.ceil( (double) (Math.abs(row[row_size - 1][Y]
														  + row[row_size - 1][H] - y))
												 / cellDefaultHeight);
			if (diff != 0)
			{
				addRow(diff);
				shapesBounds.bottom += diff * cellDefaultHeight;
				updateRowsY();
			}
			return row_size - 1;
		}


		for (int i = prev; i < row_size; i++)
		{
			if (y >= row[i][Y] && y < row[i][Y] + row[i][H])
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Column counterpart of getHitRow, moving shapesBounds.left or right instead.
	 */
	public int getHitColumn(int prev, int x)
	{
		if (x < col[0][X])
		{
			int diff = (int)Math.ceil( (double) (Math.abs(col[0][X] - x)) / cellDefaultWidth);
			if (diff != 0)
			{
				insertColumn(0, diff);
				shapesBounds.left -= diff * cellDefaultWidth;
				updateColumnsX();
			}
			return 0;
		}
		if (x > col[col_size - 1][X] + col[col_size - 1][W])
		{
			int diff = (int)Math.ceil( (double) (Math.abs(col[col_size - 1][X]
														  + col[col_size - 1][W] - x))
												 / cellDefaultWidth);
			if (diff != 0)
			{
				addColumn(diff);
				shapesBounds.right += diff * cellDefaultWidth;
				updateColumnsX();
			}
			return col_size - 1;
		}

		for (int i = prev; i < col_size; i++)
		{
			if (x >= col[i][X] && x < col[i][X] + col[i][W])
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the x a node's left edge snaps to, the hit column's left plus the horizontal margin,
	 * taking -1 as the last column.
	 */
	public int getSnapHorizontal(int x)
	{
		int hitCol = getHitColumn(0, x);
		if (hitCol == -1)
		{
			hitCol = col_size - 1;
		}
		x = col[hitCol][X] + nodeHMargin;
		return x;
	}

	/**
	 * Row counterpart of getSnapHorizontal.
	 */
	public int getSnapVertical(int y)
	{
		int hitRow = getHitRow(0, y);
		if (hitRow == -1)
		{
			hitRow = row_size - 1;
		}
		y = row[hitRow][Y] + nodeVMargin;
		return y;
	}

	/**
	 * Moves the given insets in place into the cell under their top-left corner and returns the
	 * same object. While isValidDorpCell rejects the cell, the cell steps right one column, adding
	 * columns as needed. The shape is centred in the cell but kept at least a margin from its left
	 * and top: width 2500 and shape width 1000 give offset 750, while shape width 2000 gives 250,
	 * raised to the 400 margin.
	 */
	public TENInsets getSnapInsets(TENInsets insets)
	{
		int xOffset = Integer.MAX_VALUE, yOffset = Integer.MAX_VALUE;
		int hitCol = getHitColumn(0, insets.left);
		int hitRow = getHitRow(0, insets.top);
		if (hitCol == -1)
		{
			hitCol = col_size - 1;
		}
		if (hitRow == -1)
		{
			hitRow = row_size - 1;
		}

		while ( hitCol != -1 && hitRow != -1 && isValidDorpCell(shapeList, hitCol, hitRow) == -1)
		{
			hitCol++;
			if (hitCol >= col_size)
			{
				addColumn(hitCol - col_size + 1);
				updateColumnsX();
			}
		}

		xOffset = col[hitCol][X] + Math.max(nodeHMargin, (col[hitCol][W] - insets.getWidth()) / 2);
		yOffset = row[hitRow][Y] + Math.max(nodeVMargin, (row[hitRow][H] - insets.getHeight()) / 2);

		if (xOffset == Integer.MAX_VALUE)
		{
			xOffset = 0;
		}
		if (yOffset == Integer.MAX_VALUE)
		{
			yOffset = 0;
		}
		insets.offset(xOffset - insets.left, yOffset - insets.top);
		return insets;
	}

	public void snapShape(TENAbstractShape shape)
	{
		shape.setBounds(getSnapInsets(shape.getBounds()));
	}

	/**
	 * Takes the union of the shapes' extent and the collection's own bounds and shifts it left and
	 * up by the node margins, so column 0 and row 0 begin a margin before the first shape.
	 */
	protected void updateShapesBounds()
	{
		TENInsets containerBounds = shapeCollection.getBounds();
		shapesBounds = TENShapeUtil.getInsets(shapeCollection);
		shapesBounds.union(containerBounds);
		shapesBounds.offset( -nodeHMargin, -nodeVMargin);
	}

	/**
	 * Gives each visible node the cell containing its top-left corner under the current grid; hit
	 * tests may add rows or columns on the way, and a corner exactly on the last edge stores -1.
	 */
	private void updateModified(TENShapeCollectionI collection)
	{
		TENInsets bounds = null;
		TENAbstractShape shape = null;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				if ( !(collection.getShapeAt(i) instanceof TENGraphableConnector))
				{
					shape = collection.getShapeAt(i);
					bounds = shape.getBounds();
					shape.setColumn(getHitColumn(0, bounds.left));
					shape.setRow(getHitRow(0, bounds.top));
				}
			}
		}
	}

	/**
	 * Two passes chosen by the flags. The resize pass grows each occupied cell to the occupant's
	 * size plus twice the margin, adding rows or columns when the index is past the grid: a 1800
	 * by 600 node in a default cell makes it 2600 wide and 1400 high. The position pass centres
	 * the node, or a connector's label, in its cell, here putting the node's left at X plus 400.
	 * Shapes at NONE are skipped by both.
	 */
	private void update(TENShapeCollectionI collection, boolean updateShapesPos, boolean updateResizeGrid)
	{
		TENSize2D size = new TENSize2D(); //label size for link shape (for node same bounds)
		TENAbstractShape shape = null;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				shape = collection.getShapeAt(i);
				int rownr = shape.getRow();
				int colnr = shape.getColumn();
				boolean isConnector = collection.getShapeAt(i) instanceof TENGraphableConnector;
				if (isConnector)
				{
					size = ( (TENGraphableConnector) shape).getLabelSize();
				}
				else
				{
					size = shape.getSize();
				}
				if (updateShapesPos)
				{
					if (rownr != NONE && colnr != NONE)
					{
						shapeContainer.enableEventHandling(false);
						if (isConnector)
						{
							shape.getLabel().setLocation(col[colnr][X] + (col[colnr][W] - size.dx) / 2,
												   row[rownr][Y] + (row[rownr][H] - size.dy) / 2);
						}
						else
						{
							shape.setLocation(col[colnr][X] + (col[colnr][W] - size.dx) / 2,
												   row[rownr][Y] + (row[rownr][H] - size.dy) / 2);
						}
						shapeContainer.enableEventHandling(true);
					}
				}
				if (updateResizeGrid)
				{
					if (rownr != NONE && colnr != NONE)
					{
						if (colnr >= col_size)
						{
							addColumn(colnr - col_size + 1);
						}
						col[colnr][W] = Math.max(col[colnr][W], size.dx + 2 * nodeHMargin);
						if (rownr >= row_size)
						{
							addRow(rownr - row_size + 1);
						}
						row[rownr][H] = Math.max(row[rownr][H], size.dy + 2 * nodeVMargin);
					}
				}
			}
		}
	}

	/**
	 * Draws a line at every column and row start plus the far edge of the last, each scaled
	 * through zoomValue, then continues lines at the zoomed default spacing outward until they
	 * leave the viewport's visible bounds, so the grid fills the view past the used cells.
	 */
	public void paint(TENGraphics gfx)
	{
		if (showGridLines && col_size > 0 && row_size > 0)
		{
			TENInsets visibleBounds = viewport.getViewportBounds();
			int hDistance = gfx.env.zoomValue(cellDefaultWidth);
			int vDistance = gfx.env.zoomValue(cellDefaultHeight);
			gfx.use(stroke);
			for (int x = 0; x < col_size; x++)
			{
				gfx.drawLine(gfx.env.zoomValue(col[x][X]), visibleBounds.top,
								  gfx.env.zoomValue(col[x][X]), visibleBounds.bottom);
			}
			gfx.drawLine(gfx.env.zoomValue(col[col_size - 1][X] + col[col_size - 1][W]),
							  visibleBounds.top,
							  gfx.env.zoomValue(col[col_size - 1][X] + col[col_size - 1][W]),
							  visibleBounds.bottom);

			for (int y = 0; y < row_size; y++)
			{
				gfx.drawLine(visibleBounds.left, gfx.env.zoomValue(row[y][Y]),
								  visibleBounds.right, gfx.env.zoomValue(row[y][Y]));
			}
			gfx.drawLine(visibleBounds.left, gfx.env.zoomValue(row[row_size - 1][Y] + row[row_size - 1][H]),
							  visibleBounds.right, gfx.env.zoomValue(row[row_size - 1][Y] + row[row_size - 1][H]));

			// Steps left from column 0 by the zoomed default width; the three loops below do the
			// same to the right, above and below.
			for (int x = gfx.env.zoomValue(col[0][X]) - hDistance; x > visibleBounds.left;
				 x -= hDistance)
			{
				gfx.drawLine(x, visibleBounds.top, x, visibleBounds.bottom);
			}
			for (int x = gfx.env.zoomValue(col[col_size - 1][X] + col[col_size - 1][W]) + hDistance;
				 x < visibleBounds.right; x += hDistance)
			{
				gfx.drawLine(x, visibleBounds.top, x, visibleBounds.bottom);
			}
			for (int y = gfx.env.zoomValue(row[0][Y]) - vDistance; y > visibleBounds.top;
				 y -= vDistance)
			{
				gfx.drawLine(visibleBounds.left, y, visibleBounds.right, y);
			}
			for (int y = gfx.env.zoomValue(row[row_size - 1][Y] + row[row_size - 1][H]) + vDistance;
				 y < visibleBounds.bottom; y += vDistance)
			{
				gfx.drawLine(visibleBounds.left, y, visibleBounds.right, y);
			}
		}
	}

	/**
	 * Listener entry point: recomputes every node's cell from its current position, then reruns
	 * layout. Being synchronized, two calls do not run at once on one editor, and a runtime
	 * exception is printed and swallowed instead of reaching the event source.
	 */
	public synchronized void shapeMoved()
	{
		try
		{
			updateModified(shapeList);
			layout();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Routes all attached links and refits the grid. In order: clear each link's label cell; for
	 * each link build ten index-space points, grow the grid to cover them and settle its label
	 * cell around obstacles; then size cells, position rows and columns and centre shapes; last,
	 * turn index points into logical coordinates and push apart overlapping segments, which both
	 * need the final cell positions.
	 */
	public void layout()
	{
		TENGraphableConnector[] links = SortLinks(getLinkList(shapeList));
		if (links.length > 0)
		{
			// Clearing old label cells keeps them out of isRowOccupied, isColumnOccupied and
			// calcNecessaryOffset, and makes moveItemsHorizontal and moveItemsVertical leave links
			// not yet placed untouched.
			for (int i = 0; i < links.length; i++)
			{
				links[i].setColumn( -1);
				links[i].setRow( -1);
			}
			// Links are placed in sorted order, and each placed link becomes an obstacle for the
			// ones after it, since the obstacle checks only look at lower indices.
			for (int i = 0; i < links.length; i++)
			{
				setIdxLinksPoints(links[i]);
				updateMatrix(links[i]);
				ensureLabelPlacement(links, i);
			}
			for (int r = 0; r < row_size; r++)
			{
				row[r][H] = cellDefaultHeight;
			}
			for (int c = 0; c < col_size; c++)
			{
				col[c][W] = cellDefaultWidth;
			}
		}
		resetCellSize();
		update(shapeList, false, true);
		updateColumnsX();
		updateRowsY();
		update(shapeList, true, false);
		if (links.length > 0)
		{
			convertLinkPoints(links);
			expandLinks(links); //after convert!!!
		}
	}

	/**
	 * Tests two axis-parallel segments for a shared stretch: with HorizontalCompare they need the
	 * same start x and overlapping y spans, otherwise the same start y and overlapping x spans. A
	 * zero-length segment never overlaps, and spans that only touch do not count: y 0 to 100
	 * against 100 to 200 gives false.
	 */
	private final boolean areLinesOverlapped(Point ptStart1, Point ptEnd1,
		Point ptStart2, Point ptEnd2, boolean HorizontalCompare)

	{
		if (ptStart1.equals(ptEnd1) || ptStart2.equals(ptEnd2))
		{
			return false;
		}

		if (HorizontalCompare)
		{
			if (ptStart1.x == ptStart2.x)
			{
				int ystart1 = Math.min(ptStart1.y, ptEnd1.y);
				int yend1 = Math.max(ptStart1.y, ptEnd1.y);
				int ystart2 = Math.min(ptStart2.y, ptEnd2.y);
				int yend2 = Math.max(ptStart2.y, ptEnd2.y);
				if ( (ystart1 > ystart2 && ystart1 < yend2) ||
					(yend1 > ystart2 && yend1 < yend2) ||
					(ystart1 <= ystart2 && yend1 >= yend2))
				{
					return true;
				}
			}
		}
		else
		{
			if (ptStart1.y == ptStart2.y)
			{
				int xstart1 = Math.min(ptStart1.x, ptEnd1.x);
				int xend1 = Math.max(ptStart1.x, ptEnd1.x);
				int xstart2 = Math.min(ptStart2.x, ptEnd2.x);
				int xend2 = Math.max(ptStart2.x, ptEnd2.x);
				if ( (xstart1 > xstart2 && xstart1 < xend2) ||
					(xend1 > xstart2 && xend1 < xend2) ||
					(xstart1 <= xstart2 && xend1 >= xend2))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens a gap of linksMinDistance near logical x column: everything from column +
	 * linksMinDistance - bendsRoundingFactor onward moves right by linksMinDistance, and the grid
	 * column holding column + linksMinDistance widens by the same amount before X is recomputed.
	 * Example: column 5000 with defaults moves everything at x 5290 or more by 400.
	 */
	private void expandLeft(int column)
	{
		moveDeviceHorizontal(column + linksMinDistance - bendsRoundingFactor, linksMinDistance, shapeList);
		int c = this.getHitColumn(0, column + linksMinDistance);
		col[c][W] += linksMinDistance;
		updateColumnsX();
	}

	/**
	 * Vertical twin of expandLeft, opening the gap downward.
	 */
	private void expandDown(int row)
	{
		moveDeviceVertical(row + linksMinDistance - bendsRoundingFactor, linksMinDistance, shapeList);
		int r = this.getHitRow(0, row + linksMinDistance);
		this.row[r][H] += linksMinDistance;
		updateRowsY();
	}

	/**
	 * Shifts points iStart to iEnd - 1 of every link sharing the current link's source node
	 * (sourceCommon) or target node, the current link included, so links from one node move
	 * together; nodes are compared by reference.
	 */
	private void moveLinkFamily(TENGraphableConnector[] links, int curIndex, int dx, int dy, int iStart, int iEnd, boolean sourceCommon)
	{
		TENInfoConnector info;
		TENGraphableConnector curConnector = links[curIndex];
		info = curConnector.getInfo();
		TENShapeConnectableI cp = (sourceCommon) ? info.connection1.connectable : info.connection2.connectable; //common master node pointer
		for (int i = 0; i < links.length; i++)
		{
			info = links[i].getInfo();

			if ( (sourceCommon && info.connection1.connectable == cp)
				|| (!sourceCommon && info.connection2.connectable == cp))
			{
				moveLink(links[i], dx, dy, iStart, iEnd);
			}
		}
	}

	/**
	 * Separates overlapping parallel segments once points are in logical coordinates. For each
	 * link and each later one, it tests this link's segment from point 2 to 3, then its segment
	 * from 6 to 7, against both of the other's. Pairs sharing point 0, or point 9 for the second
	 * segment, are skipped. On overlap it opens space with expandLeft or expandDown and moves the
	 * family by linksMinDistance: points 1 to 4 for the first segment, 5 to 8 for the second.
	 */
	private void expandLinks(TENGraphableConnector[] links)
	{
		for (int i = 0; i < links.length - 1; i++)
		{
			TENGraphableConnector thisConnector = links[i];
			Point thisStart = thisConnector.getPoint(2);
			Point thisEnd = thisConnector.getPoint(3);


			// first segment
			for (int j = i + 1; j < links.length; j++)
			{
				TENGraphableConnector otherConnector = links[j];
				Point otherStart = otherConnector.getPoint(2);
				Point otherEnd = otherConnector.getPoint(3);

				if (thisConnector.getPoint(0).equals(otherConnector.getPoint(0))) // same source node point - the overlap cannot happen
				{
					continue;
				}

				if (areLinesOverlapped(thisStart, thisEnd, otherStart, otherEnd, horizontalLayout)) // overlap with first segment of next link positions
				{
					if (horizontalLayout)
					{
						expandLeft(thisStart.x);
						moveLinkFamily(links, i, linksMinDistance, 0, 1, 5, true);
						// The local copies move as well, so later comparisons in this loop see the
						// shifted segment.
						thisStart.x += linksMinDistance;
						thisEnd.x += linksMinDistance;
					}
					else
					{
						expandDown(thisStart.y);
						moveLinkFamily(links, i, 0, linksMinDistance, 1, 5, true);
						thisStart.y += linksMinDistance;
						thisEnd.y += linksMinDistance;

					}
				}
				otherStart = otherConnector.getPoint(6);
				otherEnd = otherConnector.getPoint(7);
				if (areLinesOverlapped(thisStart, thisEnd, otherStart, otherEnd, horizontalLayout)) // overlap with second segment of next link positions
				{
					if (horizontalLayout)
					{
						expandLeft(thisStart.x);
						moveLinkFamily(links, i, linksMinDistance, 0, 1, 5, true);
						thisStart.x += linksMinDistance;
						thisEnd.x += linksMinDistance;
					}
					else
					{
						expandDown(thisStart.y);
						moveLinkFamily(links, i, 0, linksMinDistance, 1, 5, true);
						thisStart.y += linksMinDistance;
						thisEnd.y += linksMinDistance;
					}
				}
			}



			// second segment
			thisStart = thisConnector.getPoint(6);
			thisEnd = thisConnector.getPoint(7);
			for (int j = i + 1; j < links.length; j++)
			{
				TENGraphableConnector otherConnector = links[j];
				Point otherStart = otherConnector.getPoint(2);
				Point otherEnd = otherConnector.getPoint(3);
				if (thisConnector.getPoint(9).equals(otherConnector.getPoint(9))) // same target node point - the overlap cannot happen
				{
					continue;
				}

				if (areLinesOverlapped(thisStart, thisEnd, otherStart, otherEnd, horizontalLayout)) // overlap with first segment of next link positions
				{
					if (horizontalLayout)
					{
						expandLeft(thisStart.x);
						moveLinkFamily(links, i, linksMinDistance, 0, THIRD_BEND, FIFTH_BEND, false);
						thisStart.x += linksMinDistance;
						thisEnd.x += linksMinDistance;
					}
					else
					{
						expandDown(thisStart.y);
						moveLinkFamily(links, i, 0, linksMinDistance, THIRD_BEND, FIFTH_BEND, false);
						thisStart.y += linksMinDistance;
						thisEnd.y += linksMinDistance;
					}
				}
				otherStart = otherConnector.getPoint(6);
				otherEnd = otherConnector.getPoint(7);
				if (areLinesOverlapped(thisStart, thisEnd, otherStart, otherEnd, horizontalLayout)) //overlap with second segment of next link positions
				{
					if (horizontalLayout)
					{
						expandLeft(thisStart.x);
						moveLinkFamily(links, i, linksMinDistance, 0, THIRD_BEND, FIFTH_BEND, false);
						thisStart.x += linksMinDistance;
						thisEnd.x += linksMinDistance;
					}
					else
					{
						expandDown(thisStart.y);
						moveLinkFamily(links, i, 0, linksMinDistance, THIRD_BEND, FIFTH_BEND, false);
						thisStart.y += linksMinDistance;
						thisEnd.y += linksMinDistance;
					}
				}
			}
		}
	}

	/**
	 * Collects visible connectors whose two ends are visible and have a row, growing the array by
	 * one element per hit. A visible connector with a missing end instead gets a centred label and
	 * no cell; one attached to a hidden or unplaced node is left as it is.
	 */
	private TENGraphableConnector[] getLinkList(TENShapeCollectionI collection)
	{
		TENGraphableConnector[] list = new TENGraphableConnector[0];
		int count = 0;
		TENInfoConnector info;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i) instanceof TENGraphableConnector && collection.getShapeAt(i).getVisible())
			{
				TENGraphableConnector connector = (TENGraphableConnector)collection.getShapeAt(i);
				info = connector.getInfo();
				if (info.connection1.connectable != null && info.connection2.connectable != null)
				{
					if ( ( (TENAbstractShape) info.connection1.connectable).getVisible() &&
						( (TENAbstractShape) info.connection2.connectable).getVisible() &&
						( (TENAbstractShape) info.connection1.
						 connectable).getRow() != NONE &&
						( (TENAbstractShape) info.connection2.
						 connectable).getRow() != NONE)
					{
						TENGraphableConnector[] tmp = new TENGraphableConnector[count + 1];
						System.arraycopy(list, 0, tmp, 0, count);
						list = tmp;
						list[count++] = (TENGraphableConnector)collection.getShapeAt(i);
					}
				}
				else
				{
					setUnconnectedLabelPosition(connector);
				}
			}
		}
		return list;
	}

	/**
	 * Centres the label on the box spanned by the first two points, after swapping their
	 * coordinates into order. Example: points (100,300) and (500,100) with a 40 by 20 label put
	 * the label at (280,190).
	 */
	private void setUnconnectedLabelPosition(TENGraphableConnector connector)
	{
		Point ptStart = connector.getPoint(0);
		Point ptEnd = connector.getPoint(1);
		TENSize2D labelSize = connector.getLabelSize();

		if (ptEnd.x < ptStart.x)
		{
			int tmp = ptStart.x;
			ptStart.x = ptEnd.x;
			ptEnd.x = tmp;
		}
		if (ptEnd.y < ptStart.y)
		{
			int tmp = ptStart.y;
			ptStart.y = ptEnd.y;
			ptEnd.y = tmp;
		}
		ptStart.x = ptStart.x + ( (ptEnd.x - ptStart.x) / 2) - labelSize.dx / 2;
		ptStart.y = ptStart.y + ( (ptEnd.y - ptStart.y) / 2) - labelSize.dy / 2;
		connector.setLabelLocation(ptStart.x, ptStart.y);
		connector.setColumn( -1);
		connector.setRow( -1);
	}

	/**
	 * Insertion sort in place by compare; an element only moves past neighbours it is strictly
	 * smaller than, so equal links keep their order. Returns the same array.
	 */
	private TENGraphableConnector[] SortLinks(TENGraphableConnector[] links)
	{
		TENGraphableConnector curItem;
		for (int i = 1; i < links.length; i++)
		{
			if (compare(links[i], links[i - 1], horizontalLayout) == -1) //if not sorted
			{
				curItem = links[i];
				int j = i - 1;
				while (j >= 0 && compare(curItem, links[j], horizontalLayout) == -1)
				{
					links[j + 1] = links[j];
					j--;
				}
				links[j + 1] = curItem;
			}
		}
		return links;
	}

	/**
	 * Orders links for placement: in horizontal layout a link whose two nodes share a row comes
	 * before one that changes row, then the lower source row first, then the lower target row;
	 * vertical layout does the same with columns. Example: a link from row 2 to row 2 sorts before
	 * one from row 0 to row 3.
	 */
	private int compare(TENGraphableConnector connector1, TENGraphableConnector connector2,
						boolean horizontal)
	{
		TENInfoConnector info;
		int fromRow1, toRow1, fromCol1, toCol1;
		int fromRow2, toRow2, fromCol2, toCol2;

		if (horizontal)
		{
			info = connector1.getInfo();
			fromRow1 = ( (TENAbstractShape) info.connection1.
					   connectable).getRow();
			toRow1 = ( (TENAbstractShape) info.connection2.
					 connectable).getRow();

			info = connector2.getInfo();
			fromRow2 = ( (TENAbstractShape) info.connection1.
					   connectable).getRow();
			toRow2 = ( (TENAbstractShape) info.connection2.
					 connectable).getRow();
			//same rows
			if (fromRow1 == toRow1 && fromRow2 != toRow2)
			{
				return -1;
			}
			else if (fromRow1 != toRow1 && fromRow2 == toRow2)
			{
				return 1;
			}
			else if (fromRow1 < fromRow2)
			{
				return -1;
			}
			else if (fromRow1 > fromRow2)
			{
				return 1;
			}
			else if (toRow1 < toRow2)
			{
				return -1;
			}
			else if (toRow1 > toRow2)
			{
				return 1;
			}
		}
		else
		{
			info = connector1.getInfo();
			fromCol1 = ( (TENAbstractShape) info.connection1.
					   connectable).getColumn();
			toCol1 = ( (TENAbstractShape) info.connection2.
					 connectable).getColumn();

			info = connector2.getInfo();
			fromCol2 = ( (TENAbstractShape) info.connection1.
					   connectable).getColumn();
			toCol2 = ( (TENAbstractShape) info.connection2.
					 connectable).getColumn();
			//same columns
			if (fromCol1 == toCol1 && fromCol2 != toCol2)
			{
				return -1;
			}
			else if (fromCol1 != toCol1 && fromCol2 == toCol2)
			{
				return 1;
			}
			else if (fromCol1 < fromCol2)
			{
				return -1;
			}
			else if (fromCol1 > fromCol2)
			{
				return 1;
			}
			else if (toCol1 < toCol2)
			{
				return -1;
			}
			else if (toCol1 > toCol2)
			{
				return 1;
			}
		}
		return 0;
	}


	/*
	 * Label Placement
	 */
	private void ensureLabelPlacement(TENGraphableConnector[] links, int curIndex)
	{
		// Chooses the label cell for one link and reroutes its middle if that path is blocked.
		// Points 1 and 8 give the index-space cells beside source and target. In horizontal layout
		// the label goes on the target row, in the column nearest the source. If a node or earlier
		// link lies on the target row between the two columns, one of three helpers picks the row
		// by whether the source row equals, is below or is above the target row.
		int n, fromCol, toCol, fromRow, toRow, labelRow, labelCol;
		TENGraphableConnector connector = links[curIndex];
		fromCol = connector.getPoint(1).x;
		toCol = connector.getPoint(8).x;
		fromRow = connector.getPoint(1).y;
		toRow = connector.getPoint(8).y;
		labelRow = labelCol = -1;

		if (horizontalLayout)
		{
			if (fromCol == toCol)
			{
				// Example: source in column 2 and target in column 3 give fromCol 3 and toCol 3,
				// so items from column 3 up to the next empty column shift right by one and toCol
				// becomes 4.
				moveItemsHorizontal(toCol, getNextEmptyColumn(toCol), shapeList, 1);
				toCol++;
			}
			labelRow = toRow;
			// A link running right to left puts its label one column before fromCol, which is the
			// source's own column.
			labelCol = (fromCol < toCol) ? fromCol : fromCol - 1;
			n = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, toRow);
			if (n != NONE) //if there is an obstacle on the way
			{
				if (fromRow == toRow)
				{
					labelRow = internalArrangeLinksSteady(links, curIndex, fromCol, toCol, fromRow, toRow);
				}
				else if (fromRow > toRow)
				{
					labelRow = internalArrangeLinksIncreasing(links, curIndex, fromCol, toCol, fromRow, toRow);
				}
				else
				{
					labelRow = internalArrangeLinksDecreasing(links, curIndex, fromCol, toCol, fromRow, toRow);
				}
			}
		}
		else //vertical layout
		{
			if (fromRow == toRow)
			{
				moveItemsVertical(toRow, getNextEmptyRow(toRow), shapeList, 1);
				toRow++;
			}
			labelRow = (fromRow < toRow) ? fromRow : fromRow - 1;
			labelCol = toCol;
			n = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, toCol);
			if (n != NONE) //if there is an obstacle on the way
			{
				if (fromCol == toCol)
				{
					labelCol = internalArrangeLinksSteadyVertical(links, curIndex, fromCol, toCol, fromRow, toRow);
				}
				else if (fromCol > toCol)
				{
					labelCol = internalArrangeLinksIncreasingVertical(links, curIndex, fromCol, toCol, fromRow, toRow);
				}
				else
				{
					labelCol = internalArrangeLinksDecreasingVertical(links, curIndex, fromCol, toCol, fromRow, toRow);
				}
			}
		}
		connector.setRow(labelRow);
		connector.setColumn(labelCol);
	}

	/**
	 * Used when source and target share a row that is blocked. It tries rows at distance 1, 2 and
	 * so on above and below in turn and shifts middle points 3 to 6 onto the first free one. A
	 * direction stays open only while its blocker is a related link; once the downward side meets
	 * anything else, items from the next row down move one row and the link goes there. Example:
	 * toRow 3, a node in row 2 and row 4 free give a shift of +1 and label row 4.
	 */
	private int internalArrangeLinksSteady(TENGraphableConnector[] links, int curIndex,
										   int fromCol, int toCol, int fromRow, int toRow)
	{
		int labelRow, m, r;
		TENGraphableConnector connector = links[curIndex];
		labelRow = toRow;
		boolean tryUp, tryDown;
		tryUp = tryDown = true;
		r = 1;
		while (true)
		{
			if (toRow - r < 0) //negative rows are not allowed
			{
				tryUp = false;
			}
			if (tryUp)
			{
				m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, toRow - r);
				if (m == NONE) //if no obstacle on after moving up
				{
					moveLink(connector, 0, -r, SECOND_BEND, FOURTH_BEND);
					labelRow = toRow - r;
					break;
				}
				else
				{
					tryUp = (m == 3) ? true : false;
				}
			}
			if (tryDown)
			{
				if (toRow + r >= row_size)
				{
					addRow(fromRow + r - row_size + 1);
				}
				m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, toRow + r);
				if (m == NONE) //if no obstacle on after moving down
				{
					moveLink(connector, 0, r, SECOND_BEND, FOURTH_BEND);
					labelRow = toRow + r;
					break;
				}
				else
				{
					tryDown = (m == 3) ? true : false;
				}
			}
			if (!tryDown) //if reached eges
			{
				moveItemsVertical(toRow + r, getNextEmptyRow(toRow + r), shapeList, 1);
				moveLink(connector, 0, r, SECOND_BEND, FOURTH_BEND);
				labelRow = fromRow + r;
				break;
			}
			r++;
		}
		return labelRow;
	}

	/**
	 * Column twin of internalArrangeLinksSteady for vertical layout, searching columns left and
	 * right of the target column.
	 */
	private int internalArrangeLinksSteadyVertical(TENGraphableConnector[] links, int curIndex,
		int fromCol, int toCol, int fromRow, int toRow)
	{
		int labelCol, m, c;
		TENGraphableConnector connector = links[curIndex];
		labelCol = toCol;
		boolean moveLeft, moveRight;
		moveLeft = moveRight = true;
		c = 1;
		while (true)
		{
			if (toCol - c < 0) //negative columns are not allowed
			{
				moveLeft = false;
			}
			if (moveLeft)
			{
				m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, toCol - c);
				if (m == NONE) //if no obstacle on after moving left
				{
					moveLink(connector, -c, 0, SECOND_BEND, FOURTH_BEND);
					labelCol = toCol - c;
					break;
				}
				else
				{
					moveLeft = (m == 3) ? true : false;
				}
			}
			if (moveRight)
			{
				if (toCol + c >= col_size)
				{
					addColumn(fromCol + c - col_size + 1);
				}
				m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, toCol + c);
				if (m == NONE) //if no obstacle on after moving right
				{
					moveLink(connector, c, 0, SECOND_BEND, FOURTH_BEND);
					labelCol = toCol + c;
					break;
				}
				else
				{
					moveRight = (m == 3) ? true : false;
				}
			}
			if (!moveRight) //if reached eges
			{
				moveItemsHorizontal(toCol + c, getNextEmptyColumn(toCol + c), shapeList, 1);
				moveLink(connector, (fromCol - toCol) + c, 0, SECOND_BEND, FOURTH_BEND);
				labelCol = fromCol + c;
				break;
			}
			c++;
		}
		return labelCol;
	}

	/**
	 * Used when the target row is above the source row and blocked. It first tries each row from
	 * the source row up to just below the target and moves the middle down onto the first clear
	 * one: fromRow 4, toRow 1 with row 3 first clear shifts it by 2 and sets label row 3. Failing
	 * that, it searches upward from above the target and downward from below the source, and at
	 * last pushes items down by calcNecessaryOffset rows.
	 */
	private int internalArrangeLinksIncreasing(TENGraphableConnector[] links, int curIndex,
											   int fromCol, int toCol, int fromRow, int toRow)
	{
		int labelRow, m;
		TENGraphableConnector connector = links[curIndex];
		labelRow = toRow;
		m = -1;
		boolean arranged, tryUp, tryDown;
		tryUp = tryDown = true;
		arranged = false;
		int r;
		for (r = fromRow; r > toRow; r--)
		{
			m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, r);
			if (m == NONE)
			{
				arranged = true;
				moveLink(connector, 0, r - toRow, SECOND_BEND, FOURTH_BEND);
				labelRow += r - toRow;
				break;
			}
		}
		// These probes open the outward search in a direction only when the target row, or the
		// source row, is blocked by a related link and nothing else.
		if (!arranged && m != 3 && !arranged)
		{
			//Used to check if we can move up or down
			m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, toRow);
			if (m != 3)
			{
				tryUp = false;
			}
			m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, fromRow);
			if (m != 3)
			{
				tryDown = false;
			}
		}
		if (!arranged)
		{
			int rowOffsetUp = 1;
			int rowOffsetDown = 1;
			while (true)
			{
				if (toRow - rowOffsetUp < 0) //negative rows are not allowed
				{
					tryUp = false;
				}
				if (tryUp)
				{
					m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol,
										  toRow - rowOffsetUp);
					if (m == NONE) //if no obstacle on after moving up
					{
						arranged = true;
						moveLink(connector, 0, -rowOffsetUp, SECOND_BEND, FOURTH_BEND);
						labelRow = toRow - rowOffsetUp;
						break;
					}
					else
					{
						tryUp = (m == 3) ? true : false;
					}
				}
				if (tryDown)
				{
					if (toRow + rowOffsetDown >= row_size)
					{
						addRow(fromRow + rowOffsetDown - row_size + 1);
					}
					m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol,
										  fromRow + rowOffsetDown);
					if (m == NONE) //if no obstacle on after moving down
					{
						arranged = true;
						moveLink(connector, 0, fromRow - toRow + rowOffsetDown, SECOND_BEND, FOURTH_BEND);
						labelRow = fromRow + rowOffsetDown;
						break;
					}
					else
					{
						tryDown = (m == 3) ? true : false;
					}
				}
				if (!tryUp && !tryDown) //if reached eges
				{
					int offset = calcNecessaryOffset(links, fromRow, true);
					moveItemsVertical(fromRow + rowOffsetDown - 1, getNextEmptyRow(fromRow + rowOffsetDown - 1), shapeList, offset);
					moveLink(connector, 0, (fromRow - toRow) + rowOffsetDown - 1, SECOND_BEND, FOURTH_BEND);
					labelRow = fromRow + offset;
					break;
				}
				else
				{
					if (tryUp)
					{
						rowOffsetUp++;
					}
					if (tryDown)
					{
						rowOffsetDown++;
					}
				}
			}
		}
		return labelRow;
	}

	/**
	 * Counts the consecutive rows, or columns when vertical is false, from startPos that already
	 * hold a placed link's label cell, so a shift by that many clears them. Example: labels in
	 * rows 5 and 6 with startPos 5 give 2; no label at startPos gives 1 rather than 0, so the
	 * caller moves at least one row.
	 */
	private int calcNecessaryOffset(TENGraphableConnector[] links, int startPos, boolean vertical)
	{
		int r = startPos;
		boolean f, connectorFound = false;
		do
		{
			f = false;
			for (int i = 0; i < links.length; i++)
			{
				if (vertical && (links[i].getRow() == r) || !vertical && (links[i].getColumn() == r))
				{
					connectorFound = true;
					f = true;
					r++;
					break;
				}
			}
		}
		while (f);
		return (r - startPos) + ( (connectorFound) ? 0 : 1);
	}

	/**
	 * Column twin of internalArrangeLinksIncreasing, for a target column left of the source
	 * column.
	 */
	private int internalArrangeLinksIncreasingVertical(TENGraphableConnector[] links,
		int curIndex, int fromCol, int toCol, int fromRow, int toRow)
	{
		int labelCol, m, c;
		TENGraphableConnector connector = links[curIndex];
		labelCol = toCol;
		m = -1;
		boolean arranged, tryLeft, tryRight;
		tryLeft = tryRight = true;
		arranged = false;
		for (c = fromCol; c > toCol; c--)
		{
			m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, c);
			if (m == NONE)
			{
				arranged = true;
				moveLink(connector, c - toCol, 0, SECOND_BEND, FOURTH_BEND);
				labelCol += c - toCol;
				break;
			}
		}
		if (!arranged && m != 3 && !arranged)
		{
			//Used to check if we can move left or right
			m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, toCol);
			if (m != 3)
			{
				tryLeft = false;
			}
			m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, fromCol);
			if (m != 3)
			{
				tryRight = false;
			}
		}
		if (!arranged)
		{
			int colOffsetLeft = 1;
			int colOffsetRight = 1;
			while (true)
			{
				if (toCol - colOffsetLeft < 0) //negative columns are not allowed
				{
					tryLeft = false;
				}
				if (tryLeft)
				{
					m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow,
											  toCol - colOffsetLeft);
					if (m == NONE) //if no obstacle on after moving left
					{
						arranged = true;
						moveLink(connector, -colOffsetLeft, 0, SECOND_BEND, FOURTH_BEND);
						labelCol = toCol - colOffsetLeft;
						break;
					}
					else
					{
						tryLeft = (m == 3) ? true : false;
					}
				}
				if (tryRight)
				{
					if (toCol + colOffsetRight >= col_size)
					{
						addColumn(fromCol + colOffsetRight - col_size + 1);
					}
					m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow,
											  fromCol + colOffsetRight);
					if (m == NONE) //if no obstacle on after moving right
					{
						arranged = true;
						moveLink(connector, fromCol - toCol + colOffsetRight, 0, SECOND_BEND, FOURTH_BEND);
						labelCol = fromCol + colOffsetRight;
						break;
					}
					else
					{
						tryRight = (m == 3) ? true : false;
					}
				}
				if (!tryLeft && !tryRight) //if reached eges
				{
					int offset = calcNecessaryOffset(links, fromCol, false);
					moveItemsHorizontal(fromCol + colOffsetRight - 1, getNextEmptyColumn(fromCol + colOffsetRight - 1), shapeList, offset);
					moveLink(connector, (fromCol - toCol) + colOffsetRight - 1, 0, SECOND_BEND, FOURTH_BEND);
					labelCol = fromCol + offset;
					break;
				}
				else
				{
					if (tryLeft)
					{
						colOffsetLeft++;
					}
					if (tryRight)
					{
						colOffsetRight++;
					}
				}
			}
		}
		return labelCol;
	}

	/**
	 * Used when the target row is below the source row and blocked. Rows from the source row down
	 * to just above the target are tried first, moving the middle up onto the first clear one:
	 * fromRow 1, toRow 4 with row 1 clear moves it by -3 and gives label row 1. Then it searches
	 * upward from above the source and downward from below the target; if both stop, items from
	 * the target row move down by calcNecessaryOffset rows and the label stays on the target row.
	 */
	private int internalArrangeLinksDecreasing(TENGraphableConnector[] links, int curIndex,
											   int fromCol, int toCol, int fromRow, int toRow)
	{
		int labelRow, m, r;
		TENGraphableConnector connector = links[curIndex];
		labelRow = toRow;
		m = -1;
		boolean arranged, tryUp, tryDown;
		tryUp = tryDown = true;
		arranged = false;
		for (r = fromRow; r < toRow; r++)
		{
			m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, r);
			if (m == NONE)
			{
				arranged = true;
				moveLink(connector, 0, r - toRow, SECOND_BEND, FOURTH_BEND);
				labelRow += r - toRow;
				break;
			}
		}
		//Used to check if we can move up or down
		if (!arranged)
		{
			m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, fromRow);
			if (m != 3)
			{
				tryUp = false;
			}
			m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, toRow);
			if (m != 3)
			{
				tryDown = false;
			}
		}
		if (!arranged)
		{
			int rowOffsetUp = 1;
			int rowOffsetDown = 1;
			while (true)
			{
				if (fromRow - rowOffsetUp < 0) //negative rows are not allowed
				{
					tryUp = false;
				}
				if (tryUp)
				{
					m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, fromRow - rowOffsetUp);
					if (m == NONE) //if no obstacle on after moving up
					{
						arranged = true;
						moveLink(connector, 0, fromRow - toRow - rowOffsetUp, SECOND_BEND, FOURTH_BEND);
						labelRow = fromRow - rowOffsetUp;
						break;
					}
					else
					{
						tryUp = (m == 3) ? true : false;
					}
				}
				if (tryDown)
				{
					if (toRow + rowOffsetDown >= row_size)
					{
						addRow(toRow + rowOffsetDown - row_size + 1);
					}
					m = obstacleOnHorzWay(shapeList, links, curIndex, fromCol, toCol, toRow + rowOffsetDown);
					if (m == NONE) //if no obstacle on after moving down
					{
						arranged = true;
						moveLink(connector, 0, rowOffsetDown, SECOND_BEND, FOURTH_BEND);
						labelRow = toRow + rowOffsetDown;
						break;
					}
					else
					{
						tryDown = (m == 3) ? true : false;
					}
				}
				if (!tryUp && !tryDown) //if reached eges
				{
					int offset = calcNecessaryOffset(links, toRow, true);
					moveItemsVertical(toRow, getNextEmptyRow(toRow), shapeList, offset);
					break;
				}
				else
				{
					if (tryUp)
					{
						rowOffsetUp++;
					}
					if (tryDown)
					{
						rowOffsetDown++;
					}
				}
			}
		}
		return labelRow;
	}

	/**
	 * Column twin of internalArrangeLinksDecreasing, for a target column right of the source
	 * column.
	 */
	private int internalArrangeLinksDecreasingVertical(TENGraphableConnector[] links,
		int curIndex, int fromCol, int toCol, int fromRow, int toRow)
	{
		int m, c, labelColumn;
		TENGraphableConnector connector = links[curIndex];
		labelColumn = toCol;
		m = -1;
		boolean arranged, tryLeft, tryRight;
		tryLeft = tryRight = true;
		arranged = false;
		for (c = fromCol; c < toCol; c++)
		{
			m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, c);
			if (m == NONE)
			{
				arranged = true;
				moveLink(connector, c - toCol, 0, SECOND_BEND, FOURTH_BEND);
				labelColumn += c - toCol;
				break;
			}
		}
		if (!arranged)
		{
			//Used to check if we can move left or right
			m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, fromCol);
			if (m != 3)
			{
				tryLeft = false;
			}
			m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow, toCol);
			if (m != 3)
			{
				tryRight = false;
			}
		}
		if (!arranged)
		{
			int colOffsetLeft = 1;
			int colOffsetRight = 1;
			while (true)
			{
				if (fromCol - colOffsetLeft < 0) //negative columns are not allowed
				{
					tryLeft = false;
				}
				if (tryLeft)
				{
					m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow,
											  fromCol - colOffsetLeft);
					if (m == NONE) //if no obstacle on after moving left
					{
						arranged = true;
						moveLink(connector, fromCol - toCol - colOffsetLeft, 0, SECOND_BEND, FOURTH_BEND);
						labelColumn = fromCol - colOffsetLeft;
						break;
					}
					else
					{
						tryLeft = (m == 3) ? true : false;
					}
				}
				if (tryRight)
				{
					if (toCol + colOffsetRight >= col_size)
					{
						addColumn(toCol + colOffsetRight - col_size + 1);
					}
					m = obstacleOnVerticalWay(shapeList, links, curIndex, fromRow, toRow,
											  toCol + colOffsetRight);
					if (m == NONE) //if no obstacle on after moving right
					{
						arranged = true;
						moveLink(connector, colOffsetRight, 0, SECOND_BEND, FOURTH_BEND);
						labelColumn = toCol + colOffsetRight;
						break;
					}
					else
					{
						tryRight = (m == 3) ? true : false;
					}
				}
				if (!tryLeft && !tryRight) //if reached eges
				{
					int offset = calcNecessaryOffset(links, toCol, false);
					moveItemsHorizontal(toCol, getNextEmptyColumn(toCol), shapeList, offset);
					break;
				}
				else
				{
					if (tryLeft)
					{
						colOffsetLeft++;
					}
					if (tryRight)
					{
						colOffsetRight++;
					}
				}
			}
		}
		return labelColumn;
	}

	/*
	 * Converting mobility points to abusolute coordinates
	 */
	private void setIdxLinksPoints(TENGraphableConnector Connector)
	{
		// Replaces the link's points with ten cell-index points. In horizontal layout points 1 to
		// 3 sit in the column after the source, 1 and 2 on the source row and 3 on the target row;
		// 5, 7 and 8 sit at the target cell and 9 one column further. Points 0, 4 and 6 hold (0,0)
		// until convertLinkPoints computes them. Example: source (2,1), target (5,3) give 1 and 2
		// at (3,1), 3 at (3,3), 5, 7 and 8 at (5,3), 9 at (6,3).
		TENInfoConnector info = Connector.getInfo();
		if (info.connection1.connectable == null || info.connection2.connectable == null)
		{
			return;
		}
		TENVectorPoint addPoints = new TENVectorPoint(10);
		TENVectorObject rawData = new TENVectorObject();

		int fromCol = ( (TENAbstractShape) info.connection1.
					   connectable).getColumn();
		int fromRow = ( (TENAbstractShape) info.connection1.
					   connectable).getRow();
		int toCol = ( (TENAbstractShape) info.connection2.
					  connectable).getColumn();
		int toRow = ( (TENAbstractShape) info.connection2.
					  connectable).getRow();
		if (horizontalLayout)
		{
			addPoints.setAt(0, new Point(0, 0));
			int x = fromCol + 1;
			int y = fromRow;
			addPoints.setAt(1, new Point(x, y));
			addPoints.setAt(2, new Point(x, y));

			y = toRow;
			addPoints.setAt(3, new Point(x, y));
			addPoints.setAt(4, new Point(0, 0));

			x = toCol;
			addPoints.setAt(5, new Point(x, y));
			addPoints.setAt(6, new Point(0, 0));

			y = toRow;
			x = toCol;
			addPoints.setAt(7, new Point(x, y));
			addPoints.setAt(8, new Point(x, y));
			addPoints.setAt(9, new Point(x + 1, y));
		}
		else // layout vertical
		{
			// Vertical layout mirrors this with rows and columns exchanged: the route leaves in
			// the row after the source and ends one row past the target.
			addPoints.setAt(0, new Point(0, 0));
			int x = fromCol;
			int y = fromRow + 1;
			addPoints.setAt(1, new Point(x, y));
			addPoints.setAt(2, new Point(x, y));

			x = toCol;
			addPoints.setAt(3, new Point(x, y));
			addPoints.setAt(4, new Point(0, 0));

			y = toRow;
			addPoints.setAt(5, new Point(x, y));
			addPoints.setAt(6, new Point(0, 0));

			y = toRow;
			x = toCol;
			addPoints.setAt(7, new Point(x, y));
			addPoints.setAt(8, new Point(x, y));
			addPoints.setAt(9, new Point(x, y + 1));
		}

		rawData.setSize(1);
		rawData.setAt(0, addPoints);
		Connector.createFromRawPts(rawData);
	}

	/**
	 * Turns each placed link's index-space points into logical coordinates. Point 0 becomes the
	 * middle of the source node's right side (bottom side in vertical layout) and point 9 the
	 * middle of the target's left (top) side. Odd points map to a column's left edge at the row's
	 * middle, or in vertical layout to a column's middle at the row's top. The label cell is then
	 * grown to fit the label, which is centred in it.
	 */
	private void convertLinkPoints(TENGraphableConnector[] links)
	{
		for (int l = 0; l < links.length; l++)
		{
			TENGraphableConnector connector = links[l];
			TENInfoConnector info = connector.getInfo();
			int toCol, toRow;
			toCol = connector.getColumn();
			toRow = connector.getRow();
			if (toCol == -1 || toRow == -1)//a dettached link
			{
				// A link without a label cell only gets its label centred between its start and
				// end points.
				TENSize2D size = connector.getLabelSize();
				Point ptStart = connector.getStartPoint();
				Point ptEnd = connector.getEndPoint();
				connector.setLabelLocation(ptStart.x + (ptEnd.x - ptStart.x - size.dx) / 2,
									  ptStart.y + (ptEnd.y - ptStart.y - size.dy) / 2);
				continue;
			}
			TENInsets shapeFromInsets = info.connection1.
				connectable.getBounds();
			TENInsets shapeToInsets = info.connection2.
				connectable.getBounds();

			Point pt0, pt1, pt2, pt3;
			pt0 = connector.getPoint(0);
			if (horizontalLayout)
			{
				pt0.x = shapeFromInsets.right;
				pt0.y = shapeFromInsets.getCenterY();
			}
			else
			{
				pt0.x = shapeFromInsets.getCenterX();
				pt0.y = shapeFromInsets.bottom;
			}
			connector.setPoint(0, pt0);

			// Walks each odd point with its successors: pt1 is a corner, pt2 the point after it
			// and pt3 the next corner. When the leg to pt3 is vertical and the previous point is
			// off it, the corner is cut: pt2 goes bendsRoundingFactor along the leg and pt1 moves
			// back the same amount toward pt0. Example: pt0 (1000,500), pt1 (3000,500), pt3
			// (3000,2500) give pt1 (2890,500) and pt2 (3000,610). Otherwise pt2 sits on pt1.
			for (int index = 1; index < connector.getPointCount() - 1; index += 2)
			{
				pt1 = connector.getPoint(index);
				pt2 = connector.getPoint(index + 1);
				pt3 = connector.getPoint(index + 2);

				if (horizontalLayout)
				{
					pt1.x = col[pt1.x][X];
					pt1.y = row[pt1.y][Y] + row[pt1.y][H] / 2;
					pt3.x = col[pt3.x][X];
					pt3.y = row[pt3.y][Y] + row[pt3.y][H] / 2;
				}
				else
				{
					pt1.x = col[pt1.x][X] + col[pt1.x][W] / 2;
					pt1.y = row[pt1.y][Y];
					pt3.x = col[pt3.x][X] + col[pt3.x][W] / 2;
					pt3.y = row[pt3.y][Y];
				}
				if (pt1.x == pt3.x && pt1.y != pt3.y &&
					pt0.x != pt3.x) //if need single rounding and not first rectangle
				{
					if (pt3.y < pt1.y)
					{
						pt2.y = pt1.y - bendsRoundingFactor;
					}
					else
					{
						pt2.y = pt1.y + bendsRoundingFactor;
					}
					pt2.x = pt1.x;
					if (pt0.x > pt3.x)
					{
						pt1.x += bendsRoundingFactor;
					}
					else
					{
						pt1.x -= bendsRoundingFactor;
					}
				}
				else if (pt1.y == pt3.y && pt1.x != pt3.x &&
						 pt0.y != pt3.y) //if need single rounding and not first rectangle
				{
					if (pt3.x > pt1.x)
					{
						pt2.x = pt1.x + bendsRoundingFactor;
					}
					else
					{
						pt2.x = pt1.x - bendsRoundingFactor;
					}
					pt2.y = pt1.y;
					if (pt0.y > pt3.y)
					{
						pt1.y += bendsRoundingFactor;
					}
					else
					{
						pt1.y -= bendsRoundingFactor;
					}
				}
				else
				{
					pt2.y = pt1.y;
					pt2.x = pt1.x;
				}
				connector.setPoint(index, pt1);
				connector.setPoint(index + 1, pt2);
				// The corner just written becomes the previous point for the next corner's test.
				pt0 = pt2;
			}
			pt1 = connector.getPoint(connector.getPointCount() - 1);
			if (horizontalLayout)
			{
				pt1.x = shapeToInsets.left;
				pt1.y = shapeToInsets.getCenterY();
			}
			else
			{
				pt1.x = shapeToInsets.getCenterX();
				pt1.y = shapeToInsets.top;
			}
			connector.setPoint(connector.getPointCount() - 1, pt1);
			TENSize2D size = connector.getLabelSize();
			// Grows the label's cell by the same rule as the resize pass of update and centres the
			// label in it.
			col[toCol][W] = Math.max(col[toCol][W], size.dx + 2 * nodeHMargin);
			row[toRow][H] = Math.max(row[toRow][H], size.dy + 2 * nodeVMargin);
			connector.setLabelLocation(col[toCol][X] + (col[toCol][W] - size.dx) / 2,
								 row[toRow][Y] + (row[toRow][H] - size.dy) / 2);
		}
	}

	/*
	 * Obstacle detection along a link's way
	 */

	private int obstacleOnVerticalWay(TENShapeCollectionI collection,
									  TENGraphableConnector[] links, int curIndex, int startRow,
									  int endRow, int col)
	{
		// Checks the vertical path in column col between two rows: returns 1 when a visible node
		// with a cell sits in the column in rows from start up to end - 1. Otherwise only earlier
		// links are checked, giving 3 when a related link's middle segment (points 3 to 5) lies in
		// that column across the range, 2 for any other such link, and -1 when clear. Example:
		// rows 4 and 1 give the range 1 to 3, so a node in row 4 does not block.
		TENAbstractShape shape = null;
		int start = Math.min(startRow, endRow);
		int end = Math.max(startRow, endRow);
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				shape = collection.getShapeAt(i);
				if (shape.getColumn() != -1 && !(shape instanceof TENShapeConnectorI))
				{
					if (shape.getColumn() == col && shape.getRow() >= start && shape.getRow() < end)
					{
						return 1;
					}
				}
			}
		}
		Point pt1;
		Point pt2;
		int y1;
		int y2;
		TENShapeConnectorI connector;
		for (int i = 0; i < curIndex; i++)
		{
			connector = links[i];
			pt1 = connector.getPoint(SECOND_BEND);
			pt2 = connector.getPoint(THIRD_BEND);
			y1 = Math.min(pt1.y, pt2.y);
			y2 = Math.max(pt1.y, pt2.y);
			if (pt1.x == col)
			{
				if ( (y1 >= start && y1 < end) ||
					(y2 >= start && y2 < end) ||
					(y1 < start && y2 >= end))
				{
					return isLinkFamily(links[i], links[curIndex]) ? 3 : 2;
				}
			}
		}
		return -1;
	}

	private int obstacleOnHorzWay(TENShapeCollectionI collection,
								  TENGraphableConnector[] links, int curIndex, int startCol,
								  int endCol, int row)
	{
		// Row counterpart of obstacleOnVerticalWay for the path along a row between two columns,
		// using NODE and NONE for the same results.
		TENAbstractShape shape = null;
		int start = Math.min(startCol, endCol);
		int end = Math.max(startCol, endCol);
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				shape = collection.getShapeAt(i);
				if (shape.getRow() != NONE && !(shape instanceof TENShapeConnectorI))
				{
					if (shape.getRow() == row && shape.getColumn() >= start && shape.getColumn() < end)
					{
						return NODE;
					}
				}
			}
		}
		Point pt1;
		Point pt2;
		int x1;
		int x2;
		TENShapeConnectorI connector;
		for (int i = 0; i < curIndex; i++)
		{
			connector = links[i];
			pt1 = connector.getPoint(SECOND_BEND);
			pt2 = connector.getPoint(THIRD_BEND);
			x1 = Math.min(pt1.x, pt2.x);
			x2 = Math.max(pt1.x, pt2.x);
			if (pt1.y == row)
			{
				if ( (x1 >= start && x1 < end) ||
					(x2 >= start && x2 < end) ||
					(x1 < start && x2 >= end))
				{
					return isLinkFamily(links[i], links[curIndex]) ? 3 : 2;
				}
			}
		}
		return NONE;
	}

	/**
	 * Two links form one family when points 1 and 7 match, which in index space means the same
	 * source cell and the same target cell; the arrange helpers move only points 3 to 6, so these
	 * stay fixed.
	 */
	private boolean isLinkFamily(TENShapeConnectorI connector1, TENShapeConnectorI connector2)
	{
		if (connector1.getPoint(1).equals(connector2.getPoint(1)) &&
			connector1.getPoint(7).equals(connector2.getPoint(7)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Judges a drop cell against attached links' segments from point 4 to 5. Returns 1 when no
	 * such segment crosses the cell's centre line, 0 when the first one that does belongs to a
	 * link whose node rows (or columns) span the cell's row (or column), and -1 otherwise;
	 * getSnapInsets steps right past -1 cells. Example: a horizontal segment through the cell, on
	 * a link from row 4 to row 1, gives 0 for row 2.
	 */
	private int isValidDorpCell(TENShapeCollectionI collection, int colnr, int rownr) {
		TENShapeConnectorI connector;
		TENInfoConnector info;
		Point pt1, pt2;
		int x1, y1, x2, y2;
		for(int i = 0; i < collection.getShapeCount(); i++) {
			if(collection.getShapeAt(i).getVisible() && (collection.getShapeAt(i) instanceof TENShapeConnectorI))
			{
				connector = (TENShapeConnectorI) collection.getShapeAt(i);
				info = connector.getInfo();
				if (info.connection1.connectable == null || info.connection2.connectable == null) {
					continue;
				}
				pt1 = connector.getPoint(4);
				pt2 = connector.getPoint(5);
				x1 = Math.min(pt1.x, pt2.x);
				x2 = Math.max(pt1.x, pt2.x);
				y1 = Math.min(pt1.y, pt2.y);
				y2 = Math.max(pt1.y, pt2.y);
				if(y1 == y2) {
					if(x1 < col[colnr][X] + col[colnr][W] / 2 && x2 >= col[colnr][X] + col[colnr][W] / 2 &&
						y1 >= row[rownr][Y] && y1 <= row[rownr][Y] + row[rownr][H]) {
						int startRow = ((TENAbstractShape) info.connection1.
										connectable).
							getRow();
						int endRow = ((TENAbstractShape) info.connection2.
									  connectable).
							getRow();
						if (startRow == endRow) //same level
						{
							if (rownr == startRow) {
								return 0;
							}
						}
						else if (startRow > endRow)
						{
							if (rownr >= endRow && rownr <= startRow) {
								return 0;
							}
						}
						else if (startRow < endRow)
						{
							if (rownr <= endRow && rownr >= startRow) {
								return 0;
							}
						}
						return -1;
					}
				} else if(x1 == x2) {
					if (y1 < row[rownr][Y] + row[rownr][H] / 2 && y2 >= row[rownr][Y] + row[rownr][H] / 2 &&
						x1 > col[colnr][X] && x1 < col[colnr][X] + col[colnr][W]) {
						int startCol = ((TENAbstractShape) info.connection1.
										connectable).
							getColumn();
						int endCol = ((TENAbstractShape) info.connection2.
									  connectable).
							getColumn();
						if (startCol == endCol) //same level
						{
							if (colnr == startCol) {
								return 0;
							}
						}
						else if (startCol > endCol)
						{
							if (colnr >= endCol && colnr <= startCol) {
								return 0;
							}
						}
						else if (startCol < endCol)
						{
							if (colnr <= endCol && colnr >= startCol) {
								return 0;
							}
						}
						return -1;
					}
				}
			}
		}
		return 1;
	}

	/*
	 * returns 0 if the specified row is free, 1 if a connector uses it, 2 if another shape uses it
	 */
	private int isRowOccupied(TENShapeCollectionI collection, int row)
	{
		// The first visible shape found on the row, in collection order, decides between 1 and 2.
		TENAbstractShape shape = null;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				shape = collection.getShapeAt(i);
				if (shape.getRow()
					== row)
				{
					return(shape instanceof TENShapeConnectorI) ? 1 : 2;
				}
			}
		}
		return 0;
	}

	/*
	 * returns 0 if the specified column is free, 1 if a connector uses it, 2 if another shape uses it
	 */
	private int isColumnOccupied(TENShapeCollectionI collection, int col)
	{
		// Same first-match rule as isRowOccupied, for columns.
		TENAbstractShape shape = null;
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if (collection.getShapeAt(i).getVisible())
			{
				shape = collection.getShapeAt(i);
				if (shape.getColumn()
					== col)
				{
					return(shape instanceof TENShapeConnectorI) ? 1 : 2;
				}
			}
		}
		return 0;
	}


	public int getBendsRoundingFactor()
	{
		return bendsRoundingFactor;
	}

	public int getCellDefaultHeight()
	{
		return cellDefaultHeight;
	}

	public int getCellDefaultWidth()
	{
		return cellDefaultWidth;
	}

	public int getLinksMinDistance()
	{
		return linksMinDistance;
	}

	public int getNodeMargin()
	{
		return nodeMargin;
	}

	/**
	 * Each of the five setters stores its value and calls UpdateForce, which re-runs init from
	 * scratch with the new setting.
	 */
	public void setBendsRoundingFactor(int bendsRoundingFactor)
	{
		this.bendsRoundingFactor = bendsRoundingFactor;
		UpdateForce();
	}

	public void setCellDefaultHeight(int cellDefaultHeight)
	{
		this.cellDefaultHeight = cellDefaultHeight;
		UpdateForce();
	}

	public void setCellDefaultWidth(int cellDefaultWidth)
	{
		this.cellDefaultWidth = cellDefaultWidth;
		UpdateForce();
	}

	public void setLinksMinDistance(int linksMinDistance)
	{
		this.linksMinDistance = linksMinDistance;
		UpdateForce();
	}

	/**
	 * Both directional margins follow the single node margin before the grid is rebuilt with the
	 * new padding.
	 */
	public void setNodeMargin(int nodeMargin)
	{
		this.nodeMargin = nodeMargin;
		nodeHMargin = nodeMargin;
		nodeVMargin = nodeMargin;
		UpdateForce();
	}

	/*
		 *
		 * Diagnostic!
		 *
		 */
	public void dump()
	{
		// Prints the grid counts, bounds and the cell of each visible node and link to standard
		// output.
		System.out.println("-----------------------------------------------------");
		System.out.println(" row size: " + row_size);
		System.out.println(" col size: " + col_size);
		System.out.println(" shape bounds: " + shapesBounds.left + " , " +
						   shapesBounds.top + " , " + shapesBounds.right + " , " +
						   shapesBounds.bottom);
		TENAbstractShape shape;
		TENShapeCollectionI collection = shapeList;
		System.out.println("\n nodes: ");
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if ( (collection.getShapeAt(i) instanceof TENShapeConnectableI)
				&& collection.getShapeAt(i).getVisible())
			{
				shape = collection.getShapeAt(i);
				System.out.println(" Id= " + shape.getID() + " c= " + shape.getColumn() + " r= " + shape.getRow());
			}
		}
		System.out.println("\n links: ");
		for (int i = 0; i < collection.getShapeCount(); i++)
		{
			if ( (collection.getShapeAt(i) instanceof TENShapeConnectorI)
				&& collection.getShapeAt(i).getVisible())
			{
				shape = collection.getShapeAt(i);
				System.out.println(" Id= " + shape.getID() + " c= " + shape.getColumn() + " r= " + shape.getRow());
			}
		}
	}


// --------ColletionAdapter--------
	class ColletionAdapter
		implements TENShapeListenerI
	{
		/**
		 * Listener that forwards only shapeChanged and shapeTextChanged to the editor's shapeMoved
		 * relayout; every other event is ignored.
		 */
		TENGridEditor gridEditor;
		ColletionAdapter(TENGridEditor gridEditor)
		{
			this.gridEditor = gridEditor;
		}

		public void shapeCreated(TENShapeCreatedEvent e)
		{}

		public void shapeDeleted(TENShapeDeletedEvent e)
		{}

		public void shapeMoved(TENShapeMovedEvent e)
		{}

		public void shapeResized(TENShapeResizedEvent e)
		{}

		public void shapeScrolled(TENShapeScrolledEvent event)
		{}

		public void shapeChanged(TENShapeChangedEvent e)
		{
				gridEditor.shapeMoved();
		}

		public void shapeSelected(TENShapeSelectedEvent e)
		{}

		public void shapeSelectionChange(TENShapeSelectionChangeEvent event)
		{}

		public void shapeUnselected(TENShapeUnselectedEvent e)
		{}

		public void shapePressed(TENShapePressedEvent e)
		{}

		public void shapeReleased(TENShapeReleasedEvent e)
		{}

		public void shapeClicked(TENShapeClickedEvent e)
		{}

		public void shapeTextChanged(TENShapeTextChangedEvent e)
		{
			gridEditor.shapeMoved();
			gridEditor.shapeMoved();
			gridEditor.shapeMoved();
		}

		public void shapeEdited(TENShapeEditedEvent event)
		{}

		public void shapeZoomed(TENShapeZoomedEvent e)
		{}

	} // -----ColletionAdapter----
}
