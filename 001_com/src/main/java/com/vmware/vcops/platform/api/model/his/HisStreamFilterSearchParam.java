/*
 * Pagination and sort parameters for listing the filters of one stream: streamId selects the
 * stream, from and count pass to PaginationParam, and results sort by DATE unless other criteria
 * are set, through the HisStreamFiltersResult Comparator.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.UUID;

public class HisStreamFilterSearchParam
        extends
        PaginationParam<HisStreamFiltersResult.StreamFilterField, HisStreamFiltersResult.StreamFilter, HisStreamFilterKey> {

    private static final long serialVersionUID = -5019998370619521482L;

    /**
     * Stream whose filters are requested; it stays null until set when the no-arg or paging-free
     * path leaves it unassigned.
     */
    private UUID streamId;

    public HisStreamFilterSearchParam() {
    }

    public HisStreamFilterSearchParam(UUID streamId) {
        this.streamId = streamId;
    }

    public HisStreamFilterSearchParam(
            UUID streamId,
            int from,
            int count) {
        super(from, count);
        this.streamId = streamId;
    }

    /**
     * A new comparator is built on each call from the sort criteria held at that moment.
     */
    @Override
    public PaginationEntryComparator<HisStreamFiltersResult.StreamFilterField, HisStreamFiltersResult.StreamFilter, HisStreamFilterKey> getComparator() {
        return new HisStreamFiltersResult.Comparator(getSortCriterias());
    }

    @Override
    public HisStreamFiltersResult.StreamFilterField getDefaultSortByField() {
        return HisStreamFiltersResult.StreamFilterField.DATE;
    }

    @Override
    public String toString() {
        // Shows the stream id ahead of the inherited paging text.
        return "HisStreamFilterSearchParam [streamId=" + streamId + ", toString()=" + super.toString() + "]";
    }

    public UUID getStreamId() {
        return streamId;
    }

    public void setStreamId(
            UUID streamId) {
        this.streamId = streamId;
    }
}
