/*
 * Runs the super-metric where-condition parser end to end: parse turns the expression text into an
 * SMWhereCondition tree, and the tree's root is evaluated against a context from context(). That
 * context supplies three metric values, the resource name, and the metric that "$value" stands
 * for. The tests cover arithmetic and comparison results, Java serialization of the tree, parse
 * errors compared by equals against expected exception instances, and errors raised while
 * evaluating.
 */
package com.vmware.vcops.common.smfdl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.computedmetric.SMWhereCondition;
import com.vmware.vcops.common.smfdl.evaluator.exception.DivisionByZeroException;
import com.vmware.vcops.common.smfdl.evaluator.exception.RuntimeTypeMismatchException;
import com.vmware.vcops.common.smfdl.evaluator.expression.SMWhereConditionEvaluationContext;
import com.vmware.vcops.common.smfdl.evaluator.expression.SMWhereConditionEvaluationContext.MetricInfo;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;
import com.vmware.vcops.common.smfdl.parser.exceptions.InvalidNumericException;
import com.vmware.vcops.common.smfdl.parser.exceptions.MismatchedParenthesisException;
import com.vmware.vcops.common.smfdl.parser.exceptions.SMWhereConditionParserException;
import com.vmware.vcops.common.smfdl.parser.exceptions.TypeMismatchException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UndefinedMemberFunctionException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnresolvedSyntaxError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/**
 * The where-condition of a super metric as CMParser hands it over: parsed into a tree, then
 * evaluated against the metric values of a resource.
 */
public class SMWhereConditionParserTest {

    private static final MetricKey CPU = MetricKey.parseMetricKey("cpu|usage");
    private static final MetricKey OS = MetricKey.parseMetricKey("config|guestOS");
    private static final MetricKey MEM = MetricKey.parseMetricKey("mem|usage");

    /**
     * CPU and OS are always fresh, while MEM holds 7 with freshness taken from memFresh. MEM is
     * also passed as the context's own metric, which the stale case below shows is what
     * $value.isFresh() checks. The resource name starts with "vm", so a startsWith 'vm' test
     * passes.
     */
    private static SMWhereConditionEvaluationContext context(double cpu, String os, boolean memFresh) {
        Map<MetricKey, MetricInfo> infos = new HashMap<>();
        infos.put(CPU, new MetricInfo(CPU, cpu, true));
        infos.put(OS, new MetricInfo(OS, os, true));
        infos.put(MEM, new MetricInfo(MEM, 7, memFresh));
        return new SMWhereConditionEvaluationContext(MEM, "vm-web-01", infos);
    }

    /**
     * Evaluates the root of the parsed tree and unwraps the boolean result.
     */
    private static boolean eval(SMWhereCondition condition, SMWhereConditionEvaluationContext ctx) {
        return condition.getCondition().evaluate(ctx).getValue();
    }

    @Test
    public void parsesAndEvaluatesAConditionOverMetricsAndResourceName() throws Exception {
        // One expression mixes arithmetic, comparison, a test on the resource name, a negated
        // string test on a metric, and a member function on $value.
        SMWhereCondition condition = new SMWhereConditionParser().parse(
            "${metric=cpu|usage} * 2 >= 100 - 10 / 4 && ${RESOURCE_NAME} startsWith 'vm' "
                + "&& !(${metric=config|guestOS} contains 'Windows') && $value.isFresh()");

        // Only metrics named through ${metric=...} are reported; $value and RESOURCE_NAME add
        // nothing, so MEM is not in the set.
        assertEquals(new HashSet<>(Arrays.asList(CPU, OS)), condition.getMetricKeysUsed());
        // The right side is 100 - 10 / 4 = 97.5, so 48.75 * 2 sits exactly on the >= boundary.
        assertTrue(eval(condition, context(48.75, "Ubuntu Linux", true)));   // 97.5 >= 97.5
        // 48.7 * 2 = 97.4, which is below 97.5.
        assertFalse(eval(condition, context(48.7, "Ubuntu Linux", true)));
        // The CPU side holds (120 >= 97.5), but the OS contains 'Windows', so the negated test
        // fails.
        assertFalse(eval(condition, context(60, "Windows 2019", true)));
        // Every other part holds here; only $value.isFresh() fails, because MEM is stale.
        assertFalse(eval(condition, context(60, "Ubuntu Linux", false)));
    }

