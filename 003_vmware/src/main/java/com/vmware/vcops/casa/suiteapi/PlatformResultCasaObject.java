/*
 * Carries the outcome of a platform call as a list of error messages and three separate Boolean
 * outcome flags. Each value stays null until its setter is called, so null means "not reported"
 * rather than false. Nothing here forces exactly one flag to be true.
 */
package com.vmware.vcops.casa.suiteapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson skips JSON properties that have no matching setter instead of failing to read the
 * object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformResultCasaObject {
    private ArrayList<String> errorMessages = null;
    private Boolean succeededCompletely = null;
    private Boolean succeededPartially = null;
    private Boolean failedCompletely = null;

    public void setErrorMessages(ArrayList<String> errorMessages) {
        // Stores a copy, so later changes to the caller's list do not reach this object. A null
        // argument makes the ArrayList constructor throw NullPointerException.
        this.errorMessages = new ArrayList<String>(errorMessages);
    }

    public List<String> getErrorMessages() {
        // Returns the stored list itself, so a caller that changes it changes this object.
        return this.errorMessages;
    }

    public Boolean getSucceededCompletely() {
        return succeededCompletely;
    }

    public Boolean getSucceededPartially() {
        return succeededPartially;
    }

    public Boolean getFailedCompletely() {
        return failedCompletely;
    }

    public void setSucceededCompletely(Boolean succeededCompletely) {
        this.succeededCompletely = succeededCompletely;
    }

    public void setSucceededPartially(Boolean succeededPartially) {
        this.succeededPartially = succeededPartially;
    }

    public void setFailedCompletely(Boolean failedCompletely) {
        this.failedCompletely = failedCompletely;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PlatformErrorCasaObject {
        private String message = null;

        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
