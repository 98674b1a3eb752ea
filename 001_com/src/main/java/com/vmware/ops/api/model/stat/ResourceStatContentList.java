/*
 * Jackson model grouping several ResourceStatContent items under resource-stat-content, together
 * with a reporter id.
 */
package com.vmware.ops.api.model.stat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** The stats of several resources, sent together by one reporter. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceStatContentList {
    @JsonProperty("resource-stat-content")
    private List<ResourceStatContent> list;
    private String reporterId;

    public ResourceStatContentList() {
        // The no-argument constructor starts with a fresh empty list, so a default-built object
        // can take items. The other constructor keeps the caller's list itself, and nothing checks
        // it for null.
        this(new ArrayList<ResourceStatContent>());
    }

    public ResourceStatContentList(List<ResourceStatContent> list) {
        this.list = list;
    }

    public List<ResourceStatContent> getList() {
        return list;
    }

    public String getReporterId() {
        return reporterId;
    }

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }
}
