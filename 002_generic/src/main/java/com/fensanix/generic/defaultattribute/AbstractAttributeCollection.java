package com.fensanix.generic.defaultattribute;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeCollectionVisitor;
import com.fensanix.generic.attribute.AttributeException;
import com.fensanix.generic.attribute.DynamicAttributeException;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.attribute.IllegalNameException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.attribute.VisitException;
import com.fensanix.generic.attribute.meta.AttributeTypeSet;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.defaultattribute.meta.DefaultAttributeTypeSet;
import com.fensanix.generic.defaultattribute.meta.DefaultAttributeTypeSubSet;
import com.fensanix.generic.util.AssertException;
import com.fensanix.generic.util.PatternMatcher;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Tree of attributes whose values may be nested collections; traversal goes through
 * visitAttributes with visitors that receive depth and a ':'-joined path.
 */
abstract class AbstractAttributeCollection implements AttributeCollection {

	/**
	 * stamp used to detect external modifications
	 */
	int stamp;

	/**
	 * the list of attributes within this set.
	 */
	ArrayList attributes;

	/**
	 * a temporary backup of the set's mutability state made when freezing the
	 * set.
	 */
	BitSet freeze_state;

	/**
	 * the father AttributeSet of this node. This field is <code>null</code>
	 * if this node is not part of another tree of AttributeSets.
	 */
	AbstractAttributeCollection father;

	/**
	 * constraint limiting the objecttypes allowed to be stored as attribute
	 * values.
	 */
	public transient Constraint constraint;

	/**
	 * an object for finding attributes specified by a path expression.
	 */
	private transient FindVisitor finder;

	/**
	 * Root collections receive this as their path; nested paths are built without a leading ':'.
	 */
	private static String emptyPath = new String("");

	{
		attributes = new ArrayList(4);
		constraint = null;
		finder = new FindVisitor();
		stamp = 0;
	}

	// external interface & helper methods ===============================================

	/**
	 * freezes the set of attributes. Tracks the mutablility state of each
	 * Attribute within the set in order to restore Attributes mutability upon
	 * calling unfreeze().
	 */
	public void freeze() {
		// Bit i records whether attribute i was mutable, so positions must not shift while frozen;
		// frozenCheck() reports frozen while this is non-null.
		freeze_state = new BitSet(attributes.size());
		for (int i = 0; i < attributes.size(); i++) {
			if (((Attribute) attributes.get(i)).isMutable()) {
				freeze_state.set(i);
			}
			((Attribute) attributes.get(i)).setMutable(false);
		}
	}

	/**
	 * Clears the father link of each nested collection, so it can be added to another hierarchy.
	 */
	void detachNestedCollections() {
		for (int i = 0; i < attributes.size(); i++) {
			Object value = ((Attribute) attributes.get(i)).getValue();
			if (value instanceof AbstractAttributeCollection) {
				((AbstractAttributeCollection) value).father = null;
			}
		}
	}

	public void unfreeze() {
		// Calling this without a prior freeze() throws NullPointerException because freeze_state
		// is null.
		for (int i = 0; i < attributes.size(); i++) {
			if (freeze_state.get(i)) {
				((Attribute) attributes.get(i)).setMutable(true);
			} else {
				((Attribute) attributes.get(i)).setMutable(false);
			}
		}
		freeze_state = null;
	}

	/**
	 * returns the constraint of this attributeSet. The constraint of a
	 * attributeSet limits the types of AttributeSets objects can be stored as
	 * values to this attributeSet.
	 * 
	 * @return the constraint of this attributeSet.
	 */
	public Constraint getConstraint() {
		return constraint;
	}

	public void setConstraint(Constraint c) {
		constraint = c;
	}

	public int size() {
		return attributes.size();
	}

	public int depth() {
		DepthVisitor visitor = new DepthVisitor();
		return visitor.getDepth(this);
	}

	public AttributeTypeSet getTypeSet() {
		AttributeTypeSet result = new DefaultAttributeTypeSet();
		Iterator iter = attributes.iterator();
		while (iter.hasNext()) {
			Attribute attr = (Attribute) iter.next();
			result.add(attr.getType());
		}
		return result;
	}

