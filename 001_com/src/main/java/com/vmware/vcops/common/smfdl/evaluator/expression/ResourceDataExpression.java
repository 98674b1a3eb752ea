package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;

/**
 * Representation for expression that yields resource data.
 * 
 * @param <RT> return type.
 */
public interface ResourceDataExpression<RT extends DataType> extends Expression<RT> {
}
