/*
 * Read-only model of one resource's current properties. With no setters, Jackson fills the private
 * fields, and the JSON array named property fills the name-value list.
 */
package com.vmware.ops.api.model.resource;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.api.model.common.NameValuePair;

/** The current property values of one resource. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceProperties {
    private String resourceId;
    /**
     * Stays null, not empty, when the answer has no property field.
     */
    @JsonProperty("property")
    private List<NameValuePair> resourceProperties;

    public String getResourceId() {
        return resourceId;
    }

    public List<NameValuePair> getResourceProperties() {
        return resourceProperties;
    }
}