	public AttributeTypeSet getTypeTree() {
		TypeTreeVisitor visitor = new TypeTreeVisitor();
		try {
			// TypeTreeVisitor never throws, so a VisitException here is turned into an
			// AssertException rather than declared.
			visit(visitor);
		} catch (VisitException E) {
			// this exception should never be thrown
			throw new AssertException(
					"typetreevisitor is not expected to throw an exception");
		}
		return visitor.getTypeSet();
	}

	public abstract Iterator iterator();

	/**
	 * find an Attribute specified by a path expression with syntax defined by
	 * AttributeCollection interface.
	 */
	public Iterator find(String pathExpression) throws VisitException {
		// The null list means no collection paths are recorded.
		return finder.find(this, pathExpression, false /* no removal */, null);
	}

	/**
	 * findNoThrow() catches all AttributeExceptions. This is convenient if an
	 * attribute has to be lookup without caring if a VisitException is thrown
	 * due to an invald pathExpression or missing Attribute.
	 * 
	 * @see #find(String)
	 */
	public Iterator findNoThrow(String pathExpression) {
		Iterator result = null;
		try {
			result = find(pathExpression);
		} catch (AttributeException ae) {
			// On any AttributeException, including no match, an empty iterator is returned, never
			// null.
			result = (new ArrayList(0)).iterator();
		}
		return result;
	}

	/**
	 * find an Attribute specified by a path expression with syntax defined by
	 * AttributeCollection interface. Like find() this method returns an
	 * Iterator over all attributes found. Additionaly this method removes the
	 * attributes found from the collections containing them.
	 */
	public Iterator findAndRemove(String path) /* never returns null */
			throws VisitException {
		return finder.find(this, path, true /* do removal */, null);
	}

	/**
	 * findAndRemove_nothrow() is like findAndRemove() except that any
	 * exceptions thrown by findAndRemove() are catched, no null or
	 * uninitialised iterator is returned.
	 */
	public Iterator findAndRemove_nothrow(String path) /* never returns null */{
		Iterator result = null;
		try {
			result = findAndRemove(path);
		} catch (AttributeException ae) {
			result = (new ArrayList(0)).iterator();
		}
		return result;
	}

	/**
	 * findAndDelete() removes from the AttributeSet the Attribute just found.
	 * 
	 * @throws VisitException
	 *             if some error occured while searching for a fitting
	 *             attribute. due to the behaviour of find() this exception is
	 *             thrown, if no such attribute could be found.
	 */
	public void findAndDelete(String path) throws VisitException {
		finder.find(this, path, true /* do removal */, null);
	}

	public void findAndDelete_nothrow(String path) {
		try {
			findAndDelete(path);
		} catch (AttributeException ae) {
			return;
		}
	}

	public Iterator findAndFlatten(String path) throws VisitException,
			IllegalNameException, IllegalValueException,
			ConstraintViolationException, CloneNotSupportedException,
			IllegalAttributeException {
		// Holds flattened copies; collection receives one path per found attribute in the same
		// order as the iterator, which index n relies on.
		List result = new ArrayList(12);
		List collection = new ArrayList(10);
		Iterator it = finder.find(this, path, false, collection);
		int n = 0;
		while (it.hasNext()) {
			Attribute attr = (Attribute) it.next();
			String collectionPath = (String) collection.get(n++);
			String flattenedAttributePath;
			// Example: an attribute "c" found under path "a:b" becomes a copy named "a.b.c"; at
			// the root the path is empty, so the name stays "c".
			flattenedAttributePath = collectionPath.replace(":".charAt(0),
					'.');
			if (flattenedAttributePath.length() > 0) {
				flattenedAttributePath = flattenedAttributePath + '.'
						+ attr.getName();
			} else {
				flattenedAttributePath = flattenedAttributePath + attr.getName();
			}
			// Only DefaultAttribute is supported; the exception stops processing partway,
			// discarding copies already built.
			if (!(attr instanceof DefaultAttribute)) {
				throw new IllegalAttributeException(
						"attribute type \""
								+ attr.getClass().getName()
								+ "\" can not be handled by this implementation of "
								+ "attributeset");
			}
			// The value is cloned via cloneValue(), so values without a public clone() stay shared
			// with the original.
			Attribute copy = new DefaultAttribute(flattenedAttributePath, attr
					.cloneValue(), attr.getConstraint());
			result.add(copy);
		}
		return result.iterator();
	}

