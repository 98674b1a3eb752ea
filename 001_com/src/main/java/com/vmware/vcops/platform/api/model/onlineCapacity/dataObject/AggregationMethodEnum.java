/*
 * Lists the ways capacity values can be aggregated; SUM is the only one.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

public enum AggregationMethodEnum {
    SUM;
}
