/*
 * Describes one datastore that a placement can target: a UUID, identity strings, the disk space
 * allocated on it in whole GiB, and an optional policy. The copy constructor and uniqueKey read
 * the same identity fields, so an instance can be duplicated and then matched by key.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.UUID;

public class PlacementTargetDatastore extends PlacementTarget implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID uuid;

    private String name;

    private String moid;

    private String vcid;

    private int allocatedDiskspaceGiB;

    private PlacementPlanPolicy policy = null;

    /**
     * Empty constructor.
     */
    public PlacementTargetDatastore() {
    }

    /**
     * Copy constructor.
     *
     * @param ds the object to be copied from
     */
    public PlacementTargetDatastore(PlacementTargetDatastore ds) {

        // Copies the base PlacementTarget state first, then the fields of this class. UUID and
        // String values are immutable, so sharing them lets no change in one object show in the
        // other.
        super(ds);
        this.setUUID(ds.getUUID());
        this.setName(ds.getName());
        this.setMoid(ds.getMoid());
        this.setVcid(ds.getVcid());
        this.setAllocatedDiskspaceGiB(ds.getAllocatedDiskspaceGiB());
        // The policy is rebuilt through the PlacementPlanPolicy copy constructor, so the two
        // objects hold separate policy instances; a null policy stays null.
        if (ds.getPolicy() != null) {
            this.setPolicy(new PlacementPlanPolicy(ds.getPolicy()));
        }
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

    public PlacementPlanPolicy getPolicy() {
        return this.policy;
    }

    public void setPolicy(PlacementPlanPolicy policy) {
        this.policy = policy;
    }

    @Override
    public String uniqueKey() {
        // Lowercases vcid and moid but keeps the name's case, so vcid "VC-1", moid "Datastore-7"
        // and name "DS A" give "vc-1|datastore-7|DS A". vcid and moid must be non-null.
        return this.getVcid().toLowerCase() + "|" + this.getMoid().toLowerCase() + "|" + this.getName();
    }
}
