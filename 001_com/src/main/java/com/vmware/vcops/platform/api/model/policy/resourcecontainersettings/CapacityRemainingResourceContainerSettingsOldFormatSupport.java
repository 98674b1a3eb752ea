/*
 * Holds up to three string-keyed maps of capacity resource-container settings, each wrapped in a
 * ResourceContainerSettingsPolicyElement: time remaining, usable-capacity buffer and
 * usable-capacity overcommit. The map constructor and the setters wrap a map only when it is
 * non-null and non-empty, so an absent optional map leaves its field null and its getter returns
 * null. Getters unwrap the map from the element on each call. Copying goes through the copy
 * constructor, which clone also uses.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import com.vmware.vcops.platform.api.model.policy.PolicyElementBase;

import java.io.Serializable;
import java.util.Map;

public class CapacityRemainingResourceContainerSettingsOldFormatSupport extends PolicyElementBase implements
        Serializable {
    private static final long serialVersionUID = 5970555424796722906L;
    /**
     * Set from the first constructor argument; the other two fields may stay null when their maps
     * are missing or empty.
     */
    private ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry> capacityTimeRemainingSettings;
    private ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry> usableCapacityBufferResourceContainerSettings;
    private ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry> usableCapacityOverCommitResourceContainerSettings;


    public CapacityRemainingResourceContainerSettingsOldFormatSupport(
            Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> capacityResourceContainerSettingsMap,
            Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> usableCapacityBufferResourceContainerSettingsMap,
            Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> usableCapacityOverCommitResourceContainerSettingsMap) {

        // The assert is checked only when the JVM runs with assertions enabled; otherwise the map
        // is wrapped as given.
        assert capacityResourceContainerSettingsMap != null && !capacityResourceContainerSettingsMap.isEmpty();
        this.capacityTimeRemainingSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                capacityResourceContainerSettingsMap);

        // A null or empty buffer map leaves the field null rather than wrapping an empty element.
        if (usableCapacityBufferResourceContainerSettingsMap != null
                && !usableCapacityBufferResourceContainerSettingsMap.isEmpty()) {
            this.usableCapacityBufferResourceContainerSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                    usableCapacityBufferResourceContainerSettingsMap);
        }
        if (usableCapacityOverCommitResourceContainerSettingsMap != null
                && !usableCapacityOverCommitResourceContainerSettingsMap.isEmpty()) {
            this.usableCapacityOverCommitResourceContainerSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                    usableCapacityOverCommitResourceContainerSettingsMap);
        }
    }

    public CapacityRemainingResourceContainerSettingsOldFormatSupport(
            CapacityRemainingResourceContainerSettingsOldFormatSupport capacityRemainingResourceContainerSettingsOldFormatSupport) {
        // Each field of the source is rebuilt as a new policy element, passed the
        // CapacityResourceContainerSettingsEntry constructor reference along with the source
        // element; all three fields are passed whether or not the source has them set.
        this.capacityTimeRemainingSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                capacityRemainingResourceContainerSettingsOldFormatSupport.capacityTimeRemainingSettings,
                CapacityResourceContainerSettingsEntry::new);
        this.usableCapacityBufferResourceContainerSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                capacityRemainingResourceContainerSettingsOldFormatSupport.usableCapacityBufferResourceContainerSettings,
                CapacityResourceContainerSettingsEntry::new);
        this.usableCapacityOverCommitResourceContainerSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                capacityRemainingResourceContainerSettingsOldFormatSupport.usableCapacityOverCommitResourceContainerSettings,
                CapacityResourceContainerSettingsEntry::new);

    }


    /**
     * Like the other two setters, a null or empty map is ignored and the current value stays, so
     * none of them can clear a field back to null.
     */
    public void setUsableCapacityBufferResourceContainerSettings(
            Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> usableCapacityBufferResourceContainerSettingsMap) {
        if (usableCapacityBufferResourceContainerSettingsMap != null
                && !usableCapacityBufferResourceContainerSettingsMap.isEmpty()) {
            this.usableCapacityBufferResourceContainerSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                    usableCapacityBufferResourceContainerSettingsMap);
        }
    }

    public void setUsableCapacityOverCommitResourceContainerSettings(
            Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> usableCapacityOverCommitResourceContainerSettingsMap) {
        if (usableCapacityOverCommitResourceContainerSettingsMap != null
                && !usableCapacityOverCommitResourceContainerSettingsMap.isEmpty()) {
            this.usableCapacityOverCommitResourceContainerSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                    usableCapacityOverCommitResourceContainerSettingsMap);
        }
    }

    /**
     * Unlike the constructor, which asserts on an empty time-remaining map, this setter keeps the
     * previous value for null or empty input.
     */
    public void setCapacityTimeRemainingSettings(
            Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> capacityTimeRemainingSettingsMap) {
        if (capacityTimeRemainingSettingsMap != null && !capacityTimeRemainingSettingsMap.isEmpty()) {
            this.capacityTimeRemainingSettings = new ResourceContainerSettingsPolicyElement<CapacityResourceContainerSettingsEntry>(
                    capacityTimeRemainingSettingsMap);
        }
    }

    /**
     * Returns null when no buffer settings were ever given, so callers must check before
     * iterating.
     */
    public Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> getUsableCapacityBufferResourceContainerSettings() {
        return this.usableCapacityBufferResourceContainerSettings != null ? this.usableCapacityBufferResourceContainerSettings
                .getResourceContainerSettingsMap() : null;
    }

    public Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> getUsableCapacityOverCommitResourceContainerSettings() {
        return this.usableCapacityOverCommitResourceContainerSettings != null ? this.usableCapacityOverCommitResourceContainerSettings
                .getResourceContainerSettingsMap() : null;
    }

    public Map<String, ResourceContainerSettings<CapacityResourceContainerSettingsEntry>> getCapacityTimeRemainingSettings() {
        return this.capacityTimeRemainingSettings != null ? this.capacityTimeRemainingSettings.getResourceContainerSettingsMap() : null;
    }

    /**
     * Builds the copy through the copy constructor instead of Object.clone, so the new object gets
     * its own policy elements.
     */
    @Override
    public CapacityRemainingResourceContainerSettingsOldFormatSupport clone() {
        return new CapacityRemainingResourceContainerSettingsOldFormatSupport(this);
    }
}
