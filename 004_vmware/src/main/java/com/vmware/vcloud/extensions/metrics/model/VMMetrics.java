/*
 * Holds one entity's metric batch as bound by Jackson, keyed by an id that the JSON may supply as
 * either "vmId" or "edgeId". The timestamp is exchanged in seconds but kept in milliseconds, and
 * getUniqueId picks a display key from id, entityId and vdc.
 */
package com.vmware.vcloud.extensions.metrics.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VMMetrics {

    /**
     * Shared by the vmId and edgeId properties: whichever key is bound last wins, and
     * serialization writes the same value under both names.
     */
    private String id = null;

    @JsonProperty("interval")
    private Integer interval;

    @JsonProperty("metrics")
    private Collection<VMMetric> metrics;

    @JsonIgnore
    private Long timestampInMS;

    @JsonProperty("edgeIdForVm")
    private String edgeIdForVM = null;

    @JsonProperty("entityId")
    private String entityId = null;

    @JsonProperty("vdc")
    private String vdc = null;

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Collection<VMMetric> getMetrics() {
        return metrics;
    }

    public void setMetrics(Collection<VMMetric> metrics) {
        this.metrics = metrics;
    }

    /**
     * Integer division truncates: 1700500 ms reads back as 1700 seconds. Unboxing throws if no
     * timestamp was ever set.
     */
    @JsonProperty("timestamp")
    public Long getTimestamp() {
        // convert timestamp to seconds
        return timestampInMS / 1000;
    }

    @JsonIgnore
    public Long getTimestampInMS() {
        return timestampInMS;
    }

    /**
     * Example: 1700 seconds is stored as 1700000 ms; a null argument throws on unboxing.
     */
    @JsonProperty("timestamp")
    public void setTimestamp(Long timestamp) {
        // convert timestamp to milliseconds
        this.timestampInMS = timestamp * 1000;
    }

    @JsonProperty("vmId")
    public String getVmId() {
        return id;
    }

    /**
     * Falls back to entityId when id is null, adding the vdc in parentheses when both are present,
     * so entityId "e1" with vdc "v1" gives "e1 (v1)"; it returns null only when id and entityId
     * are both null.
     */
    public String getUniqueId() {
        if (id != null) {
            return id;
        } else {
            if (entityId != null && vdc != null) {
                return entityId + " (" + vdc + ")";
            } else {
                return entityId;
            }
        }
    }

    @JsonProperty("vmId")
    public void setVmId(String vmId) {
        this.id = vmId;
    }

    @JsonProperty("edgeId")
    public void setEdgeId(String edgeId) {
        this.id = edgeId;
    }

    @JsonProperty("edgeId")
    public String getEdgeId() {
        return this.id;
    }

    public String getEdgeIdForVM() {
        return edgeIdForVM;
    }

    public void setEdgeIdForVM(String edgeIdForVM) {
        this.edgeIdForVM = edgeIdForVM;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getVdc() {
        return vdc;
    }

    public void setVdc(String vdc) {
        this.vdc = vdc;
    }
}
