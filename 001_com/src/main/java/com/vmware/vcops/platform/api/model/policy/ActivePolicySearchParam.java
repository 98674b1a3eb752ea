/*
 * Carries a search key and an ordered sort criteria list for active policy queries; both start
 * null. The list has the shape that ActivePolicyComparator takes, and that comparator treats a
 * null or empty list as priority ascending.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;

import java.io.Serializable;
import java.util.List;

public class ActivePolicySearchParam  implements Serializable {

    private static final long serialVersionUID = 6406243913239314915L;
    private String searchKey;
    private List<SortCriteria<ActivePolicyField>> sortCriteriaList;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public List<SortCriteria<ActivePolicyField>> getSortCriteriaList() {
        return sortCriteriaList;
    }

    public void setSortCriteriaList(List<SortCriteria<ActivePolicyField>> sortCriteriaList) {
        this.sortCriteriaList = sortCriteriaList;
    }
}
