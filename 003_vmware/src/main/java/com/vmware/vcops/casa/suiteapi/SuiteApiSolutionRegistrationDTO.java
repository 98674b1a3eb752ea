package com.vmware.vcops.casa.suiteapi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Object mapping for solution registration data exchanged with the SuiteAPI.
 */
public class SuiteApiSolutionRegistrationDTO {

    /**
     * JSON names equal the field names. enabled stays false when the property is absent.
     */
    @JsonProperty("pakId")
    private String pakId;

    @JsonProperty("enabled")
    private boolean enabled;

    /**
     * Return the pakId
     * @return Return the pakId.
     */
    public String getPakId() {
        return pakId;
    }

    /**
     * Sets the pakId
     * @param pakId Sets the pakId.
     */
    public void setPakId(String pakId) {
        this.pakId = pakId;
    }

    /**
     * Return the enabled
     * @return Return the enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled
     * @param enabled Sets the enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
