/*
 * Drives ConstraintParser with expression strings and checks what it builds: the constraint
 * classes, how they validate values, operator precedence, and custom constraints resolved by name
 * when validating. It also lists the inputs it rejects with ConstraintParserException. The last
 * test hands parsed constraints to the attribute factory and to a set, showing that a value which
 * breaks a constraint is refused and the old state is kept.
 */
package com.fensanix.generic.constraint;

import static org.junit.Assert.*;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.util.metric.MetricExpressionParser;
import org.junit.Test;

/** The constraint language: what the parser builds, what it rejects, and constraints on attributes. */
public class ConstraintParserTest {

    /**
     * JUnit creates a new test object for each method, so every test gets its own parser.
     */
    private final ConstraintParser parser = new ConstraintParser();

    @Test
    public void parsedConstraintsValidateValues() throws Exception {
        // 1 passes both halves, while 10 fails the strict upper bound even when given as a Double.
        Constraint range = parser.parse("value >= 1 && value < 10");
        assertTrue(range instanceof AndConstraint);
        assertTrue(range.validate(new Integer(1)));
        assertFalse(range.validate(new Double(10)));
        // the text it prints parses back to the same pooled constraint
        assertSame(range, parser.parse(range.toString()));

        Constraint either = parser.parse("value == 'x' || value == 'y'");
        assertTrue(either.validate("y"));
        assertFalse(either.validate("z"));
        assertFalse(parser.parse("!(value == 3)").validate(new Integer(3)));
        // 'in' with a |-separated list builds an EnumConstraint, and only the listed values pass.
        Constraint in = parser.parse("value in ('a' | 'b')");
        assertTrue(in instanceof EnumConstraint);
        assertTrue(in.validate("b"));
        assertFalse(in.validate("c"));
        // The * wildcard stands only where it is written, so 'xab' fails because it does not start
        // with ab.
        Constraint like = parser.parse("value like 'ab*'");
        assertTrue(like.validate("abc"));
        assertFalse(like.validate("xab"));
        Constraint type = parser.parse("value instanceof java.lang.Number");
        assertTrue(type.validate(new Long(1)));
        assertFalse(type.validate("1"));

        // A value with a unit builds a MetricExpressionConstraint; 5mm is below 1cm, and 2cm is
        // not.
        Constraint metric = parser.parse("value < 1cm");
        assertTrue(metric instanceof MetricExpressionConstraint);
        assertTrue(metric.validate(MetricExpressionParser.parse("5mm")));
        assertFalse(metric.validate(MetricExpressionParser.parse("2cm")));
    }

    @Test
    public void conjunctionBindsTighterThanDisjunction() throws Exception {
        // Read as (1 && 2) || 3, the top node is an Or, and 3 passes through its right side.
        Constraint c = parser.parse("value == 1 && value == 2 || value == 3");
        assertTrue(c instanceof OrConstraint);
        assertTrue(c.validate(new Integer(3)));
    }

    @Test
    public void customConstraintsAreLookedUpWhenValidating() throws Exception {
        // Parsing works with no 'even' registered, since the name is only looked up when
        // validating, so the first call throws.
        Constraint even = parser.parse("value apply 'even'");
        try {
            even.validate(new Integer(2));
            fail("no constraint registered under 'even'");
        } catch (CustomConstraintException expected) {
        }
        CustomConstraintRegistry.register("even", new CustomizedConstraint() {
            public boolean validate(Object o) {
                return ((Integer) o).intValue() % 2 == 0;
            }
        });
        try {
            assertTrue(even.validate(new Integer(2)));
            assertFalse(even.validate(new Integer(3)));
        } finally {
            // The registry is shared, so the entry is removed even when an assertion fails, and
            // other tests do not see it.
            CustomConstraintRegistry.unregister("even");
        }
    }

    @Test
    public void malformedExpressionsAreRejected() {
        // The cases are a missing operand, a stray bracket, the value on the wrong side, no
        // operator, an unknown class and null input.
        String[] bad = { "value <", "value )", "3 < value", "value",
                         "value instanceof no.such.Type", null };
        for (int i = 0; i < bad.length; i++) {
            try {
                parser.parse(bad[i]);
                fail("parsed: " + bad[i]);
            } catch (ConstraintParserException expected) {
            }
        }
    }

    @Test
    public void violatingValuesAreRefused() throws Exception {
        AttributeFactory af = AttributeFactory.newInstance();
        Constraint small = parser.parse("value < 10");
        try {
            // A failing value at creation throws, and the exception carries the constraint that
            // failed.
            af.newAttribute("n", new Integer(12), small);
            fail("12 is not < 10");
        } catch (ConstraintViolationException expected) {
            assertSame(small, expected.getConstraint());
        }
        Attribute n = af.newAttribute("n", new Integer(5), small);
        try {
            n.setValue(new Integer(10));
            fail("10 is not < 10");
        } catch (ConstraintViolationException expected) {
        }
        // The rejected setValue leaves the old value in place.
        assertEquals(new Integer(5), n.getValue());

        AttributeSet onlyStrings = af.newAttributeSet();
        // A constraint on the set checks each attribute added; the rejected one is not stored, as
        // the size shows.
        onlyStrings.setConstraint(parser.parse("value instanceof java.lang.String"));
        onlyStrings.add(af.newAttribute("s", "ok"));
        try {
            onlyStrings.add(af.newAttribute("i", new Integer(1)));
            fail("set takes strings only");
        } catch (ConstraintViolationException expected) {
        }
        assertEquals(1, onlyStrings.size());
    }
}
