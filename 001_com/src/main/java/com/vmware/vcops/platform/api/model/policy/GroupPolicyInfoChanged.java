/*
 * Adds a changed flag to a GroupPolicyInfo built from a group id, a policy id and a priority; the
 * second constructor copies those three values out of an existing instance and does not keep the
 * instance.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.util.UUID;

public class GroupPolicyInfoChanged extends GroupPolicyInfo {
	
	private static final long serialVersionUID = 1L;

	boolean isChanged;

	public GroupPolicyInfoChanged(UUID groupId, UUID policyId,
			long priority, boolean isChanged) {
		super(groupId, policyId, priority);

		this.isChanged = isChanged;
	}
	
	public GroupPolicyInfoChanged(GroupPolicyInfo groupPolicyInfo, boolean isChanged) {
		super(groupPolicyInfo.getGroupId(), 
				groupPolicyInfo.getPolicyId(), 
				groupPolicyInfo.getPriority());
		
		this.isChanged = isChanged;
	}	
	
	public boolean isChanged() {
		return this.isChanged;
	}

	public void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
}
