/*
 * Holds one page of trend rows keyed by TrendRowKey, which can be sorted by attribute name or by
 * resource key. The constructors hand the base result either the elements, an optional total count
 * and the pagination parameter, or an error message with a tracer. setTotalCount lets the total be
 * replaced after construction.
 */
package com.vmware.vcops.platform.api.model.query;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;

import java.util.List;

public class TrendView extends PaginationResult<TrendView.SortParameters, TrendRow, TrendRowKey> {
    private static final long serialVersionUID = -5597657340902361491L;
    
    public enum SortParameters {
        ATTRIBUTE_NAME,
        RESOURCE_KEY
    }

    public TrendView(List<TrendRow> elements, PaginationParam<SortParameters, TrendRow, TrendRowKey> param) {
        super(elements, param);
    }

    public TrendView(List<TrendRow> elements, int totalCount, PaginationParam<SortParameters, TrendRow, TrendRowKey> param) {
        super(elements, totalCount, param);
    }
    
    
    public TrendView(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }
    
    /**
     * Writes the inherited totalCount field directly, overwriting whatever value the constructor
     * set.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "TrendView [ toString()=" + super.toString() + "]";
    }
}
