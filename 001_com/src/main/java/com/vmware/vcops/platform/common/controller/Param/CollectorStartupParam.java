/*
 * Groups the values that describe one collector (its name, instance id, numeric id and whether it
 * is remote) into one object whose public final fields are set once by the constructor.
 */
package com.vmware.vcops.platform.common.controller.Param;

public class CollectorStartupParam {
    public final String collectorName;
    public final String instanceId;
    public final int collectorId;
    public final boolean isRemoteCollector;

    public CollectorStartupParam(
            String collectorName, String instanceId, int collectorId, boolean isRemoteCollector) {
        this.collectorName = collectorName;
        this.instanceId = instanceId;
        this.collectorId = collectorId;
        this.isRemoteCollector = isRemoteCollector;

    }
}
