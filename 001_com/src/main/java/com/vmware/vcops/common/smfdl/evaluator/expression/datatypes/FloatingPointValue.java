/*
 * Immutable wrapper of a double as a numeric expression value.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

/**
 * Double-precision floating point value.
 */
public final class FloatingPointValue implements NumericValue
{
	private static final long serialVersionUID = 6958417734390744226L;

	private final double value;

	public FloatingPointValue(double value)
	{
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		// Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, which matches
		// Double.hashCode, so equal values hash alike.
		return o instanceof FloatingPointValue
				&& Double.compare(((FloatingPointValue) o).value, value) == 0;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(value);
	}

	@Override
	public String toString()
	{
		return "FloatingPointValue{" + value + '}';
	}
}
