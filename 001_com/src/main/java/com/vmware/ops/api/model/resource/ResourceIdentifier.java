/*
 * Jackson model of one identifier of a resource key. It holds a nested type object, with the name
 * and the uniqueness flag, plus the value. getName and isUniquelyIdentifying read through the
 * nested object and are left out of JSON, so the JSON carries only identifierType and value.
 */
package com.vmware.ops.api.model.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** One identifier of a resource key: its type (name, and whether it is part of the key's uniqueness) and value. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceIdentifier {
    /**
     * Created with the object, so the three-argument constructor can fill it directly.
     * setIdentifierType may replace it with null, and both derived getters allow for that.
     */
    private IdentifierType identifierType = new IdentifierType();
    private String value;

    public ResourceIdentifier() {
    }

    public ResourceIdentifier(String name, String value, boolean uniquelyIdentifying) {
        identifierType.name = name;
        identifierType.isPartOfUniqueness = uniquelyIdentifying;
        this.value = value;
    }

    public IdentifierType getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(IdentifierType identifierType) {
        this.identifierType = identifierType;
    }

    @JsonIgnore
    public String getName() {
        return identifierType == null ? null : identifierType.name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @JsonIgnore
    public boolean isUniquelyIdentifying() {
        return identifierType != null && identifierType.isPartOfUniqueness;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IdentifierType {
        @JsonProperty
        private String name;
        @JsonProperty
        private boolean isPartOfUniqueness;
    }
}
