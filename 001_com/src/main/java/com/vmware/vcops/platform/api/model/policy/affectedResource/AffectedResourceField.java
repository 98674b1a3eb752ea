package com.vmware.vcops.platform.api.model.policy.affectedResource;

/**
 * Fields that affected resources can be sorted by, each compared in AffectedResourceComparator.
 */
public enum AffectedResourceField {
    NAME, ADAPTER_KIND, RESOURCE_KIND
}
