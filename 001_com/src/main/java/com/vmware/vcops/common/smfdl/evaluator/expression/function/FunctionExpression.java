/*
 * Empty class with no fields and no methods of its own.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.function;

public class FunctionExpression
{
}
