/*
 * Pagination and sort parameters for listing stream descriptions: from and count pass to
 * PaginationParam, getComparator builds the stream-description Comparator from the current sort
 * criteria, and DATE is the default sort field.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.UUID;

public class HisStreamDescriptionSearchParam
        extends
        PaginationParam<HisStreamDescriptionResult.StreamDescriptionField, HisStreamDescriptionResult.StreamDescription, UUID> {

    private static final long serialVersionUID = -5018798370619521382L;

    /**
     * Paging values come from the no-arg PaginationParam constructor.
     */
    public HisStreamDescriptionSearchParam() {
    }

    public HisStreamDescriptionSearchParam(
            int from,
            int count) {
        super(from, count);
    }

    /**
     * Builds a fresh comparator on each call, so it reflects sort criteria changed after this
     * object was created.
     */
    @Override
    public PaginationEntryComparator<HisStreamDescriptionResult.StreamDescriptionField, HisStreamDescriptionResult.StreamDescription, UUID> getComparator() {
        return new HisStreamDescriptionResult.Comparator(getSortCriterias());
    }

    @Override
    public HisStreamDescriptionResult.StreamDescriptionField getDefaultSortByField() {
        return HisStreamDescriptionResult.StreamDescriptionField.DATE;
    }

    @Override
    public String toString() {
        return "HisStreamDescriptionSearchParam [toString()=" + super.toString() + "]";
    }

}
