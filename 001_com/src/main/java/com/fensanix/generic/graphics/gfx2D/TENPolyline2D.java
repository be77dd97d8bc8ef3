/*
 * Stores an open chain of points and draws, hit-tests and outlines it by reusing the single-line
 * logic inherited from TENLine2D one segment at a time. setToSegment copies one segment's points
 * into the inherited bounds (start and end) and, for CUBIC degree, into referencePt1 and
 * referencePt2, after which the inherited paint or isHit acts on that segment alone. LINEAR degree
 * makes each pair of neighbouring points a segment. CUBIC makes each run of four points one
 * segment, with optional virtual points mirrored beyond the first and last vertex so the outer
 * vertices can also end segments. Because every loop rewrites those inherited fields, afterwards
 * they describe the last visited segment, not the whole polyline.
 */
package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENVectorPoint;

import java.awt.Point;

public class TENPolyline2D extends TENLine2D {

	/**
	 * Ordered vertices of the chain; the copy constructor and getSelectionPts skip null slots, and
	 * setToSegment leaves the loaded segment unchanged when a slot it needs is null.
	 */
	public TENVectorPoint			points;
	/**
	 * Virtual point before the first vertex, used as the leading control point of the first CUBIC
	 * segment; extentBegin() recomputes it.
	 */
	protected Point					extentBegin;
	protected Point					extentEnd;
	/**
	 * When true the virtual begin point counts as an extra CUBIC point, so n vertices give n+1
	 * points (n+2 with extentAutoEnd as well) and thus n-2 (or n-1) segments.
	 */
	protected boolean				extentAutoBegin;
	protected boolean				extentAutoEnd;

	public TENPolyline2D( TENGfxEnvironment envGfx )
	{
		super( envGfx );

		points=new TENVectorPoint();

		extentBegin=new Point( 0, 0 );
		extentEnd=new Point( 0, 0 );
		extentAutoBegin=true;
		extentAutoEnd=true;
	}

	public TENPolyline2D( TENGfxEnvironment envGfx, int style )
	{
		super( envGfx, style );

		points=new TENVectorPoint();

		extentBegin=new Point( 0, 0 );
		extentEnd=new Point( 0, 0 );
		extentAutoBegin=true;
		extentAutoEnd=true;
	}

	public TENPolyline2D( TENGfxEnvironment envGfx, int style, int transformation )
	{
		super( envGfx, style, transformation );

		points=new TENVectorPoint();

		extentBegin=new Point( 0, 0 );
		extentEnd=new Point( 0, 0 );
		extentAutoBegin=true;
		extentAutoEnd=true;
	}

	/**
	 * Each non-null point is cloned into a list of the same size, so null slots stay null at the
	 * same indexes and edits to the copied points do not reach the source.
	 */
	public TENPolyline2D( TENPolyline2D line )
	{
		super( line );

		points=new TENVectorPoint();
		points.setSize( line.points.getSize() );
		for ( int i=0; i<points.getSize(); i++ )
		{
			if ( line.points.getAt( i )!=null )
			{
				points.setAt( i, new Point( line.points.getAt( i ) ) );
			}
		}

		extentBegin=new Point( 0, 0 );
		extentEnd=new Point( 0, 0 );
		extentAutoBegin=line.extentAutoBegin;
		extentAutoEnd=line.extentAutoEnd;
		extentBegin.x=line.extentBegin.x;
		extentBegin.y=line.extentBegin.y;
		extentEnd.x=line.extentEnd.x;
		extentEnd.y=line.extentEnd.y;
	}

	/**
	 * Returns a copy of the first vertex; on an empty list it first adopts the inherited start
	 * point as vertex 0, so reading has a side effect.
	 */
	public Point getPt1()
	{
		if ( points.getSize()<=0 )
		{
			points.add( super.getPt1() );
		}

		return new Point( points.getAt( 0 ) );
	}

	/**
	 * Keeps the inherited start point and vertex 0 in step; an empty list gains one vertex to hold
	 * it.
	 */
	public void setPt1( int x, int y )
	{
		super.setPt1( x, y );

		if ( points.getSize()<1 )
		{
			points.add( new Point( 0, 0 ) );
		}

		( (Point) points.getAt( 0 ) ).x=x;
		( (Point) points.getAt( 0 ) ).y=y;
	}

