/*
 * Holds disk space figures keyed by name, read from the JSON key "disk_space". valueOf parses JSON
 * text into an instance through the shared object mapper, and any unknown keys in that text are
 * skipped.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnvironmentInformationResponse {

    public static final String DATA_STORAGE_PATH_KEY = "STORAGE_DB";

    /**
     * Starts as an empty map, so getDiskspace returns an empty map rather than null when the JSON
     * has no "disk_space" key.
     */
    @JsonProperty("disk_space")
    private Map<String, Diskspace> diskspace = new HashMap<String, Diskspace>();

    @Override
    public String toString() {
        return "EnvironmentInformationResponse [diskspace=" + diskspace + "]";
    }

    public static EnvironmentInformationResponse valueOf(String json) throws InstantiationException {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, EnvironmentInformationResponse.class);
        } catch (IOException e) {
            // Parse and read errors become InstantiationException, which keeps only the message
            // text of the cause.
            throw new InstantiationException("Could not instantiate EnvironmentInformationResponse: " + e.toString());
        }
    }

    public Map<String, Diskspace> getDiskspace() {
        return diskspace;
    }

    public void setDiskspace(Map<String, Diskspace> diskspace) {
        this.diskspace = diskspace;
    }
}
