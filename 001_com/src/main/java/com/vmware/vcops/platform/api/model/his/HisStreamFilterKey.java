/*
 * Composite key naming one filter within one stream, used as the id type for stream filter
 * entries; equality and hashing combine both UUIDs.
 */
package com.vmware.vcops.platform.api.model.his;

import java.io.Serializable;
import java.util.UUID;

public class HisStreamFilterKey implements Serializable {

    private static final long serialVersionUID = 2991156202970674843L;

    private UUID streamId;
    private UUID filterId;

    public HisStreamFilterKey(
            UUID streamId,
            UUID filterId) {
        this.streamId = streamId;
        this.filterId = filterId;
    }

    /**
     * Two keys are equal only when both the filter id and the stream id match; both fields must be
     * non-null for this comparison.
     */
    @Override
    public boolean equals(
            Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        HisStreamFilterKey that = (HisStreamFilterKey) o;

        if (!filterId.equals(that.filterId)) { return false; }
        if (!streamId.equals(that.streamId)) { return false; }

        return true;
    }

    /**
     * Combines the hashes as 31 * streamHash + filterHash, consistent with equals; the setters
     * change the hash, so a key must not be altered while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int result = streamId.hashCode();
        result = 31 * result + filterId.hashCode();
        return result;
    }

    /**
     * Prints as streamId/filterId.
     */
    @Override public String toString() {
        return streamId + "/" + filterId;
    }

    public UUID getStreamId() {
        return streamId;
    }

    public void setStreamId(
            UUID streamId) {
        this.streamId = streamId;
    }

    public UUID getFilterId() {
        return filterId;
    }

    public void setFilterId(
            UUID filterId) {
        this.filterId = filterId;
    }
}
