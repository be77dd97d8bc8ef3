/*
 * Provides read-only wrappers for this package's attribute model. ImmutableAttributeSet forwards
 * reads to a live AttributeSet. It throws the unchecked DynamicException from each mutating method
 * and from merge. ImmutableIterator likewise refuses Iterator.remove, so walking the wrapper
 * cannot shrink the set. ImmutableAttribute instead copies the wrapped attribute's value once when
 * it is built and serves that copy, while name, type, mutability and constraint are still read
 * from the wrapped attribute. DefaultAttributeFactory creates both wrappers through
 * immutableAttribute and immutableAttributeSet.
 */
package com.fensanix.generic.defaultattribute;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeCollectionVisitor;
import com.fensanix.generic.attribute.AttributeException;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.attribute.IllegalNameException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.attribute.VisitException;
import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.attribute.meta.AttributeTypeSet;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.DynamicException;

import java.util.Iterator;

/**
 * Static holder for the nested wrapper classes; the private constructor keeps it from being
 * instantiated.
 */
class Attributes {
    private Attributes() {
    }

    /**
     * Iterator view that hands hasNext and next to the delegate unchanged and refuses removal.
     */
    private static final class ImmutableIterator implements Iterator {
        private final Iterator delegate;

        public ImmutableIterator(Iterator d) {
            this.delegate = d;
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.delegate.hasNext();
        }

        @Override // java.util.Iterator
        public Object next() {
            return this.delegate.next();
        }

        /**
         * Throws instead of delegating, so code holding an iterator from
         * ImmutableAttributeSet.iterator() cannot remove entries from the wrapped set.
         */
        @Override // java.util.Iterator
        public void remove() {
            throw new DynamicException("operation not supported");
        }
    }

    /**
     * Read-only view over another AttributeSet, not a copy. The wrapped set can still change
     * through other references, and such changes show up through size, get, iterator and the other
     * forwarding methods.
     */
    public static final class ImmutableAttributeSet implements AttributeSet, Cloneable {
        /**
         * The set that reads go to; package-private and assigned once in the constructor.
         */
        final AttributeSet set;

        ImmutableAttributeSet(AttributeSet set) {
            this.set = set;
        }

        @Override
        public Constraint getConstraint() {
            return this.set.getConstraint();
        }

        /**
         * DynamicException is unchecked, which is why this and the other refused mutators can
         * throw it without declaring it.
         */
        @Override
        public void setConstraint(Constraint constr) {
            throw new DynamicException("operation not supported");
        }

        @Override
        public void freeze() {
            throw new DynamicException("operation not supported");
        }

        @Override
        public void unfreeze() {
            throw new DynamicException("operation not supported");
        }

        @Override
        public int size() {
            return this.set.size();
        }

        @Override
        public void clear() {
            throw new DynamicException("operation not supported");
        }

        @Override
        public int depth() {
            return this.set.depth();
        }

        @Override
        public void add(Attribute attr) throws IllegalAttributeException, ConstraintViolationException {
            throw new DynamicException("operation not supported");
        }

        @Override
        public void delete(String name) {
            throw new DynamicException("operation not supported");
        }

        @Override
        public Attribute remove(String name) {
            throw new DynamicException("operation not supported");
        }

        @Override
        public Attribute get(String name) {
            return this.set.get(name);
        }

        @Override
        public AttributeTypeSet getTypeSet() {
            return this.set.getTypeSet();
        }

        @Override
        public AttributeTypeSet getTypeTree() {
            return this.set.getTypeTree();
        }

        /**
         * Wraps the underlying iterator so that its remove() throws instead of changing the
         * wrapped set.
         */
        @Override
        public Iterator iterator() {
            return new ImmutableIterator(this.set.iterator());
        }

        @Override
        public Iterator find(String attrname) throws VisitException {
            return this.set.find(attrname);
        }

        @Override
        public Iterator findNoThrow(String attrname) {
            return this.set.findNoThrow(attrname);
        }

        @Override
        public Iterator findAndRemove(String attrname) throws VisitException {
            throw new DynamicException("operation not supported");
        }

        @Override
        public Iterator findAndRemove_nothrow(String attrname) {
            throw new DynamicException("operation not supported");
        }

