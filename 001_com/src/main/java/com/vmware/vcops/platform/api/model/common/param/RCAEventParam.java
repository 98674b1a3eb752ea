/*
 * Scope and time window for an event query: resource UUIDs, start and end times, an entry count
 * and an optional consequence flag. No setters are declared, so the values are read-only after
 * construction.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class RCAEventParam implements Serializable {

    private static final long serialVersionUID = -8703149648449936417L;

    /**
     * Entry count that the three-argument constructor passes, 300.
     */
    private static int MAX_ENTRY_COUNT = 300;
    
    private Set<UUID> resourcesUnderScope;
    private long startTime;
    private long endTime;
    private Integer entryCount;
    private Boolean excludeConsequences;
    
    public RCAEventParam(Set<UUID> resourcesUnderScope, long startTime, long endTime) {
        this(resourcesUnderScope, startTime, endTime, MAX_ENTRY_COUNT, null);
    }

    /**
     * Stores every value as given, with no checks. entryCount and excludeConsequences may be null,
     * and the three-argument form passes null for the flag.
     */
    public RCAEventParam(Set<UUID> resourcesUnderScope, long startTime, long endTime, Integer entryCount, Boolean excludeConsequences) {
        this.resourcesUnderScope = resourcesUnderScope;
        this.startTime = startTime;
        this.endTime = endTime;
        this.entryCount = entryCount;
        this.excludeConsequences = excludeConsequences;
    }

    public Set<UUID> getResourcesUnderScope() {
        return resourcesUnderScope;
    }

    public long getStartTime() {
        return startTime;
    }
    
    public long getEndTime() {
        return endTime;
    }

    public Integer getEntryCount() {
        return entryCount;
    }

    public Boolean getExcludeConsequences() {
        return excludeConsequences;
    }
}
