/*
 * Marker subtype of DataType for numeric values; it declares no methods.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

public interface NumericValue extends DataType
{

}
