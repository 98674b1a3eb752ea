package com.vmware.vcops.common.smfdl.parser;

/*
 * A container class for an operator and the position of that operator within the original SMFDL expression text.
 */
public class OperatorToken
{
	/**
	 * Does not extend Token; fields are not final, but no setter changes them.
	 */
	private Operator operator;
	private int startPosition;
	
	public OperatorToken(Operator operator, int startPosition)
	{
		this.operator = operator;
		this.startPosition = startPosition;
	}
	
	public Operator getOperator()
	{
		return operator;
	}
	
	public int getStartPosition()
	{
		return startPosition;
	}
}
