/*
 * Holds the UUIDs of the custom profiles enabled in a policy, with null standing for none. The
 * list constructor stores null for an empty list, but the setter stores whatever it is given,
 * empty lists included. The copy constructor and clone share the same list instance with the
 * source, so changes to that list show through both objects. Equality and hash code depend only on
 * the list.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CustomProfileSettings extends PolicyElementBase implements Serializable {

    private static final long serialVersionUID = 2263529711106765469L;

    /**
     * Null when built from a null or empty list; may still be empty if set through the setter.
     */
    private List<UUID> enabledCustomProfiles;

    public CustomProfileSettings() {
    }

    public CustomProfileSettings(List<UUID> enabledCustomProfiles) {
        if (enabledCustomProfiles != null && !enabledCustomProfiles.isEmpty()) {
            this.enabledCustomProfiles = enabledCustomProfiles;
        }
    }

    public CustomProfileSettings(CustomProfileSettings customProfileSettings) {
        super(customProfileSettings);
        // The reference is copied, not the list, so the clone and the original share one list.
        this.enabledCustomProfiles = customProfileSettings.enabledCustomProfiles;
    }

    public List<UUID> getEnabledCustomProfiles() {
        return this.enabledCustomProfiles;
    }

    public void setEnabledCustomProfiles(List<UUID> enabledCustomProfiles) {
        this.enabledCustomProfiles = enabledCustomProfiles;
    }

    @Override
    public int hashCode() {
        int prime1 = 487;
        int prime2 = 499;
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(prime1, prime2);
        hashCodeBuilder.append(this.enabledCustomProfiles);
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomProfileSettings)) {
            return false;
        }
        CustomProfileSettings elem = (CustomProfileSettings) obj;
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        // List equality checks order, so the same UUIDs in a different order are not equal.
        equalsBuilder.append(this.enabledCustomProfiles, elem.enabledCustomProfiles);
        return equalsBuilder.isEquals();
    }

    @Override
    public CustomProfileSettings clone() {
        return new CustomProfileSettings(this);
    }
}
