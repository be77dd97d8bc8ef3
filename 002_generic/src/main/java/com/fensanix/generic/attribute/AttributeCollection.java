package com.fensanix.generic.attribute;

import com.fensanix.generic.attribute.meta.AttributeTypeSet;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.constraint.Restrictable;

import java.util.Iterator;

/**
 * instances of AttributeCollection are collections of name/value pairs <br>
 * <p/>
 * Attribute names must follow special rules:
 * <p/>
 * Their format is parsed, possibly forming a nested AttributeSet tree. This is
 * usefull to get an access to particular attributes at any nesting level.
 * If, however, an attribute shall not be parsed for its format,
 * an AttributeFactory instance can generate segmented names / names without
 * AttributeCollection.SEPARATOR sequences that must not be parsed
 * <br>
 * Parsing takes place at add / find operations
 * <br>
 *
 * @see AttributeCollection#SEPARATOR
 * @see Attribute
 */
public interface AttributeCollection extends Restrictable, Cloneable {

    /**
     * Splits pathnames into nesting levels, for example "outer:inner". AttributableOnSetCollection
     * builds and parses paths with it, so changing it changes every stored path.
     */
    public static final String SEPARATOR = ":";

    /**
     * freezes the collection. It cannot be changed<br>
     */
    public void freeze();

    /**
     * unfreezes the collection.<br>
     */
    public void unfreeze();

    /**
     * returns the number of Attributes hosted by this
     * AttributeCollection<br>
     * AttributeSets hosted as Attribute values are treatet
     * as single Attributes
     */
    public int size();

    /**
     * removes all intern stored elements <br>
     */
    public void clear();

    /**
     * returns the total number of names that can be accessed by
     * this collection
     */
    public int depth();

    /**
     * throws an exception, if the specified Attribute is not an instance of
     * Attribute<br>
     * adds Attribute to Collection<br>
     * Note: in the case of an AttributeCollection (or a Attributes of higher
     * order) still an entry into the this's element set is made, but never
     * the less the separated access operations remain possible.
     */
    public void add(Attribute a) throws IllegalAttributeException, ConstraintViolationException;

    /**
     * Deletes all attribute with the name equal to n
     * <br>
     * Notice: single attribute objects are indentified by name.<br>
     * This in case of a previous non-parsing (Factory) makro
     * means: all attributes with name n in total substructure
     * are deleted<br>
     * Particular substructures are not resolved by
     * attribute name parsing<br>
     */
    public void delete(String n);

    /**
     * computes the type of this AttributeCollection and returns it
     */
    public AttributeTypeSet getTypeSet();

    /**
     * returns the type hirarchy of the attributes contained by this collection
     * inside a tree
     */
    public AttributeTypeSet getTypeTree();

    /**
     * iterates over the Attribute elements contained by this AttributeCollection
     */
    public Iterator iterator();

    /**
     * iterates over Attributes whose names matches the given regular
     * expression recursively.
     * See the class <code>Pattern</code> in the package java.util.regex.
     *
     * @param regex regular expression to be used for Attribute search.
     * @throws NullPointerException
     *                             if <tt>regex</tt> is <tt>null</tt>
     * @throws PatternSyntaxException
     *                             if the expression's syntax is invalid
     */
    public Iterator find(String regex) throws VisitException;

    /**
     * searches the collection for attributes whose names match the given
     * regular expression. It does not throw exceptions
     *
     * @param regex a regular expression to be used as subject of search
     */
    public Iterator findNoThrow(String regex);

    /**
     * finds and removes all attributes matching the given
     * regex and iterates over the result.
     *
     * @throws VisitException if visitor encounters any type of exception
     */
    public Iterator findAndRemove(String n) throws VisitException;

    /**
     * same as {@link #findAndRemove(String)} but does not throw exception
     */
    public Iterator findAndRemove_nothrow(String n);

    /**
     * finds and deletes all attributes matching the given
     * regex.
     */
    public void findAndDelete(String n) throws VisitException;

    /**
     * same as {@link #findAndDelete(String)} but does not throw exception
     */
    public void findAndDelete_nothrow(String n);

    /**
     * finds all attributes matching the the given
     * regex and iterates over
     * result pairs - a String representing the actual
     * path to the attribute element (PathName),
     * and a cloned copy of that Attribute instance.<br>
     * Only searching inside this AttributeCollection
     * is permitted
     * <br>
     * Note Nested Attribute groups appearing as
     * Values of Attributes g e.g. are NOT inserted
     * into the resulting local structure, but flattened
     * via adding PathNames onto the "inset"-AttributeCollection.<br>
     * The result AttributeCollection is checked not
     * to contain colliding PathNames. Therefore each result
     * PathName must be unique.
     */
    public Iterator findAndFlatten(String n)
            throws VisitException, IllegalNameException, IllegalValueException, ConstraintViolationException, CloneNotSupportedException, IllegalAttributeException;

    /**
     * Call the passed in visitor for all attributes in the collection.
     */
    public void visit(AttributeCollectionVisitor visitor) throws VisitException;

    /**
     * returns a shallow clone of this AttributeCollection
     * instance. <br>
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * expects 2 AttributeCollection instances to be merged.<br>
     * If both AttributeSets contain an attribute with a name
     * that was equal at their PathName postfix, then both attributes
     * must also be instances of AttributeCollection. The contents
     * of the second instance will then be merged into a clone of
     * the first.<br>
     * The method operates under the semantics of clone()ing<br>
     */
    public AttributeCollection merge(AttributeCollection m) throws IllegalAttributeException, ConstraintViolationException;

}
