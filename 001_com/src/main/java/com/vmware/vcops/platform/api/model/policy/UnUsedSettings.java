/*
 * Holds the unused-capacity policy as a list of per-resource-kind unused containers and runs the
 * shared PolicyElementBase passes over it. Enabling, localizing and resetting each visit the
 * top-level containers and then hand their children to static helpers on
 * BasePolicyResourceContainerSettings, so one call reaches the whole tree. A null list turns every
 * pass into a no-op. This class does not override hasEnabledResourceContainers, so the
 * PolicyElementBase version applies. Equality and hashing cover only the list.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class UnUsedSettings extends PolicyElementBase implements Serializable {
    private static final long serialVersionUID = -4456163258312345956L;

    /**
     * Null unless it is given to the constructor or setter; every pass below checks for null
     * before it loops.
     */
    private List<UnUsedResourceContainerSettings> resourceContainerSettingList;

    public UnUsedSettings() {
        super();
    }

    /**
     * Stores the caller's list as given, so later changes the caller makes to that list show up
     * here.
     */
    public UnUsedSettings(List<UnUsedResourceContainerSettings> resourceContainerSettingList) {
        this.resourceContainerSettingList = resourceContainerSettingList;
    }

    public List<UnUsedResourceContainerSettings> getResourceContainerSettingList() {
        return resourceContainerSettingList;
    }

    public void setResourceContainerSettingList(List<UnUsedResourceContainerSettings> resourceContainerSettingList) {
        this.resourceContainerSettingList = resourceContainerSettingList;
    }

    /**
     * Package-private entry point; each container handles enabling for its own subtree.
     */
    @Override
    void enableResourceContainerBySubResourceContainers() {
        if (resourceContainerSettingList != null) {
            for (UnUsedResourceContainerSettings resourceContainer : resourceContainerSettingList) {
                resourceContainer.enableResourceContainerBySubResourceContainers();
            }
        }
    }
    
    /**
     * Each container localizes its own name and returns the map for its children, and that derived
     * map is what the children get, so naming is scoped level by level.
     */
    @Override
    public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
        if (resourceContainerSettingList != null) {
            for (UnUsedResourceContainerSettings resourceContainerSettings : resourceContainerSettingList) {
                Map<String, LocalizedResourceContainerName> subLocalizedNameMap =
                        resourceContainerSettings.localizeResourceContainerName(localizedNameMap);
                BasePolicyResourceContainerSettings.localizeResourceContainerList(
                        resourceContainerSettings.getBaseSubResourceContainerList(), subLocalizedNameMap);
            }
        }
    }

    /**
     * Clears the top-level names and then resets all children, so no localized name remains
     * anywhere in the tree.
     */
    @Override
    public void resetLocalizedResourceContainer() {
        if (resourceContainerSettingList != null) {
            for (UnUsedResourceContainerSettings resourceContainerSettings : resourceContainerSettingList) {
                resourceContainerSettings.setLocalizedName(null);
                BasePolicyResourceContainerSettings
                        .resetLocalizedResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList());
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the list, in step with equals; nothing inherited is included.
        return new HashCodeBuilder(313, 349).append(this.resourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnUsedSettings)) {
            return false;
        }
        UnUsedSettings unUsedSettings = (UnUsedSettings) obj;
        return new EqualsBuilder().append(this.resourceContainerSettingList, unUsedSettings.resourceContainerSettingList)
                .isEquals();
    }
}
