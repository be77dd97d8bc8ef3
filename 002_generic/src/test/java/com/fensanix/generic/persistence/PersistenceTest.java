/*
 * Writes attribute lists to XML and reads them back through several writer and reader pairs,
 * checking that each value type survives. A shared sample covers escaped strings, a constrained
 * integer, a boolean, a metric length, a colour and a nested set, and assertSample checks what
 * each reader returns. Further tests cover malformed input, custom attributes rebuilt through a
 * registered generator, colour parsing, and entity declarations for repeated attributes. The tests
 * that change static registries restore them in finally blocks.
 */
package com.fensanix.generic.persistence;

import static org.junit.Assert.*;

import com.fensanix.generic.attribute.*;
import com.fensanix.generic.attribute.customattribute.HRefAttribute;
import com.fensanix.generic.constraint.ConstraintParser;
import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.metric.MetricExpressionParser;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import org.junit.Test;

/** XML writing and reading of attribute hierarchies, builders, colours and entities. */
public class PersistenceTest {

    /**
     * One factory builds every list, set and attribute in these tests.
     */
    private final AttributeFactory af = AttributeFactory.newInstance();

    private AttributeList sample() throws Exception {
        AttributeList list = af.newAttributeList();
        // Markup characters, quotes and a newline exercise escaping on the way out and unescaping
        // on the way back.
        list.add(af.newAttribute("title", "a <b> & \"c\"\nline 2"));
        // The constraint is parsed from text and must come back with its attribute; its printed
        // form later shows the literal as 10.0.
        list.add(af.newAttribute("count", new Integer(3), new ConstraintParser().parse("value < 10")));
        list.add(af.newAttribute("on", Boolean.TRUE));
        // Written as 2.5cm but later compared with 25mm, so the value read back need only equal
        // the length, not keep its unit.
        list.add(af.newAttribute("width", MetricExpressionParser.parse("2.5cm")));
        list.add(af.newAttribute("fill", new Color("#ff8000")));
        AttributeSet pos = af.newAttributeSet();
        pos.add(af.newAttribute("x", new Double(1.5)));
        list.add(af.newAttribute("pos", pos));
        return list;
    }

    /**
     * find takes a colon-separated path into nested sets, as in pos:x, and the first match is
     * used.
     */
    private static Object value(AttributeCollection c, String path) throws Exception {
        return ((Attribute) c.find(path).next()).getValue();
    }

    private static void assertSample(AttributeList back) throws Exception {
        assertEquals("a <b> & \"c\"\nline 2", value(back, "title"));
        assertEquals(new Integer(3), value(back, "count"));
        assertEquals("(value < 10.0)", ((Attribute) back.find("count").next()).getConstraint().toString());
        assertEquals(Boolean.TRUE, value(back, "on"));
        assertEquals(MetricExpressionParser.parse("25mm"), value(back, "width"));
        // colours come back as their RGB int
        assertEquals(new Integer(0xffff8000), value(back, "fill"));
        assertEquals(new Double(1.5), value(back, "pos:x"));
    }

    @Test
    public void writersAndReadersRoundTrip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The second argument is the header, here none; readXML accepts the result without a
        // document type, unlike XMLReader further down.
        XMLIOUtilities.writeXML(out, null, sample());
        assertSample(XMLIOUtilities.readXML(new ByteArrayInputStream(out.toByteArray())));

        out = new ByteArrayOutputStream();
        // The stream writer and reader form a second pair that must return the same sample.
        new XMLWriter(out).write(sample());
        assertSample(new XMLStreamReader(new ByteArrayInputStream(out.toByteArray())).read());

