/*
 * Carries the body of an online-state change request and maps each field to a snake_case JSON key
 * through Jackson annotations. The slice endpoint reads it to pick an action, and for offline
 * requests it also reads the cluster-restarting flag. Cluster-level changes pass the whole object
 * to the service. The fluent setters return the same instance so calls can be chained.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OnlineStateChangeRequest {

    /**
     * Has no default, so a body without online_state leaves it null, and the slice endpoint
     * rejects that as an invalid transition.
     */
    @JsonProperty("online_state")
    private OnlineStateChange onlineState;
    @JsonProperty("online_state_reason")
    private String onlineStateReason = "";
    @JsonProperty("online_state_reason_ui_visibility")
    private boolean onlineStateReasonUiVisibility = false;
    @JsonProperty("is_cluster_restarting")
    private boolean isClusterRestarting = false;

    public OnlineStateChangeRequest setOnlineState(
        OnlineStateChange incoming) {
        onlineState = incoming;
        return this;
    }

    public OnlineStateChangeRequest setOnlineStateReason(String incoming) {
        onlineStateReason = incoming;
        return this;
    }

    public OnlineStateChangeRequest
        setOnlineStateReasonUiVisibility(boolean onlineStateReasonVisibility) {
        onlineStateReasonUiVisibility = onlineStateReasonVisibility;
        return this;
    }

    public OnlineStateChange getOnlineState() {
        return onlineState;
    }

    public String getOnlineStateReason() {
        return onlineStateReason;
    }

    public boolean getOnlineStateReasonUiVisibility() {
        return onlineStateReasonUiVisibility;
    }

    public boolean getIsClusterRestarting() {
        return isClusterRestarting;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setIsClusterRestarting(boolean clusterRestarting) {
        isClusterRestarting = clusterRestarting;
    }

    @Override
    public String toString() {
        return "{\"online_state\":\"" + onlineState + "\"" + ", \"" +
            "online_state_reason\":\"" + onlineStateReason + "\"" + ", \"" +
            "online_state_reason_ui_visibility\":\"" + onlineStateReasonUiVisibility + "\"" +
            ", " + "\"is_cluster_restarting\":\"" +
            isClusterRestarting + "\"" + "}";
    }
}
