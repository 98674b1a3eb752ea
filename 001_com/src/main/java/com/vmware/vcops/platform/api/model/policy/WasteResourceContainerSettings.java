/*
 * Represents one container setting for waste policies that can nest children of its own type. The
 * children are exposed to the base class through its generic subcontainer accessors. The child
 * list is created lazily on the first add. Equality and hashing extend the base class's by the
 * child list, so comparisons recurse down the tree.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WasteResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {

    private static final long serialVersionUID = -2109813885867619759L;

    private List<WasteResourceContainerSettings> subResourceContainerSettingList;

    public List<WasteResourceContainerSettings> getSubResourceContainerSettingList() {
        return subResourceContainerSettingList;
    }

    public void setSubResourceContainerSettingList(List<WasteResourceContainerSettings> subResourceContainerSettingList) {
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
            subResourceContainerSettingList = new ArrayList<WasteResourceContainerSettings>();
        }
        // The cast throws ClassCastException for any other settings subclass, so only
        // WasteResourceContainerSettings children can be added this way; null passes the cast and
        // is stored.
        subResourceContainerSettingList.add((WasteResourceContainerSettings) resourceContainerSetting);
    }

    @Override
    public int hashCode() {
        // Includes the base-class hash so that inherited fields count; seeds 547 and 601 are odd,
        // as HashCodeBuilder requires.
        return new HashCodeBuilder(547, 601).appendSuper(super.hashCode()).append(subResourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WasteResourceContainerSettings))
            return false;
        WasteResourceContainerSettings wasteResourceContainerSettings = (WasteResourceContainerSettings) obj;
        // Inherited state is checked through super.equals, and the children through List.equals,
        // which calls this same method on each child in order.
        return new EqualsBuilder().appendSuper(super.equals(wasteResourceContainerSettings))
                .append(subResourceContainerSettingList, wasteResourceContainerSettings.subResourceContainerSettingList).isEquals();
    }

}
