/*
 * Body of the multi-resource latest-stats query. The per-resource call in ResourcesClient instead
 * turns maxSamples and statKey into URL parameters. NON_NULL drops unset fields from the JSON.
 */
package com.vmware.ops.api.model.stat;

import java.util.UUID;

import com.fasterxml.jackson.annotation.JsonInclude;

/** A query for the latest samples of the given stat keys of the given resources. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LatestStatQuery {
    private UUID[] resourceId;
    private String[] statKey;
    /**
     * Boxed, so it is null until set. Because the setter takes an int, it cannot be reset to null.
     */
    private Integer maxSamples;

    public UUID[] getResourceId() {
        return resourceId;
    }

    public void setResourceId(UUID[] resourceId) {
        this.resourceId = resourceId;
    }

    public String[] getStatKey() {
        return statKey;
    }

    public void setStatKey(String[] statKey) {
        this.statKey = statKey;
    }

    public Integer getMaxSamples() {
        return maxSamples;
    }

    public void setMaxSamples(int maxSamples) {
        this.maxSamples = maxSamples;
    }
}
