/*
 * Draws a single line, straight or curved, with a marker at each end that sits on the endpoint and
 * is turned by the vector from that endpoint to a reference point. Each constructor builds the
 * inherited line, creates two TENMarker2D objects, sets their types and calls initMarkerBegin and
 * initMarkerEnd. For LINEAR degree each marker's reference is the opposite endpoint; for CUBIC it
 * is referencePt1 at the start and referencePt2 at the end. paint repeats the placement from the
 * current bounds before drawing, so markers follow moved endpoints.
 */
package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENVector2D;

import java.awt.Point;

public class TENStyledLine2D extends TENLine2D {

	/**
	 * Marker drawn at the start point; its x, y and direction are rewritten by initMarkerBegin.
	 */
	public TENMarker2D	markerBegin;
	public TENMarker2D	markerEnd;

	public TENStyledLine2D( TENGfxEnvironment envGfx )
	{
		this( envGfx, -2, -2 );
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, int typeBegin, int typeEnd )
	{
		super( envGfx );

		// Both markers get the same construction arguments; only the types set next tell them
		// apart.
		markerBegin=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		// A straight line has no control points, so the start marker is oriented by the vector to
		// the far end and the end marker by the vector back to the start.
		initMarkerBegin( bounds.left, bounds.top, bounds.right, bounds.bottom );
		initMarkerEnd( bounds.right, bounds.bottom, bounds.left, bounds.top );
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, Point pt1, Point pt2, int typeBegin, int typeEnd )
	{
		super( envGfx, pt1, pt2 );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		initMarkerBegin( bounds.left, bounds.top, bounds.right, bounds.bottom );
		initMarkerEnd( bounds.right, bounds.bottom, bounds.left, bounds.top );
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, int x1, int y1, int x2, int y2, int typeBegin, int typeEnd )
	{
		super( envGfx, x1, y1, x2, y2 );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		initMarkerBegin( bounds.left, bounds.top, bounds.right, bounds.bottom );
		initMarkerEnd( bounds.right, bounds.bottom, bounds.left, bounds.top );
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, TENLineModel2DI model, Point pt1, Point pt2, int typeBegin, int typeEnd )
	{
		super( envGfx, model, pt1, pt2 );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		// LINEAR orients each marker by the opposite endpoint; CUBIC uses the control point
		// belonging to each end.
		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				initMarkerBegin( bounds.left, bounds.top, bounds.right, bounds.bottom );
				initMarkerEnd( bounds.right, bounds.bottom, bounds.left, bounds.top );
				break;
			}

