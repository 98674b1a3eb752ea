/*
 * Gives evaluation access to the metric key that the context is currently processing. Callers
 * reach it through the one shared instance returned by getInstance.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;

/*
 * Singleton expression that evaluates to the metric currently being evaluated
 * in the given evaluation context.
 */
public class CurrentMetricValueExpression
    implements ResourceDataExpression<Metric> {
    private static final long serialVersionUID = 6043529311249930748L;

    private static final CurrentMetricValueExpression instance = new CurrentMetricValueExpression();

    public static CurrentMetricValueExpression getInstance() {
        return instance;
    }

    // prevent instantiation
    private CurrentMetricValueExpression() {
    }

    @Override
    public Metric evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        // A fresh Metric wraps the current key on every call, so the result follows the context
        // rather than this object.
        return new Metric(evaluationContext.getCurrentMetricKey());
    }

    @Override
    public Class<Metric> getReturnTypeClass() {
        return Metric.class;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * Deserialization returns the shared instance. Because equals is not overridden, identity is
     * what lets deserialized copies compare equal.
     */
    private Object readResolve() {
        return instance;
    }

}
