/*
 * Outcome codes for planning a cluster. ClusterDto stores one in planningStatus.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

public enum PlanningStatus {
    SUCCESS,
    CURRENCY_NOT_SET,
    DATA_NOT_AVAILABLE,
    NO_MATCHING_INSTANCE_FOUND,
    SERVICE_EXCEPTION;
}
