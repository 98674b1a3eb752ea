/*
 * Holds the per-container capacity settings of one policy in a single
 * ResourceContainerSettingsPolicyElement wrapper, which may be null. The map constructor and the
 * setter treat a null or empty map as no settings and leave or reset the wrapper to null, so
 * callers of the getter must handle null. The copy constructor, and clone through it, builds a
 * fresh wrapper from the source's wrapper. Equality and hash code depend only on that wrapper, not
 * on any PolicyElementBase state.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.CapacityResourceContainerSettingsEntry;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.IResourceContainerSettingsPolicyElement;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerSettings;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerSettingsPolicyElement;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CapacityTimeRemainingSettings extends PolicyElementBase
        implements IResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>, Serializable {

    private static final long serialVersionUID = -6677046069040225848L;
    /**
     * Null means no container settings; each constructor and the setter keep it null for a null or
     * empty map.
     */
    private ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry> resourceContainerSettingsPolicyElement;

    public CapacityTimeRemainingSettings() {
        this.resourceContainerSettingsPolicyElement = null;
    }

    public CapacityTimeRemainingSettings(Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> resourceContainerSettingsMap) {
        // An empty map leaves the field null, so an instance built from an empty map equals one
        // built with the no-argument constructor.
        if (resourceContainerSettingsMap != null && !resourceContainerSettingsMap.isEmpty()) {
            this.resourceContainerSettingsPolicyElement = new ResourceContainerSettingsPolicyElement<>(resourceContainerSettingsMap);
        }
    }

    public CapacityTimeRemainingSettings(CapacityTimeRemainingSettings capacityTimeRemainingSettings) {
        super(capacityTimeRemainingSettings);
        // A source with a null wrapper yields a copy with a null wrapper. Otherwise the wrapper's
        // copy constructor gets CapacityResourceContainerSettingsEntry::new as the factory for its
        // entries.
        if (capacityTimeRemainingSettings.resourceContainerSettingsPolicyElement != null) {
            this.resourceContainerSettingsPolicyElement =
                    new ResourceContainerSettingsPolicyElement<>(capacityTimeRemainingSettings.resourceContainerSettingsPolicyElement,
                            CapacityResourceContainerSettingsEntry::new);
        }
    }

    @Override
    public ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry> getResourceContainerSettingsPolicyElement() {
        return this.resourceContainerSettingsPolicyElement;
    }

    @Override
    public void setResourceContainerSettingsPolicyElement(Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> resourceContainerSettingsMap) {
        if (resourceContainerSettingsMap != null && !resourceContainerSettingsMap.isEmpty()) {
            // An existing wrapper is kept and only its map is swapped, so code that already holds
            // the wrapper from the getter sees the new map.
            if (this.resourceContainerSettingsPolicyElement != null) {
                this.resourceContainerSettingsPolicyElement.setResourceContainerSettingsMap(resourceContainerSettingsMap);
            } else {
                this.resourceContainerSettingsPolicyElement = new ResourceContainerSettingsPolicyElement<>(resourceContainerSettingsMap);
            }
        } else {
            // A null or empty map drops the wrapper, not just its contents; the getter then
            // returns null.
            this.resourceContainerSettingsPolicyElement = null;
        }
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder needs odd, non-zero seeds; 229 and 233 are used only here.
        int prime1 = 229;
        int prime2 = 233;
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(prime1, prime2);
        hashCodeBuilder.append(this.resourceContainerSettingsPolicyElement);
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An instanceof test rather than a class comparison, so a subclass instance with an equal
        // wrapper also compares equal.
        if (!(obj instanceof CapacityTimeRemainingSettings)) {
            return false;
        }

        CapacityTimeRemainingSettings other = (CapacityTimeRemainingSettings) obj;
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(this.resourceContainerSettingsPolicyElement, other.resourceContainerSettingsPolicyElement);
        return equalsBuilder.isEquals();
    }

    @Override
    public CapacityTimeRemainingSettings clone() {
        // Goes through the copy constructor rather than Object.clone, so the wrapper is rebuilt
        // rather than shared.
        return new CapacityTimeRemainingSettings(this);
    }
}
