/*
 * Result that tracks the earliest and latest time reported by a set of merged results, so
 * getTimeDifference gives their spread. A successful result starts with min and max equal to its
 * single time, and merging widens that range.
 */
package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class TimeDifferenceResult extends PlatformResult {
    private static final long serialVersionUID = -3259993518328542470L;
    private long minimalTime = 0;
    private long maximalTime = 0;

    public TimeDifferenceResult(long time) {
        this.minimalTime = time;
        this.maximalTime = time;
    }

    public TimeDifferenceResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public TimeDifferenceResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }

    public long getTimeDifference() {
        // Example: times 100, 130 and 90 merged give min 90, max 130 and a difference of 40; a
        // single result gives 0.
        return maximalTime - minimalTime;
    }

    @Override
    public void merge(PlatformResult obj) {
        // Results of any other type are ignored entirely, including the base-class merge.
        if (obj instanceof TimeDifferenceResult) {
            TimeDifferenceResult result = (TimeDifferenceResult) obj;
            // A completely failed result holds no time (min and max stay 0), so it is not counted.
            boolean noTime = this.isFailedCompletely();
            if (!result.isFailedCompletely()) {
                if (noTime || result.minimalTime < this.minimalTime) {
                    this.minimalTime = result.minimalTime;
                }
                if (noTime || result.maximalTime > this.maximalTime) {
                    this.maximalTime = result.maximalTime;
                }
            }
            // This runs after the time update, and noTime was read before it, so that check saw
            // this result's state from before the merge.
            super.merge(obj);
        }
    }

}
