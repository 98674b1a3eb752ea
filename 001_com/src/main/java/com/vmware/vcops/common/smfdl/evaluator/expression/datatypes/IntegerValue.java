/*
 * Immutable numeric value holding one int; equals and hashCode go by that int alone, so instances
 * can serve as map keys.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

/**
 * 32-bit integer value.
 */
public final class IntegerValue implements NumericValue
{
	private static final long serialVersionUID = -2205542785384430478L;

	private final int value;

	public IntegerValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		// Only another IntegerValue can be equal, so a different NumericValue holding the same
		// number is not.
		return o instanceof IntegerValue && ((IntegerValue) o).value == value;
	}

	@Override
	public int hashCode()
	{
		return Integer.hashCode(value);
	}

	@Override
	public String toString()
	{
		return "IntegerValue{" + value + '}';
	}
}
