/*
 * Holds a list of job contexts for a status query, or, via the error constructor, an error message
 * and tracer with the list left null. Unlike the single-job result, the list is not final and can
 * be replaced through the setter after construction.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.statsplatform.persistence.remediation.JobContext;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.List;

/**
 * <p/>
 * Wraps a list of jobs
 */
public class ActionStatusDetailsResult extends PlatformResult {

    private static final long serialVersionUID = -2768098850749582447L;

    private List<JobContext> jobContexts;

    public ActionStatusDetailsResult(final List<JobContext> jobContexts) {
        this.jobContexts = jobContexts;
    }

    public ActionStatusDetailsResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
        // Error results carry no jobs, so callers must check the list for null before iterating
        // it.
        this.jobContexts = null;
    }

    public List<JobContext> getJobContexts() {
        return jobContexts;
    }

    /**
     * Stores the given list reference as is; later changes to that list show through this result.
     */
    public void setJobContexts(List<JobContext> jobContexts) {
        this.jobContexts = jobContexts;
    }

    @Override
    public String toString() {
        return "ActionStatusDetailResult{" +
                "jobContexts=" + jobContexts +
                '}';
    }
}
