package com.vmware.vcops.platform.api.model.alarm;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.Set;
import java.util.UUID;

/**
 * Contains polciyIds
 *
 */
public class PolicyIdsResult extends PlatformResult
{
    /**
     * Holds the caller's set itself; null until set.
     */
    protected Set<UUID> policyIds;

    /**
     * @return the policyids
     */
    public Set<UUID> getPolicyIds() {
        return policyIds;
    }
    /**
     * @param policyIds the policyids to set
     */
    public void setPolicyIds(Set<UUID> policyIds) {
        this.policyIds = policyIds;
    }
}
