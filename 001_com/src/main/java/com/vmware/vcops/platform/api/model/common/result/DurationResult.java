package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Date;

/**
 * A span of time, such as the lifetime of a resource: from start to end.
 */
public class DurationResult extends PlatformResult {

    private static final long serialVersionUID = 1L;

    private Date start;

    private Date end;

    public DurationResult() {
    }

    public DurationResult(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public DurationResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public DurationResult(PlatformError err, PlatformTracer parentTracer) {
        super(err, parentTracer);
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    /**
     * Milliseconds from start to end, or null when either is missing.
     */
    public Long getDurationMillis() {
        return start == null || end == null ? null : end.getTime() - start.getTime();
    }

    /**
     * Keeps the earliest start and the latest end of the two results.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof DurationResult) {
            DurationResult other = (DurationResult) obj;
            if (other.start != null && (start == null || other.start.before(start))) {
                start = other.start;
            }
            if (other.end != null && (end == null || other.end.after(end))) {
                end = other.end;
            }
            super.merge(obj);
        }
    }
}
