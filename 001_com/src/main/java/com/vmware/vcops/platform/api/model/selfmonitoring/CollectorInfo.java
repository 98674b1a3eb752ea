/*
 * Serializable holder of one collector's id, instance id, type, name and group name, exposed as
 * public fields with no accessors.
 */
package com.vmware.vcops.platform.api.model.selfmonitoring;

import com.vmware.vrops.collector.CollectorType;

import java.io.Serializable;

public class CollectorInfo implements Serializable{

    private static final long serialVersionUID = -3968686204752877613L;

    public Integer collectorId;
    public String instanceId;
    public CollectorType type;
    public String collectorName;
    public String collectorGroupName;
}
