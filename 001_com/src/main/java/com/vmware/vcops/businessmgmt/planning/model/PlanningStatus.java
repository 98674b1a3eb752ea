/*
 * Outcome codes for a planning cost calculation, ranging from success through partial costs and
 * missing input to service failure.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.io.Serializable;

public enum PlanningStatus implements Serializable {
    SUCCESS,
    CURRENCY_NOT_SET,
    DATA_NOT_AVAILABLE,
    MANDATORY_FIELDS_MISSING,
    PARTIAL_COST_DEFAULT_FIELDS,
    PARTIAL_COST_USAGE_OMITTED,
    NO_MATCHING_INSTANCE_FOUND,
    SERVICE_EXCEPTION
}
