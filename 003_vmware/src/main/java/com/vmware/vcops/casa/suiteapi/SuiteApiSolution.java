package com.vmware.vcops.casa.suiteapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One solution as the SuiteAPI lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuiteApiSolution {

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("version")
    private String version;

    @JsonProperty("description")
    private String description;

    @JsonProperty("adapterKindKeys")
    private List<String> adapterKindKeys;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getAdapterKindKeys() {
        return adapterKindKeys;
    }

    public void setAdapterKindKeys(List<String> adapterKindKeys) {
        this.adapterKindKeys = adapterKindKeys;
    }
}
