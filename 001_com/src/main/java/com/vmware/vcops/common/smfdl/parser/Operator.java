/*
 * Enumerates the expression operators, each constant fixing three facts at construction: arity, an
 * integer precedence and an associativity. The three fields are public and final, so callers read
 * them directly.
 */
package com.vmware.vcops.common.smfdl.parser;

/** An operator in an expression.  Operators are special symbols that have a precedence, associativity and arity (number
* of operands). */
public enum Operator
{
	/**
	 * Precedence runs from 5 here up to 80 for MEMBER_ACCESS. Every entry is left-associative
	 * except TERNARY and the three prefix operators at 60.
	 */
	ARGUMENT_LIST_SEPARATOR( Arity.BINARY, 5, Associativity.LEFT ),
	AND( Arity.BINARY, 10, Associativity.LEFT ),
	OR( Arity.BINARY, 10, Associativity.LEFT ),
	NUMERIC_EQUALS( Arity.BINARY, 15, Associativity.LEFT ),
	NOT_EQUALS( Arity.BINARY, 15, Associativity.LEFT ),
	GREATER_THAN( Arity.BINARY, 20, Associativity.LEFT ),
	LESS_THAN( Arity.BINARY, 20, Associativity.LEFT ),
	GREATER_THAN_OR_EQUALS( Arity.BINARY, 20, Associativity.LEFT ),
	LESS_THAN_OR_EQUALS( Arity.BINARY, 20, Associativity.LEFT ),
	CONTAINS( Arity.BINARY, 30, Associativity.LEFT ),
	STARTS_WITH( Arity.BINARY, 30, Associativity.LEFT ),
	STRING_EQUALS( Arity.BINARY, 30, Associativity.LEFT ),
	ADDITION( Arity.BINARY, 40, Associativity.LEFT ),
	SUBTRACTION( Arity.BINARY, 40, Associativity.LEFT ),
	/**
	 * Both parentheses count as unary at 50, the same level as TERNARY and MULTIPLICATION.
	 */
	LEFT_PARENTHESIS( Arity.UNARY, 50, Associativity.LEFT ), 
	RIGHT_PARENTHESIS( Arity.UNARY, 50, Associativity.LEFT ),
	TERNARY( Arity.TERNARY, 50, Associativity.RIGHT ),
	MULTIPLICATION( Arity.BINARY, 50, Associativity.LEFT ),
	DIVISION( Arity.BINARY, 50, Associativity.LEFT ),
	NOT( Arity.UNARY, 60, Associativity.RIGHT ),
	UNARY_PLUS( Arity.UNARY, 60, Associativity.RIGHT ),
	UNARY_MINUS( Arity.UNARY, 60, Associativity.RIGHT ),
	/**
	 * Kept apart from the grouping LEFT_PARENTHESIS, with precedence 70, second only to
	 * MEMBER_ACCESS.
	 */
	FUNCTION_CALL_LEFT_PARENTHESIS( Arity.UNARY, 70, Associativity.LEFT ),
	MEMBER_ACCESS( Arity.BINARY, 80, Associativity.LEFT )
	;
	
	enum Associativity
	{
		LEFT,
		RIGHT
	}
	public enum Arity
	{
		UNARY,
		BINARY,
		TERNARY
	}
	public final Arity arity;
	public final int precedence;
	public final Associativity associativity;
	Operator(Arity arity, int precedence, Associativity associativity)
	{
		this.arity = arity;
		this.precedence = precedence;
		this.associativity = associativity;
	}
}