	/**
	 * Returns a copy of the last vertex; with fewer than two vertices it appends the inherited end
	 * point first, so a one-vertex list grows to two.
	 */
	public Point getPt2()
	{
		if ( points.getSize()<2 )
		{
			points.add( super.getPt2() );
		}

		return new Point( points.getAt( points.getSize()-1 ) );
	}

	/**
	 * On an empty list only one vertex is added, so vertex 0 is both first and last and receives
	 * these coordinates; with one vertex a second is appended.
	 */
	public void setPt2( int x, int y )
	{
		super.setPt2( x, y );

		if ( points.getSize()<2 )
		{
			points.add( new Point( 0, 0 ) );
		}

		( (Point) points.getAt( points.getSize()-1 ) ).x=x;
		( (Point) points.getAt( points.getSize()-1 ) ).y=y;
	}

	/**
	 * In auto mode the extent is recomputed from the first two vertices before the copy is
	 * returned; otherwise the stored value is returned as is.
	 */
	public Point getReferencePt1()
	{
		if ( extentAutoBegin )
		{
			extentBegin();
		}

		return new Point( extentBegin );
	}

	/**
	 * Switches the begin extent to manual mode, so it no longer counts as an extra CUBIC point.
	 */
	public void setReferencePt1( int x, int y )
	{
		extentAutoBegin=false;
		extentBegin.x=x;
		extentBegin.y=y;
	}

	public Point getReferencePt2()
	{
		if ( extentAutoEnd )
		{
			extentEnd();
		}

		return new Point( extentEnd );
	}

	public void setReferencePt2( int x, int y )
	{
		extentAutoEnd=false;
		extentEnd.x=x;
		extentEnd.y=y;
	}

	/**
	 * Loads one segment into the inherited bounds and reference points; on a bad index or a
	 * missing point it returns without touching them, so a caller that paints anyway draws the
	 * segment loaded before.
	 */
	public void setToSegment( int segment )
	{
		int count=points.getSize();

		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				if ( count<2 || count<=segment )
				{
					return;
				}

				if ( points.getAt( segment )!=null && points.getAt( segment+1 )!=null )
				{
					bounds.left=( (Point) points.getAt( segment ) ).x;
					bounds.top=( (Point) points.getAt( segment ) ).y;
					bounds.right=( (Point) points.getAt( segment+1 ) ).x;
					bounds.bottom=( (Point) points.getAt( segment+1 ) ).y;
				}

				break;
			}

