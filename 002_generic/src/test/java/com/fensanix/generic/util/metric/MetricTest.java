/*
 * Parses lengths written as a signed number with an optional unit abbreviation, and converts them
 * between units with the shared Metric instance. A bare number takes the intern unit, of which
 * 1000 make one centimetre. Equality and ordering go by the converted length, not by the unit
 * written.
 */
package com.fensanix.generic.util.metric;

import static org.junit.Assert.*;

import org.junit.Test;

/** Units of measure: parsing metric expressions and converting them between units. */
public class MetricTest {

    private static final double EPS = 1e-9;

    @Test
    public void expressionsParseAndConvert() throws Exception {
        MetricExpression mm = MetricExpressionParser.parse("25mm");
        assertEquals(25, mm.value, EPS);
        assertEquals(MetricConstants.MILLIMETER, mm.unit);
        assertEquals(MetricConstants.INTERN, MetricExpressionParser.parse("-250").unit);
        assertEquals(MetricConstants.INCH, MetricExpressionParser.parse("+1.5inch").unit);

        Metric m = Metric.getInstance();
        // 25 mm is 2.5 cm, and 2.54 cm is one inch.
        assertEquals(2.5, m.convertMetricExpressionValue(mm, MetricConstants.CENTIMETER), EPS);
        assertEquals(1.0, m.convertMetricExpressionValue(2.54, MetricConstants.CENTIMETER,
                                                          MetricConstants.INCH), EPS);
        // 1000 intern units make one centimetre
        MetricExpression intern = m.convertMetricExpression(mm, MetricConstants.INTERN);
        assertEquals(2500, intern.value, EPS);
        // 2500 intern units and 25 mm are the same length, so the two expressions are equal.
        assertEquals(mm, intern);
        // 1 cm is 10 mm, less than 25 mm, so compareTo is negative.
        assertTrue(MetricExpressionParser.parse("1cm").compareTo(mm) < 0);
        // The value prints as a double, followed directly by the unit abbreviation.
        assertEquals("25.0mm", mm.toString());
    }

    @Test
    public void malformedExpressionsNameTheirReason() {
        // Each input is paired by index with its expected reason: empty text, a unit with no
        // number, an unknown unit, two decimal points, and digits after the unit.
        String[] bad = { "", "cm", "12xy", "1.2.3", "5mm7" };
        int[] reason = { MetricExpressionParserException.REASON_NULL,
                         MetricExpressionParserException.REASON_INVALID_VALUE,
                         MetricExpressionParserException.REASON_MALFORMED_UNITABBREVIATION,
                         MetricExpressionParserException.REASON_INVALID_VALUE,
                         MetricExpressionParserException.REASON_MALFORMED_EXPRESSION };
        for (int i = 0; i < bad.length; i++) {
            try {
                MetricExpressionParser.parse(bad[i]);
                fail("parsed: " + bad[i]);
            } catch (MetricExpressionParserException e) {
                // The input itself is the assertion message, so a mismatch names the expression
                // that failed.
                assertEquals(bad[i], reason[i], e.getReasonID());
            }
        }
    }
}
