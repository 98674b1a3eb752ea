/*
 * Checked exception with no fields, using only Exception's default constructor.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.exception;

public class FailedToGetMetricValuesException extends Exception
{
}
