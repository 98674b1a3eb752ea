/*
 * Holds the unused threshold for one resource container, plus an optional tree of child containers
 * of the same type. The base-class hooks expose and grow the typed child list, so shared code in
 * BasePolicyResourceContainerSettings can walk and localize it without knowing the subclass.
 * Equality and hashing include inherited state, the threshold and the children.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class UnUsedResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {
    private static final long serialVersionUID = -518627773560279134L;

    /**
     * Defaults to 2 so that a new container carries a threshold before any setter runs; the setter
     * takes any double.
     */
    private double unUsedThreshold = 2;

    /**
     * Null until a child is added or a list is set; a leaf container keeps it null.
     */
    private List<UnUsedResourceContainerSettings> subResourceContainerSettingList;

    public double getUnUsedThreshold() {
        return unUsedThreshold;
    }

    public void setUnUsedThreshold(double unUsedThreshold) {
        this.unUsedThreshold = unUsedThreshold;
    }

    public List<UnUsedResourceContainerSettings> getSubResourceContainerSettingList() {
        return subResourceContainerSettingList;
    }

    public void setSubResourceContainerSettingList(List<UnUsedResourceContainerSettings> subResourceContainerSettingList) {
        this.subResourceContainerSettingList = subResourceContainerSettingList;
    }
    
    @Override
    public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
        // Returns the same live list as the typed getter, not a copy.
        return subResourceContainerSettingList;
    }

    @Override
    public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings resourceContainerSetting) {
        // Created on the first add only, so a container with no children stays at null.
        if (subResourceContainerSettingList == null) {
            subResourceContainerSettingList = new ArrayList<UnUsedResourceContainerSettings>();
        }
        // A container of any other subclass causes a ClassCastException, so only unused-setting
        // containers can join this tree.
        subResourceContainerSettingList.add((UnUsedResourceContainerSettings) resourceContainerSetting);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, plus the super hash, so hashing stays consistent with
        // equality.
        return new HashCodeBuilder(503, 523).appendSuper(super.hashCode()).append(this.unUsedThreshold)
                .append(this.subResourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnUsedResourceContainerSettings)) {
            return false;
        }
        UnUsedResourceContainerSettings unUsedResourceContainerSettings = (UnUsedResourceContainerSettings) obj;
        // The threshold is compared by bit pattern, and the child list with List.equals, so child
        // order matters.
        return new EqualsBuilder().appendSuper(super.equals(unUsedResourceContainerSettings))
                .append(this.unUsedThreshold, unUsedResourceContainerSettings.unUsedThreshold)
                .append(this.subResourceContainerSettingList,
                        unUsedResourceContainerSettings.subResourceContainerSettingList).isEquals();
    }
}