        @Override
        public void findAndDelete(String attrname) throws VisitException {
            throw new DynamicException("operation not supported");
        }

        @Override
        public void findAndDelete_nothrow(String attrname) {
            throw new DynamicException("operation not supported");
        }

        @Override
        public Iterator findAndFlatten(String attrname) throws VisitException, IllegalNameException, IllegalValueException, ConstraintViolationException, CloneNotSupportedException, IllegalAttributeException {
            return this.set.findAndFlatten(attrname);
        }

        @Override
        public void visit(AttributeCollectionVisitor vis) throws VisitException {
            this.set.visit(vis);
        }

        /**
         * Clones the wrapped set and wraps that copy, so the result is a view over the set
         * returned by the wrapped set's clone() rather than over this one's.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return new ImmutableAttributeSet((AttributeSet) this.set.clone());
        }

        @Override
        public AttributeCollection merge(AttributeCollection two) throws IllegalAttributeException, ConstraintViolationException {
            throw new DynamicException("operation not supported");
        }

        public String toString() {
            return this.set.toString();
        }

        @Override // java.lang.Object
        public int hashCode() {
            return this.set.hashCode();
        }

        /**
         * Hands o straight to the wrapped set's equals, so equality and hashCode follow the
         * wrapped set's own rules.
         */
        @Override // java.lang.Object
        public boolean equals(Object o) {
            return this.set.equals(o);
        }
    }

    /**
     * Attribute whose value is fixed when it is wrapped: getValue returns a copy made by
     * cloneValue in the constructor, while getType, getName, isMutable, getConstraint and toString
     * read the live wrapped attribute. setValue, setMutable and setConstraint throw
     * DynamicException.
     */
    public static final class ImmutableAttribute implements Attribute, Cloneable {
        private final Attribute attribute;
        /**
         * Snapshot taken from attribute.cloneValue(); later setValue calls on the wrapped
         * attribute do not change it.
         */
        private final Object value;

        /**
         * The value is cloned before the wrapped attribute is stored. A CloneNotSupportedException
         * becomes the unchecked DynamicException, so DefaultAttributeFactory.immutableAttribute
         * fails without declaring a checked exception.
         */
        ImmutableAttribute(Attribute attribute) {
            try {
                this.value = attribute.cloneValue();
                this.attribute = attribute;
            } catch (CloneNotSupportedException e) {
                throw new DynamicException("can't turn attribute into an immutable one. reason: the value of the given attribute is not cloneable");
            }
        }

        @Override
        public AttributeType getType() {
            return this.attribute.getType();
        }

        @Override
        public String getName() {
            return this.attribute.getName();
        }

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) throws IllegalValueException, ConstraintViolationException {
            throw new DynamicException("operation not supported");
        }

        /**
         * Clones the wrapped attribute and wraps that clone. The new wrapper's snapshot therefore
         * comes from the wrapped attribute's current value, which can differ from this wrapper's
         * snapshot if the wrapped attribute changed after this wrapper was built.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return new ImmutableAttribute((Attribute) this.attribute.clone());
        }

        @Override
        public Object cloneValue() throws CloneNotSupportedException {
            // Returns a new copy of the stored snapshot, so callers never share it. A plain holder
            // attribute does the copying, so the copy matches getValue() even after the wrapped
            // attribute has changed.
            if (this.value == null) {
                return null;
            }
            try {
                // Building the holder runs DefaultAttribute's name and value checks. If they
                // reject the snapshot, the AttributeException or ConstraintViolationException is
                // reported as a CloneNotSupportedException carrying the original exception's text.
                return new DefaultAttribute("value", this.value).cloneValue();
            } catch (AttributeException e) {
                throw new CloneNotSupportedException(e.toString());
            } catch (ConstraintViolationException e) {
                throw new CloneNotSupportedException(e.toString());
            }
        }

        @Override
        public boolean isMutable() {
            return this.attribute.isMutable();
        }

        @Override
        public void setMutable(boolean mutable) {
            throw new DynamicException("operation not supported");
        }

        @Override
        public Constraint getConstraint() {
            return this.attribute.getConstraint();
        }

        @Override
        public void setConstraint(Constraint constr) {
            throw new DynamicException("operation not supported");
        }

        public String toString() {
            return this.attribute.toString();
        }
    }
}
