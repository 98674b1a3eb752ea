package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;

/**
 * Constant expression: evaluates to the same {@link Metric} in every context.
 */
public class MetricLiteralExpression extends LiteralExpression<Metric> implements ResourceDataExpression<Metric> {

    private static final long serialVersionUID = 29067774626000L;

    public MetricLiteralExpression(Metric value) {
        super(value, Metric.class);
    }
}
