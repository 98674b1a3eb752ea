/*
 * Describes a member function: its identifier, the type it is called on, its return type, its
 * argument types and the body that computes its value. All fields are final and set once in the
 * constructor. MemberFunctionCallExpression reads the body to evaluate a call and the return type
 * to report the class of its result. Equality and hashing use the signature fields only.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.function;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Type;
import com.vmware.vcops.common.smfdl.parser.constructs.IdentifierConstruct;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Definition of a Member Function
 * TODO: Support function arguments.
 */
public class MemberFunction implements Serializable
{

	private static final long serialVersionUID = -8589302137609345548L;

	private final IdentifierConstruct identifier;
	private final Type objectType;
	private final Type returnType;
	/**
	 * Stored as passed and not copied, so a caller that keeps a reference to this list can still
	 * change it.
	 */
	private final List<Type> argumentTypes;
	private final MemberFunctionBody memberFunctionBody;

	public MemberFunction(IdentifierConstruct identifier, Type objectType, Type returnType,
			List<Type> argumentTypes, MemberFunctionBody memberFunctionBody)
	{
		this.identifier = identifier;
		this.objectType = objectType;
		this.returnType = returnType;
		this.argumentTypes = argumentTypes;
		this.memberFunctionBody = memberFunctionBody;
	}

	public IdentifierConstruct getIdentifier()
	{
		return identifier;
	}

	public Type getObjectType() {
		return objectType;
	}

	public Type getReturnType()
	{
		return returnType;
	}

	public List<Type> getArgumentTypes()
	{
		return argumentTypes;
	}

	public  MemberFunctionBody getMemberFunctionBody()
	{
		return memberFunctionBody;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
        if (!(o instanceof MemberFunction))
		{
			return false;
		}
        MemberFunction that = (MemberFunction) o;
		// The body is left out, so two functions with the same identifier and types but different
		// bodies are equal and can replace each other as map or set keys.
		return Objects.equals(identifier, that.identifier) &&
				Objects.equals(objectType, that.objectType) &&
				Objects.equals(returnType, that.returnType) &&
				Objects.equals(argumentTypes, that.argumentTypes);
	}

	@Override
	public int hashCode()
	{
		// Uses the same four fields as equals, so equal functions always get equal hash codes.
		return Objects.hash(identifier, objectType, returnType, argumentTypes);
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("MemberFunction{");
		sb.append("identifier=").append(identifier);
		sb.append(", objectType=").append(objectType);
		sb.append(", returnType=").append(returnType);
		sb.append(", argumentTypes=").append(argumentTypes);
		sb.append('}');
		return sb.toString();
	}
}
