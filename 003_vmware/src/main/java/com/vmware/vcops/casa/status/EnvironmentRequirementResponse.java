/*
 * Records whether each environment requirement is met, under the JSON key "env_requirements".
 * valueOf parses JSON text into an instance, and allRequirementsMet reduces the whole map to one
 * answer.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.Map;

public class EnvironmentRequirementResponse {

    @JsonProperty("env_requirements")
    private Map<EnvironmentRequirementKey, Boolean> envRequirements;

    public EnvironmentRequirementResponse() {
    }

    public EnvironmentRequirementResponse(Map<EnvironmentRequirementKey, Boolean> envRequirements) {
        this.envRequirements = envRequirements;
    }

    public boolean allRequirementsMet() {
        // A null map means nothing was reported, so it counts as met, for example after the
        // no-argument constructor. An empty map also reaches the final return true.
        if (envRequirements == null) return true;
        // Stops at the first false value. For example {DISKSPACE: true} gives true and {DISKSPACE:
        // false} gives false.
        for (Boolean requirementMet : envRequirements.values()) {
            if (requirementMet == false) {
                return false;
            }
        }

        return true;
    }

    public static EnvironmentRequirementResponse valueOf(String json) throws InstantiationException {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, EnvironmentRequirementResponse.class);
        } catch (IOException e) {
            // Parse and read errors become InstantiationException, which keeps only the message
            // text of the cause.
            throw new InstantiationException("Could not instantiate EnvironmentRequirementResponse: " + e.toString());
        }
    }

    public Map<EnvironmentRequirementKey, Boolean> getEnvRequirements() {
        return envRequirements;
    }

    public void setEnvRequirements(Map<EnvironmentRequirementKey, Boolean> envRequirements) {
        this.envRequirements = envRequirements;
    }

    @Override
    public String toString() {
        return "EnvironmentRequirementResponse{" +
                "envRequirements=" + envRequirements +
                '}';
    }
}
