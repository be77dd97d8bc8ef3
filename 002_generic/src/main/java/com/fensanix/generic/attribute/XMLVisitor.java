/*
 * Writes an attribute collection tree to a PrintStream as indented XML while a traversal calls its
 * visitor methods. beginVisit emits the declaration, each collection becomes an attributeset
 * element, and each attribute becomes an attribute element with name and value children. For a
 * nested collection value, enterAttribute leaves the value element open so the following
 * attributeset element lands inside it. Every enterAttribute call therefore needs its matching
 * leaveAttribute.
 */
package com.fensanix.generic.attribute;

import java.io.PrintStream;

public class XMLVisitor implements AttributeCollectionVisitor {
    private PrintStream out;

    /**
     * Constructor for XMLVisitor.
     */
    public XMLVisitor(PrintStream out) {
        this.out = out;
    }

    public void beginVisit() {
        out.println("<?xml version=\"1.0\" standalone=\"yes\"?>");
    }

    public void endVisit() {
    }

    public void enterAttribute(
            Attribute a,
            int d,
            String p) {
        // Depth d puts collections at d*4 spaces and their attributes 2 further in. At depth 1
        // that gives 4 spaces for attributeset, 6 for attribute and 8 for name and value.
        indent((d + 0) * 4 + 2);
        out.println("<attribute>");

        indent((d + 0) * 4 + 4);
        out.print("<name>");
        out.print(escapeXml(String.valueOf(a.getName())));
        out.println("</name>");

        indent((d + 0) * 4 + 4);
        out.print("<value>");

        if (!(a.getValue() instanceof AttributeCollection)) {
            out.println(escapeXml(String.valueOf(a.getValue())));
            return;
        }

        // A collection value is written by the enterAttributeCollection calls that follow, so only
        // a line break is printed here.
        out.println();
    }

    public void leaveAttribute(
            Attribute a,
            int d,
            String p) {
        indent((d + 0) * 4 + 4);
        out.println("</value>");

        indent((d + 0) * 4 + 2);
        out.println("</attribute>");
    }

    public void enterAttributeCollection(
            AttributeCollection ac,
            int d,
            String p) {
        indent(d * 4);
        out.println(
                "<attributeset size=\""
                        + ac.size()
                        + "\""
                        + " path=\""
                        + escapeXml(p)
                        + "\""
                        + " hashcode=\""
                        + System.identityHashCode(ac)
                        + "\""
                        + ">");
    }

    public void leaveAttributeCollection(
            AttributeCollection ac,
            int d,
            String p) {
        indent(d * 4);
        out.println("</attributeset>");
    }

    public boolean acceptFilter(Attribute a, int depth, String attributepath) {
        return true;
    }

    /**
     * Replaces &, < and > with entities. s must not be null; names and values pass through
     * String.valueOf, which turns null into "null".
     */
    private static String escapeXml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private final void indent(int tabs) {
        for (int i = 0; i < tabs; i++) {
            out.print(' ');
        }
    }
}
