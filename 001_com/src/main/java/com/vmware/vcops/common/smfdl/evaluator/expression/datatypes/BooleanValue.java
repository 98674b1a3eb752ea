/*
 * Wraps a boolean for the expression evaluator; equality and hashing follow the flag the same way
 * Boolean does.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

/**
 * Boolean value of a condition. Only the two shared instances exist, got through {@link #of(boolean)}.
 */
public final class BooleanValue implements DataType
{
	private static final long serialVersionUID = 3166504871528405311L;

	public static final BooleanValue TRUE = new BooleanValue(true);
	public static final BooleanValue FALSE = new BooleanValue(false);

	private final boolean value;

	private BooleanValue(boolean value)
	{
		this.value = value;
	}

	public static BooleanValue of(boolean value)
	{
		return value ? TRUE : FALSE;
	}

	public boolean getValue()
	{
		return value;
	}

	/**
	 * Deserialization would otherwise create a third instance, so this replaces it with the shared
	 * constant and identity checks against TRUE and FALSE keep working.
	 */
	private Object readResolve()
	{
		return of(value);
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares the flag rather than identity, so an unresolved copy still equals its constant.
		return o instanceof BooleanValue && ((BooleanValue) o).value == value;
	}

	@Override
	public int hashCode()
	{
		return Boolean.hashCode(value);
	}

	@Override
	public String toString()
	{
		return "BooleanValue{" + value + '}';
	}
}
