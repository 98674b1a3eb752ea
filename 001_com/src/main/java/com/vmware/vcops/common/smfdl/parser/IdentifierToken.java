/*
 * Token carrying an identifier's text as a String, fixed at construction, with its inherited start
 * position.
 */
package com.vmware.vcops.common.smfdl.parser;

import com.vmware.vcops.common.smfdl.lexer.token.Token;

public class IdentifierToken extends Token
{
	private final String value;
	
	public IdentifierToken(String value, int startPosition)
	{
		super(startPosition);
		this.value = value;
	}

	public String getValue() { return value; }
}