    @Test
    public void arithmeticKeepsIntegersAndGroupsLeftToRight() throws Exception {
        // 7 - 2 - 3 is (7 - 2) - 3 = 2, and 2147483647 + 1 wraps as Java int arithmetic does
        assertTrue(eval(new SMWhereConditionParser().parse("7 - 2 - 3 == 2 && 2147483647 + 1 < 0"), context(0, "", true)));
        // integer division still gives a floating point value
        assertTrue(eval(new SMWhereConditionParser().parse("7 / 2 == 3.5 || 1 == 2 && 1 == 1"), context(0, "", true)));
    }

    @Test
    public void treeSurvivesJavaSerialization() throws Exception {
        SMWhereCondition condition = new SMWhereConditionParser().parse("$value.isFresh() && ${metric=cpu|usage} > 1");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(condition);
        }
        SMWhereCondition copy = (SMWhereCondition) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy is a different object, so this equality holds only if the tree's equals
        // compares structure.
        assertEquals(condition, copy);
        // The deserialized tree still evaluates: MEM is fresh and 2 > 1.
        assertTrue(eval(copy, context(2, "", true)));
    }

    @Test
    public void rejectsMalformedConditions() throws Exception {
        // The first class is the type the position requires and the second the type found: '+'
        // needs a number but got a string.
        expect("1 + 'a' > 2", new TypeMismatchException(NumericValue.class, StringValue.class));
        // The whole condition must be boolean, but an arithmetic sum is numeric.
        expect("${metric=cpu|usage} + 1", new TypeMismatchException(BooleanValue.class, NumericValue.class));
        expect("(1 > 2", new MismatchedParenthesisException());
        // A closing parenthesis with no opening one gives the same exception as an unclosed one.
        expect("1 > 2)", new MismatchedParenthesisException());
        // A second decimal point makes the literal invalid.
        expect("1.2.3 > 1", new InvalidNumericException());
        // A trailing operand with no operator leaves tokens the parser cannot resolve.
        expect("1 > 2 3", new UnresolvedSyntaxError());
        try {
            new SMWhereConditionParser().parse("$value.isStale()");
            fail();
        } catch (UndefinedMemberFunctionException e) {
            // isStale is not a member function of the Metric type, and the exception names that
            // type.
            assertEquals("Metric", e.getObjectType().getName());
        }
    }

    @Test
    public void evaluationFailsOnDivisionByZeroAndOnWrongMetricType() throws Exception {
        try {
            // Dividing by a literal 0 has to be reported as DivisionByZeroException, not as some
            // other result.
            eval(new SMWhereConditionParser().parse("${metric=cpu|usage} / 0 > 1"), context(3, "", true));
            fail();
        } catch (DivisionByZeroException expected) {
        }
        try {
            // In this context the guestOS metric holds a string, so comparing it with a number
            // fails and reports StringValue as the actual type.
            eval(new SMWhereConditionParser().parse("${metric=config|guestOS} > 1"), context(3, "Linux", true));
            fail();
        } catch (RuntimeTypeMismatchException e) {
            assertEquals(StringValue.class, e.getActualType());
        }
    }

    /**
     * Throwable's default equals is identity, so this comparison of a fresh expected instance with
     * the thrown one needs the exception classes to define equals. The expression is used as the
     * assertion message.
     */
    private static void expect(String expression, SMWhereConditionParserException expected) {
        try {
            new SMWhereConditionParser().parse(expression);
            // fail throws an AssertionError, which is not a parser exception, so it passes through
            // the catch below.
            fail("parsed: " + expression);
        } catch (SMWhereConditionParserException e) {
            assertEquals(expression, expected, e);
        }
    }
}