	public void visit(AttributeCollectionVisitor V) throws VisitException {
		V.beginVisit();
		visitAttributes(V, 0, emptyPath);
		V.endVisit();
	}

	public String toString() {
		ToStringVisitor v = new ToStringVisitor();
		return v.buildStringBuffer(this).toString();
	}

	/**
	 * returns a clone of this tree. The attribute clone method is called to
	 * clone each nodes values.
	 * 
	 * @return a clone of this tree.
	 */
	public abstract Object clone() throws CloneNotSupportedException;

	// internal methods =========================================================

	public int hashCode() {
		// Order-sensitive: the same attributes in a different order give a different hash.
		int result = 7;
		for (Iterator it = attributes.iterator(); it.hasNext(); result = 37
				* result
				+ ((Attribute) it.next()).hashCode())
			;
		return result;
	}

	/**
	 * checks if this AttributeSet is frozen.
	 * 
	 * @throws IllegalAttributeException
	 *             if this AttributeSet is frozen.
	 */
	final void frozenCheck() throws IllegalAttributeException {
		if (freeze_state != null)
			throw new IllegalAttributeException(
					"AttributeCollection is frozen.");
	}

	/**
	 * Suche nach dem root dieses Knotens (also dem root innerhalb der
	 * Hirarchie)
	 */
	final AbstractAttributeCollection findRoot() {
		// Returns null for a root itself, not this; otherwise it walks father links to the topmost
		// collection.
		if (father != null) {
			AbstractAttributeCollection tmp = father;
			for (; tmp.father != null; tmp = tmp.father)
				;
			return tmp;
		}
		return null;
	}

	// visitor pattern =========================================================
	/**
	 * this method is the central method within the visitor interface used by
	 * all visitors to visit an attributecollection. Unusually this method is
	 * not part of the interface of this class. It is used internally to visit
	 * the subtree of nested AttributeCollections and is called by visit() as
	 * the central method to iterate over the set of attributes.
	 * 
	 * @param V
	 *            the visitor to visit the attributcollection represented
	 *            through this instance with.
	 * @param depth
	 *            the depth of this collection, beginning with 0.
	 * @param collectionPath
	 *            the path assigned to this collection, built from the names
	 *            of the attributes leading to it. if this attributeset is the
	 *            "root" the path is empty ("").
	 * @throws VisitException
	 *             if some user-level invariants are violated during traversal
	 *             of the collection.
	 */
	private final void visitAttributes(AttributeCollectionVisitor V, int depth,
			String collectionPath) throws VisitException {
		// Snapshot of stamp; checked before each attribute so a visitor that changes this
		// collection mid-visit fails fast.
		int localStamp = stamp;
		V.enterAttributeCollection(this, depth, collectionPath);
		for (int i = 0; i < attributes.size(); i++) {
			if (stamp != localStamp) {
				throw new ConcurrentModificationException();
			}
			Attribute attr = (Attribute) attributes.get(i);
			if ((attr.getName() != null) && (attr.getValue() == null)) {
			}
			// A rejected attribute skips enter/leave and its whole subtree, which is how
			// FindVisitor prunes.
			if (!V.acceptFilter(attr, depth, collectionPath))
				continue;
			V.enterAttribute(attr, depth, collectionPath);
			// Example path: under root, attribute "a" yields child path "a"; under "a", attribute
			// "b" yields "a:b".
			if (attr.getValue() instanceof AbstractAttributeCollection) {
				// prepare next collectionPath
				String nextCollectionPath = collectionPath.equals(emptyPath) ? attr
						.getName()
						: (collectionPath + ":" + attr.getName());
				((AbstractAttributeCollection) attr.getValue())
						.visitAttributes(V, depth + 1, nextCollectionPath);
			}
			else if (attr.getValue() instanceof Attributes.ImmutableAttributeSet) {

				// prepare next collectionPath
				String nextCollectionPath = collectionPath.equals(emptyPath) ? attr
						.getName()
						: (collectionPath + ":" + attr.getName());
				((AbstractAttributeCollection)((Attributes.ImmutableAttributeSet)attr.getValue()).set)
						.visitAttributes(V, depth + 1, nextCollectionPath);
			}
			V.leaveAttribute(attr, depth, collectionPath);
		}
		// Callbacks are strictly nested: enter collection, then enter/leave per accepted
		// attribute, then leave collection.
		V.leaveAttributeCollection(this, depth, collectionPath);
	}

