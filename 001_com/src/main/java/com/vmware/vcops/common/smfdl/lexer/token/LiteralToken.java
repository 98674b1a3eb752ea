package com.vmware.vcops.common.smfdl.lexer.token;

/** A literal is a constant value.  That is, it is a value that can be expressed verbatim as an element in an
* expression.  Literal tokens include integer literals, floating point literals and string literals. */
public abstract class LiteralToken extends Token
{
	/**
	 * This base keeps only the start position; subclasses hold any value.
	 */
	public LiteralToken(int startPosition)
	{
		super(startPosition);
	}
}
