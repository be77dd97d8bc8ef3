/*
 * Builds the fixed drawing geometry of one flow element from the type ID given to the constructor:
 * its extent, outline points, vertex entries, selection handles and connection points. A single
 * switch fills the package-visible fields, which callers read directly, since the class has no
 * other methods. Most rectangle types share one 1150-wide layout, TYPE_COMPONENT is wider,
 * TYPE_INTERNAL_SMALL is a 500 square, and typeID 10000 gets two points with one vertex, selection
 * and connection entry each. Any other ID falls to the default case and leaves every array null
 * and both extents at 0.0.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.graphics.TENVertexInfo;
import com.fensanix.generic.gui.shapes.TENInfoConnectionPoint;
import com.fensanix.generic.gui.shapes.TENInfoSelectionPoint;

/**
 * FlowInfoElementLF2D specifies for which object (typeID) what information is stored. 
 */
class FlowInfoElementLF2D {
	/**
	 * In the three rectangle cases this holds eight entries running clockwise from the top middle,
	 * and only the top and bottom middle entries carry flag 1.
	 */
	TENInfoConnectionPoint ptsConnect[];
	TENInfoConnectionPoint newPtConnect;
	/**
	 * In the rectangle cases these are the four corners, clockwise from (0, 0).
	 */
	TENInfoSelectionPoint ptsSelect[];
	TENInfoSelectionPoint newPtSelect;
	TENVertexInfo vertices[];
	TENVertexInfo newVertex;
	/**
	 * In TYPE_COMPONENT and the shared rectangle case, the selection and connection coordinates
	 * are computed from extentX and extentY, so changing an extent there moves those points too.
	 */
	double extentX;
	double extentY;
	/**
	 * Each row holds three ints; the first two match the extent's coordinates, and the third is 0
	 * for typeID 10000 and 1 in every other case.
	 */
	int pts[][];

