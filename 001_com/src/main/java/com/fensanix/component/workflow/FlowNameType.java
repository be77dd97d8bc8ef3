package com.fensanix.component.workflow;

/**
 * A name with its variable type, e.g. a variable or business object attribute as a tree node of
 * the object dialogs. Kept apart from FlowNameValue, which callers tell from it by class.
 */
public class FlowNameType implements Comparable
{
    private String name = "";
    private String type = "";

    public FlowNameType()
    {
    }

    /**
     * Both arguments are turned into strings with toString, so a null name or type throws a
     * NullPointerException.
     */
    public FlowNameType(Object name, Object type)
    {
        setName(name.toString());
        setType(type.toString());
    }

    /**
     * Shows the name.
     */
    public String toString()
    {
        return this.name;
    }

    /**
     * Compares the name with the other object's toString, as FlowNameValue does.
     */
    public int compareTo(Object o)
    {
        // Comparing against toString lets FlowNameType and FlowNameValue be sorted together by
        // name. A null argument throws.
        return this.name.compareTo(o.toString());
    }

    public String getName()
    {
        return this.name;
    }

    public String getType()
    {
        return this.type;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
