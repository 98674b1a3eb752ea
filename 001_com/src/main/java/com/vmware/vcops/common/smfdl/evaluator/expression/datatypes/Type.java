package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

import com.vmware.vcops.common.smfdl.evaluator.expression.function.MemberFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A type of the type system: a name, the value class its expressions yield, its place in the
 * hierarchy and the member functions declared on it. Identity is the name and the value class.
 */
public class Type implements Serializable
{
	private static final long serialVersionUID = -4313624180218733547L;

	private final String name;
	private final Class<? extends DataType> valueClass;
	private final List<Type> subTypes = new ArrayList<>();
	private final List<MemberFunction> memberFunctions = new ArrayList<>();
	private Type superType;

	public Type(String name, Class<? extends DataType> valueClass)
	{
		this.name = name;
		this.valueClass = valueClass;
	}

	public String getName()
	{
		return name;
	}

	public Class<? extends DataType> getValueClass()
	{
		return valueClass;
	}

	public List<Type> getSubTypes()
	{
		return subTypes;
	}

	public Optional<Type> getSuperType()
	{
		return Optional.ofNullable(superType);
	}

	public void setSuperType(Type superType)
	{
		this.superType = superType;
	}

	public List<MemberFunction> getMemberFunctions()
	{
		return memberFunctions;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof Type))
		{
			return false;
		}
		Type that = (Type) o;
		return Objects.equals(name, that.name) && Objects.equals(valueClass, that.valueClass);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(name, valueClass);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
