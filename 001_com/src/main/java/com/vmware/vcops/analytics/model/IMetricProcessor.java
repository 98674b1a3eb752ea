package com.vmware.vcops.analytics.model;

/**
 * A metric processor built for one metric of a resource kind (see ICapacityMPManager.createMPs),
 * known here only by type.
 */
public interface IMetricProcessor {
}
