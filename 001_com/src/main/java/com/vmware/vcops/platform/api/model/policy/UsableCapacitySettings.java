/*
 * Holds serializable capacity policy options: an HA flag, a calculation rule, and two lists of
 * per-container settings, one for capacity buffer and one for over-commit. Three overrides walk
 * both lists in the same order, buffers first, delegating to each container: enabling it from its
 * subcontainers, localizing its names, and clearing localized names. A null list is skipped, so
 * each walk does nothing for a list that was never set. Equality and hashing cover all four
 * fields, and the lists are compared with java.util.List equality.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class UsableCapacitySettings extends PolicyElementBase implements Serializable {

    private static final long serialVersionUID = 1819640704636852774L;

    /**
     * Default for useHA. The primitive field still starts false under the no-argument constructor,
     * because nothing here assigns this constant.
     */
    public static final boolean DEFAILT_USE_HA = true;

    public static final CapacityCalculationRule DEFAULT_CAPACITY_CALCULATION_RULE = CapacityCalculationRule.LAST_KNOWN;

    /**
     * Primitive, so it is never null, unlike the rule and the two lists, which stay null until
     * set.
     */
    private boolean useHA;

    private CapacityCalculationRule capacityCalculationRule;

    /**
     * The list is stored by reference, not copied, so a caller that keeps the passed list can
     * still change these settings through it.
     */
    private List<CapacityBufferResourceContainerSettings> capacityBufferResourceContainerSettingList;

    private List<OverCommitResourceContainerSettings> overCommitResourceContainerSettingList;

    public UsableCapacitySettings() {
    }

    /**
     * Stores all four arguments as given; null lists are accepted because every walk below checks
     * for null before iterating.
     */
    public UsableCapacitySettings(boolean useHA, CapacityCalculationRule capacityCalculationRule,
            List<CapacityBufferResourceContainerSettings> capacityBufferResourceContainerSettingList,
            List<OverCommitResourceContainerSettings> overCommitResourceContainerSettingList) {
        this.useHA = useHA;
        this.capacityCalculationRule = capacityCalculationRule;
        this.capacityBufferResourceContainerSettingList = capacityBufferResourceContainerSettingList;
        this.overCommitResourceContainerSettingList = overCommitResourceContainerSettingList;
    }

    public boolean isUseHA() {
        return useHA;
    }

    public void setUseHA(boolean useHA) {
        this.useHA = useHA;
    }

    public CapacityCalculationRule getCapacityCalculationRule() {
        return capacityCalculationRule;
    }

    public void setCapacityCalculationRule(CapacityCalculationRule capacityCalculationRule) {
        this.capacityCalculationRule = capacityCalculationRule;
    }

    public List<CapacityBufferResourceContainerSettings> getCapacityBufferResourceContainerSettingList() {
        return capacityBufferResourceContainerSettingList;
    }

    public void setCapacityBufferResourceContainerSettingList(List<CapacityBufferResourceContainerSettings> capacityBufferResourceContainerSettingList) {
        this.capacityBufferResourceContainerSettingList = capacityBufferResourceContainerSettingList;
    }

    public List<OverCommitResourceContainerSettings> getOverCommitResourceContainerSettingList() {
        return overCommitResourceContainerSettingList;
    }

    public void setOverCommitResourceContainerSettingList(List<OverCommitResourceContainerSettings> overCommitResourceContainerSettingList) {
        this.overCommitResourceContainerSettingList = overCommitResourceContainerSettingList;
    }

    /**
     * Package-private override that lets each top-level container apply its own enable rule from
     * its subcontainers. An empty list produces no calls, and a null element would throw
     * NullPointerException in the loop.
     */
    @Override
    void enableResourceContainerBySubResourceContainers() {
        if (null != capacityBufferResourceContainerSettingList) {
            for (CapacityBufferResourceContainerSettings capacityBufferResourceContainer : capacityBufferResourceContainerSettingList) {
                capacityBufferResourceContainer.enableResourceContainerBySubResourceContainers();
            }
        }
        if (null != overCommitResourceContainerSettingList) {
            for (OverCommitResourceContainerSettings overCommitResourceContainer : overCommitResourceContainerSettingList) {
                overCommitResourceContainer.enableResourceContainerBySubResourceContainers();
            }
        }
    }

    @Override
    public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
        // For each top-level container, localizeResourceContainerName takes the incoming map and
        // returns a map, which is then passed together with that container's subcontainer list to
        // the static helper. With two buffer containers, for example, there are two such calls,
        // each followed by one helper call for its children.
        if (null != capacityBufferResourceContainerSettingList) {
            for (CapacityBufferResourceContainerSettings resourceContainerSettings : capacityBufferResourceContainerSettingList) {
                Map<String, LocalizedResourceContainerName> subLocalizedNameMap = resourceContainerSettings.localizeResourceContainerName(localizedNameMap);
                BasePolicyResourceContainerSettings.localizeResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList(), subLocalizedNameMap);
            }
        }
        if (null != overCommitResourceContainerSettingList) {
            for (OverCommitResourceContainerSettings resourceContainerSettings : overCommitResourceContainerSettingList) {
                // Same two-step pattern as the buffer loop: the map passed to the children comes
                // from the parent's call, so the two steps cannot be swapped.
                Map<String, LocalizedResourceContainerName> subLocalizedNameMap = resourceContainerSettings.localizeResourceContainerName(localizedNameMap);
                BasePolicyResourceContainerSettings.localizeResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList(), subLocalizedNameMap);
            }
        }
    }

    @Override
    public void resetLocalizedResourceContainer() {
        if (null != capacityBufferResourceContainerSettingList) {
            for (CapacityBufferResourceContainerSettings resourceContainerSettings : capacityBufferResourceContainerSettingList) {
                // Clears the top-level name directly and leaves the subcontainers to the static
                // helper, so both levels are reset.
                resourceContainerSettings.setLocalizedName(null);
                BasePolicyResourceContainerSettings.resetLocalizedResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList());
            }
        }
        if (null != overCommitResourceContainerSettingList) {
            for (OverCommitResourceContainerSettings resourceContainerSettings : overCommitResourceContainerSettingList) {
                resourceContainerSettings.setLocalizedName(null);
                BasePolicyResourceContainerSettings.resetLocalizedResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList());
            }
        }
    }

    @Override
    public int hashCode() {
        // Odd seeds 449 and 461; it hashes the same four fields that equals compares, so the two
        // methods stay consistent.
        return new HashCodeBuilder(449, 461).append(useHA).append(capacityCalculationRule).append(capacityBufferResourceContainerSettingList)
                .append(overCommitResourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof UsableCapacitySettings))
            return false;
        UsableCapacitySettings usableCapacitySettings = (UsableCapacitySettings) obj;
        // The lists are compared with List.equals, so order matters: the same containers in a
        // different order make the two settings unequal.
        return new EqualsBuilder().append(useHA, usableCapacitySettings.useHA).append(capacityCalculationRule, usableCapacitySettings.capacityCalculationRule)
                .append(capacityBufferResourceContainerSettingList, usableCapacitySettings.capacityBufferResourceContainerSettingList)
                .append(overCommitResourceContainerSettingList, usableCapacitySettings.overCommitResourceContainerSettingList).isEquals();
    }

}
