/*
 * Maps collector ids to their last heartbeat values and merges such maps gathered from several
 * sources. For each collector, merging keeps the larger of the two heartbeats, so repeated merges
 * keep the largest known value per collector. A lookup returns null when the map is missing or the
 * id is absent.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class CollectorsHeartbeatsResult extends PlatformResult {

    private static final long serialVersionUID = 3273497783952070989L;

    private Map<Integer, Long> collectorsHeartbeats;

    public CollectorsHeartbeatsResult(final Map<Integer, Long> collectorsHeartbeats) {
        this.collectorsHeartbeats = collectorsHeartbeats;
    }

    /**
     * Should be used only in case of error.
     */
    public CollectorsHeartbeatsResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    /**
     * Null when the map is null, as after the error constructor, or when the id has no entry.
     */
    public Long getCollectorLastHeartbeat(final Integer collectorId) {
        Long heartbeat = null;
        if (collectorsHeartbeats != null) {
            heartbeat = collectorsHeartbeats.get(collectorId);
        }
        return heartbeat;
    }

    public Map<Integer, Long> getCollectorsHeartbeats() {
        return collectorsHeartbeats;
    }

    @Override
    public void merge(final PlatformResult obj) {

        if (obj instanceof CollectorsHeartbeatsResult) {
            final CollectorsHeartbeatsResult result = (CollectorsHeartbeatsResult) obj;
            final Map<Integer, Long> heartbeats = result.collectorsHeartbeats;
            if (heartbeats != null) {
                // The first non-null map is adopted by reference, not copied. Later merges
                // therefore write into the other result's map as well.
                if (collectorsHeartbeats == null) {
                    collectorsHeartbeats = heartbeats;
                }
                else {
                    for (final Map.Entry<Integer, Long> entry : heartbeats.entrySet()) {
                        final Integer collectorId = entry.getKey();
                        final Long heartbeat = entry.getValue();
                        final Long currentHeartbeat = collectorsHeartbeats.get(collectorId);
                        // With a current value of 1000, an incoming 1200 is stored and an incoming
                        // 900 leaves 1000 in place. A new collector id is always added.
                        if (currentHeartbeat == null || currentHeartbeat < heartbeat) {
                            collectorsHeartbeats.put(collectorId, heartbeat);
                        }
                    }
                }
            }

            // Runs only when obj is this same type. Results of other types are ignored entirely,
            // including by the parent merge.
            super.merge(obj);
        }
    }
}
