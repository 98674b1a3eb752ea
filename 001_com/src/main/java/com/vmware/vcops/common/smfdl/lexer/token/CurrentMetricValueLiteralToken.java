/*
 * Literal token carrying no value, only its inherited start position.
 */
package com.vmware.vcops.common.smfdl.lexer.token;

public class CurrentMetricValueLiteralToken extends LiteralToken
{
	public CurrentMetricValueLiteralToken(int startPosition)
	{
		super(startPosition);
	}
}
