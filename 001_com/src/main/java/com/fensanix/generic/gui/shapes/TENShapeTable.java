/*
 * Shows a grid of child shapes, stored as cells[row][col], inside one container shape. createTable
 * builds or resizes the grid, and the createCell hook fills each position. Preferred sizes of the
 * cells go through layoutTable both to size the table and to place the cells. Invalidation,
 * revalidation, selection, layer registration and mouse events go to each non-null cell before or
 * after the superclass. Hit testing records the selected cell's row and column, which
 * paintContainerSelection then uses.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENFont;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectedEvent;
import com.fensanix.generic.layout.TENLayoutCGrid;
import com.fensanix.generic.math.TENSize2D;

import java.awt.Point;

public class
TENShapeTable extends
		TENAbstractContainerShape
{
	/**
	 * Selection kinds; CELL is set in isShapeHit when a cell, not the whole table, is selected.
	 */
	public static final int	
		ROW=1,
		COLUMN=2,
		CELL=3;

	public TENFont							font; 
	protected TENAbstractShape[][]			cells;
	protected TENLayoutCGrid				layoutTable;
	protected boolean						selectableCells=true;
	protected boolean						hasBorderOutline=true;
	protected boolean						hasBorderVertical=true;
	protected boolean						hasBorderHorizontal=true;
	protected int							padX=0, padY=0;
	protected boolean						preparesTable=false;
	/**
	 * Row and column of the selected cell; -1 in both means no cell is selected.
	 */
	protected int							selectionIndexRow=-1;
	protected int							selectionIndexCol=-1;

	public
	TENShapeTable
	(
		TENShapeContainer		parent, 
		TENShapeLayer			ownerShapeLayer
	)
	{
		// Delegates with a fixed shape type.
		this
		(
			parent, ownerShapeLayer, 
			153
		);
	}

	public
	TENShapeTable
	(
		TENShapeContainer		parent, 
		TENShapeLayer			ownerShapeLayer,
		int						shapeType
	)
	{
		super( parent, ownerShapeLayer, shapeType);
		paint.colorIndex=-2;
		font = envGfx.createFont();
		// An empty grid makes every loop over cells a no-op until createTable runs.
		cells = new TENAbstractShape[0][0];
		layoutTable=new TENLayoutCGrid( envGfx);
		layoutTable.modeScaleRows=1;
		layoutTable.modeScaleColumns=1;
	}

	public int
	getPadX()
	{
		return padX;
	}

	public void
	setPadX
	(
		int			padX
	)
	{
		this.padX=padX;
	}

	public int
	getPadY()
	{
		return padY;
	}

	public void
	setPadY
	(
		int			padY
	)
	{
		this.padY=padY;
	}

	public void
	setPads
	(
		int			padX,
		int			padY
	)
	{
		this.padX=padX;
		this.padY=padY;
	}

	public boolean
	getHasBorderHorizontal()
	{
		return hasBorderHorizontal;
	}

	public void
	setHasBorderHorizontal
	(
		boolean			value
	)
	{
		hasBorderHorizontal=value;
	}

	public boolean
	getHasBorderVertical()
	{
		return hasBorderVertical;
	}

	public void
	setHasBorderVertical
	(
		boolean			value
	)
	{
		hasBorderVertical=value;
	}

	public boolean
	getHasBorderOutline()
	{
		return hasBorderOutline;
	}

	public void
	setHasBorderOutline
	(
		boolean			value
	)
	{
		hasBorderOutline=value;
	}

	public TENSize2D
	getSizeGrid()
	{
		// Returns (columns, rows), taking the column count from the first row; an empty grid gives
		// a default TENSize2D.
		if( (cells==null) || (cells.length==0))
			return new TENSize2D();
		return new TENSize2D( cells[0].length, cells.length);
	}

	public void
	setSizeGrid
	(
		TENSize2D			size
	)
	{
		createTable( size.dx, size.dy);
	}

	public void
	setSizeGrid
	(
		int					dx,
		int					dy
	)
	{
		createTable( dx, dy);
	}

	public TENAbstractShape
	getCellAt
	(
		int			col,
		int			row
	)
	{
		// Arguments are column first, but the array is indexed row first; out-of-range indices
		// throw ArrayIndexOutOfBoundsException.
		return cells[row][col];
	}

	public void
	setCellAt
	(
		int					col, 
		int					row, 
		TENAbstractShape	cell
	)
	{
		cells[row][col]=cell;
	}

	public TENAbstractShape
	getSelectedCell()
	{
		// Needs a cell selection; with the indices at -1 the array access throws.
		return cells[selectionIndexRow][selectionIndexCol];
	}

	public void
	invalidate()
	{
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].invalidate();
		super.invalidate();
	}

	public void
	revalidate()
	{
		// Invisible tables skip revalidation entirely, including their cells.
		if( !getVisible())
			return;
		font.setZoom( envGfx.zoom);
		font.setResolution( envGfx.getResolution());
		// The font is updated and prepareTable runs before the cells revalidate, so subclasses can
		// adjust cells first.
		prepareTable();
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].revalidate();
		super.revalidate();
	}

	public void
	resetSelection()
	{
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].resetSelection();
		selectionIndexRow=-1;
		selectionIndexCol=-1;
		super.resetSelection();
	}

	public int
	indexRow
	(
		TENAbstractShape		shape
	)
	{
		// Compares by identity and returns the row of the first match in row-major order, or -1 if
		// the shape is not a cell.
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] == shape)
					return row;
		return -1;
	}

	public int
	indexColumn
	(
		TENAbstractShape		shape
	)
	{
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] == shape)
					return col;
		return -1;
	}

	protected void
	updatePreferredSize()
	{
		// A preferred size with both dimensions positive is kept as is; otherwise it is computed
		// again.
		if( (extPreferred.dx > 0) && (extPreferred.dy > 0))
			return;
		super.updatePreferredSize();
		// Size comes from the grid layout plus padding on both sides, e.g. layout 100x40 with padX
		// 5 and padY 3 gives 110x46.
		extPreferred.set( layoutTable.getLayoutSize( getPreferredSizeCells()));
		extPreferred.dx+=padX * 2;
		extPreferred.dy+=padY * 2;
	}

	protected TENSize2D[][]
	getPreferredSizeCells()
	{
		TENSize2D[][]			extPreferredCells;

		// Null rows stay null; null cells get an empty size so that rows keep their column count
		// for the layout.
		extPreferredCells=new TENSize2D[cells.length][];
		for( int row=0; (row < cells.length); row++)
			if( cells[row] != null)
			{
				extPreferredCells[row]=new TENSize2D[cells[row].length];
				for( int col=0; (col < cells[row].length); col++)
					if( cells[row][col] == null)
						extPreferredCells[row][col]=new TENSize2D();
					else
						extPreferredCells[row][col]=cells[row][col].getPreferredSize();
			}
		return extPreferredCells;
	}

	protected void
	storeSelection()
	{
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].storeSelection();
		super.storeSelection();
		// Row then column are pushed after the superclass's entries, so restoreSelection pops
		// column then row before the superclass restores its own.
		storedSel.push( selectionIndexRow);
		storedSel.push( selectionIndexCol);
	}

	protected void
	restoreSelection
	(
		boolean		dump
	)
	{
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].restoreSelection( dump);
		// When dump is set, the stored indices are not applied here.
		if( !dump)
		{
			selectionIndexCol=storedSel.pop();
			selectionIndexRow=storedSel.pop();
		}
		super.restoreSelection( dump);
	}

	/**
	 * Hook called for every grid position by createTable; here it creates nothing, so cells stay
	 * null unless set elsewhere.
	 */
	protected void
	createCell
	(
		int					col,
		int					row
	)
	{
	}

	protected void
	createTable
	(
		int					dx,
		int					dy
	)
	{
		TENAbstractShape[][]		saveCells;

		// Cells inside both the old and new sizes are kept; others are dropped or left null, e.g.
		// 2x2 grown to 3x3 keeps four cells and leaves five null.
		saveCells=cells;
		cells=new TENAbstractShape[dy][dx];
		if( (saveCells != null) && (saveCells.length > 0))
		{
			for( int row=0; (row < dy); row++)
			{
				if( saveCells.length > row)
				{
					for( int col=0; (col < dx); col++)
					{
						if( saveCells[row].length > col)
							cells[row][col]=saveCells[row][col];
						// createCell runs for kept positions too, so it can see an existing cell
						// there.
						createCell( col, row);
					}
				}
				else
					for( int col=0; (col < dx); col++)
						createCell( col, row);
			}
			return;
		}
		// Path for a grid that is null or has no rows: fresh rows, with createCell at every
		// position.
		for( int row=0; (row < dy); row++)
		{
			cells[row]=new TENAbstractShape[dx];
			for( int col=0; (col < dx); col++)
				createCell( col, row);
		}
	}

	protected void
	prepareTable()
	{
		// nothing to do.
	}

	protected boolean
	isShapeHit
	(
		int					x,
		int					y
	)
	{
		// Returns false only when the table is hidden or the point is outside its bounds;
		// otherwise it always returns true.
		if( !getVisible())
			return false;
		if( !insShape.contains(  x, y))
			return false;
		if( selectableCells)
			for( int i=0; (i < cells.length); i++)
				for( int j=0; (j < cells[i].length); j++)
					if( (cells[i][j] != null) 
						&& (cells[i][j].isHit( x, y)))
					{
						selectionIndexRow=i;
						selectionIndexCol=j;
						// break leaves only the column loop, so a hit cell in a later row
						// overrides an earlier one.
						break;
					}
		boolean					hit=false;
		// CELL is chosen whenever both indices are set, which can include indices left over from
		// an earlier hit.
		if( selectableCells && (selectionIndexRow != -1) && (selectionIndexCol != -1))
		{
			selection=CELL;
			hit=true;
		}
		if( !hit)
		{
			selection=SHAPE;
			hit=true;
		}
		// The selected event fires only when the selection kind differs from selectionOld.
		if( selection != selectionOld)
		{
			fireShapeEvent( new TENShapeSelectedEvent( this));
		}
		return true;
	}

	protected void
	layoutContainer
	(
		TENInsets			insContainer
	)
	{
		// Padding is taken off before layout and added back afterwards, so the caller's insets
		// come back unchanged.
		insContainer.deflate( padX, padY);
		TENInsets[][]			insLayouted;

		insLayouted=layoutTable.getLayoutedBounds( getPreferredSizeCells(), insContainer);
		for( int row=0; (row < insLayouted.length); row++)
			for( int col=0; (col < insLayouted[row].length); col++)
			{
				// Assumes the layouted bounds have the same dimensions as cells.
				if( cells[row][col] != null)
					cells[row][col].setBounds
					( 
						insLayouted[row][col].left, 
						insLayouted[row][col].top, 
						insLayouted[row][col].right, 
						insLayouted[row][col].bottom
					);
			}
		insContainer.inflate( padX, padY);
	}

	protected void
	paintContainer
	(
		TENGraphics			gfx,
		TENInsets			insContainer
	)
	{
		// check if cols set
		if( (cells == null) || (cells.length <= 0) || (cells[0].length <= 0))
		{
			super.paintContainer( gfx, insContainer);
			return;
		}
		// call paint cells
		gfx.use( TENGraphics.STROKE_NULL, paint);
		gfx.fillRect( insShape);
		activateClipping( gfx, insShape);
		if( cells != null)
			for( int row=0; (row < cells.length); row++)
				if( cells[row] != null)
					for( int col=0; (col < cells[row].length); col++)
					{
						if( cells[row][col] != null)
							cells[row][col].paint( gfx);
					}
		deactivateClipping( gfx);
		gfx.use( stroke, TENGraphics.PAINT_NULL);
		if( hasBorderOutline)
			gfx.drawRect( insShape);
		if( hasBorderVertical)
		{
			int					xVertical;

			// One line at the right edge of each first-row cell except the last, e.g. three
			// columns give two lines; null or hidden cells get none.
			for( int col=0; (col < cells[0].length-1); col++)
				if( (cells[0][col] != null) && (cells[0][col].getVisible()))
				{
					xVertical=gfx.env.zoomValue( cells[0][col].getRight());
					gfx.drawLine
					( 
						xVertical, insShape.top, 
						xVertical, insShape.bottom
					);
				}
		}
		// Horizontal dividers are drawn only when there are more than two rows, at the bottom of
		// each first-column cell except the last.
		if( hasBorderHorizontal && (cells.length > 2))
		{
			int					yHorizontal;

			for( int row=0; (row < cells.length-1); row++)
				if( (cells[row][0] != null) && (cells[row][0].getVisible()))
				{
					yHorizontal=gfx.env.zoomValue( cells[row][0].getBottom());
					gfx.drawLine
					( 
						insShape.left, yHorizontal, 
						insShape.right, yHorizontal
					);
				}
		}
	}

	public void
	paintContainerStroked
	(
		TENGraphics			gfx,
		TENInsets			insContainer
	)
	{
		super.paintContainerStroked( gfx, insContainer);
	}

	protected void
	paintContainerSelection
	(
		TENGraphics				gfx,
		TENInsets				insContainer
	)
	{
		switch( selection)
		{
			case SHAPE:
				super.paintContainerSelection( gfx, insContainer);
				break;
			case CELL:
				// The selected cell paints its own selection only if the stored indices are inside
				// the grid and the cell exists.
				if( (cells.length > selectionIndexRow) 
					&& (cells[selectionIndexRow].length > selectionIndexCol) 
					&& (cells[selectionIndexRow][selectionIndexCol] != null))
					cells[selectionIndexRow][selectionIndexCol].paintSelection( gfx);
				break;
		}
	}

	public void
	registerToShapeLayer
	(
		TENShapeLayer				shapeLayer
	)
	{
		// Registers the table first, then each non-null cell with the same layer.
		super.registerToShapeLayer( shapeLayer);
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].registerToShapeLayer( shapeLayer);
	}

	protected String
	getTooltipText
	(
		Point				at
	)
	{
		return super.getTooltipText( at);
	}

	protected String
	getTooltipText
	(
		int					row, 
		int					col, 
		Point				at
	)
	{
		// Throws if the cell at that position is null.
		return cells[row][col].getTooltipText( at);
	}

	public void
	processMouseEvent
	( 
		TENGfxMouseEvent		event
	)
	{
		// Every non-null cell receives the event before the table's own handling.
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].processMouseEvent( event);
		switch( event.id())
		{
			default:
				super.processMouseEvent( event);
				break;
		}
	}

	public void
	processMouseMotionEvent
	( 
		TENGfxMouseEvent		event
	)
	{
		// Cells see motion events before the superclass handles them.
		for( int row=0; (row < cells.length); row++)
			for( int col=0; (col < cells[row].length); col++)
				if( cells[row][col] != null)
					cells[row][col].processMouseMotionEvent( event);
		super.processMouseMotionEvent( event);
	}
}
