/*
 * Carries a ServiceResponse inside a PlatformResult and passes the tracer up to the superclass in
 * every constructor. The first constructor stores the response. The error constructors hand their
 * plain or localized message to the superclass and leave the response null until setServiceResults
 * is called.
 */
package com.vmware.vcops.service.platform;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Wrapper for a ServiceResponse object. 
 * 
 * Can return different messages in case of failure
 */
public class ServiceResponseResult extends PlatformResult {

    private ServiceResponse serviceResults;

    private static final long serialVersionUID = 1L;

    public ServiceResponseResult(ServiceResponse serviceResults, PlatformTracer tracer) {
        super(tracer);
        this.serviceResults = serviceResults;
    }

    /**
     * On this error path serviceResults stays null, so getServiceResults returns null unless a
     * response is set afterwards.
     */
    public ServiceResponseResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public ServiceResponseResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public void setServiceResults(ServiceResponse serviceResults) {
        this.serviceResults = serviceResults;
    }

    public ServiceResponse getServiceResults() {
        return serviceResults;
    }

}
