package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.CapacityResourceContainerSettingsEntry;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.IResourceContainerSettingsPolicyElement;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerBufferEntry;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerSettings;
import com.vmware.vcops.platform.api.model.policy.resourcecontainersettings.ResourceContainerSettingsPolicyElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Capacity Buffer settings policy element.
 */
public class CapacityBufferSettings extends PolicyElementBase
        implements IResourceContainerSettingsPolicyElement<ResourceContainerBufferEntry>, Serializable {

    // Object version for matching serialization version.
    private static final long serialVersionUID = -7599599144745769241L;

    /**
     * Null means no container buffers. A null or empty map always produces null here, never an
     * empty element.
     */
    private ResourceContainerSettingsPolicyElement<ResourceContainerBufferEntry> resourceContainerBufferPolicyElement;

    /**
     * Empty constructor.
     */
    public CapacityBufferSettings() {
        this.resourceContainerBufferPolicyElement = null;
    }

    /**
     * Resource containers buffer map constructor.
     *
     * @param resourceContainerBuffersMap used to initialize object
     */
    public CapacityBufferSettings(Map<String, ResourceContainerSettings<ResourceContainerBufferEntry>> resourceContainerBuffersMap) {
        // Initialize resource container buffer object.
        if ((resourceContainerBuffersMap == null) || (resourceContainerBuffersMap.isEmpty())) {
            // A null or empty map leaves no buffer element, the same state as the empty
            // constructor.
            this.resourceContainerBufferPolicyElement = null;
            return;
        }

        this.resourceContainerBufferPolicyElement = new ResourceContainerSettingsPolicyElement<ResourceContainerBufferEntry>(resourceContainerBuffersMap);
    }

    /**
     * Copy constructor.
     *
     * @param other the object to be copied from
     */
    public CapacityBufferSettings(CapacityBufferSettings other) {
        // Initialize base policy element.
        super(other);

        // Initialize object.
        if (other.resourceContainerBufferPolicyElement != null) {
            // ResourceContainerBufferEntry::new is supplied for building the copied entries. A
            // source without buffers leaves this field null.
            this.resourceContainerBufferPolicyElement = new ResourceContainerSettingsPolicyElement<ResourceContainerBufferEntry>(
                    other.resourceContainerBufferPolicyElement, ResourceContainerBufferEntry::new);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    @Override
    public PolicyElementBase clone() {
        // Delegates to the copy constructor rather than Object.clone.
        return new CapacityBufferSettings(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see IResourceContainerSettingsPolicyElement#getResourceContainerSettingsPolicyElement()
     */
    @Override
    public ResourceContainerSettingsPolicyElement<ResourceContainerBufferEntry> getResourceContainerSettingsPolicyElement() {
        return this.resourceContainerBufferPolicyElement;
    }

    /*
     * (non-Javadoc)
     *
     * @see IResourceContainerSettingsPolicyElement#setResourceContainerSettingsPolicyElement()
     */
    @Override
    public void setResourceContainerSettingsPolicyElement(Map<String, ResourceContainerSettings<ResourceContainerBufferEntry>> resourceContainerBuffersMap) {
        // A null or empty map clears the buffers. An existing element has its map replaced in
        // place. Otherwise a new element is created.
        if ((resourceContainerBuffersMap == null) || (resourceContainerBuffersMap.isEmpty())) {
            this.resourceContainerBufferPolicyElement = null;
        } else if (this.resourceContainerBufferPolicyElement != null) {
            this.resourceContainerBufferPolicyElement.setResourceContainerSettingsMap(resourceContainerBuffersMap);
        } else {
            this.resourceContainerBufferPolicyElement = new ResourceContainerSettingsPolicyElement<ResourceContainerBufferEntry>(resourceContainerBuffersMap);

        }
    }

    /**
     * Returns a capacity buffer settings from capacity resource containers settings.
     *
     * @param containerSettingsMap a capacity resource containers settings input
     * @return CapacityBufferSettings resource containers buffers settings
     */
    public static CapacityBufferSettings create(Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> containerSettingsMap) {
        // Iterate over container settings and create corresponding buffer settings.
        Map<String, ResourceContainerSettings<ResourceContainerBufferEntry>> containersBufferEntries = new HashMap<>();
        // The map must be non-null, because entrySet() would throw on null. An empty map yields
        // settings with no buffer element. Each container key is kept as the buffer key.
        for (Map.Entry<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> entry : containerSettingsMap.entrySet()) {
            ResourceContainerSettings<ResourceContainerBufferEntry> resourceContainerBufferSetting = createCapacityContainerBuffer(entry.getKey(),
                    entry.getValue());
            containersBufferEntries.put(entry.getKey(), resourceContainerBufferSetting);
        }

        // Return new object with loaded buffers.
        return new CapacityBufferSettings(containersBufferEntries);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Check reference equality.
        if (this == obj) {
            return true;
        }

        // Check that other is an instance of CapacityBufferSettings.
        if (!(obj instanceof CapacityBufferSettings)) {
            return false;
        }

        // Check other CapacityBufferSettings main fields for equality.
        CapacityBufferSettings capacityBufferSettings = (CapacityBufferSettings) obj;
        // Only the buffer element is compared. Fields of the base policy element take no part in
        // equality.
        return new EqualsBuilder()
                .append(this.resourceContainerBufferPolicyElement,
                        capacityBufferSettings.resourceContainerBufferPolicyElement)
                .isEquals();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same field as equals.
        return new HashCodeBuilder()
                .append(this.resourceContainerBufferPolicyElement)
                .toHashCode();
    }

    /**
     * Return a capacity buffer from a resource container settings entry.
     *
     * @param contKey a resource container key
     * @param resourceContainerSettings a resource container capacity settings
     * @return ResourceContainerSettings a resource container capacity buffer
     */
    private static ResourceContainerSettings<ResourceContainerBufferEntry> createCapacityContainerBuffer(String contKey,
            ResourceContainerSettings<CapacityResourceContainerSettingsEntry> resourceContainerSettings) {
        // Build resource container buffer entry.
        CapacityResourceContainerSettingsEntry settingsEntry = resourceContainerSettings.getResourceContainerSettingsEntry();
        // A container with no settings entry gets a buffer of 0.
        double capacityBuffer = 0;
        if (settingsEntry != null) {
            capacityBuffer = settingsEntry.getCapacityBufferPercentThreshold();
        }
        ResourceContainerSettings<ResourceContainerBufferEntry> resourceContainerBufferSettings = new ResourceContainerSettings<ResourceContainerBufferEntry>(
                new ResourceContainerBufferEntry(contKey, capacityBuffer));

        // Iterate and set sub resource containers buffers.
        for (Map.Entry<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> subEntry : resourceContainerSettings
                .getSubResourceContainerSettingsMap().entrySet()) {
            // Recurses through the sub-containers, so the buffer tree has the same shape and keys
            // as the settings tree.
            resourceContainerBufferSettings
                    .addOrUpdateSubResourceContainer(createCapacityContainerBuffer(subEntry.getKey(), subEntry.getValue()));
        }

        // Return the container buffer.
        return resourceContainerBufferSettings;
    }
}
