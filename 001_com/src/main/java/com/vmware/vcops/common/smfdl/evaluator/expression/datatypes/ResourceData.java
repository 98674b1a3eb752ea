/*
 * Marker subtype of DataType for resource data; it adds no methods.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

public interface ResourceData extends DataType
{

}
