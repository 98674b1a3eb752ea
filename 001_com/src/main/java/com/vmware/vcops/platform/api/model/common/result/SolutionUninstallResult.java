/*
 * Returns the set of pak ids that an uninstall found invalid. The set is null until
 * setInvalidPakIds is called, and it is stored as given.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.Set;

/**
 * Result object containing invalid pakIds
 * 
 */
public class SolutionUninstallResult extends PlatformResult {
    private static final long serialVersionUID = -4665909273664755167L;
    private Set<String>       invalidPakIds;

    
    public Set<String> getInvalidPakIds() {
        return invalidPakIds;
    }

    public void setInvalidPakIds(Set<String> invalidPakIds) {
        this.invalidPakIds = invalidPakIds;
    }

}
