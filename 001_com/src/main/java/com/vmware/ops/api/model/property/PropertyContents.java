/*
 * Gathers PropertyContent items into the body that ResourcesClient.addProperties posts, serialized
 * under the JSON name property-content.
 */
package com.vmware.ops.api.model.property;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The properties sent to one resource in one request. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyContents {
    /**
     * Starts empty, not null, so addPropertyContent works at once. The getter returns this live
     * list, so changes through it alter the object.
     */
    @JsonProperty("property-content")
    private List<PropertyContent> propertyContents = new ArrayList<PropertyContent>();

    public List<PropertyContent> getPropertyContents() {
        return propertyContents;
    }

    public void addPropertyContent(PropertyContent propertyContent) {
        propertyContents.add(propertyContent);
    }
}
