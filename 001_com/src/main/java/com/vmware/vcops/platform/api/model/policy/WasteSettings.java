/*
 * Top-level waste policy element that holds a single list of WasteResourceContainerSettings. Its
 * overrides fan out over that list: they enable each container from its subcontainers, localize
 * names parent-first and then children, clear those names, and report whether any container is
 * enabled through an inherited helper. Each walk skips a null list. Equality and hashing use only
 * the list, so inherited state does not affect either.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WasteSettings extends PolicyElementBase implements Serializable {

    private static final long serialVersionUID = 7727267343090483868L;

    /**
     * May be null; the walks below check for null, and hasEnabledResourceContainers passes it on
     * unchanged.
     */
    private List<WasteResourceContainerSettings> resourceContainerSettingList;

    public WasteSettings() {
    }

    public WasteSettings(List<WasteResourceContainerSettings> resourceContainerSettingList) {
        this.resourceContainerSettingList = resourceContainerSettingList;
    }

    public List<WasteResourceContainerSettings> getResourceContainerSettingList() {
        return resourceContainerSettingList;
    }

    public void setResourceContainerSettingList(List<WasteResourceContainerSettings> resourceContainerSettingList) {
        this.resourceContainerSettingList = resourceContainerSettingList;
    }

    @Override
    void enableResourceContainerBySubResourceContainers() {
        // For a null or empty list this does nothing, leaving every container as it was.
        if (null != resourceContainerSettingList) {
            for (WasteResourceContainerSettings resourceContainer : resourceContainerSettingList) {
                resourceContainer.enableResourceContainerBySubResourceContainers();
            }
        }
    }

    @Override
    public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
        if (null != resourceContainerSettingList) {
            for (WasteResourceContainerSettings resourceContainerSettings : resourceContainerSettingList) {
                // The parent call returns the map used for its children, so the child localization
                // must run after it and use that returned map rather than the original.
                Map<String, LocalizedResourceContainerName> subLocalizedNameMap = resourceContainerSettings.localizeResourceContainerName(localizedNameMap);
                BasePolicyResourceContainerSettings.localizeResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList(), subLocalizedNameMap);
            }
        }
    }

    @Override
    public void resetLocalizedResourceContainer() {
        if (null != resourceContainerSettingList) {
            for (WasteResourceContainerSettings resourceContainerSettings : resourceContainerSettingList) {
                // Resets in two steps: the top-level name is set to null here, and the
                // subcontainers are reset by the static helper.
                resourceContainerSettings.setLocalizedName(null);
                BasePolicyResourceContainerSettings.resetLocalizedResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList());
            }
        }
    }

    @Override
    public boolean hasEnabledResourceContainers() {
        // Passes the list, possibly null, to the inherited overload, which decides the result.
        return hasEnabledResourceContainers(resourceContainerSettingList);
    }

    @Override
    public int hashCode() {
        // Only the list is hashed, with odd seeds 353 and 383, which matches equals ignoring every
        // other field.
        return new HashCodeBuilder(353, 383).append(resourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WasteSettings))
            return false;
        WasteSettings wasteSettings = (WasteSettings) obj;
        // List.equals makes order significant and compares each container with its own equals,
        // including its children.
        return new EqualsBuilder().append(resourceContainerSettingList, wasteSettings.resourceContainerSettingList).isEquals();
    }

}
