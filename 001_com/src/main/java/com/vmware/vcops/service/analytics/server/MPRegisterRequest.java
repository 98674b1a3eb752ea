/*
 * Request that registers metric processors, grouped by an integer key into lists of MPInfo. Each
 * MPInfo pairs a non-empty map of named MetricProcessors.MPAndConfig entries with an optional
 * preload period. Both constructors reject null or empty maps, but the lists inside mpInfo and the
 * preload values are not checked.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.MetricProcessors;
import com.vmware.vcops.service.analytics.TimePeriod;

import java.util.List;
import java.util.Map;

/** 
 *  register request with metric processor config info and the MPs for the particular resource type
 */
public class MPRegisterRequest {
    /**
     * Each key maps to a list, so one key can carry several MPInfo entries, each with its own
     * preload.
     */
    public final Map<Integer, List<MPInfo>>  mpInfo;
    
    // contains the information needed to register the metric processor
    public static class MPInfo
    {
        public final Map<String, MetricProcessors.MPAndConfig> mps;
        public final TimePeriod preload;

        public MPInfo(Map<String, MetricProcessors.MPAndConfig> mps, TimePeriod preload)
        {
           // Rejects a null or empty map before any field is set; preload may be null.
           if (mps == null || mps.isEmpty())
                throw new IllegalArgumentException("null/empty mps");
            this.mps = mps;
            this.preload = preload;
        }
        
        @Override
        public String toString() {
            return "MPInfo [mps=" + mps + ", preload=" + preload + "]";
        }
    }

    public MPRegisterRequest(Map<Integer, List<MPInfo>> mpInfo) {
        // Only the outer map is checked, so an entry with a null or empty list is still accepted.
        if (mpInfo == null || mpInfo.isEmpty())
            throw new IllegalArgumentException("null/empty mpInfo");
        this.mpInfo = mpInfo;
    }

    @Override
    public String toString() {
        return "MPRegisterRequest [mpInfo=" + mpInfo + "]";
    }
}
