/*
 * Wraps capacity self-monitoring info together with an optional error message and tracer. Every
 * constructor delegates to the three-argument one, so the parent is initialised and the field is
 * set in only one place.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.capacity.selfmonitoring.CapacitySelfMonitoringInfo;

public class CapacityComputationInfoResult extends PlatformResult {
    public final CapacitySelfMonitoringInfo capacityComputationInfo;

    private static final long serialVersionUID = 1L;

    public CapacityComputationInfoResult(PlatformTracer tracer) {
        // Neither a message nor info is supplied here, so both are passed on as null.
        this(null, tracer, null);
    }
    
    public CapacityComputationInfoResult(String errorMessage, PlatformTracer tracer){
        this(errorMessage, tracer, null);
    }
    
    public CapacityComputationInfoResult(String errorMsg, PlatformTracer tracer, CapacitySelfMonitoringInfo capacityComputationInfo){
        super(errorMsg, tracer);
        this.capacityComputationInfo = capacityComputationInfo;
    }
    
    public CapacityComputationInfoResult(PlatformTracer tracer, CapacitySelfMonitoringInfo capacityComputationInfo){
        // This is the success path: the message is passed as null and the info is kept.
        this(null, tracer, capacityComputationInfo);
    }
}
