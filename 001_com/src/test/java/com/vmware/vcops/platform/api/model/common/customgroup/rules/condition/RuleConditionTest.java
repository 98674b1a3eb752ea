/*
 * Checks StringCondition and NumericCondition matching. A string CONTAINS match ignores case.
 * Values of the wrong type never match. null matches only the negated operators. Java
 * serialization keeps a condition working.
 */
package com.vmware.vcops.platform.api.model.common.customgroup.rules.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Custom-group membership rules: how property values are matched, missing values included.
 */
public class RuleConditionTest {

    @Test
    public void stringConditionsIgnoreCaseAndSurviveSerialization() throws Exception {
        StringCondition contains = new StringCondition("Web", StringCondition.Operator.CONTAINS);
        assertTrue(contains.matches("myWEBserver"));
        assertFalse(contains.matches("db01"));
        // A Double given to a string condition yields false rather than an exception.
        assertFalse("a non-string never matches", contains.matches(42.0));
        assertFalse(contains.matches(null));
        // A missing value counts as not containing the text, so NOT_CONTAINS matches null.
        assertTrue(new StringCondition("web", StringCondition.Operator.NOT_CONTAINS).matches(null));

        // Writes the condition with Java serialization and reads it back, to show the copy still
        // matches regardless of case.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(contains);
        }
        StringCondition copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (StringCondition) in.readObject();
        }
        assertTrue(copy.matches("WEB-2"));
    }

    @Test
    public void numericConditionsCompareDoublesOnly() {
        NumericCondition lessThan = new NumericCondition(10.0, NumericCondition.Operator.LESS_THAN);
        assertTrue(lessThan.matches(9.5));
        // LESS_THAN is strict, so 10.0 does not match a bound of 10.0.
        assertFalse(lessThan.matches(10.0));
        // The literal 5 is boxed as an Integer, not a Double, so it is not compared and gives
        // false.
        assertFalse("an Integer is not compared", lessThan.matches(5));
        assertFalse(lessThan.matches(null));
        // Like NOT_CONTAINS, NOT_EQUALS matches a missing value.
        assertTrue(new NumericCondition(10.0, NumericCondition.Operator.NOT_EQUALS).matches(null));
        assertTrue(new NumericCondition(10.0, NumericCondition.Operator.GREATER_THAN).matches(10.5));
    }
}
