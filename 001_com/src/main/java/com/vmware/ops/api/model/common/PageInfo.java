package com.vmware.ops.api.model.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One page of a paged query: the request names page (from 0) and pageSize, the answer also
 * carries the total count of items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageInfo {
    private int page = 0;
    private int pageSize = 1000;
    private int totalCount;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
