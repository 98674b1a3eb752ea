/*
 * Wraps an optional resource container settings element built from a map of named settings, where
 * a null element means no settings at all. The map constructor and the setter both turn a null or
 * empty map into that null state. The copy constructor copies the element when one is present.
 * equals and hashCode depend only on the element, so two instances without settings are equal.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.IResourceContainerSettingsPolicyElement;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerSettings;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerSettingsEntry;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerSettingsPolicyElement;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WorkloadSettings extends PolicyElementBase implements IResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry>, Serializable {

    private static final long serialVersionUID = -2273228103834494143L;
    private ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry> resourceContainerSettingsPolicyElement;

    public WorkloadSettings() {
        resourceContainerSettingsPolicyElement = null;
    }

    public WorkloadSettings(Map<String, ResourceContainerSettings<ResourceContainerSettingsEntry>> resourceContainerSettingsMap) {
        super();
        if (resourceContainerSettingsMap == null || resourceContainerSettingsMap.isEmpty()) {
            // Returning early leaves the element null instead of wrapping an empty map.
            return;
        }
        this.resourceContainerSettingsPolicyElement = new ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry>(resourceContainerSettingsMap);
    }

    public WorkloadSettings(WorkloadSettings workloadSettings) {
        super();
        if (workloadSettings.resourceContainerSettingsPolicyElement != null) {
            // Builds a new element from the source element and ResourceContainerSettingsEntry::new
            // rather than sharing the source's element; a source without settings gives a copy
            // without settings.
            this.resourceContainerSettingsPolicyElement = new ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry>(workloadSettings.resourceContainerSettingsPolicyElement, ResourceContainerSettingsEntry::new);
        }
    }

    @Override
    public ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry> getResourceContainerSettingsPolicyElement() {
        return resourceContainerSettingsPolicyElement;
    }

    @Override
    public void setResourceContainerSettingsPolicyElement(Map<String, ResourceContainerSettings<ResourceContainerSettingsEntry>> resourceContainerSettingsMap) {
        if (resourceContainerSettingsMap != null && !resourceContainerSettingsMap.isEmpty()) {
            // An existing element receives the new map in place, so any holder of that same
            // element object sees the change; a new element is created only when none exists yet.
            if (this.resourceContainerSettingsPolicyElement != null) {
                this.resourceContainerSettingsPolicyElement.setResourceContainerSettingsMap(resourceContainerSettingsMap);
            } else {
                this.resourceContainerSettingsPolicyElement = new ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry>(resourceContainerSettingsMap);
            }
        } else {
            // Null or empty input clears the settings, the same way the map constructor treats
            // such maps.
            this.resourceContainerSettingsPolicyElement = null;
        }
    }

    @Override
    public int hashCode() {
        // Both builders accept a null element, so instances without settings hash alike and
        // compare equal to each other.
        int hashCode = new HashCodeBuilder(479, 491).append(resourceContainerSettingsPolicyElement).toHashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorkloadSettings)) {
            return false;
        }
        WorkloadSettings workloadSettings = (WorkloadSettings)obj;
        EqualsBuilder equalsBuilder = new EqualsBuilder().append(this.resourceContainerSettingsPolicyElement, workloadSettings.resourceContainerSettingsPolicyElement);

        return equalsBuilder.isEquals();

    }

    @Override
    public WorkloadSettings clone() {
        // Delegates to the copy constructor, so the clone holds its own element.
        return new WorkloadSettings(this);
    }

}
