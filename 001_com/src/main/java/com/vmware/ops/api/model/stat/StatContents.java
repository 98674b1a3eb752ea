/*
 * Body that ResourcesClient.addStats posts: StatContent items serialized under stat-content.
 */
package com.vmware.ops.api.model.stat;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The stats sent to one resource in one request. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatContents {
    /**
     * Starts empty, so addStatContent works at once. The getter hands out this live list.
     */
    @JsonProperty("stat-content")
    private List<StatContent> statContents = new ArrayList<StatContent>();

    public List<StatContent> getStatContents() {
        return statContents;
    }

    public void addStatContent(StatContent statContent) {
        statContents.add(statContent);
    }
}
