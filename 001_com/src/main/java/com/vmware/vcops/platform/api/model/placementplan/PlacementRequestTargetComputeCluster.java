/*
 * Request target that names a host cluster by name, MoID and VCID, with a nested list of storage
 * targets that starts empty. uniqueKey overrides the base key with an identity string built from
 * these three fields.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlacementRequestTargetComputeCluster extends PlacementRequestTarget implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;                                        // host cluster name - optional
    private String moid;                                        // host cluster MoID - required
    private String vcid;                                        // host cluster VCID - required
    private List<PlacementRequestTarget> storageTargets = new ArrayList<>();

    public PlacementRequestTargetComputeCluster() {
        super();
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

    public List<PlacementRequestTarget> getStorageTargets() {
        return storageTargets;
    }

    public void setStorageTargets(final List<PlacementRequestTarget> storage) {
        this.storageTargets = storage;
    }

    /**
     * Lower-cases the VCID and MoID but not the name, so names that differ only in case give
     * distinct keys: VCID "VC1", MoID "Domain-C7" and name "Prod" give "vc1|domain-c7|Prod". VCID
     * and MoID must be non-null, and a null name appears as "null".
     */
    @Override
    public String uniqueKey() {
        return getVcid().toLowerCase() + "|" + getMoid().toLowerCase() + "|" + getName();
    }
}
