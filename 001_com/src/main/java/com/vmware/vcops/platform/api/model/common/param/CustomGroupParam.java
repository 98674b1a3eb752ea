/*
 * Builds the creation request for a custom group by wrapping a CustomGroup made from the given
 * resource key and forwarding membership, description and action-info accessors to it. Only lduId
 * and resolveMembershipOnCreate are held in this class itself, and the latter starts as true. The
 * group reference is final, so every forwarded setter changes that one CustomGroup.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroup;
import com.vmware.vcops.platform.api.model.common.customgroup.MembershipDefinition;
import com.vmware.vcops.platform.api.model.common.customgroup.action.MembershipChangeActionInfo;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.List;

/**
 * Parameter object for creating custom groups.
 */
public class CustomGroupParam implements Serializable {

    private static final long serialVersionUID = 7558722427814631641L;

    private final CustomGroup group;
    // LDUID to create this resource in.
    private LDUID lduId;
    /**
     * Defaults to true; it is separate from the group's auto-resolve flag, which
     * setAutoResolveMembership changes on the CustomGroup.
     */
    private boolean resolveMembershipOnCreate = true;


    /**
     * A null key throws IllegalArgumentException before any CustomGroup is created.
     */
    public CustomGroupParam(final ResourceKey groupResourceKey) {
        if ( groupResourceKey == null ) {
            throw new IllegalArgumentException("groupResourceKey cannot be null");
        }
        this.group = new CustomGroup(new ResourceKeyUuid(groupResourceKey));
    }

    public ResourceKey getResourceKey() {
        // Reads the key back through the ResourceKeyUuid built in the constructor.
        return group.getResourceKeyUuid().resourceKey;
    }

    public MembershipDefinition getMembershipDefinition() {
        return group.getMembershipDefinition();
    }

    public void setMembershipDefinition(final MembershipDefinition membershipDefinition) {
        group.setMembershipDefinition(membershipDefinition);
    }

    public boolean isAutoResolveMembership() {
        return group.isAutoResolveMembership();
    }

    public void setAutoResolveMembership(final boolean autoResolveMembership) {
        group.setAutoResolveMembership(autoResolveMembership);
    }

    public String getDescription() {
        return group.getDescription();
    }

    public void setDescription(final String description) {
        group.setDescription(description);
    }

    /**
     * Null until setLduId is called.
     */
    public LDUID getLduId() {
        return lduId;
    }

    public void setLduId(final LDUID lduId) {
        this.lduId = lduId;
    }

    public boolean isResolveMembershipOnCreate() {
        return resolveMembershipOnCreate;
    }

    public void setResolveMembershipOnCreate(final boolean resolveMembershipOnCreate) {
        this.resolveMembershipOnCreate = resolveMembershipOnCreate;
    }

    /**
     * Returns whatever list the CustomGroup holds; no copy is made here.
     */
    public List< MembershipChangeActionInfo > getMembershipChangeActionInfo() {
        return group.getMembershipChangeActionInfo();
    }

    public void setMembershipChangeActionInfo(final List< MembershipChangeActionInfo > membershipChangeActionInfos) {
        group.setMembershipChangeActionInfo(membershipChangeActionInfos);
    }

}
