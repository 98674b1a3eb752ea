/*
 * Holds one filter condition that compares a metric's value with a constant, either numerically or
 * as text. parse turns text such as "x >= 5" or "x contains abc" into an instance. It tries the
 * numeric form whenever the text holds '=', '<' or '>', falls back to the string form, and reports
 * the numeric error if both fail. Each constructor sets one of value and strValue and leaves the
 * other null, and checkCondition returns false whenever the clause kind and the operator or input
 * kind do not fit. Instances are serializable, with value-based equals and hashCode.
 */
package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.common.l10n.LocalizedException;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

@Deprecated
public class CMWhereClause implements Serializable {
    
    
    private static final long serialVersionUID = -3113296010717965332L;
    
    
    /**
     * Each constant carries the exact text that fromString matches and toString returns; the first
     * six compare numbers, the other eight compare strings, and the negated string forms start
     * with '!'.
     */
    public enum Operator {
        op_equals("=="),
        op_not_equal("!="),
        op_less_than("<"),
        op_less_or_equal("<="),
        op_greater_than(">"),
        op_greater_or_equal(">="), 
        op_str_equals("equals"), 
        op_str_contains("contains"),
        op_str_startsWith("startsWith"),
        op_str_endsWith("endsWith"),
        op_str_not_equals("!equals"),         
        op_str_not_contains("!contains"),
        op_str_not_startsWith("!startsWith"),
        op_str_not_endsWith("!endsWith");
            
        final String s;
        Operator(String s) { this.s = s; }
        
        @Override
        public String toString() { return s; }
        
        /**
         * Returns null rather than throwing for null, empty or unknown text; the match is exact
         * and case-sensitive, so "Equals" yields null.
         */
        public static Operator fromString(String s) {
            if (s == null || s.length() <= 0) return null;
            for (Operator oper : values()) {
                if (oper.s.equals(s)) return oper; 
            }
            return null;
        }
    }
    
