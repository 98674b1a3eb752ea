/*
 * Adds a VM's name, moid and vcid, all Strings, to what PlacementProvisionedObject holds.
 */
package com.vmware.vcops.platform.api.model.placementplan;

/**
 * The VM that was provisioned for a planned workload.
 */
public class PlacementProvisionedVM extends PlacementProvisionedObject {

    private static final long serialVersionUID = 1L;

    private String name;

    private String moid;

    private String vcid;

    public PlacementProvisionedVM() {
        // Each of the three fields stays null until its setter is called, since this is the only
        // constructor.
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
}
