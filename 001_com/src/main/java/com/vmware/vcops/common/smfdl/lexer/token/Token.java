package com.vmware.vcops.common.smfdl.lexer.token;

/** A token as produced by the lexer.  A token is our atomic parseable unit. */
public abstract class Token
{
	/**
	 * Set once at construction; every subclass passes it up unchanged.
	 */
	private final int startPosition;
	public Token(int startPosition)
	{
		this.startPosition = startPosition;
	}
	public int getStartPosition() { return startPosition; }
}
