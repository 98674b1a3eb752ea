/*
 * Tests the computed-metric pipeline: CMParser turns an expression string into a token array,
 * CMExecutor runs those tokens against a CMCallback at a given time, and CMValidator reports where
 * and why an expression fails. The Data callback gives fixed values, so every expected number can
 * be worked out by hand. eval checks that parsing and running both succeed before it reads the
 * numeric result.
 */
package com.galvarex.alive.common.computedmetric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CMExecutorTest {

    /**
     * Because this entry has depth 1, Data answers it with the three samples 1, 2 and 6.
     */
    private static final String VMS = "${adaptertype=VMWARE, objecttype=VirtualMachine, metric=cpu|usage, depth=1}";

    /** cpu|usage is 10 and mem|usage 3 on this resource; the VMs below it report 1, 2 and 6. */
    private static class Data implements CMCallback {
        @Override
        public AggrMetric getAggregatedMetrics(CMEntry entry, long time) {
            // A null answer means no data; the defval test below expects the executor to fall back
            // to defval 5 in that case.
            if (entry.metricKey.toString().startsWith("none")) {
                return null;
            }
            if (entry.depth > 0) {
                // All three samples share one timestamp, so the aggregate functions see three
                // points.
                return new AggrMetric().add(time, 1.0).add(time, 2.0).add(time, 6.0);
            }
            // A key starting with mem gives 3; any other key, cpu included, gives 10.
            return new AggrMetric(time, entry.metricKey.toString().startsWith("mem") ? 3 : 10);
        }

        @Override
        public PointArray getCombinedMetrics(CMEntry entry, long time) {
            return new PointArray();
        }

        @Override
        public CustomCMEntry.Result getCustomMetricsResult(CustomCMEntry entry, long time) {
            return null;
        }
    }

    private static double eval(String expr) {
        CMParser parser = new CMParser();
        CMToken.CMTokenArray tokens = parser.parse(expr);
        // The parser's error message goes into the assertion text, so a failed parse shows its
        // cause.
        assertNotNull(expr + ": " + parser.getErrMsg(), tokens);
        // Time 1000 is handed to every callback lookup as the sample time.
        CMResult result = new CMExecutor(tokens).run(new Data(), 1000L);
        assertNotNull(expr, result);
        return result.getNumber();
    }

    @Test
    public void evaluatesArithmeticFunctionsAliasesAndTheTernary() {
        // Multiplication binds first: 10 * 2 + 3 = 23.
        assertEquals(23.0, eval("${this, metric=cpu|usage} * 2 + ${this, metric=mem|usage}"), 0);
        // For the VM set, sum = 1 + 2 + 6 = 9, max = 6, min = 1, avg = 9 / 3 = 3 and count = 3.
        assertEquals(9.0, eval("sum(" + VMS + ")"), 0);
        assertEquals(6.0, eval("max(" + VMS + ")"), 0);
        assertEquals(1.0, eval("min(" + VMS + ")"), 0);
        assertEquals(3.0, eval("avg(" + VMS + ")"), 0);
        assertEquals(3.0, eval("count(" + VMS + ")"), 0);
        assertEquals(6.0, eval("sum(" + VMS + " as a) > 5 ? max(a) : 0"), 0);
        assertEquals(0.0, eval("sum(" + VMS + " as a) > 9 ? max(a) : 0"), 0);
        assertEquals(5.0, eval("${this, metric=none|usage, defval=5}"), 0);
    }

    @Test
    public void validatorReportsWhereAnExpressionIsWrong() {
        CMValidator validator = new CMValidator();
        // This expression is valid: count over the named set inside a ternary that returns either
        // a or the empty list [].
        assertTrue(validator.validate("sum(count(" + VMS + " as a) > 0 ? a : [])"));
        assertNull(validator.getErrMsg());

        assertNull(validator.evaluate("(${this, metric=cpu|usage}"));
        // The input is 26 characters long, so the error sits at the end of the input, where the
        // closing ')' was expected.
        assertEquals(26, validator.getErrPos());
        assertTrue(validator.formatErrMsg(), validator.formatErrMsg().contains("Missing bracket ')'"));

        assertNull(validator.evaluate("foo(1)"));
        assertTrue(validator.formatErrMsg(), validator.formatErrMsg().contains("Unknown statement 'foo'"));

        // Division by zero is reported as an error with a null result, not returned as infinity.
        assertNull(validator.evaluate("${this, metric=cpu|usage} / 0"));
        assertTrue(validator.formatErrMsg(), validator.formatErrMsg().contains("Division by zero"));
    }
}
