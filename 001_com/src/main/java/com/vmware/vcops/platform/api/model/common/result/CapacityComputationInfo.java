/*
 * Reports when capacity computation last ran and what state it ended in, or an error in which both
 * values are null. ComputationState pairs each constant with a lowercase text code.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class CapacityComputationInfo extends PlatformResult {

    /**
     * getState returns the lowercase code; for example, IN_PROGRESS gives "in_progress", while
     * name() would give the upper-case constant name.
     */
    public enum ComputationState {
        SUCCEEDED("succeeded"),
        FAILED("failed"),
        IN_PROGRESS("in_progress"),
        UNKNOWN("unknown");
        
        private final String state;
        ComputationState(String state){
            this.state = state;
        }
        
        public String getState(){
            return this.state;
        }
    }
    
    public final Long lastComputationTime;
    public final ComputationState computationState;
    
    public CapacityComputationInfo(Long lastComputationTime, ComputationState computationState) {
        this.lastComputationTime = lastComputationTime;
        this.computationState = computationState;
    }

    public CapacityComputationInfo(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        // Both fields are boxed types, so the error outcome can leave them null.
        this.lastComputationTime = null;
        this.computationState = null;
    }

}
