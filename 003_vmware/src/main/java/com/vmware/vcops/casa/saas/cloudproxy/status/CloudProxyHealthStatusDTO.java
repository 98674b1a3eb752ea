/*
 * Carries the cloud proxy's health verdict as a Jackson-mapped bean: whether it is healthy,
 * whether it is about to halt and which side the halt response came from, plus the times of the
 * last check and of the last successful ping. The booleans start false and the strings empty.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyHealthStatusDTO {

    public static enum HaltResponseSource {
        GW,
        VROPS
    }

    /**
     * Unlike the other fields this one has no initializer, so it stays null until it is set and is
     * serialized as null if never assigned.
     */
    @JsonProperty("halt_response_source")
    private HaltResponseSource haltResponseSource;

    /**
     * Defaults to false, so a status that was never filled in reads as unhealthy rather than
     * healthy.
     */
    @JsonProperty("is_healthy")
    private boolean isHealthy = false;

    @JsonProperty("going_to_halt")
    private boolean goingToHalt = false;

    @JsonProperty("last_check_time")
    private String lastCheckTime = "";

    @JsonProperty("last_successful_ping")
    private String lastSuccessfulPing = "";

    public HaltResponseSource getHaltResponseSource() {
        return haltResponseSource;
    }

    public void setHaltResponseSource(HaltResponseSource haltResponseSource) {
        this.haltResponseSource = haltResponseSource;
    }

    public boolean getIsHealthy() {
        return isHealthy;
    }

    public void setIsHealthy(boolean healthy) {
        isHealthy = healthy;
    }

    public boolean isGoingToHalt() {
        return goingToHalt;
    }

    public void setGoingToHalt(boolean goingToHalt) {
        this.goingToHalt = goingToHalt;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public String getLastSuccessfulPing() {
        return lastSuccessfulPing;
    }

    public void setLastSuccessfulPing(String lastSuccessfulPing) {
        this.lastSuccessfulPing = lastSuccessfulPing;
    }


    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
