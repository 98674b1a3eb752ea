/*
 * Holds the result of one Amazon S3 reachability check for the cloud proxy as a Jackson-mapped
 * bean: a three-state status, the time of this ping and of the last successful one, a response
 * code and a reason. Every field starts non-null, so a fresh or partly deserialized instance
 * reports NONE, empty strings and code 0.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyAmazonS3PingStatusDTO {

    /**
     * Under default Jackson settings these constants are written by name, so renaming one changes
     * the value on the wire. NONE is the state before any ping result is set.
     */
    public static enum SuccessFailStatus {
        NONE,
        SUCCESS,
        FAIL
    }

    @JsonProperty("status")
    private SuccessFailStatus status = SuccessFailStatus.NONE;

    @JsonProperty("ping_time")
    private String pingTime = "";

    @JsonProperty("last_successful_ping_time")
    private String lastSuccessfulPingTime = "";


    @JsonProperty("response_code")
    private int responseCode = 0;

    @JsonProperty("reason")
    private String reason = "";

    public SuccessFailStatus getStatus() {
        return status;
    }

    public void setStatus(SuccessFailStatus status) {
        this.status = status;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public String getLastSuccessfulPingTime() {
        return lastSuccessfulPingTime;
    }

    public void setLastSuccessfulPingTime(String lastSuccessfulPingTime) {
        this.lastSuccessfulPingTime = lastSuccessfulPingTime;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
