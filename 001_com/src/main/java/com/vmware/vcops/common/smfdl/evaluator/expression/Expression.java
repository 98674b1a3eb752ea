package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;

import java.io.Serializable;

/**
 * Basic interface for expressions.
 * Represents any language construct that
 * may be evaluated in an
 * {@link SMWhereConditionEvaluationContext}.
 *
 * @param <RT> Type of the return value of this expression, which must be a
 *             {@link DataType}.
 *
 * @see SMWhereConditionEvaluationContext
 * @see DataType
 */
public interface Expression<RT extends DataType> extends Serializable {

    /**
     * Evaluates the expression in the given
     * {@link SMWhereConditionEvaluationContext}
     *
     * @return the evaluated result, the type of which is the generic type of this {@link Expression}
     */
    RT evaluate(SMWhereConditionEvaluationContext evaluationContext);

    /**
     * Gets the type of the return value of this expression.
     *
     * This is useful when one needs to distinguish expression implementations of
     * the same kind: for example, operational expressions can be implemented using
     * polymorphism on the type of the arguments.
     * But currently, it's not possible to implement these using polymorphism on the return type.
     *
     * @return the return type class.
     */
    Class<? extends RT> getReturnTypeClass();

}
