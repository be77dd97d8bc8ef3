/*
 * Static helpers for a tree of shapes in which each collection holds child shapes and some
 * children are collections themselves. They search the tree by ID, by selection or by point, and
 * build root-to-shape paths that the selection builders and swapShape then read. swapShape moves a
 * dragged shape into the collection under the pointer and fires change events on the collections
 * involved. Other helpers count polygon points, take the union of shape bounds, translate
 * coordinates, and convert between direction codes and degrees. The only shared state is the
 * public debug flags and a shadow paint that stays null until initObjects runs.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.math.TENRange;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.math.TENVector2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;

public class TENShapeUtil {

	/**
	 * Point-type codes kept in column 2 of the int[][] point rows read by getPolyPtCount and
	 * getPolyAreaPtCount; rows typed PT_VERTEX are not counted, and PT_CLOSE_AREA ends an area.
	 */
	public static final int PT_VERTEX = 0;
	public static final int PT_POLYGON = 1;
	public static final int PT_CURVE = 2;
	public static final int PT_CLOSE_AREA = 3;

	/**
	 * Public, static and non-final, so a change to any flag is seen by every caller in the
	 * process.
	 */
	public static boolean DEBUG_EVENTS = false;
	public static boolean DEBUG_TIMER = false;
	public static boolean DEBUG_INVALIDATE = false;
	public static boolean DEBUG_REVALIDATE = false;
	public static boolean DEBUG_REDRAW = false;
	public static boolean DEBUG_LAYOUT = false;
	public static boolean DEBUG_TRACKING = false;

	/**
	 * Shared by every caller; stays null until initObjects has been called once.
	 */
	static TENPaint PAINT_SHADOW;

	/**
	 * Creates the paint only on the first call, so a later call with another environment keeps the
	 * first paint.
	 */
	static void initObjects(TENGfxEnvironment envGfx) { 
		if (PAINT_SHADOW == null) {
			PAINT_SHADOW = envGfx.createPaint(32, 0xFFFFFFFF);
		}
	}

	/**
	 * Only static members, so no instance is ever needed.
	 */
	private TENShapeUtil() {
	}

	/**
	 * Checks all direct children first and only then recurses into child collections in index
	 * order, so a direct child wins over a deeper match. For example, if child 0 is a group
	 * holding ID 7 and child 2 itself has ID 7, child 2 is returned. Returns null when no shape
	 * matches.
	 */
	public static TENAbstractShape findShapeByID(TENShapeCollectionI collection, int id) {
		for (int i = 0; i < collection.getShapeCount(); i++) {
			if (collection.getShapeAt(i).getID() == id)
				return collection.getShapeAt(i);
		}
		for (int i = 0; i < collection.getShapeCount(); i++) {
			if (collection.getShapeAt(i) instanceof TENShapeCollectionI) {
				TENAbstractShape tmpShape = findShapeByID((TENShapeCollectionI)collection.getShapeAt(i), id);
				if (tmpShape != null)
					return tmpShape;
			}
		}
		return null;
	}

	/**
	 * Follows the chain of selection indices downward and returns the deepest selected shape that
	 * it can reach.
	 */
	public static TENAbstractShape findSelectedShape(TENShapeCollectionI collection) {
		if (collection == null)
			return null;
		TENAbstractShape tmpShape = null;

		int index = collection.getSelectionIndex();
		// A negative selection index means nothing is selected here, so only the collection itself
		// can still be returned.
		if (index >= 0) {
			// The descent happens only when this collection's state is nonzero; state 0 is what
			// hasCollapsedParent treats as collapsed.
			if (collection.getShapeAt(index) instanceof TENShapeCollectionI &&
					collection.getState() != 0)
				tmpShape = findSelectedShape((TENShapeCollectionI)collection.getShapeAt(index));
			// If the nested search found nothing, the selected child is used, but only when it and
			// all of its ancestors are visible.
			if (tmpShape == null && hasVisibleParent(collection.getShapeAt(index)))
				tmpShape = collection.getShapeAt(index);
		}

		// Fallback: the collection itself qualifies only if it is a shape, is selected, is visible
		// all the way up, and sits under no collapsed collection.
		if (tmpShape == null && collection instanceof TENAbstractShape && 
				((TENAbstractShape)collection).isSelected() && 
				hasVisibleParent((TENAbstractShape)collection) &&
				!hasCollapsedParent((TENAbstractShape)collection))
			tmpShape = (TENAbstractShape)collection;

		return tmpShape;
	}

	/**
	 * Returns true only if the shape and every ancestor report visible; the walk stops at the
	 * first invisible one.
	 */
	public static boolean hasVisibleParent(TENAbstractShape shape) {
		TENAbstractShape tmpShape = shape.getParent();
		boolean visible = shape.getVisible();
		while (tmpShape != null && visible) {
			visible = tmpShape.getVisible();
			tmpShape = tmpShape.getParent();
		}
		return visible;
	}

	/**
	 * Checks ancestors only, never the shape itself; ancestors that are not collections are passed
	 * over, and the walk stops at the first collection whose state is 0.
	 */
	public static boolean hasCollapsedParent(TENAbstractShape shape) {
		TENAbstractShape tmpShape = shape.getParent();
		boolean collapsed = false;
		while (tmpShape != null && !collapsed) {
			if (tmpShape instanceof TENShapeCollectionI)
				collapsed = ((TENShapeCollectionI)tmpShape).getState() == 0;
			tmpShape = tmpShape.getParent();
		}
		return collapsed;
	}

	/**
	 * At each level, descends into the first child collection, in index order, whose bounds
	 * contain the point and whose state is nonzero. Later overlapping collections at that level
	 * are never tried. Returns the argument when no child qualifies, so the result is never null.
	 */
	public static TENShapeCollectionI findCollectionAt(TENShapeCollectionI collection,  int x, int y) {
		for (int i = 0; i < collection.getShapeCount(); i++) {
			if (collection.getShapeAt(i) instanceof TENShapeCollectionI &&
					collection.getShapeAt(i).getBounds().contains(x, y) &&
					((TENShapeCollectionI)collection.getShapeAt(i)).getState() != 0)
				return findCollectionAt((TENShapeCollectionI)collection.getShapeAt(i), x, y);
		}
		return collection;
	}

	/**
	 * Same as the other overload but ignores the given shape, so a dragged group can't be chosen
	 * as its own drop target.
	 */
	public static TENShapeCollectionI findCollectionAt(TENShapeCollectionI collection, TENAbstractShape shape, int x, int y) {
		for (int i = 0; i < collection.getShapeCount(); i++) {
			if (collection.getShapeAt(i) != shape &&
					collection.getShapeAt(i) instanceof TENShapeCollectionI  &&
					collection.getShapeAt(i).getBounds().contains(x, y)  &&
					((TENShapeCollectionI)collection.getShapeAt(i)).getState() != 0)
				return findCollectionAt((TENShapeCollectionI)collection.getShapeAt(i), shape, x, y);
		}
		return collection;
	}

	/**
	 * Builds the selection chain from the given pair: while the current shape is a TENShapeGroup
	 * with a selection index of 0 or more, it moves into the selected child. Example: (A,2) where
	 * A has selection 1 pointing to a plain shape B gives entries (A,2),(B,1). A negative starting
	 * index gives an empty result.
	 */
	public static TENInfoSelection getSelectionInfo(TENAbstractShape shape, int selectionIndex) {
		TENInfoSelection tmpInfoSelection = new TENInfoSelection();
		TENAbstractShape tmpShape = shape;
		int tmpSelectionIndex = selectionIndex;
		while (tmpShape != null && tmpSelectionIndex >= 0) {
			tmpInfoSelection.add(tmpShape, tmpSelectionIndex);
			if (tmpShape instanceof TENShapeGroup && ((TENShapeGroup)tmpShape).getSelectionIndex() >= 0) {
				tmpSelectionIndex = ((TENShapeGroup)tmpShape).getSelectionIndex();
				tmpShape = ((TENShapeGroup)tmpShape).getShapeAt(tmpSelectionIndex);
			} else 
				tmpSelectionIndex = -1;
		}
		return tmpInfoSelection;
	}

	/**
	 * Expects a path as built by recoverShapeTree, with the root collection at element 0 and at
	 * least one shape after it. Each entry pairs a shape with its index in the element before it.
	 * Example: [R,G,S] with G at 3 in R and S at 0 in G gives (G,3),(S,0). The walk stops at a
	 * shape that is not a collection or that is missing from its predecessor.
	 */
	public static TENInfoSelection getSelectionInfo(TENVectorObject shapeTree) {
		TENInfoSelection tmpInfoSelection = new TENInfoSelection();
		TENShapeCollectionI tmpCollection = (TENShapeCollectionI)shapeTree.getAt(0);
		TENAbstractShape tmpShape = (TENAbstractShape)shapeTree.getAt(1);
		int tmpIndex = tmpCollection.getShapeIndex(tmpShape);

		int i = 1;
		while (tmpShape != null && tmpIndex >= 0 && i < shapeTree.getSize()) {
			tmpInfoSelection.add(tmpShape, tmpIndex);
			i++;
			if (i < shapeTree.getSize() && tmpShape instanceof TENShapeCollectionI) {
				tmpCollection = (TENShapeCollectionI)tmpShape;
				tmpShape = (TENAbstractShape)shapeTree.getAt(i);
				tmpIndex = tmpCollection.getShapeIndex(tmpShape);
			} else {
				tmpShape = null;				
				tmpIndex = -1;
			}
		}
		return tmpInfoSelection;
	}

	/**
	 * Walks backwards so that removing an entry doesn't shift entries still to be visited.
	 * Inserting at 0 keeps the removed entries in their original order in the returned vector. The
	 * input vector is changed in place.
	 */
	public static TENVectorObject removeChildreenFromSelection(TENVectorObject selectionMultiple, TENInfoSelection info) {
		TENVectorObject selectionMultipleChildreen = new TENVectorObject();
		for (int i = selectionMultiple.getSize() - 1; i >= 0; i--) {
			TENInfoSelection tmpInfo = (TENInfoSelection)selectionMultiple.getAt(i); 
			if (tmpInfo.isSubTreeSelection(info, 1)) {
				selectionMultiple.removeAt(i);
				selectionMultipleChildreen.insertAt(0, tmpInfo);
			}
		}
		return selectionMultipleChildreen;
	}	

	/**
	 * Like removeChildreenFromSelection, but uses the one-argument match, clears each removed
	 * entry, and returns nothing.
	 */
	public static void deleteChildreenFromSelection(TENVectorObject selectionMultiple, TENInfoSelection info) {
		for (int i = selectionMultiple.getSize() - 1; i >= 0; i--) {
			TENInfoSelection tmpInfo = (TENInfoSelection)selectionMultiple.getAt(i); 
			if (tmpInfo.isSubTreeSelection(info)) {
				tmpInfo.clear();
				selectionMultiple.removeAt(i);
			}
		}
	}	

	/**
	 * The root counts as depth 1. Only direct child collections with getShowOnScreen true are
	 * explored, starting at 2, while deeper levels are counted whatever that flag says. Example:
	 * root holding a shown group that holds another group gives 3.
	 */
	public static int recoverShapeTreeDepth(TENShapeCollectionI collection) {
		int depth = 1;
		for (int i = 0; i < collection.getShapeCount(); i++) {
			if (collection.getShapeAt(i) instanceof TENShapeCollectionI &&
					((TENShapeCollectionI)collection.getShapeAt(i)).getShowOnScreen()) {
				depth = Math.max(depth, recoverShapeTreeDepth((TENShapeCollectionI)collection.getShapeAt(i), 2));
			}
		}  
		return depth;
	}

	/**
	 * Returns the largest depth reached below this collection; with no child collections it
	 * returns depth unchanged.
	 */
	public static int recoverShapeTreeDepth(TENShapeCollectionI collection, int depth) {
		int tmpDepth = depth;
		for (int i = 0; i < collection.getShapeCount(); i++) {
			if (collection.getShapeAt(i) instanceof TENShapeCollectionI) {
				tmpDepth = Math.max(tmpDepth, recoverShapeTreeDepth((TENShapeCollectionI)collection.getShapeAt(i), depth + 1));
			}
		}
		return tmpDepth;
	}

	/**
	 * Depth-first in child order: a direct child is level 1, and each level of nesting adds one.
	 * Returns -1 when the shape is not in the tree.
	 */
	public static int recoverShapeTreeLevel(TENShapeCollectionI collection, TENAbstractShape shapeRef) {
		for (int i = 0; i < collection.getShapeCount(); i++) {
			if (collection.getShapeAt(i) == shapeRef)
				return 1;
			if (collection.getShapeAt(i) instanceof TENShapeCollectionI) {
				int tmpLevel = recoverShapeTreeLevel((TENShapeCollectionI)collection.getShapeAt(i), shapeRef);
				if (tmpLevel != -1)
					return ++tmpLevel;
			}
		}
		return -1;
	}

	/**
	 * When the shape is found, the result is the path [collection, nested collections..., shape],
	 * compared by identity. The vector is reset for each top-level child, so a failed branch
	 * doesn't leak into the next one.
	 */
	public static TENVectorObject recoverShapeTree(TENShapeCollectionI collection, TENAbstractShape shape) {
		TENVectorObject shapeTree = new TENVectorObject();
		for (int i = 0; i < collection.getShapeCount(); i++) {
			shapeTree.removeAll();
			shapeTree.add(collection);
			if (shape == collection.getShapeAt(i)) {
				shapeTree.add(collection.getShapeAt(i));
				break;
			} else if (collection.getShapeAt(i) instanceof TENShapeCollectionI &&
					recoverShapeTree((TENShapeCollectionI)collection.getShapeAt(i), shape, shapeTree))
				break;
		}  
		return shapeTree;
	}

	/**
	 * On every child it first truncates the path back to its size on entry, discarding what a
	 * failed deeper search appended, and then appends this collection. Returns true as soon as the
	 * shape is appended.
	 */
	public static boolean recoverShapeTree(TENShapeCollectionI collection, TENAbstractShape shape, TENVectorObject shapeTree) {
		int tmpSize = shapeTree.getSize();
		for (int i = 0; i < collection.getShapeCount(); i++) {
			shapeTree.setSize(tmpSize);
			shapeTree.add(collection);
			if (shape == collection.getShapeAt(i)) {
				shapeTree.add(collection.getShapeAt(i));
				return true;
			} else if (collection.getShapeAt(i) instanceof TENShapeCollectionI &&
					recoverShapeTree((TENShapeCollectionI)collection.getShapeAt(i), shape, shapeTree))
				return true;
		}  
		return false;
	}

	/**
	 * Compares by identity, not equals.
	 */
	public static boolean isShapeInTree(TENVectorObject shapeTree, TENAbstractShape shape) {
		for (int i = 0; i < shapeTree.getSize(); i++) {
			if (shapeTree.getAt(i) == shape)
				return true;
		}
		return false;
	}

	/**
	 * True only when subshapetree is a strict prefix of shapetree, compared by identity. [R,G,S]
	 * against [R,G] gives true, and [R,G] against [R,G] gives false because equal lengths are
	 * rejected.
	 */
	public static boolean isSubTree(TENListShapes shapetree, TENListShapes subshapetree) {
		if (shapetree.getSize() <= subshapetree.getSize())
			return false;
		for (int i = 0; i < subshapetree.getSize(); i++) {
			if (shapetree.getAt(i) != subshapetree.getAt(i))
				return false;
		}
		return true;
	}

	/**
	 * Paints the shape's own highlight first, then, for groups, the highlights of their
	 * sub-shapes.
	 */
	public static void paintShapeHightlighted(TENGraphics gfx, TENAbstractShape shape) {
		shape.paintHighlighted(gfx);
		if (shape instanceof TENShapeGroup) {
			TENShapeGroup tmpGroup = (TENShapeGroup)shape;
			tmpGroup.paintSubShapesHighlighted(gfx);
		}
	}



	/**
	 * Each shape takes the group's layout direction before it is inserted. Ascending puts element
	 * i at indexInsert + i. Descending puts each element at indexInsert, from last to first. For
	 * [A,B,C] at 2, both orders leave A,B,C at 2..4, provided insertion shifts later children.
	 * Elements that are not shapes are skipped, but in ascending mode they still use up an index
	 * offset.
	 */
	public static boolean insertShapes(TENShapeGroup groupInsert, TENVectorObject shapes, int indexInsert, boolean ascending) {
		try {
			if (ascending) {
				for (int i = 0; i < shapes.getSize(); i++) {
					if (shapes.getAt(i) instanceof TENAbstractShape) {
						TENAbstractShape tmpShape = (TENAbstractShape)shapes.getAt(i);
						tmpShape.setLayoutDirection(groupInsert.getLayoutDirection());
						groupInsert.internalInsertShape(tmpShape, indexInsert + i, true);
					}
				}
			} else {
				for (int i = shapes.getSize() - 1; i >= 0; i--) {
					if (shapes.getAt(i) instanceof TENAbstractShape) {
						TENAbstractShape tmpShape = (TENAbstractShape)shapes.getAt(i);
						tmpShape.setLayoutDirection(groupInsert.getLayoutDirection());
						groupInsert.internalInsertShape(tmpShape, indexInsert, true);
					}
				}
			}
			// A single change event for the whole batch, not one per shape.
			groupInsert.processShapeEvent(new TENShapeChangedEvent(groupInsert));
			return true;
		} catch (Throwable t) {
			t.printStackTrace(System.err);
			return false;
		}
	}

	/**
	 * Records where a dragged shape came from and where it was aimed; indices stay -1 and
	 * collections stay null when the matching step never runs.
	 */
	public static class ShapeSwapInfo {
		public TENShapeCollectionI swapSource = null;
		public TENShapeCollectionI swapTarget = null;
		public int swapSourceIndex = -1;
		public int swapTargetIndex = -1;
	}

	/**
	 * Target is the deepest expanded collection under the point, ignoring the shape itself. Three
	 * cases lead to a move: a direct child of basegroup dropped on another collection, a nested
	 * shape dropped on another collection, and a nested shape dropped on basegroup, which goes to
	 * basegroup or glassgroup. A direct child dropped on basegroup is left as it is. A move is
	 * skipped when source and target collection and index are all the same.
	 */
	public static ShapeSwapInfo swapShape(TENShapeGroup basegroup, TENShapeGroup glassgroup, TENAbstractShape shape, 
			 int x, int y, boolean allowBaseGroupInsertion) {
		new TENListAttributes();
		ShapeSwapInfo swapInfo = new ShapeSwapInfo();
		boolean insertable = true;
		int tmpOffsetInsertionStart = 0;
		int tmpOffsetInsertionStop = 0;
		swapInfo.swapTarget = findCollectionAt(basegroup, shape, x, y);
		// Collections that are not TENShapeGroup count as insertable.
		if (swapInfo.swapTarget instanceof TENShapeGroup)
			insertable = ((TENShapeGroup)swapInfo.swapTarget).insertSubShapes;
		if (swapInfo.swapTarget != null && swapInfo.swapTarget != shape && insertable) {
			TENVectorObject shapeTree = recoverShapeTree(basegroup, shape);
			TENVectorObject collectionTree = recoverShapeTree(basegroup, (TENAbstractShape)swapInfo.swapTarget);
			// The target's path contains the shape when the target lies inside the dragged shape;
			// such a drop would put a collection inside its own descendant, so it is ignored.
			if (!isShapeInTree(collectionTree, shape)) {
				if (swapInfo.swapTarget != basegroup) {
					// A path of length 2 is [basegroup, shape], meaning the shape is a direct
					// child of basegroup.
					if (shapeTree.getSize() == 2) {
						if (swapInfo.swapTarget instanceof TENShapeGroup) {
							TENShapeGroup tmpGroup = (TENShapeGroup)swapInfo.swapTarget;
							tmpOffsetInsertionStart = tmpGroup.getInsertionOffsetStart();
							tmpOffsetInsertionStop = tmpGroup.getInsertionOffsetStop();
							// The index uses the target group's insertion offsets plus an
							// adjustment; for non-group targets it stays -1, which later means
							// append at the end.
							swapInfo.swapTargetIndex = basegroup.findInsertionIndex(tmpGroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, x, y);
							swapInfo.swapTargetIndex += basegroup.getInsertionAdjustment(tmpGroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, x, y);
						}
						swapInfo.swapSource = basegroup;
						swapInfo.swapSourceIndex = basegroup.getShapeIndex(shape);
						if (swapInfo.swapSource != swapInfo.swapTarget ||
								(swapInfo.swapSource == swapInfo.swapTarget && 
										swapInfo.swapSourceIndex != swapInfo.swapTargetIndex)) {
							// The shape leaves its source, with a change event, before it is
							// inserted into the target.
							basegroup.internalRemoveShape(shape);
							basegroup.processShapeEvent(new TENShapeChangedEvent(basegroup));
							if (swapInfo.swapTarget instanceof TENShapeGroup)
								((TENShapeGroup)swapInfo.swapTarget).insertShape(shape, 
										swapInfo.swapTargetIndex < 0 ? swapInfo.swapTarget.getShapeCount() : swapInfo.swapTargetIndex, true);
							else
								swapInfo.swapTarget.insertShape(shape, swapInfo.swapTargetIndex < 0 ? swapInfo.swapTarget.getShapeCount() : swapInfo.swapTargetIndex);
							if (swapInfo.swapTarget instanceof TENAbstractShape)
								((TENAbstractShape)swapInfo.swapTarget).processShapeEvent(new TENShapeChangedEvent(swapInfo.swapTarget));
						}
					} else if (shapeTree.getSize() >= 3 && shapeTree.getAt(shapeTree.getSize() - 1) == shape) {
						// Shape nested at least one level deep: its parent is the element just
						// before it on the path.
						if (swapInfo.swapTarget instanceof TENShapeGroup) {
							TENShapeGroup tmpGroup = (TENShapeGroup)swapInfo.swapTarget;
							tmpOffsetInsertionStart = tmpGroup.getInsertionOffsetStart();
							tmpOffsetInsertionStop = tmpGroup.getInsertionOffsetStop();
							swapInfo.swapTargetIndex = basegroup.findInsertionIndex(tmpGroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, x, y);
							swapInfo.swapTargetIndex += basegroup.getInsertionAdjustment(tmpGroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, x, y);
						}
						swapInfo.swapSource = (TENShapeCollectionI)shapeTree.getAt(shapeTree.getSize() - 2);
						swapInfo.swapSourceIndex = swapInfo.swapSource.getShapeIndex(shape);
						if (swapInfo.swapSource != swapInfo.swapTarget ||
								(swapInfo.swapSource == swapInfo.swapTarget && 
										swapInfo.swapSourceIndex != swapInfo.swapTargetIndex)) {
							// Groups are detached through internalRemoveShape, and other
							// collections through the interface's removeShape.
							if (swapInfo.swapSource instanceof TENShapeGroup)
								((TENShapeGroup)swapInfo.swapSource).internalRemoveShape(shape);
							else 
								swapInfo.swapSource.removeShape(shape);
							if (swapInfo.swapSource instanceof TENAbstractShape)
								((TENAbstractShape)swapInfo.swapSource).processShapeEvent(new TENShapeChangedEvent(swapInfo.swapSource));
							if (swapInfo.swapTarget instanceof TENShapeGroup)
								((TENShapeGroup)swapInfo.swapTarget).insertShape(shape, 
										swapInfo.swapTargetIndex < 0 ? swapInfo.swapTarget.getShapeCount() : swapInfo.swapTargetIndex, true);
							else
								swapInfo.swapTarget.insertShape(shape, swapInfo.swapTargetIndex < 0 ? swapInfo.swapTarget.getShapeCount() : swapInfo.swapTargetIndex);
							if (swapInfo.swapTarget instanceof TENAbstractShape)
								((TENAbstractShape)swapInfo.swapTarget).processShapeEvent(new TENShapeChangedEvent(swapInfo.swapTarget));
						}
					}
				} else {
			
					// Dropped on basegroup itself: only shapes nested below a direct child are
					// moved.
					if (shapeTree.getSize() >= 3 && shapeTree.getAt(shapeTree.getSize() - 1) == shape) {
						if (allowBaseGroupInsertion) {
							// The offsets are still 0 here. Clamping means index 0 is never used
							// and a -1 result also becomes 1, so for example a computed 0 or -1
							// inserts at 1.
							swapInfo.swapTargetIndex = basegroup.findInsertionIndex(basegroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, x, y);
							swapInfo.swapTargetIndex = Math.max(1, swapInfo.swapTargetIndex);
						} else {
							// Without base insertion, the glass group's offsets decide the index
							// and the shape ends up in glassgroup.
							tmpOffsetInsertionStart = glassgroup.getInsertionOffsetStart();
							tmpOffsetInsertionStop = glassgroup.getInsertionOffsetStop();
							swapInfo.swapTargetIndex = basegroup.findInsertionIndex(glassgroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, x, y);
							swapInfo.swapTargetIndex += basegroup.getInsertionAdjustment(glassgroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, x, y);
						}
						swapInfo.swapSource = (TENShapeCollectionI)shapeTree.getAt(shapeTree.getSize() - 2);
						swapInfo.swapSourceIndex = swapInfo.swapSource.getShapeIndex(shape);
						if (swapInfo.swapSource != swapInfo.swapTarget ||
								(swapInfo.swapSource == swapInfo.swapTarget && 
										swapInfo.swapSourceIndex != swapInfo.swapTargetIndex)) {
							if (swapInfo.swapSource instanceof TENShapeGroup)
								((TENShapeGroup)swapInfo.swapSource).internalRemoveShape(shape);
							else 
								swapInfo.swapSource.removeShape(shape);
							if (swapInfo.swapSource instanceof TENAbstractShape)
								((TENAbstractShape)swapInfo.swapSource).processShapeEvent(new TENShapeChangedEvent(swapInfo.swapSource));
							if (allowBaseGroupInsertion) {
								// shapes coming from the glass group are moved back by their drag offset
								if (shapeTree.getAt(shapeTree.getSize() - 2) == glassgroup) {
									// Example: left 120 with a drag offset of 20 gives a new left
									// of 100.
									int tmpX = shape.getLeft() + - shape.getDraggOffsetX();
									int tmpY = shape.getTop() + - shape.getDraggOffsetY();
									shape.setLocation(tmpX, tmpY);
								}
								basegroup.insertShape(shape, swapInfo.swapTargetIndex < 0 ? swapInfo.swapSource.getShapeCount() : swapInfo.swapTargetIndex, true);
								// basegroup gets its own change event after the insert, in
								// addition to the source's event.
								basegroup.processShapeEvent(new TENShapeChangedEvent(basegroup));
							}
							else {
								// Appended at the end of glassgroup when the computed index is
								// negative.
								glassgroup.insertShape(shape, swapInfo.swapTargetIndex < 0 ? glassgroup.getShapeCount() : swapInfo.swapTargetIndex);
								glassgroup.processShapeEvent(new TENShapeChangedEvent(glassgroup));
							}
						}
					}
				}
			}
		}
		// swapSource stays null when none of the move cases applied; it is set even when the move
		// was skipped because the indices matched.
		return swapInfo;
	}

	/**
	 * Counts rows whose type, in column 2, is not PT_VERTEX; every row needs at least three
	 * columns. Types [0,1,1,3] give 3.
	 */
	public static int getPolyPtCount(int[][] pts) {
		int ptCount = 0;
		for (int i = 0; i < pts.length; i++) {
			if (pts[i][2] != PT_VERTEX)
				ptCount++;
		}
		return ptCount;
	}

	/**
	 * Counts non-vertex points per area; a PT_CLOSE_AREA point is counted in the area it closes.
	 * Types [1,1,3,2,2] give [3,2], and a list that ends with a close leaves a final 0. The array
	 * length is always the number of closes plus one.
	 */
	public static int[] getPolyAreaPtCount(int[][] pts) {
		int[] area = new int[1];
		int ptCount = 0;
		int areaCounter = 0; 
		for (int i = 0; i < pts.length; i++) {
			if (pts[i][2] != PT_VERTEX) {
				ptCount++;
				if (pts[i][2] == PT_CLOSE_AREA) {
					// Grows by one slot on every close; the copy keeps earlier counts, and the new
					// last slot collects the next area.
					int[] tmp = new int[areaCounter + 2];
					System.arraycopy(area, 0, tmp, 0, area.length);
					tmp[areaCounter++] = ptCount;
					area = tmp;
					ptCount = 0;
				}
			}
		}
		area[areaCounter] = ptCount;
		return area;
	}

	/**
	 * Starts from an inverted range (MAX_VALUE, MIN_VALUE) and feeds each x to setMinMax; with no
	 * points that inverted range is returned.
	 */
	public static TENRange getRangeX(int[][] pts) {
		TENRange range = new TENRange(Integer.MAX_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < pts.length; i++) 
			range.setMinMax(pts[i][0], pts[i][0]);
		return range;
	}

	/**
	 * Same as getRangeX, but over column 1.
	 */
	public static TENRange getRangeY(int[][] pts) {
		TENRange range = new TENRange(Integer.MAX_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < pts.length; i++) 
			range.setMinMax(pts[i][1], pts[i][1]);
		return range;
	}

	/**
	 * Post-order, with children visited in reverse index order: each nested collection's contents
	 * are invalidated before that collection. The collection passed in is not invalidated itself.
	 */
	public static void invalidateShapesSubsequent(TENShapeCollectionI collection) {
		for (int i = collection.getShapeCount() - 1; i >= 0; i--) {
			TENAbstractShape tmpShape = collection.getShapeAt(i);
			if (tmpShape instanceof TENShapeCollectionI)
				invalidateShapesSubsequent((TENShapeCollectionI)tmpShape);
			tmpShape.invalidate();
		}
	}
	
	/**
	 * Same order as invalidateShapesSubsequent: nested contents are laid out before the collection
	 * holding them, and the argument itself is not laid out.
	 */
	public static void layoutShapesSubsequent(TENShapeCollectionI collection) {
		for (int i = collection.getShapeCount() - 1; i >= 0; i--) {
			TENAbstractShape tmpShape = collection.getShapeAt(i);
			if (tmpShape instanceof TENShapeCollectionI)
				layoutShapesSubsequent((TENShapeCollectionI)tmpShape);
			tmpShape.layout();
		}
	}

	/**
	 * The minimum location starts at 0, so only negative positions shift the origin. Each shape's
	 * extent is its location minus that minimum plus its preferred size, and the largest extent
	 * wins. Example: x=-10 width 30 and x=40 width 20 give minX -10 and extents 20 and 70, so dx
	 * is 70.
	 */
	public static TENSize2D getPreferredSize(TENListShapes listShapes) {
		TENSize2D extPreferred = new TENSize2D();
		int minX = 0;
		int minY = 0;
		for (int i = 0; i < listShapes.getSize(); i++) {
			Point tmpLocation = listShapes.getAt(i).getLocation();
			minX = Math.min(minX, tmpLocation.x);
			minY = Math.min(minY, tmpLocation.y);
		}
		for (int i = 0; i < listShapes.getSize(); i++) {
			TENSize2D tmpExtent = listShapes.getAt(i).getPreferredSize();
			Point tmpLocation = listShapes.getAt(i).getLocation();
			extPreferred.dx = Math.max(extPreferred.dx, tmpLocation.x - minX + tmpExtent.dx);
			extPreferred.dy = Math.max(extPreferred.dy, tmpLocation.y - minY + tmpExtent.dy);
		}
		return extPreferred;
	}

	/**
	 * Fills the given insets with the union of the bounds of visible shapes. It starts inverted,
	 * so with no visible shape left stays MAX_VALUE and right stays MIN_VALUE, and left > right
	 * signals the empty case.
	 */
	public static void getInsets(TENInsets insShapes, TENListShapes listShapes) {
		insShapes.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < listShapes.getSize(); i++) {
			TENAbstractShape cur = listShapes.getAt(i);
			if (cur.getVisible()) {
				TENInsets tmpInsets = cur.getBounds();
				insShapes.left = Math.min(insShapes.left, tmpInsets.left);
				insShapes.right = Math.max(insShapes.right, tmpInsets.right);
				insShapes.top = Math.min(insShapes.top, tmpInsets.top);
				insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
			}
		}
	}

	/**
	 * Label bounds are left out.
	 */
	public static void getInsets(TENInsets insShapes, TENListShapes listShapes, boolean accumulateLines) {
		getInsets(insShapes, listShapes, accumulateLines, false);
	}

	/**
	 * Line shapes count only when accumulateLines is set. Non-empty label bounds are added when
	 * accumulateLabels is set. getLabel() is called for every counted shape, even when labels are
	 * not accumulated.
	 */
	public static void getInsets(TENInsets insShapes, TENListShapes listShapes, boolean accumulateLines, boolean accumulateLabels) {
		insShapes.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < listShapes.getSize(); i++) {
			TENAbstractShape cur = listShapes.getAt(i);
			if ((accumulateLines || !(cur instanceof TENAbstractLineShape))
					&& cur.getVisible()) {
				TENInsets tmpInsets = listShapes.getAt(i).getBounds();
				insShapes.left = Math.min(insShapes.left, tmpInsets.left);
				insShapes.right = Math.max(insShapes.right, tmpInsets.right);
				insShapes.top = Math.min(insShapes.top, tmpInsets.top);
				insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
				tmpInsets = listShapes.getAt(i).getLabel().getBounds();
				if (accumulateLabels && !(tmpInsets.isEmpty())) { 
					insShapes.left = Math.min(insShapes.left, tmpInsets.left);
					insShapes.right = Math.max(insShapes.right, tmpInsets.right);
					insShapes.top = Math.min(insShapes.top, tmpInsets.top);
					insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
				}
			}
		}
	}

	/**
	 * Same union as the insets-filling overload, returned in a new object.
	 */
	public static TENInsets getInsets(TENListShapes listShapes) {
		TENInsets insShapes = new TENInsets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < listShapes.getSize(); i++) {
			TENAbstractShape cur = listShapes.getAt(i);
			if (cur.getVisible()) {
				TENInsets tmpInsets = cur.getBounds();
				insShapes.left = Math.min(insShapes.left, tmpInsets.left);
				insShapes.right = Math.max(insShapes.right, tmpInsets.right);
				insShapes.top = Math.min(insShapes.top, tmpInsets.top);
				insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
			}
		}
		return insShapes;
	}

	/**
	 * Like getInsets(listShapes), but line shapes count only when accumulateLines is set.
	 */
	public static TENInsets getInsets(TENListShapes listShapes, boolean accumulateLines) {
		TENInsets insShapes = new TENInsets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < listShapes.getSize(); i++) {
			TENAbstractShape cur = listShapes.getAt(i);
			if ((accumulateLines || !(cur instanceof TENAbstractLineShape))
					&& cur.getVisible()) {
				TENInsets tmpInsets = cur.getBounds();
				insShapes.left = Math.min(insShapes.left, tmpInsets.left);
				insShapes.right = Math.max(insShapes.right, tmpInsets.right);
				insShapes.top = Math.min(insShapes.top, tmpInsets.top);
				insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
			}
		}
		return insShapes;
	}

	/**
	 * Same union over the collection's direct children only; nested children are not descended
	 * into.
	 */
	public static TENInsets getInsets(TENShapeCollectionI collection) {
		TENInsets insShapes = new TENInsets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < collection.getShapeCount(); i++) {
			TENAbstractShape cur = collection.getShapeAt(i);
			if (cur.getVisible()) {
				TENInsets tmpInsets = cur.getBounds();
				insShapes.left = Math.min(insShapes.left, tmpInsets.left);
				insShapes.right = Math.max(insShapes.right, tmpInsets.right);
				insShapes.top = Math.min(insShapes.top, tmpInsets.top);
				insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
			}
		}
		return insShapes;
	}

	/**
	 * Only the listed child indices are included; each must be a valid index in the collection.
	 */
	public static TENInsets getInsets(TENShapeCollectionI collection, TENVectorInt indices) {
		TENInsets insShapes = new TENInsets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < indices.getSize(); i++) {
			TENAbstractShape cur = collection.getShapeAt(indices.getAt(i));
			if (cur.getVisible()) {
				TENInsets tmpInsets = cur.getBounds();
				insShapes.left = Math.min(insShapes.left, tmpInsets.left);
				insShapes.right = Math.max(insShapes.right, tmpInsets.right);
				insShapes.top = Math.min(insShapes.top, tmpInsets.top);
				insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
			}
		}
		return insShapes;
	}

	/**
	 * Positions found in indicesUnnoticed are skipped; all others are united as in getInsets.
	 */
	public static TENInsets getInsetsUnnoticed(TENListShapes listShapes, TENVectorInt indicesUnnoticed) {
		TENInsets insShapes = new TENInsets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		for (int i = 0; i < listShapes.getSize(); i++) {
			if (!(indicesUnnoticed.hasElement(i))) {
				TENAbstractShape cur = listShapes.getAt(i);
				if (cur.getVisible()) {
					TENInsets tmpInsets = cur.getBounds();
					insShapes.left = Math.min(insShapes.left, tmpInsets.left);
					insShapes.right = Math.max(insShapes.right, tmpInsets.right);
					insShapes.top = Math.min(insShapes.top, tmpInsets.top);
					insShapes.bottom = Math.max(insShapes.bottom, tmpInsets.bottom);
				}
			}
		}
		return insShapes;
	}

	/**
	 * Adds the source origin and subtracts the target origin. From (10,20) to (4,5), the point
	 * (1,1) becomes (7,16).
	 */
	public static Point changeCoordinateSystem(int xFrom, int yFrom, int xTo, int yTo, int x, int y) {
		return new Point(xFrom + x - xTo, yFrom + y - yTo);
	}

	public static Point changeCoordinateSystem(int xFrom, int yFrom, int xTo, int yTo, Point pt) {
		return new Point(xFrom + pt.x - xTo, yFrom + pt.y - yTo);
	}

	/**
	 * The constructor takes top, left, bottom, right in that order here; every edge is shifted by
	 * the same amount, so the size is kept.
	 */
	public static TENInsets changeCoordinateSystem(int xFrom, int yFrom, int xTo, int yTo, TENInsets insets) {
		return new TENInsets(yFrom + insets.top - yTo,
				xFrom + insets.left - xTo,
				yFrom + insets.bottom - yTo,
				xFrom + insets.right - xTo);
	}

	/**
	 * Only the left and top edges of each inset serve as the two origins.
	 */
	public static Point changeCoordinateSystem(TENInsets insCoordsFrom, TENInsets insCoordsTo, int x, int y) {
		return changeCoordinateSystem(insCoordsFrom.left, insCoordsFrom.top, insCoordsTo.left, insCoordsTo.top, x, y);
	}

	public static TENInsets changeCoordinateSystem(TENInsets insCoordsFrom, TENInsets insCoordsTo, TENInsets insets) {
		return changeCoordinateSystem(insCoordsFrom.left, insCoordsFrom.top, insCoordsTo.left, insCoordsTo.top, insets);
	}

	/**
	 * Redraws the previous rectangle, from the start to the last position, only when
	 * event.repaint() is true, then draws the rectangle to the current position. insDragg is left
	 * holding the current rectangle.
	 */
	public static void paintDraggRect(TENInsets insDragg, TENGfxMouseEvent event) {
		insDragg.left = event.startX;
		insDragg.top = event.startY;
		insDragg.right = event.lastX;
		insDragg.bottom = event.lastY;
		if (event.repaint())
			event.gfx.drawRect(insDragg);
		insDragg.right = event.x();
		insDragg.bottom = event.y();
		event.gfx.drawRect(insDragg);
	}

	/**
	 * Codes 0..3 map to 3, 4, 1, 6, which toDegree turns into 270, 90, 0 and 180; any other value
	 * gives -1.
	 */
	public static int toDirection(int orientation) {
		switch (orientation) {
		case 0: return 3;
		case 1: return 4;
		case 2: return 1;
		case 3: return 6;
		}
		return -1;
	}

	/**
	 * Normalises into [0,360] and then picks a 45-degree sector centred on a multiple of 45. The
	 * tests run in order, so a boundary like 22.5 goes to the earlier sector, 1. Examples: 100
	 * gives 4, -30 becomes 330 and gives 0, and NaN passes every test and gives -1.
	 */
	public static int toDirection(double degree) {
		while (degree > 360)
			degree -= 360;
		while (degree < 0)
			degree += 360;
		if ((degree >= 0 && degree <= 22.5) || (degree >= 337.5 && degree <= 360)) 
			return 1;
		else if (degree >= 22.5 && degree <= 67.5)
			return 2;
		else if (degree >= 67.5 && degree <= 112.5) 
			return 4;
		else if (degree >= 112.5 && degree <= 157.5)
			return 7;
		else if (degree >= 157.5 && degree <= 202.5) 
			return 6;
		else if (degree >= 202.5 && degree <= 247.5)
			return 5;
		else if (degree >= 247.5 && degree <= 292.5) 
			return 3;
		else if (degree >= 292.5 && degree <= 337.5)
			return 0;
		else 
			return -1;
	}

	/**
	 * Returns the centre of each sector used by toDirection(double), so toDirection(toDegree(d))
	 * gives back d for every d in 0..7; unknown codes give -1.
	 */
	public static double toDegree(int direction) {
		switch (direction) {
		case 0 : return 315;
		case 1 : return 0;
		case 2 : return 45;
		case 3 : return 270;
		case 4 : return 90;
		case 5 : return 225;
		case 6 : return 180;
		case 7 : return 135; 
		} 
		return -1;
	}

	/**
	 * The vector is built as (y2-y1, x2-x1) in that order, and 180 is added to the angle that
	 * getAngleBetweenX reports.
	 */
	public static double toDegree(int x1, int y1, int x2, int y2) {
		TENVector2D vtrDirection = new TENVector2D(y2 - y1, x2 - x1);
		return vtrDirection.getAngleBetweenX() + 180;
	}

	/**
	 * Directions 3 and 4 map to 0, the other codes 0..7 map to 1, and anything else gives -1.
	 * Combined with toDirection(int), orientations 0 and 1 round-trip to 0, while 2 and 3 come
	 * back as 1.
	 */
	public static int toOrientation(int direction) {
		switch(direction) {	
		case 0 : return 1;
		case 1 : return 1;
		case 2 : return 1;
		case 3 : return 0;
		case 4 : return 0;
		case 5 : return 1;
		case 6 : return 1;
		case 7 : return 1; 
		default :	
		}			return -1;
	}
}
