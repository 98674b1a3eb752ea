/*
 * Holds the job context found for one job, or, via the error constructor, an error message and
 * tracer with no context. The field is final and has no setter, so the context is fixed at
 * construction and callers must check for null on error results.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.statsplatform.persistence.remediation.JobContext;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * <p/>
 * Wraps the job context for a given <code>jobId</code>
 */
public class ActionStatusDetailResult extends PlatformResult {

    private static final long serialVersionUID = -2195840208260756023L;

    private final JobContext jobContext;

    public ActionStatusDetailResult(final JobContext jobContext) {
        this.jobContext = jobContext;
    }

    public ActionStatusDetailResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
        // The final field has to be assigned on every constructor path, so the error path sets it
        // explicitly to null.
        this.jobContext = null;
    }

    public JobContext getJobContext() {
        return jobContext;
    }

    @Override
    public String toString() {
        return "ActionStatusDetailResult{" +
                "jobContext=" + jobContext +
                '}';
    }
}