    /**
     * Order matters to parseStringCondition: the first operator in this list that matches wins,
     * not the one that appears earliest in the text.
     */
    private static Operator[] stringOperators = {
        Operator.op_str_equals, 
        Operator.op_str_contains,
        Operator.op_str_startsWith,
        Operator.op_str_endsWith,
        Operator.op_str_not_equals,
        Operator.op_str_not_contains,
        Operator.op_str_not_startsWith,
        Operator.op_str_not_endsWith
    };

    
    public final Operator operator;
    /**
     * A non-null value marks a numeric clause: hashCode and toString branch on it, and
     * checkCondition(double) needs it.
     */
    public final Double value;
    public final String strValue;
    /**
     * Null when the parsed text had no metric part, as in ">5" or "equals abc".
     */
    public final MetricKey metric;
    
    
    /**
     * The assert is checked only when assertions are enabled.
     */
    public CMWhereClause(Operator operator, double value, MetricKey metric) {
        assert operator!=null;
        this.operator = operator;
        this.value = value;
        this.strValue = null;
        this.metric = metric;
    }
    
    
    public CMWhereClause(Operator operator, String strValue, MetricKey metric) {
        assert operator!=null;
        this.operator = operator;
        this.value = null;
        this.strValue = strValue;
        this.metric = metric;
    }
    
    
    /**
     * Metric and operator are joined without a space, and a numeric value prints as a Double, so a
     * clause parsed from "x >= 5" ends in ">= 5.0".
     */
    @Override
    public String toString() {
        return ((metric!=null)?metric:"") + operator.toString() + " " + 
                ((value!=null)?value:strValue);
    }
    
    
    @Override
    public int hashCode() {
        int hash = 23;
        if (metric != null)
            hash = hash*31 + metric.hashCode();
        hash = hash*31 + operator.hashCode();
        if (value != null)
            hash = hash*31 + value.hashCode();
        else
        if (strValue != null)
            hash = hash*31 + strValue.hashCode();
        
        return hash;
    }
    
    
    /**
     * Compares the same fields that hashCode mixes in, treating two nulls as equal; values compare
     * with Double.equals, so two NaN values count as equal here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CMWhereClause == false) return false;
        CMWhereClause oth = (CMWhereClause) obj;
        boolean equals = (operator == oth.operator);
        if (equals) {
            equals = (value == oth.value) || ((value!=null) && (oth.value!=null) && value.equals(oth.value));
            if (equals) {
                equals = (strValue == oth.strValue) || ((strValue!=null) && (oth.strValue!=null) && strValue.equals(oth.strValue));
                if (equals)
                    equals = (metric == oth.metric) || ((metric!=null) && (oth.metric!=null) && metric.equals(oth.metric));
            }
        }
        return equals;
    }
    
    /**
     * Parse string into the where clause object
     * @param str -- string to parse
     * @return -- parsed clause object
     * @throws LocalizedException -- thrown in case of parsing error
     */
    public static CMWhereClause parse(String str) throws LocalizedException {
        if (str.isEmpty())
            throw new LocalizedException(LocalizedMsg._tr("Condition is empty."));
        
        // Anchoring on the last '=' lets parseNumericCondition recover two-character operators: in
        // "x >= 5" it lands on '=' at index 3, and the '>' before it completes the operator. Only
        // when there is no '=' is the first '<', then the first '>', used.
        int indexOperLast = str.lastIndexOf('=');
        if (indexOperLast < 0) {
            indexOperLast = str.indexOf('<');
            if (indexOperLast < 0) indexOperLast = str.indexOf('>');
        }
        
        // With no comparison character at all, only a string operator can apply.
        if (indexOperLast < 0) {
            return parseStringCondition(str);
        }
        
        // '=' can also occur inside a string clause, as in "x equals a=b": the numeric attempt
        // gets operator "=" and fails, then the string parse yields metric text "x" and value
        // "a=b".
        try {
            return parseNumericCondition(str, indexOperLast);
        } catch (Exception en) {
            // Try string condition
            try {
                return parseStringCondition(str);
            } catch (Exception es) {
                throw en;
            }
        }
    }
    
    
    private static CMWhereClause parseNumericCondition(String str, int indexOperLast) throws LocalizedException {
        // Widens the operator one character to the left when that character is '=', '!', '<' or
        // '>', giving "==", "!=", "<=" or ">="; invalid pairs such as "=<" are rejected by
        // fromString below.
        int indexOperFirst = indexOperLast;
        if ((indexOperLast-1) >= 0) {
            char ch = str.charAt(indexOperLast-1);
            if ((ch == '=') || (ch == '!') || (ch == '<') || (ch == '>'))
                indexOperFirst = indexOperLast-1;
        }
        
        // An operator at index 0 means no metric text, so metric stays null.
        String strMetric = (indexOperFirst > 0) ? str.substring(0,indexOperFirst).trim() : null;
        String strOper = str.substring(indexOperFirst, indexOperLast+1).trim();
        String strValue = str.substring(indexOperLast+1).trim();
        
        MetricKey metric = null;
        if (strMetric != null) metric = MetricKey.parseMetricKey(strMetric);
        
        Operator operator = Operator.fromString(strOper);
        if (operator == null)
            throw new LocalizedException(LocalizedMsg._tr("Operator '%1' is incorrect.", strOper));
        
        double value;
        try {
            // Any parse failure, including an empty value after the operator, is rethrown as a
            // LocalizedException that quotes the text; forms such as "1e3" or "NaN" are accepted.
            value = Double.parseDouble(strValue);
        } catch (Exception en) {
            throw new LocalizedException(LocalizedMsg._tr("'%1' is not a valid numeric value. %2", strValue, en.getMessage()));
        }
        
        return new CMWhereClause(operator, value, metric);
    }

    
    private static CMWhereClause parseStringCondition(String str) throws LocalizedException {
        Operator operator = null;
        int indexOperLast = -1;
        String strMetric = null;

        // First form: the operator at the very start followed by a space, as in "contains abc",
        // with no metric.
        for (Operator stringOperator : stringOperators) {
            String strOperator = stringOperator.s + " ";
            if (str.startsWith(strOperator)) {
                indexOperLast = strOperator.length();
                operator = stringOperator;
                break;
            }
        }
        
        // Second form: the operator with a single space on each side and metric text before it, so
        // "name !startsWith tmp" gives metric text "name" and value "tmp".
        if (indexOperLast < 0) {
            for (Operator stringOperator : stringOperators) {
                String strOperator = " " + stringOperator.s + " ";
                indexOperLast = str.indexOf(strOperator);
                if (indexOperLast >= 0) {
                    strMetric = str.substring(0, indexOperLast).trim();
                    indexOperLast += strOperator.length();
                    operator = stringOperator;
                    break;
                }
            }
        }

        // When nothing matched, indexOperLast is still -1 from the last indexOf call.
        if ((indexOperLast < 0) || (operator == null)) {
            throw new LocalizedException(LocalizedMsg._tr("Operator is missing."));
        }
                
        MetricKey metric = null;
        if (strMetric != null) metric = MetricKey.parseMetricKey(strMetric);
        
        // The value is the trimmed remainder and may be empty, as for "equals ".
        String strValue = str.substring(indexOperLast).trim();
            
        return new CMWhereClause(operator, strValue, metric);
    }
    
    
    /**
     * Takes the numeric path whenever a numeric metric value is present, even for a string clause,
     * which then yields false.
     */
    public boolean checkCondition(Double metricValue, String metricStringValue) {
        if (metricValue != null)
            return checkCondition(metricValue.doubleValue());
        else
            return checkCondition(metricStringValue);
    }
    
    
    /**
     * The Double field unboxes for each comparison, so a metric value of 4.0 against ">= 5" is
     * false, and a NaN metric value passes only "!=".
     */
    public boolean checkCondition(double metricValue) {
        if (value == null) return false;
        
        switch (operator) {
        case op_equals:                 return metricValue==value;
        case op_not_equal:              return metricValue!=value;
        case op_less_than:              return metricValue < value;
        case op_less_or_equal:          return metricValue <= value;
        case op_greater_than:           return metricValue > value;
        case op_greater_or_equal:       return metricValue >= value;
        default:                        return false;
        }
    }
    
    
    /**
     * A null on either side gives false even for the negated operators, so a missing metric string
     * never satisfies "!equals"; all tests are case-sensitive.
     */
    public boolean checkCondition(String metricStringValue) {
        if ((metricStringValue == null) || (strValue == null)) return false;
        
        switch (operator) {
        case op_str_equals:             return metricStringValue.equals(strValue);
        case op_str_contains:           return metricStringValue.contains(strValue);
        case op_str_startsWith:         return metricStringValue.startsWith(strValue);
        case op_str_endsWith:           return metricStringValue.endsWith(strValue);
        case op_str_not_equals:         return !metricStringValue.equals(strValue);
        case op_str_not_contains:       return !metricStringValue.contains(strValue);
        case op_str_not_startsWith:     return !metricStringValue.startsWith(strValue);
        case op_str_not_endsWith:       return !metricStringValue.endsWith(strValue);
        default:                        return false;
        }
    }
    

}
