/*
 * Presents several AttributableOnSet members as one object. Reads merge the members' attribute
 * sets into a single fresh set and record, by path, each leaf whose value differs between members.
 * Writes, listener changes and event switches are forwarded to every member, each wrapped by
 * optional before and after feedback hooks. With type removal on, each member's single top-level
 * type entry is dropped on read and put back on write, so members of different types merge by
 * their inner attributes. Per-name reads are not supported.
 */
package com.fensanix.generic.attribute;

import com.fensanix.generic.attribute.event.AttributableOnSetListener;
import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.util.AttributeOperations;
import com.fensanix.generic.util.UnsupportedMethodException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AttributableOnSetCollection implements AttributableOnSet {

    /**
     * Members in insertion order; addAttributableOnSet refuses duplicates.
     */
    private Vector attributableOnSets;

    /**
     * Merged result of the latest getAttributes or getAttributesTree call; each of those calls
     * replaces it with a new set.
     */
    private AttributeSet attributes;

    /**
     * Paths such as "addr:city" whose leaf values differed between members during the latest
     * merge; cleared at the start of every merge.
     */
    private HashMap undefinedStates;

    /**
     * Stored as the map value and compared by identity in isUndefinedState.
     */
    private final static Object undefinedMarker = Boolean.TRUE;

    /**
     * Cache for getTypeNames; add and remove set it to null so the next call rebuilds it.
     */
    private ArrayList typeNames;

    private AttributeFactory attributeFactory;

    private AttributableOnSetCollectionFeedback feedback;

    /**
     * Off by default; when on, reads strip each member's top-level type entry and writes restore
     * it.
     */
    private boolean typeRemovalEnabled;

    /**
     * Listeners registered on the collection, kept so that members added later are registered with
     * them too.
     */
    private Vector listeners;

    /**
     * No feedback hooks; every hook call is guarded by a null check.
     */
    public AttributableOnSetCollection() {
        this(null);
    }

    public AttributableOnSetCollection(AttributableOnSetCollectionFeedback feedback) {
        attributableOnSets = new Vector();
        undefinedStates = new HashMap();
        this.feedback = feedback;
        attributeFactory = AttributeFactory.newInstance();
        listeners = new Vector();
    }

    /**
     * The before-hook runs and the type-name cache is cleared ahead of the duplicate check. A
     * duplicate therefore gets the before-hook but throws IllegalArgumentException before the
     * after-hook. A new member is then registered with every listener already on the collection.
     */
    public void addAttributableOnSet(AttributableOnSet attributable) {
        if (feedback != null) {
            feedback.addAttributableOnSet(attributable);
        }
        typeNames = null;
        if (attributableOnSets.contains(attributable)) {
            throw new IllegalArgumentException("AttributableOnSet already in " + "collection!");
        }
        attributableOnSets.add(attributable);
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            attributable.addAttributableOnSetListener((AttributableOnSetListener) i.next());
        }
        if (feedback != null) {
            feedback.addedAttributableOnSet(attributable);
        }
    }

    /**
     * Unlike add there is no membership check: a non-member is still unregistered from the
     * collection's listeners and both hooks fire. Vector.remove drops only the first equal entry.
     */
    public void removeAttributableOnSet(AttributableOnSet attributable) {
        if (feedback != null) {
            feedback.removeAttributableOnSet(attributable);
        }
        typeNames = null;
        attributableOnSets.remove(attributable);
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            attributable.removeAttributableOnSetListener((AttributableOnSetListener) i.next());
        }
        if (feedback != null) {
            feedback.removedAttributableOnSet(attributable);
        }
    }

    public int size() {
        return attributableOnSets.size();
    }

    public AttributableOnSet get(int i) {
        return (AttributableOnSet) attributableOnSets.get(i);
    }

    public String getTypeName(int i) {
        return getTypeName((AttributableOnSet) attributableOnSets.get(i));
    }

    /**
     * True only for paths recorded by the latest getAttributes or getAttributesTree; unknown paths
     * give false, and the answer reflects only the members present at that call.
     */
    public boolean isUndefinedState(String pathname) {
        Object object = undefinedStates.get(pathname);
        if (object == undefinedMarker) {
            return true;
        }
        return false;
    }

    public boolean isTypeRemovalEnabled() {
        return typeRemovalEnabled;
    }

    public void enableTypeRemoval() {
        typeRemovalEnabled = true;
    }

    public void disableTypeRemoval() {
        typeRemovalEnabled = false;
    }

    public final static Attribute findAttribute(AttributeSet attributes, String pathName) {
        return AttributeOperations.findByPath(attributes, pathName);
    }

    /**
     * Depth-first search by identity, not equals, where the first match in iteration order wins.
     * Returns the name path joined with ":", or null if the attribute is not in the tree. Example:
     * the set holds "addr", whose value set holds "city"; searching for that city object gives
     * "addr:city".
     */
    public final static String getPath(AttributeSet set, Attribute attribute) {
        String path = null;
        for (Iterator i = set.iterator(); i.hasNext(); ) {
            Attribute a = (Attribute) i.next();
            if (a == attribute) {
                path = a.getName();
                break;
            }
            Object value = a.getValue();
            if (value instanceof AttributeSet) {
                AttributeSet nestedSet = (AttributeSet) value;
                String result = getPath(nestedSet, attribute);
                if (result != null) {
                    result = a.getName() + AttributeCollection.SEPARATOR + result;
                    path = result;
                    break;
                }
            }
        }
        return path;
    }

    /**
     * The type name is the name of the first top-level entry of the member's tree, or the empty
     * string when the tree is empty.
     */
    public final static String getTypeName(AttributableOnSet attributableOnSet) {
        String result = null;
        if (result == null) {
            AttributeSet tree = attributableOnSet.getAttributesTree();
            if (tree.size() > 0) {
                result = ((Attribute) tree.iterator().next()).getName();
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * Rebuilds the merged view from scratch on every call, merging each member's set at the root
     * in member order. The first member to supply a leaf fixes its value, and later members with a
     * different value only mark it undefined. The set declared inside the loop shadows the field;
     * the set returned is the field.
     */
    public AttributeSet getAttributes() {
        attributes = attributeFactory.newAttributeSet();
        undefinedStates.clear();
        if (attributableOnSets.size() > 0) {
            String path = null;
            Iterator iterator = attributableOnSets.iterator();
            while (iterator.hasNext()) {
                AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
                AttributeSet attributes = attributableOnSet.getAttributes();
                path = "";
                // The merge removes each attribute from the member's returned set as it reads it,
                // so that set ends up empty.
                mergeAttributes(attributes, this.attributes, path);
            }
        }
        return attributes;
    }

    /**
     * Hands the same set instance to every member in turn, without the type wrapping that
     * setAttributesTree applies.
     */
    public void setAttributes(AttributeSet attributes) {
        if (feedback != null) {
            feedback.beforeSetAttributes(attributes);
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            attributableOnSet.setAttributes(attributes);
        }
        if (feedback != null) {
            feedback.afterSetAttributes(attributes);
        }
    }

    public AttributeSet getAttributesTree() {
        attributes = attributeFactory.newAttributeSet();
        undefinedStates.clear();
        if (attributableOnSets.size() > 0) {
            String path = null;
            Iterator iterator = attributableOnSets.iterator();
            while (iterator.hasNext()) {
                AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
                AttributeSet tree = attributableOnSet.getAttributesTree();
                if (tree != null) {
                    // With type removal, a tree holding exactly one top entry is unwrapped to that
                    // entry's value, so {Person: {name, age}} merges as {name, age}. A tree with
                    // zero or several top entries is merged as it is.
                    if (isTypeRemovalEnabled() && tree.size() == 1) {
                        Attribute attribute = (Attribute) tree.iterator().next();
                        tree = (AttributeSet) attribute.getValue();
                    }
                    path = "";
                    mergeAttributes(tree, this.attributes, path);
                }
            }
        }
        return attributes;
    }

    /**
     * Writes a tree to one member, which need not be in the collection, using the member-specific
     * hook pair.
     */
    public void setAttributesTree(AttributableOnSet attributableOnSet, AttributeSet tree) {
        if (feedback != null) {
            feedback.beforeSetAttributesTree(attributableOnSet, tree);
        }
        applyAttributesTree(attributableOnSet, tree);
        if (feedback != null) {
            feedback.afterSetAttributesTree(attributableOnSet, tree);
        }
    }

    /**
     * Reverses the unwrapping done in getAttributesTree. The given tree becomes the value of a new
     * attribute named after the member's type name, read from the member's current tree, and the
     * member receives that wrapper. If building the wrapper fails, the plain tree is passed
     * instead. Afterwards the type-name entry is removed from the wrapper again.
     */
    private final void applyAttributesTree(AttributableOnSet attributableOnSet, AttributeSet tree) {
        AttributeFactory factory = AttributeFactory.newInstance();
        AttributeSet attributeSet = null;
        String typeName = "";
        if (typeRemovalEnabled) {
            try {
                typeName = getTypeName(attributableOnSet);
                AttributeSet typedTree = factory.newAttributeSet();
                typedTree.add(factory.newAttribute(typeName, tree));
                attributeSet = typedTree;
                tree = attributeSet;
            } catch (Exception e) {
                // fall back to the tree as given
            }
        }
        attributableOnSet.setAttributesTree(tree);
        if (attributeSet != null) {
            attributeSet.remove(typeName);
        }
    }

    /**
     * Every member receives the same tree, each wrapped under its own type name when type removal
     * is on.
     */
    public void setAttributesTree(AttributeSet tree) {
        if (feedback != null) {
            feedback.beforeSetAttributesTree(tree);
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            applyAttributesTree(attributableOnSet, tree);
        }
        if (feedback != null) {
            feedback.afterSetAttributesTree(tree);
        }
    }

    /**
     * Registered on the current members and remembered, so addAttributableOnSet also registers it
     * on later members. Adding the same listener twice stores it twice.
     */
    public void addAttributableOnSetListener(AttributableOnSetListener listener) {
        if (feedback != null) {
            feedback.addAttributableOnSetListener(listener);
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            attributableOnSet.addAttributableOnSetListener(listener);
        }
        listeners.add(listener);
        if (feedback != null) {
            feedback.addedAttributableOnSetListener(listener);
        }
    }

    /**
     * Unregisters from the current members and drops one stored entry.
     */
    public void removeAttributableOnSetListener(AttributableOnSetListener listener) {
        if (feedback != null) {
            feedback.removeAttributableOnSetListener(listener);
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            attributableOnSet.removeAttributableOnSetListener(listener);
        }
        listeners.remove(listener);
        if (feedback != null) {
            feedback.removedAttributableOnSetListener(listener);
        }
    }

    /**
     * The collection keeps no flag of its own; the event state lives in the members.
     */
    public void enableAttributableEvents() {
        if (feedback != null) {
            feedback.enableAttributableEvents();
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            attributableOnSet.enableAttributableEvents();
        }
        if (feedback != null) {
            feedback.enabledAttributableEvents();
        }
    }

    public void disableAttributableEvents() {
        if (feedback != null) {
            feedback.disableAttributableEvents();
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            attributableOnSet.disableAttributableEvents();
        }
        if (feedback != null) {
            feedback.disabledAttributableEvents();
        }
    }

    /**
     * True as soon as any one member reports events enabled; false for an empty collection or when
     * every member has them disabled.
     */
    public boolean areAttributableEventsEnabled() {
        boolean result = false;
        Iterator iterator = attributableOnSets.iterator();
        while (result == false && iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            result = attributableOnSet.areAttributableEventsEnabled();
        }
        return result;
    }

    /**
     * Always throws UnsupportedMethodException; values per name are read from the merged set of
     * getAttributes or getAttributesTree together with isUndefinedState.
     */
    public Attribute getAttribute(String name) {
        throw new UnsupportedMethodException("getAttribute() is unsupported on " + "an AttributableOnSetCollection!");
    }

    /**
     * The after-hook runs even when some members rejected the attribute, and the caller is not
     * told which ones did.
     */
    public void setAttribute(Attribute attribute) {
        if (feedback != null) {
            feedback.beforeSetAttribute(attribute);
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            try {
                attributableOnSet.setAttribute(attribute);
            } catch (Exception e) {
                // failures of single members are ignored
            }
        }
        if (feedback != null) {
            feedback.afterSetAttribute(attribute);
        }
    }

    public Object getAttributeValue(String name) {
        throw new UnsupportedMethodException("getAttributeValue() is " + "unsupported on an AttributableOnSetCollection!");
    }

    /**
     * Same forwarding as setAttribute: each member is tried, and the hooks wrap the loop whatever
     * the members do.
     */
    public void setAttributeValue(String name, Object value) {
        if (feedback != null) {
            feedback.beforeSetAttributeValue(name, value);
        }
        Iterator iterator = attributableOnSets.iterator();
        while (iterator.hasNext()) {
            AttributableOnSet attributableOnSet = (AttributableOnSet) iterator.next();
            try {
                attributableOnSet.setAttributeValue(name, value);
            } catch (Exception e) {
                // failures of single members are ignored
            }
        }
        if (feedback != null) {
            feedback.afterSetAttributeValue(name, value);
        }
    }

    public AttributeType getAttributeType(String name) {
        throw new UnsupportedMethodException("getAttributeType() " + "is unsupported on an " + "AttributableOnSetCollection!");
    }

    /**
     * moves the attributes of from into to; values that differ between
     * members are recorded as undefined under their path
     */
    private void mergeAttributes(AttributeSet from, AttributeSet to, String path) {
        // path gives the position of from inside the root. For an empty path the target level is
        // to itself; otherwise it is the set value of the attribute in to named by the last
        // segment of path. This works because each recursive call passes the set that holds that
        // attribute. Example: merging {addr: {city}} creates or finds "addr" in the root, recurses
        // with to = root and path "addr", and city lands in the set of root's "addr" under path
        // "addr:city".
        Iterator iterator = from.iterator();
        AttributeSet currentSet;
        if (path.trim().length() == 0) {
            currentSet = to;
        } else {
            String parentName = path;
            int index;
            if ((index = path.lastIndexOf(AttributeCollection.SEPARATOR)) >= 0) {
                parentName = path.substring(index + 1, path.length());
            }
            Attribute attribute = to.get(parentName);
            currentSet = (AttributeSet) attribute.getValue();
        }
        while (iterator.hasNext()) {
            Attribute fromAttribute = (Attribute) iterator.next();
            // Each source attribute is removed from from as soon as it is read.
            iterator.remove();
            Object fromAttributeValue = fromAttribute.getValue();
            String name;
            String _path;
            name = fromAttribute.getName();
            String qualifier = path.length() > 0 ? path + AttributeCollection.SEPARATOR : "";
            _path = qualifier + name;
            if (fromAttributeValue instanceof AttributeSet) {
                AttributeSet fromSet = (AttributeSet) fromAttributeValue;
                Attribute targetAttribute = currentSet.get(name);
                // A set-valued attribute missing from the target first gets an empty set holder;
                // factory errors surface as RuntimeException carrying only the message.
                if (targetAttribute == null) {
                    try {
                        targetAttribute = attributeFactory.newAttribute(name, attributeFactory.newAttributeSet());
                        currentSet.add(targetAttribute);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage());
                    }
                }
                Object targetAttributeValue = targetAttribute.getValue();
                // A name that is a set in one member and a leaf in another cannot be merged.
                if (!(targetAttributeValue instanceof AttributeSet)) {
                    throw new IllegalStateException("Attribute value type is colliding: \"" + _path + "\"");
                }
                mergeAttributes(fromSet, currentSet, _path);
            } else {
                Attribute targetAttribute = currentSet.get(name);
                boolean isEqual = true;
                if (targetAttribute == null) {
                    try {
                        // The first member supplying a leaf provides its value through a clone;
                        // later members are only compared against it.
                        targetAttribute = (Attribute) fromAttribute.clone();
                        currentSet.add(targetAttribute);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage());
                    }
                } else {
                    Constraint a = targetAttribute.getConstraint();
                    Constraint b = fromAttribute.getConstraint();
                    // Constraints are compared only when the target has one. If the first member's
                    // constraint differs from a later member's, the merged attribute is made
                    // immutable; a target without a constraint is left as it is.
                    if ((a != b) && (a != null) && !a.equals(b)) {
                        // differing constraints -> attribute becomes immutable
                        targetAttribute.setMutable(false);
                    }
                }
                Object targetAttributeValue = targetAttribute.getValue();
                if (targetAttributeValue instanceof AttributeSet) {
                    throw new IllegalStateException("Attribute type " + "AttributeSet is unexpected: \"" + _path + "\"");
                }
                // Two nulls count as equal, one null counts as different, and otherwise equals
                // decides. Example: colors "red" then "blue" keep "red" and mark "color"
                // undefined.
                boolean isTargetAttributeValueNull = (targetAttributeValue == null);
                boolean isFromAttributeValueNull = (fromAttribute.getValue() == null);
                isEqual = (isTargetAttributeValueNull == isFromAttributeValueNull);
                if (isEqual && !isTargetAttributeValueNull) {
                    if (!targetAttribute.getValue().equals(fromAttribute.getValue())) {
                        isEqual = false;
                    }
                }
                if (!isEqual) {
                    undefinedStates.put(_path, undefinedMarker);
                }
            }
        }
    }

    /**
     * Distinct type names in member order, so members of types A, B, A give [A, B]. The cached
     * list itself is returned, and it is rebuilt only after membership changes.
     */
    public Collection getTypeNames() {
        if (typeNames == null) {
            typeNames = new ArrayList();
            int q = 0;
            int n = size();
            for (int i = q; i < n; i++) {
                String typeName = getTypeName(i);
                if (!typeNames.contains(typeName)) {
                    typeNames.add(typeName);
                }
            }
        }
        return typeNames;
    }

}
