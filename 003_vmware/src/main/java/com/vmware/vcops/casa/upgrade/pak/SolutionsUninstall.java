/*
 * Holds the progress report of a solution uninstall task as a JSON bean. Jackson fills the
 * annotated fields from a document and drops unknown properties. The getters expose the task ID,
 * state, status message, error messages and links, and toString hands the whole object to
 * StrFunction.toJson. Setters return this so calls can be chained, and all but setErrorMessages
 * are package-private.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.List;

/**
 * Extra properties in the incoming JSON are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SolutionsUninstall {

    // Generic progress fields

    @JsonProperty("taskId")
    private String taskId;

    /**
     * Description and the two time fields have no accessors; Jackson reaches them through the
     * field annotations, and the times stay as raw text.
     */
    @JsonProperty("description")
    private String description;

    @JsonProperty("taskState")
    private String taskState;

    @JsonProperty("statusMessage")
    private String statusMessage;

    @JsonProperty("createdTime")
    private String createdTime;

    @JsonProperty("lastUpdateTime")
    private String lastUpdateTime;

    @JsonProperty("errorMessages")
    private List<String> errorMessages;

    @JsonProperty("links")
    private List<Link> links;

    public String getTaskId() {
        return this.taskId;
    }

    /**
     * Stores its argument as the task ID whatever the parameter name, and returns this for
     * chaining.
     */
    SolutionsUninstall setTaskId(String pakFile) {
        this.taskId = pakFile;
        return this;
    }

    public List<Link> getLinks() {
        return links;
    }

    SolutionsUninstall setLinks(List<Link> links) {
        this.links = links;
        return this;
    }

    public List<String> getErrorMessages() {
        return this.errorMessages;
    }

    public SolutionsUninstall setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
        return this;
    }

    public String getTaskState() {
        return this.taskState;
    }

    SolutionsUninstall setTaskState(String taskState) {
        this.taskState = taskState;
        return this;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    SolutionsUninstall setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