			case CUBIC:
			{
				initMarkerBegin( bounds.left, bounds.top, referencePt1.x, referencePt1.y );
				initMarkerEnd( bounds.right, bounds.bottom, referencePt2.x, referencePt2.y );
			}
		}
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, TENLineModel2DI model, int x1, int y1, int x2, int y2, int typeBegin, int typeEnd )
	{
		super( envGfx, model, x1, y1, x2, y2 );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				initMarkerBegin( bounds.left, bounds.top, bounds.right, bounds.bottom );
				initMarkerEnd( bounds.right, bounds.bottom, bounds.left, bounds.top );
				break;
			}

			case CUBIC:
			{
				initMarkerBegin( bounds.left, bounds.top, referencePt1.x, referencePt1.y );
				initMarkerEnd( bounds.right, bounds.bottom, referencePt2.x, referencePt2.y );
			}
		}
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, Point pt1, Point pt2, Point ptRef1, Point ptRef2, int typeBegin, int typeEnd )
	{
		super( envGfx, pt1, pt2, ptRef1, ptRef2 );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		initMarkerBegin( bounds.left, bounds.top, referencePt1.x, referencePt1.y );
		initMarkerEnd( bounds.right, bounds.bottom, referencePt2.x, referencePt2.y );
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, int x1, int y1, int x2, int y2, int x1ref, int y1ref, int x2ref, int y2ref, int typeBegin, int typeEnd )
	{
		super( envGfx, x1, y1, x2, y2, x1ref, y1ref, x2ref, y2ref );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 2, 2, -2, 9, 2, 2 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		initMarkerBegin( bounds.left, bounds.top, referencePt1.x, referencePt1.y );
		initMarkerEnd( bounds.right, bounds.bottom, referencePt2.x, referencePt2.y );
	}

	/**
	 * Markers are created here but neither typed nor placed; their position and direction are
	 * first set when paint runs.
	 */
	public TENStyledLine2D( TENGfxEnvironment envGfx, TENLineModel2DI model )
	{
		super( envGfx, model );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, TENLineModel2DI model, Point pt1, Point pt2, Point ptRef1, Point ptRef2, int typeBegin, int typeEnd )
	{
		super( envGfx, model, pt1, pt2, ptRef1, ptRef2 );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		initMarkerBegin( bounds.left, bounds.top, referencePt1.x, referencePt1.y );
		initMarkerEnd( bounds.right, bounds.bottom, referencePt2.x, referencePt2.y );
	}

	public TENStyledLine2D( TENGfxEnvironment envGfx, TENLineModel2DI model, int x1, int y1, int x2, int y2, int x1ref, int y1ref, int x2ref, int y2ref, int typeBegin, int typeEnd )
	{
		super( envGfx, model, x1, y1, x2, y2, x1ref, y1ref, x2ref, y2ref );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
		markerBegin.type=typeBegin;
		markerEnd.type=typeEnd;
		initMarkerBegin( bounds.left, bounds.top, referencePt1.x, referencePt1.y );
		initMarkerEnd( bounds.right, bounds.bottom, referencePt2.x, referencePt2.y );
	}

	/**
	 * Only the marker types are taken from the source; the markers themselves are new and are
	 * placed from the copied geometry according to its degree.
	 */
	public TENStyledLine2D( TENStyledLine2D line )
	{
		super( line );

		markerBegin=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
		markerEnd=new TENMarker2D( envGfx, -2, 9, 1, 1, -2, 9, 1, 1 );
		markerBegin.type=line.markerBegin.type;
		markerEnd.type=line.markerEnd.type;
		switch ( model.getDegree() )
		{
			case LINEAR:
			{
				initMarkerBegin( bounds.left, bounds.top, bounds.right, bounds.bottom );
				initMarkerEnd( bounds.right, bounds.bottom, bounds.left, bounds.top );
				break;
			}

			case CUBIC:
			{
				initMarkerBegin( bounds.left, bounds.top, referencePt1.x, referencePt1.y );
				initMarkerEnd( bounds.right, bounds.bottom, referencePt2.x, referencePt2.y );
			}
		}
	}

	/**
	 * Markers are re-placed from the current bounds first so they sit on the present endpoints,
	 * and are drawn after the line; here both use the opposite endpoint as reference, whatever the
	 * degree.
	 */
	public void paint( TENGraphics gfx )
	{
		initMarkerBegin( bounds.left, bounds.top, bounds.right, bounds.bottom );
		initMarkerEnd( bounds.right, bounds.bottom, bounds.left, bounds.top );
		super.paint( gfx );
		markerBegin.paint( gfx );
		markerEnd.paint( gfx );
	}

	/**
	 * The vector is built as (dy, dx), so its x field holds the vertical difference;
	 * getAngleBetweenX turns it into the marker direction. Example: start (0,0), reference (10,3)
	 * gives the vector (3,10).
	 */
	protected void initMarkerBegin( int x, int y, int xref, int yref )
	{
		TENVector2D vtrTmp=new TENVector2D( yref-y, xref-x );

		// For a TENLineCarthesianModel2D with a non-empty path, path entry 1 replaces the
		// reference; if it coincides with the start, entry 2 is tried, and if that coincides too
		// the reference is used again. Entries 1 and 2 are read whenever the path has any entry.
		if ( model instanceof TENLineCarthesianModel2D )
		{
			TENVectorPoint path=model.getPath();

			if ( path.getSize()>0 )
			{
				vtrTmp.x=( ( (Point) path.getAt( 1 ) ).y-y );
				vtrTmp.y=( ( (Point) path.getAt( 1 ) ).x-x );

				if ( vtrTmp.x==0.0 && vtrTmp.y==0.0 )
				{
					vtrTmp.x=( ( (Point) path.getAt( 2 ) ).y-y );
					vtrTmp.y=( ( (Point) path.getAt( 2 ) ).x-x );
				}

				if ( vtrTmp.x==0.0 && vtrTmp.y==0.0 )
				{
					vtrTmp.x=( yref-y );
					vtrTmp.y=( xref-x );
				}
			}

			markerBegin.x=x;
			markerBegin.y=y;
			markerBegin.direction=vtrTmp.getAngleBetweenX();
		}
		else
		{
			markerBegin.x=x;
			markerBegin.y=y;
			markerBegin.direction=vtrTmp.getAngleBetweenX();
		}
	}

	/**
	 * Same scheme as initMarkerBegin for the end marker, but path entry 2 is tried before entry 1
	 * and then the reference.
	 */
	protected void initMarkerEnd( int x, int y, int xref, int yref )
	{
		TENVector2D vtrTmp=new TENVector2D( yref-y, xref-x );

		if ( model instanceof TENLineCarthesianModel2D )
		{
			TENVectorPoint path=model.getPath();

			if ( path.getSize()>0 )
			{
				vtrTmp.x=( ( (Point) path.getAt( 2 ) ).y-y );
				vtrTmp.y=( ( (Point) path.getAt( 2 ) ).x-x );

				if ( vtrTmp.x==0.0 && vtrTmp.y==0.0 )
				{
					vtrTmp.x=( ( (Point) path.getAt( 1 ) ).y-y );
					vtrTmp.y=( ( (Point) path.getAt( 1 ) ).x-x );
				}

				if ( vtrTmp.x==0.0 && vtrTmp.y==0.0 )
				{
					vtrTmp.x=( yref-y );
					vtrTmp.y=( xref-x );
				}
			}

			markerEnd.x=x;
			markerEnd.y=y;
			markerEnd.direction=vtrTmp.getAngleBetweenX();
		}
		else
		{
			markerEnd.x=x;
			markerEnd.y=y;
			markerEnd.direction=vtrTmp.getAngleBetweenX();
		}
	}

}
