package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

import java.io.Serializable;

/**
 * All Data Types must implement this.
 */
public interface DataType extends Serializable
{

}
