/*
 * Carries one TimeRange as a platform result, or an error message with a tracer. The two error
 * constructors leave the range null. When results are merged, the first non-null range wins.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.TimeRange;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class TimeRangeResult extends PlatformResult {
    private static final long serialVersionUID = 5148970492697020439L;
    private TimeRange timeRange;

    public TimeRangeResult(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public TimeRangeResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public TimeRangeResult(PlatformError err, PlatformTracer parentTracer) {
        super(err, parentTracer);
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange range) {
        timeRange = range;
    }

    /**
     * Only another TimeRangeResult is merged; any other type is ignored entirely, super.merge
     * included. A range that is already set is kept, so merging a result holding r1 with one
     * holding r2 leaves r1, while a null range takes r2.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof TimeRangeResult) {
            TimeRangeResult otherResult = (TimeRangeResult) obj;

            TimeRange otherRange = otherResult.getTimeRange();
            if (otherRange != null && timeRange == null) {
                timeRange = otherRange;
            }
            super.merge(obj);
        }
    }
}
