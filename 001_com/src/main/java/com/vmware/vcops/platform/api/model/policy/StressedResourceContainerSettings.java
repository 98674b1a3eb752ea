/*
 * Holds the stress rule for one resource container, namely a percent threshold and SLA window
 * settings, plus an optional tree of child containers of the same type. The base-class hooks
 * expose and grow the typed child list, so shared code in BasePolicyResourceContainerSettings can
 * walk and localize the tree generically. Equality and hashing cover the inherited state, all
 * three rule fields and the child list.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class StressedResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {
    private static final long serialVersionUID = -8182577589818659793L;

    /**
     * Defaults to 70 so that a new container has a threshold before any setter is called.
     */
    private double stressedPercentThreshold = 70;

    /**
     * Starts as true. Together with slaDuration it describes the SLA window, and both are kept in
     * equals and hashCode.
     */
    private boolean slaEntireRange = true;

    /**
     * Starts at 1; the setter stores the value as given, so zero or negative values are not
     * rejected here.
     */
    private int slaDuration = 1;

    /**
     * Null until the first addBaseSubResourceContainer call or an explicit set, so readers must
     * check for null.
     */
    private List<StressedResourceContainerSettings> subResourceContainerSettingList;

    public double getStressedPercentThreshold() {
        return stressedPercentThreshold;
    }

    public void setStressedPercentThreshold(double stressedPercentThreshold) {
        this.stressedPercentThreshold = stressedPercentThreshold;
    }

    public boolean isSlaEntireRange() {
        return slaEntireRange;
    }

    public void setSlaEntireRange(boolean slaEntireRange) {
        this.slaEntireRange = slaEntireRange;
    }

    public int getSlaDuration() {
        return slaDuration;
    }

    public void setSlaDuration(int slaDuration) {
        this.slaDuration = slaDuration;
    }

    public List<StressedResourceContainerSettings> getSubResourceContainerSettingList() {
        return subResourceContainerSettingList;
    }

    public void setSubResourceContainerSettingList(List<StressedResourceContainerSettings> subResourceContainerSettingList) {
        this.subResourceContainerSettingList = subResourceContainerSettingList;
    }
    
    @Override
    public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
        // Returns the live list rather than a copy, so the generic and typed views always show the
        // same children.
        return subResourceContainerSettingList;
    }
    
    @Override
    public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings resourceContainerSetting) {
        // The list is created on the first add only, so a leaf container keeps a null child list.
        if (subResourceContainerSettingList == null) {
            subResourceContainerSettingList = new ArrayList<StressedResourceContainerSettings>();
        }
        // Throws ClassCastException for any other container subclass, which keeps the child list
        // homogeneous.
        subResourceContainerSettingList.add((StressedResourceContainerSettings) resourceContainerSetting);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, plus the super hash, so equal objects always hash alike.
        return new HashCodeBuilder(503 , 571).appendSuper(super.hashCode()).append(this.stressedPercentThreshold)
                .append(this.slaEntireRange).append(this.slaDuration).append(this.subResourceContainerSettingList)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StressedResourceContainerSettings)) {
            return false;
        }
        StressedResourceContainerSettings stressedResourceContainerSettings = (StressedResourceContainerSettings) obj;
        return new EqualsBuilder().appendSuper(super.equals(stressedResourceContainerSettings))
                .append(this.stressedPercentThreshold, stressedResourceContainerSettings.stressedPercentThreshold)
                .append(this.slaEntireRange, stressedResourceContainerSettings.slaEntireRange)
                .append(this.slaDuration, stressedResourceContainerSettings.slaDuration)
                .append(this.subResourceContainerSettingList,
                        stressedResourceContainerSettings.subResourceContainerSettingList).isEquals();
    }
}
