/*
 * Literal token holding an int value, fixed at construction, plus its inherited start position.
 */
package com.vmware.vcops.common.smfdl.lexer.token;

public class IntegerLiteralToken extends LiteralToken
{
	private final int value;
	public IntegerLiteralToken(int value, int startPosition)
	{
		super(startPosition);
		this.value = value;
	}
	public int getValue() { return value; }
}
