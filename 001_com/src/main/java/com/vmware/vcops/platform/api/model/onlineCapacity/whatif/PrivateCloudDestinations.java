/*
 * Cloud target made of a list of PrivateCloud entries. The constructor and setter store the
 * caller's list itself, so later changes to that list show through the getter.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.util.List;

public class PrivateCloudDestinations extends Cloud {

    private static final long serialVersionUID = -6459609096953801606L;

    /**
     * Package-private, so code in this package can read or replace it without going through the
     * accessors.
     */
    List<PrivateCloud> privateCloudDestinations;

    public PrivateCloudDestinations(List<PrivateCloud> privateCloudDestinations){
        this.privateCloudDestinations = privateCloudDestinations;
    }
    public List<PrivateCloud> getPrivateCloudDestinations() {
        return privateCloudDestinations;
    }

    public void setPrivateCloudDestinations(List<PrivateCloud> privateCloudDestinations) {
        this.privateCloudDestinations = privateCloudDestinations;
    }
}
