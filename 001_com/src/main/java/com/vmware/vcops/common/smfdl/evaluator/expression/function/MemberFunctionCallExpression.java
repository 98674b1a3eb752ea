/*
 * Expression that calls a member function on the value of another expression. evaluate first
 * evaluates the object expression with the shared context, then passes that value and the same
 * context to the function's body and returns the body's result unchanged. The result class comes
 * from the function's declared return type, mapped through the TypeSystem singleton. Equality
 * compares the function and the object expression.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.function;

import com.vmware.vcops.common.smfdl.evaluator.expression.Expression;
import com.vmware.vcops.common.smfdl.evaluator.expression.SMWhereConditionEvaluationContext;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.parser.TypeSystem;

import java.util.Objects;

/**
 * An expression representing a member function call.
 * Args are not supported at the moment.
 */
public class MemberFunctionCallExpression implements Expression<DataType>
{
	private static final long serialVersionUID = -8489402937209375548L;

	private MemberFunction memberFunction;
	private Expression<? extends DataType> objectExpression;

	public MemberFunctionCallExpression(MemberFunction memberFunction,
			Expression<? extends DataType> objectExpression)
	{
		this.memberFunction = memberFunction;
		this.objectExpression = objectExpression;
	}

	@Override
	public DataType evaluate(SMWhereConditionEvaluationContext evaluationContext)
	{
		// The object is evaluated first because the body receives only a value, not the expression
		// that produces it.
		DataType object = objectExpression.evaluate(evaluationContext);

		DataType result = memberFunction.getMemberFunctionBody()
				.evaluate(evaluationContext, object);

		return result;
	}

	@Override
	public Class<? extends DataType> getReturnTypeClass()
	{
		// Taken from the declared return type, not from an evaluated result, so it needs no
		// evaluation context.
		return TypeSystem.getInstance().getValueClassByType(memberFunction.getReturnType());
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof MemberFunctionCallExpression))
		{
			return false;
		}
		MemberFunctionCallExpression that = (MemberFunctionCallExpression) o;
		return Objects.equals(memberFunction, that.memberFunction) &&
				Objects.equals(objectExpression, that.objectExpression);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(memberFunction, objectExpression);
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("MemberFunctionCallExpression{");
		sb.append("memberFunction=").append(memberFunction);
		sb.append(", objectExpression=").append(objectExpression);
		sb.append('}');
		return sb.toString();
	}
}
