package com.vmware.vcops.common.smfdl.evaluator.expression.function;

import com.vmware.vcops.common.smfdl.evaluator.expression.SMWhereConditionEvaluationContext;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;

/**
 * This is a simple Boolean Valued Function Body that indicates
 * whether metric data is "fresh"
 */
public class MetricIsFreshFunctionBody implements MemberFunctionBody
{
	private static final long serialVersionUID = -5727042123896827129L;

	@Override
	public DataType evaluate(SMWhereConditionEvaluationContext context, DataType object) {
		// The cast throws ClassCastException for any receiver that is not a Metric. Freshness is
		// decided by the context from the metric key.
		return BooleanValue.of(context.isFresh(((Metric)object).getKey()));
	}
}
