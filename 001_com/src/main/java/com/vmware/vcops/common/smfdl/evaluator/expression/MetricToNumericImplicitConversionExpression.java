/*
 * Reads the numeric value of a metric at evaluation time. The wrapped expression picks which
 * Metric to read, and its key is looked up through the context's getMetricValue. DataTypeHelper
 * turns the raw value into a DataType, and only a NumericValue is let through. Equality and
 * hashing depend solely on the wrapped metric expression.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.exception.RuntimeTypeMismatchException;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

import java.util.Objects;

public class MetricToNumericImplicitConversionExpression
    implements Expression<NumericValue> {

    private static final long serialVersionUID = 5793760084421995375L;
    /**
     * CurrentMetricValueExpression.getInstance() fits here and reads whichever metric the context
     * is currently on.
     */
    private Expression<? extends Metric> metricExpression;

    public MetricToNumericImplicitConversionExpression(Expression<? extends Metric> metricExpression) {
        this.metricExpression = metricExpression;
    }

    @Override
    public NumericValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        Metric metric = this.metricExpression.evaluate(evaluationContext);
        Object metricValue = evaluationContext.getMetricValue(metric.getKey());
        DataType value = DataTypeHelper.convertMetricValueToDataType(metricValue);

        // Any converted value that is not numeric ends in a RuntimeTypeMismatchException naming
        // NumericValue and the value's class.
        if (value instanceof NumericValue) {
            return (NumericValue)value;
        } else {
            throw new RuntimeTypeMismatchException(NumericValue.class, value.getClass());
        }
    }

    @Override
    public Class<? extends NumericValue> getReturnTypeClass() {
        // Which NumericValue subtype comes back depends on the converted value, so only the common
        // supertype is reported.
        return NumericValue.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetricToNumericImplicitConversionExpression)) {
            return false;
        }

        MetricToNumericImplicitConversionExpression that = (MetricToNumericImplicitConversionExpression)o;
        // Two wrappers around the shared CurrentMetricValueExpression instance are equal.
        return Objects.equals(this.metricExpression, that.metricExpression);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.metricExpression);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MetricToNumericImplicitConversionExpression{");
        sb.append("metricExpression=").append(this.metricExpression);
        sb.append('}');
        return sb.toString();
    }
}
