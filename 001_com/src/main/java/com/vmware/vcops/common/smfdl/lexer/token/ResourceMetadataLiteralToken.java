/*
 * Literal token naming a resource metadata item from the nested Value enum, which offers only
 * RESOURCE_NAME.
 */
package com.vmware.vcops.common.smfdl.lexer.token;

public class ResourceMetadataLiteralToken extends LiteralToken
{
	public enum Value
	{
		RESOURCE_NAME 
	}
	
	private final Value value;
	
	public ResourceMetadataLiteralToken(Value value, int startPosition)
	{
		super(startPosition);
		this.value = value;
	}
	
	public Value getValue() { return value; }
}
