/*
 * Maps profile UUIDs to per-profile results, each holding a custom profile and a MetricKey named
 * capacityRemainingForConsumer. Both the no-argument constructor and the error constructor leave
 * the map null. A null map alone therefore does not signal failure; the error state is kept by
 * PlatformResult.
 */
package com.vmware.vcops.platform.api.model.profile;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.UUID;

public class CapacityCustomProfileResult extends PlatformResult
{
    private static final long serialVersionUID = -1L;

    /**
     * Public and final, so the reference cannot be swapped after construction, but the caller's
     * map is held as is and its contents can still change.
     */
    public final Map<UUID, CapacityPerCustomProfileResult> customProfiles;

    public CapacityCustomProfileResult(Map<UUID, CapacityPerCustomProfileResult> customProfilesIn) {
        customProfiles = customProfilesIn;
    }

    public CapacityCustomProfileResult() {
        customProfiles = null;
    }

    public CapacityCustomProfileResult(String exception, PlatformTracer tracer)
    {
        super(exception, tracer);
        customProfiles = null;
    }

    public static class CapacityPerCustomProfileResult extends PlatformResult
    {
        private static final long serialVersionUID = -1L;

        /**
         * Unlike the metric key, profile is public and not final, so any caller can replace it
         * after construction.
         */
        public CustomProfile profile;
        public final MetricKey capacityRemainingForConsumer;

        public CapacityPerCustomProfileResult(CustomProfile profile, MetricKey capacityRemainingForConsumer)
        {
            super();
            this.profile = profile;
            this.capacityRemainingForConsumer = capacityRemainingForConsumer;
        }
    }
}
