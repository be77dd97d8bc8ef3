/*
 * Ordered attribute collection that allows several attributes with the same name, kept in
 * insertion order in the inherited attributes list. add checks the name, the frozen state, the
 * AbstractAttribute type and the collection constraint. It links a nested
 * AbstractAttributeCollection value to this list through its father field. Iterator remove, delete
 * and remove unlink such values again. delete and remove also shift the per-position freeze flags
 * when present and bump the stamp counter. equals and hashCode compare names and the toString form
 * of values.
 */
package com.fensanix.generic.defaultattribute;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.InvalidArgumentException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DefaultAttributeList extends AbstractAttributeCollection implements AttributeList {

    /**
     * Iterator over the live attributes list. It remembers the last returned attribute so that
     * remove() can unlink that attribute's nested collection.
     */
    private final class AttributeListIterator implements Iterator {
        final Iterator itAttributes;
        Attribute lastAttribute;
        private final DefaultAttributeList owner;

        AttributeListIterator(List attributes) {
            this.owner = DefaultAttributeList.this;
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
            // Removing from the list first means the father link is cleared only after the entry
            // has actually been taken out.
            this.itAttributes.remove();
            if (this.lastAttribute.getValue() instanceof AbstractAttributeCollection) {
                ((AbstractAttributeCollection) this.lastAttribute.getValue()).father = null;
            }
        }
    }

    @Override
    public void clear() {
        detachNestedCollections();
        this.attributes.clear();
    }

    /**
     * Checks run in this order: null attribute, null name, frozen state, implementation type,
     * constraint, nested-collection ownership. Duplicate names are accepted, unlike in
     * DefaultAttributeSet.add.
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
        if (!(attr instanceof AbstractAttribute)) {
            throw new IllegalAttributeException(new StringBuffer().append("illegal attribute type ").append(attr.getClass()).append(" for this attributeset implementation.").toString());
        }
        if (this.constraint != null && !this.constraint.validate(attr.getValue())) {
            throw new ConstraintViolationException(new StringBuffer().append("constraint violation error. value := ").append(attr.getValue()).append(". constraint := ").append(this.constraint).append(".").toString(), this.constraint);
        }
        // A nested collection may belong to only one parent. The link is set after the constraint
        // check, so a value rejected by the constraint is left unlinked.
        if (attr.getValue() instanceof AbstractAttributeCollection) {
            if (((AbstractAttributeCollection) attr.getValue()).father != null) {
                throw new IllegalAttributeException(new StringBuffer().append("attributeset ").append(System.identityHashCode(attr.getValue())).append(" is already part of an attribute collection").append(" hierarchy").toString());
            }
            ((AbstractAttributeCollection) attr.getValue()).father = this;
        }
        this.attributes.add(attr);
    }

    @Override
    public Iterator iterator() {
        return new AttributeListIterator(this.attributes);
    }

    /**
     * Builds a list from AttributeFactory.newInstance().newAttributeList() holding clones of this
     * list's attributes, then clones of two's, in iteration order. Attributes whose clone or add
     * fails are skipped silently, so the result can hold fewer entries than both inputs together.
     */
    @Override
    public AttributeCollection merge(AttributeCollection two) throws IllegalAttributeException, ConstraintViolationException {
        if (two == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }
        AttributeFactory attfac = AttributeFactory.newInstance();
        AttributeCollection collection = attfac.newAttributeList();
        Iterator it = iterator();
        while (it.hasNext()) {
            Attribute att = (Attribute) it.next();
            try {
                collection.add((Attribute) att.clone());
            } catch (IllegalAttributeException e) {
            } catch (ConstraintViolationException e2) {
            } catch (CloneNotSupportedException e3) {
            }
        }
        Iterator it2 = two.iterator();
        while (it2.hasNext()) {
            Attribute att2 = (Attribute) it2.next();
            try {
                collection.add((Attribute) att2.clone());
            } catch (IllegalAttributeException e4) {
            } catch (ConstraintViolationException e5) {
            } catch (CloneNotSupportedException e6) {
            }
        }
        return collection;
    }

    /**
     * Linear scan that collects every attribute with the given name, in list order, into a fresh
     * list. The returned iterator is not affected by later changes to this list. A null name
     * matches nothing and gives an empty iterator.
     */
    @Override
    public Iterator get(String name) {
        List<Attribute> result = new ArrayList<>(4);
        int size = this.attributes.size();
        for (int i = 0; i < size; i++) {
            Attribute attr = (Attribute) this.attributes.get(i);
            if (attr.getName().equals(name)) {
                result.add(attr);
            }
        }
        return result.iterator();
    }

    /**
     * Removes every attribute with the given name. Walking from the end keeps the indices below i
     * valid after each removal, so no match is skipped.
     */
    @Override
    public void delete(String name) {
        int size = this.attributes.size();
        for (int i = size - 1; i >= 0; i--) {
            Attribute attr = (Attribute) this.attributes.get(i);
            if (attr.getName().equals(name)) {
                if (this.freeze_state != null) {
                    // Copies each freeze flag after position i down one place so the flags stay
                    // aligned with the shifted attributes. For example, removing index 1 of four
                    // copies the flags at 2 and 3 to 1 and 2.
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
                Attribute obj = (Attribute) this.attributes.remove(i);
                if (obj.getValue() instanceof AbstractAttributeCollection) {
                    ((AbstractAttributeCollection) obj.getValue()).father = null;
                }
            }
        }
    }

    /**
     * Removes every attribute with the given name and returns them in their former order. Walking
     * forward, each removal shifts later entries down, so size and i are decremented to re-examine
     * the same index. For names [a, b, b] and remove("b"), index 1 is removed, leaving [a, b],
     * then index 1 is checked again and removed.
     */
    @Override
    public Iterator remove(String name) {
        List<Attribute> lst = new ArrayList<>(4);
        int size = this.attributes.size();
        for (int i = 0; i < size; i++) {
            Attribute attr = (Attribute) this.attributes.get(i);
            if (attr.getName().equals(name)) {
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
                Attribute a = (Attribute) this.attributes.remove(i);
                lst.add(a);
                this.stamp++;
                size--;
                i--;
                if (a.getValue() instanceof AbstractAttributeCollection) {
                    ((AbstractAttributeCollection) a.getValue()).father = null;
                }
            }
        }
        return lst.iterator();
    }

    /**
     * Sums 31 times each name's hash plus the hash of the value's toString. Addition makes the
     * result independent of order, and using toString keeps it consistent with equals.
     */
    @Override // java.lang.Object
    public int hashCode() {
        int hash = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            Attribute attr = (Attribute) it.next();
            hash += (31 * attr.getName().hashCode()) + attr.getValue().toString().hashCode();
        }
        return hash;
    }

    /**
     * Walks both lists in step. Returns true only when every pair has equal names and equal value
     * strings and both lists run out together; a length mismatch on either side returns false.
     * Order matters here, unlike in hashCode.
     */
    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AttributeList)) {
            return false;
        }
        Iterator it2 = ((AttributeList) o).iterator();
        Iterator it1 = iterator();
        while (true) {
            if (!it2.hasNext() || it1.hasNext()) {
                if (!it2.hasNext() && it1.hasNext()) {
                    return false;
                }
                if (!it2.hasNext()) {
                    return true;
                }
                Attribute attr2 = (Attribute) it2.next();
                Attribute attr1 = (Attribute) it1.next();
                if (attr1 == null || !attr2.getName().equals(attr1.getName()) || !attr2.getValue().toString().equals(attr1.getValue().toString())) {
                    break;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Adds a clone of each attribute to a new list from the factory, skipping any the new list
     * rejects. The constraint is set after the adds, so those adds are not checked against it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AttributeFactory attfac = AttributeFactory.newInstance();
        AttributeList clone = attfac.newAttributeList();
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
