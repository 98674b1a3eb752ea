/*
 * Holds the time capacity pre-computation last ran, or an error outcome in which that time is
 * null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class CapacityPreComputationInfo extends PlatformResult {

    public final Long lastPreComputationTime;
    

    /**
     * The time is boxed, so a null argument is accepted and stored as it is.
     */
    public CapacityPreComputationInfo(Long lastPreComputationTime) {
        this.lastPreComputationTime = lastPreComputationTime;
    }

    public CapacityPreComputationInfo(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.lastPreComputationTime = null;
    }
    
}
