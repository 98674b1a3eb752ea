/*
 * Follows the same three steps as the numeric metric conversion in this package. It evaluates the
 * metric expression, fetches the raw value by the metric's key from the context, and converts that
 * value with DataTypeHelper. Only the final type check differs.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.exception.RuntimeTypeMismatchException;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

import java.util.Objects;

/**
 * Expression that stands for converting
 * a metric value to a {@link StringValue}.
 *
 * A {@link RuntimeTypeMismatchException} is thrown if the metric value
 * does not convert to a {@link StringValue}.
 */
public class MetricToStringImplicitConversionExpression
    implements Expression<StringValue> {

    private static final long serialVersionUID = 5793760084421995375L;

    /**
     * Decides which metric is read; its result is used only for its key.
     */
    private Expression<? extends Metric> metricExpression;

    public MetricToStringImplicitConversionExpression(Expression<? extends Metric> metricExpression) {
        this.metricExpression = metricExpression;
    }

    @Override
    public StringValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        Metric metric = this.metricExpression.evaluate(evaluationContext);
        // The lookup happens at evaluation time, so the same expression reads fresh values from
        // each context it is evaluated in.
        Object metricValue = evaluationContext.getMetricValue(metric.getKey());
        DataType value = DataTypeHelper.convertMetricValueToDataType(metricValue);

        // The converted value is returned only if it already is a StringValue. Nothing is turned
        // into text here, and any other type throws.
        if (value instanceof StringValue) {
            return (StringValue)value;
        } else {
            throw new RuntimeTypeMismatchException(StringValue.class, value.getClass());
        }
    }

    @Override
    public Class<? extends StringValue> getReturnTypeClass() {
        return StringValue.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetricToStringImplicitConversionExpression)) {
            return false;
        }

        MetricToStringImplicitConversionExpression that = (MetricToStringImplicitConversionExpression)o;
        // Equality rests only on the metric expression, which matches hashCode below.
        return Objects.equals(this.metricExpression, that.metricExpression);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.metricExpression);
    }

    @Override
    public String toString() {
        // The nested expression's text is appended as its plain toString, without the
        // shiftDeeperRight pass that the binary expressions use.
        final StringBuilder sb = new StringBuilder("MetricToStringImplicitConversionExpression{");
        sb.append("metricExpression=").append(this.metricExpression);
        sb.append('}');
        return sb.toString();
    }
}
