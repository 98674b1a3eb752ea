package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;

import java.util.Objects;

/**
 * Constant expression: evaluates to the same {@link Metric} in every context.
 */
public class MetricLiteralExpression implements ResourceDataExpression<Metric> {

    private static final long serialVersionUID = 29067774626000L;

    private final Metric value;

    public MetricLiteralExpression(Metric value) {
        this.value = value;
    }

    @Override
    public Metric evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        return value;
    }

    @Override
    public Class<Metric> getReturnTypeClass() {
        return Metric.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetricLiteralExpression)) {
            return false;
        }
        return Objects.equals(this.value, ((MetricLiteralExpression) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " : " + value;
    }
}
