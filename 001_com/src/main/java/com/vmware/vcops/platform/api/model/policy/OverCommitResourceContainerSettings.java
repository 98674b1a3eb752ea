/*
 * Holds the overcommit rule for one resource container, as a kind and a threshold, plus an
 * optional tree of child containers of the same type. The generic base-class hooks
 * getBaseSubResourceContainerList and addBaseSubResourceContainer read and grow that typed child
 * list, so shared tree-walking code in BasePolicyResourceContainerSettings can work on it without
 * knowing the concrete type. Both equality and hashing fold in the base-class state, so two
 * containers match only if inherited fields, kind, threshold and the whole child list all match.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class OverCommitResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {
    private static final long serialVersionUID = -435699937849198250L;

    /**
     * A new instance defaults to the PERCENT kind, so a deserialized or freshly built object is
     * never left without a kind unless a caller sets null.
     */
    private OverCommitKind overCommitkind = OverCommitKind.PERCENT;

    /**
     * The zero default is only a starting value; how it is read depends on overCommitkind.
     */
    private double overCommitThreshold = 0;

    /**
     * Stays null until a child is added or a list is set, so callers of the getters must handle
     * null as well as an empty list.
     */
    private List<OverCommitResourceContainerSettings> subResourceContainerSettingList;

    public OverCommitKind getOverCommitkind() {
        return overCommitkind;
    }

    public void setOverCommitkind(OverCommitKind overCommitkind) {
        this.overCommitkind = overCommitkind;
    }

    public double getOverCommitThreshold() {
        return overCommitThreshold;
    }

    public void setOverCommitThreshold(double overCommitThreshold) {
        this.overCommitThreshold = overCommitThreshold;
    }

    public List<OverCommitResourceContainerSettings> getSubResourceContainerSettingList() {
        return subResourceContainerSettingList;
    }

    public void setSubResourceContainerSettingList(
            List<OverCommitResourceContainerSettings> subResourceContainerSettingList) {
        this.subResourceContainerSettingList = subResourceContainerSettingList;
    }

    @Override
    public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
        // Returns the same list object the typed getter returns, not a copy, so changes made
        // through either view are shared.
        return subResourceContainerSettingList;
    }

    @Override
    public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings resourceContainerSetting) {
        // The list is created lazily on the first add, which keeps a container with no children at
        // null rather than an empty list.
        if (subResourceContainerSettingList == null) {
            subResourceContainerSettingList = new ArrayList<OverCommitResourceContainerSettings>();
        }
        // The cast throws ClassCastException if a different subclass of
        // BasePolicyResourceContainerSettings is passed in, so only overcommit containers can join
        // this tree.
        subResourceContainerSettingList.add((OverCommitResourceContainerSettings) resourceContainerSetting);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, including the super state, so equal objects
        // always give equal hash codes.
        return new HashCodeBuilder(557, 569).appendSuper(super.hashCode()).append(this.overCommitkind)
                .append(this.overCommitThreshold).append(this.subResourceContainerSettingList).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverCommitResourceContainerSettings)) {
            return false;
        }
        OverCommitResourceContainerSettings overCommitResourceContainerSettings =
                (OverCommitResourceContainerSettings) obj;
        // EqualsBuilder compares the doubles by their bit patterns, so NaN matches NaN but 0.0 and
        // -0.0 differ, and it compares the child lists with List.equals, so child order matters.
        return new EqualsBuilder().appendSuper(super.equals(overCommitResourceContainerSettings))
                .append(this.overCommitkind, overCommitResourceContainerSettings.overCommitkind)
                .append(this.overCommitThreshold, overCommitResourceContainerSettings.overCommitThreshold)
                .append(this.subResourceContainerSettingList,
                        overCommitResourceContainerSettings.subResourceContainerSettingList).isEquals();
    }
}
