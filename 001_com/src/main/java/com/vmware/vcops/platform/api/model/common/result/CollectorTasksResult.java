/*
 * Holds a map of collector tasks keyed by string with untyped values, or an error message. The
 * field is public and can be reassigned, and it stays null after the no-argument and error
 * constructors.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class CollectorTasksResult extends PlatformResult {

    public Map<String, Object> tasks;

    public CollectorTasksResult(Map<String, Object> tasks) {
        super();
        this.tasks = tasks;
    }

    public CollectorTasksResult() {

    }

    /**
     * Should be used only in case of error.
     */
    public CollectorTasksResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

}
