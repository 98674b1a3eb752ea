/*
 * Carries three maps of conflicts, for schedules, automations and tags, each keyed by UUID to a
 * set of conflicting UUIDs. The constructor rejects any null map with IllegalArgumentException and
 * stores each map as given.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CommonProviderConflictResult extends PlatformResult {

    private static final long serialVersionUID = 1L;

    public final Map<UUID,Set<UUID>> scheduleConflicts;
    public final Map<UUID,Set<UUID>> automationConflicts;
    public final Map<UUID, Set<UUID>> tagConflicts;

    /**
     * The parameters come in the order automation, schedule, tag, which differs from the field
     * order, so callers must pass the maps in this order.
     */
    public CommonProviderConflictResult(Map<UUID, Set<UUID>> automationConflicts,Map<UUID, Set<UUID>> scheduleConflicts,
            Map<UUID, Set<UUID>> tagConflicts) {
        if(scheduleConflicts == null) {
            throw new IllegalArgumentException("scheduleConflicts cannot be null");
        }
        if(automationConflicts == null) {
            throw new IllegalArgumentException("automationConflicts cannot be null");
        }
        if(tagConflicts == null) {
            throw new IllegalArgumentException("tagConflicts cannot be null");
        }
        this.scheduleConflicts = scheduleConflicts;
        this.automationConflicts = automationConflicts;
        this.tagConflicts = tagConflicts;
    }

}
