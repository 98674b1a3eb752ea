/*
 * Holds the stress policy, namely a logic operator and a list of per-resource-kind stressed
 * containers, and runs the shared PolicyElementBase passes over that list. Enabling, localizing
 * and resetting each loop over the top-level containers and then hand each container's children to
 * static helpers on BasePolicyResourceContainerSettings, so the whole tree is covered from this
 * one entry point. A null list makes every pass do nothing. The deprecated flat threshold is still
 * stored and still counts toward equality and hashing.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class StressedSettings extends PolicyElementBase implements Serializable {
    private static final long serialVersionUID = 4918666730676963458L;

    /**
     * This public default is not assigned to logicOperator by any constructor here, so a new
     * instance's operator stays null until it is set.
     */
    public static final LogicOperator DEFAULT_LOGIC_OPERATOR = LogicOperator.OR;

    /**
     * This field is deprecated, use threshold in 
     * {@link com.vmware.vcops.platform.api.model.policy.StressedResourceContainerSettings} for each 
     * resource kind.
     */
    @Deprecated
    private double stressedPercentThreshold;

    /**
     * Null on a new object; neither constructor falls back to DEFAULT_LOGIC_OPERATOR.
     */
    private LogicOperator logicOperator;

    private List<StressedResourceContainerSettings> resourceContainerSettingList;

    public StressedSettings() {
        super();
    }

    /**
     * Leaves the deprecated threshold at 0.0, and stores the list as given, not as a copy.
     */
    public StressedSettings(LogicOperator logicOperator,
            List<StressedResourceContainerSettings> resourceContainerSettingList) {
        this.logicOperator = logicOperator;
        this.resourceContainerSettingList = resourceContainerSettingList;
    }

    public double getStressedPercentThreshold() {
        return stressedPercentThreshold;
    }

    /**
     * This method is deprecated, use threshold in 
     * {@link com.vmware.vcops.platform.api.model.policy.StressedResourceContainerSettings} for each 
     * resource kind.
     */
    @Deprecated
    public void setStressedPercentThreshold(double stressedPercentThreshold) {
        this.stressedPercentThreshold = stressedPercentThreshold;
    }

    public LogicOperator getLogicOperator() {
        return logicOperator;
    }

    public void setLogicOperator(LogicOperator logicOperator) {
        this.logicOperator = logicOperator;
    }

    public List<StressedResourceContainerSettings> getResourceContainerSettingList() {
        return resourceContainerSettingList;
    }

    public void setResourceContainerSettingList(List<StressedResourceContainerSettings> resourceContainerSettingList) {
        this.resourceContainerSettingList = resourceContainerSettingList;
    }

    /**
     * Passes enabling down to each top-level container, which deals with its own children.
     */
    @Override
    void enableResourceContainerBySubResourceContainers() {
        if (resourceContainerSettingList != null) {
            for (StressedResourceContainerSettings resourceContainer : resourceContainerSettingList) {
                resourceContainer.enableResourceContainerBySubResourceContainers();
            }
        }
    }

    /**
     * Each container localizes its own name and returns the map to use for its children; that map,
     * not the original one, is then applied to the container's children, so each level of the tree
     * uses the names scoped to its parent.
     */
    @Override
    public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
        if (resourceContainerSettingList != null) {
            for (StressedResourceContainerSettings resourceContainerSettings : resourceContainerSettingList) {
                Map<String, LocalizedResourceContainerName> subLocalizedNameMap =
                        resourceContainerSettings.localizeResourceContainerName(localizedNameMap);
                BasePolicyResourceContainerSettings.localizeResourceContainerList(
                        resourceContainerSettings.getBaseSubResourceContainerList(), subLocalizedNameMap);
            }
        }
    }

    /**
     * Clears the top-level name first and then resets the children, so after this call no node in
     * the tree keeps a localized name.
     */
    @Override
    public void resetLocalizedResourceContainer() {
        if (resourceContainerSettingList != null) {
            for (StressedResourceContainerSettings resourceContainerSettings : resourceContainerSettingList) {
                resourceContainerSettings.setLocalizedName(null);
                BasePolicyResourceContainerSettings
                        .resetLocalizedResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList());
            }
        }
    }

    /**
     * Uses the inherited list-based check on the top-level containers.
     */
    @Override
    public boolean hasEnabledResourceContainers() {
        return hasEnabledResourceContainers(resourceContainerSettingList);
    }

    @Override
    public int hashCode() {
        // The deprecated threshold is still hashed, as it is in equals, so two objects that differ
        // only in that value are not equal.
        return new HashCodeBuilder(311, 337).append(this.stressedPercentThreshold).append(this.logicOperator)
                .append(this.resourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StressedSettings)) {
            return false;
        }
        StressedSettings stressedSettings = (StressedSettings) obj;
        return new EqualsBuilder().append(this.stressedPercentThreshold, stressedSettings.stressedPercentThreshold)
                .append(this.logicOperator, stressedSettings.logicOperator)
                .append(this.resourceContainerSettingList, stressedSettings.resourceContainerSettingList).isEquals();
    }
}
