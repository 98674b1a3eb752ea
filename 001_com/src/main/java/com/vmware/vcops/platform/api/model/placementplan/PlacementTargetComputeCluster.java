/*
 * Placement target for a compute cluster. It holds a UUID, name, MoID and VCID for identity,
 * running totals of the vCPUs and the memory in MiB already allocated to the cluster, and an
 * optional resource usage policy. The copy constructor lets callers clone a target and adjust the
 * clone's allocation totals without altering the source's. uniqueKey builds the same
 * VCID|MoID|name key shape as the request-side cluster target.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.UUID;

public class PlacementTargetComputeCluster extends PlacementTarget implements Serializable {
    private static final long serialVersionUID = 1L;

    private UUID uuid;
    private String name;                                        // cluster name - optional
    private String moid;                                        // cluster MoID - required
    private String vcid;                                        // cluster VCID - required
    private int allocatedVCpuCount;                            // cumulative allocated vCPUs already placed onto the cluster
    private int allocatedMemoryMiB;                            // cumulative allocated memory already placed onto the cluster in MB
    private PlacementPlanPolicy policy = null;                  // resource usage policy

    public PlacementTargetComputeCluster() {
        super();
    }

    /**
     * Hands the source to the base-class constructor first, then copies this class's fields. A
     * present policy is rebuilt with the PlacementPlanPolicy copy constructor, so the clone gets
     * its own instance; a null policy stays null.
     */
    public PlacementTargetComputeCluster(final PlacementTargetComputeCluster cluster) {
        super(cluster);
        setUUID(cluster.getUUID());
        setName(cluster.getName());
        setMoid(cluster.getMoid());
        setVcid(cluster.getVcid());
        setAllocatedVCpuCount(cluster.getAllocatedVCpuCount());
        setAllocatedMemoryMiB(cluster.getAllocatedMemoryMiB());
        if (cluster.getPolicy() != null) {
            setPolicy(new PlacementPlanPolicy(cluster.getPolicy()));
        }
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(final UUID uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getMoid() {
        return moid;
    }

    public void setMoid(final String moid) {
        this.moid = moid;
    }

    public String getVcid() {
        return vcid;
    }

    public void setVcid(final String vcid) {
        this.vcid = vcid;
    }

    public int getAllocatedVCpuCount() {
        return allocatedVCpuCount;
    }

    public void setAllocatedVCpuCount(final int alloctedVCpuCount) {
        this.allocatedVCpuCount = alloctedVCpuCount;
    }

    public int getAllocatedMemoryMiB() {
        return allocatedMemoryMiB;
    }

    public void setAllocatedMemoryMiB(final int allocatedMemory) {
        this.allocatedMemoryMiB = allocatedMemory;
    }

    public PlacementPlanPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(final PlacementPlanPolicy policy) {
        this.policy = policy;
    }

    /**
     * VCID and MoID are lower-cased, the name is kept as is, and the three are joined by '|': VCID
     * "VC1", MoID "Domain-C9" and name "gold" give "vc1|domain-c9|gold". VCID and MoID must be set
     * before calling.
     */
    @Override
    public String uniqueKey() {
        return getVcid().toLowerCase() + "|" + getMoid().toLowerCase() + "|" + getName();
    }
}