	/**
	 * An unknown typeID is not rejected: the default case leaves all fields at their Java
	 * defaults, so callers must expect null arrays.
	 */
	public FlowInfoElementLF2D(int typeID) {

		switch (typeID) {

			// Unlike the rectangle cases, the selection and connection entries here take a double
			// array instead of integer coordinates, and the connection entry uses flag -1.
			case 10000 :
				extentX = 2000.0;
				extentY = 1000.0;

				pts = new int[][] {new int[] {0, 0, 0}, new int[] {2000, 1000, 0}};

				vertices = new TENVertexInfo[] {
					new TENVertexInfo(0, 1, 0, 0, 0.5, false, true)
				};
				ptsSelect = new TENInfoSelectionPoint[] {
				    new TENInfoSelectionPoint(new double[] {0.0, 1.0})};
				ptsConnect = new TENInfoConnectionPoint[] {
				    new TENInfoConnectionPoint(-1, new double[] {0.0, 1.0})};
				break;
			// Fields are filled in the order extents, outline, vertices, selection, connection,
			// because the later arrays read extentX and extentY.
			case FlowConstant.TYPE_COMPONENT :
				extentX = 2600.0;
				extentY = 1150.0;

				// The third point takes extentX (2600) as its x and 1000 as its y. So the outline
				// is not the 2600 x 1150 rectangle that the selection points span.
				pts = new int[][] {new int[] {0, 0, 1}, new int[] {(int) extentX, 0, 1},new int[] {(int) extentX, 1000,1},
				        new int[] {0, 1000,1}		};

				// The first two numbers of the four entries run 0-1, 1-2, 2-3 and 3-0 around the
				// four rows of pts.
				vertices = new TENVertexInfo[] {
					new TENVertexInfo(0, 1, 1),
					new TENVertexInfo(1, 2, 1),
					new TENVertexInfo(2, 3, 1),
					new TENVertexInfo(3, 0, 1)
				};

				ptsSelect =
					new TENInfoSelectionPoint[] {
						new TENInfoSelectionPoint(0, 0),
						new TENInfoSelectionPoint((int) extentX, 0),
						new TENInfoSelectionPoint(
							(int) extentX,
							(int) extentY),
						new TENInfoSelectionPoint(0, (int) extentY)};
				// The points run clockwise from the top. The flag-1 entries sit at the middle of
				// the 2600 width, x = 1300. Side midpoints use
				// (int)(1150 / 2.0) = 575.
				ptsConnect =
					new TENInfoConnectionPoint[] {
						new TENInfoConnectionPoint(1, (int) (extentX / 2.0),  0),
						new TENInfoConnectionPoint(0, (int) extentX,  0),
						new TENInfoConnectionPoint(0, (int) extentX,  (int) (extentY / 2.0)),
						new TENInfoConnectionPoint(0, (int) extentX,  (int) extentY),
						new TENInfoConnectionPoint(1, (int) (extentX / 2.0),  (int) extentY),
						new TENInfoConnectionPoint(0, 0,(int) extentY),
						new TENInfoConnectionPoint(0, 0,  (int) (extentY / 2.0)),
						new TENInfoConnectionPoint(0, 0, 0)};
				break;

			// types sharing the 1150 x 1150 rectangular shape
			case FlowConstant.TYPE_OPERATION :
			case FlowConstant.TYPE_WAIT :
			case FlowConstant.TYPE_SENDMAIL :
			case FlowConstant.TYPE_SUB_WORKFLOW :
			case FlowConstant.TYPE_EMPTY :
			case FlowConstant.TYPE_REPEAT :
			case FlowConstant.TYPE_REPEAT_WHILE :
			case FlowConstant.TYPE_SEND :
			case FlowConstant.TYPE_COMPLETE :
			case FlowConstant.TYPE_ASSIGN :
			case FlowConstant.TYPE_RELEASE :
			case FlowConstant.TYPE_TERMINATOR :
			case FlowConstant.TYPE_INTERNAL_SPLIT :
			case FlowConstant.TYPE_INTERNAL_JOIN :
				// Every type listed above shares this one geometry, so a change here alters all
				// fourteen types at once.
				extentX = 1150.0;
				extentY = 1150.0;

				pts =
					new int[][] {
						new int[] {0, 0, 1}, new int[] {(int) extentX, 0, 1},new int[] {(int) extentY, 1000,1},
						new int[] {0, 1000,1}};

				vertices = new TENVertexInfo[] {
					new TENVertexInfo(0, 1, 1),
					new TENVertexInfo(1, 2, 1),
					new TENVertexInfo(2, 3, 1),
					new TENVertexInfo(3, 0, 1)
				};

				// With both extents at 1150, the corners come out as (0,0), (1150,0), (1150,1150)
				// and (0,1150).
				ptsSelect =
					new TENInfoSelectionPoint[] {
						new TENInfoSelectionPoint(0, 0),
						new TENInfoSelectionPoint((int) extentX, 0),
						new TENInfoSelectionPoint(
							(int) extentX,
							(int) extentY),
						new TENInfoSelectionPoint(0, (int) extentY)};
				// With a square extent, the midpoints on all four sides are at 1150 /
				// 2.0 = 575.
				ptsConnect =
					new TENInfoConnectionPoint[] {
						new TENInfoConnectionPoint(1, (int) (extentX / 2.0),  0),
						new TENInfoConnectionPoint(0, (int) extentX,  0),
						new TENInfoConnectionPoint(0, (int) extentX,  (int) (extentY / 2.0)),
						new TENInfoConnectionPoint(0, (int) extentX,  (int) extentY),
						new TENInfoConnectionPoint(1, (int) (extentX / 2.0),  (int) extentY),
						new TENInfoConnectionPoint(0, 0,(int) extentY),
						new TENInfoConnectionPoint(0, 0,  (int) (extentY / 2.0)),
						new TENInfoConnectionPoint(0, 0, 0)};
				break;

			// Every coordinate in this case is a literal rather than being derived from extentX
			// and extentY, so changing the 500 extent means editing each number by hand.
			case FlowConstant.TYPE_INTERNAL_SMALL :
				extentX = 500.0;
				extentY = 500.0;

				pts =
					new int[][] {
						new int[] {0, 0, 1}, new int[] { 500, 0, 1},new int[] {500, 500,1},
						new int[] {0, 500,1}};

				vertices = new TENVertexInfo[] {
					new TENVertexInfo(0, 1, 1),
					new TENVertexInfo(1, 2, 1),
					new TENVertexInfo(2, 3, 1),
					new TENVertexInfo(3, 0, 1)
				};

				ptsSelect =
					new TENInfoSelectionPoint[] {
						new TENInfoSelectionPoint(0, 0),
						new TENInfoSelectionPoint(500, 0),
						new TENInfoSelectionPoint(500,500),
						new TENInfoSelectionPoint(0, 500)};
				// The 250 values are half of 500 and fill the same midpoint positions that the
				// other cases compute as extent / 2.0.
				ptsConnect =
					new TENInfoConnectionPoint[] {
						new TENInfoConnectionPoint(1, 250,  0),
						new TENInfoConnectionPoint(0,500 ,  0),
						new TENInfoConnectionPoint(0, 500,   250),
						new TENInfoConnectionPoint(0, 500,   500),
						new TENInfoConnectionPoint(1, 250,   500),
						new TENInfoConnectionPoint(0, 0, 500),
						new TENInfoConnectionPoint(0, 0, 250),
						new TENInfoConnectionPoint(0, 0, 0)};
				break;
			// Leaves the object empty: no field is assigned.
			default :
				break;
		}
	}
}