        // the validating reader needs the document type, given here as the header comment
        String dtd = "<?xml version=\"1.0\"?>\n<!DOCTYPE list [\n"
            + "<!ELEMENT attribute (constraint?)>\n"
            + "<!ATTLIST attribute name CDATA #REQUIRED type CDATA #IMPLIED value CDATA #REQUIRED>\n"
            + "<!ELEMENT constraint (#PCDATA)>\n<!ELEMENT list (attribute | list | set)*>\n"
            + "<!ATTLIST list name CDATA #IMPLIED>\n<!ELEMENT set (attribute | list | set)*>\n"
            + "<!ATTLIST set name CDATA #REQUIRED>\n]>\n";
        // A smaller list for the validating reader: a Long with a constraint, and a two-line
        // string whose newline must survive inside an XML attribute value.
        AttributeList list = af.newAttributeList();
        list.add(af.newAttribute("n", new Long(7), new ConstraintParser().parse("value > 1")));
        list.add(af.newAttribute("text", "line one\nline two"));
        out = new ByteArrayOutputStream();
        XMLIOUtilities.writeXML(out, dtd, list);
        // XMLReader validates against the DTD in the header, so those declarations must match what
        // the writer emits: name, type and value attributes and an optional constraint child.
        AttributeList back = new XMLReader(new ByteArrayInputStream(out.toByteArray())).read();
        assertEquals(new Long(7), value(back, "n"));
        assertNotNull(((Attribute) back.iterator().next()).getConstraint());
        assertEquals("line one\nline two", value(back, "text"));
    }

    @Test
    public void unreadableDocumentsAreReported() {
        // The attribute element is never closed, so the document is not well-formed.
        byte[] broken = "<list><attribute name=\"a\" value=\"1\"></list>".getBytes();
        try {
            XMLIOUtilities.readXML(new ByteArrayInputStream(broken));
            fail("not well-formed");
        } catch (ReadException expected) {
        }
        try {
            // Well-formed but without a document type to validate against; only the parse
            // exception passes, and any other read exception fails the test.
            new XMLReader(new ByteArrayInputStream("<list/>".getBytes())).read();
            fail("no document type to validate against");
        } catch (XMLParseException expected) {
        } catch (ReadException e) {
            fail(e.toString());
        }
    }

    @Test
    public void customAttributesAreRebuiltByTheirGenerator() throws Exception {
        AttributeSet custom = af.newAttributeSet();
        // An attribute type built outside the factory, whose target frame must survive through its
        // generator.
        HRefAttribute link = new HRefAttribute("help", "http://host/page");
        link.setTargetFrame("side");
        custom.add(link);
        custom.add(af.newAttribute("owner", "me"));
        AttributeList stored = af.newAttributeList();
        // The custom set is converted to plain attributes and stored under the reserved set name
        // before writing.
        stored.add(af.newAttribute(AttributePersistenceUtilities.CUSTOM_SETNAME,
            AttributePersistenceUtilities.convertCustomAttributes(af, custom)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLIOUtilities.writeXML(out, null, stored);
        AttributeList read = XMLIOUtilities.readXML(new ByteArrayInputStream(out.toByteArray()));

        // The generator is registered only around the rebuild and removed in finally, so other
        // tests do not see it in the static registry.
        CustomAttributeGeneratorRegistry.registerGenerator(HRefAttribute.GENERATOR_KEY,
            new HRefAttribute.HRefAttributeGenerator());
        try {
            AttributeSet rebuilt = AttributePersistenceUtilities.createCustomAttributes(read);
            HRefAttribute back = (HRefAttribute) rebuilt.get("help");
            assertEquals("http://host/page", back.getValue());
            assertEquals("side", back.getTargetFrame());
            assertEquals("me", rebuilt.get("owner").getValue());
        } finally {
            CustomAttributeGeneratorRegistry.unregisterGenerator(HRefAttribute.GENERATOR_KEY);
        }

        try {
            // The stored value is a list, so asking for a String fails with a build exception.
            BuilderUtilities.getAttributeValue(read, AttributePersistenceUtilities.CUSTOM_SETNAME, String.class);
            fail("the value is a list, not a string");
        } catch (BuildException expected) {
        }
        try {
            BuilderUtilities.assertContains(read, new String[] { "missing" });
            fail("no such attribute");
        } catch (BuildException expected) {
        }
    }

    @Test
    public void coloursParseFromHexTriplesAndNames() {
        // The hex triple comes back with a full alpha channel, 0xff, in the top byte.
        assertEquals(0xffff8000, new Color("#ff8000").getRGB());
        // channels are clamped to 0..255
        assertEquals(0xff0a14ff, new Color(" 10, 20, 300 ").getRGB());
        // two channels only: unparsable, so the value stays 0
        assertEquals(0, new Color("10, 20").getRGB());
        // Colour names are expected to map to AWT colours, DarkBlue to blue.darker().
        assertEquals(java.awt.Color.blue.darker().getRGB(), new Color("DarkBlue").getRGB());
        // toString gives a name for a known colour and the three channels in decimal otherwise:
        // 0x10, 0x20 and 0x30 print as 16, 32, 48.
        assertEquals("white", new Color(0xffffffff).toString());
        assertEquals("16, 32, 48", new Color(0xff102030).toString());
        // An unknown name, a wrong separator and empty text must each be rejected by the parser,
        // whereas the Color constructor keeps 0 for unparsable text.
        String[] bad = { "puce", "1;2", "" };
        for (int i = 0; i < bad.length; i++) {
            try {
                ColorParser.parse(bad[i]);
                fail("parsed: " + bad[i]);
            } catch (InvalidArgumentException expected) {
            }
        }
    }

    @Test
    public void repeatedAttributesBecomeEntities() throws Exception {
        // Four sets repeat the same BorderColor attribute while their ids differ.
        AttributeList list = af.newAttributeList();
        for (int i = 0; i < 4; i++) {
            AttributeSet shape = af.newAttributeSet();
            shape.add(af.newAttribute("BorderColor", new Integer(5)));
            shape.add(af.newAttribute("id", new Integer(i)));
            list.add(af.newAttribute("shape", shape));
        }
        // The entity registry is static, so it is switched on only for this test; finally disables
        // it and destroys the instance so other writes produce plain values.
        EntityRegistry.setEnabled(true);
        try {
            EntityRegistry reg = EntityRegistry.getInstance();
            reg.addCandidate("BorderColor");
            // After the scan, an equal BorderColor attribute built afresh is recognised as an
            // entity, so matching is by content, not by object identity.
            reg.checkCandidates(list);
            Attribute border = af.newAttribute("BorderColor", new Integer(5));
            assertTrue(reg.isEntity(border));
            assertEquals("&Bor0;", reg.getEntityName(border));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The header is only a comment, yet the output must both declare the entity and refer
            // to it as &Bor0;.
            XMLIOUtilities.writeXML(out, "<!-- shapes -->\n", list);
            String xml = out.toString("UTF-8");
            assertTrue(xml.indexOf("<!ENTITY Bor0 ") > 0);
            assertTrue(xml.indexOf("&Bor0;") > 0);
            // Reading must expand each reference, so all four shapes get BorderColor 5 back.
            AttributeList back = XMLIOUtilities.readXML(new ByteArrayInputStream(out.toByteArray()));
            int n = 0;
            for (Iterator it = back.iterator(); it.hasNext(); n++) {
                AttributeSet shape = (AttributeSet) ((Attribute) it.next()).getValue();
                assertEquals(new Integer(5), shape.get("BorderColor").getValue());
            }
            assertEquals(4, n);
        } finally {
            EntityRegistry.setEnabled(false);
            EntityRegistry.destroy();
        }
    }
}
