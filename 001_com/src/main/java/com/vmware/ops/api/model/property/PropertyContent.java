/*
 * Mutable Jackson bean holding one key, an array of timestamps and an array of string values.
 * Nothing here checks that the two arrays have the same length.
 */
package com.vmware.ops.api.model.property;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The values of one property key at the given times. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyContent {
    private String statKey;
    private long[] timestamps;
    private String[] values;

    public String getStatKey() {
        return statKey;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    /**
     * The setters store the caller's arrays themselves, not copies, so later changes to those
     * arrays show in this object.
     */
    public void setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
