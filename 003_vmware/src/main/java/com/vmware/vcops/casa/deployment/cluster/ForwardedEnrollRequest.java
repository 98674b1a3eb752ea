/*
 * Wraps an EnrollRequest together with the master's endpoint so both travel as one JSON object
 * under "enroll_request" and "master_addr". The class and the setters for enrollRequest and
 * forwardedSlice are package-private, so only code in this package can build one, while
 * setMasterAddr is public. forwardedSlice is deprecated but is still mapped to "forwarded_slice".
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Wrapper for a EnrollRequest that is intended to be forwarded to the master.
 *
 */
class ForwardedEnrollRequest {

    @JsonProperty("enroll_request")
    private EnrollRequest enrollRequest;

    @JsonProperty("forwarded_slice")
    @Deprecated
    private String forwardedSlice;

    /* endpoint for the master */
    @JsonProperty("master_addr")
    private String masterAddr;


    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }


    public EnrollRequest getEnrollRequest() {
        return enrollRequest;
    }

    ForwardedEnrollRequest setEnrollRequest(EnrollRequest enrollRequest) {
        this.enrollRequest = enrollRequest;
        return this;
    }

    @Deprecated
    public String getForwardedSlice() {
        return forwardedSlice;
    }

    @Deprecated
    ForwardedEnrollRequest setForwardedSlice(String forwardedSlice) {
        this.forwardedSlice = forwardedSlice;
        return this;
    }

    public String getMasterAddr() {
        return masterAddr;
    }

    public ForwardedEnrollRequest setMasterAddr(String masterAddr) {
        this.masterAddr = masterAddr;
        return this;
    }

}
