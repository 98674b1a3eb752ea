/*
 * Literal token holding a String value, set once at construction, plus its inherited start
 * position.
 */
package com.vmware.vcops.common.smfdl.lexer.token;

public class StringLiteralToken extends LiteralToken
{
	private final String value;
	public StringLiteralToken(String value, int startPosition)
	{
		super(startPosition);
		this.value = value;
	}
	public String getValue() { return value; }
}
