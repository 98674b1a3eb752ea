/*
 * Static helpers that turn raw numbers and metric values into expression data types and test
 * subtype relations between data type classes and between expression classes.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.util;

import com.vmware.vcops.common.smfdl.evaluator.expression.Expression;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;

public class DataTypeHelper
{
	public static double convertNumericValueToDouble(NumericValue numericValue)
	{
		// Integer values are widened to double; any other NumericValue implementation reaches the
		// exception below.
		if (numericValue instanceof IntegerValue)
		{
			return ((IntegerValue)numericValue).getValue();
		}
		if (numericValue instanceof FloatingPointValue)
		{
			return ((FloatingPointValue)numericValue).getValue();
		}
		throw new RuntimeException("Unhandled numeric type - " + numericValue);
	}

	public static boolean isSubtype(Class<? extends DataType> type, Class<? extends DataType> superType)
	{
		// Argument order matters: this asks whether type can be assigned to superType, and a class
		// counts as its own subtype.
		return superType.isAssignableFrom(type);
	}

	public static boolean isExpressionSubtype(Class<? extends Expression> type, Class<? extends Expression> superType)
	{
		return superType.isAssignableFrom(type);
	}

	public static DataType convertMetricValueToDataType(Object o)
	{
		if (o == null)
		{
			throw new IllegalArgumentException("Object is null");
		}

		if (o instanceof String)
		{
			return new StringValue((String)o);
		}

		// A Float is widened to double, so both Float and Double become a FloatingPointValue.
		if (o instanceof Double || o instanceof Float)
		{
			return new FloatingPointValue(((Number)o).doubleValue());
		}

		// Other Number types such as Long or Short match none of these checks and reach the
		// exception below.
		if (o instanceof Integer)
		{
			return new IntegerValue((Integer)o);
		}

		throw new RuntimeException("Unhandled metric value type. " +
				"Expected Sting or Double but found value " + o + " of type " +
				o.getClass());
	}
}
