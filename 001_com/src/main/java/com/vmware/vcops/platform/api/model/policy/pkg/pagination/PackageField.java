package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

/**
 * Field of various package pages used for pagination
 *
 */
public enum PackageField {
    NAME, STATE, ADAPTER_KIND, RESOURCE_KIND, 
    SYMPTOM_COUNT, 
    SYMPTOM_TYPE, SYMPTOM_CONDITION, CRITICALITY,
    METRIC,METRIC_TYPE,METRIC_KPI,METRIC_DT,METRIC_INST_STATE,
    ALERT_AUTOMATED, ALERT_ACTIONABLE_RECOMMENDATION_DESCRIPTION
}