	// visitors ================================================================

	/**
	 * a visitor for finding attribute sets.
	 */
	static class FindAttributeCollectionVisitor implements
			AttributeCollectionVisitor {
		/**
		 * the interesting object.
		 */
		private AttributeCollection target;

		/**
		 * indicates whether the object has been found.
		 */
		private boolean found;

		/**
		 * finds the specified target object and returns true if the object is
		 * contained within root and false otherwise. Calling this method will
		 * iterate over the tree of attributes given in root.
		 * 
		 * @param root
		 *            the root of the tree to search for the specified set
		 *            (target) in.
		 * @param target
		 *            the interesting attributeset.
		 * @return true if the object is contained within root and false
		 *         otherwise.
		 */
		boolean findAttributeSet(AttributeCollection root,
				AttributeCollection target) {
			// State is reset on each call so one instance can be reused.
			this.target = target;
			this.found = false;
			try {
				root.visit(this);
			} catch (VisitException ve) {
				throw new AssertException(
						"findattributesetvisitor is not expected to throw any exception at all");
			}
			return found;
		}

		public void beginVisit() {
		}

		public void endVisit() {
		}

		public void enterAttribute(Attribute as, int depth, String collectionPath) {
		}

		public void leaveAttribute(Attribute as, int depth, String collectionPath) {
		}

		public void enterAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
			// Identity comparison, not equals(), so an equal but distinct set is not reported.
			if (set == this.target) {
				this.found = true;
			}
		}

