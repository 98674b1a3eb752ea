/*
 * Literal token holding a double value, fixed at construction, alongside its inherited start
 * position.
 */
package com.vmware.vcops.common.smfdl.lexer.token;

public class FloatingPointLiteralToken extends LiteralToken
{
	private final double value;
	public FloatingPointLiteralToken(double value, int startPosition)
	{
		super(startPosition);
		this.value = value;
	}
	public double getValue() { return value; }
}
