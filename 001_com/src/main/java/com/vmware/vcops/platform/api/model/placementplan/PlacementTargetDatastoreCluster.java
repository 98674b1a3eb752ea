/*
 * Describes a datastore cluster as a placement target. It has the same identity fields and GiB
 * allocation as a single datastore, plus a list of member targets and an optional policy. Members
 * are held as the PlacementTarget base type, so the list can mix any of its subclasses.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlacementTargetDatastoreCluster extends PlacementTarget {

    private static final long serialVersionUID = 1L;

    private UUID uuid;

    private String name;        // human readable

    private String moid;        // managed object id

    private String vcid;        // vc id

    private int allocatedDiskspaceGiB;

    /**
     * Starts as an empty, mutable list. The getter returns this same list and the setter replaces
     * it, so callers may add members directly or install null.
     */
    private List<PlacementTarget> datastoreTargets = new ArrayList<>();

    private PlacementPlanPolicy policy = null;

    /**
     * Empty constructor.
     */
    public PlacementTargetDatastoreCluster() {
    }

    /**
     * Copy constructor.
     *
     * @param cluster the object to be copied from
     */
    public PlacementTargetDatastoreCluster(PlacementTargetDatastoreCluster cluster) {

        // Copies the base state, the identity fields and the GiB allocation. The new object keeps
        // the empty member list from its own field initializer, and its policy starts null.
        super(cluster);
        this.setUUID(cluster.getUUID());
        this.setName(cluster.getName());
        this.setMoid(cluster.getMoid());
        this.setVcid(cluster.getVcid());
        this.setAllocatedDiskspaceGiB(cluster.getAllocatedDiskspaceGiB());
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoid() {
        return this.moid;
    }

    public void setMoid(String moid) {
        this.moid = moid;
    }

    public String getVcid() {
        return this.vcid;
    }

    public void setVcid(String vcid) {
        this.vcid = vcid;
    }

    public int getAllocatedDiskspaceGiB() {
        return this.allocatedDiskspaceGiB;
    }

    public void setAllocatedDiskspaceGiB(int allocatedDiskspaceGiB) {
        this.allocatedDiskspaceGiB = allocatedDiskspaceGiB;
    }

    public List<PlacementTarget> getDatastoreTargets() {
        return this.datastoreTargets;
    }

    public void setDatastoreTargets(List<PlacementTarget> targets) {
        this.datastoreTargets = targets;
    }

    public PlacementPlanPolicy getPolicy() {
        return this.policy;
    }

    public void setPolicy(PlacementPlanPolicy policy) {
        this.policy = policy;
    }

    @Override
    public String uniqueKey() {
        // Uses the same key shape as a single datastore: vcid and moid are lowercased and the name
        // is kept as is, for example "vc-1|group-p3|Gold". vcid and moid must be non-null.
        return this.getVcid().toLowerCase() + "|" + this.getMoid().toLowerCase() + "|" + this.getName();
    }
}
