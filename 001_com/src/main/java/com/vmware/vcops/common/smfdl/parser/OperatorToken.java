package com.vmware.vcops.common.smfdl.parser;

import com.vmware.vcops.common.smfdl.lexer.token.Token;

/*
 * A container class for an operator and the position of that operator within the original SMFDL expression text.
 */
public class OperatorToken extends Token
{
	/**
	 * Not final, but no setter changes it.
	 */
	private Operator operator;
	
	public OperatorToken(Operator operator, int startPosition)
	{
		super(startPosition);
		this.operator = operator;
	}
	
	public Operator getOperator()
	{
		return operator;
	}
}
