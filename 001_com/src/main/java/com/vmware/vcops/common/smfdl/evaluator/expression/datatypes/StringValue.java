/*
 * Immutable value holding one string; equality and hash code go by the string, and a null string
 * is allowed.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

import java.util.Objects;

/**
 * String value.
 */
public final class StringValue implements DataType
{
	private static final long serialVersionUID = 4925707406393447571L;

	private final String value;

	public StringValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		// Objects.equals makes two StringValues holding null equal, and Objects.hashCode gives
		// both a hash of 0.
		return o instanceof StringValue && Objects.equals(((StringValue) o).value, value);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(value);
	}

	@Override
	public String toString()
	{
		// The string is shown in single quotes, so empty and blank strings stay visible.
		return "StringValue{'" + value + "'}";
	}
}
