/*
 * Orders affected resource items by a list of sort criteria, trying each criterion in turn until
 * one tells the two items apart. Each criterion names a field whose values are compared through
 * compareValues, and a descending criterion flips the sign of that result.
 */
package com.vmware.vcops.platform.api.model.policy.affectedResource;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;

public class AffectedResourceComparator extends PaginationEntryComparator<AffectedResourceField, AffectedResourceItem, String> {
    private static final long serialVersionUID = 1L;

    public AffectedResourceComparator(List<SortCriteria<AffectedResourceField>> criterias) {
        super(criterias);
    }

    private int compareTo(AffectedResourceField sortByField, AffectedResourceItem t1, AffectedResourceItem t2) {
    	int returnVal = 0;
        switch (sortByField) {
            case NAME:
                returnVal = compareValues(t1.getName(), t2.getName());
                break;
            case ADAPTER_KIND:
                returnVal = compareValues(t1.getLocalizedAdapterKind(), t2.getLocalizedAdapterKind());
                break;
            case RESOURCE_KIND:
            	returnVal = compareValues(t1.getLocalizedResourceKind(), t2.getLocalizedResourceKind());
                break;
        }
        return returnVal;
    }

    @Override
    public int compare(AffectedResourceItem t1, AffectedResourceItem t2) {
        if (t1 == t2) {
            return 0;
        }
        // Null items sort before any non-null item; two nulls have already returned 0 through the
        // identity check.
        if (t1 == null) {
            return -1;
        }
        if (t2 == null) {
            return 1;
        }

        // --- If the current sort criteria gives equal values for 't1' and 't2',
        // the next sort criteria decides.
        int retVal = 0;
        // Without criteria, every pair of non-null items compares equal.
        if (criterias == null) {
            return retVal; // not initialized
        }

        for(SortCriteria<AffectedResourceField> sortCriteria : criterias) {
            AffectedResourceField askedSortBy = sortCriteria.getSortBy();
            retVal = compareTo(askedSortBy, t1, t2);
            if (0 != retVal) {
                if (sortCriteria.isAscending()) {
                    return retVal;
                } else
                {
                    // Example: if compareValues on the names gives -1 and the criterion is
                    // descending, this returns 1, which places t1 after t2.
                    return -1*retVal;
                }
            }
        }

        // This is reached only when every criterion ties, so the value is 0.
        return retVal;
    }

}
