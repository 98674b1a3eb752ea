/*
 * Holds the sync progress for one slice as three JSON-mapped fields: an id, a whole-number
 * percentage and a text description. Callers build an instance through chained setters. Jackson
 * maps each field to and from the snake_case property named in its annotation. The toString,
 * equals and hashCode methods all cover the same three fields, so two instances built with equal
 * values compare and hash alike.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/*
 * POJO to store sync status percentage.
 */
public class SyncStatus {

    @JsonProperty("slice_uuid")
    private String sliceUuid;

    /*
     * Percentage completed. E.g. if it should be displayed as "71%", then
     * percentComplete should be 71.
     */
    @JsonProperty("percent_complete")
    private Integer percentComplete;

    @JsonProperty("status_description")
    private String statusDescription;

    public String getSliceUuid() {
        return sliceUuid;
    }

    /**
     * Each setter returns this, so a status can be built in one expression such as new
     * SyncStatus().setSliceUuid(id).setPercentComplete(71).
     */
    public SyncStatus setSliceUuid(String sliceUuid) {
        this.sliceUuid = sliceUuid;
        return this;
    }

    public Integer getPercentComplete() {
        return percentComplete;
    }

    public SyncStatus setPercentComplete(Integer percentComplete) {
        this.percentComplete = percentComplete;
        return this;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public SyncStatus setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
        return this;
    }

    @Override
    public String toString() {
        // The text form comes from StrFunction.toJson rather than being built here.
        return StrFunction.toJson(this);
    }

    @Override
    public int hashCode() {
        // Folds the three fields in a fixed order, with a null field adding 0, so the result
        // matches equals. With all fields null the steps are 31, 961 and 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((percentComplete == null) ? 0 : percentComplete.hashCode());
        result = prime * result + ((sliceUuid == null) ? 0 : sliceUuid.hashCode());
        result = prime * result + ((statusDescription == null) ? 0 : statusDescription.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // A null argument fails this test and returns false, and a subclass instance can still
        // compare equal.
        if (!(obj instanceof SyncStatus)) {
            return false;
        }

        SyncStatus other = (SyncStatus) obj;
        // Each field is compared so that two nulls match, while null against a value does not.
        if (percentComplete == null) {
            if (other.percentComplete != null) {
                return false;
            }
        } else if (!percentComplete.equals(other.percentComplete)) {
            return false;
        }

        if (sliceUuid == null) {
            if (other.sliceUuid != null) {
                return false;
            }
        } else if (!sliceUuid.equals(other.sliceUuid)) {
            return false;
        }

        if (statusDescription == null) {
            if (other.statusDescription != null) {
                return false;
            }
        } else if (!statusDescription.equals(other.statusDescription)) {
            return false;
        }

        return true;
    }
}