		public void leaveAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
		}

		public boolean acceptFilter(Attribute as, int depth, String collectionPath) {
			return true;
		}
	} // eof findattributesetvisitor

	/**
	 * a visitor to print a tree of contained as with values toString()
	 * contents.
	 */
	private static class ToStringVisitor implements AttributeCollectionVisitor {
		private StringBuffer buffer;

		/**
		 * Lines are joined with '\n' only between attributes, so the result has no leading or
		 * trailing newline.
		 */
		private boolean first; // used to avoid a newline before the first
								// attribute

		ToStringVisitor() {
			// nothing to do, no internal states were initialised.
		}

		StringBuffer buildStringBuffer(AttributeCollection collection) {
			this.buffer = new StringBuffer(512);
			try {
				collection.visit(this);
			} catch (VisitException ve) {
				throw new AssertException(
						"tostringvisitor is not expected to throw any exception at all. exception was: "
								+ ve);
			}
			return buffer;
		}

		public void beginVisit() {
			this.first = true;
		}

		public void endVisit() {
			// nothing to do here, no internal states were initialised.
		}

		public void enterAttribute(Attribute as, int depth, String collectionPath) {
			// construct string representation first
			String content = as.toString();
			// then construct indentation (16 spaces per level)
			int indent = depth * 16;
			// construct final string representation
			if (first) {
				this.first = false;
			} else {
				this.buffer.append('\n');
			}
			this.buffer.ensureCapacity(this.buffer.length() + indent
					+ content.length() + 1);
			for (int i = 0; i < indent; i++) {
				this.buffer.append(' ');
			}
			this.buffer.append(content);
		}

		public void leaveAttribute(Attribute as, int depth, String collectionPath) {
		}

		public void enterAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
		}

		public void leaveAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
		}

		public boolean acceptFilter(Attribute as, int depth, String collectionPath) {
			return true;
		}

	} // eof class tostringvisitor

	private static class DepthVisitor implements AttributeCollectionVisitor {
		/**
		 * maximum depth found so far
		 */
		private int depth;

		DepthVisitor() {
			// nothing to do, the depth is reset in getDepth()
		}

		int getDepth(AttributeCollection collection) {
			this.depth = 0;
			try {
				collection.visit(this);
			} catch (VisitException ve) {
				throw new AssertException(
						"depthvisitor is not expected to throw any exception at all");
			}
			return depth;
		}

		public void beginVisit() {
			// nothing to do here, no internal states needs to be initialised.
		}

		public void endVisit() {
			// nothing to do here, no internal states need to be cleared.
		}

		public void enterAttribute(Attribute as, int depth, String collectionPath) {
			// Depth counts nesting of attributes: a flat collection with attributes gives 0, an
			// empty one also 0.
			if (depth > this.depth) {
				this.depth = depth;
			}
		}

		public void leaveAttribute(Attribute as, int depth, String collectionPath) {
		}

		public void enterAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
		}

		public void leaveAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
		}

		public boolean acceptFilter(Attribute as, int depth, String collectionPath) {
			return true;
		}
	} // eof class depthvisitor

	private static class TypeTreeVisitor implements AttributeCollectionVisitor {
		/**
		 * the toplevel typeset used to collect all types.
		 */
		private AttributeTypeSet typeSet;

		/**
		 * the set where the current node has to merge it's childrens types
		 * into.
		 */
		private AttributeTypeSet currentSet;

		/**
		 * ArrayList used as a stack to keep track of visited nodes (see visit())
		 */
		private ArrayList setStack;

		public TypeTreeVisitor() {
			// nothing to do, all internal states are set up in beginVisit().
		}

		public AttributeTypeSet getTypeSet() {
			return this.typeSet;
		}

		public void beginVisit() {
			this.typeSet = new DefaultAttributeTypeSet();
			// the stack of sets used to find the father of the current node
			this.setStack = new ArrayList(4);
			this.setStack.add(this.typeSet);
			// the current set
			this.currentSet = typeSet;
		}

		public void endVisit() {
			// nothing to do here
		}

		public void enterAttribute(Attribute as, int depth, String collectionPath) {
			this.currentSet.add(as.getType());
		}

		public void leaveAttribute(Attribute as, int depth, String collectionPath) {
		}

		public void enterAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
			// dont add set itself

			// for non-toplevel sets this is a substructure and we have to look
			// for the place to insert this set's children into
			if (depth != 0) {
				DefaultAttributeTypeSet newSubSet = new DefaultAttributeTypeSet();
				this.currentSet.add(new DefaultAttributeTypeSubSet(
						AttributeCollection.class, newSubSet));
				this.currentSet = newSubSet;
				this.setStack.add(this.currentSet);
			}
		}

		public void leaveAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
			if (depth != 0) {
				// ascend in set tree by going back to the last father of the
				// father this AttributeSet was attached to
				this.setStack.remove(setStack.size() - 1);
				this.currentSet = (AttributeTypeSet) this.setStack
						.get(setStack.size() - 1);
			}
		}

		public boolean acceptFilter(Attribute as, int depth, String collectionPath) {
			return true;
		}
	} // eof class typetreevisitor

	/**
	 * a visitor used to find attributes matching a lookup-path expression e.g.
	 * a:b:c:f .
	 */
	private static class FindVisitor implements AttributeCollectionVisitor {
		/**
		 * Path tokens are matched against names via this matcher, so tokens may be patterns.
		 */
		private PatternMatcher matcher = new PatternMatcher(PatternMatcher.STYLE_FILENAME);

		/**
		 * list of all selected nodes.
		 */
		private List results;

		private List paths;

		/**
		 * list history all visited sets.
		 */
		private ArrayList collectionStack = new ArrayList();

		/**
		 * the currently visited collection.
		 */
		private AttributeCollection currentCollection;

		/**
		 * the path to find, split into its tokens.
		 */
		private String[] pathTokens;

		/**
		 * special flag causing removal of the nodes found.
		 */
		private boolean removing;

		private Map attributesByCollection;

		FindVisitor() {
			// no internal states are initialized
		}

		Iterator find(AttributeCollection collection, String path,
				boolean removing, List paths) throws VisitException {
			this.removing = removing;
			this.paths = paths;
			// check for patterns not allowed
			StringBuffer sb = new StringBuffer(2);
			sb.append(":");
			sb.append(":");
			// Leading, trailing or doubled ':' is rejected first because StringTokenizer would
			// silently drop the empty tokens and shift depths.
			if ((path.indexOf(":") == 0)
					|| (path.lastIndexOf(":") == path.length() - 1))
				throw new VisitException(
						"illegal path specified. path may not start or end with the path separator character ':'.");
			// sb holds two ':' characters, the doubled-separator pattern.
			if (path.indexOf(sb.toString()) != -1)
				throw new VisitException(
						"illegal path specified. path may not contain consecutive path separators");
			StringTokenizer tokenizer = new StringTokenizer(path, ":");
			this.pathTokens = new String[tokenizer.countTokens()];
			int current = 0;
			while (tokenizer.hasMoreTokens()) {
				pathTokens[current++] = tokenizer.nextToken();
			}
			if (removing) {
				// Names to delete are only gathered during the visit and deleted afterwards,
				// because deleting during the visit would change stamp and trigger
				// ConcurrentModificationException.
				this.attributesByCollection = new HashMap(4);
			}
			this.results = new ArrayList(4);
			collection.visit(this);
			// lookup failed -> the result list is empty
			if (results.size() == 0)
				throw new VisitException(
						"find() was unable to locate attributes for the path \""
								+ path + "\" in the attributeset");
			// we've got to remove the attributes we found
			// - the list of found attributes
			// - the list of collections to remove the attributes from
			if (removing) {
				Iterator it = attributesByCollection.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					if (!(key instanceof AbstractAttributeCollection)) {
						throw new DynamicAttributeException(
								"failed to remove attribute from unknown implementation of attributeset");
					}
					AbstractAttributeCollection col = (AbstractAttributeCollection) key;
					Iterator nameIter = ((ArrayList) this.attributesByCollection
							.get(key)).iterator();
					while (nameIter.hasNext()) {
						String toRemove = (String) nameIter.next();
						// Deletion is by name, so every attribute with that name in the collection
						// may be affected.
						col.delete(toRemove);
					}
				}
			}
			this.attributesByCollection = null;
			return this.results.iterator();
		}

		public void beginVisit() {
			// nothing to do here because all internal states are set up
			// in find()
		}

		public void endVisit() {
			// nothing to do here, no need to clear results list or so
		}

		public void enterAttribute(Attribute as, int depth, String collectionPath) {
			// this is true only at the leaf where the attributes are selected.
			if (depth == (this.pathTokens.length - 1)) {
				if (removing) {
					if (!(this.currentCollection instanceof AbstractAttributeCollection)) {
						throw new DynamicAttributeException(
								"failed to remove attribute from unknown implementation of attributeset");
					}
					// remember the name for removal after the visit
					Object names = this.attributesByCollection
							.get(this.currentCollection);
					if (names != null) {
						((ArrayList) names).add(as.getName());
					} else {
						ArrayList singleElemCol = new ArrayList(2);
						singleElemCol.add(as.getName());
						this.attributesByCollection.put(currentCollection,
								singleElemCol);
					}
				}
				if (this.paths != null) {
					this.paths.add(collectionPath);
				}
				if (this.results != null) {
					this.results.add(as);
				}
			}
		}

		/**
		 * does nothing.
		 */
		public void leaveAttribute(Attribute as, int depth, String collectionPath) {
		}

		public void enterAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
			// push current attributeset on sets-stack unconditionally
			this.collectionStack.add(set);
			// and reset current set
			this.currentCollection = set;
		}

		public void leaveAttributeCollection(AttributeCollection set,
				int depth, String collectionPath) {
			if (!this.collectionStack.isEmpty()) {
				// remove current and replace it by the previous one
				this.collectionStack.remove(collectionStack.size() - 1);
			}
			if (!this.collectionStack.isEmpty()) {
				this.currentCollection = (AttributeCollection) collectionStack
						.get(collectionStack.size() - 1);
			}
		}

		public boolean acceptFilter(Attribute as, int depth, String collectionPath) {
			// Attributes deeper than the path has tokens can never match, so the subtree is cut
			// off.
			if (depth >= this.pathTokens.length)
				return false;
			if (matcher.check(this.pathTokens[depth], as.getName())) {
				return true; // expression matching at this level
			} else {
				return false; // no match at this level, prune tree here!
			}
		}

	} // eof find visitor

}
