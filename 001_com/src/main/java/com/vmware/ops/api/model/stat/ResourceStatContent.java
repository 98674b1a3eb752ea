/*
 * Jackson model of one resource's stats: its resource key and a list of StatContent items,
 * serialized under stat-contents.
 */
package com.vmware.ops.api.model.stat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.api.model.resource.ResourceKey;

import java.util.ArrayList;
import java.util.List;

/** The stats of one resource, named by its key. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceStatContent {
    private ResourceKey resourceKey;
    @JsonProperty("stat-contents")
    private List<StatContent> statContents = new ArrayList<StatContent>();

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public List<StatContent> getStatContents() {
        return statContents;
    }

    public void addStatContent(StatContent statContent) {
        statContents.add(statContent);
    }
}
