/*
 * Serializable value object for one action of a what-if scenario: its type, the resource and
 * adapter kind it applies to, a multiplier and its profiles. equals and hashCode use all five
 * fields. The profiles list is compared element by element, so equality also follows
 * WhatIfProfileData.equals, which ignores parent ids.
 */
package com.vmware.vcops.platform.api.model.whatif;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@SuppressWarnings("serial")
public class WhatIfActionData implements Serializable {
    private WhatIfActionType actionType;

    private String resourceKind;

    private String adapterKind;

    private int multiplier;

    private List<WhatIfProfileData> profiles;

    /**
     * The profiles list is stored as given, not copied, so later changes made through the caller's
     * reference are seen here and change equality and hash code.
     */
    public WhatIfActionData(WhatIfActionType actionType, String resourceKind, String adapterKind, int multiplier,
            List<WhatIfProfileData> profiles) {
        this.actionType = actionType;
        this.resourceKind = resourceKind;
        this.adapterKind = adapterKind;
        this.multiplier = multiplier;
        this.profiles = profiles;
    }

    /**
     * Every field is mutable through setters, so changing one while the object is a key in a
     * hash-based collection makes it unfindable there.
     */
    public int hashCode() {
        return new HashCodeBuilder(29, 71).append(actionType).append(resourceKind).append(adapterKind).append(
                multiplier).append(profiles).toHashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WhatIfActionData)) {
            return false;
        }
        WhatIfActionData o = (WhatIfActionData) obj;
        return new EqualsBuilder().append(actionType, o.actionType).append(resourceKind, o.resourceKind).append(
                adapterKind, o.adapterKind).append(multiplier, o.multiplier).append(profiles, o.profiles).isEquals();
    }

    /**
     * Accessors for actionType are named getType and setType.
     */
    public WhatIfActionType getType() {
        return actionType;
    }

    public void setType(WhatIfActionType actionType) {
        this.actionType = actionType;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public void setAdapterKind(String adapterKind) {
        this.adapterKind = adapterKind;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public List<WhatIfProfileData> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<WhatIfProfileData> profiles) {
        this.profiles = profiles;
    }
}
