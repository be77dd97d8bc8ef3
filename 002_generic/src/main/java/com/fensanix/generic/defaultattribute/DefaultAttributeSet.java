/*
 * Attribute collection with unique names. It keeps insertion order in the inherited attributes
 * list and a name-to-attribute HashMap for direct lookup. Both structures change together: add,
 * delete, remove, clear and the iterator's remove update each, and get reads only the map. add
 * refuses a name already present and links nested DefaultAttributeSet values to this set through
 * their father field; removal paths clear that link. equals ignores order and compares values with
 * equals.
 */
package com.fensanix.generic.defaultattribute;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.constraint.ConstraintViolationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DefaultAttributeSet extends AbstractAttributeCollection implements AttributeSet {
    /**
     * Index for get and for the duplicate check in add; it holds the same attributes as the
     * attributes list, keyed by name.
     */
    private final HashMap attributeMap = new HashMap(2);

    /**
     * Iterator over the live list that also drops the map entry for the last returned attribute,
     * keeping the list and the map in step.
     */
    private final class AttributeSetIterator implements Iterator {
        final Map att_map;
        final Iterator itAttributes;
        Attribute lastAttribute;
        private final DefaultAttributeSet owner;

        AttributeSetIterator(List attributes, Map att_map) {
            this.owner = DefaultAttributeSet.this;
            this.att_map = att_map;
            this.itAttributes = attributes.iterator();
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.itAttributes.hasNext();
        }

        @Override // java.util.Iterator
        public Object next() {
            this.lastAttribute = (Attribute) this.itAttributes.next();
            return this.lastAttribute;
        }

        @Override // java.util.Iterator
        public void remove() {
            this.itAttributes.remove();
            this.att_map.remove(this.lastAttribute.getName());
            if (this.lastAttribute.getValue() instanceof AbstractAttributeCollection) {
                ((AbstractAttributeCollection) this.lastAttribute.getValue()).father = null;
            }
        }
    }

    public DefaultAttributeSet() {
    }

    @Override
    public void clear() {
        detachNestedCollections();
        this.attributes.clear();
        this.attributeMap.clear();
    }

    /**
     * Checks run in this order: null attribute, null name, frozen state, duplicate name,
     * constraint, nested-set ownership. Unlike DefaultAttributeList.add, any Attribute
     * implementation is accepted.
     */
    @Override
    public void add(Attribute attr) throws IllegalAttributeException, ConstraintViolationException {
        if (attr == null) {
            throw new IllegalAttributeException("attribute is null");
        }
        if (attr.getName() == null) {
            throw new IllegalAttributeException("attribute name is null");
        }
        frozenCheck();
        // A present name always maps to a non-null attribute, because only add fills the map and
        // it refuses null attributes.
        if (this.attributeMap.get(attr.getName()) != null) {
            throw new IllegalAttributeException(new StringBuffer().append("illegal attribute name : \"").append(attr.getName()).append("\" is already in the attributeset").toString());
        }
        if (this.constraint != null && !this.constraint.validate(attr.getValue())) {
            throw new ConstraintViolationException(new StringBuffer().append("constraint violation error. value := ").append(attr.getValue()).append(". constraint := ").append(this.constraint).append(".").toString(), this.constraint);
        }
        // Only a nested DefaultAttributeSet is linked to this set as its father, after the
        // constraint check. Other collection types are not checked or linked.
        if (attr.getValue() instanceof DefaultAttributeSet) {
            if (((AbstractAttributeCollection) attr.getValue()).father != null) {
                throw new IllegalAttributeException(new StringBuffer().append("attributeset ").append(System.identityHashCode(attr.getValue())).append(" is already part of an attribute collection").append(" hierarchy").toString());
            }
            ((AbstractAttributeCollection) attr.getValue()).father = this;
        }
        // The list and the map are updated only after every check has passed, so a rejected
        // attribute leaves both unchanged.
        this.attributes.add(attr);
        this.attributeMap.put(attr.getName(), attr);
    }

    @Override
    public Iterator iterator() {
        return new AttributeSetIterator(this.attributes, this.attributeMap);
    }

    /**
     * Builds a set from the factory holding clones of this set's attributes, then two's. Failed
     * clones are skipped, but add errors propagate. A name present in both sets therefore makes
     * the merge throw IllegalAttributeException rather than pick one.
     */
    @Override
    public AttributeCollection merge(AttributeCollection two) throws IllegalAttributeException, ConstraintViolationException {
        AttributeFactory attfac = AttributeFactory.newInstance();
        AttributeCollection collection = attfac.newAttributeSet();
        Iterator it = iterator();
        while (it.hasNext()) {
            Attribute att = (Attribute) it.next();
            try {
                collection.add((Attribute) att.clone());
            } catch (CloneNotSupportedException e) {
            }
        }
        Iterator it2 = two.iterator();
        while (it2.hasNext()) {
            Attribute att2 = (Attribute) it2.next();
            try {
                collection.add((Attribute) att2.clone());
            } catch (CloneNotSupportedException e2) {
            }
        }
        return collection;
    }

    @Override
    public Attribute get(String name) {
        return (Attribute) this.attributeMap.get(name);
    }

    /**
     * Removes the one attribute with the given name, if present. Names are unique, so the method
     * returns after the first match, and a missing name changes nothing.
     */
    @Override
    public void delete(String name) {
        int size = this.attributes.size();
        for (int i = size - 1; i >= 0; i--) {
            Attribute a = (Attribute) this.attributes.get(i);
            if (a.getName().equals(name)) {
                if (this.freeze_state != null) {
                    // Shifts the freeze flags above i down one place so they follow the shifted
                    // attributes.
                    for (int k = i + 1; k < this.freeze_state.size(); ) {
                        boolean cur_v = this.freeze_state.get(k);
                        if (cur_v) {
                            this.freeze_state.set(k - 1);
                        } else {
                            this.freeze_state.clear(k - 1);
                        }
                        k++;
                    }
                }
                this.stamp++;
                this.attributeMap.remove(name);
                Attribute removed = (Attribute) this.attributes.remove(i);
                if (removed.getValue() instanceof AbstractAttributeCollection) {
                    ((AbstractAttributeCollection) removed.getValue()).father = null;
                    return;
                }
                return;
            }
        }
    }

    /**
     * Works like delete but scans forward and returns the removed attribute, or null when no
     * attribute has that name.
     */
    @Override
    public Attribute remove(String name) {
        int size = this.attributes.size();
        for (int i = 0; i < size; i++) {
            Attribute a = (Attribute) this.attributes.get(i);
            if (a.getName().equals(name)) {
                if (this.freeze_state != null) {
                    for (int k = i + 1; k < this.freeze_state.size(); ) {
                        boolean cur_v = this.freeze_state.get(k);
                        if (cur_v) {
                            this.freeze_state.set(k - 1);
                        } else {
                            this.freeze_state.clear(k - 1);
                        }
                        k++;
                    }
                }
                this.stamp++;
                this.attributeMap.remove(name);
                Attribute a2 = (Attribute) this.attributes.remove(i);
                if (!(a2.getValue() instanceof AbstractAttributeCollection)) {
                    return a2;
                }
                ((AbstractAttributeCollection) a2.getValue()).father = null;
                return a2;
            }
        }
        return null;
    }

    /**
     * Sums 31 times each name hash plus each value hash. Addition makes the result independent of
     * order, matching equals, which looks entries up by name.
     */
    @Override // java.lang.Object
    public int hashCode() {
        int hash = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            Attribute attr = (Attribute) it.next();
            hash = hash + (31 * attr.getName().hashCode()) + attr.getValue().hashCode();
        }
        return hash;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AttributeSet)) {
            return false;
        }
        // o's entries are looked up here, and the entry counts are compared so that extra entries
        // that exist only in this set are detected.
        int count = 0;
        Iterator it2 = ((AttributeSet) o).iterator();
        while (it2.hasNext()) {
            Attribute thisatt = (Attribute) it2.next();
            count++;
            Attribute thatatt = get(thisatt.getName());
            if (thatatt == null || !thisatt.getName().equals(thatatt.getName()) || !thisatt.getValue().equals(thatatt.getValue())) {
                return false;
            }
        }
        // Example: if this set holds a and b and o holds only an equal a, the loop passes with
        // count 1, but the size is 2, so the result is false.
        return count == this.attributes.size();
    }

    /**
     * Adds a clone of each attribute to a new set from the factory, skipping any the new set
     * rejects. The constraint is set after the adds, so the copies are not checked against it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AttributeFactory attfac = AttributeFactory.newInstance();
        AttributeSet clone = attfac.newAttributeSet();
        Iterator it = this.attributes.iterator();
        while (it.hasNext()) {
            Attribute att = (Attribute) it.next();
            try {
                clone.add((Attribute) att.clone());
            } catch (IllegalAttributeException e) {
            } catch (ConstraintViolationException e2) {
            }
        }
        if (this.constraint != null) {
            clone.setConstraint(this.constraint);
        }
        return clone;
    }
}
