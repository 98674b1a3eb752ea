/*
 * Serializable carrier of three Integer figures: how many nodes must be added, the disk space
 * needed per new node, and the extra disk space needed per existing node. It only stores what a
 * caller sets.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

/**
 * Holds information about FT/HA capacity.
 */
public final class HACapacityDTO implements Serializable {

    private static final long serialVersionUID = 8423213658099087824L;

    /**
     * Integer rather than int, so a field that was never set reads as null instead of zero.
     */
    private Integer requiredAdditionalNodeCount;

    /**
     * The disk figures have no unit or range enforced here; the setters pass values through
     * unchanged.
     */
    private Integer requiredDiskSpacePerNewNode;

    private Integer requiredAdditionalDiskSpacePerExistingNode;
    
    public Integer getRequiredAdditionalNodeCount() {
        return requiredAdditionalNodeCount;
    }

    public void setRequiredAdditionalNodeCount(Integer requiredAdditionalNodeCount) {
        this.requiredAdditionalNodeCount = requiredAdditionalNodeCount;

    }

    public Integer getRequiredDiskSpacePerNewNode() {
        return requiredDiskSpacePerNewNode;
    }

    public void setRequiredDiskSpacePerNewNode(Integer requiredDiskSpacePerNewNode) {
        this.requiredDiskSpacePerNewNode = requiredDiskSpacePerNewNode;
    }

    public Integer getRequiredAdditionalDiskSpacePerExistingNode() {
        return requiredAdditionalDiskSpacePerExistingNode;
    }

    public void setRequiredAdditionalDiskSpacePerExistingNode(
        Integer requiredAdditionalDiskSpacePerExistingNode) {
        this.requiredAdditionalDiskSpacePerExistingNode = requiredAdditionalDiskSpacePerExistingNode;
    }

}
