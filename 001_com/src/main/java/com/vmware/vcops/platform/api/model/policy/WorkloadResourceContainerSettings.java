/*
 * Represents one container setting for workload policies that can nest children of its own type.
 * The children are exposed to the base class through its generic subcontainer accessors. The child
 * list is created lazily on the first add. Equality and hashing extend the base class's by the
 * child list, so comparisons recurse down the tree.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WorkloadResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {

    private static final long serialVersionUID = -120147537255941980L;

    private List<WorkloadResourceContainerSettings> subResourceContainerSettingList;

    public List<WorkloadResourceContainerSettings> getSubResourceContainerSettingList() {
        return subResourceContainerSettingList;
    }

    public void setSubResourceContainerSettingList(List<WorkloadResourceContainerSettings> subResourceContainerSettingList) {
        this.subResourceContainerSettingList = subResourceContainerSettingList;
    }

    @Override
    public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
        // Returns the live list, not a copy, and returns null until a child is added or a list is
        // set.
        return subResourceContainerSettingList;
    }

    @Override
    public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings resourceContainerSetting) {
        // Lazy creation: a null list means no child has been added through this method and no list
        // has been set.
        if (subResourceContainerSettingList == null) {
            subResourceContainerSettingList = new ArrayList<WorkloadResourceContainerSettings>();
        }
        // The cast throws ClassCastException for any other settings subclass, so only
        // WorkloadResourceContainerSettings children can be added; null passes the cast and is
        // stored.
        subResourceContainerSettingList.add((WorkloadResourceContainerSettings) resourceContainerSetting);
    }

    @Override
    public int hashCode() {
        // Includes the base-class hash so that inherited fields count; seeds 577 and 599 are odd,
        // as HashCodeBuilder requires.
        return new HashCodeBuilder(577, 599).appendSuper(super.hashCode()).append(subResourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WorkloadResourceContainerSettings))
            return false;
        WorkloadResourceContainerSettings workloadResourceContainerSettings = (WorkloadResourceContainerSettings) obj;
        // Inherited state is checked through super.equals, and the children through List.equals,
        // which calls this same method on each child in order.
        return new EqualsBuilder().appendSuper(super.equals(workloadResourceContainerSettings))
                .append(subResourceContainerSettingList, workloadResourceContainerSettings.subResourceContainerSettingList).isEquals();
    }

}
