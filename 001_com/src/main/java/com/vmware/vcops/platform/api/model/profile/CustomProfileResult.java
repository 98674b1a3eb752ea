/*
 * Accumulates custom profiles in a mutable list. Both constructors create the list empty, so
 * getCustomProfiles never returns null. Profiles are added through addCustomProfile or
 * addCustomProfiles, and the getter hands out the live list rather than a copy.
 */
package com.vmware.vcops.platform.api.model.profile;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;

public class CustomProfileResult extends PlatformResult
{

    private static final long serialVersionUID = -4850258122384826097L;

    private List<CustomProfile> profiles;

    public CustomProfileResult() {
        super();
        profiles = new ArrayList<CustomProfile>();
    }

    public CustomProfileResult(PlatformTracer platformTracer) {
        super(platformTracer);
        profiles = new ArrayList<CustomProfile>();
    }

    public List<CustomProfile> getCustomProfiles() {
        return this.profiles;
    }

    public void addCustomProfile(CustomProfile profile) {
        this.profiles.add(profile);
    }

    public void addCustomProfiles(List<CustomProfile> profiles) {
        // addAll keeps duplicates and throws NullPointerException when the argument list is null.
        this.profiles.addAll(profiles);
    }

}