			case CUBIC:
			{
				// Each auto extent adds a virtual point, and a segment needs four consecutive
				// points, so there are count-3 segments. Example: three vertices with both extents
				// give count 5 and segments 0 and 1.
				if ( extentAutoBegin )
				{
					count++;
				}
				if ( extentAutoEnd )
				{
					count++;
				}

				if ( count<4 || count-3<=segment )
				{
					return;
				}

				// Both extents are refreshed from the current vertices on every call, so moved
				// vertices move the virtual points at once.
				extentBegin();
				extentEnd();

				// First segment: the virtual begin point is the leading control point and vertices
				// 0 and 1 are the endpoints; the trailing control point is vertex 2, or the
				// virtual end point when only two vertices exist (count 4 with both extents).
				if ( segment==0 && extentAutoBegin ) // first segment
				{
					if ( extentBegin==null || points.getAt( segment )==null || points.getAt( segment+1 )==null || ( count!=4 || !extentAutoEnd ) && points.getAt( segment+2 )==null || ( count==4 && extentAutoEnd ) && extentEnd==null )
					{
						return;
					}

					referencePt1.x=extentBegin.x;
					referencePt1.y=extentBegin.y;
					bounds.left=( (Point) points.getAt( segment ) ).x;
					bounds.top=( (Point) points.getAt( segment ) ).y;
					bounds.right=( (Point) points.getAt( segment+1 ) ).x;
					bounds.bottom=( (Point) points.getAt( segment+1 ) ).y;

					if ( count==4 && extentAutoEnd ) // no second point and end extent cut off
					{
						referencePt2.x=extentEnd.x;
						referencePt2.y=extentEnd.y;
					}
					else
					{
						referencePt2.x=( (Point) points.getAt( segment+2 ) ).x;
						referencePt2.y=( (Point) points.getAt( segment+2 ) ).y;
					}
				}

				else if ( segment==count-4 && extentAutoEnd ) // last segment
				{
					// With a virtual begin point the segment index runs one ahead of the vertex
					// index, so it is shifted back. Example: three vertices, both extents, segment
					// 1 becomes index 0: control vertex 0, endpoints vertices 1 and 2, control
					// extentEnd.
					if ( segment!=0 && extentAutoBegin ) // second point at position 1
					{
						segment--;
					}

					if ( ( count==4 && extentAutoBegin ? extentBegin==null : points.getAt( segment )==null ) || points.getAt( segment+1 )==null || points.getAt( segment+2 )==null || extentEnd==null )
					{
						return;
					}

					if ( count==4 && extentAutoBegin ) // no second point and begin extent cut off
					{
						referencePt1.x=extentBegin.x;
						referencePt1.y=extentBegin.y;
					}
					else
					{
						referencePt1.x=( (Point) points.getAt( segment ) ).x;
						referencePt1.y=( (Point) points.getAt( segment ) ).y;
					}
					bounds.left=( (Point) points.getAt( segment+1 ) ).x;
					bounds.top=( (Point) points.getAt( segment+1 ) ).y;
					bounds.right=( (Point) points.getAt( segment+2 ) ).x;
					bounds.bottom=( (Point) points.getAt( segment+2 ) ).y;
					referencePt2.x=extentEnd.x;
					referencePt2.y=extentEnd.y;
				}

				else // intermediate segment
				{
					// Four real vertices from the shifted index; without extentAutoBegin, segment
					// i uses vertices i to i+3.
					if ( segment!=0 && extentAutoBegin ) // second point at position 1
					{
						segment--;
					}

					if ( points.getAt( segment )==null || points.getAt( segment+1 )==null || points.getAt( segment+2 )==null || points.getAt( segment+3 )==null )
					{
						return;
					}

					referencePt1.x=( (Point) points.getAt( segment ) ).x;
					referencePt1.y=( (Point) points.getAt( segment ) ).y;
					bounds.left=( (Point) points.getAt( segment+1 ) ).x;
					bounds.top=( (Point) points.getAt( segment+1 ) ).y;
					bounds.right=( (Point) points.getAt( segment+2 ) ).x;
					bounds.bottom=( (Point) points.getAt( segment+2 ) ).y;
					referencePt2.x=( (Point) points.getAt( segment+3 ) ).x;
					referencePt2.y=( (Point) points.getAt( segment+3 ) ).y;
				}
			}
		}
	}

	/**
	 * Draws every segment in turn through the inherited paint; fewer than two vertices in LINEAR,
	 * or fewer than four points counting extents in CUBIC, draw nothing.
	 */
	public void paint( TENGraphics gfx )
	{
		int count=points.getSize();

		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				if ( count<2 )
				{
					return;
				}

				for ( int i=0; i<count-1; i++ )
				{
					setToSegment( i );

					super.paint( gfx );
				}

				break;
			}

			case CUBIC:
			{
				if ( extentAutoBegin )
				{
					count++;
				}
				if ( extentAutoEnd )
				{
					count++;
				}

				if ( count<4 )
				{
					return;
				}

				// Each pass overwrites the inherited bounds and reference points.
				for ( int i=0; i<count-3; i++ )
				{
					setToSegment( i );

					super.paint( gfx );
				}
			}
		}
	}

	/**
	 * Repeats the guards of setToSegment so an out-of-range segment draws nothing instead of the
	 * previously loaded one.
	 */
	public void paintSegment( TENGraphics gfx, int segment )
	{
		int count=points.getSize();

		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				if ( count<2 || count<=segment )
				{
					return;
				}

				setToSegment( segment );

				super.paint( gfx );

				break;
			}

			case CUBIC:
			{
				if ( extentAutoBegin )
				{
					count++;
				}
				if ( extentAutoEnd )
				{
					count++;
				}

				if ( count<4 || count-3<=segment )
				{
					return;
				}

				setToSegment( segment );

				super.paint( gfx );
			}
		}
	}

	/**
	 * Returns true as soon as one segment is hit; the scan stops there, leaving that segment
	 * loaded in the inherited fields.
	 */
	public boolean isHit( int x, int y, int selectionWeight )
	{
		int count=points.getSize();
		if ( count<2 )
		{
			return false;
		}

		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				if ( count<2 )
				{
					return false;
				}

				for ( int i=0; i<count-1; i++ )
				{
					setToSegment( i );

					if ( super.isHit( x, y, selectionWeight ) )
					{
						return true;
					}
				}

				break;
			}

			case CUBIC:
			{
				if ( extentAutoBegin )
				{
					count++;
				}
				if ( extentAutoEnd )
				{
					count++;
				}

				if ( count<4 )
				{
					return false;
				}

				for ( int i=0; i<count-3; i++ )
				{
					setToSegment( i );

					if ( super.isHit( x, y, selectionWeight ) )
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean isHitSegment( Point pt, int selectionWeight, int segment )
	{
		return isHitSegment( pt.x, pt.y, selectionWeight, segment );
	}

	/**
	 * Tests a single segment with the same range checks as paintSegment; an out-of-range segment
	 * returns false.
	 */
	public boolean isHitSegment( int x, int y, int selectionWeight, int segment )
	{
		int count=points.getSize();

		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				if ( count<2 || count<=segment )
				{
					return false;
				}

				setToSegment( segment );

				if ( super.isHit( x, y, selectionWeight ) )
				{
					return true;
				}

				break;
			}

			case CUBIC:
			{
				if ( extentAutoBegin )
				{
					count++;
				}
				if ( extentAutoEnd )
				{
					count++;
				}

				if ( count<4 || count-3<=segment )
				{
					return false;
				}

				setToSegment( segment );

				if ( super.isHit( x, y, selectionWeight ) )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Appends copies of the non-null vertices to pts, without the extents; a line of fewer than
	 * two vertices adds nothing.
	 */
	public void getSelectionPts( TENVectorPoint pts )
	{
		int count=points.getSize();

		if ( count<2 )
		{
			return;
		}

		for ( int i=0; i<count; i++ )
		{
			if ( points.getAt( i )!=null )
			{
				pts.add( new Point( points.getAt( i ) ) );
			}
		}
	}

	/**
	 * Mirrors vertex 1 through vertex 0 (2*p0 - p1) on the axes picked by direction: 0 x only, 1 y
	 * only, else both. Example p0 (10,5), p1 (14,9): 0 gives (6,5), 1 gives (10,1), other (6,1).
	 * Fewer than two vertices or a null keeps the old value.
	 */
	protected void extentBegin()
	{
		int count=points.getSize();
		if ( count<2 || points.getAt( 0 )==null || points.getAt( 1 )==null )
		{
			return;
		}

		switch ( direction )
		{
			case 0:
			{
				extentBegin.x=( (Point) points.getAt( 0 ) ).x-( (Point) points.getAt( 1 ) ).x+( (Point) points.getAt( 0 ) ).x;
				extentBegin.y=( (Point) points.getAt( 0 ) ).y;
				break;
			}

			case 1:
			{
				extentBegin.x=( (Point) points.getAt( 0 ) ).x;
				extentBegin.y=( (Point) points.getAt( 0 ) ).y-( (Point) points.getAt( 1 ) ).y+( (Point) points.getAt( 0 ) ).y;
				break;
			}

			default:
			{
				extentBegin.x=( (Point) points.getAt( 0 ) ).x-( (Point) points.getAt( 1 ) ).x+( (Point) points.getAt( 0 ) ).x;
				extentBegin.y=( (Point) points.getAt( 0 ) ).y-( (Point) points.getAt( 1 ) ).y+( (Point) points.getAt( 0 ) ).y;
			}
		}
	}

	/**
	 * Mirrors the second-last vertex through the last (2*pLast - pPrev), axes chosen as in
	 * extentBegin. Example pPrev (14,9), pLast (20,9): direction 1 gives (20,9), any other (26,9).
	 */
	protected void extentEnd()
	{
		int count=points.getSize();
		if ( count<2 || points.getAt( count-1 )==null || points.getAt( count-2 )==null )
		{
			return;
		}

		switch ( direction )
		{
			case 0:
			{
				extentEnd.x=( (Point) points.getAt( count-1 ) ).x+( (Point) points.getAt( count-1 ) ).x-( (Point) points.getAt( count-2 ) ).x;
				extentEnd.y=( (Point) points.getAt( count-1 ) ).y;
				break;
			}

			case 1:
			{
				extentEnd.x=( (Point) points.getAt( count-1 ) ).x;
				extentEnd.y=( (Point) points.getAt( count-1 ) ).y+( (Point) points.getAt( count-1 ) ).y-( (Point) points.getAt( count-2 ) ).y;
				break;
			}

			default:
			{
				extentEnd.x=( (Point) points.getAt( count-1 ) ).x+( (Point) points.getAt( count-1 ) ).x-( (Point) points.getAt( count-2 ) ).x;
				extentEnd.y=( (Point) points.getAt( count-1 ) ).y+( (Point) points.getAt( count-1 ) ).y-( (Point) points.getAt( count-2 ) ).y;
			}
		}
	}

}
