/*
 * Contract for the code behind a member function: it receives the evaluation context and the
 * already evaluated object the function is called on, and returns the result value.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.function;

import com.vmware.vcops.common.smfdl.evaluator.expression.SMWhereConditionEvaluationContext;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;

import java.io.Serializable;

/**
 * Interface for Supported Member Function Bodies.
 */
public interface MemberFunctionBody extends Serializable
{
	DataType evaluate(SMWhereConditionEvaluationContext evaluationContext,
			DataType object);
}
