/*
 * Indents every line after the first by four spaces, for printing nested expressions.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.util;

public class ExpressionToStringHelper
{
	public static String shiftDeeperRight(String expressionRepresentation)
	{
		return expressionRepresentation.replaceAll("\n", "\n    ");
	}
}
